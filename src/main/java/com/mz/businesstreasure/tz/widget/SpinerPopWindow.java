package com.mz.businesstreasure.tz.widget;

import android.widget.PopupWindow;

/**
 * The drop-down window that shows an AbstractSpinerAdapter's options.
 */
public class SpinerPopWindow extends PopupWindow {
}
