/*
 * Builds the right-hand slide menu for the notification details screen and turns taps on its six
 * rows into navigation. initUi takes NotificationDetailsActivity from its static accessor as both
 * host reference and context, styles the labels by the stored language and registers this fragment
 * on every row. onClick fetches the host again if the reference is null, calls its menuOpenClose,
 * and then opens the chosen screen or a share chooser. Home, My Tone and Settings finish the
 * notification screen after starting their target; Help, About and Share leave it open.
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
import com.belsavik.telecom.mytone.NotificationDetailsActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.SettingsActivity;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

/**
 * Right-hand menu hosted by NotificationDetailsActivity, which is reached through its
 * getNotificationDetailsActivity accessor.
 */
public class RightMenuFragmentNotification extends Fragment implements View.OnClickListener{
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
	 * The only activity this menu drives; it comes from the static accessor rather than
	 * getActivity(), so it is whichever instance that accessor returns.
	 */
	private NotificationDetailsActivity notificationDetailsActivity;
	private Context context;

	String language;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		view = inflater.inflate(R.layout.rightmenu, container, false);
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
		context = notificationDetailsActivity;

		// Language values other than "1" or "2" skip both branches below and leave the layout's
		// typeface in place.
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

		// Listeners sit on the whole rows, so a tap anywhere in a row reaches onClick with that
		// row's id.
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

			// Same lazy lookup as in every case: the accessor is consulted again only when the
			// stored reference is null.
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			notificationDetailsActivity.menuOpenClose();
			// Home never looks for an existing home screen here: it starts a new HomeActivity each
			// time, then finishes this one.
			startActivity(new Intent(notificationDetailsActivity, HomeActivity.class));

			notificationDetailsActivity.finish();
			break;

		case R.id.myToneRightMenuTr:
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			notificationDetailsActivity.menuOpenClose();
			startActivity(new Intent(notificationDetailsActivity, MyToneActivity.class));
			// Finishing after the start means Back from My Tone skips the notification screen.
			notificationDetailsActivity.finish();
			break;

		case R.id.settingsTableRow:			
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			// Language is copied into AppController.LANGUAGE before Settings starts, as the other
			// right menus do.
			AppController.LANGUAGE = SharedPreferencesHelper.getLanguage(notificationDetailsActivity);
			notificationDetailsActivity.menuOpenClose();
			startActivity(new Intent(notificationDetailsActivity, SettingsActivity.class));
			// Settings replaces the notification screen instead of stacking on top of it.
			notificationDetailsActivity.finish();
			break;

		case R.id.helpRightMenuTr:
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			notificationDetailsActivity.menuOpenClose();
			// Help and About open on top without finishing, so Back returns to the notification
			// details.
			startActivity(new Intent(notificationDetailsActivity, HelpActivity.class));
			break;

		case R.id.aboutRightMenuTr:
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			notificationDetailsActivity.menuOpenClose();
			startActivity(new Intent(notificationDetailsActivity, AboutActivity.class));
			break;

		case R.id.shareRightMenuTr:
			if(notificationDetailsActivity == null){
				notificationDetailsActivity = NotificationDetailsActivity.getNotificationDetailsActivity();
			}
			notificationDetailsActivity.menuOpenClose();
			// Share body is the localized share_app text, a newline and the app's web address.
			String shareBody = getResources().getString(R.string.share_app)+"\n http://www.tuneshare.example/app.html";
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// Plain-text ACTION_SEND goes through a chooser titled with the share string, so the
			// user picks the target app.
			startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.share)));
			break;
		}
	}
}
