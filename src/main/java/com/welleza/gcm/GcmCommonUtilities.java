package com.welleza.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Hands push messages to the screen that shows them.
 */
public final class GcmCommonUtilities {

	static final String DISPLAY_MESSAGE_ACTION = "com.belsavik.telecom.mytone.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	private GcmCommonUtilities() {
	}

	/**
	 * Broadcasts the message; SplashActivity's receiver shows it.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
