package com.velvalia.gift;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Gift;
import com.velvalia.function.APP;
import com.velvalia.http.HttpClient;

/**
 * One gift (extra "giftid"): picture, name, content and points.
 */
public class Gift_Details extends BaseActivity implements View.OnClickListener {
	protected static final String TGA = "DANTA_Gift_Details";
	private RelativeLayout black_rel;
	private ImageView gift_img;
	private TextView name_txt, content_txt, integral_txt;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.gift_details);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		gift_img = (ImageView) findViewById(R.id.gift_img);
		name_txt = (TextView) findViewById(R.id.name_txt);
		content_txt = (TextView) findViewById(R.id.content_txt);
		integral_txt = (TextView) findViewById(R.id.integral_txt);
		black_rel.setOnClickListener(this);
		Init();
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}

	private void Init() {
		Gift gift = Gift.Get(getIntent().getExtras().getString("giftid"));
		if (APP.IMG_SHOW) {
			HttpClient.getImageLoader(getApplicationContext()).displayImage(gift.getGiftimg(), gift_img);
		} else {
			gift_img.setImageResource(R.mipmap.liebiao2);
		}
		name_txt.setText(gift.getGiftname());
		content_txt.setText(gift.getGiftcontent());
		integral_txt.setText(gift.getGiftintegral() + "积分");
	}
}
