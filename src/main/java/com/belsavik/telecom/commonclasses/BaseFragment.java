/*
 * Gives fragment subclasses shared helpers: toasts, keyboard hiding, a connectivity check,
 * builders for GET query URLs and JSON request envelopes, a status-bar height lookup, and a Volley
 * HTTP call. callVolley is the central path. It checks connectivity, creates the static request
 * queue on first use, replaces and optionally shows the loader dialog, then queues a
 * StringRequest. That request's listeners hide the loader and pass the outcome, tagged with the
 * method name, to the caller cast to VolleyResposeIntf. setDefaultData copies named fields of a
 * JSON object into SharedPreferencesHelper one by one.
 */
package com.belsavik.telecom.commonclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.widget.R;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.CustomLoaderDialog;
import com.welleza.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

	/**
	 * Created on the first online callVolley call and then reused by every instance of this class,
	 * because the field is static.
	 */
	public static RequestQueue queue;
	public static final int RESPONSE_OK = 200;
	/**
	 * Status codes handed to the VolleyResposeIntf callbacks; the error listener always passes
	 * RESPONSE_ERROR, whatever the failure was.
	 */
	public static final int RESPONSE_ERROR = 404;
	StringRequest addRequest;
	BaseFragment mCommonActivity;
	/**
	 * Last body received by callVolley's success listener, or an empty string after an error.
	 */
	String res = null;
	StringRequest jsStrRequest;
	/**
	 * Loader for the request in flight; each callVolley call hides any still-visible one and
	 * replaces it with a new dialog.
	 */
	public CustomLoaderDialog cm = null;

	/**
	 * name is a string resource id, resolved through the given context before it is shown as a
	 * short toast.
	 */
	public void printToastAlert(Context context, int name) {
		Toast.makeText(context, "" + context.getResources().getString(name),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes the input method service from the hosting activity but the window token from
	 * aActivity's focused view; with no focused view or no hosting activity the exception is
	 * swallowed and the keyboard stays up.
	 */
	public void hideKeyBoardFromCurrentFocus(Activity aActivity) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(aActivity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false. The local cm shadows the loader field.
	 */
	public boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		return false;
	}

	public void printToastShort(Context context, String msg) {
		Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * Example: methodName "login", keys {"a","b"}, values {"x y","1"} gives BASE_URL +
	 * "login?a=x%20y&b=1". data_value must be at least as long as data_key; an empty key array
	 * leaves just BASE_URL + methodName + "?".
	 */
	public String prepareWebserviceRequestHtml(String methodName,
			String[] data_key, String[] data_value) {
		String final_url = "";
		if (data_key != null) {
			for (int i = 0; i < data_key.length; i++) {
				// Only the last pair is written without a trailing '&'.
				if (i == data_key.length - 1) {
					final_url += data_key[i] + "=" + Uri.encode(data_value[i]);
				} else {
					final_url += data_key[i] + "=" + Uri.encode(data_value[i]) + "&";
				}
			}
			final_url = AppConstants.BASE_URL + methodName + "?"
					+ final_url;
		} else {
			final_url = AppConstants.BASE_URL + methodName;
		}
		// Values were already encoded by Uri.encode, but keys, methodName and BASE_URL were not,
		// so their spaces are escaped here.
		if (final_url.contains(" ")) {
			final_url = final_url.replace(" ", "%20");
		}
		return final_url;

	}

	/**
	 * Produces {"method_name":methodName,"body":{...}} with one body entry per key; data_key must
	 * not be null. A repeated key keeps its last value because JSONObject.put replaces it.
	 */
	public String prepareWebserviceRequest(String methodName,
			String[] data_key, String[] data_value) throws JSONException {
		JSONObject jsBody = new JSONObject();
		for (int i = 0; i < data_key.length; i++) {
			jsBody.put(data_key[i], data_value[i]);
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("method_name", methodName);
		jsonObj.put("body", jsBody);
		return jsonObj.toString();

	}

	/* Request for normal constructor(Key Pair Value)basis web services */
	public String getWebservicejsObjRequestforvolley(String methodName, HashMap<String, String> data)
			throws JSONException {

		// Same envelope as prepareWebserviceRequest, built from map entries; size() is called on
		// data first, so a map is required, and an empty map gives "body":{}.
		JSONObject jsBody = new JSONObject();
		if(data.size()>0){
		for (Map.Entry<String, String> entry : data.entrySet()) {
			jsBody.put(entry.getKey(), entry.getValue());
		}
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("method_name", methodName);
		if(data!=null){
			jsonObj.put("body", jsBody);
		}
		return jsonObj.toString();
	}
	
	/**
	 * A null data_key is accepted here and the body key is then left out, giving only
	 * {"method_name":...}; an empty array still gives an empty body object.
	 */
	public String prepareWebserviceRequestforvolly(String methodName,
			String[] data_key, String[] data_value) throws JSONException {
		JSONObject jsBody = new JSONObject();
		if (data_key != null) {
			for (int i = 0; i < data_key.length; i++) {
				jsBody.put(data_key[i], data_value[i]);
			}
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("method_name", methodName);
		if (data_key != null) {
			jsonObj.put("body", jsBody);
		}
		return jsonObj.toString();
	}

	/**
	 * Uses aView's window token; a null view or a fragment with no activity ends in the swallowed
	 * exception.
	 */
	public void hideKeybord(View aView) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	/**
	 * getIdentifier returns 0 when the platform has no status_bar_height dimension, so the method
	 * returns 0 instead of throwing.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}


	/**
	 * Shows a dialog titled with the app name and one OK button whose listener adds nothing to the
	 * default dismissal.
	 */
	public void printAlert(Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(""+getResources().getString(R.string.app_name));
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		
		}
		});
		alertDialog.create();
		alertDialog.show();
		
	}
	
	/**
	 * methodType chooses GET or POST, mMap becomes the form parameters, and timeoutMs with maxRet
	 * build the retry policy. aActivity must implement VolleyResposeIntf, because both listeners
	 * cast it. showLoader and cancelable are unboxed, so they must not be null.
	 */
	public void callVolley(final Context mContext, 
            String methodType,
            final String mMethodname, 
            String url, 
            final HashMap<String, String> mMap,
            int timeoutMs, 
            boolean shouldCache, 
            int maxRet, 
            Boolean showLoader,
            Boolean cancelable, 
            final BaseFragment aActivity) {

		if (isOnline(mContext)) {
			String requestUrl = url.trim();
			String trimmedUrl = url.trim();
			// Building the queue from the application context keeps the static field from holding
			// on to the calling activity.
			if (queue == null) {
				queue = Volley.newRequestQueue(mContext.getApplicationContext());
			}

			int int_method_type = Request.Method.GET;
			// The listeners hide whatever dialog the field holds, so one left showing here would
			// lose its last reference before anything hides it.
			if (cm != null && cm.isShowing()) {
				cm.hide();
			}
			// Created even when showLoader is false, so the listeners' cm.isShowing() checks have
			// an object to call.
			cm = new CustomLoaderDialog(mContext);
			if (showLoader) {
				cm.show(cancelable);
			}
		   // Trimmed and case-insensitive, so " post " selects POST; any other value keeps the GET
		   // default set above.
		   if(methodType.trim().equalsIgnoreCase("GET")){
			   int_method_type = Request.Method.GET;
			}
			else if(methodType.trim().equalsIgnoreCase("POST")){
				int_method_type = Request.Method.POST;
			}
			
           if (trimmedUrl.equals(null)) {
                 requestUrl = AppConstants.BASE_URL;
           }
			
		 	Log.w("MY_TONE", requestUrl);
		 	Log.w("MY_TONE"+int_method_type ,""+int_method_type);
            jsStrRequest= new StringRequest(int_method_type,requestUrl,
					
                        new Response.Listener<String>() {
                              @Override
                              public void onResponse(String response) {
                                    // Any exception from the callback is caught and only printed,
                                    // so a failing handler does not escape into Volley's delivery.
                                    try {
                                          Log.w("MY_TONE", "" + response);
                                          
                                          if (cm.isShowing()) {
                                                cm.hide();
                                          }
                                          if (response == null) {
                                                ((VolleyResposeIntf) aActivity).onVolleyResponse(RESPONSE_ERROR, response, mMethodname);
                                                res = response;
                                          }

                                          else if (response != null) {
                                                ((VolleyResposeIntf) aActivity).onVolleyResponse(RESPONSE_OK, response, mMethodname);

                                                res = response;
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }

                        }, new Response.ErrorListener() {

                              @Override
                              public void onErrorResponse(VolleyError error) {
                                    // The VolleyError itself is not passed on; the callback gets
                                    // only RESPONSE_ERROR, the text "Error" and the method name.
                                    res = "";
                                    if (cm.isShowing()) {
                                          cm.hide();
                                    }
                                    ((VolleyResposeIntf) aActivity).onVolleyError(RESPONSE_ERROR, "Error", mMethodname);
                              }
                        })
                        
                        {

                              // Volley sends these as the URL-encoded body only for POST; with GET
                              // they are not sent, so query parameters must already be in url, for
                              // example from prepareWebserviceRequestHtml.
                              protected Map<String, String> getParams() {
                                    return mMap;
                              };

                              @Override
                              public Map<String, String> getHeaders() throws AuthFailureError {
                                   
                                    return new HashMap<String, String>();
                              }

                        };

			// The method-name tag lets queue.cancelAll(tag) drop every pending request for that
			// method.
			jsStrRequest.setTag(mMethodname);
			jsStrRequest.setShouldCache(shouldCache);
			// Example: timeoutMs 30000 and maxRet 1 allow one retry; with DEFAULT_BACKOFF_MULT of
			// 1 that retry waits 60000 ms.
			RetryPolicy policy = new DefaultRetryPolicy(timeoutMs,
					maxRet, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsStrRequest.setRetryPolicy(policy);
			queue.add(jsStrRequest);

		} else {
			// Offline, nothing is queued, no loader appears and neither callback runs; the user
			// only sees this toast.
			printToastShort(
					mContext,
					getResources().getString(
							com.belsavik.telecom.mytone.R.string.internet_connection));
		}

		
	}

	/**
	 * getString throws on a missing key, so keys read before it stay stored and those after it are
	 * skipped; the exception is only logged.
	 */
	public void setDefaultData(JSONObject jsonObj, Context baseContext) {
		try {
			SharedPreferencesHelper.setUserID(baseContext,
					jsonObj.getString("id"));
			SharedPreferencesHelper.setDeviceToken(baseContext,
					jsonObj.getString("device_token"));
			SharedPreferencesHelper.setCountryId(baseContext,
					jsonObj.getString("countryID"));
			SharedPreferencesHelper.setOperatorId(baseContext,
					jsonObj.getString("operatorID"));
			SharedPreferencesHelper.setMobile(baseContext,
					jsonObj.getString("mobile"));
			SharedPreferencesHelper.setEmail(baseContext,
					jsonObj.getString("email"));
			SharedPreferencesHelper.setGender(baseContext,
					jsonObj.getString("gender"));
			SharedPreferencesHelper.setService(baseContext,
					jsonObj.getString("service"));
			SharedPreferencesHelper.setLanguage(baseContext,
					jsonObj.getString("language"));
			SharedPreferencesHelper.setActivateService(baseContext,
					jsonObj.getString("activeServiceCode"));
			SharedPreferencesHelper.setActivateServiceShortCode(baseContext,
					jsonObj.getString("activeServiceCode_short"));
			SharedPreferencesHelper.setDeActivateService(baseContext,
					jsonObj.getString("deActiveServiceCode"));
			SharedPreferencesHelper.setDeActivateServiceShortCode(baseContext,
					jsonObj.getString("deActiveServiceCode_short"));
			SharedPreferencesHelper.setDefaultCode(baseContext,
					jsonObj.getString("defaultToneCode"));
			SharedPreferencesHelper.setDefaultCodeShortCode(baseContext,
					jsonObj.getString("defaultToneCode_short"));

			SharedPreferencesHelper.setDedicatedCode(baseContext,
					jsonObj.getString("dedicateFriendCode"));

			SharedPreferencesHelper.setDedicatedCodeShortCode(baseContext,
					jsonObj.getString("dedicateFriendCode_short"));
			SharedPreferencesHelper.setBuyToneCode(baseContext,
					jsonObj.getString("buyToneCode"));
			SharedPreferencesHelper.setBuyToneShortCode(baseContext,
					jsonObj.getString("buyToneCode_short"));

		} catch (Exception e) {
			Log.w("MY_TONE", e.getMessage());

		}

		
	}
	
	/**
	 * The number goes both into the tel: data and into the address extra, and the text goes into
	 * sms_body, before the mms-sms typed intent is started from the fragment.
	 */
	private void sendSmsDefaultSim(String phone,String msg)
	{
	    Uri uri = Uri.parse("tel:" +phone);
	    Intent i = new Intent(Intent.ACTION_VIEW, uri);
	    i.putExtra("address", phone);                   
	    i.putExtra("sms_body", msg); 
	    i.setType("vnd.android-dir/mms-sms");
	    startActivity(i);

	}
}
