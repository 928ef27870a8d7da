/*
 * Shows the temp layout and finishes when the back area is tapped, with a slide transition above
 * API level 5. Init starts a thread whose body is empty, and the lifecycle overrides only call
 * through to the superclass.
 */
package com.velvalia.app;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvalia.app.base.BaseActivity;

public class Temp extends BaseActivity implements View.OnClickListener {
	protected static final String TGA = "DANTA_Temp";  
	private RelativeLayout black_rel;
   
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.temp);
		black_rel = (RelativeLayout)findViewById(R.id.black_rel);
		black_rel.setOnClickListener(this);
		Init();
	}

	@Override
	protected void handler(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		// The SDK string is parsed as the API level, which decides whether the transition override
		// is applied.
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			Temp.this.finish();
			if (version>5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}		
			break;
		default:
			break;
		}
				
	}
	private void Init() {		
		// The thread starts and ends at once because run() has no body.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			
			}
		}).start();
		
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	    
	}
	@Override
	protected void onPause() {
		super.onPause();
	    
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
   
}
