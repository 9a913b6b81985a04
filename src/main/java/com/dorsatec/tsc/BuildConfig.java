package com.dorsatec.tsc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
