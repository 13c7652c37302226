/*
 * Shows a static about screen. onCreate loads the layout, keeps the screen on, installs a crash
 * handler and reads the saved language, then initUi binds the text views, styles them and makes
 * this activity the click listener for three of them. Clicks on the email, website and privacy
 * policy views each start an implicit intent. Back closes the screen without an animation.
 */
package com.belsavik.telecom.mytone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlog.ExceptionHandler;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView aboutTitle, appNameTv,aboutVersionTitle, aboutVersion,
			aboutEmailTitle, aboutEmail, aboutPowerBy, aboutWebAddress,textPrivacyPolicy;
	/**
	 * Set in onCreate before initUi runs, because initUi reads it: "1" and "2" pick the font
	 * family, and any other value leaves the fonts from the layout.
	 */
	String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_fragment);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		// The handler is set on Thread statically, so it becomes the default for every thread that
		// has no handler of its own, not just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		language=SharedPreferencesHelper.getLanguage(context);
		initUi();
	}

	private void initUi() {
		aboutTitle=(TextView)findViewById(R.id.aboutTitle);
		Tools.textColorGradient(Color.WHITE,Color.YELLOW,aboutTitle);
		appNameTv=(TextView)findViewById(R.id.appNameTv);
		aboutVersionTitle=(TextView)findViewById(R.id.aboutVersionTitle);
		aboutVersion=(TextView)findViewById(R.id.aboutVersion);
		aboutEmailTitle=(TextView)findViewById(R.id.aboutEmailTitle);
		aboutEmail=(TextView)findViewById(R.id.aboutEmail);
		aboutEmail.setOnClickListener(this);
		aboutPowerBy=(TextView)findViewById(R.id.aboutPowerBy);
		aboutWebAddress=(TextView)findViewById(R.id.aboutWebAddress);
		aboutWebAddress.setOnClickListener(this);
		textPrivacyPolicy=(TextView)findViewById(R.id.textPrivacyPolicy);
		textPrivacyPolicy.setOnClickListener(this);
		// ORing in UNDERLINE_TEXT_FLAG adds an underline to the two link-like views and keeps any
		// paint flags the layout already set.
		aboutEmail.setPaintFlags(aboutEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		aboutWebAddress.setPaintFlags(aboutWebAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// 1 = bold, 0 = regular
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(1, context, aboutTitle);
			Tools.setTypeface(0, context, appNameTv);
			Tools.setTypeface(0, context, aboutVersionTitle);
			Tools.setTypeface(0, context, aboutVersion);
			Tools.setTypeface(0, context, aboutEmailTitle);
			Tools.setTypeface(0, context, aboutEmail);
			Tools.setTypeface(0, context, aboutPowerBy);
			Tools.setTypeface(0, context, aboutWebAddress);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(1, context, aboutTitle);
			Tools.setTypefaceArabic(0, context, appNameTv);
			Tools.setTypefaceArabic(0, context, aboutVersionTitle);
			Tools.setTypefaceArabic(0, context, aboutVersion);
			Tools.setTypefaceArabic(0, context, aboutEmailTitle);
			Tools.setTypefaceArabic(0, context, aboutEmail);
			Tools.setTypefaceArabic(0, context, aboutPowerBy);
			Tools.setTypefaceArabic(0, context, aboutWebAddress);
		}
	}

	/**
	 * The public void (View) signature is the form that onClick layout attributes call. Passing 0,
	 * 0 to overridePendingTransition after finish turns off the closing animation.
	 */
	public void Back(View view) {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the three views registered in initUi send clicks here. setPressed(true) gives
		// visual feedback before the intent starts.
		switch (v.getId()) {
		case R.id.aboutEmail:
			aboutEmail.setPressed(true);
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
			Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:info@company.example"));
			startActivity(Intent.createChooser(email, "Send Email"));
			
			break;
		case R.id.aboutWebAddress:
			aboutWebAddress.setPressed(true);
			Intent linkIntent = new Intent(Intent.ACTION_VIEW);
			linkIntent.setData(Uri.parse("http://www.company.example/"));
			startActivity(linkIntent);
			break;
		case R.id.textPrivacyPolicy:
			textPrivacyPolicy.setPressed(true);
			Intent linkIntent1 = new Intent(Intent.ACTION_VIEW);
			linkIntent1.setData(Uri.parse("http://app.example/privacypolicy.html"));
			startActivity(linkIntent1);
			break;

		default:
			break;
		}
		
	}
}
