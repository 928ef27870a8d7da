/*
 * Lets the user pick a rating from one to five by tapping a row of five star images, and keeps the
 * chosen count for getStarNum. Clicks reach the levelN methods through the generated binder, and
 * each calls setStar with its fixed count; setStar stores the count and repaints the stars. The
 * layout must be inflated and bound by a constructor before setStar or a click can run.
 */
package com.velvalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvalia.app.R;

public class StarLevelViewClickable extends FrameLayout {
	@Bind(R.id.level1_img)
	ImageView level1Img;
	@Bind(R.id.level2_img)
	ImageView level2Img;
	@Bind(R.id.level3_img)
	ImageView level3Img;
	@Bind(R.id.level4_img)
	ImageView level4Img;
	@Bind(R.id.level5_img)
	ImageView level5Img;
	/**
	 * Last value passed to setStar, even one outside 1 to 5; stays 0 until the first call.
	 */
	int starNum;


	public StarLevelViewClickable(Context context) {
		super(context);
		init(context);
	}

	public StarLevelViewClickable(Context context,AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.star_layout,this);
		ButterKnife.bind(this,view);
	}

	public int getStarNum(){
		return starNum;
	}

	/**
	 * The value is stored before repainting, so getStarNum reports it as given; for example
	 * setStar(7) resets all five images to evaluation yet getStarNum returns 7.
	 */
	public void setStar(int starNumber){
		starNum = starNumber;
		level1Img.setImageResource(R.mipmap.evaluation);
		level2Img.setImageResource(R.mipmap.evaluation);
		level3Img.setImageResource(R.mipmap.evaluation);
		level4Img.setImageResource(R.mipmap.evaluation);
		level5Img.setImageResource(R.mipmap.evaluation);
		if(starNumber==1){
			level1Img.setImageResource(R.mipmap.evaluation2);
		}else if(starNumber==2){
			level1Img.setImageResource(R.mipmap.evaluation2);
			level2Img.setImageResource(R.mipmap.evaluation2);
		}
		else if(starNumber==3){
			level1Img.setImageResource(R.mipmap.evaluation2);
			level2Img.setImageResource(R.mipmap.evaluation2);
			level3Img.setImageResource(R.mipmap.evaluation2);
		}
		else if(starNumber==4){
			level1Img.setImageResource(R.mipmap.evaluation2);
			level2Img.setImageResource(R.mipmap.evaluation2);
			level3Img.setImageResource(R.mipmap.evaluation2);
			level4Img.setImageResource(R.mipmap.evaluation2);
		}else if(starNumber==5){
			level1Img.setImageResource(R.mipmap.evaluation2);
			level2Img.setImageResource(R.mipmap.evaluation2);
			level3Img.setImageResource(R.mipmap.evaluation2);
			level4Img.setImageResource(R.mipmap.evaluation2);
			level5Img.setImageResource(R.mipmap.evaluation2);
		}
	}

	/**
	 * Tapping the first star always selects exactly one; tapping it again does not clear the
	 * rating to zero.
	 */
	@OnClick({R.id.level1_img})
	public void level1() {setStar(1);}

	@OnClick({R.id.level2_img})
	public void level2() {setStar(2);}

	@OnClick({R.id.level3_img})
	public void level3() {setStar(3);}

	@OnClick({R.id.level4_img})
	public void level4() {setStar(4);}

	@OnClick({R.id.level5_img})
	public void level5() {setStar(5);}

}
