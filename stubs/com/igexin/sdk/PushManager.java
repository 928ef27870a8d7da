// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): no push service is reached; it remembers the
// context and logs receipts.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context;
	}

	/** Receipt for a pass-through message; there is no service to send it to, so it is logged. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.i("DANTA_PushManager", "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
		return true;
	}
}
