/*
 * Runs the main tone-browsing screen: a five-page ViewPager with a sliding tab strip, a search bar
 * with a search-type spinner, a right-hand slide-out menu and a left popup menu for jumping
 * between pages. onCreate stores this instance in the static homeActivity field, schedules a
 * delayed pre-registration POST, builds the views through initUI and sends an analytics screen
 * view. Server calls go through callVolley with this activity as the callback, and
 * onVolleyResponse branches on its url argument against the same tag strings passed to callVolley
 * ("serviceupdate", "advertisingpopup", "preregsistration"). The stored language value ("1" or
 * "2") picks typefaces, the menu slide direction and which localized names go into BrowseActivity
 * intents.
 */
package com.belsavik.telecom.mytone;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlog.ExceptionHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.SpinnerAdapter;
import com.belsavik.telecom.commonclasses.BaseFragmentActivity;
import com.belsavik.telecom.mytone.fragment.HomeFragment;
import com.belsavik.telecom.mytone.fragment.LatestToneFragment;
import com.belsavik.telecom.mytone.fragment.MostRequestedToneFragment;
import com.belsavik.telecom.mytone.fragment.RecommendedFragment;
import com.belsavik.telecom.mytone.fragment.RightMenuFragment;
import com.belsavik.telecom.mytone.fragment.TopRatedToneFragment;
import com.welleza.fcm.MyFirebaseInstanceIDService;
import com.welleza.intf.UpdateableFragment;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.pagestringtab.SlidingTabLayout;
import com.welleza.rightsliding.CollapseAnimation;
import com.welleza.rightsliding.ExpandAnimation;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements VolleyResposeIntf,View.OnClickListener{
	/**
	 * Tab titles loaded in setSlidingTab; getPageTitle indexes this array by page position, so it
	 * needs at least Numboftabs entries.
	 */
	public CharSequence Titles[];
	/**
	 * Page count reported by MyPagerAdapter.getCount; getItem builds fragments only for positions
	 * 0 to 4, so this must stay in step with that switch.
	 */
	public int Numboftabs = 5;
	public SlidingTabLayout tabs;
	public ViewPager pager;
	public MyPagerAdapter adapter;
	private DisplayMetrics metrics;
	/**
	 * Slide distances of 40% of the screen width, negative for language "1" and positive for "2";
	 * on a 1080 px wide screen they are -432 and 432.
	 */
	private int panelWidth,panelWidth1;
	private Spinner toneSearchSpinner;
	private String[] toneSearchParams;
	private ImageView toneSearchIv;
	private EditText toneSearchEt;
    private ImageView menuViewButton,toneLeftHomeIcon;
	/**
	 * True while the right menu is open; menuOpenClose toggles it and menuClose only ever clears
	 * it.
	 */
	private boolean isExpanded;
	FrameLayout.LayoutParams slidingPanelParameters;
	private Context context;
	private RelativeLayout slidingPanel,headerPanel;
	private FrameLayout menuPanelTransParent,replaceFragment;
	/**
	 * Set in onCreate and used as the context for toasts and BrowseActivity intents; it points at
	 * the most recently created instance.
	 */
	public static HomeActivity homeActivity;
    private MyPagerAdapter mMyPagerAdapter;
    private Tracker mTracker;
    /**
     * Returns null until some HomeActivity has run onCreate.
     */
    public static HomeActivity getHomeActivity(){
    	return homeActivity;
    }
    /**
     * Listener slot exposed through getOnVollyResponse and setOnVollyResponse; it starts null.
     */
    public VolleyResposeIntf onVollyResponse = null;
    private String service="";
	/**
	 * Filled from preferences by serviceActivateDeactivate; getAdvertisingPopup sends this field
	 * as is, so it holds null there unless serviceActivateDeactivate ran first.
	 */
	private String userId;
	/**
	 * Read in onCreate before initUI; only "1" and "2" select typefaces and menu animations, and
	 * any other value leaves default fonts and skips the slide animation.
	 */
	String language = "";
	/**
	 * Set when an advertising popup request is sent and cleared when its reply is handled in
	 * onVolleyResponse.
	 */
	private boolean isPopup = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// context and homeActivity are assigned first because the delayed runnable, initUI and the
		// dialogs all use them.
		context = this;
		homeActivity = this;

		// After 6000 ms on the main looper, pre-registration is sent only while the "tokenupdated"
		// flag is false; onVolleyResponse sets it true on a success "1" reply, so later launches
		// skip the call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			SharedPreferences preftokenupdate = context.getSharedPreferences("fcmupdated",Context.MODE_PRIVATE);

			if (!preftokenupdate.getBoolean("tokenupdated", false)) {
				updatefcm();
			}

			}
		}, 6000);



		// Installs ExceptionHandler as the default handler for uncaught exceptions on every thread
		// of the process.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(HomeActivity.this));

		// The language must be known before initUI, which branches on it for typefaces.
		language = SharedPreferencesHelper.getLanguage(context);
		initUI();
		
		// mTracker has to be assigned before sendScreenImageName, which dereferences it.
		mTracker = ((AppController)getApplication()).getDefaultTracker();
		sendScreenImageName(getResources().getString(R.string.home_fragment));
	}


	/**
	 * Called from the delayed runnable, which already runs on the main thread, so runOnUiThread
	 * executes the body immediately there.
	 */
	public void updatefcm () {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				returnOtherScreen();


			}
		});


	}

	private void returnOtherScreen(){

		checkPreRegistration();

	}



	/**
	 * Method to check the pre-registration on the server at start of the application
	 */
	public void checkPreRegistration(){
		// The device's ANDROID_ID is sent as deviceID together with the token held in a static
		// field of MyFirebaseInstanceIDService, read at call time.
		String strAndroidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		String strDeviceToken = MyFirebaseInstanceIDService.refreshedToken;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceID",strAndroidID);
		params.put("device_token",strDeviceToken);
		params.put("securityCode","SECURITY_CODE_PLACEHOLDER");
		// The tag "preregsistration" is the string onVolleyResponse matches to handle this reply.
		callVolley(this, "POST", "preregsistration", AppConstants.BASE_URL + AppConstants.PRE_REGISTRATION, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,this);
	}
	/**
	 * Sets the tracker's screen name and then sends a screen-view hit; concatenating with "" turns
	 * a null name into the text "null".
	 */
	private void sendScreenImageName(String sName) {
		mTracker.setScreenName("" + sName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	
	
	/**
	 * Looks up the views, wires click and editor listeners, sizes the sliding panel, builds the
	 * tabs and may show the one-time activation dialog, all in that order.
	 */
	private void initUI() {
		menuPanelTransParent = (FrameLayout) findViewById(R.id.menuPanelTransParent);
		replaceFragment = (FrameLayout) findViewById(R.id.replaceFragment);
		toneSearchEt = (EditText) findViewById(R.id.toneSearchEt);
		toneSearchIv = (ImageView) findViewById(R.id.toneSearchIv);
		toneSearchIv.setOnClickListener(this);
		
		if(language.equalsIgnoreCase("1")){
			Tools.setTypeface(0, context, toneSearchEt);
		}else if(language.equalsIgnoreCase("2")){
			Tools.setTypefaceArabic(0, context, toneSearchEt);
		}
		
		// Spinner entries come from the toneSearchType array; callSearchFragment turns the
		// selected index into a 1-based search type.
		toneSearchParams = getResources().getStringArray(R.array.toneSearchType);
		toneSearchSpinner = (Spinner) findViewById(R.id.toneSearchSpinner);
		SpinnerAdapter adapter = new SpinnerAdapter(context, toneSearchParams);
		toneSearchSpinner.setAdapter(adapter);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both distances are truncated to int; a 1000 px wide screen gives -400 and 400.
		panelWidth = (int) (metrics.widthPixels*-0.4);
		panelWidth1 = (int) (metrics.widthPixels*0.4);
		headerPanel = (RelativeLayout) findViewById(R.id.header);
		slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
		// The sliding panel is forced to the full screen width, and the expand and collapse
		// animations move it by 40% of that width.
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);
		menuViewButton = (ImageView) findViewById(R.id.menuRightButton);
		menuViewButton.setOnClickListener(this);
		toneLeftHomeIcon = (ImageView) findViewById(R.id.toneLeftHomeIcon);
		toneLeftHomeIcon.setOnClickListener(this);
		// setSlidingTab runs after the header views are found, since it looks up the pager and tab
		// strip by id.
		setSlidingTab();
		menuPanelTransParent.setOnClickListener(this);
		
		// Only the IME search action starts a search and returns true; other actions return false
		// and keep their default handling.
		toneSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bReturnType = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					callSearchFragment();
					bReturnType = true;
				}
				return bReturnType;
			}
		});
		
		String activateService = SharedPreferencesHelper.getService(context);
		boolean isFirstTime = SharedPreferencesHelper.getFirstTime(context);
		
		
		// The activation dialog appears only when the stored service value is "0" and the
		// first-time flag is set; the flag is cleared at once, so the dialog shows at most once
		// whether the user activates or cancels.
		if(activateService.equalsIgnoreCase("0") && isFirstTime){
			showCustomDialog();
			SharedPreferencesHelper.setFirstTime(context, false);
		}

	}
	/**
	 * Shows a title-less dialog with a transparent window background that a touch outside does not
	 * dismiss; the activate button calls serviceActivateDeactivate before dismissing, and cancel
	 * only dismisses.
	 */
	private void showCustomDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_dialog, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		dialog_title.setText(getResources().getString(R.string.activate_service_title));
		
		TextView dialog_message = (TextView) dialog.findViewById(R.id.txt_dialog_message);
		dialog_message.setText(getResources().getString(R.string.activate_service_message));
		
		if(language.equalsIgnoreCase("1")){
			Tools.setTypeface(1, context, dialog_title);
			Tools.setTypeface(0, context, dialog_message);
		}else if(language.equalsIgnoreCase("2")){
			Tools.setTypefaceArabic(1, context, dialog_title);
			Tools.setTypefaceArabic(0, context, dialog_message);
		}
		
		Button btn_activate = (Button) dialog.findViewById(R.id.btn_activate);
		btn_activate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				serviceActivateDeactivate();
				dialog.dismiss();
			}
		});
		
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Always requests service "1" for the stored user; the reply arrives in onVolleyResponse under
	 * "serviceupdate".
	 */
	public void serviceActivateDeactivate(){
		service = "1";
		userId = SharedPreferencesHelper.getUserID(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID",userId);
		params.put("service",service);
		params.put("securityCode","SECURITY_CODE_PLACEHOLDER");
		callVolley(context, "POST", "serviceupdate", AppConstants.BASE_URL + AppConstants.SERVICE_ACTIVE_INACTIVE, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,this);
	}
	
	/**
	 * Asks for an advertising popup for userId; a success "1" reply is shown through
	 * setDataToPopup.
	 */
	public void getAdvertisingPopup(){
		isPopup = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID",userId);
		params.put("advertising_flag","1");
		params.put("securityCode","SECURITY_CODE_PLACEHOLDER");
		callVolley(context, "POST", "advertisingpopup", AppConstants.BASE_URL + AppConstants.ADVERTISING_POPUP, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,this);
	}
	
	/**
	 * Parses the reply as JSON and branches on the tag and the "success" string; any exception
	 * thrown while parsing or handling is caught and ignored, so a reply without the expected keys
	 * changes nothing.
	 */
	@Override
	public void onVolleyResponse(int requestCode, String response, String url) {
		// A null response only produces a short toast.
		if(response!=null){
			try {
				JSONObject jObj = new JSONObject(response);
				if(url.equals("serviceupdate")){
					// Both outcomes toast the server's "msg"; only success "1" also stores service
					// "1" and sends the activation SMS using the short code and text held in
					// preferences.
					if(jObj.getString("success").equals("0")){
						String success_desc = jObj.getString("msg");
						Tools.showToast(homeActivity,context, success_desc, 3000);
					}else if(jObj.getString("success").equals("1")){
						String success_desc = jObj.getString("msg");
						Tools.showToast(homeActivity,context, success_desc, 3000);
						SharedPreferencesHelper.setService(context, "1");
						
						String activateServiceText = SharedPreferencesHelper.getActivateService(homeActivity);
						String mobile = SharedPreferencesHelper.getMobile(homeActivity);
						sendSmsDefaultSim(SharedPreferencesHelper.getActivateServiceShortCode(homeActivity), activateServiceText);
					}
				}else if(url.equals("advertisingpopup")){
					if(jObj.getString("success").equals("0")){
						String error_desc = jObj.getString("msg");
					}else if(jObj.getString("success").equals("1")){
						Log.w("MY_TONE",jObj.toString());
						setDataToPopup(jObj);
					}
					// Cleared for every parsed advertising reply, whatever its success value.
					isPopup = false;
				}
                else if(url.equals("preregsistration")){
                    // Success "1" passes the first element of "results" to setDefaultData and
                    // stores tokenupdated=true, which stops the delayed check on later launches;
                    // "2" stores false so the next launch retries; "400" toasts the server's
                    // "error" text.
                    if (jObj.getString("success").equals("1")) {
                        JSONArray resultArray = jObj.getJSONArray("results");
                        JSONObject registrationObject = resultArray.getJSONObject(0);
                        setDefaultData(registrationObject,context);
						Tools.showToast(this,context,"fcm updated",Toast.LENGTH_SHORT);
						SharedPreferences.Editor editort = context.getSharedPreferences("fcmupdated", Context.MODE_PRIVATE).edit();
						editort.putBoolean("tokenupdated", true);
						// commit writes the preference synchronously before returning.
						editort.commit();
                    }
                    else if (jObj.getString("success").equals("2")) {
						SharedPreferences.Editor editort = context.getSharedPreferences("fcmupdated", Context.MODE_PRIVATE).edit();
						editort.putBoolean("tokenupdated", false);
						editort.commit();
                    } else if (jObj.getString("success").equals("400")) {
                        String strMessage = jObj.getString("error");
						Tools.showToast(this,context,strMessage,Toast.LENGTH_SHORT);
                    }
                }
			} catch (Exception e) {}
		}else{
			Tools.showToast(this,context,"null resp",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * FCM replies routed to this activity are ignored.
	 */
	@Override
	public void onVolleyResponseFcm (int requestCode, String response, String url) {

	}

	/**
	 * Request errors are ignored, so a failed call leaves all flags and state unchanged.
	 */
	@Override
	public void onVolleyError(int requestCode, String response, String url) {}
	
	@Override
	public void onVolleyErrorFcm(int requestCode, String response, String url) {

	}

	/**
	 * Reads the first entry of "results"; if any of the expected keys is missing, getString throws
	 * a JSONException and no popup is shown.
	 */
	private void setDataToPopup(JSONObject jObj){
		try {
			
			JSONArray resultArray = jObj.getJSONArray("results");
			JSONObject object = resultArray.getJSONObject(0);
			String imageUrl = object.getString("image");
			final String categoryId = object.getString("category_id");
			final String campaignTitle = object.getString("campaign_title");
			final String categoryEngName = object.getString("category_english_name");
			final String categoryArbName = object.getString("category_arabic_name");
			final String EngName = object.getString("tone_english_name");
			final String ArbName = object.getString("tone_arabic_name");
			final String promotion = object.getString("promotion");
			
			// Full-screen dialog with no title bar and a transparent window background; only the
			// close icon or a tap on the image dismisses it.
			final Dialog dialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_ad, null,false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);
			
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			ImageView closeIv = (ImageView) dialog.findViewById(R.id.popupAdCloseIv);
			ImageView adIv = (ImageView) dialog.findViewById(R.id.popupAdIv);
			
			// Picasso shows default_image_banner both while the image loads and if loading fails.
			Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_image_banner).error(R.drawable.default_image_banner).into(adIv);
			adIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					dialog.dismiss();
					final Intent intent = new Intent(homeActivity,BrowseActivity.class);
					// Extras depend on promotion and language: promotion "1" sends the category id
					// and localized category name, promotion "2" sends the localized tone name as
					// keyword with searchType "1"; for example promotion "2" with language "2"
					// sends tone_arabic_name. Any other combination opens BrowseActivity with no
					// extras.
					if(promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("1")){
						intent.putExtra("categoryId", categoryId);
						intent.putExtra("categoryName", categoryEngName);
					}else if(promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("1")){
						intent.putExtra("keyword", EngName);
						intent.putExtra("searchType", "1");
						intent.putExtra("categoryName", EngName);
					}else if(promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("2")){
						intent.putExtra("categoryId", categoryId);
						intent.putExtra("categoryName", categoryArbName);
					}else if(promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("2")){
						intent.putExtra("keyword", ArbName);
						intent.putExtra("searchType", "1");
						intent.putExtra("categoryName", ArbName);
					}
					startActivity(intent);
				}
			});
			
			closeIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a BrowseActivity search from the text field and spinner; spinner index 0 becomes
	 * searchType "1" and index 2 becomes "3".
	 */
	private void callSearchFragment(){
		String toneKeyword = toneSearchEt.getText().toString();
		int searchType = toneSearchSpinner.getSelectedItemPosition()+1;
		String searchTypeString = searchType+"";
		// Only a truly empty field is rejected with a toast; text made of spaces still counts as a
		// keyword.
		if(toneKeyword.equalsIgnoreCase("")){
			Tools.showToast(homeActivity, context, getResources().getString(R.string.searchKeyword), 2000);
		}else{
			// Playback on the current page is stopped before leaving for BrowseActivity.
			stopPlayer();
			Intent intent = new Intent(HomeActivity.this, BrowseActivity.class);
			intent.putExtra("keyword", toneKeyword);
			intent.putExtra("searchType", searchTypeString);
			intent.putExtra("categoryName", toneKeyword);
			intent.putExtra("isSearch", "1");
			startActivity(intent);
		}
	}

	/**
	 * Opening puts a new RightMenuFragment into menuPanel through the platform FragmentManager and
	 * shows the transparent overlay; closing hides the overlay. For language "1" the panel slides
	 * left by 40% of its width, and for "2" it slides right.
	 */
	public void menuOpenClose() {
		if (!isExpanded) {
			isExpanded = true;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.menuPanel, new RightMenuFragment());
			ft.commit();
			if(language.equalsIgnoreCase("1")){
				new ExpandAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}else if(language.equalsIgnoreCase("2")){
				new ExpandAnimation(slidingPanel, panelWidth1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}
			menuPanelTransParent.setVisibility(View.VISIBLE);

		} else {
			isExpanded = false;
			if(language.equalsIgnoreCase("1")){
				new CollapseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}else if(language.equalsIgnoreCase("2")){
				new CollapseAnimation(slidingPanel, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}
			
			menuPanelTransParent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collapses only if the menu is open and leaves the overlay as is; the overlay click case in
	 * onClick hides it afterwards.
	 */
	public void menuClose(){
			if (isExpanded) {
				isExpanded = false;
				if(language.equalsIgnoreCase("1")){
					new CollapseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				}else if(language.equalsIgnoreCase("2")){
					new CollapseAnimation(slidingPanel, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				}
			}	
	}


	
	//To set up the sliding bar at top
	private void setSlidingTab(){

		// Tab titles are loaded before the adapter is set, because setViewPager reads page titles
		// from the adapter.
		Titles = getResources().getStringArray(R.array.slidingBarMenu);
		adapter =  new MyPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// ViewPager treats a limit below 1 as 1, so one page on each side of the current page
		// stays created.
		pager.setOffscreenPageLimit(0);
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setCustomTabView(R.layout.sliding_tab_custom,R.id.slidingTabtext,R.id.slidingTabimage);
		tabs.setDistributeEvenly(false);
		// Every tab uses the same selectorBar indicator colour, whatever its position.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.selectorBar);
			}

		});
		tabs.setViewPager(pager);
	}
	
	
	// Tag the pager gives the fragment at the given index
	public String getFragmentTag(int index) {

		// For index 2 this gives "android:switcher:" followed by the pager's id and ":2".
		return "android:switcher:" + R.id.pager + ":" + index;
	
	}

	// to switch the current screen in the Fragment 
	public void switchContent(Fragment frg) {
		// Replaces whatever is in replaceFragment without adding to the back stack, so Back does
		// not undo it.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.replaceFragment, frg).commit();
	}
	
	
	// Scroll to previous page on back button press
	@Override
	public void onBackPressed() {
		// Back steps one page left without animation, so from page 3 it takes three presses to
		// reach page 0 and a fourth to run the default behaviour.
		if (pager.getCurrentItem()  != 0) {
			pager.setCurrentItem(pager.getCurrentItem()  - 1, false);
		} else {
			super.onBackPressed();
		}
	}
	
	
	
	
	// This class set the data according to page Position and Create its object
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Builds the five pages in a fixed order (home, latest, most requested, top rated,
		 * recommended) that onClick and stopPlayer rely on.
		 */
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return Titles[position];
		}
		@Override
		public int getCount() {
			return Numboftabs;
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				sendScreenImageName(getResources().getString(R.string.home_fragment));
				return HomeFragment.newInstance(position, "" + getPageTitle(position));
			case 1:
				sendScreenImageName(getResources().getString(R.string.latest_fragment));
				return LatestToneFragment.newInstance(position, "" + getPageTitle(position));
			case 2:
				sendScreenImageName(getResources().getString(R.string.most_requested_fragment));
				return MostRequestedToneFragment.newInstance(position, "" + getPageTitle(position));
			case 3:
				sendScreenImageName(getResources().getString(R.string.top_rated_fragment));
				return TopRatedToneFragment.newInstance(position, "" + getPageTitle(position));
			case 4:
				sendScreenImageName(getResources().getString(R.string.recommended_fragment));
				return RecommendedFragment.newInstance(position, "" + getPageTitle(position));
			}
			return null;
		}
		
		@Override 
		public int getItemPosition(Object object) 
		{ 
			// Lets an UpdateableFragment refresh itself when the adapter is re-queried, then
			// returns the default result, which keeps existing pages in place.
			if(object instanceof UpdateableFragment) 
			{ 
				((UpdateableFragment) object).update(); 
			}  
		return super.getItemPosition(object); 
		}
	}

	/**
	 * Set by callLeftHomeIcon; the page entries in onClick dismiss it, so those cases assume the
	 * popup has been shown.
	 */
	PopupWindow popupWindow;
	
	public VolleyResposeIntf getOnVollyResponse() {
		return onVollyResponse;
	}

	public void setOnVollyResponse(VolleyResposeIntf onVollyResponse) {
		this.onVollyResponse = onVollyResponse;
	}

	View pview;
	@Override
	public void onClick(View v) {
		// The menu button stops playback before toggling the right menu; the popup entries jump to
		// the page index that matches MyPagerAdapter's order and clear the left icon's selected
		// state.
		switch (v.getId()) {
		case R.id.menuRightButton:
			stopPlayer();
			menuOpenClose();
			break;

		case R.id.menuPanelTransParent:
			menuClose();
			menuPanelTransParent.setVisibility(View.GONE);
			break;
		case R.id.toneSearchIv:
			callSearchFragment();
			break;
			
		case R.id.toneLeftHomeIcon:
			toneLeftHomeIcon.setSelected(true);
			callLeftHomeIcon(v);
			break;
			
		case R.id.homeLeftTv:
			popupWindow.dismiss();
			pager.setCurrentItem(0);
			toneLeftHomeIcon.setSelected(false);
			break;
			
		case R.id.latestLeftTv:
			popupWindow.dismiss();
			pager.setCurrentItem(1);
			toneLeftHomeIcon.setSelected(false);
			break;
		case R.id.topRatedLeftTv:
			popupWindow.dismiss();
			pager.setCurrentItem(3);
			toneLeftHomeIcon.setSelected(false);
			break;
		case R.id.mostRequestedLeftTv:
			popupWindow.dismiss();
			pager.setCurrentItem(2);
			toneLeftHomeIcon.setSelected(false);
			break;
		case R.id.recommendedLeftTv:
			popupWindow.dismiss();
			pager.setCurrentItem(4);
			toneLeftHomeIcon.setSelected(false);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Stops playback in the fragment for the current page through its static getter; page 0 has no
	 * player call, and any exception thrown by these calls is swallowed.
	 */
	private void stopPlayer(){
		try{
			if(pager.getCurrentItem() == 1){
				LatestToneFragment.getLatestToneFragment().stop();
			}else if(pager.getCurrentItem() == 2){
				MostRequestedToneFragment.getMostRequestedToneFragment().stop();
			}else if(pager.getCurrentItem() == 3){
				TopRatedToneFragment.getTopRatedToneFragment().stop();
			}else if(pager.getCurrentItem() == 4){
				RecommendedFragment.getRecommendedFragment().stop();
				}
		}catch(Exception e){}
	}
	

	/**
	 * Inflates the left page menu, shows it near the anchor view and registers this activity as
	 * the click handler for each entry.
	 */
	private void callLeftHomeIcon(final View v) {
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pview = inflater.inflate(R.layout.popup_menu, null);

		// create the popup window
		boolean focusable = true; // lets taps outside the popup also dismiss it
		// A focusable popup sized to its content.
		popupWindow = new PopupWindow(pview, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, focusable);

		// Getting the dimensions of the view
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Rect constructor parameters: left, top, right, bottom
		Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
		 
		v.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int popupHeight = v.getMeasuredHeight();
		int popupWidth = v.getMeasuredWidth();
		
		// Calculating a display point for popup.
		int x = rect.centerX() - (popupWidth/3);
		int y = rect.bottom - (rect.height()/10);
		
		
		Drawable bkg = getResources().getDrawable(R.drawable.ic_launcher);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		
		popupWindow.setOutsideTouchable(true);
		// Position is in absolute screen coordinates from the top-left corner.
		popupWindow.showAtLocation(pview, Gravity.TOP | Gravity.LEFT,x,y);
		popupWindow.setFocusable(true);
		// However the popup closes, the left icon loses its selected state.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                toneLeftHomeIcon.setSelected(false);
            }
        });
		
		
		
		TextView btnHome = (TextView) pview
				.findViewById(R.id.homeLeftTv);
		btnHome.setOnClickListener(this);
		
		TextView btnLatest = (TextView) pview
				.findViewById(R.id.latestLeftTv);
		btnLatest.setOnClickListener(this);
		
		TextView btnTopRated = (TextView) pview
				.findViewById(R.id.topRatedLeftTv);
		btnTopRated.setOnClickListener(this);
		
		
		TextView btnMostRequested = (TextView) pview
				.findViewById(R.id.mostRequestedLeftTv);
		btnMostRequested.setOnClickListener(this);
		
		TextView btnRecommended = (TextView) pview
				.findViewById(R.id.recommendedLeftTv);
		btnRecommended.setOnClickListener(this);
		
		// Entry typefaces follow the stored language, like the rest of the screen.
		if(language.equalsIgnoreCase("1")){
			Tools.setTypeface(0, context, btnHome);
			Tools.setTypeface(0, context, btnLatest);
			Tools.setTypeface(0, context, btnTopRated);
			Tools.setTypeface(0, context, btnMostRequested);
			Tools.setTypeface(0, context, btnRecommended);
		}else if(language.equalsIgnoreCase("2")){
			Tools.setTypefaceArabic(0, context, btnHome);
			Tools.setTypefaceArabic(0, context, btnLatest);
			Tools.setTypefaceArabic(0, context, btnTopRated);
			Tools.setTypefaceArabic(0, context, btnMostRequested);
			Tools.setTypefaceArabic(0, context, btnRecommended);
		}
		
	}

	
	/**
	 * Builds a context menu titled "Action" from the menu_item array; each item's id and order
	 * equal its array index, so a selected item maps back to its array position.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    menu.setHeaderTitle("Action");
		    String[] menuItems = getResources().getStringArray(R.array.menu_item);
		    for (int i = 0; i < menuItems.length; i++) {
		      menu.add(Menu.NONE, i, i, menuItems[i]);
		    } 
	 }
	

}
