package com.welleza.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.welleza.googleanalytics.MyApplication;

import java.util.Locale;

/**
 * The application: the tracker comes from MyApplication, the flags and locale switches live here.
 */
public class AppController extends MyApplication {

	public static boolean isFirstTimeHome = false;
	public static boolean isPopupFirstHomeFragment = false;
	public static boolean isPlayerStart = false;
	public static String DEVICE_TOKEN = "";
	/**
	 * "1" English, "2" Arabic.
	 */
	public static String LANGUAGE = "1";

	public static void setLocaleEn(Context context) {
		setLocale(context, new Locale("en"));
	}

	public static void setLocaleAr(Context context) {
		setLocale(context, new Locale("ar"));
	}

	public static void setLocaleDefault(Context context, String language) {
		setLocale(context, new Locale(language));
	}

	/**
	 * Switches the default locale and the resources of the given context and of the application,
	 * so screens opened afterwards load their texts in that language.
	 */
	private static void setLocale(Context context, Locale locale) {
		Locale.setDefault(locale);
		updateResources(context.getResources(), locale);
		updateResources(context.getApplicationContext().getResources(), locale);
	}

	private static void updateResources(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
