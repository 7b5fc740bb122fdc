// Stand-in for Google Analytics' EasyTracker, an analytics service that is not rebuilt here:
// it takes the app's calls and logs them, and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getLocalClassName());
	}

	/**
	 * Only logs the map; the real EasyTracker sends the hit to Google Analytics.
	 */
	public void send(Map<String, String> params) {
		Log.i(TAG, "send " + params);
	}
}
