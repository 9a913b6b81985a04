// Stand-in for com.ab.util.OnImageCallLinster of the locally modified AndBase (andbase.jar, not on any registry):
// told the bitmap that AbImageDownloader.display_call loaded.
package com.ab.util;

import android.graphics.Bitmap;

public interface OnImageCallLinster {

	void onCallImage(Bitmap bitmap);
}
