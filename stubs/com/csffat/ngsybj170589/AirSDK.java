/*
 * Stand-in for the ad SDK's entry point. The ad service can't be had here: it sends and shows
 * nothing. See README.md.
 */
package com.csffat.ngsybj170589;

import android.content.Context;

public class AirSDK {

	public AirSDK(Context context, AdCallbackListener listener, boolean caching) {
	}

	public void startPushNotification(boolean testMode) {
	}

	public static void setOptinListener(AdCallbackListener.OptinListener listener) {
	}
}
