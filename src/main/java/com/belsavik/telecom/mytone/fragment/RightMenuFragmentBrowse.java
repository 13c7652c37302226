/*
 * Builds the right-hand slide menu for the browse screen and routes taps on its six rows to other
 * screens. initUi resolves three activity references: the hosting BrowseActivity through
 * getActivity(), and the home and My Tone screens through their static accessors. It then styles
 * the labels by the stored language and makes this fragment the click listener of every row. Each
 * case in onClick calls menuOpenClose on BrowseActivity before navigating. Home, Settings and My
 * Tone may also finish existing screens, while Help, About and Share leave the browse screen open.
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
import com.belsavik.telecom.mytone.BrowseActivity;
import com.belsavik.telecom.mytone.HelpActivity;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.MyToneActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.SettingsActivity;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

public class RightMenuFragmentBrowse extends Fragment implements View.OnClickListener{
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
	 * Captured once per inflation; a HomeActivity created later is only picked up by the null
	 * checks in onClick.
	 */
	private HomeActivity homeActivity;
	private BrowseActivity browseActivity;
	/**
	 * Set only in initUi and never refreshed, so it points at whichever My Tone screen existed
	 * when this menu was inflated.
	 */
	private MyToneActivity myToneActivity;
	private Context context;

	String language;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// Same layout as the other right menus; attachToRoot is false because the fragment manager
		// attaches the returned view.
		view = inflater.inflate(R.layout.rightmenu, container, false);
		initUi(view);
		return view;
	}

	/**
	 * browseActivity is the hosting screen; the other two activity references come from static
	 * accessors at inflation time. Context and language come from BrowseActivity. homeActivity and
	 * myToneActivity can be null when those screens are not alive, and the cases that use them
	 * check them first. Language values other than "1" or "2" leave the typefaces unchanged.
	 */
	private void initUi(View view) {
		homeActivity = HomeActivity.getHomeActivity();
		// The cast requires this fragment to be attached to a BrowseActivity; any other host
		// throws ClassCastException here.
		browseActivity = (BrowseActivity) getActivity();
		myToneActivity = MyToneActivity.getMyToneActivity();
		context = browseActivity;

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

		// Clicks are handled on whole rows, and each row reaches onClick with its own id.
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
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			// Every case calls menuOpenClose on the browse screen before it starts or finishes any
			// other screen.
			browseActivity.menuOpenClose();

			// This moves the existing HomeActivity to page 0 and finishes BrowseActivity. Only when
			// no home screen is left beneath does it start a new one.
			if(homeActivity == null || homeActivity.isFinishing()){
				startActivity(new Intent(browseActivity, HomeActivity.class));
			}else {
				homeActivity.pager.setCurrentItem(0);
			}
			browseActivity.finish();
			break;

		// My Tone uses only the browse and My Tone references; homeActivity plays no part in this
		// case.
		case R.id.myToneRightMenuTr:
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			browseActivity.menuOpenClose();
			startActivity(new Intent(browseActivity, MyToneActivity.class));
			// Example: with Home, My Tone and Browse open in that order, a tap starts a new My
			// Tone on top and finishes the older one, leaving Home, Browse, new My Tone. If no My
			// Tone screen existed at inflation, nothing is finished.
			if(myToneActivity != null){
				myToneActivity.finish();
			}
			break;

		case R.id.settingsTableRow:			
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			// The language is copied into AppController.LANGUAGE before Settings opens. Afterwards
			// HomeActivity, if there is one, and BrowseActivity are finished.
			AppController.LANGUAGE = SharedPreferencesHelper.getLanguage(browseActivity);
			browseActivity.menuOpenClose();
			startActivity(new Intent(browseActivity, SettingsActivity.class));
			if(homeActivity != null){
				homeActivity.finish();
			}
			// With both the home screen and this one finished, leaving Settings does not return to
			// either of them.
			browseActivity.finish();
			break;

		case R.id.helpRightMenuTr:
			if(homeActivity == null){
				homeActivity = HomeActivity.getHomeActivity();
			}
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			browseActivity.menuOpenClose();
			// Help and About start on top of the browse screen without finishing it, so Back
			// returns here.
			startActivity(new Intent(browseActivity, HelpActivity.class));
			break;

		case R.id.aboutRightMenuTr:
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			browseActivity.menuOpenClose();
			startActivity(new Intent(browseActivity, AboutActivity.class));
			break;
			
		case R.id.shareRightMenuTr:
			if(browseActivity == null){
				browseActivity = BrowseActivity.getBrowseActivity();
			}
			browseActivity.menuOpenClose();
			// Share body is the localized share_app text, a newline and the app's web address,
			// sent as plain text through an ACTION_SEND chooser titled with the share string.
			String shareBody = getResources().getString(R.string.share_app)+"\n http://www.tuneshare.example/app.html";
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.share)));
            break;
		}
	}
}
