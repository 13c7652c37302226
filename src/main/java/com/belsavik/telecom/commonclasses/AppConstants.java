/*
 * Holds app-wide constants: Volley request settings, the server base URL, HTTP method names, the
 * log tag, the crash-log directory and the method-name strings sent to the server. callVolley
 * compares its method argument with GET and POST, ignoring case, and logs under TAG.
 * prepareWebserviceRequestHtml appends a method name to BASE_URL.
 */
package com.belsavik.telecom.commonclasses;

/**
 * This class contains all the constants of the App such as Constants for Volley
 */
public class AppConstants {

/**
 * These are milliseconds when passed as callVolley's timeout into DefaultRetryPolicy: 50000 is 50
 * s and 100000 is 100 s.
 */
public static final int CALL_TIME_OUT=50000; 
public static final int CALL_TIME_OUT_LONG=100000;
/**
 * As retryCount this allows one retry. With the backoff multiplier of 1.0 used in callVolley, the
 * retry's timeout doubles, e.g. 50000 ms then 100000 ms.
 */
public static final int VOLLEY_RETRY_COUNT=1;
/**
 * These are boxed Booleans and unbox when passed as callVolley's flags.
 */
public static final Boolean SHOULD_CACHE=false;
public static final Boolean IS_PROGRESSDAILOG_SHOW=true;
public static final Boolean IS_PROGRESSDAILOG_CANCELABLE=false;
/**
 * Read once, when the class loads, from the system property "mytone.base_url", with the default
 * used if it is unset. It must end in "/" because method names are appended directly, e.g.
 * BASE_URL + "search".
 */
public static final String BASE_URL=System.getProperty("mytone.base_url", "https://api.ringback-service.example/");
 public static final String GET="GET";
 public static final String POST="POST";
 public static final String TAG="MY_TONE";
 public static final String LOG_DIR="/crashlog/";
 public static final String SECURITY_CODE="YOUR_SECURITY_CODE";
    public static final String MSISDN="%MSISDN%", RBCODE="%RBCODE%";


 /**
  * These values go to the server verbatim as method names, so each must stay exactly as written to
  * match it.
  */
 public static final String LATEST_TONE="latesttone";
 public static final String MOST_REQUESTED="mostrequested";
 public static final String RECOMMENDED="recommended";
 public static final String TOP_RATED="toprated";
 public static final String CLEAR_MY_TONE="clearmytone";
 public static final String GET_COUNTRY_WITH_OPERATORS="getcountrywithoperators";
 public static final String SEARCH="search";
 public static final String PRE_REGISTRATION="preregsistration";
 public static final String REGISTRATION="regsistration";
 public static final String TONE_BUY="tonebuy";
 public static final String ADD_TONE_RATING="addtonerating";
 public static final String CATEGORY_LIST="categorylist";
 public static final String TONE_BY_CATEGORY="tonebycategory";
 public static final String TONE_SET_DEFAULT="tonesetdefault";
 public static final String TONE_FAVOURITE="tonefavorite";
 public static final String TONE_DETAILS="tonedetails";

 public static final String SERVICE_ACTIVE_INACTIVE="serviceupdate";
 public static final String MY_TONE="mytone";

 public static final String TONE_DETAILS_PUSH="tonedetailspush";
 public static final String SETTINGS="seetings";

 public static final String DEDICATE_TONE="dedicatetone";
 public static final String DEDICATE_LIST="dedicatetonelist";
 public static final String REMOVE_DEDICATED_TONE="removededicatedtone";
 public static final String DEDICATE_TONE_LIST_BY_TONE="dedicatetonelistbytone";
 public static final String REMOVE_DEDICATED_TONE_BY_TONE_MAP_ID="removededicatedtonebytonemapid";

 public static final String ADVERTISING_BANNER="advertisingbanner";
 public static final String ADVERTISING_POPUP="advertisingpopup";
 public static final String ADVERTISING="advertising";
}
