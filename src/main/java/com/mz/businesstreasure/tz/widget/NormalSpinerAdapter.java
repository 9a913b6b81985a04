/*
 * An AbstractSpinerAdapter over String items that adds nothing of its own and only passes the
 * Context to the superclass constructor.
 */
package com.mz.businesstreasure.tz.widget;

import android.content.Context;

/**
 * Example of extends <code>AbstractSpinerAdapter</code>
 * 
 * 
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
