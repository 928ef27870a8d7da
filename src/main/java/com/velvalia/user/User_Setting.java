/*
 * Settings screen with three on/off toggles saved as "1" or "0" in the USER_SETTING preferences.
 * Init reads each value (default "1") into its field and sets the matching icon, then shows the
 * app's version name. A tap on a toggle row flips the field, swaps the icon and commits the new
 * value; the image toggle also updates APP.IMG_SHOW. Other rows go back, open the feedback screen,
 * or log out by starting Main with an out extra of 2.
 */
package com.velvalia.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;

public class User_Setting extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_User_Setting";
	private RelativeLayout relative2, relative3, relative4, relative5, relative6;
	/**
	 * Assigned in Init; onClick reads it for every tap, so Init must run before any click.
	 */
	private SharedPreferences shareDate;
	private ImageView img_img, version_img, update_img;
	private TextView versionname_txt;
	private View black_rel;
	private Button outlogin_btn;
	
	/**
	 * Each field mirrors one stored toggle; "1" shows the setting2_btn icon and "0" the
	 * setting_btn icon.
	 */
	private String img = "1";
	private String versions = "1";
	private String update = "1";
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_setting);
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);
		relative4 = (RelativeLayout) findViewById(R.id.relative4);
		relative5 = (RelativeLayout) findViewById(R.id.relative5);
		relative6 = (RelativeLayout) findViewById(R.id.relative6);
		img_img = (ImageView) findViewById(R.id.img_img);
		version_img = (ImageView) findViewById(R.id.version_img);
		update_img = (ImageView) findViewById(R.id.update_img);
		versionname_txt = (TextView) findViewById(R.id.versionname_txt);
		black_rel = findViewById(R.id.black_rel);
		outlogin_btn = (Button) findViewById(R.id.outlogin_btn);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);
		relative4.setOnClickListener(this);
		relative5.setOnClickListener(this);
		relative6.setOnClickListener(this);
		black_rel.setOnClickListener(this);
		outlogin_btn.setOnClickListener(this);
		Init();
	}

	@Override
	protected void handler(Message msg) {
	}

	/**
	 * 
	 * @see Interface - View.OnClickListener
	 *
	 */
	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK holds the API level as a string; levels above 5 get the slide
		// animation.
		int version = Integer.valueOf(Build.VERSION.SDK);
		// commit writes each change before it returns, so the value is saved before the screen can
		// close.
		SharedPreferences.Editor editor = shareDate.edit();
		switch (v.getId()) {
			case R.id.black_rel:	
				finish();
				if (version > 5) {
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}				
				break;
				
			case R.id.relative2:
				// Any value but "0" counts as on, so a tap on an unknown value turns the toggle
				// off.
				if (img.equals("0")) {
					img = "1";
					APP.IMG_SHOW = true;
					editor.putString("IMG_SHOW", "1").commit();
					img_img.setImageResource(R.mipmap.setting2_btn);
				}else {
					img = "0";
					APP.IMG_SHOW = false;
					editor.putString("IMG_SHOW", "0").commit();
					img_img.setImageResource(R.mipmap.setting_btn);
				}
				break;
				
			case R.id.relative3:		
				// This screen finishes before the feedback screen opens, so Back from there does
				// not return here.
				finish();
				Intent intent3 = new Intent(getApplicationContext(), User_Opinion.class);
				startActivity(intent3);
				break;
				
			case R.id.relative4:		
				if (versions.equals("0")) {
					versions = "1";
					version_img.setImageResource(R.mipmap.setting2_btn);
					editor.putString("VERSION_SHOW", "1").commit();
				}else {
					versions = "0";
					version_img.setImageResource(R.mipmap.setting_btn);
					editor.putString("VERSION_SHOW", "0").commit();
				}
				break;
				
			case R.id.relative5:		
				if (update.equals("0")) {
					update = "1";
					update_img.setImageResource(R.mipmap.setting2_btn);
					editor.putString("UPDATE_SHOW", "1").commit();
				}else {
					update = "0";
					update_img.setImageResource(R.mipmap.setting_btn);
					editor.putString("UPDATE_SHOW", "0").commit();
				}
				break;
				
			case R.id.outlogin_btn:		
				Intent intent = new Intent(getApplicationContext(), Main.class);
				Bundle bundle = new Bundle();
				// Main receives out set to 2 in its extras.
				bundle.putInt("out", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				if (version > 5) {
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}	
				break;

			default:
				break;
		}
	}
	
	/**
	 * 初始化
	 */
	private void Init() {
		// The same "USER_SETTING" file and keys must be used by
		// anything that reads these toggles.
		shareDate = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
		// A missing key gives "1", so every toggle starts on until the user turns it off.
		img = shareDate.getString("IMG_SHOW", "1");
		if (img != null && img.equals("0")) {
			img_img.setImageResource(R.mipmap.setting_btn);
		}else {
			img_img.setImageResource(R.mipmap.setting2_btn);
		}
		versions = shareDate.getString("VERSION_SHOW", "1");
		if (versions != null && versions.equals("0")) {
			version_img.setImageResource(R.mipmap.setting_btn);
		}else {
			version_img.setImageResource(R.mipmap.setting2_btn);
		}
		update = shareDate.getString("UPDATE_SHOW", "1");
		if (update != null && update.equals("0")) {
			update_img.setImageResource(R.mipmap.setting_btn);
		}else {
			update_img.setImageResource(R.mipmap.setting2_btn);
		}
		// Shows an empty version when the package lookup fails.
		versionname_txt.setText("当前版本:" + getAppInfo());
	}
	
	/** 
	 * 获取本地软件版本号
	 */
	private String getAppInfo(){
		// Returns the versionName of this app's own package, or an empty string if any exception
		// is thrown.
		String pkName ="";
		String versionName ="";
		try{
			pkName = this.getPackageName();
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			@SuppressWarnings("unused")
			int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			return versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
