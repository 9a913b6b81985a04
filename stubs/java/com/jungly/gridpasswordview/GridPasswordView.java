// Stand-in for jungly's com.jungly.gridpasswordview.GridPasswordView (an AAR once on JCenter, on no registry now): a
// password field for six digits, built in code (no resources), usable as a layout tag; getPassWord() gives the digits back.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class GridPasswordView extends EditText {

	private static final int PASSWORD_LENGTH = 6;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setLetterSpacing(1f);
	}

	public String getPassWord() {
		return getText().toString();
	}
}
