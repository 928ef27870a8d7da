/*
 * Shows a feedback form with an opinion text field and a save button, and closes itself with a
 * slide animation when the back area is tapped.
 */
package com.velvalia.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;

public class User_Opinion extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_User_Opinion";

	private View black_rel;

	private Button save_btn;
	private EditText opinion_edit;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_opinion);
		black_rel = findViewById(R.id.black_rel);

		opinion_edit = (EditText) findViewById(R.id.opinion_edit);
		save_btn = (Button) findViewById(R.id.save_btn);

		black_rel.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		Init();
	}

	@Override
	public void onClick(View v) {
		// The API level parsed from the SDK string decides whether the slide transition runs. It
		// is called after finish so it replaces the default closing animation.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			if (version > 5)
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			break;
		}
	}

	private void Init() {

	}

	@Override
	protected void handler(Message msg) {

	}

}
