package com.velvalia.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's search box (a plain EditText, used from layouts).
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
