/*
 * Stores and reads the app's per-user settings in one private SharedPreferences file, using a
 * fixed string key for each value. Each setter opens the file by name, writes one key through an
 * editor and commits it. Each getter reads one key and returns a fixed default when the key is
 * absent: "" for most strings, "0" for the service value and false for the first-time flag. Most
 * of the code values are stored as a pair, a full code and a short code, under two separate keys.
 * isOnline does not touch the stored settings and only asks the system connectivity service for
 * the current network state.
 */
package com.welleza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SharedPreferencesHelper {

	/**
	 * Name of the single preferences file that every method opens; renaming it leaves all
	 * previously saved values in the old file, where no getter can reach them.
	 */
	private static final String PREFS_FILE_NAME = "AppPreferences";
	/**
	 * The key strings below are what is actually written to disk, so changing any of them orphans
	 * the value saved under the old key and makes its getter fall back to the default.
	 */
	private static final String USER_ID = "userid";
	private static final String MOBILE = "mobile";
	private static final String EMAIL = "email";
	private static final String DEVICE_TOKEN = "device_token";
	private static final String GENDER = "gender";
	private static final String SERVICE = "service";
	private static final String LANGUAGE = "language";
	private static final String COUNTRY_ID = "countryID";
	private static final String OPERATOR_ID = "operatorID";
	/**
	 * This key holds a boolean, not a string; reading it with getString instead of getBoolean
	 * would throw ClassCastException.
	 */
	private static final String FIRST_TIME = "firstTime";

	/**
	 * Each code key below has a partner with the "_short" suffix; the two are written by separate
	 * setters, so updating one never changes the other.
	 */
	private static final String ACTIVE_SERVICE_CODE = "activeServiceCode";
	private static final String ACTIVE_SERVICE_CODE_SHORT = "activeServiceCode_short";
	private static final String DEACTIVE_SERVICE_CODE = "deActiveServiceCode";
	private static final String DEACTIVE_SERVICE_CODE_SHORT = "deActiveServiceCode_short";
	private static final String DEFAULT_TONE_CODE = "defaultToneCode";
	private static final String DEFAULT_TONE_CODE_SHORT = "defaultToneCode_short";
	private static final String DEDICATED_FRIEND_CODE = "dedicateFriendCode";
	private static final String DEDICATED_FRIEND_CODE_SHORT = "dedicateFriendCode_short";
	private static final String BUY_TONE_CODE = "buyToneCode";
	private static final String BUY_TONE_CODE_SHORT = "buyToneCode_short";

	private static final String LOG_TAG = "SharedPreferencesHelper";

  /**
   * Returns "" both when no user ID was ever saved and after a null was written, so callers can
   * only test for emptiness and cannot tell the two cases apart.
   */
  public static String getUserID(Context context) {
    // The file is readable only by this app's user ID.
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(USER_ID, "");
  }

  /**
   * Within one process, getSharedPreferences returns the same cached object for the same name, so
   * opening the file anew in every call is cheap and a value written here is at once visible to
   * every getter.
   */
  public static void setUserID(Context context, String userid) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    // Passing null to putString removes the key, so a later getUserID returns the default ""
    // again.
    prefsEditor.putString(USER_ID, userid);
    // commit() writes to disk on the calling thread and returns only when the write has finished.
    prefsEditor.commit();
  }

  public static String getMobile(Context context) {
	    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    return settings.getString(MOBILE, "");
	  }

	  public static void setMobile(Context context, String mobile) {
	    SharedPreferences appSharedPrefs = context.getSharedPreferences(
	        PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
	    prefsEditor.putString(MOBILE, mobile);
	    prefsEditor.commit();
	  }

  public static String getEmail(Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(EMAIL, "");
  }

  public static void setEmail(Context context, String email) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(EMAIL, email);
    prefsEditor.commit();
  }

  /**
   * The device token has the same "" default as the other strings, so an unset token reads as an
   * empty string, not as null.
   */
  public static String getDeviceToken(Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(DEVICE_TOKEN, "");
  }

  public static void setDeviceToken(Context context, String token) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(DEVICE_TOKEN, token);
    prefsEditor.commit();
  }

  public static String getGender(Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(GENDER, "");
  }

  public static void setGender(Context context, String gender) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(GENDER, gender);
    prefsEditor.commit();
  }

  /**
   * Unlike the other string getters, this one defaults to "0", so callers see "0" until setService
   * has been called.
   */
  public static String getService(Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(SERVICE, "0");
  }

  public static void setService(Context context, String service) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(SERVICE, service);
    prefsEditor.commit();
  }

  /**
   * Tools.showToast compares this value with "1" and "2" to choose a font; the "" default matches
   * neither, so the toast keeps the font from its layout.
   */
  public static String getLanguage(Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    return settings.getString(LANGUAGE, "");
  }

  public static void setLanguage(Context context, String language) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(LANGUAGE, language);
    prefsEditor.commit();
  }

  public static String getCountryId(Context context) {
	    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    return settings.getString(COUNTRY_ID, "");
	  }

  public static void setCountryId(Context context, String countryId) {
    SharedPreferences appSharedPrefs = context.getSharedPreferences(
        PREFS_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
    prefsEditor.putString(COUNTRY_ID, countryId);
    prefsEditor.commit();
  }

  public static String getOperatorId(Context context) {
	    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    return settings.getString(OPERATOR_ID, "");
	  }

 public static void setOperatorId(Context context, String operatorId) {
	    SharedPreferences appSharedPrefs = context.getSharedPreferences(
	        PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
	    prefsEditor.putString(OPERATOR_ID, operatorId);
	    prefsEditor.commit();
	  }

 /**
  * Stored with putBoolean, so it must be read back through getFirstTime and not through any of the
  * string getters.
  */
 public static void setFirstTime(Context context, boolean firstTime) {
	    SharedPreferences appSharedPrefs = context.getSharedPreferences(
	        PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
	    prefsEditor.putBoolean(FIRST_TIME, firstTime);
	    prefsEditor.commit();
	  }

	  /**
	   * Defaults to false, so on a fresh install this returns false until setFirstTime(context,
	   * true) has been called.
	   */
	  public static boolean getFirstTime(Context context) {
	    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	    return settings.getBoolean(FIRST_TIME, false);
	  }

		/**
		 * Saves the full activation code; its short form goes under a separate key through
		 * setActivateServiceShortCode.
		 */
		public static void setActivateService(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(ACTIVE_SERVICE_CODE, code);
			    prefsEditor.commit();
		 }

		public static String getActivateService(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(ACTIVE_SERVICE_CODE, "");
		 }

		/**
		 * Writes only the "_short" key, so the full activation code saved by setActivateService
		 * stays unchanged.
		 */
		public static void setActivateServiceShortCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(ACTIVE_SERVICE_CODE_SHORT, code);
			    prefsEditor.commit();
		 }

		public static String getActivateServiceShortCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(ACTIVE_SERVICE_CODE_SHORT, "");
		 }

		/**
		 * Saves the full deactivation code under "deActiveServiceCode"; the capital A in that key
		 * must stay exactly as written for the values already stored to be found again.
		 */
		public static void setDeActivateService(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEACTIVE_SERVICE_CODE, code);
			    prefsEditor.commit();
		 }

		public static String getDeActivateService(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEACTIVE_SERVICE_CODE, "");
		 }

		public static void setDeActivateServiceShortCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEACTIVE_SERVICE_CODE_SHORT, code);
			    prefsEditor.commit();
		 }

		public static String getDeActivateServiceShortCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEACTIVE_SERVICE_CODE_SHORT, "");
		 }

		/**
		 * The method name says DefaultCode, but the key written is "defaultToneCode"; any other
		 * code reading the file directly must use the key string.
		 */
		public static void setDefaultCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEFAULT_TONE_CODE, code);
			    prefsEditor.commit();
		 }

		public static String getDefaultCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEFAULT_TONE_CODE, "");
		 }

		public static void setDefaultCodeShortCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEFAULT_TONE_CODE_SHORT, code);
			    prefsEditor.commit();
		 }

		public static String getDefaultCodeShortCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEFAULT_TONE_CODE_SHORT, "");
		 }

		/**
		 * Writes under the key "dedicateFriendCode", which is spelled differently from the method
		 * name; the stored key text is what must stay stable.
		 */
		public static void setDedicatedCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEDICATED_FRIEND_CODE, code);
			    prefsEditor.commit();
		 }

		public static String getDedicatedCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEDICATED_FRIEND_CODE, "");
		 }

		public static void setDedicatedCodeShortCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(DEDICATED_FRIEND_CODE_SHORT, code);
			    prefsEditor.commit();
		 }

		public static String getDedicatedCodeShortCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(DEDICATED_FRIEND_CODE_SHORT, "");
		 }

		/**
		 * Saves the full buy-tone code; setBuyToneShortCode stores the short form separately.
		 */
		public static void setBuyToneCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(BUY_TONE_CODE, code);
			    prefsEditor.commit();
		 }

		public static String getBuyToneCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(BUY_TONE_CODE, "");
		 }

		public static void setBuyToneShortCode(Context context, String code) {
			    SharedPreferences appSharedPrefs = context.getSharedPreferences(
			        PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			    prefsEditor.putString(BUY_TONE_CODE_SHORT, code);
			    prefsEditor.commit();
		 }

		public static String getBuyToneShortCode(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			    return settings.getString(BUY_TONE_CODE_SHORT, "");
		 }

	/**
	 * Returns true when the system reports an active network that is connected or still
	 * connecting, and false otherwise.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when the device has no default network, and the null
		// check below turns that case into false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting is also true while a connection is still being set up, so true
		// here does not mean that data can already flow.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
