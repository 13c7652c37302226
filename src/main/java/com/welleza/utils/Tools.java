/*
 * Utility helpers for an Android UI: time and progress conversions for media playback, number and
 * date formatting, font and gradient styling of TextViews, a custom toast, bitmap scaling, email
 * pattern checking, dp/pixel conversion, a click fade effect, newline escaping and a one-button
 * dialog. Most methods are static, but scaleBitMap, the typeface getters, isTablet, getDate and
 * showTwoButtonExitDailog are instance methods and need a Tools object. showToast reads the
 * language setting through SharedPreferencesHelper to choose the font.
 */
package com.welleza.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.belsavik.telecom.mytone.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	/**
	 * Plain integer constants from 1 to 4, exposed for callers to use as request codes.
	 */
	public static final int ONE_REQUEST_CODE = 1;
	public static final int TWO_REQUEST_CODE = 2;
	public static final int THREE_REQUEST_CODE = 3;
	public static final int FOUR_REQUEST_CODE = 4;
	 /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
 
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // For 3,725,000 ms, hours is 1 and the remainder is 125,000 ms, which gives 2 minutes
           // and 5 seconds.
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               finalTimerString = hours + ":";
           }
 
           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}
 
           // Only the seconds are zero-padded, so the example above yields "1:2:05", and anything
           // under an hour omits the hour part entirely, as in "2:05".
           finalTimerString = finalTimerString + minutes + ":" + secondsString;
 
        // return timer string
        return finalTimerString;
    }
     
    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
         
        // Both durations are truncated to whole seconds first, so 30,500 of 120,900 ms becomes 30
        // of 120 seconds, which gives 25. When totalSeconds is 0, the double division gives NaN
        // (if currentSeconds is also 0) or Infinity, which intValue turns into 0 or
        // Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
         
        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
         
        // return percentage
        return percentage.intValue();
    }
     
    /**
     * Function to change progress to timer
     * @param progress      -
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Works in whole seconds: progress 50 of 245,500 ms gives 245 s, then 122.5, truncated to
        // 122, and the result is 122,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
         
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
	public static String commaForThousand(int value) {
		// Grouping follows the device's default locale, so 1234567 becomes "1,234,567" in a US
		// English locale but may use other separators elsewhere.
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		return numberFormat.format(value);
	}

	public static void textColorGradient(int color1, int color2, TextView view) {
		int startY = 20;
		int endY = 90;
		// This is a vertical gradient from y=20 to y=90. CLAMP keeps color1 above y=20 and color2
		// below y=90.
		Shader textShader = new LinearGradient(0, startY, 0, endY, color1,
				color2, TileMode.CLAMP);
		view.getPaint().setShader(textShader);
	}

	/**
	 * Type 1 and type 2 select specific fonts and any other value falls back to the third; each
	 * call loads the font file from assets again.
	 */
	public static void setTypeface(int type, Context context, TextView view) {
		if (type == 1)
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/MyriadP0.otf"));
		else if (type == 2)
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Myriad12.otf"));
		else
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/MyriadPE.otf"));

	}
	
	public static void setTypefaceArabic(int type, Context context,
			TextView view) {
		if (type == 1)
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Hacen_Tunisia_Bold.ttf"));
		else if (type == 2)
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Hacen_Tunisia_Lt.ttf"));
		else
			view.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Hacen_Tunisia.ttf"));
	}

	public static void showToast(Activity activity, Context context,
			String msg, int duration) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflating with a null parent means layout parameters on the root of custom_toast are not
		// applied from any container.
		View layout = inflater
				.inflate(
						R.layout.custom_toast,
						null);
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(msg);
		String lang = SharedPreferencesHelper.getLanguage(context);
		// Language "1" selects the fallback Latin font and "2" the fallback Arabic font, since
		// both calls pass type 0; any other stored value, including the "" default, leaves the
		// text in the layout's own font.
		if (lang.equalsIgnoreCase("1")) {
			setTypeface(0, context, text);
		} else if (lang.equalsIgnoreCase("2")) {
			setTypefaceArabic(0, context, text);
		}
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	private Bitmap scaleBitMap(Bitmap image, int maxWidth, int maxHeight,
			Display display) {
		int originalWidth = image.getWidth();
		int originalHeight = image.getHeight();
		float widthRatio = maxWidth / (float) originalWidth;
		float heightRatio = maxHeight / (float) originalHeight;
		// keep the aspect ratio by using the smaller of the two ratios
		float scale = widthRatio < heightRatio ? widthRatio : heightRatio;
		int newHeight = (int) (originalHeight * scale);
		int newWidth = (int) (originalWidth * scale);

		// Example: a 400x200 image with a 200x200 limit gives ratios 0.5 and 1.0 and scale 0.5, so
		// 200x100; trimming a further 1% by integer division gives 198x99.
		newWidth -= (newWidth / 100);

		newHeight -= (newHeight / 100);

		return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	public Typeface getGE_SS_Text_Light_Typeface(AssetManager am) {
		return Typeface.createFromAsset(am, "fonts/GE_SS_Text_Light.otf");
	}

	// For Source Sans Pro-Light
	public Typeface getSourceSansPro_Light_0_Typeface(AssetManager am) {
		return Typeface
				.createFromAsset(am, "fonts/SourceSansPro-Light_0.ttf");
	}

	//
	// Function converts dp into pixel
	//
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Android uses 160 dpi as the baseline, so on a 480 dpi screen the factor is 3 and 10 dp
		// becomes 30 px; convertPixelsToDp divides by the same factor.
		return dp * (metrics.densityDpi / 160f);
	}

	//
	// Function converts pixel into dp
	//
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return px / (metrics.densityDpi / 160f);
	}
	
	
			public static  void buttonClickEffect(View view){
				    AlphaAnimation alpha = new AlphaAnimation(1.0f,0.3f );

				    // The view fades from full to 30% opacity over 10 ms, and because fillAfter is
				    // false it returns to full opacity once the animation ends.
				    alpha.setDuration(10);
				    alpha.setFillAfter(false);
				    view.startAnimation(alpha);
			}
			
			public boolean isTablet(Context context) {
			    // Masks screenLayout down to its size bits; only the large and xlarge size classes
			    // return true, so normal and small screens count as phones.
			    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			    return (xlarge || large);
			}
			
			public static String unicodeEscaped(String unicodeStr) {
				// Inverse of convertUnicode: turns each marker token back into a newline, so any
				// input that already contained the marker also comes back as a newline.
				return unicodeStr.replace("__u000a__", "\n").toString();
			}
			
			public static String convertUnicode(String unicodeStr) {
				return unicodeStr.replace("\n", "__u000a__").toString();
			}
			
			
			@SuppressLint("SimpleDateFormat") 
			public String getDate(long seconds,String format) {
				SimpleDateFormat formatter = new SimpleDateFormat(format);
			    formatter.setTimeZone(TimeZone.getDefault());

			    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			    // The argument is in seconds and Calendar expects milliseconds; the multiplication
			    // is done in long arithmetic, so it does not overflow for any realistic timestamp.
			    cal.setTimeInMillis(seconds * 1000);
			    String date = formatter.format(cal.getTime());
			    // Clearing the calendar after formatting does not affect the returned string,
			    // because format has already produced it.
			    cal.clear();
				return date;
			}
			
			public void showTwoButtonExitDailog(Activity activity,String msg) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(msg);
				// Cancelable lets the back key dismiss the dialog as well; the OK listener also
				// just cancels it, so both paths close it without further action.
				builder.setCancelable(true);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
	
}
