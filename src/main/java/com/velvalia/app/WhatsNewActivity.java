/*
 * Shows a two-page full-screen intro in a ViewPager, with one radio button per page as the page
 * indicator. Selecting a page checks the matching button. The second page's start button opens
 * Main and finishes this activity. The "show_loading" preference is set to true as soon as the
 * screen is created.
 */
package com.velvalia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalia.util.DensityUtil;
import com.velvalia.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewActivity extends Activity {

	private ViewPager mViewPager;
	private RadioGroup mPageNumGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_whats_new);
		initView();
		// The flag is written on creation, so it is set even if the user leaves before reaching
		// the start button.
		PreferencesUtils.setPreference(this, "show_loading",
				true);
	}

	/**
	 * 初始化主窗体组件，并给ViewPage设置适配器
	 */
	private void initView() {
		// 初始化组件
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		List<View> viewList = createViews();
		mViewPager.setAdapter(new ViewPagerAdapter(viewList));
		mPageNumGroup = (RadioGroup) findViewById(R.id.whats_new_radiogroup);

		// Keeps the indicator in step with swipes; it relies on the radio group holding one child
		// per page in the same order.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) mPageNumGroup.getChildAt(position)).setChecked(true);
			}
		});

		// 添加页码
		int count = viewList.size();
		// Adds exactly one button per page so that the page positions used in onPageSelected map
		// to existing children.
		for (int i=0; i<count; i++) {
			RadioButton radioButton = newRadioButton();
			mPageNumGroup.addView(radioButton);
		}
		
		// Page 0 is shown first, so its button is checked by hand because no selection event fires
		// for it.
		if (mPageNumGroup.getChildCount() > 0) {
			RadioButton itemButton = (RadioButton) mPageNumGroup.getChildAt(0);
			itemButton.setChecked(true);
		}

	}

	/**
	 * 加载引导页的View组件
	 * @return list
	 */
	private List<View> createViews() {
		List<View> list = new ArrayList<View>();

		View view1 = getLayoutInflater().inflate(R.layout.whats_new_item, null);
		ImageView img1 = (ImageView) view1.findViewById(R.id.img);
		img1.setImageResource(R.drawable.bg1);// 载入图片
		// Only the last page shows the start button; on the first page it is invisible but still
		// takes up its layout space.
		view1.findViewById(R.id.startBtn).setVisibility(View.INVISIBLE);
		
		View view2 = getLayoutInflater().inflate(R.layout.whats_new_item, null);
		ImageView img2 = (ImageView) view2.findViewById(R.id.img);
		img2.setImageResource(R.drawable.bg2);// 载入图片
		view2.findViewById(R.id.startBtn).setVisibility(View.VISIBLE);
		view2.findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhatsNewActivity.this.startActivity(new Intent(WhatsNewActivity.this, Main.class));
				WhatsNewActivity.this.finish();
			}
		});
		
		list.add(view1);
		list.add(view2);
		return list;
	}
	
	/**
	 * 创建一个内容为空的RadioButton
	 * @return RadioButton
	 */
	private RadioButton newRadioButton() {
		RadioButton radioBtn = new RadioButton(this);
		// The buttons only mirror the current page; being unclickable, they cannot be used to jump
		// between pages.
		radioBtn.setClickable(false);
		radioBtn.setButtonDrawable(R.drawable.radio_btn);
		// Each indicator is 15 dp wide, converted to pixels for this screen's density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 15), ViewGroup.LayoutParams.WRAP_CONTENT);
		radioBtn.setLayoutParams(params);
		return radioBtn;
	}

	/**
	 * ViewPage适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public ViewPagerAdapter(List<View> listViews) {
			mListViews = listViews;// 构造方法，参数是页面的集合
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added; the page views are kept in the
			// list, so they can be re-added later.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}


}
