/*
 * Stand-in for the ad SDK's ad view: a plain placeholder that serves no ads. See README.md.
 */
package com.csffat.ngsybj170589;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Activity activity, String placementType, String bannerType, boolean canShowMR,
			boolean testMode, String animation) {
		super(activity);
	}

	/**
	 * There is never an ad to show, and the listener is told so.
	 */
	public void setAdListener(AdCallbackListener.MraidCallbackListener listener) {
		listener.noAdAvailableListener();
	}
}
