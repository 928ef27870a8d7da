/*
 * Screen that shows a header image and two tappable areas: one opens Found_Details and the other
 * closes this screen, each with a slide transition. initContentView inflates the layout, gets the
 * shared ImageLoader, finds the views, wires both areas to onClick and then calls Init, which
 * needs imageLoader and logo_img to be set first.
 */
package com.velvalia.found;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.http.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Found_Main extends BaseActivity implements View.OnClickListener{
	
	protected static final String TGA = "DANTA_Found_Main";
	
	private RelativeLayout gz_rel;
	private ImageLoader imageLoader;
	private RelativeLayout black_rel;
	private DisplayImageOptions options;
	private ImageView logo_img;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
    	
    	setContentView(R.layout.found_main);
    	imageLoader = HttpClient.getImageLoader(getApplicationContext());
    	gz_rel=(RelativeLayout)findViewById(R.id.gz_rel);
    	black_rel=(RelativeLayout)findViewById(R.id.black_rel);
    	logo_img=(ImageView)findViewById(R.id.logo_img);
		gz_rel.setOnClickListener(this);
		black_rel.setOnClickListener(this);
		Init();
    }
    
    @Override
    protected void handler(Message msg) {
      
    }
   
	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed here; the custom
		// transition is only requested when that level is above 5.
		int sdkversion=Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.gz_rel:
				Intent intent=new Intent(getApplicationContext(),Found_Details.class);
				startActivity(intent);
				if(sdkversion>5){
					this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			break;
		case R.id.black_rel://返回键
			finish();
			if(sdkversion>5){
				this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}
    
    private void Init(){
		// The image is cached on disk only, not in memory, and decoded as RGB_565, which takes two
		// bytes per pixel instead of four. One placeholder shows while loading and another for an
		// empty URI or a failed load.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.liebiao)
		.showImageForEmptyUri(R.mipmap.liebiao2).showImageOnFail(R.mipmap.liebiao2).cacheInMemory(false)		
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// When APP.IMG_SHOW is false, no network request is made and the fallback image is set
		// directly.
		if(APP.IMG_SHOW){
			imageLoader.displayImage("http://media.example/ktv/static/fund_detail_1_5_2.jpg",logo_img,options);
		}else{
			logo_img.setImageResource(R.mipmap.liebiao2);
		}
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();

    }
    @Override
    protected void onPause() {
    	super.onPause();

    }


}
