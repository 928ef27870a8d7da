package com.velvalia.function;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A layout shown in a PopupWindow at the bottom of the screen; popwindow_view is the inflated
 * layout, for the caller's findViewById.
 */
public class MyPupWindows extends PopupWindow {

	public View popwindow_view;

	public MyPupWindows(Activity context, int layout) {
		popwindow_view = LayoutInflater.from(context).inflate(layout, null);
		setContentView(popwindow_view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 点击外部关闭需要背景
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Shows the window at the bottom of parent's window, or hides it when it is showing.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
}
