/*
 * Shows a paged list of the latest tones from the server and a player panel for one selected tone,
 * with streaming play/stop, favourite, rating, buy, set-default, dedicate and share actions. Each
 * request is sent through callVolley with a tag string, and onVolleyResponse branches on that same
 * tag to update either the list or the player. List rows are read from LatestToneHolder's tone
 * list, and paging moves forward by the number of rows each page returns. Picking a row requests
 * that tone's details, which rebuild myTone, and most player actions read myTone, so they need a
 * details reply to have arrived first. Playback uses one MediaPlayer at a time, which stop()
 * releases on pause, on destroy and when the fragment's menu is hidden.
 */
package com.belsavik.telecom.mytone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.commonclasses.BaseFragment;
import com.belsavik.telecom.mytone.BrowseActivity;
import com.belsavik.telecom.mytone.DedicatedNoActivity;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.LatestToneHolder;
import com.belsavik.telecom.mytone.model.MyTone;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.intf.UpdateableFragment;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.AppController;
import com.welleza.utils.CircularImageView;
import com.welleza.utils.CustomLoaderDialog;
import com.welleza.utils.RoundTransform;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the player controls and as the callback for every request it
 * sends, so the whole flow runs through onClick and onVolleyResponse.
 */
public class LatestToneFragment extends BaseFragment implements UpdateableFragment,VolleyResposeIntf,View.OnClickListener{

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_TITLE = "title";
	private static final String SERVER_URL = AppConstants.BASE_URL;
	/**
	 * Sent as the securityCode field with every request built in this fragment.
	 */
	private static final String SECURITY_CODE = "YOUR_SECURITY_CODE";
	/**
	 * Set in onCreateView, so getLatestToneFragment returns null until a view has been created and
	 * afterwards returns the instance that most recently created one.
	 */
	public static LatestToneFragment latestToneFragment;

	private Context context;
	private int position;
	private String title;
	private View view;
	/**
	 * Taken from HomeActivity.getHomeActivity() in onCreate, and fetched again before use wherever
	 * it is found to be null.
	 */
	private static HomeActivity homeActivity;
	//ui
	private LinearLayout playerLi;
	private TextView categoryTvPlayer,defaultTvPlayer,favouriteTvPlayer,rateTvPlayer;
	private ImageView favoriteIvPlayer,deafultIvPlayer;
	private TableRow favoriteTrPlayer,defaultTrPlayer;
	private RatingBar changeRatingPlayer;
	private ImageView sharePlayer ;
	private CircularImageView performerCiPlayer ;
	private TextView 	performerTvPlayer;
	private RatingBar 	ratingBarPlayer;
	private TextView 	downloadTvPlayer;
	private TextView 	priceTvPlayer;
	private ImageView 	playStopIvPlayer;
	private TextView 	toneNameTvPlayer;
	private TextView 	startTimeTvPlayer;
	private SeekBar 	seekBarPlayer;
	private TextView 	endTimeTvPlayer;
	private TableRow 	buyTrPlayer;
	private TextView	buyTvPlayer;
	private TableRow 	setDefaultTrPlayer;
	private TextView 	setDefaultTvPlayer;
	private TableRow 	dedicatedTrPlayer;
	private TextView 	dedicatedTvPlayer;

	/**
	 * The list of tones, which calls back through its load-more listener when it is scrolled to
	 * the end.
	 */
	private LoadMoreListView toneItemListView;
	private ToneAdapter adapter;

	/**
	 * offset is how many list rows have been received so far; it is sent with each latesttone
	 * request and increased in setAllTone. itemPosition records the last tapped row.
	 */
	private int offset = 0,itemPosition = 0;
	/**
	 * The tone shown in the player; null until the first successful tonedetails reply, then
	 * replaced by each later one.
	 */
	private MyTone myTone;
	/**
	 * userId is read in getAllLatestTone and reused by every other request. defaultSMSms holds the
	 * set-default reply message until the SMS screen returns with request code 222.
	 */
	private String  userId,defaultSMSms = "";
	/**
	 * Set by a row tap so that the next tonedetails reply also starts playback; the automatic
	 * details request for the first row leaves it false, so that tone is only loaded.
	 */
	private boolean isItemClicked = false;
	
	/**
	 * "1" selects the Latin typeface and English names, "2" the Arabic ones; any other value
	 * leaves default fonts and empty text in the language branches.
	 */
	String language = "";
	// A spinning circle waiting for loading
	private CustomLoaderDialog loaderDialog = null;
	/**
	 * Message code that mHandlerDialog handles by hiding the loader.
	 */
	private final int          CANCEL_DIALOG = 1;
	private Handler            mHandlerDialog;

	public LatestToneFragment() {
	}

	/**
	 * onCreate calls getArguments() without a null check, so a fragment created without these
	 * arguments fails there.
	 */
	public static LatestToneFragment newInstance(int position, String title) {
		LatestToneFragment fragment = new LatestToneFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = HomeActivity.getHomeActivity();
		// The position and title are stored, but nothing shown here reads them.
		position = getArguments().getInt(ARG_POSITION);
		title = getArguments().getString(ARG_TITLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.browse_fragment, container, false);		
		// context and language have to be set before IintUI, which uses both for typefaces and for
		// the first request.
		context = getActivity();
		latestToneFragment = this;
		language = SharedPreferencesHelper.getLanguage(context);
		IintUI(view);
		return view;
	}
	public static LatestToneFragment getLatestToneFragment() {
		return latestToneFragment;
	}

	/**
	 * Stops playback whenever the fragment is marked as not visible, so a tone does not keep
	 * playing on a page the user has left.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (!visible) {
			stop();
		}
	}
	/**
	 * Binds the player views, applies the typeface for the current language and then loads the
	 * first page. Only sharePlayer gets its click listener here; the other player controls get
	 * theirs in setDataToPlayer, so they do nothing until tone details have arrived.
	 */
	private void IintUI(View view) {

		playerLi = (LinearLayout)view.findViewById(R.id.playerLi);
		defaultTvPlayer = (TextView)view.findViewById(R.id.defaultTvPlayer);
		favouriteTvPlayer = (TextView)view.findViewById(R.id.favouriteTvPlayer);
		rateTvPlayer = (TextView)view.findViewById(R.id.rateTvPlayer);
		
		favoriteIvPlayer = (ImageView)view.findViewById(R.id.favoriteIvPlayer);
		favoriteTrPlayer = (TableRow)view.findViewById(R.id.favoriteTrPlayer);
		
		deafultIvPlayer = (ImageView)view.findViewById(R.id.deafultIvPlayer);
		defaultTrPlayer = (TableRow)view.findViewById(R.id.defaultTrPlayer);
		
		changeRatingPlayer = (RatingBar)view.findViewById(R.id.changeRatingPlayer);
		
		sharePlayer = (ImageView) view.findViewById(R.id.sharePlayer);
		sharePlayer.setOnClickListener(this);
		performerCiPlayer = (CircularImageView) view.findViewById(R.id.performerCiPlayer);
		performerTvPlayer = (TextView) view.findViewById(R.id.performerTvPlayer);
		performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		categoryTvPlayer = (TextView) view.findViewById(R.id.categoryTvPlayer);
		categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		ratingBarPlayer = (RatingBar) view.findViewById(R.id.ratingBarPlayer);
		downloadTvPlayer = (TextView) view.findViewById(R.id.downloadTvPlayer);
		priceTvPlayer = (TextView) view.findViewById(R.id.priceTvPlayer);

		playStopIvPlayer = (ImageView)view.findViewById(R.id.playStopIvPlayer);
		toneNameTvPlayer = (TextView)view.findViewById(R.id.toneNameTvPlayer);
		startTimeTvPlayer = (TextView)view.findViewById(R.id.startTimeTvPlayer);
		seekBarPlayer = (SeekBar)view.findViewById(R.id.seekBarPlayer);
		endTimeTvPlayer = (TextView)view.findViewById(R.id.endTimeTvPlayer);
		buyTrPlayer = (TableRow)view.findViewById(R.id.buyTrPlayer);
		buyTvPlayer = (TextView)view.findViewById(R.id.buyTvPlayer);
		setDefaultTrPlayer = (TableRow)view.findViewById(R.id.setDefaultTrPlayer);
		setDefaultTvPlayer = (TextView)view.findViewById(R.id.setDefaultTvPlayer);
		dedicatedTrPlayer = (TableRow)view.findViewById(R.id.dedicatedTrPlayer);
		dedicatedTvPlayer = (TextView)view.findViewById(R.id.dedicatedTvPlayer);
		
		if(language.equalsIgnoreCase("1"))
		{	
			Tools.setTypeface(0, context, dedicatedTvPlayer);
			Tools.setTypeface(0, context, setDefaultTvPlayer);
			Tools.setTypeface(0, context, buyTvPlayer);
			Tools.setTypeface(0, context, endTimeTvPlayer);
			Tools.setTypeface(0, context, startTimeTvPlayer);
			Tools.setTypeface(0, context, toneNameTvPlayer);
			Tools.setTypeface(0, context, priceTvPlayer);
			Tools.setTypeface(0, context, downloadTvPlayer);
			Tools.setTypeface(0, context, categoryTvPlayer);
			Tools.setTypeface(0, context, performerTvPlayer);
			Tools.setTypeface(0, context, defaultTvPlayer);
			Tools.setTypeface(0, context, favouriteTvPlayer);
			Tools.setTypeface(0, context, rateTvPlayer);
		}
		else if(language.equalsIgnoreCase("2"))
		{
			Tools.setTypefaceArabic(0, context, dedicatedTvPlayer);
			Tools.setTypefaceArabic(0, context, setDefaultTvPlayer);
			Tools.setTypefaceArabic(0, context, buyTvPlayer);
			Tools.setTypefaceArabic(0, context, endTimeTvPlayer);
			Tools.setTypefaceArabic(0, context, startTimeTvPlayer);
			Tools.setTypefaceArabic(0, context, toneNameTvPlayer);
			Tools.setTypefaceArabic(0, context, priceTvPlayer);
			Tools.setTypefaceArabic(0, context, downloadTvPlayer);
			Tools.setTypefaceArabic(0, context, categoryTvPlayer);
			Tools.setTypefaceArabic(0, context, performerTvPlayer);
			Tools.setTypefaceArabic(0, context, defaultTvPlayer);
			Tools.setTypefaceArabic(0, context, favouriteTvPlayer);
			Tools.setTypefaceArabic(0, context, rateTvPlayer);
		}
		
		toneItemListView = (LoadMoreListView)view.findViewById(R.id.toneItemListView);		
		// Clearing the shared list and resetting offset together makes the request below ask for
		// row 0 onward and lets setAllTone treat the reply as the first page.
		LatestToneHolder.removeToneList();
		offset = 0;
		getAllLatestTone();
	}
	/**
	 * Requests the page of latest tones that starts at offset. This also refreshes userId, which
	 * the other request methods read from the field.
	 */
	public void getAllLatestTone() {
		userId = SharedPreferencesHelper.getUserID(context);
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		// Sent as a decimal string; for example, after two pages of 20 rows, offset is 20 + 20 =
		// 40 and the field is "40".
		mMap.put("offset", ""+offset);
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "latesttone", SERVER_URL+"latesttone", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	
	/**
	 * Asks the server to change the favourite state of myTone; the reply's "result" field decides
	 * the icon. It reads myTone without a check, and its only caller is the favourite row, whose
	 * listener is added only after myTone has been set.
	 */
	public void setTonefavourite() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		mMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "tonefavorite", SERVER_URL+"tonefavorite", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	/**
	 * Asks the server to make myTone the default tone. onClick calls it only when myTone is
	 * purchased, and a successful reply goes on to open the messaging app.
	 */
	public void setToneDefault() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		mMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "tonesetdefault", SERVER_URL+"tonesetdefault", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	/**
	 * Sends the user's rating as a float string, so 3.5 stars become "3.5". It is triggered only
	 * by user changes to changeRatingPlayer.
	 */
	public void setToneRating() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		mMap.put("rating", ""+changeRatingPlayer.getRating());
		mMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "addtonerating", SERVER_URL+"addtonerating", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	/**
	 * Called from onActivityResult after the buy SMS screen returns; either success code in the
	 * reply marks myTone as purchased.
	 */
	public void buyTone() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		mMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "tonebuy", SERVER_URL+"tonebuy", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	/**
	 * Takes the id as a parameter rather than reading myTone, because myTone is what the reply
	 * will replace.
	 */
	public void getToneDetails(String categoryToneMapID) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("userID", userId);
		mMap.put("categoryToneMapID", categoryToneMapID);
		mMap.put("securityCode", SECURITY_CODE);
		
		callVolley(context, "POST", "tonedetails", SERVER_URL+"tonedetails", mMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);	   		 
	}
	/**
	 * A null result is ignored. Any exception thrown while parsing or updating views, such as a
	 * missing JSON key, is caught and dropped, which leaves the UI in whatever state it had
	 * reached.
	 */
	@Override
	public void onVolleyResponse(int serviceCode, String result, String myUrl) {
		try{
			if (result != null) {

				JSONObject jsonRootObject = new JSONObject(result);
				if (homeActivity == null) {
					homeActivity = HomeActivity.getHomeActivity();
				}
				if (myUrl.equals("latesttone")) {
					String 						msgString;
					// "0" means the server sent no further rows; the adapter is rebuilt over the
					// unchanged list and the scroll position is put back.
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
						adapter = new ToneAdapter();
						toneItemListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						toneItemListView.setSelection(lastVisiblePosition);
					}else if(jsonRootObject.getString("success").equals("1")){
						Log.w("MY_TONE", jsonRootObject.toString());
						playerLi.setVisibility(View.VISIBLE);
						setAllTone(jsonRootObject);
					}
					// Tells the list that the load it asked for has finished, whichever branch
					// ran, so that it can ask for the next page.
					toneItemListView.onLoadMoreComplete();
				}else if (myUrl.equals("tonefavorite")) {
					String 						msgString;
					
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, msgString , 3000);
					}else if(jsonRootObject.getString("success").equals("1")){
						msgString = jsonRootObject.getString("msg");
						String toneResult = jsonRootObject.getString("result");
						// "1" from the server means the tone is now a favourite; any other value
						// shows the inactive icon.
						if (toneResult.equals("1")) {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
						}else {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
						}
						Tools.showToast(homeActivity, context, msgString , 3000);
					}
				}else if (myUrl.equals("addtonerating")) {
					String 						msgString;
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, msgString , 3000);
					}else if(jsonRootObject.getString("success").equals("1")){
						msgString = jsonRootObject.getString("msg");
						String toneRating = jsonRootObject.getString("toneRating");
						// The new average rating comes back as text; a non-numeric value throws
						// here, the outer catch drops it, and the toast and list update are
						// skipped.
						ratingBarPlayer.setRating(Float.parseFloat(toneRating));
						Tools.showToast(homeActivity, context, msgString , 3000);
						// Copies the new average into the matching list row so that the row shows
						// the same rating as the player.
						changeRatingInList(toneRating);
					}
				}else if (myUrl.equals("tonesetdefault")) {
					String 						msgString;
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, msgString , 3000);
					}else if(jsonRootObject.getString("success").equals("1")){
						msgString = jsonRootObject.getString("msg");
						deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
						Tools.showToast(homeActivity, context, msgString , 3000);
						// Both templates come from preferences. The tone code is put in place of
						// the %RBCODE% and %MSISDN% markers, and the messaging app is opened
						// addressed to the short code.
						String DEFAULT_CODE 	  = SharedPreferencesHelper.getDefaultCode(homeActivity);
						String DEFAULT_SHORT_CODE = SharedPreferencesHelper.getDefaultCodeShortCode(homeActivity);
						DEFAULT_CODE = DEFAULT_CODE.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
						// Kept here because the toast is shown only after the messaging screen
						// returns with request code 222.
						defaultSMSms = msgString;
						sendSmsDefaultSim(DEFAULT_SHORT_CODE,DEFAULT_CODE);
					}
				}else if (myUrl.equals("tonebuy")) {
					String 						msgString;
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, getResources().getString(R.string.buyToneSuccess) , 3000);
						myTone.setPurchase("1");
					}else if(jsonRootObject.getString("success").equals("1")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, msgString , 3000);
						myTone.setPurchase("1");
					}
				}else if (myUrl.equals("tonedetails")) {
					String 						msgString;
					if(jsonRootObject.getString("success").equals("0")){
						msgString = jsonRootObject.getString("msg");
						Tools.showToast(homeActivity, context, msgString , 3000);
					}else if(jsonRootObject.getString("success").equals("1")){
						// The player is refilled on every successful reply, but playback starts
						// only when the request came from a row tap.
						setDataToPlayer(jsonRootObject);
						if (isItemClicked) {
							playSong();
							isItemClicked = false;
						}
					}
				}
			}
		}catch(Exception e) {

		}
	}

	/**
	 * Request errors are not handled in this fragment, so a failed call changes nothing on screen.
	 */
	@Override
	public void onVolleyError(int serviceCode, String result, String myUrl) {
		
	}

	/**
	 * The remaining interface callbacks have empty bodies here.
	 */
	@Override
	public void update() {
		
	}

	@Override
	public void updateFragment(String id, String headerName) {
		
	}

	@Override
	public void onVolleyErrorFcm(int serviceCode, String result, String myUrl) {
		 
	}	
	@Override
	public void onVolleyResponseFcm(int serviceCode, String result, String myUrl) {
		
	}
	
	/**
	 * Shows a loading dialog that hides itself after 20000 ms through a delayed CANCEL_DIALOG
	 * message; a dialog that is already showing is hidden first so that only the new one stays up.
	 */
	private void customDialog() {
		if (loaderDialog != null && loaderDialog.isShowing()) {
			loaderDialog.hide();
		}
		loaderDialog = new CustomLoaderDialog(context);
		// The handler is bound to the thread that calls customDialog, and the delayed hide runs on
		// that thread.
		mHandlerDialog = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == CANCEL_DIALOG) {
					loaderDialog.hide();
				}
				return false;
			}
		});
		loaderDialog.show(false);
		/* Send message to cancel dialog after 20 seconds */
		mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG, 20000);
	}
	/**
	 * Asks the user to confirm buying by SMS. Confirming fills the buy template with the tone code
	 * and opens the messaging app with request code 111; cancelling only closes the dialog.
	 */
	private void toneBuySms() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.sms_information));
		builder.setPositiveButton(getActivity().getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				String BUY_TONE_CODE 	  = SharedPreferencesHelper.getBuyToneCode(context);
				String BUY_TONE_SHORTCODE = SharedPreferencesHelper.getBuyToneShortCode(context);
				BUY_TONE_CODE = BUY_TONE_CODE.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
				String smsBody = myTone.getToneCode();
				sendSMS(BUY_TONE_SHORTCODE,BUY_TONE_CODE);
			}
		});
		builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Opens the messaging app addressed to phNo with msg filled in as the body; the user sends it
	 * from there. Request code 111 makes onActivityResult call buyTone.
	 */
	private void sendSMS(String phNo,String msg) {
		Uri uri = Uri.parse("smsto:" + phNo);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", msg);
		startActivityForResult(intent, 111);
	}
	/**
	 * Opens a message screen for phNo with msg as the body, under request code 222 so that
	 * onActivityResult shows the stored set-default message.
	 */
	private void sendSmsDefaultSim(String phNo,String msg) {
		Uri uri = Uri.parse("tel:" + phNo);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		
		intent.putExtra("address", phNo);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		
		startActivityForResult(intent, 222);
	}
	/**
	 * resultCode is not checked, so returning from the messaging app with code 111 always sends
	 * the server buy request, and code 222 always shows the stored message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			buyTone();
		}else if (requestCode == 222) {
			Tools.showToast(homeActivity, context, defaultSMSms, 3000);
		}
        
	}
	/**
	 * One handler for all player controls; branches that leave the page or start a purchase stop
	 * playback first so that audio does not carry over.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sharePlayer:
			// Share works before any tone is selected by showing a prompt instead, because
			// sharePlayer gets its listener in IintUI, before myTone exists.
			if (myTone == null) {
				Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			String toneName="" ,performerName="";
			if(language.equalsIgnoreCase("1"))
			{
				toneName = myTone.getEnglishName();
				performerName = myTone.getPerformerEnglishName();
			}
			else if(language.equalsIgnoreCase("2"))
			{
				toneName = myTone.getArabicName();
				performerName = myTone.getPerformerArabicName();
			}
			// Builds the share text from localized labels, the tone and performer names for the
			// current language, and a fixed web address.
			String shareBody = getResources().getString(R.string.share_toneName)+" "+toneName+" "+getResources().getString(R.string.share_performer)+" "+performerName+"."+"\n"+getResources().getString(R.string.share_last_text)+"\n"+"http://www.service.example/mt.html";
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
			break;
		// Opens BrowseActivity as a performer search (searchType "2"), with the performer name
		// used as both the keyword and the title. myTone is not null here because this listener is
		// added only in setDataToPlayer.
		case R.id.performerTvPlayer:
			if (isPlaying) {
				stop();
			}
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			Intent intentByPerformer = new Intent(homeActivity, BrowseActivity.class);
			String keyword = "",name = "";
			if(language.equalsIgnoreCase("1"))
			{
				keyword = myTone.getPerformerEnglishName();
				name = myTone. getPerformerEnglishName();
			}
			else if(language.equalsIgnoreCase("2"))
			{
				keyword = myTone.getPerformerArabicName();
				name = myTone. getPerformerArabicName();
			}
			intentByPerformer.putExtra("keyword", keyword);
			intentByPerformer.putExtra("searchType", "2");
			intentByPerformer.putExtra("categoryName", name);
			startActivity(intentByPerformer);
			break;
		// Opens BrowseActivity for the tone's category by id, titled with the category name in the
		// current language.
		case R.id.categoryTvPlayer:
			if (isPlaying) {
				stop();
			}
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			Intent intentByCategory = new Intent(homeActivity, BrowseActivity.class);
			intentByCategory.putExtra("categoryId", myTone.getCategoryID());

			if(language.equalsIgnoreCase("1"))
			{
				intentByCategory.putExtra("categoryName", myTone.getCategoryEnglishName());
			}
			else if(language.equalsIgnoreCase("2"))
			{
				intentByCategory.putExtra("categoryName", myTone.getCategoryArabicName());
			}
			startActivity(intentByCategory);
			break;
		case R.id.buyTrPlayer:
			if (isPlaying) {
				stop();
			}
			 toneBuySms();
			break;
		// Toggles playback: stops if playing, otherwise streams myTone.getTone().
		case R.id.playStopIvPlayer:
			if(isPlaying){
				stop();
			}else{				
				playSong();
			}
			break;
		// Set-default needs a purchased tone: purchase "1" sends the request, "0" shows a prompt,
		// and any other value does nothing.
		case R.id.setDefaultTrPlayer:
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
				setToneDefault();
			}else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_default_message),2000);
			}else if (myTone == null) {
				Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;
		// Dedicating also needs purchase "1"; it opens DedicatedNoActivity with the tone code and
		// map id.
		case R.id.dedicatedTrPlayer:
			if (isPlaying) {
				stop();
			}
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
				Intent intentDedicatedNo = new Intent(homeActivity, DedicatedNoActivity.class);
				intentDedicatedNo.putExtra("toneCode", myTone.getToneCode());
				intentDedicatedNo.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
				startActivity(intentDedicatedNo);
			}else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_dedicate_message),2000);
			}else if (myTone == null) {
				Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;
		// The favourite toggle needs no purchase; the server decides the new state.
		case R.id.favoriteTrPlayer:
				setTonefavourite();
				break;

		default:
			break;
		}
	}
	/**
	 * stop() can be called more than once, so also calling it on destroy after onPause is
	 * harmless.
	 */
	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		stop();
		super.onPause();
	}



	/**
	 * Removes list rows whose map id matches myTone's, then refreshes the adapter; it needs both
	 * myTone and adapter to be set.
	 */
	private void deletePurchasedTone() {
		for (int i = 0; i < LatestToneHolder.getAllTone().size(); i++) {
			if(LatestToneHolder.getTone(i).getCategoryToneMapID().equalsIgnoreCase(myTone.getCategoryToneMapID())){
				LatestToneHolder.getAllTone().remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Matches by map id without regard to case and refreshes the adapter for each row that
	 * matches.
	 */
	private void changeRatingInList(String rating) {
		for (int i = 0; i < LatestToneHolder.getAllTone().size(); i++) {
			Tone tone = LatestToneHolder.getTone(i);
			if(myTone.getCategoryToneMapID().equalsIgnoreCase(tone.getCategoryToneMapID())){
				tone.setRating(rating);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Appends one page of rows and rebinds the list. firstPage has to be read before offset is
	 * increased; for example, offset 0 with 15 results makes firstPage true and offset 15, so the
	 * next page is requested from 15 and is not treated as the first.
	 */
	private void setAllTone(JSONObject jsonRootObject) {
		boolean firstPage = offset == 0;
		try {
			JSONArray jsonArray = jsonRootObject.getJSONArray("results");
			LatestToneHolder latestToneHolder = new LatestToneHolder();
			// offset grows by the whole array length before parsing, so a row that throws on a
			// missing key still counts, and the rows parsed before it are kept.
			offset = offset +jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Tone item = new Tone();
				item.setId(jsonObject.getString("id"));
				item.setCategoryID(jsonObject.getString("categoryID"));
				item.setCategoryEnglishName(jsonObject.getString("categoryEnglishName"));
				item.setCategoryArabicName(jsonObject.getString("categoryArabicName"));
				item.setEnglishName(jsonObject.getString("englishName"));
				item.setArabicName(jsonObject.getString("arabicName"));
				item.setPerformerEnglishName(jsonObject.getString("performerEnglishName"));
				item.setPerformerArabicName(jsonObject.getString("performerArabicName"));
				item.setRating(jsonObject.getString("ratings"));
				item.setDownload(jsonObject.getString("downloads"));
				item.setImage(jsonObject.getString("image"));
				item.setTone(jsonObject.getString("tone"));
				item.setOrder(jsonObject.getString("dispalyOrder"));
				item.setCategoryToneMapID(jsonObject.getString("categoryToneMapID"));
				// Each parsed Tone is handed to LatestToneHolder, whose getAllTone() the adapter
				// reads.
				latestToneHolder.setTone(item);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The scroll position is saved before the new adapter is set and restored after, so the
		// list does not jump away from where the user was reading.
		int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
		adapter = new ToneAdapter();
		toneItemListView.setAdapter(adapter);
		// Set again on every page; it requests the next page using the offset as it stands when
		// the end of the list is reached.
		toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
		
			@Override
			public void onLoadMore() {
				// Load the next page of tones at the end of the list
				getAllLatestTone();
			}
		});
		adapter.notifyDataSetChanged();
		toneItemListView.setSelection(lastVisiblePosition);
		// After a non-empty first page, the first row's details fill the player; isItemClicked is
		// false, so it loads without playing.
		if (firstPage && LatestToneHolder.allTone.size() > 0) {
			getToneDetails(LatestToneHolder.allTone.get(0).getCategoryToneMapID());
		}
	}
	
	/**
	 * mHandler drives the progress ticks. player is non-null only between playSong and stop.
	 * isPlaying is set as soon as playSong starts, before the audio is prepared.
	 */
	private Handler mHandler = new Handler();
	MediaPlayer player = null;
	private boolean isPlaying = false;
	private AnimationDrawable animationDrawable;

	/**
	 * Shows the tones from LatestToneHolder.getAllTone(), captured once in the constructor; this
	 * is why callers build a new adapter after the list changes.
	 */
	public class ToneAdapter extends BaseAdapter {
		private Vector<Tone> toneItems;
		/**
		 * Holds the holder of whichever row was bound last; getView sets it again on every call.
		 */
		private ViewHolder holder;

		public ToneAdapter() {
			toneItems =  LatestToneHolder.getAllTone();
		}

		@Override
		public int getCount() {
			return toneItems.size();
		}

		@Override
		public Object getItem(int position) {
			return toneItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its tagged ViewHolder when one is offered, otherwise inflates a
		 * row and tags it. Tapping the row or its image both stop playback, request that tone's
		 * details and mark the tap so that the reply starts playing.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.tab_list_item, parent, false);
				holder = new ViewHolder();
				holder.imgPerformerToneListItem = (CircularImageView) rowView.findViewById(R.id.imgPerformerToneListItem);
				holder.toneName = (TextView) rowView.findViewById(R.id.toneName);
				holder.tonePerformer = (TextView) rowView.findViewById(R.id.tonePerformer);
				holder.toneCategory = (TextView) rowView.findViewById(R.id.toneCategory);
				holder.toneRatingBar = (RatingBar) rowView.findViewById(R.id.toneRatingBar);
				holder.toneDownloads = (TextView) rowView.findViewById(R.id.toneDownloads);
				holder.toneItemLi = (LinearLayout) rowView.findViewById(R.id.toneItemLi);

				
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			// Picasso loads the performer image rounded by RoundTransform and shows default_image
			// while loading and on error.
			Picasso.with(homeActivity).load(toneItems.get(position).getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform()).into(holder.imgPerformerToneListItem);
			if(language.equalsIgnoreCase("1"))
			{
				holder.toneName.setText(toneItems.get(position).getEnglishName());
				holder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
				holder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());
			}
			else if(language.equalsIgnoreCase("2"))
			{
				holder.toneName.setText(toneItems.get(position).getArabicName());
				holder.tonePerformer.setText(toneItems.get(position).getPerformerArabicName());
				holder.toneCategory.setText(toneItems.get(position).getCategoryArabicName());
			}
			// The rating is parsed from the row's text; a value that is not numeric throws here,
			// while the row is being drawn.
			holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
			holder.toneDownloads.setText(toneItems.get(position).getDownload()+" "+homeActivity.getResources().getString(R.string.player_download_count));
			
			
			if(language.equalsIgnoreCase("1"))
			{
				Tools.setTypeface(0, context, holder.toneDownloads);
				Tools.setTypeface(0, context, holder.toneName);
				Tools.setTypeface(0, context, holder.tonePerformer);
				Tools.setTypeface(0, context, holder.toneCategory);
			}
			else if(language.equalsIgnoreCase("2"))
			{
				Tools.setTypefaceArabic(0, context, holder.toneDownloads);
				Tools.setTypefaceArabic(0, context, holder.toneName);
				Tools.setTypefaceArabic(0, context, holder.tonePerformer);
				Tools.setTypefaceArabic(0, context, holder.toneCategory);
			}
			
			holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isPlaying) {
						stop();
					}
					// position is captured as final in these listeners, so each one requests the
					// row it was bound to.
					getToneDetails(toneItems.get(position).getCategoryToneMapID());
					itemPosition = position;
					isItemClicked = true;
				}
			});
			holder.imgPerformerToneListItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isPlaying) {
						stop();
					}
					getToneDetails(toneItems.get(position).getCategoryToneMapID());
					itemPosition = position;
					isItemClicked = true;
				}
			});

			return rowView;
		}

		private class ViewHolder {
			public CircularImageView imgPerformerToneListItem;
			public TextView toneName;
			public TextView tonePerformer;
			public TextView toneCategory;
			public TextView toneDownloads;
			public RatingBar toneRatingBar;
			public LinearLayout toneItemLi;
		}
	}
	/**
	 * Both in milliseconds, refreshed on every progress tick.
	 */
	long 			currentDuration;
	long 			totalDuration;
	// Handler to update UI timer, progress bar etc,.
	public void updateProgressBar() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}
	/**
	 * Each tick reads the player's position and duration, updates the seek bar and the time
	 * labels, and schedules the next tick. It reads player without a check, so it must run only
	 * while a player exists; stop() removes it before any later tick.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			totalDuration = player.getDuration();
			currentDuration = player.getCurrentPosition();
			// Total duration text
			String totalDurationSec = Tools.milliSecondsToTimer(totalDuration);
			// Elapsed time text
			String currentDurationSec = Tools.milliSecondsToTimer(currentDuration);
			// Updating progress bar
			int progress = Tools.getProgressPercentage(currentDuration, totalDuration);
			seekBarPlayer.setProgress(progress);
			// Displaying elapsed and total time
			startTimeTvPlayer.setText(currentDurationSec);
			endTimeTvPlayer.setText(totalDurationSec);
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Marks playback as started and shows the circuler_progress animation while the stream
	 * prepares asynchronously; once prepared, it starts the audio, the progress ticks and the stop
	 * icon.
	 */
	private void playSong() {
		try {
			AppController.isPlayerStart = true;
			// Set before preparing, so a stop() during preparation still releases the player and
			// resets the icon.
			isPlaying = true;
			playStopIvPlayer.setBackgroundResource(R.drawable.circuler_progress);
			animationDrawable = (AnimationDrawable) playStopIvPlayer.getBackground();
			animationDrawable.start();
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(myTone.getTone());
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
				@Override
				public void onPrepared(MediaPlayer mp) {
					// player is null here if stop() ran in the meantime; the play icon is restored
					// instead of starting playback.
					if (player != null) {
						player.start();
						updateProgressBar();
						playStopIvPlayer.setBackgroundResource(R.drawable.stop_player);
					}else{
						playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
					}
					animationDrawable.stop();
				}
			});
			// When the tone finishes, stop() resets the icon, the seek bar and the labels.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});

		} catch (Exception e) {
			// Reached when setting the data source fails or myTone is null; stop() releases
			// whatever was created.
			stop();
			animationDrawable.stop();
		}
	}

	/**
	 * Can be called repeatedly: only a call made while playing releases the player, while every
	 * call cancels the ticks and clears the seek bar and labels.
	 */
	public void stop() {

		if (isPlaying) {
			isPlaying = false;
			if(player!=null){
				player.release();
				player = null;
				playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
			}
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The seek bar is null before the view exists, for example when stop() runs from
		// setMenuVisibility or onDestroy before onCreateView.
		if(seekBarPlayer!=null){
			seekBarPlayer.setProgress(0);
			startTimeTvPlayer.setText("0.00");
			endTimeTvPlayer.setText("0.00");
		}
	}
	/**
	 * Builds myTone from the first element of "results", adds the player listeners and fills in
	 * the player views. Any exception stops the update partway through, and myTone may already
	 * have been replaced by then.
	 */
	private void setDataToPlayer(JSONObject jsonRootObject) {
		try {
			JSONArray jsonArray = jsonRootObject.getJSONArray("results");
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			
			{
				
				myTone = new MyTone();
				myTone.setToneID(jsonObject.getString("toneID"));
				myTone.setCategoryID(jsonObject.getString("categoryID"));
				myTone.setCategoryEnglishName(jsonObject.getString("categoryEnglishName"));
				myTone.setCategoryArabicName(jsonObject.getString("categoryArabicName"));
				myTone.setPurchase(jsonObject.getString("purchase"));
				myTone.setFavorite(jsonObject.getString("favorite"));
				myTone.setIsdefault(jsonObject.getString("isdefault"));
				myTone.setEnglishName(jsonObject.getString("englishName"));
				myTone.setArabicName(jsonObject.getString("arabicName"));
				myTone.setPerformerEnglishName(jsonObject.getString("performerEnglishName"));
				myTone.setPerformerArabicName(jsonObject.getString("performerArabicName"));
				myTone.setImage(jsonObject.getString("image"));
				myTone.setTone(jsonObject.getString("tone"));
				myTone.setDownloads(jsonObject.getString("downloads"));
				myTone.setRatings(jsonObject.getString("ratings"));
				myTone.setCategoryToneMapID(jsonObject.getString("categoryToneMapID"));
				myTone.setToneCode(jsonObject.getString("toneCode"));
				myTone.setTonePrice(jsonObject.getString("tonePrice"));
				myTone.setToneMyRating(jsonObject.getString("myRating"));
				
				// The fromUser check means that setRating further down, which changes the bar from
				// code, does not send a rating request; only a touch by the user does.
				changeRatingPlayer.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {                          
		            @Override
		            public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		            	if(fromUser){
		            		setToneRating();
		            	}
		            }
		        });
				// The listeners are added here and not in IintUI, so player actions that read
				// myTone can run only after it has been set.
				favoriteTrPlayer.setOnClickListener(this);
				defaultTrPlayer.setOnClickListener(this);
				performerTvPlayer.setOnClickListener(this);
				categoryTvPlayer.setOnClickListener(this);
				playStopIvPlayer.setOnClickListener(this);
				buyTrPlayer.setOnClickListener(this);
				setDefaultTrPlayer.setOnClickListener(this);
				dedicatedTrPlayer.setOnClickListener(this);
				
				performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				
				if(language.equalsIgnoreCase("1"))
				{
					toneNameTvPlayer.setText(myTone.getEnglishName());
					performerTvPlayer.setText(myTone.getPerformerEnglishName());
					categoryTvPlayer.setText(myTone.getCategoryEnglishName());
				}
				else if(language.equalsIgnoreCase("2"))
				{
					toneNameTvPlayer.setText(myTone.getArabicName());
					performerTvPlayer.setText(myTone.getPerformerArabicName());
					categoryTvPlayer.setText(myTone.getCategoryArabicName());
				}
				
				if (homeActivity == null) {
					homeActivity = HomeActivity.getHomeActivity();
				}
				downloadTvPlayer.setText(myTone.getDownloads()+" "+homeActivity.getResources().getString(R.string.player_download_count));
				// The user's own rating goes on changeRatingPlayer and the average goes on
				// ratingBarPlayer; a value that is not numeric throws and ends the update.
				changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
				ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));
				Picasso.with(homeActivity).load(myTone.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform()).into(performerCiPlayer);
				priceTvPlayer.setText(myTone.getTonePrice());
				// Only "0" (in any case) shows the inactive favourite icon; any other value shows
				// it as active.
				if (myTone.getFavorite().equalsIgnoreCase("0")) {
					favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
				}else{
					favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
				}
				// Compared exactly with "0"; any other value shows the default icon as active.
				if (myTone.getIsdefault().equals("0")) {
					deafultIvPlayer.setBackgroundResource(R.drawable.default_inactive_player);
				}else{
					deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Sort direction flags: true sorts in ascending order, false in descending order.
	 */
	private boolean sortCategory = true;
	private boolean sortPerformer = true;
	private boolean sortRating = true;
	private boolean sortDownload = true;
	private boolean sortToneName = true;
	
	/**
	 * Rebuilds the adapter over the current list after it has changed, such as after one of the
	 * sorts below.
	 */
	private void setDataToAdapter() {
		adapter = new ToneAdapter();
		toneItemListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Sorts the shared list in place by English category name, whatever the display language; the
	 * adapter must be refreshed afterwards for the list to show the new order.
	 */
	private void listSortCategory() {
		Collections.sort(LatestToneHolder.getAllTone(), new Comparator<Tone>() {
			@Override
			public int compare(Tone lhs, Tone rhs) {
				String lhsString  = lhs.getCategoryEnglishName();
				String rhsString = rhs.getCategoryEnglishName();
				if(sortCategory)
					return lhsString.compareTo(rhsString);
				else
					return rhsString.compareTo(lhsString);
			}
		});
		
	} 
	private void listSortPerformer() {
		Collections.sort(LatestToneHolder.getAllTone(), new Comparator<Tone>() {
			@Override
			public int compare(Tone lhs, Tone rhs) {
				String lhsString  = lhs.getPerformerEnglishName();
				String rhsString = rhs.getPerformerEnglishName();
				if(sortPerformer)
					return lhsString.compareTo(rhsString);
				else
					return rhsString.compareTo(lhsString);
			}
		});
	} 
	/**
	 * Ratings are compared as strings with String.compareTo, character by character, so "3.5"
	 * sorts before "4.0".
	 */
	private void listSortRating() {
		Collections.sort(LatestToneHolder.getAllTone(), new Comparator<Tone>() {
			@Override
			public int compare(Tone lhs, Tone rhs) {
				String lhsString  = lhs.getRating();
				String rhsString = rhs.getRating();
				if(sortRating)
					return lhsString.compareTo(rhsString);
				else
					return rhsString.compareTo(lhsString);
			}
		});
	} 
	/**
	 * Download counts are parsed as integers, so "9" sorts before "10"; a value that is not
	 * numeric throws NumberFormatException out of the sort.
	 */
	private void listSortDownload() {
		Collections.sort(LatestToneHolder.getAllTone(), new Comparator<Tone>() {
			@Override
			public int compare(Tone lhs, Tone rhs) {
				Integer lhsInt  = Integer.parseInt(lhs.getDownload());
				Integer rhsInt = Integer.parseInt(rhs.getDownload());
				if(sortDownload)
					return lhsInt.compareTo(rhsInt);
				else
					return rhsInt.compareTo(lhsInt);
			}
		});
	} 
	/**
	 * Sorts by English tone name with String.compareTo, which is case-sensitive and puts uppercase
	 * letters before lowercase ones.
	 */
	private void listSortToneName() {
		Collections.sort(LatestToneHolder.getAllTone(), new Comparator<Tone>() {
			@Override
			public int compare(Tone lhs, Tone rhs) {
				String lhsString  = lhs.getEnglishName();
				String rhsString = rhs.getEnglishName();
				if(sortToneName)
					return lhsString.compareTo(rhsString);
				else
					return rhsString.compareTo(lhsString);
			}
		});
	} 

}
