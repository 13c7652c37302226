/*
 * Lets the user pick one of the numbers a tone is dedicated to and ask the server to remove it. On
 * creation it reads the tone's IDs from the launching intent, loads every phone number in the
 * device contacts, then requests the tone's dedication list. The reply is matched against those
 * contacts, the matches go into DeleteDedicatedNoHolder, and a fresh DeleteDedicateNoAdapter
 * renders them. The selected number and record ID are read from static fields of that adapter.
 * After a successful removal the matching holder entries are dropped and the list is rebuilt, and
 * both back paths reopen DedicatedNoActivity with the same IDs.
 */
package com.belsavik.telecom.mytone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlog.ExceptionHandler;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.DeleteDedicateNoAdapter;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.holder.DeleteDedicatedNoHolder;
import com.belsavik.telecom.mytone.model.DedicatedNo;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.CustomLoaderDialog;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDedicatedNoActivity extends BaseActivity implements VolleyResposeIntf {

	private Context context;
	private CustomLoaderDialog cm;
	private ListView dedicatedListview;
	private ImageView deleteDedicateNo;
	private TextView dedicatedNoTitle, dedicateBtnTv;
	DeleteDedicateNoAdapter adapter;
	/**
	 * Copied from the launching intent and handed back unchanged when returning to
	 * DedicatedNoActivity; only categoryToneMapID is sent to the server.
	 */
	String toneCode, categoryToneMapID;
	String language = "", userId = "";
	DedicatedNo dedicatedNo;

	/**
	 * One entry per phone row in the contacts provider, so a contact with two numbers appears
	 * twice; rebuilt by getAllContactInfo and searched by setDedicatedItems.
	 */
	public Vector<DedicatedNo> allContactNo = new Vector<DedicatedNo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dedicated_fragment);
		context = this;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		language = SharedPreferencesHelper.getLanguage(context);
		userId = SharedPreferencesHelper.getUserID(context);
		initUi();
	}

	private void initUi() {
		deleteDedicateNo = (ImageView) findViewById(R.id.deleteDedicateNo);
		deleteDedicateNo.setVisibility(View.GONE);
		dedicatedNoTitle = (TextView) findViewById(R.id.dedicatedNoTitle);
		dedicateBtnTv = (TextView) findViewById(R.id.dedicateBtnTv);
		dedicateBtnTv.setText(getResources().getString(R.string.remove));
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, dedicatedNoTitle);
		// Language "1" selects the Latin typeface and "2" the Arabic one; any other value leaves
		// the default fonts.
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(1, context, dedicatedNoTitle);
			Tools.setTypeface(1, context, dedicateBtnTv);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(1, context, dedicatedNoTitle);
			Tools.setTypefaceArabic(1, context, dedicateBtnTv);
		}

		dedicatedListview = (ListView) findViewById(R.id.dedicatedListview);
		// getExtras() must be non-null, so this activity has to be started with these extras or
		// this line throws.
		toneCode = getIntent().getExtras().getString("toneCode");
		categoryToneMapID = getIntent().getExtras().getString("categoryToneMapID");

		// The holder is shared static state, so it is emptied before the server reply repopulates
		// it; otherwise entries from an earlier visit would stay in the list.
		DeleteDedicatedNoHolder.removeDedicatedNoList();
		// Contacts are loaded before the list request because setDedicatedItems matches the reply
		// against allContactNo.
		getAllContactInfo();
		dedicatedList();
	}

	private void callAdaptar() {
		adapter = new DeleteDedicateNoAdapter(context);
		dedicatedListview.setAdapter(adapter);
		dedicatedListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();
	}

	private void getAllDedicatedNo() {
		DeleteDedicatedNoHolder.removeDedicatedNoList();
		if (cm != null && cm.isShowing()) {
			cm.hide();
		}
		cm = new CustomLoaderDialog(context);
		cm.show(false);
		getAllContactInfo();
		Collections.sort(DeleteDedicatedNoHolder.getAllDedicatedNo(), new Comparator<DedicatedNo>() {

			@Override
			public int compare(DedicatedNo lhs, DedicatedNo rhs) {
				// String.compareTo orders by character code, so case matters: "Zed" sorts before
				// "adam".
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		cm.hide();
	}

	private void getAllContactInfo() {
		// Cleared first so repeated calls don't append duplicate entries.
		allContactNo.removeAllElements();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

			// On the Phone data table each row is one number, so _ID is that row's ID and the name
			// is repeated for every number of a contact.
			int idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

			// On an empty result moveToFirst returns false and the getString below throws; the
			// catch then leaves allContactNo empty, as it does for a null cursor.
			cursor.moveToFirst();
			do {
				String idStr = cursor.getString(idIdx);
				String nameStr = cursor.getString(nameIdx);
				String phoneNo = cursor.getString(phoneIdx);
				allContactNo.add(new DedicatedNo(idStr, nameStr, phoneNo, false));
			} while (cursor.moveToNext());
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when reading fails part-way.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void Back(View v) {
		Intent intent = new Intent(this, DedicatedNoActivity.class);
		intent.putExtra("toneCode", toneCode);
		intent.putExtra("categoryToneMapID", categoryToneMapID);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// Same navigation as Back, run after the default back handling.
		super.onBackPressed();
		Intent intent = new Intent(this, DedicatedNoActivity.class);
		intent.putExtra("toneCode", toneCode);
		intent.putExtra("categoryToneMapID", categoryToneMapID);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	public void Dedicate(View v) {
		// The selection lives in static fields on DeleteDedicateNoAdapter; an empty mobileNo means
		// nothing is chosen, and only a toast is shown.
		String selectedNo = DeleteDedicateNoAdapter.mobileNo;
		if (selectedNo.equalsIgnoreCase("")) {
			Tools.showToast(this, context, getResources().getString(R.string.please_select_no_to_dedicate), 2000);
		} else {
			removeDedicateNumber();
		}
	}

	public void removeDedicateNumber() {
		HashMap<String, String> map = new HashMap<>();
		map.put("id", DeleteDedicateNoAdapter.objectId);
		// The map is logged before the security code is added, so the log shows only the ID.
		Log.w("MY_TONE", map.toString());
		map.put("securityCode", "YOUR_SECURITY_CODE");
		// The tag must match the "removededicatedtone" branch in onVolleyResponse, which is how
		// this reply is told apart from the list reply.
		callVolley(context, "POST", "removededicatedtone", AppConstants.BASE_URL + AppConstants.REMOVE_DEDICATED_TONE, map, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	public void dedicatedList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("userID", userId);
		map.put("categoryToneMapID", categoryToneMapID);
		Log.w("MY_TONE", map.toString());
		map.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(context, "POST", "dedicatetonelistbytone", AppConstants.BASE_URL + AppConstants.DEDICATE_TONE_LIST_BY_TONE, map, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	@Override
	public void onVolleyResponse(int method, String response, String tag) {
		// Null responses and any parse or missing-key exception are dropped silently, so a
		// malformed reply leaves the list as it was.
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				if (tag.equals("removededicatedtone")) {
					// Success "0" means the server refused: its msg is shown and the list is
					// unchanged. Values other than "0" and "1" do nothing.
					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					} else if (json.getString("success").equals("1")) {
						Log.w("MY_TONE", json.toString());
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);

						// Removes every holder entry whose number equals the selected one,
						// ignoring case. For entries A, B, B with B selected, removing index 1
						// shifts the second B into index 1, and i-- makes the loop check that
						// index again.
						for (int i = 0; i < DeleteDedicatedNoHolder.getAllDedicatedNo().size(); i++) {
							DedicatedNo dedicatedNo = DeleteDedicatedNoHolder.getDedicatedNo(i);
							String mobileNo = dedicatedNo.getMobileNo();
							if (mobileNo.equalsIgnoreCase(DeleteDedicateNoAdapter.mobileNo)) {
								DeleteDedicatedNoHolder.getAllDedicatedNo().remove(i);
								i--;
							}
						}
						callAdaptar();
					}
				} else if (tag.equals("dedicatetonelistbytone")) {
					if (json.getString("success").equals("0")) {
						// A failed list request is ignored; the holder stays empty and no adapter
						// is set.
						json.getString("msg");
					} else if (json.getString("success").equals("1")) {
						Log.w("MY_TONE", json.toString());
						setDedicatedItems(json);
						callAdaptar();
					}
				}
			} catch (Exception e) {
				// Unparseable responses are ignored
			}
		}
	}

	/**
	 * For each result it scans all contacts and adds one entry per contact row whose number equals
	 * friend_mobile apart from case. The entry carries the server's id and the contact's name and
	 * is marked true. A result with no matching contact is skipped, and numbers are compared as
	 * raw strings, so the same number written with and without spaces or a country code does not
	 * match.
	 */
	private void setDedicatedItems(JSONObject response) {
		try {
			JSONArray jsArr = response.getJSONArray("results");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jo = jsArr.getJSONObject(i);
				String mobile = jo.getString("friend_mobile");
				String id = jo.getString("id");
				for (int j = 0; j < allContactNo.size(); j++) {
					DedicatedNo dNo = allContactNo.get(j);
					String mNo = dNo.getMobileNo();
					if (mNo.equalsIgnoreCase(mobile)) {
						DeleteDedicatedNoHolder.setDedicatedNo(new DedicatedNo(id, dNo.getName(), mobile, true));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request leaves the list and holder untouched.
	 */
	@Override
	public void onVolleyError(int method, String error, String tag) {

	}

	@Override
	public void onVolleyErrorFcm(int method, String response, String tag) {

	}

	@Override
	public void onVolleyResponseFcm(int method, String response, String tag) {

	}

}
