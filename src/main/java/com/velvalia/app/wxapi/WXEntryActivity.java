/*
 * Subclasses WXCallbackActivity without adding members, so all its behavior comes from that
 * parent.
 */
package com.velvalia.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
