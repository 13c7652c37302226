/*
 * Builds the right-hand slide menu shown over the home screen and turns taps on its six rows into
 * navigation. onCreateView inflates the shared menu layout and hands it to initUi. initUi looks up
 * the HomeActivity through its static accessor, picks a typeface set from the stored language and
 * registers the fragment as the click listener on each row. onClick then routes by row id: every
 * case first calls menuOpenClose on HomeActivity, then switches the pager, opens another screen or
 * offers a share chooser. The Settings route also copies the language into AppController and
 * finishes HomeActivity.
 */
package com.belsavik.telecom.mytone.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsavik.telecom.mytone.AboutActivity;
import com.belsavik.telecom.mytone.HelpActivity;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.MyToneActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.SettingsActivity;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

public class RightMenuFragment extends Fragment implements View.OnClickListener{
	private Intent mIntent;
	private TextView homeRightMenu;
	private TextView myToneRightMenu;
	private TextView settingsRightMenu;
	private TextView helpRightMenu;
	private TextView aboutRightMenu;
	private TextView shareRightMenu;

	private TableRow homeRightMenuTr;
	private TableRow settingsTableRow;
	private TableRow myToneRightMenuTr;
	private TableRow helpRightMenuTr;
	private TableRow aboutRightMenuTr;
	private TableRow shareRightMenuTr;
	/**
	 * Host reference taken from HomeActivity's static accessor rather than getActivity(); onClick
	 * reads the accessor again whenever this is null.
	 */
	private HomeActivity homeActivity;
	private Context context;
	/**
	 * Stored language code, read once per view inflation, so a change made while this view exists
	 * does not restyle it.
	 */
	String language;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// attachToRoot is false so the inflated menu is returned unattached; the fragment manager
		// adds it to container itself.
		view = inflater.inflate(R.layout.rightmenu, container, false);
		initUi(view);
		return view;
	}
	private void initUi(View view) {
		homeActivity = HomeActivity.getHomeActivity();
		context = homeActivity;
		// Values other than "1" and "2" match neither branch below, so the labels keep the
		// typeface from the layout.
		language = SharedPreferencesHelper.getLanguage(context);
		homeRightMenu = (TextView)view.findViewById(R.id.homeRightMenu);
		myToneRightMenu = (TextView)view.findViewById(R.id.myToneRightMenu);
		settingsRightMenu = (TextView)view.findViewById(R.id.settingsRightMenu);
		helpRightMenu = (TextView)view.findViewById(R.id.helpRightMenu);
		aboutRightMenu = (TextView)view.findViewById(R.id.aboutRightMenu);
		shareRightMenu = (TextView)view.findViewById(R.id.shareRightMenu);

		// language "1" uses the default typeface, "2" the Arabic one
		if(language.equalsIgnoreCase("1")){
			Tools.setTypeface(1, context, shareRightMenu);
			Tools.setTypeface(1, context, aboutRightMenu);
			Tools.setTypeface(1, context, helpRightMenu);
			Tools.setTypeface(1, context, settingsRightMenu);
			Tools.setTypeface(1, context, myToneRightMenu);
			Tools.setTypeface(1, context, homeRightMenu);
		}else if(language.equalsIgnoreCase("2")){
			Tools.setTypefaceArabic(1, context, shareRightMenu);
			Tools.setTypefaceArabic(1, context, aboutRightMenu);
			Tools.setTypefaceArabic(1, context, helpRightMenu);
			Tools.setTypefaceArabic(1, context, settingsRightMenu);
			Tools.setTypefaceArabic(1, context, myToneRightMenu);
			Tools.setTypefaceArabic(1, context, homeRightMenu);
		}

		// Listeners go on the table rows, not the labels, so a tap anywhere in a row counts, and
		// all six rows share this fragment as their handler.
		settingsTableRow = (TableRow)view.findViewById(R.id.settingsTableRow);
		settingsTableRow.setOnClickListener(this);

		myToneRightMenuTr = (TableRow)view.findViewById(R.id.myToneRightMenuTr);
		myToneRightMenuTr.setOnClickListener(this);

		homeRightMenuTr = (TableRow)view.findViewById(R.id.homeRightMenuTr);
		homeRightMenuTr.setOnClickListener(this);

		aboutRightMenuTr = (TableRow)view.findViewById(R.id.aboutRightMenuTr);
		aboutRightMenuTr.setOnClickListener(this);

		helpRightMenuTr = (TableRow)view.findViewById(R.id.helpRightMenuTr);
		helpRightMenuTr.setOnClickListener(this);
		
		shareRightMenuTr = (TableRow)view.findViewById(R.id.shareRightMenuTr);
		shareRightMenuTr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here match no case and do nothing.
		switch (v.getId()) {
		case R.id.homeRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.menuOpenClose();
			// Home stays inside HomeActivity: no new screen is started, and only the pager returns
			// to its first page.
			homeActivity.pager.setCurrentItem(0);
			break;

		case R.id.myToneRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.menuOpenClose();
			startActivity(new Intent(homeActivity, MyToneActivity.class));
			break;

		case R.id.settingsTableRow:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			// The preference is copied into the static AppController.LANGUAGE before Settings
			// starts, so that field holds the stored value at the moment Settings opens.
			AppController.LANGUAGE = SharedPreferencesHelper.getLanguage(homeActivity);
			homeActivity.menuOpenClose();
			startActivity(new Intent(homeActivity, SettingsActivity.class));
			// Finishing HomeActivity after starting Settings removes it from the back stack, so
			// leaving Settings does not return to this home screen.
			homeActivity.finish();
			break;

		case R.id.helpRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.menuOpenClose();
			startActivity(new Intent(homeActivity, HelpActivity.class));
			break;

		case R.id.aboutRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.menuOpenClose();
			startActivity(new Intent(homeActivity, AboutActivity.class));
			break;
		case R.id.shareRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.menuOpenClose();
			// Share text is the localized share_app string, a newline, then the app's web address.
			String shareBody = getResources().getString(R.string.share_app)+"\n http://www.tuneshare.example/app.html";
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// The chooser, titled with the share string, lets the user pick a target app for each
			// share.
			startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.share)));
			break;
		}
		
	}
}
