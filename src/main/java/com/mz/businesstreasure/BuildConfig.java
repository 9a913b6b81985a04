package com.mz.businesstreasure;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
