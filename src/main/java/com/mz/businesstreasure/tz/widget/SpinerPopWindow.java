package com.mz.businesstreasure.tz.widget;

import android.widget.PopupWindow;

/**
 * The drop-down window that shows an AbstractSpinerAdapter's options. The app only declares a
 * field of this type.
 */
public class SpinerPopWindow extends PopupWindow {
}
