/*
 * Lets the user pick a phone contact to dedicate a tone to. initUi reads toneCode and
 * categoryToneMapID from the starting intent. getAllDedicatedNo then fills the shared
 * DedicatedNoHolder list from the device contacts, sorts it by name and asks the server which
 * numbers already have the tone. onVolleyResponse routes each reply by its tag: the list reply
 * removes numbers that are already dedicated before the adapter is built, and a successful
 * dedicate reply opens an SMS composer, drops the chosen number and rebuilds the adapter. The
 * selected number is read from the static DedicateNoAdapter.mobileNo.
 */
package com.belsavik.telecom.mytone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlog.ExceptionHandler;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.DedicateNoAdapter;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.holder.DedicatedNoHolder;
import com.belsavik.telecom.mytone.model.DedicatedNo;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.CustomLoaderDialog;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DedicatedNoActivity extends BaseActivity implements
		VolleyResposeIntf {
	DedicateNoAdapter adapter;
	private CustomLoaderDialog cm;
	private Context context;
	private TextView dedicatedNoTitle, dedicateBtnTv;
	private ListView dedicatedListview;
	DedicatedNo dedicatedNo;
	/**
	 * toneCode fills the SMS template in sendDedicateSms. categoryToneMapID is sent with every
	 * server request.
	 */
	String toneCode;
	String language = "";
	String userId = "";
	String categoryToneMapID;
	/**
	 * Holds the server's success message from the dedicate call, so it can be shown once the SMS
	 * composer returns under request code 222.
	 */
	private String defaultSMSms="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dedicated_fragment);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		language = SharedPreferencesHelper.getLanguage(context);
		userId = SharedPreferencesHelper.getUserID(context);
		initUi();
	}

	private void initUi() {
		dedicatedNoTitle = (TextView) findViewById(R.id.dedicatedNoTitle);
		dedicateBtnTv = (TextView) findViewById(R.id.dedicateBtnTv);
		// The same gradient as the about screen.
		Tools.textColorGradient(Color.WHITE,Color.YELLOW,dedicatedNoTitle);
		// 1 = bold
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(1, context,dedicatedNoTitle);
			Tools.setTypeface(1, context, dedicateBtnTv);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(1, context,dedicatedNoTitle);
			Tools.setTypefaceArabic(1, context,
					dedicateBtnTv);
		}

		dedicatedListview = (ListView) findViewById(R.id.dedicatedListview);

		// The starting intent must carry extras, or getExtras() returns null here. A missing key
		// gives a null string.
		toneCode = getIntent().getExtras().getString("toneCode");
		categoryToneMapID = getIntent().getExtras().getString(
				"categoryToneMapID");
		getAllDedicatedNo();
	}

	/**
	 * A new adapter is built on each call, after the holder list has been filtered. Single-choice
	 * mode lets only one row be checked at a time.
	 */
	private void callAdaptar() {
		adapter = new DedicateNoAdapter(context);
		
		dedicatedListview.setAdapter(adapter);
		dedicatedListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();
		

	}

	// Get all Dedicated no
	private void getAllDedicatedNo() {
		// The holder list is cleared first because getAllContactInfo only appends, so a second run
		// would otherwise list every contact twice.
		DedicatedNoHolder.removeDedicatedNoList();
		if (cm != null && cm.isShowing()) {
			cm.hide();
		}
		// The contact query runs on this thread, so the loader is shown and hidden within this one
		// call. The list request in dedicatedList is sent only after the sort.
		cm = new CustomLoaderDialog(context);
		cm.show(false);
		getAllContactInfo();

		// String.compareTo is case-sensitive, so "Zed" sorts before "adam" because uppercase
		// letters have lower code points.
		Collections.sort(DedicatedNoHolder.getAllDedicatedNo(),
				new Comparator<DedicatedNo>() {
					@Override
					public int compare(DedicatedNo lhs, DedicatedNo rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				});
		cm.hide();
		dedicatedList();
	}

	/**
	 * Each row of the Phone table holds one number, so a contact with two numbers gives two
	 * entries with the same name.
	 */
	private void getAllContactInfo() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			int idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int nameIdx = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int phoneNumberIdx = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
			cursor.moveToFirst();
			do {
				String id = cursor.getString(idIdx);
				String name = cursor.getString(nameIdx);
				String phoneNumber = cursor.getString(phoneNumberIdx);
				DedicatedNoHolder.setDedicatedNo(new DedicatedNo(id, name,
						phoneNumber, false));
			} while (cursor.moveToNext());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void Back(View view) {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onVolleyResponse(int requestId, String result, String tag) {
		String message = "";
		if (result != null) {
			try {
				JSONObject object = new JSONObject(result);

				if (tag.equals("dedicatetone")) {
					if (object.getString("success").equals("0")) {
						message = object.getString("msg");
						Tools.showToast(DedicatedNoActivity.this, context,message, 3000);
						
					} else if (object.getString("success").equals("1")) {
						Log.w("MY_TONE", object.toString());
						defaultSMSms=object.getString("msg");
						sendDedicateSms();
						// After a removal at i, the i-- makes the next pass recheck slot i. For
						// example, with [A, B, B] and B selected, removing index 1 shifts the
						// second B into index 1, and it is checked again.
						for (int i = 0; i < DedicatedNoHolder
								.getAllDedicatedNo().size(); i++) {
							if (DedicatedNoHolder.getDedicatedNo(i)
									.getMobileNo()
									.equalsIgnoreCase(
											DedicateNoAdapter.mobileNo)) {
								DedicatedNoHolder.getAllDedicatedNo().remove(i);
								i--;
							}
						}
						callAdaptar();
					}
				} else if (tag.equals("dedicatetonelistbytone")) {
					if (object.getString("success").equals("0")) {
						message = object.getString("msg");
						// On a "0" list reply the full contact list is shown unfiltered; the
						// message is read but not displayed.
						callAdaptar();
					} else if (object.getString("success").equals("1")) {
						Log.w("MY_TONE", object.toString());
						removeDedicatedItems(object);
						callAdaptar();
					}
				} else if (tag.equals("removededicatedtonebytonemapid")) {
					if (object.getString("success").equals("0")) {
						message = object.getString("msg");
						
						Tools.showToast(DedicatedNoActivity.this, context,message, 3000);
						
					} else if (object.getString("success").equals("1")) {
						Log.w("MY_TONE", object.toString());
						message = object.getString("msg");
						
						Tools.showToast(DedicatedNoActivity.this, context,message, 3000);
						
					}
				}
			} catch (Exception ex) {
				
			}
		}
	}
	public void Dedicate(View view) {

		// An empty mobileNo means no row has been chosen yet, so a toast is shown for 2000 ms
		// instead of a request.
		if (DedicateNoAdapter.mobileNo.equalsIgnoreCase("")) {

			Tools.showToast(DedicatedNoActivity.this,context,getResources().getString(R.string.please_select_no_to_dedicate),2000);
		} else {
			dedicateNumber();
		}
	}

	// Send dedicate SMS
	private void sendDedicateSms() {
		String msisdn = DedicateNoAdapter.mobileNo;
		String smsBody = SharedPreferencesHelper.getDedicatedCode(this);
		String shortCode=SharedPreferencesHelper.getDedicatedCodeShortCode(this);

		// The stored template's placeholders become the tone code and the chosen number. With tone
		// 123 and number 555, "DED %RBCODE% %MSISDN%" becomes "DED 123 555". The short code is the
		// recipient.
		smsBody = smsBody.replace("%RBCODE%", toneCode)
				.replace("%MSISDN%", msisdn);
		sendSmsDefaultSim(shortCode, smsBody);
	}
	
	/**
	 * Passes the number and the body to an SMS composer as the "address" and "sms_body" extras. It
	 * starts with request code 222 so that onActivityResult can show the stored message.
	 */
	private void sendSmsDefaultSim(String phoneNmber,String smsBody)
	{
		Uri smsUri = Uri.parse("tel:"+phoneNmber);
		Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
		intent.putExtra("address", phoneNmber);
		intent.putExtra("sms_body",smsBody);
		intent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(intent,222);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch(requestCode)
		{
		
			case 111:
				
				break;
				
			case 222:
				Tools.showToast(DedicatedNoActivity.this,context,defaultSMSms,3000);
				
				break;
			
			
		}
		
		
	}

	/**
	 * All three request builders send userID, categoryToneMapID and securityCode by POST, with the
	 * long timeout and retry count from AppConstants. Each reply returns to onVolleyResponse under
	 * the tag given here.
	 */
	public void dedicateNumber() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", categoryToneMapID);
		params.put("friend_mobile", DedicateNoAdapter.mobileNo);
		params.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(context, "POST", "dedicatetone",
				AppConstants.BASE_URL + AppConstants.DEDICATE_TONE, params, AppConstants.CALL_TIME_OUT_LONG, false,
				AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	public void dedicatedList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", categoryToneMapID);
		params.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(context, "POST",
				"dedicatetonelistbytone",
				AppConstants.BASE_URL + AppConstants.DEDICATE_TONE_LIST_BY_TONE, params, AppConstants.CALL_TIME_OUT_LONG,
				false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * The reply comes back under its tag, and onVolleyResponse only shows the server's message as
	 * a toast; the list is not changed.
	 */
	public void dedicatedDelete() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userID", userId);
		params.put("categoryToneMapID", categoryToneMapID);
		params.put("securityCode", "YOUR_SECURITY_CODE");

		callVolley(context, "POST", "removededicatedtonebytonemapid",
				AppConstants.BASE_URL + AppConstants.REMOVE_DEDICATED_TONE_BY_TONE_MAP_ID, params, AppConstants.CALL_TIME_OUT_LONG, false,
				AppConstants.VOLLEY_RETRY_COUNT, true, false, this);

	}


	@Override
	public void onVolleyResponseFcm(int requestId, String message,
			String tag) {

	}

	@Override
	public void onVolleyErrorFcm(int requestId, String error, String tag) {

	}

	/**
	 * Errors get no handling. If the list request fails, callAdaptar is never reached and no
	 * adapter is set.
	 */
	@Override
	public void onVolleyError(int requestId, String message, String tag) {

	}

	/**
	 * For each server result, removes every holder entry whose number matches friend_mobile,
	 * ignoring case. The j-- keeps duplicates next to each other from being skipped. A JSON error
	 * stops the loop, and the removals already made stay in place.
	 */
	private void removeDedicatedItems(JSONObject object) {
		try {
			JSONArray jsonArray = object.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String friend_mobile = jsonObject.getString("friend_mobile");

				for (int j = 0; j < DedicatedNoHolder.getAllDedicatedNo()
						.size(); j++) {
					if (DedicatedNoHolder.getDedicatedNo(j).getMobileNo()
							.equalsIgnoreCase(friend_mobile)) {
						DedicatedNoHolder.getAllDedicatedNo().remove(j);
						j--;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the same two extras on to DeleteDedicatedNoActivity and finishes this screen, so
	 * pressing back there does not return here.
	 */
	public void DeleteDedicated(View view) {
		Intent intent = new Intent(DedicatedNoActivity.this,
				DeleteDedicatedNoActivity.class);
		intent.putExtra("toneCode", toneCode);
		intent.putExtra("categoryToneMapID", categoryToneMapID);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	
	
	/**
	 * Queries all contacts, then runs a second Phone query by CONTACT_ID for each contact whose
	 * HAS_PHONE_NUMBER is above zero. It adds one holder entry per number found.
	 */
	private void getAllContact()
	{
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
		                                null, null, null, null);
		if (cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        String id = cur.getString(
		        		cur.getColumnIndex(ContactsContract.Contacts._ID));
		        String name = cur.getString(cur.getColumnIndex(
		        		ContactsContract.Contacts.DISPLAY_NAME));
		 
		        if (Integer.parseInt(cur.getString(cur.getColumnIndex(
		                ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
		            Cursor pCur = cr.query(
		            		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
		                    null, 
		                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
		                    new String[]{id}, null);
		            while (pCur.moveToNext()) {
		                String phoneNo = pCur.getString(pCur.getColumnIndex(
		                		ContactsContract.CommonDataKinds.Phone.NUMBER));
		                DedicatedNoHolder.setDedicatedNo(new DedicatedNo(id, name,
								phoneNo, false));
		            }
		            pCur.close();
		        }
		        
		    }
		}
	}
}
