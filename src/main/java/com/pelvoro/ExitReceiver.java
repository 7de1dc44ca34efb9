/*
 * Broadcast receiver that, for every broadcast it receives, tells native code to exit, passing
 * null.
 */
package com.pelvoro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JniCallback.exitReceiver(null);
	}

}
