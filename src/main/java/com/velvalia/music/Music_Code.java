package com.velvalia.music;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;

/**
 * Room code entry. The code becomes APP.TOKEN_KTV and Music_Main's check-in tells whether it is good.
 */
public class Music_Code extends BaseActivity implements View.OnClickListener {
	protected static final String TGA = "DANTA_Music_Code";
	private RelativeLayout black_rel;
	private EditText code_edit;
	private Button ok_btn;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.music_code);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		code_edit = (EditText) findViewById(R.id.code_edit);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		black_rel.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		code_edit.setText(getIntent().getStringExtra("code"));
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.ok_btn:
			String code = code_edit.getText().toString().trim();
			if (code.length() == 0) {
				APP.Toast("房间号不能为空!");
				break;
			}
			APP.TOKEN_KTV = code;
			startActivity(new Intent(getApplicationContext(), Music_Main.class));
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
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
}
