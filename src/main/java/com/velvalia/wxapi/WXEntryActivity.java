/*
 * Inherits all behavior unchanged from the Umeng social library's WXCallbackActivity, adding
 * nothing.
 */
package com.velvalia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
