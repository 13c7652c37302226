package com.belsavik.telecom.commonclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.widget.R;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.CustomLoaderDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is base class for volley callback
 * This Will contains frequently used function like prepareWebserviceRequest etc..
 * It will call the Volly
 */


public class BaseActivity extends Activity{

    BaseActivity mCommonActivity;
    StringRequest jsStrRequest , addRequest;
    /**
     * Last response body. It is set to "" on a Volley error.
     */
    String res=null;
    public CustomLoaderDialog cm=null;
    public static RequestQueue queue;
    /**
     * These codes are chosen by this class, not read from the HTTP status. Every Volley error is
     * reported as 404.
     */
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_ERROR = 404;


    /**
     * This function is used to show the Toast alert on UI thread.
     * @param activity
     * @param alertstring
     */
    public void printToastAlert(final Context activity,final int alertstring) {

        Toast.makeText(activity,""+activity.getResources().getString(alertstring),Toast.LENGTH_SHORT).show();
    }

    /**hide keyboard
     * @param activity
     */
    public void hideKeyBoardFromCurrentFocus(final Activity activity){

        // getCurrentFocus returns null when nothing has focus, and the catch turns the resulting
        // exception into a no-op.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e){

        }
    }



    /**is intetnet connected
     * @param context
     * @return
     */
    public boolean isOnline(Context context){

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null. A network that is still connecting counts as online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }


    /**This function is used to show the Toast alert on UI thread.
     * @param context
     * @param alertstring
     */
    public void printToastShort(final Context context,final String alertstring){

        Toast.makeText(context, ""+alertstring, Toast.LENGTH_SHORT).show();

    }


    /**prepare Html request to send to Server.
     * @param strMethodName
     * @param fieldsName
     * @param fieldsValue
     * @return
     */
    public String prepareWebserviceRequestHtml(String strMethodName,String[] fieldsName,String[] fieldsValue){
        // fieldsValue must be at least as long as fieldsName. Example: ("search", {"q","p"}, {"a
        // b","1"}) gives BASE_URL + "search?q=a%20b&p=1". Each value is percent-encoded as UTF-8,
        // so "&", "=" or "+" inside a value reach the server as part of it.
        StringBuffer str = new StringBuffer();
        String url="";

        if(fieldsName!=null){
            for (int i = 0; i < fieldsName.length; i++) {

                if(i==fieldsName.length-1){
                    str.append(fieldsName[i]+"="+Uri.encode(fieldsValue[i]));
                }
                else{

                    str.append(fieldsName[i]+"="+Uri.encode(fieldsValue[i])+"&");
                }

            }
            url=AppConstants.BASE_URL+strMethodName+"?"+str.toString();

        }
        else

        {
            url=AppConstants.BASE_URL+strMethodName;
        }
        // Spaces are replaced across the whole URL, including the base.
        if(url.contains(" ")){
            url = url.replace(" ", "%20");
        }




        return url;
    }


    /**prepare request to send to Server.
     * @param strMethodName
     * @param fieldsName
     * @param fieldsValue
     * @return
     * @throws JSONException
     */
    public String prepareWebserviceRequest(String strMethodName,String[] fieldsName,String[] fieldsValue) throws JSONException{
        // fieldsName must not be null here. The output has the shape
        // {"method_name":..,"body":{..}}. A duplicate name keeps its last value, and a null value
        // removes the key.
        JSONObject jsBody = new JSONObject();

        for (int i = 0; i < fieldsName.length; i++) {

            jsBody.put(fieldsName[i], fieldsValue[i]);
        }

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("method_name", strMethodName);

        jsonObj.put("body", jsBody);

        return jsonObj.toString();
    }



    /**prepare request  to send to Server.
     * @param strMethodName
     * @param fieldsName
     * @param fieldsValue
     * @return
     * @throws JSONException
     */
    public String prepareWebserviceRequestforvolly(String strMethodName,String[] fieldsName,String[] fieldsValue) throws JSONException{
          JSONObject jsBody = new JSONObject();
        // A null fieldsName leaves "body" out entirely, while an empty array gives "body":{}.
        if(fieldsName!=null){
            for (int i = 0; i < fieldsName.length; i++) {
                jsBody.put(fieldsName[i], fieldsValue[i]);
            }
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("method_name", strMethodName);
        if(fieldsName!=null){
            jsonObj.put("body", jsBody);
        }
        return jsonObj.toString();
    }

    /**
     * @param strMethodName
     * @param fieldtable
     * @return
     * @throws JSONException
     */
    public String getWebservicejsObjRequestforvolley(String strMethodName,HashMap<String,String> fieldtable) throws JSONException{
        JSONObject jsBody = new JSONObject();
        // A null map leaves "body" out and an empty map gives an empty body. Key order follows
        // HashMap iteration, not insertion.
        if(fieldtable!=null && fieldtable.size()>0){
            for(Map.Entry<String, String> entry : fieldtable.entrySet()){
                jsBody.put(entry.getKey(), entry.getValue());

            }
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("method_name", strMethodName);
        if(fieldtable!=null){
            jsonObj.put("body", jsBody);
        }
        return jsonObj.toString();
    }


    /**
     * @param view
     * @see <p>Used for hide soft keyboard</p>
     */
    public void hideKeybord(View view){

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception e){

        }
    }

    /**
     * @return Status Bar Hight
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The identifier is 0 when the platform has no such dimension, and the method then returns
        // 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @param context
     */
    public void printAlert(final  Context context) {
        // The dialog is built on this activity, not on the context argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(""+getResources().getString(R.string.app_name))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create();

        builder.show();
    }

    /**Calls the web service through Volley and reports the result to the activity
     * @param context
     * @param method GET POST constants
     * @param mMethodname method name
     * @param url where wants to call
     * @param mMap parameter map
     * @param timeout CALL_TIME_OUT normal time out LONG Time out CALL_TIME_OUT_LONG
     * @param shouldCache no cache wants or use cache set it ture false
     * @param retryCount
     * @param showProgressDialog
     * @param dailogCancelable
     * @param activity
     */
    public void callVolley(final  Context context, final String method, final String
            mMethodname , String url , final HashMap<String, String> mMap , int timeout , boolean
            shouldCache , int retryCount , Boolean showProgressDialog , Boolean
                                   dailogCancelable , final BaseActivity activity){

        // When offline, only a toast is shown and no VolleyResposeIntf callback fires.
        if (!isOnline(context)) {
            printToastShort(activity,
                    getResources().getString(
                            com.belsavik.telecom.mytone.R.string.internet_connection));

        } else {

            int method_volly=Request.Method.GET;
            String url_volly =url.trim();
            // One RequestQueue, made from the application context on the first call, serves every
            // later call.
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // Hide the loader of an earlier call before cm is replaced, or it would stay on screen
            // with no reference. Since cm is one field, whichever response comes first hides the
            // loader cm points to then.
            if (cm != null && cm.isShowing()) {
                cm.hide();
            }
            cm=new CustomLoaderDialog(context);
            if(showProgressDialog){
            cm.show(dailogCancelable);
            }

            // Any other method leaves Request.Method.GET.
            if (method.trim().equalsIgnoreCase(AppConstants.GET)) {
                method_volly = Request.Method.GET;
            } else if (method.trim().equalsIgnoreCase(AppConstants.POST)) {
                method_volly = Request.Method.POST;
            }
            if(url_volly.equals(null)){
                url=AppConstants.BASE_URL;
            }
            Log.w(AppConstants.TAG,url);
            Log.w(AppConstants.TAG+method_volly,""+method_volly);
            // activity must implement VolleyResposeIntf, or the casts in both listeners throw.
            jsStrRequest = new StringRequest(method_volly,
                    url_volly,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {

                            try {
                                Log.w(AppConstants.TAG, "" + res);
                                if (cm.isShowing()) {
                                    cm.hide();
                                }
                                // Only a null body reports RESPONSE_ERROR; any other body, even
                                // empty, reports RESPONSE_OK. Exceptions from the activity's
                                // handler are caught and only printed.
                                if (res == null) {

                                    ((VolleyResposeIntf) activity).onVolleyResponse(
                                            RESPONSE_ERROR,
                                            res, mMethodname);
                                    // The parameter res shadows the field, hence
                                    // BaseActivity.this.
                                    BaseActivity.this.res = res;
                                } else
                                    if (res != null) {
                                        ((VolleyResposeIntf) activity).onVolleyResponse(
                                                RESPONSE_OK,
                                                res, mMethodname);
                                        BaseActivity.this.res = res;
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A null error message arrives at the activity as "Errornull".
                            res = "";
                            if (cm.isShowing()) {
                                cm.hide();
                            }

                            ((VolleyResposeIntf) activity).onVolleyError(RESPONSE_ERROR,
                                    "Error" + error.getMessage(), mMethodname);
                        }
                    } ) {
                // Volley sends these params only as the body of POST and similar requests. For GET
                // the map is not sent.
                @Override
                protected Map<String, String> getParams() {

                    return mMap;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return new HashMap<String, String>();
                }
            };
            // The method name as tag lets this queue's cancelAll drop the request.
            jsStrRequest.setTag(mMethodname);
            jsStrRequest.setShouldCache(shouldCache);
            // With a 1.0 multiplier the timeout grows by itself on each retry. For 50000 and one
            // retry, that is 50 s, then 100 s, about 150 s before onVolleyError.
            jsStrRequest.setRetryPolicy(new DefaultRetryPolicy(timeout,
                    retryCount, 1.0f));
            queue.add(jsStrRequest);
        }

    }

    private void sendSmsDefaultSim(String phoneNumber, String message) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("address", phoneNumber);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }


}
