/*
 * Stand-in for the ad SDK's listener types. The ad service can't be had here; see README.md.
 */
package com.csffat.ngsybj170589;

public interface AdCallbackListener {

	interface MraidCallbackListener {
		void onAdClickListener();

		void onAdLoadedListener();

		void onAdLoadingListener();

		void onAdExpandedListner();

		void onErrorListener(String error);

		void onCloseListener();

		void noAdAvailableListener();
	}

	interface OptinListener {
		void showingDialog();

		void optinResult(boolean optedin);
	}
}
