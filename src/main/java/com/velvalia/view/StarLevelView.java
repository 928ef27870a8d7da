/*
 * Shows a read-only rating as a row of five star images inflated from a shared layout.
 * Construction inflates the layout into this frame and binds the five image fields, so setStar
 * works only after a constructor has run; setStar then repaints every image from scratch for the
 * given count.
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

import com.velvalia.app.R;

public class StarLevelView extends FrameLayout {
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


	public StarLevelView(Context context) {
		super(context);
		init(context);
	}

	public StarLevelView(Context context,AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as root attaches the layout's children to this FrameLayout, and the
		// returned view is this view itself, which bind then searches for the five ids.
		View view = LayoutInflater.from(context).inflate(R.layout.star_layout,this);
		ButterKnife.bind(this,view);
	}

	/**
	 * Every star is first reset to the evaluation image, so a lower count after a higher one
	 * clears the extra stars; then the first starNumber images get evaluation2. Example: 3 leaves
	 * level1 to level3 as evaluation2 and level4 and level5 as evaluation. Any value outside 1 to
	 * 5, such as 0 or 6, leaves all five reset.
	 */
	public void setStar(int starNumber){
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


}
