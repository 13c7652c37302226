package com.welleza.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps this install's push token; HomeActivity sends it to the server as device_token.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	/**
	 * The current token from the start, replaced whenever the token is refreshed.
	 */
	public static String refreshedToken = FirebaseInstanceId.getInstance().getToken();

	@Override
	public void onTokenRefresh() {
		refreshedToken = FirebaseInstanceId.getInstance().getToken();
	}
}
