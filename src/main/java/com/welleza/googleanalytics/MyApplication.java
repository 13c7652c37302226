package com.welleza.googleanalytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The running application and its one analytics tracker.
 */
public class MyApplication extends Application {

	private static final String TRACKING_ID = "YOUR_TRACKING_ID";

	private static MyApplication mInstance;

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * The tracker is made on first use and kept for the life of the process.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}

	public void trackScreenView(String screenName) {
		Tracker tracker = getDefaultTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
