/*
 * Lists tones fetched from a server next to a player panel for the selected tone, where the user
 * can sort, search, play, rate, favourite, buy, set as default, share or dedicate it. Intent
 * extras pick the first listing request: a pushed tone lookup, a keyword search or a category.
 * Every request goes through callVolley with a string tag, and onVolleyResponse dispatches on that
 * tag. Listing replies fill the shared ToneHolder list through setAllTone and rebuild ToneAdapter,
 * and detail replies fill myTone and the player views through setDataToPlayer. The first page of a
 * new listing loads the details of its first tone, while a list-item click loads details and then
 * plays the tone through a MediaPlayer whose progress is polled every 100 ms. Buying sends an SMS
 * first and calls the server when the SMS activity returns; setting a default calls the server
 * first and then opens an SMS.
 */
package com.belsavik.telecom.mytone;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.crashlog.ExceptionHandler;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.SpinnerAdapter;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.fragment.RightMenuFragmentNotification;
import com.belsavik.telecom.mytone.holder.ToneHolder;
import com.belsavik.telecom.mytone.model.MyTone;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.rightsliding.CollapseAnimation;
import com.welleza.rightsliding.ExpandAnimation;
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
 * Activity that is both the Volley listener for every request it sends and the single click
 * listener for its own views, the list rows excepted. The rows get their own listeners in
 * ToneAdapter. onClick tells the views apart by id.
 */
public class NotificationDetailsActivity extends BaseActivity implements VolleyResposeIntf, View.OnClickListener {

	private TextView defaultTvPlayer, favouriteTvPlayer, rateTvPlayer, performerTvPlayer, categoryTvPlayer,
			downloadTvPlayer, priceTvPlayer;
	private TextView nameSortTv, downloadSortTv, performerSortTv, categorySortTv, ratingSortTv;
	private TextView toneItemTitle, toneNameTvPlayer, startTimeTvPlayer, endTimeTvPlayer;
	private EditText toneSearchEtBrowse;
	private Spinner toneSearchSpinnerBrowse;
	private RatingBar ratingBarPlayer;
	private RatingBar changeRatingPlayer;
	private ImageView favoriteIvPlayer, deafultIvPlayer, playStopIvPlayer;
	private ImageView nameSortIv, downloadSortIv, performerSortIv, categorySortIv, ratingSortIv;
	private CircularImageView performerCiPlayer;
	private RelativeLayout slidingPanelBrowse;
	private RelativeLayout headerPanel;
	private SeekBar seekBarPlayer;
	private FrameLayout menuPanelTransParentBrowse;
	private RelativeLayout nameSortLi, downloadSortLi, performerSortLi, categorySortLi, ratingSortLi;
	private RelativeLayout searchBoxRlPlayer;
	private FrameLayout transParentBrowseFrame;
	private TableRow favoriteTrPlayer, defaultTrPlayer, buyTrPlayer, setDefaultTrPlayer, dedicatedTrPlayer;
	private ImageView menuRightButtonBrowse, toneLeftHomeIconBrowse, toneSearchIconIvBrowse, toneSearchIvBrowse;
	private TextView buyTvPlayer, setDefaultTvPlayer, dedicatedTvPlayer;
	private LinearLayout sortingLi, playerLiBrowse;
	private ImageView sharePlayer;

	private String categoryId;
	private String choseCategory, toneId;
	/**
	 * Search mode as a 1-based string matching the spinner position plus one. It is null for
	 * category listings, and load-more, setAllTone and the listing request all branch on it.
	 */
	private String searchType;
	/**
	 * defaultSMSms holds the server message from a successful set-default call. It is shown only
	 * after the SMS activity started with request code 222 returns.
	 */
	private String keyword, defaultSMSms = "";
	/**
	 * Non-null only when the activity was opened for a pushed tone. It then selects
	 * getAllToneFromAd in initUi and makes setAllTone read category names per item.
	 */
	private String searchTypeTone;

	private ToneAdapter adapter;
	private LoadMoreListView toneItemListView;
	private View view;
	/**
	 * Cached home screen used by the popup menu items to switch its pager. It is fetched again if
	 * it is still null when one of them is clicked.
	 */
	private static HomeActivity homeActivity;
	private AnimationDrawable animationDrawable;
	/**
	 * Points at the most recently created instance; it is set in onCreate and read through
	 * getNotificationDetailsActivity.
	 */
	private static NotificationDetailsActivity notificationDetailsActivity;
	/**
	 * Tone currently loaded in the player panel, or null until the first detail reply arrives.
	 * Most player buttons check it and show a "select a tone" toast when it is null.
	 */
	private MyTone myTone;

	PopupWindow popupWindow;
	View pview;

	/**
	 * Slide distances for the right menu: the negative value is used when language is "1" and the
	 * positive one when it is "2".
	 */
	private int panelWidth, panelWidth1;
	/**
	 * True while the right menu panel is slid open; menuOpenClose toggles it and menuClose only
	 * clears it.
	 */
	private boolean isExpanded;

	/**
	 * offset counts the tones received so far for the current listing and is sent as the paging
	 * offset. Every new listing resets it to 0, and setAllTone treats 0 as the first page.
	 */
	private int offset = 0, itemPosition = 0;
	/**
	 * Set by a list-row click so that the following tonedetails reply also starts playback. The
	 * automatic first-tone detail load leaves it false, so that load does not play anything.
	 */
	private boolean isItemClicked = false;

	private DisplayMetrics metrics;

	private String userId;
	private String categoryName;
	RelativeLayout.LayoutParams headerPanelParameters;
	FrameLayout.LayoutParams slidingPanelParameters;

	long totalDuration;
	long currentDuration;
	private String isSearch;
	private Context context;
	String language;
	private CustomLoaderDialog loaderDialog = null;
	private Handler mHandlerDialog;
	private final int CANCEL_DIALOG = 1;
	/**
	 * Each sort flag gives the direction of the next sort on its column: true means ascending. The
	 * flag flips after each click, so the same header alternates between ascending and descending.
	 */
	private boolean sortCategory = true;
	private boolean sortPerformer = true;
	private boolean sortRating = true;
	private boolean sortDownload = true;
	private boolean sortToneName = true;

	/**
	 * Returns whatever instance last ran onCreate, or null if none has.
	 */
	public static NotificationDetailsActivity getNotificationDetailsActivity() {
		return notificationDetailsActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browse_activity);
		// Keeps the screen on while this window is visible, so playback and browsing are not cut
		// short by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		notificationDetailsActivity = this;
		homeActivity = HomeActivity.getHomeActivity();
		// Replaces the process-wide default handler for uncaught exceptions with an
		// ExceptionHandler bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		language = SharedPreferencesHelper.getLanguage(context);
		userId = SharedPreferencesHelper.getUserID(context);

		// Each listing mode reads its own set of extras here. Extras that are absent stay null,
		// and initUi uses that to choose which request to send.
		categoryId = getIntent().getStringExtra("categoryId");
		choseCategory = getIntent().getStringExtra("choseCategory");
		toneId = getIntent().getStringExtra("toneId");
		categoryName = getIntent().getStringExtra("categoryName");
		
		keyword = getIntent().getStringExtra("keyword");
		searchType = getIntent().getStringExtra("searchType");
		searchTypeTone = getIntent().getStringExtra("searchTypeTone");
		isSearch = getIntent().getStringExtra("isSearch");

       // Opened from a search: the search box is built before initUi and prefilled, so the listing
       // request in initUi uses these keyword and searchType values.
       if (isSearch != null && isSearch.equalsIgnoreCase("1")) {
			initSearchUi();
			toneSearchEtBrowse.setText(keyword);
			// searchType is 1-based while spinner positions are 0-based; for example, searchType
			// "2" selects position 1.
			toneSearchSpinnerBrowse.setSelection(Integer.parseInt(searchType) - 1);

		}
		initUi();

	}

	/**
	 * Binds the list, the sort headers and the slide panel, applies the language fonts, then sends
	 * the first listing request. It must run after the extras and language are read in onCreate.
	 */
	private void initUi() {

		toneLeftHomeIconBrowse = (ImageView) findViewById(R.id.toneLeftHomeIconBrowse);
		toneLeftHomeIconBrowse.setBackgroundResource(R.drawable.home_menu_icon);
		toneLeftHomeIconBrowse.setOnClickListener(this);
		toneSearchIconIvBrowse = (ImageView) findViewById(R.id.toneSearchIconIvBrowse);
		toneSearchIconIvBrowse.setOnClickListener(this);

		sortingLi = (LinearLayout) findViewById(R.id.sortingLiBrowse);
		playerLiBrowse = (LinearLayout) findViewById(R.id.playerLiBrowse);

		nameSortLi = (RelativeLayout) findViewById(R.id.nameSortLi);
		downloadSortLi = (RelativeLayout) findViewById(R.id.downloadSortLi);
		performerSortLi = (RelativeLayout) findViewById(R.id.performerSortLi);
		categorySortLi = (RelativeLayout) findViewById(R.id.categorySortLi);
		ratingSortLi = (RelativeLayout) findViewById(R.id.ratingSortLi);

		nameSortTv = (TextView) findViewById(R.id.nameSortTv);
		downloadSortTv = (TextView) findViewById(R.id.downloadSortTv);
		performerSortTv = (TextView) findViewById(R.id.performerSortTv);
		categorySortTv = (TextView) findViewById(R.id.categorySortTv);
		ratingSortTv = (TextView) findViewById(R.id.ratingSortTv);

		nameSortIv = (ImageView) findViewById(R.id.nameSortIv);
		downloadSortIv = (ImageView) findViewById(R.id.downloadSortIv);
		performerSortIv = (ImageView) findViewById(R.id.performerSortIv);
		categorySortIv = (ImageView) findViewById(R.id.categorySortIv);
		ratingSortIv = (ImageView) findViewById(R.id.ratingSortIv);

		nameSortLi.setOnClickListener(this);
		downloadSortLi.setOnClickListener(this);
		performerSortLi.setOnClickListener(this);
		categorySortLi.setOnClickListener(this);
		ratingSortLi.setOnClickListener(this);

		initPlayer();

		toneItemListView = (LoadMoreListView) findViewById(R.id.toneItemListViewBrowse);
		toneItemTitle = (TextView) findViewById(R.id.toneItemTitleBrowse);
		toneItemTitle.setVisibility(View.VISIBLE);
		toneItemTitle.setText(categoryName);
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, toneItemTitle);

		// Language "1" and "2" choose between the two font families; any other value leaves the
		// layout's default typefaces.
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(0, context, nameSortTv);
			Tools.setTypeface(0, context, downloadSortTv);
			Tools.setTypeface(0, context, performerSortTv);
			Tools.setTypeface(0, context, categorySortTv);
			Tools.setTypeface(0, context, ratingSortTv);
			Tools.setTypeface(1, context, toneItemTitle);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(0, context, nameSortTv);
			Tools.setTypefaceArabic(0, context, downloadSortTv);
			Tools.setTypefaceArabic(0, context, performerSortTv);
			Tools.setTypefaceArabic(0, context, categorySortTv);
			Tools.setTypefaceArabic(0, context, ratingSortTv);
			Tools.setTypefaceArabic(1, context, toneItemTitle);
		}

		// Slider
		menuPanelTransParentBrowse = (FrameLayout) findViewById(R.id.menuPanelTransParentBrowse);
		transParentBrowseFrame = (FrameLayout) findViewById(R.id.transParentBrowseFrame);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Menu slide distance is 40% of the screen width; for example, a 1080 px wide screen gives
		// -432 and 432.
		panelWidth = (int) ((metrics.widthPixels * -0.4));
		panelWidth1 = (int) ((metrics.widthPixels * 0.4));

		slidingPanelBrowse = (RelativeLayout) findViewById(R.id.slidingPanelBrowse);

		// The sliding content panel is forced to the full screen width so that translating it by
		// the panel width uncovers the menu behind it.
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanelBrowse.getLayoutParams();
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanelBrowse.setLayoutParams(slidingPanelParameters);

		menuRightButtonBrowse = (ImageView) findViewById(R.id.menuRightButtonBrowse);
		menuRightButtonBrowse.setOnClickListener(this);

		menuPanelTransParentBrowse.setOnClickListener(this);
		transParentBrowseFrame.setOnClickListener(this);

		// The shared tone list is emptied before the first request, so the first reply starts from
		// an empty list.
		ToneHolder.removeToneList();

		// Priority is pushed tone, then search, then category. If none of the three extras is
		// present, no request is sent and the list stays empty.
		if (searchTypeTone != null) {
			getAllToneFromAd();
		} else if (searchType != null) {
			getAllToneSearch();
		} else if (categoryId != null) {
			getAllToneByCategory();
		}
	}

	/**
	 * Binds the player panel views and their listeners and applies the language fonts; initUi
	 * calls it before the list is bound.
	 */
	private void initPlayer() {

		defaultTvPlayer = (TextView) findViewById(R.id.defaultTvPlayer);
		favouriteTvPlayer = (TextView) findViewById(R.id.favouriteTvPlayer);
		rateTvPlayer = (TextView) findViewById(R.id.rateTvPlayer);

		favoriteIvPlayer = (ImageView) findViewById(R.id.favoriteIvPlayer);
		favoriteTrPlayer = (TableRow) findViewById(R.id.favoriteTrPlayer);
		favoriteTrPlayer.setOnClickListener(this);

		deafultIvPlayer = (ImageView) findViewById(R.id.deafultIvPlayer);
		defaultTrPlayer = (TableRow) findViewById(R.id.defaultTrPlayer);
		defaultTrPlayer.setOnClickListener(this);

		changeRatingPlayer = (RatingBar) findViewById(R.id.changeRatingPlayer);
		// Only user drags send a rating. The programmatic setRating in setDataToPlayer passes
		// fromUser as false, so loading a tone does not post its own stored rating back to the
		// server.
		changeRatingPlayer.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (fromUser)
					setToneRating();
			}
		});

		sharePlayer = (ImageView) findViewById(R.id.sharePlayer);
		sharePlayer.setOnClickListener(this);

		performerCiPlayer = (CircularImageView) findViewById(R.id.performerCiPlayer);

		performerTvPlayer = (TextView) findViewById(R.id.performerTvPlayer);
		// Performer and category labels are underlined because clicking them starts a new listing
		// for that performer or category.
		performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		performerTvPlayer.setOnClickListener(this);

		categoryTvPlayer = (TextView) findViewById(R.id.categoryTvPlayer);
		categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		categoryTvPlayer.setOnClickListener(this);
		ratingBarPlayer = (RatingBar) findViewById(R.id.ratingBarPlayer);

		downloadTvPlayer = (TextView) findViewById(R.id.downloadTvPlayer);
		priceTvPlayer = (TextView) findViewById(R.id.priceTvPlayer);

		playStopIvPlayer = (ImageView) findViewById(R.id.playStopIvPlayer);
		playStopIvPlayer.setOnClickListener(this);

		toneNameTvPlayer = (TextView) findViewById(R.id.toneNameTvPlayer);
		startTimeTvPlayer = (TextView) findViewById(R.id.startTimeTvPlayer);
		seekBarPlayer = (SeekBar) findViewById(R.id.seekBarPlayer);
		endTimeTvPlayer = (TextView) findViewById(R.id.endTimeTvPlayer);

		buyTrPlayer = (TableRow) findViewById(R.id.buyTrPlayer);
		buyTvPlayer = (TextView) findViewById(R.id.buyTvPlayer);
		buyTrPlayer.setOnClickListener(this);

		setDefaultTrPlayer = (TableRow) findViewById(R.id.setDefaultTrPlayer);
		setDefaultTvPlayer = (TextView) findViewById(R.id.setDefaultTvPlayer);
		setDefaultTrPlayer.setOnClickListener(this);

		dedicatedTrPlayer = (TableRow) findViewById(R.id.dedicatedTrPlayer);
		dedicatedTvPlayer = (TextView) findViewById(R.id.dedicatedTvPlayer);
		dedicatedTrPlayer.setOnClickListener(this);

		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(0, context, priceTvPlayer);
			Tools.setTypeface(0, context, dedicatedTvPlayer);
			Tools.setTypeface(0, context, downloadTvPlayer);
			Tools.setTypeface(0, context, setDefaultTvPlayer);
			Tools.setTypeface(0, context, categoryTvPlayer);
			Tools.setTypeface(0, context, buyTvPlayer);
			Tools.setTypeface(0, context, performerTvPlayer);
			Tools.setTypeface(0, context, endTimeTvPlayer);
			Tools.setTypeface(0, context, startTimeTvPlayer);
			Tools.setTypeface(0, context, toneNameTvPlayer);
			Tools.setTypeface(0, context, defaultTvPlayer);
			Tools.setTypeface(0, context, favouriteTvPlayer);
			Tools.setTypeface(0, context, rateTvPlayer);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(0, context, priceTvPlayer);
			Tools.setTypefaceArabic(0, context, dedicatedTvPlayer);
			Tools.setTypefaceArabic(0, context, downloadTvPlayer);
			Tools.setTypefaceArabic(0, context, setDefaultTvPlayer);
			Tools.setTypefaceArabic(0, context, categoryTvPlayer);
			Tools.setTypefaceArabic(0, context, buyTvPlayer);
			Tools.setTypefaceArabic(0, context, performerTvPlayer);
			Tools.setTypefaceArabic(0, context, endTimeTvPlayer);
			Tools.setTypefaceArabic(0, context, startTimeTvPlayer);
			Tools.setTypefaceArabic(0, context, toneNameTvPlayer);
			Tools.setTypefaceArabic(0, context, defaultTvPlayer);
			Tools.setTypefaceArabic(0, context, favouriteTvPlayer);
			Tools.setTypefaceArabic(0, context, rateTvPlayer);
		}
	}

	/**
	 * Toggles the right menu. Opening puts a fresh RightMenuFragmentNotification into the menu
	 * container, slides the content by 40% of the width in the direction set by the language, and
	 * shows the transparent overlay that catches taps to close it.
	 */
	public void menuOpenClose() {

		if (!isExpanded) {
			isExpanded = true;
			// Expand
			final FragmentTransaction ft = getFragmentManager().beginTransaction();
			// The fragment is replaced on every open, so the menu content is rebuilt each time
			// rather than kept from the last open.
			ft.replace(R.id.menuPanelBrowse, new RightMenuFragmentNotification());
			ft.commit();

			if (language.equalsIgnoreCase("1")) {
				// For language "1" the content slides left by 40% of its own width; for "2" it
				// slides right, so the menu appears on the opposite side.
				new ExpandAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			} else if (language.equalsIgnoreCase("2")) {
				new ExpandAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}

			// The overlay covers the shifted content; tapping it reaches the
			// menuPanelTransParentBrowse case in onClick, which closes the menu.
			menuPanelTransParentBrowse.setVisibility(View.VISIBLE);

		} else {
			isExpanded = false;
			// Collapse
			if (language.equalsIgnoreCase("1")) {
				new CollapseAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			} else if (language.equalsIgnoreCase("2")) {
				new CollapseAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}

			menuPanelTransParentBrowse.setVisibility(View.GONE);
		}

	}

	/**
	 * Collapses the menu only if it is open, so a second call does nothing; unlike menuOpenClose
	 * it leaves the overlay's visibility to the caller.
	 */
	public void menuClose() {

		if (isExpanded) {
			isExpanded = false;
			// Collapse
			if (language.equalsIgnoreCase("1")) {
				new CollapseAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			} else if (language.equalsIgnoreCase("2")) {
				new CollapseAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			}
		}
	}

	/**
	 * Requests a pushed tone by category choice and tone id; the request is tagged "search", so
	 * its reply goes through the same listing branch as a keyword search.
	 */
	public void getAllToneFromAd() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("choose_category", choseCategory);
		params.put("tone_id", toneId);
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		// The third argument is the tag that onVolleyResponse switches on, and this activity is
		// passed as the listener that receives the reply.
		callVolley(context, "POST", "search", AppConstants.BASE_URL + AppConstants.TONE_DETAILS_PUSH, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Toggles the favourite state of the loaded tone on the server; the reply's result field
	 * decides which heart icon is shown.
	 */
	public void setTonefavourite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", myTone.getCategoryToneMapID());
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "tonefavorite", AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Asks the server to make the loaded tone the default. On success the reply handler also opens
	 * an SMS built from a stored template.
	 */
	public void setToneDefault() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", myTone.getCategoryToneMapID());
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "tonesetdefault", AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Sends the user's rating for the loaded tone. The reply carries the tone's updated overall
	 * rating, which refreshes the player bar and the list row.
	 */
	public void setToneRating() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		// The float rating is sent as text; for example, 3.5 stars becomes "3.5".
		params.put("rating", changeRatingPlayer.getRating() + "");
		params.put("categoryToneMapID", myTone.getCategoryToneMapID());
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "addtonerating", AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Records the purchase on the server. It is reached only from onActivityResult after the buy
	 * SMS activity returns.
	 */
	public void buyTone() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", myTone.getCategoryToneMapID());
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "tonebuy", AppConstants.BASE_URL + AppConstants.TONE_BUY, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Fetches full details of one tone by its category-tone map id; the reply fills myTone and the
	 * player panel.
	 */
	public void getToneDetails(String categoryToneMapID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryToneMapID", categoryToneMapID);
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "tonedetails", AppConstants.BASE_URL + AppConstants.TONE_DETAILS, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Fetches one page of tones for categoryId starting at offset; load-more calls it again with
	 * the offset advanced by setAllTone.
	 */
	public void getAllToneByCategory() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("categoryID", categoryId);
		// Offset is the number of tones already held; for example, after a first page of 20 the
		// next request sends "20".
		params.put("offset", offset + "");
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "tonebycategory", AppConstants.BASE_URL + AppConstants.TONE_BY_CATEGORY, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Fetches one page of search results for keyword and searchType starting at offset, in the
	 * same way as the category request.
	 */
	public void getAllToneSearch() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("keyword", keyword);
		params.put("searchType", searchType);
		params.put("offset", offset + "");
		params.put("securityCode", "YOUR_SECURITY_CODE");

		Log.w("MY_TONE", params.toString());
		callVolley(context, "POST", "search", AppConstants.BASE_URL + AppConstants.SEARCH, params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Dispatches each reply on its request tag, reading the "success" field as the string "0" or
	 * "1"; any other value changes nothing. Parse errors and missing keys are caught and ignored,
	 * so a malformed reply leaves the screen as it was.
	 */
	@Override
	public void onVolleyResponse(int statusCode, String response, String requestName) {
		// A null body is ignored, so the load-more footer is not completed for it either.
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				// "tonebycategory", "search" and "tonedetailspush" replies share one path: success
				// "1" appends the page, success "0" redraws the current list.
				if (requestName.equals("tonebycategory") || requestName.equals("tonedetailspush") || requestName.equals("search")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						// The adapter is rebuilt over the current shared list and scrolled back to
						// the last visible row, so a failed page keeps the user's place.
						int index = toneItemListView.getLastVisiblePosition();
						adapter = new ToneAdapter();
						toneItemListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						toneItemListView.setSelection(index);
					} else if (json.getString("success").equals("1")) {
						Log.w("MY_TONE", json.toString());
						setAllTone(json);
					}
					// Runs for both success values so that the list stops waiting and can request
					// another page later.
					toneItemListView.onLoadMoreComplete();

				} else if (requestName.equals("tonefavorite")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						Tools.showToast(this, context, message, 3000);
					} else if (json.getString("success").equals("1")) {
						String message = json.getString("msg");
						String result = json.getString("result");
						// A result of "1" means the tone is now a favourite; any other value shows
						// the inactive icon.
						if (result.equals("1")) {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
						} else {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
						}
						Tools.showToast(this, context, message, 3000);
					}

				} else if (requestName.equals("addtonerating")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						Tools.showToast(this, context, message, 3000);
					} else if (json.getString("success").equals("1")) {
						String message = json.getString("msg");
						// toneRating is the tone's new overall rating from the server, not the
						// user's own value; it goes to the read-only bar and into the list row.
						String confirmRating = json.getString("toneRating");
						float rating = Float.parseFloat(confirmRating);
						ratingBarPlayer.setRating(rating);
						Tools.showToast(this, context, message, 3000);
						changeRatingInList(confirmRating);
					}

				} else if (requestName.equals("tonesetdefault")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						Tools.showToast(this, context, message, 3000);
					} else if (json.getString("success").equals("1")) {
						String message = json.getString("msg");
						deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);

						// The SMS body template and short code come from shared preferences; the
						// placeholders in the template are filled from the loaded tone's code
						// before the SMS is opened.
						String defaultCode = SharedPreferencesHelper.getDefaultCode(this);
						String defaultCodeShortCode = SharedPreferencesHelper.getDefaultCodeShortCode(this);
						defaultCode = defaultCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
						// The server message is held until the SMS activity returns, when
						// onActivityResult shows it as a toast.
						defaultSMSms = message;
						sendSmsDefaultSim(defaultCodeShortCode, defaultCode);
					}

				} else if (requestName.equals("tonebuy")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						// Both success values mark the tone as purchased, which unlocks the
						// dedicate and set-default buttons. For "0" the server message is replaced
						// by the local purchase text.
						message = getResources().getString(R.string.buyToneSuccess);
						Tools.showToast(this, context, message, 3000);

						myTone.setPurchase("1");

					} else if (json.getString("success").equals("1")) {
						String message = json.getString("msg");

						Tools.showToast(this, context, message, 3000);
						myTone.setPurchase("1");

					}

				} else if (requestName.equals("tonedetails")) {
					if (json.getString("success").equals("0")) {
						String message = json.getString("msg");
						Tools.showToast(this, context, message, 3000);
					} else if (json.getString("success").equals("1")) {
						setDataToPlayer(json);
						// Playback starts only when the details were requested by a row click; the
						// flag is cleared so later detail replies do not play on their own.
						if (isItemClicked) {
							playSong();
							isItemClicked = false;
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts an ACTION_VIEW intent of the SMS/MMS type with address and body extras; request code
	 * 222 makes onActivityResult show the saved set-default message.
	 */
	private void sendSmsDefaultSim(String smsNumber, String smsBody) {
		Uri smsUri = Uri.parse("tel:" + smsNumber);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
		sendIntent.putExtra("address", smsNumber);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(sendIntent, 222);
	}

	/**
	 * Failed requests are not handled here, so a network error leaves the UI as it was and the
	 * load-more footer still waiting.
	 */
	@Override
	public void onVolleyError(int statusCode, String response, String requestName) {
		// NOT USED
	}

	@Override
	public void onVolleyErrorFcm(int statusCode, String response, String requestName) {
	}

	@Override
	public void onVolleyResponseFcm(int statusCode, String response, String requestName) {
	}

	private void customDialog() {

		if ((loaderDialog != null) && loaderDialog.isShowing()) {
			loaderDialog.hide();
		}
		loaderDialog = new CustomLoaderDialog(context);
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
		// after 20 sec dialog will hide
		mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG, 20000);
	}

	// SMS Management
	private void toneBuySms() {

		// Asks for confirmation before buying; only the positive button continues to the SMS step,
		// and cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sms_information));
		builder.setPositiveButton(getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				String buyToneCode = SharedPreferencesHelper.getBuyToneCode(context);
				String buyToneShortCode = SharedPreferencesHelper.getBuyToneShortCode(context);
				// The buy template from preferences gets its placeholders filled from the loaded
				// tone's code, and the SMS goes to the stored short code.
				buyToneCode = buyToneCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
				String toneCode = myTone.getToneCode();
				sendSMS(buyToneShortCode, buyToneCode);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	// Send SMS
	private void sendSMS(String phoneNumber, String message) {
		// Opens an SMS composer addressed through a smsto: URI with the body prefilled; request
		// code 111 chains to buyTone when it returns.
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", message);
		startActivityForResult(i, 111);
	}

	/**
	 * Request codes link SMS activities to their follow-up: 111 comes from sendSMS and 222 from
	 * sendSmsDefaultSim.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// buyTone runs whatever resultCode the SMS activity returns, including when the user
		// backed out without sending.
		if (requestCode == 111) {
			buyTone();
		} else if (requestCode == 222) {
			Tools.showToast(this, context, defaultSMSms, 3000);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	private void deletePurchasedTone() {
		for (int i = 0; i < ToneHolder.getAllTone().size(); i++) {
			if (ToneHolder.getTone(i).getCategoryToneMapID().equalsIgnoreCase(myTone.getCategoryToneMapID())) {
				ToneHolder.getAllTone().remove(i);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes the confirmed rating into every list entry with the loaded tone's map id, compared
	 * ignoring case. The adapter is notified after each match.
	 */
	private void changeRatingInList(String confirmRating) {
		for (int i = 0; i < ToneHolder.getAllTone().size(); i++) {
			Tone tone = ToneHolder.getTone(i);

			if (myTone.getCategoryToneMapID().equalsIgnoreCase(tone.getCategoryToneMapID())) {
				tone.setRating(confirmRating);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Appends one page of results to ToneHolder as Tone objects, advances offset, rebuilds the
	 * adapter while keeping the scroll position, and registers the load-more callback. On a new
	 * listing's first non-empty page it reveals the sort bar and player and loads the first tone's
	 * details.
	 */
	private void setAllTone(JSONObject json) {
		// Captured before offset advances; otherwise the first page would never be recognised.
		boolean firstPage = offset == 0;
		try {
			JSONArray jArray = json.getJSONArray("results");
			new ToneHolder();
			// offset grows by the page size before parsing. If parsing throws partway, some of
			// that page's tones were not added even though offset already counts them all.
			offset = offset + jArray.length();

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject innerObj = jArray.getJSONObject(i);

				Tone tone = new Tone();
				tone.setId(innerObj.getString("id"));
				tone.setCategoryID(innerObj.getString("categoryID"));
				// In a category listing (no keyword and no pushed tone) the category names are
				// read from the top level of the reply; for search and pushed results each item
				// carries its own.
				if (keyword == null && searchTypeTone == null) {
					tone.setCategoryEnglishName(json.getString("categoryEnglishName"));
					tone.setCategoryArabicName(json.getString("categoryArabicName"));
				} else {
					tone.setCategoryEnglishName(innerObj.getString("categoryEnglishName"));
					tone.setCategoryArabicName(innerObj.getString("categoryArabicName"));
				}
				tone.setEnglishName(innerObj.getString("englishName"));
				tone.setArabicName(innerObj.getString("arabicName"));
				tone.setPerformerEnglishName(innerObj.getString("performerEnglishName"));
				tone.setPerformerArabicName(innerObj.getString("performerArabicName"));
				tone.setRating(innerObj.getString("ratings"));
				tone.setDownload(innerObj.getString("downloads"));
				tone.setImage(innerObj.getString("image"));
				tone.setTone(innerObj.getString("tone"));
				tone.setOrder(innerObj.getString("dispalyOrder"));
				tone.setCategoryToneMapID(innerObj.getString("categoryToneMapID"));

				ToneHolder.setTone(tone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Taken before the adapter is replaced, because setAdapter scrolls the list back to the
		// top.
		int index = toneItemListView.getLastVisiblePosition();

		adapter = new ToneAdapter();
		toneItemListView.setAdapter(adapter);

		// Load-more goes to search whenever searchType is set and otherwise to the category
		// listing, so the same listener serves both modes.
		toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (searchType != null) {
					getAllToneSearch();
				} else {
					getAllToneByCategory();
				}

			}
		});
		adapter.notifyDataSetChanged();
		toneItemListView.setSelection(index);

		// Only the first page of a listing triggers the details request, and for example an empty
		// first reply keeps the sort bar and player hidden.
		if (firstPage && ToneHolder.allTone.size() > 0) {
			sortingLi.setVisibility(View.VISIBLE);
			playerLiBrowse.setVisibility(View.VISIBLE);
			getToneDetails(ToneHolder.allTone.get(0).getCategoryToneMapID());
		}

	}

	/**
	 * Rebuilds the adapter over the shared list after an in-place sort, so the new order is shown
	 * from the top.
	 */
	private void setDataToAdapter() {
		adapter = new ToneAdapter();
		toneItemListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the shared list in place by English category name, whatever the display language;
	 * sortCategory decides the direction.
	 */
	private void listSortCategory() {
		Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
			public int compare(Tone first, Tone second) {
				String firstValue = first.getCategoryEnglishName();
				String secondValue = second.getCategoryEnglishName();

				if (sortCategory)
					return firstValue.compareTo(secondValue);
				else
					return secondValue.compareTo(firstValue);
			}
		});
	}

	private void listSortPerformer() {
		Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
			public int compare(Tone first, Tone second) {
				String firstValue = first.getPerformerEnglishName();
				String secondValue = second.getPerformerEnglishName();

				if (sortPerformer)
					return firstValue.compareTo(secondValue);
				else
					return secondValue.compareTo(firstValue);
			}
		});
	}

	/**
	 * Ratings are compared as strings, character by character; for example, "3.5" sorts before "4"
	 * because '3' comes before '4'.
	 */
	private void listSortRating() {
		Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
			public int compare(Tone first, Tone second) {
				String firstValue = first.getRating();
				String secondValue = second.getRating();

				if (sortRating)
					return firstValue.compareTo(secondValue);
				else
					return secondValue.compareTo(firstValue);
			}
		});
	}

	/**
	 * Downloads are parsed to integers so they sort by value; for example, "9" comes before "10",
	 * which a plain string compare would put first. A non-numeric count throws from inside the
	 * sort.
	 */
	private void listSortDownload() {
		Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
			public int compare(Tone first, Tone second) {
				Integer firstValue = Integer.parseInt(first.getDownload());
				Integer secondValue = Integer.parseInt(second.getDownload());

				if (sortDownload)
					return firstValue.compareTo(secondValue);
				else
					return secondValue.compareTo(firstValue);
			}
		});
	}

	private void listSortToneName() {
		Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
			public int compare(Tone first, Tone second) {
				String firstValue = first.getEnglishName();
				String secondValue = second.getEnglishName();

				if (sortToneName)
					return firstValue.compareTo(secondValue);
				else
					return secondValue.compareTo(firstValue);
			}
		});
	}

	/**
	 * Single entry point for clicks on this screen, keyed by view id. Actions that need a tone
	 * check myTone first, and actions that leave the list or start a new one stop playback first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.performerTvPlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			// Stops the current tone before the list is replaced, because the playing tone belongs
			// to the old listing.
			if (isPlaying) {
				stop();
			}
			// Switches to search mode type "2" using the performer's name in the current language.
			// With a language other than "1" or "2" the keyword and title keep their previous
			// values.
			searchType = "2";
			if (language.equalsIgnoreCase("1")) {
				keyword = myTone.getPerformerEnglishName();
				toneItemTitle.setText(myTone.getPerformerEnglishName());
			} else if (language.equalsIgnoreCase("2")) {
				keyword = myTone.getPerformerArabicName();
				toneItemTitle.setText(myTone.getPerformerArabicName());
			}
			// Clearing the list and the offset makes the reply count as a first page, which loads
			// and shows the first result's details.
			ToneHolder.removeToneList();
			offset = 0;
			getAllToneSearch();
			break;
		case R.id.categoryTvPlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			if (isPlaying) {
				stop();
			}
			// Clearing searchType and keyword moves the screen into category mode: setAllTone then
			// reads category names from the reply's top level, and load-more uses the category
			// request.
			searchType = null;
			keyword = null;
			categoryId = myTone.getCategoryID();
			if (language.equalsIgnoreCase("1")) {
				toneItemTitle.setText(myTone.getCategoryEnglishName());
			} else if (language.equalsIgnoreCase("2")) {
				toneItemTitle.setText(myTone.getCategoryArabicName());
			}
			ToneHolder.removeToneList();
			offset = 0;
			getAllToneByCategory();
			break;
		// Highlights the chosen header and shows only its arrow, then sorts the list by English
		// tone name; the other four sort cases follow the same steps for their own field.
		case R.id.nameSortLi:
			nameSortTv.setTextColor(getResources().getColor(R.color.yellow));
			downloadSortTv.setTextColor(getResources().getColor(R.color.white));
			performerSortTv.setTextColor(getResources().getColor(R.color.white));
			categorySortTv.setTextColor(getResources().getColor(R.color.white));
			ratingSortTv.setTextColor(getResources().getColor(R.color.white));
			nameSortIv.setVisibility(View.VISIBLE);
			downloadSortIv.setVisibility(View.INVISIBLE);
			performerSortIv.setVisibility(View.INVISIBLE);
			categorySortIv.setVisibility(View.INVISIBLE);
			ratingSortIv.setVisibility(View.INVISIBLE);
			// The arrow shows the direction about to be applied; for example, the first click
			// shows the ascending icon and sorts ascending, and the flag then flips so the next
			// click sorts descending.
			if (sortToneName)
				nameSortIv.setImageResource(R.drawable.sort_selector);
			else
				nameSortIv.setImageResource(R.drawable.sort_selector_desc);
			listSortToneName();
			setDataToAdapter();
			// Flipped after sorting so the listing starts ascending and alternates from then on.
			sortToneName = !sortToneName;
			break;
		case R.id.downloadSortLi:
			nameSortTv.setTextColor(getResources().getColor(R.color.white));
			downloadSortTv.setTextColor(getResources().getColor(R.color.yellow));
			performerSortTv.setTextColor(getResources().getColor(R.color.white));
			categorySortTv.setTextColor(getResources().getColor(R.color.white));
			ratingSortTv.setTextColor(getResources().getColor(R.color.white));
			nameSortIv.setVisibility(View.INVISIBLE);
			downloadSortIv.setVisibility(View.VISIBLE);
			performerSortIv.setVisibility(View.INVISIBLE);
			categorySortIv.setVisibility(View.INVISIBLE);
			ratingSortIv.setVisibility(View.INVISIBLE);
			if (sortDownload)
				downloadSortIv.setImageResource(R.drawable.sort_selector);
			else
				downloadSortIv.setImageResource(R.drawable.sort_selector_desc);
			listSortDownload();
			setDataToAdapter();
			sortDownload = !sortDownload;
			break;
		case R.id.performerSortLi:
			nameSortTv.setTextColor(getResources().getColor(R.color.white));
			downloadSortTv.setTextColor(getResources().getColor(R.color.white));
			performerSortTv.setTextColor(getResources().getColor(R.color.yellow));
			categorySortTv.setTextColor(getResources().getColor(R.color.white));
			ratingSortTv.setTextColor(getResources().getColor(R.color.white));
			nameSortIv.setVisibility(View.INVISIBLE);
			downloadSortIv.setVisibility(View.INVISIBLE);
			performerSortIv.setVisibility(View.VISIBLE);
			categorySortIv.setVisibility(View.INVISIBLE);
			ratingSortIv.setVisibility(View.INVISIBLE);
			if (sortPerformer)
				performerSortIv.setImageResource(R.drawable.sort_selector);
			else
				performerSortIv.setImageResource(R.drawable.sort_selector_desc);
			listSortPerformer();
			setDataToAdapter();
			sortPerformer = !sortPerformer;
			break;
		case R.id.categorySortLi:
			nameSortTv.setTextColor(getResources().getColor(R.color.white));
			downloadSortTv.setTextColor(getResources().getColor(R.color.white));
			performerSortTv.setTextColor(getResources().getColor(R.color.white));
			categorySortTv.setTextColor(getResources().getColor(R.color.yellow));
			ratingSortTv.setTextColor(getResources().getColor(R.color.white));
			nameSortIv.setVisibility(View.INVISIBLE);
			downloadSortIv.setVisibility(View.INVISIBLE);
			performerSortIv.setVisibility(View.INVISIBLE);
			categorySortIv.setVisibility(View.VISIBLE);
			ratingSortIv.setVisibility(View.INVISIBLE);
			if (sortCategory)
				categorySortIv.setImageResource(R.drawable.sort_selector);
			else
				categorySortIv.setImageResource(R.drawable.sort_selector_desc);
			listSortCategory();
			setDataToAdapter();
			sortCategory = !sortCategory;
			break;
		case R.id.ratingSortLi:
			nameSortTv.setTextColor(getResources().getColor(R.color.white));
			downloadSortTv.setTextColor(getResources().getColor(R.color.white));
			performerSortTv.setTextColor(getResources().getColor(R.color.white));
			categorySortTv.setTextColor(getResources().getColor(R.color.white));
			ratingSortTv.setTextColor(getResources().getColor(R.color.yellow));
			nameSortIv.setVisibility(View.INVISIBLE);
			downloadSortIv.setVisibility(View.INVISIBLE);
			performerSortIv.setVisibility(View.INVISIBLE);
			categorySortIv.setVisibility(View.INVISIBLE);
			ratingSortIv.setVisibility(View.VISIBLE);
			if (sortRating)
				ratingSortIv.setImageResource(R.drawable.sort_selector);
			else
				ratingSortIv.setImageResource(R.drawable.sort_selector_desc);
			listSortRating();
			setDataToAdapter();
			sortRating = !sortRating;
			break;
		case R.id.dedicatedTrPlayer:
			if (isPlaying) {
				stop();
			}
			// Dedicating needs purchase "1"; purchase "0" shows a buy-first message, and any other
			// purchase value does nothing.
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
				Intent intent = new Intent(NotificationDetailsActivity.this, DedicatedNoActivity.class);
				intent.putExtra("toneCode", myTone.getToneCode());
				intent.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(this, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
			} else if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}

			break;
		case R.id.favoriteTrPlayer:
			// Favouriting has no purchase check; it only needs a loaded tone.
			if (myTone != null) {
				setTonefavourite();
			} else if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;
		case R.id.setDefaultTrPlayer:
			// Setting the default follows the same purchase rule as dedicating: "1" proceeds, "0"
			// shows a message, and any other value is ignored.
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
				setToneDefault();
			} else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(this, context, getResources().getString(R.string.purchase_before_default_message), 2000);
			} else if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;
		case R.id.sharePlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			// Names stay empty if the language is neither "1" nor "2", so the share text then
			// lacks the tone and performer names.
			String toneName = "", artistName = "";
			if (language.equalsIgnoreCase("1")) {
				toneName = myTone.getEnglishName();
				artistName = myTone.getPerformerEnglishName();
			} else if (language.equalsIgnoreCase("2")) {
				toneName = myTone.getArabicName();
				artistName = myTone.getPerformerArabicName();
			}
			// Share text is built from localized labels around the tone and performer names,
			// followed by a closing line and a fixed link line.
			String msg = getResources().getString(R.string.share_toneName) + " " + toneName + " " + getResources().getString(R.string.share_performer) + " " + artistName + ".\n" + getResources().getString(R.string.share_last_text) + "\nhttp://www.service.example/mt.html";

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
			break;
		// Buying stops playback and then opens the confirmation dialog; the server call only
		// happens after the SMS activity returns.
		case R.id.buyTrPlayer:
			if (myTone != null) {
				if (isPlaying) {
					stop();
				}
				toneBuySms();

			} else if (myTone == null) {

				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}

			break;
		case R.id.menuRightButtonBrowse:
			if (isPlaying) {
				stop();
			}
			// The search overlay is hidden only while the search box is empty. toneSearchEtBrowse
			// stays null until initSearchUi has run, and then the overlay is left as it is.
			if (toneSearchEtBrowse != null && toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
				transParentBrowseFrame.setVisibility(View.GONE);
				searchBoxRlPlayer.setVisibility(View.GONE);
			}

			menuOpenClose();
			break;
		// A tap on the overlay outside the menu closes the menu and hides the overlay itself.
		case R.id.menuPanelTransParentBrowse:
			menuClose();
			menuPanelTransParentBrowse.setVisibility(View.GONE);
			break;
		case R.id.toneLeftHomeIconBrowse:
			if (toneSearchEtBrowse != null && toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
				transParentBrowseFrame.setVisibility(View.GONE);
				searchBoxRlPlayer.setVisibility(View.GONE);
			}
			// Goes back to the home screen and finishes this activity, with the transition
			// animation turned off.
			Intent intent = new Intent(NotificationDetailsActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);

			break;
		// One button toggles playback; isPlaying is set at the start of playSong, so a second tap
		// during loading stops it.
		case R.id.playStopIvPlayer:
			if (isPlaying) {
				stop();
			} else {
				playSong();
			}
			break;
		case R.id.toneSearchIvBrowse:
			searchTone();
			break;
		// Builds the search box on demand and shows the overlay behind it, whose tap handler hides
		// both again while the box is empty.
		case R.id.toneSearchIconIvBrowse:
			initSearchUi();
			transParentBrowseFrame.setVisibility(View.VISIBLE);
			break;
		case R.id.transParentBrowseFrame:
			if (toneSearchEtBrowse != null && toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
				transParentBrowseFrame.setVisibility(View.GONE);
				searchBoxRlPlayer.setVisibility(View.GONE);
			}
			break;
		// The five cases below handle items of the popup menu stored in popupWindow. Each one
		// dismisses the popup, moves the home pager to a fixed page and finishes this screen.
		case R.id.homeLeftTv:
			popupWindow.dismiss();
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			// Page indexes are fixed per item: home 0, latest 1, most requested 2, top rated 3,
			// recommended 4.
			homeActivity.pager.setCurrentItem(0);
			toneLeftHomeIconBrowse.setSelected(false);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.latestLeftTv:
			popupWindow.dismiss();
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.pager.setCurrentItem(1);
			toneLeftHomeIconBrowse.setSelected(false);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.topRatedLeftTv:
			popupWindow.dismiss();
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.pager.setCurrentItem(3);
			toneLeftHomeIconBrowse.setSelected(false);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.mostRequestedLeftTv:
			popupWindow.dismiss();
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.pager.setCurrentItem(2);
			toneLeftHomeIconBrowse.setSelected(false);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.recommendedLeftTv:
			popupWindow.dismiss();
			if (homeActivity == null) {
				homeActivity = HomeActivity.getHomeActivity();
			}
			homeActivity.pager.setCurrentItem(4);
			toneLeftHomeIconBrowse.setSelected(false);
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	private void callLeftHomeIcon(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

		v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int popUpHeight = v.getMeasuredHeight();
		int popUpWidth = v.getMeasuredWidth();

		int popupX = anchorRect.centerX() - popUpWidth / 3;
		int popupY = anchorRect.bottom - anchorRect.height() / 10;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pview = inflater.inflate(R.layout.popup_menu, null);
		popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable background = getResources().getDrawable(R.drawable.ic_launcher);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(pview, Gravity.TOP | Gravity.LEFT, popupX, popupY);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				toneLeftHomeIconBrowse.setSelected(false);
			}
		});
		TextView homeLeftTv = (TextView) pview.findViewById(R.id.homeLeftTv);
		homeLeftTv.setOnClickListener(this);
		TextView latestLeftTv = (TextView) pview.findViewById(R.id.latestLeftTv);
		latestLeftTv.setOnClickListener(this);
		TextView topRatedLeftTv = (TextView) pview.findViewById(R.id.topRatedLeftTv);
		topRatedLeftTv.setOnClickListener(this);
		TextView mostRequestedLeftTv = (TextView) pview.findViewById(R.id.mostRequestedLeftTv);
		mostRequestedLeftTv.setOnClickListener(this);
		TextView recommendedLeftTv = (TextView) pview.findViewById(R.id.recommendedLeftTv);
		recommendedLeftTv.setOnClickListener(this);
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(0, context, homeLeftTv);
			Tools.setTypeface(0, context, latestLeftTv);
			Tools.setTypeface(0, context, topRatedLeftTv);
			Tools.setTypeface(0, context, mostRequestedLeftTv);
			Tools.setTypeface(0, context, recommendedLeftTv);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(0, context, homeLeftTv);
			Tools.setTypefaceArabic(0, context, latestLeftTv);
			Tools.setTypefaceArabic(0, context, topRatedLeftTv);
			Tools.setTypefaceArabic(0, context, mostRequestedLeftTv);
			Tools.setTypefaceArabic(0, context, recommendedLeftTv);
		}
	}

	/**
	 * Looks up the search box views, shows the box, fills the search-type spinner from the string
	 * array, and makes the keyboard's search action run searchTone. It runs again each time the
	 * search icon is tapped.
	 */
	private void initSearchUi() {
		searchBoxRlPlayer = (RelativeLayout) findViewById(R.id.searchBoxRlPlayer);
		searchBoxRlPlayer.setVisibility(View.VISIBLE);
		toneSearchEtBrowse = (EditText) findViewById(R.id.toneSearchEtBrowse);
		toneSearchIvBrowse = (ImageView) findViewById(R.id.toneSearchIvBrowse);
		toneSearchIvBrowse.setOnClickListener(this);

		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(0, context, toneSearchEtBrowse);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(0, context, toneSearchEtBrowse);
		}

		// The order of the string array sets the numbering: position 0 becomes searchType "1", and
		// so on.
		String toneType[] = getResources().getStringArray(R.array.toneSearchType);
		toneSearchSpinnerBrowse = (Spinner) findViewById(R.id.toneSearchSpinnerBrowse);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, toneType);
		toneSearchSpinnerBrowse.setAdapter(spinnerAdapter);

		toneSearchEtBrowse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				// Only the IME search action is consumed; other editor actions return false and
				// keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchTone();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Starts a new search from the box. An empty keyword only shows a toast; otherwise playback
	 * stops, the sort bar, player and overlay are hidden until the first page arrives, and paging
	 * restarts from offset 0.
	 */
	private void searchTone() {
		keyword = toneSearchEtBrowse.getText().toString();
		// Spinner positions are 0-based and the server type is 1-based; for example, position 2
		// sends "3".
		searchType = (toneSearchSpinnerBrowse.getSelectedItemPosition() + 1) + "";
		if (keyword.equalsIgnoreCase("")) {
			Tools.showToast(this, context, getResources().getString(R.string.searchKeyword), 2000);
		} else {
			if (isPlaying) {
				stop();
			}
			// Sort bar and player stay hidden until setAllTone gets a non-empty first page and
			// shows them again.
			sortingLi.setVisibility(View.GONE);
			playerLiBrowse.setVisibility(View.GONE);
			transParentBrowseFrame.setVisibility(View.GONE);
			ToneHolder.removeToneList();
			offset = 0;
			getAllToneSearch();
		}
	}

	/**
	 * Playback is stopped before leaving; stop also resets the progress display when nothing is
	 * playing.
	 */
	@Override
	public void onBackPressed() {
		stop();
		super.onBackPressed();

	}

	/**
	 * Releases any player and stops the progress polling before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {

		stop();
		super.onDestroy();
	}

	/**
	 * Pausing always ends playback, so a tone never keeps playing behind another screen.
	 */
	@Override
	protected void onPause() {
		stop();
		super.onPause();
	}

	/**
	 * True from the moment playSong starts loading until stop runs, so it also covers the time
	 * before the player is prepared.
	 */
	private boolean isPlaying = false;

	/**
	 * Removing any pending update before posting keeps exactly one polling chain running, even if
	 * this is called twice.
	 */
	public void updateProgressBar() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Handler created on the main thread, so the progress task runs there and can touch the views
	 * directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Current player, or null when stopped; stop releases it and clears this field.
	 */
	MediaPlayer player = null;

	/**
	 * Streams the loaded tone's URL into a new MediaPlayer. A spinning animation shows while it
	 * prepares asynchronously; once prepared it starts, begins progress polling and shows the stop
	 * icon. Completion or any setup exception runs stop.
	 */
	private void playSong() {
		try {

			// Set before preparing, so the play button, row clicks and lifecycle stops treat a
			// loading tone as playing and release it.
			isPlaying = true;
			// The loading background is expected to be an animation drawable; it is started here
			// and stopped in onPrepared or in the catch block.
			playStopIvPlayer.setBackgroundResource(R.drawable.circuler_progress);
			animationDrawable = (AnimationDrawable) playStopIvPlayer.getBackground();
			animationDrawable.start();

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(myTone.getTone());
			// prepareAsync returns at once and prepares in the background; the listeners set just
			// after it handle the result.
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// If stop cleared the field while preparing, nothing starts and only the play
					// icon is restored.
					if (player != null) {
						player.start();

						updateProgressBar();
						playStopIvPlayer.setBackgroundResource(R.drawable.stop_player);
					} else {
						playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
					}
					animationDrawable.stop();
				}
			});

			// At the end of the tone, stop releases the player and resets the seek bar and time
			// labels.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					stop();
				}
			});
		} catch (Exception e) {
			// An invalid or unreachable data source lands here; stop then releases the half-built
			// player because isPlaying is already true.
			animationDrawable.stop();
			stop();
		}

	}

	/**
	 * Releases the player and restores the play icon only when something is playing, but always
	 * cancels polling and resets the progress display to zero.
	 */
	private void stop() {
		if (isPlaying) {
			isPlaying = false;
			if (player != null) {
				player.release();
				player = null;
				playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
			}
		}
		// Cancelling the task matters because it reads player, which is null after release.
		mHandler.removeCallbacks(mUpdateTimeTask);
		// seekBarPlayer is null only before initPlayer has run, so a very early stop skips the
		// display reset.
		if (seekBarPlayer != null) {
			seekBarPlayer.setProgress(0);
			startTimeTvPlayer.setText("0.00");
			endTimeTvPlayer.setText("0.00");
		}
	}

	/**
	 * Reads the duration and position every 100 ms, converts them to timer text and a progress
	 * value through Tools, and reposts itself until stop or updateProgressBar removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			totalDuration = player.getDuration();
			currentDuration = player.getCurrentPosition();

			String totalTime = Tools.milliSecondsToTimer(totalDuration);
			String elapsed = Tools.milliSecondsToTimer(currentDuration);

			int progress = Tools.getProgressPercentage(currentDuration, totalDuration);

			seekBarPlayer.setProgress(progress);
			startTimeTvPlayer.setText(elapsed);
			endTimeTvPlayer.setText(totalTime);
			// The task keeps itself going; removeCallbacks on mHandler is the only way it ends.
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Builds a new myTone from the first entry of the reply's results and fills the player views
	 * from it. Any exception, such as a missing key or an empty results array, is swallowed, and
	 * views set before the failure keep their new values.
	 */
	private void setDataToPlayer(JSONObject json) {
		try {
			JSONArray toneArray = json.getJSONArray("results");
			// Only the first result is used; a details reply is expected to describe one tone.
			JSONObject innerObj = toneArray.getJSONObject(0);
			myTone = new MyTone();
			myTone.setToneID(innerObj.getString("toneID"));
			myTone.setCategoryID(innerObj.getString("categoryID"));
			myTone.setCategoryEnglishName(innerObj.getString("categoryEnglishName"));
			myTone.setCategoryArabicName(innerObj.getString("categoryArabicName"));
			myTone.setPurchase(innerObj.getString("purchase"));
			myTone.setFavorite(innerObj.getString("favorite"));
			myTone.setIsdefault(innerObj.getString("isdefault"));
			myTone.setEnglishName(innerObj.getString("englishName"));
			myTone.setArabicName(innerObj.getString("arabicName"));

			myTone.setPerformerEnglishName(innerObj.getString("performerEnglishName"));
			myTone.setPerformerArabicName(innerObj.getString("performerArabicName"));
			myTone.setImage(innerObj.getString("image"));
			myTone.setTone(innerObj.getString("tone"));
			myTone.setDownloads(innerObj.getString("downloads"));
			myTone.setRatings(innerObj.getString("ratings"));
			myTone.setCategoryToneMapID(innerObj.getString("categoryToneMapID"));
			myTone.setToneCode(innerObj.getString("toneCode"));
			myTone.setTonePrice(innerObj.getString("tonePrice"));
			myTone.setToneMyRating(innerObj.getString("myRating"));

			performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			if (language.equalsIgnoreCase("1")) {
				toneNameTvPlayer.setText(myTone.getEnglishName());
				performerTvPlayer.setText(myTone.getPerformerEnglishName());
				categoryTvPlayer.setText(myTone.getCategoryEnglishName());
			} else if (language.equalsIgnoreCase("2")) {
				toneNameTvPlayer.setText(myTone.getArabicName());
				performerTvPlayer.setText(myTone.getPerformerArabicName());
				categoryTvPlayer.setText(myTone.getCategoryArabicName());
			}
			downloadTvPlayer.setText(myTone.getDownloads() + " " + getResources().getString(R.string.player_download_count));
			// The user's own rating goes to the editable bar and the overall rating to the
			// read-only bar; neither programmatic set sends a request because fromUser is false.
			changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
			ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));

			Picasso.with(this).load(myTone.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform()).into(performerCiPlayer);

			priceTvPlayer.setText(myTone.getTonePrice());

			// Favourite "0" shows the inactive heart and any other value the active one; isdefault
			// below follows the same rule.
			if (myTone.getFavorite().equalsIgnoreCase("0")) {
				favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
			} else {
				favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
			}
			if (myTone.getIsdefault().equals("0")) {
				deafultIvPlayer.setBackgroundResource(R.drawable.default_inactive_player);
			} else {
				deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * List adapter over the shared ToneHolder list. Each row shows the tone's image, names in the
	 * current language, rating and download count, and a row tap loads that tone's details and
	 * plays it.
	 */
	public class ToneAdapter extends BaseAdapter {
		private Vector<Tone> toneItems;

		/**
		 * The list is fetched once here, which is why the activity builds a new adapter after each
		 * page or sort instead of only notifying the old one.
		 */
		public ToneAdapter() {
			this.toneItems = ToneHolder.getAllTone();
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
			// Row ids are just positions, so they change when the list is sorted.
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder and rebinds every field for the given position,
		 * including a fresh click listener that captures that position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rootView = convertView;
			ViewHolder holder;

			// New rows are inflated and their child views cached in a tag; recycled rows reuse the
			// cached lookups.
			if (rootView == null) {
				rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_list_item, parent, false);
				holder = new ViewHolder();
				holder.imgPerformerToneListItem = (CircularImageView) rootView.findViewById(R.id.imgPerformerToneListItem);
				holder.toneName = (TextView) rootView.findViewById(R.id.toneName);
				holder.tonePerformer = (TextView) rootView.findViewById(R.id.tonePerformer);
				holder.toneCategory = (TextView) rootView.findViewById(R.id.toneCategory);
				holder.toneRatingBar = (RatingBar) rootView.findViewById(R.id.toneRatingBar);
				holder.toneDownloads = (TextView) rootView.findViewById(R.id.toneDownloads);
				holder.toneItemLi = (LinearLayout) rootView.findViewById(R.id.toneItemLi);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}
			Picasso.with(NotificationDetailsActivity.this).load(toneItems.get(position).getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform())
					.into(holder.imgPerformerToneListItem);

			if (language.equalsIgnoreCase("1")) {
				holder.toneName.setText(toneItems.get(position).getEnglishName());
				holder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
				holder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());
			} else if (language.equalsIgnoreCase("2")) {
				holder.toneName.setText(toneItems.get(position).getArabicName());
				holder.tonePerformer.setText(toneItems.get(position).getPerformerArabicName());
				holder.toneCategory.setText(toneItems.get(position).getCategoryArabicName());
			}
			// Ratings are stored as text and parsed here; a non-numeric rating throws while the
			// row is drawn.
			holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
			holder.toneDownloads.setText(toneItems.get(position).getDownload() + " " + context.getResources().getString(R.string.player_download_count));

			if (language.equalsIgnoreCase("1")) {
				Tools.setTypeface(0, context, holder.toneName);
				Tools.setTypeface(0, context, holder.tonePerformer);
				Tools.setTypeface(0, context, holder.toneCategory);
				Tools.setTypeface(0, context, holder.toneDownloads);
			} else if (language.equalsIgnoreCase("2")) {
				Tools.setTypefaceArabic(0, context, holder.toneName);
				Tools.setTypefaceArabic(0, context, holder.tonePerformer);
				Tools.setTypefaceArabic(0, context, holder.toneCategory);
				Tools.setTypefaceArabic(0, context, holder.toneDownloads);
			}

			// The listener is set again on every bind so that a recycled row reports its current
			// position, not the one it was first created for.
			holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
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

			return rootView;
		}

		/**
		 * Holds the child views of one list row so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public LinearLayout toneItemLi;
			public CircularImageView imgPerformerToneListItem;
			public TextView toneName, tonePerformer, toneCategory, toneDownloads;
			public RatingBar toneRatingBar;
		}

	}
}
