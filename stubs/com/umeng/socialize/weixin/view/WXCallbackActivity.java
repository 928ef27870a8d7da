// Stand-in for UMeng's WeChat callback screen (com.umeng.socialize.weixin.view): with no WeChat app to answer,
// it closes itself at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
