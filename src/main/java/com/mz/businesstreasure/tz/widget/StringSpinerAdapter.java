/*
 * An AbstractSpinerAdapter over String items that adds nothing and only forwards the Context to
 * the superclass.
 */
package com.mz.businesstreasure.tz.widget;

import android.content.Context;

public class StringSpinerAdapter extends AbstractSpinerAdapter<String> {
    public StringSpinerAdapter(Context context) {
        super(context);
    }
}
