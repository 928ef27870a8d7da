package com.velvalia.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull down to refresh (support-v4) plus pull up at the list's last row to load more: then
 * setLoading(true) and OnLoadListener.onLoad() are called; the caller ends it with
 * setLoading(false).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public interface OnLoadListener {
		void onLoad();
	}

	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private int mTouchSlop;
	private float mYDown;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	@java.lang.Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 上拉超过 touch slop, 且最后一行可见
			if (mYDown - event.getY() > mTouchSlop && canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return !isLoading && mOnLoadListener != null && isLastRowVisible();
	}

	private boolean isLastRowVisible() {
		ListView list = getListView();
		if (list == null) {
			return false;
		}
		ListAdapter adapter = list.getAdapter();
		return adapter != null && adapter.getCount() > 0
				&& list.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private ListView getListView() {
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					mListView = (ListView) child;
					break;
				}
			}
		}
		return mListView;
	}
}
