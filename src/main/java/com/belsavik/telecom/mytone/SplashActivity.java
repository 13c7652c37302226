/*
 * Runs the splash screen: a background timer fills a progress bar over one second, then posts back
 * to the UI thread to check connectivity and send a preregistration request keyed by the device's
 * ANDROID_ID. The path is initUi, the timer thread, onContinue, returnOtherScreen,
 * checkPreRegistration and callVolley, which ends in onVolleyResponse or onVolleyError. The
 * reply's success code decides whether HomeActivity or RegistrationActivity replaces the splash.
 * An offline device or a failed request gets a modal dialog whose only way out closes the
 * activity. The GCM members register the device and a message receiver, and onDestroy releases
 * both.
 */
package com.belsavik.telecom.mytone;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.commonclasses.BaseFragmentActivity;
import com.welleza.gcm.WakeLocker;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends BaseFragmentActivity implements VolleyResposeIntf{

	/**
	 * Total splash wait in milliseconds. updateProgress also divides by it, so the bar reaches its
	 * maximum exactly when the timer loop ends.
	 */
	protected static final int TIMER_RUNTIME = 1000;
	private Context context;

	
	AsyncTask<Void, Void, Void> mRegisterTask;
	protected ProgressBar mProgressBar;
	/**
	 * Set to true when the timer thread starts. The loop keeps sleeping, and progress keeps
	 * advancing, only while it stays true.
	 */
	protected boolean mbActive;
	BroadcastReceiver tokenReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		context = this;
		initUi();

	}

	private void initUi() {

		mProgressBar = (ProgressBar) findViewById(R.id.adprogress_progressBar);
		// SRC_IN keeps the drawable's shape but paints it white.
		mProgressBar.getProgressDrawable().setColorFilter(
				Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
		// The timer sleeps on its own thread so the UI thread is never blocked. Calling onContinue
		// in finally means navigation still happens if the thread is interrupted, unless the
		// splash is finishing by then.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				mbActive = true;
				try {
					int waited = 0;
					// With 500 ms steps the loop runs twice: waited becomes 500 and the bar is
					// updated, then it becomes 1000 and the loop exits.
					while (mbActive && (waited < TIMER_RUNTIME)) {
						sleep(500);
						if (mbActive) {
							waited += 500;
							updateProgress(waited);
						}
					}
				} catch (InterruptedException e) {

				} finally {
					onContinue();
				}
			}
		};
		splashThread.start();
	}
	public void updateProgress(final int timePassed) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null != mProgressBar) {
					// Multiplying before dividing keeps integer division from truncating to zero.
					// With a max of 100, 100 * 500 / 1000 = 50, then 100 * 1000 / 1000 = 100.
					final int progress = mProgressBar.getMax() * timePassed
							/ TIMER_RUNTIME;
					mProgressBar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * This is called from the timer thread. It posts to the UI thread because the next step may
	 * show a dialog or start an activity. After Back has finished the splash, nothing follows.
	 */
	public void onContinue() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					returnOtherScreen();
				}
			}
		});
	}
	private void returnOtherScreen() {

		// When offline, no request is sent and the dialog is the only way forward.
		if (!SharedPreferencesHelper.isOnline(context)) {

			showNoInternetConnectionDialog();
		}
		else {
			
			// An empty stored user ID marks a first run. Both branches send the same request and
			// differ only in the first-time flag.
			if (SharedPreferencesHelper.getUserID(context).equalsIgnoreCase("")) {
				SharedPreferencesHelper.setFirstTime(context, true);
				checkPreRegistration();

			}else {
				SharedPreferencesHelper.setFirstTime(context, false);
				checkPreRegistration();

			}

		}
	}
	@Override
	protected void onResume() {

		super.onResume();
		// Passing zero for both animations turns off the transition when this screen comes back to
		// the front.
		overridePendingTransition(0, 0);


	}



	public void checkPreRegistration() {

		// The server receives the ANDROID_ID as the device's identity for preregistration.
		final String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);   

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceID", deviceID);
		params.put("securityCode", "YOUR_SECURITY_CODE");
		System.out.println("deviceID "+deviceID);
		// The tag "preregsistration" must match the check in onVolleyResponse, otherwise the reply
		// is ignored.
		callVolley(SplashActivity.this, "POST", "preregsistration",
				AppConstants.BASE_URL + AppConstants.PRE_REGISTRATION, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT,
				true, false, this);

	}
	/**
	 * Only the preregsistration tag is handled. "1" goes home, "2" goes to registration, and "400"
	 * shows the server error and stays here. Any other value, or a parse failure (caught and
	 * printed), leaves the splash on screen. A failed request shows the connection error dialog.
	 */
	@Override
	public void onVolleyResponse(int requestCode, String response,
			String requestTag) {

		// A null response does nothing, so the splash stays on screen.
		if (response != null) {
			try {

				JSONObject jsonObject = new JSONObject(response);

				if (requestTag.equals("preregsistration")) {
					String success = jsonObject.getString("success");
					if (success.equals("1")) {
						JSONObject resultJsonObject = jsonObject
								.getJSONArray("results").getJSONObject(0);
						setDefaultData(resultJsonObject,context);
						String messageslang = SharedPreferencesHelper.getLanguage(context);
						// "1" selects English, "2" selects Arabic, and any other value leaves the
						// current locale as it is.
						if(messageslang.equalsIgnoreCase("1"))
						{
							AppController.setLocaleEn(context);
						}
						else if(messageslang.equalsIgnoreCase("2"))
						{
							AppController.setLocaleAr(context);
						}
						AppController.isFirstTimeHome = false;
						AppController.isPopupFirstHomeFragment = false;
						Intent homeIntnet = new Intent(this,HomeActivity.class);
						startActivity(homeIntnet);
						// finish removes the splash from the back stack, so pressing Back on the
						// next screen does not return here.
						finish();

					}else if (success.equals("2")) {

						Intent registrationIntent = new Intent(this,RegistrationActivity.class);
						startActivity(registrationIntent);
						finish();
					}
					else if(success.equals("400")){
						String error = jsonObject.getString("error");
						Tools.showToast(SplashActivity.this,context, error,Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onVolleyError(int requestCode, String error, String requestTag) {
		// Every request failure ends in the same dialog, whatever requestCode or tag it carries.
		showNoInternetConnectionDialog();
	}
	@Override
	public void onVolleyResponseFcm(int requestCode, String response,
			String requestTag) {


	}
	@Override
	public void onVolleyErrorFcm(int requestCode, String error, String requestTag) {

	}
	private void initGcmPush(){
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);	        
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.belsavik.telecom.mytone.DISPLAY_MESSAGE"));
		final String regId = GCMRegistrar.getRegistrationId(this);
		AppController.DEVICE_TOKEN = regId;
		Log.w("MY_TONE", "regId:- "+regId);
		// An empty ID starts GCM registration. Otherwise the background task runs only when the
		// server does not yet know the ID.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {            
			if(GCMRegistrar.isRegisteredOnServer(this)==false){
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Log.w("MY_TONE", "regId:- "+regId);
						return null;
					}
					@Override
			    	protected void onPostExecute(Void result) {
						// Clearing the field once the task is done means onDestroy cancels only a
						// task that is still pending.
						mRegisterTask = null;
			    	}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// unregisterReceiver throws IllegalArgumentException if the receiver was never registered.
		// The catch logs this so GCMRegistrar cleanup is skipped but super.onDestroy still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.w("MY_TONE", "UnRegister Receiver Error > " + e.getMessage());
		}
		super.onDestroy();
	}
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			// The wake lock is held only while the toast is posted and is released right after.
			WakeLocker.acquire(getApplicationContext());

			Toast.makeText(getApplicationContext(),
					"New Message: " + newMessage, Toast.LENGTH_LONG)
					.show();

			// Releasing wake lock
			WakeLocker.release();
		}
	};
	private void showNoInternetConnectionDialog() { 

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reportLayout = inflater.inflate(R.layout.connection_error_dialog, null, false);
		// With both flags off, neither Back nor a touch outside dismisses the dialog, so the Close
		// button is the only exit.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(reportLayout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView errormsg = (TextView) dialog.findViewById(R.id.txt_dialog_error_message);
		// Language "2" selects the Arabic typeface; every other value gets the default one.
		if(SharedPreferencesHelper.getLanguage(context).equalsIgnoreCase("2"))
		{
			Tools.setTypefaceArabic(0,context,errormsg);
		}
		else {
			Tools.setTypeface(0,context,errormsg);
		}

		Button btnClose = (Button)dialog.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// Closing the dialog also finishes the splash, which ends the app flow when no
				// other activity is below it.
				finish();

			}
		});
		dialog.show();
	}
}
