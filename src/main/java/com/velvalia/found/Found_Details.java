/*
 * Shows one fixed remote picture full size through the image loader, or the placeholder when
 * APP.IMG_SHOW is off; tapping the back area closes the screen.
 */
package com.velvalia.found;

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

/**
 * The detail picture that Found_Main shows, large.
 */
public class Found_Details extends BaseActivity implements View.OnClickListener {
	protected static final String TGA = "DANTA_Found_Details";
	private RelativeLayout black_rel;
	private ImageView details_img;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.found_details);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		details_img = (ImageView) findViewById(R.id.details_img);
		black_rel.setOnClickListener(this);
		if (APP.IMG_SHOW) {
			// Called without display options, so the loader's defaults apply rather than the
			// placeholders the adapters use.
			HttpClient.getImageLoader(getApplicationContext()).displayImage(
					"http://media.example/ktv/static/fund_detail_1_5_2.jpg", details_img);
		} else {
			details_img.setImageResource(R.mipmap.liebiao2);
		}
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			// finish() comes first; the slide then applies to the closing transition, and only
			// when the API level is above 5.
			finish();
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}
}
