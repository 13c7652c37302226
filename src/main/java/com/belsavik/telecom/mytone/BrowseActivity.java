/*
 * Shows a pageable list of tones loaded from the server by category, by keyword search or by a
 * pushed tone id, with column sorting, a detail player and actions to buy, rate, favourite, set as
 * default, dedicate and share the selected tone. onCreate reads the intent extras and initUi
 * starts one of three loaders; replies arrive in onVolleyResponse, which branches on the type tag
 * to setAllTone, setDataToPlayer or a small UI update. The list lives in ToneHolder and grows page
 * by page, with offset counting the rows loaded so far; the first page also fetches details for
 * row 0 into myTone, which the player actions read. Playback streams myTone's tone URL through a
 * MediaPlayer, and stop() runs on pause, back and destroy so the player and the progress task
 * never outlive the screen. Buying and setting a default hand a prefilled SMS to the messaging app
 * and finish their step in onActivityResult.
 */
package com.belsavik.telecom.mytone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.SpinnerAdapter;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.fragment.RightMenuFragmentBrowse;
import com.belsavik.telecom.mytone.holder.ToneHolder;
import com.belsavik.telecom.mytone.model.MyTone;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.rightsliding.CollapseAnimation;
import com.welleza.rightsliding.ExpandAnimation;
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
 * Activity for the browse screen; it is its own click listener for every header button, sort
 * column, player action and popup entry, so onClick dispatches on view id, and it receives server
 * replies through the VolleyResposeIntf callbacks.
 */
public class BrowseActivity extends BaseActivity implements VolleyResposeIntf, OnClickListener {

    private Context context;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and returned by
     * getBrowseActivity to other screens.
     */
    private static BrowseActivity browseActivity;
    /**
     * Static reference used by the popup menu entries to move the home pager before this screen
     * finishes; fetched again from HomeActivity whenever it is still null.
     */
    private static HomeActivity homeActivity;
    private View view;
    private Tracker mTracker;
    /**
     * Language code from preferences: "1" selects the English name getters and Tools.setTypeface,
     * "2" the Arabic getters and Tools.setTypefaceArabic; any other value leaves texts and fonts
     * unset throughout.
     */
    String language;
    private String userId;
    private String categoryId;
    private String categoryName;
    /**
     * Search text; it is null while browsing a category, and setAllTone uses that null to decide
     * where category names are read from.
     */
    private String keyword;
    /**
     * Search type as a 1-based string, equal to the spinner position plus one; while it is
     * non-null, load-more pages go through the search endpoint instead of the category one.
     */
    private String searchType;
    /**
     * Non-null only when the screen is opened for a pushed tone; it makes initUi start with
     * getAllToneFromAd and keeps setAllTone reading category names per row.
     */
    private String searchTypeTone;
    private String choseCategory;
    private String toneId;

    /**
     * Server message from a successful set-default reply, held until the SMS app returns with
     * request code 222 and then shown as a toast.
     */
    private String defaultSMSms = "";
    private String isSearch;
    /**
     * Count of tones loaded so far, sent as the paging offset of the next request; every path that
     * empties the list for a new query resets it to 0 first.
     */
    private int offset = 0;
    /**
     * Row index of the last tapped list item.
     */
    private int itemPosition = 0;
    /**
     * Set by a row or image tap so the next tone-details reply starts playback; the automatic
     * details request for row 0 leaves it false, so opening a list never autoplays.
     */
    private boolean isItemClicked = false;

    private RelativeLayout slidingPanelBrowse;
    private FrameLayout menuPanelTransParentBrowse;
    private FrameLayout transParentBrowseFrame;
    private DisplayMetrics metrics;
    /**
     * Signed slide distances of 40 percent of the screen width: the negative one is used for
     * language "1", the positive one for "2"; on a 1080-pixel-wide screen they are -432 and 432.
     */
    private int panelWidth;
    private int panelWidth1;
    /**
     * True while the right menu panel is slid open; menuOpenClose flips it and menuClose clears
     * it.
     */
    private boolean isExpanded;
    private ImageView menuRightButtonBrowse;

    FrameLayout.LayoutParams slidingPanelParameters;
    RelativeLayout.LayoutParams headerPanelParameters;

    private ToneAdapter adapter;
    private LoadMoreListView toneItemListView;

    private RelativeLayout searchBoxRlPlayer;
    private ImageView toneSearchIvBrowse, toneSearchIconIvBrowse, toneLeftHomeIconBrowse;
    private EditText toneSearchEtBrowse;
    private TextView toneItemTitle;
    private Spinner toneSearchSpinnerBrowse;
    private RelativeLayout nameSortLi, downloadSortLi, performerSortLi, categorySortLi, ratingSortLi, headerPanel;
    private LinearLayout  sortingLi, playerLiBrowse;
    private TextView nameSortTv, downloadSortTv, performerSortTv, categorySortTv, ratingSortTv;
    private ImageView nameSortIv, downloadSortIv, performerSortIv, categorySortIv, ratingSortIv;
    private TextView defaultTvPlayer, favouriteTvPlayer, rateTvPlayer, performerTvPlayer, categoryTvPlayer, downloadTvPlayer, priceTvPlayer, toneNameTvPlayer, startTimeTvPlayer, endTimeTvPlayer, buyTvPlayer, setDefaultTvPlayer, dedicatedTvPlayer;
    private ImageView favoriteIvPlayer, deafultIvPlayer, sharePlayer, playStopIvPlayer;
    private TableRow favoriteTrPlayer, defaultTrPlayer, buyTrPlayer, setDefaultTrPlayer, dedicatedTrPlayer;
    private RatingBar ratingBarPlayer, changeRatingPlayer;
    private SeekBar seekBarPlayer;
    private CircularImageView performerCiPlayer;

    /**
     * Loader dialog created by customDialog; a new one replaces the old one on each call.
     */
    private CustomLoaderDialog loaderDialog = null;
    private android.os.Handler mHandlerDialog;
    /**
     * Message code that tells mHandlerDialog to hide the loader.
     */
    private final int CANCEL_DIALOG = 1;
    /**
     * Each flag is the direction the next tap on its sort column uses: true sorts ascending, and
     * onClick flips it after sorting, so successive taps alternate ascending and descending.
     */
    private boolean sortCategory = true, sortPerformer = true, sortRating = true, sortDownload = true, sortToneName = true;

    /**
     * Details of the tone shown in the player; null until the first tone-details reply, then
     * replaced by each later one.
     */
    private MyTone myTone;
    /**
     * Handler that reposts the progress task every 100 ms; created with the activity, so it runs
     * on the thread that constructs it, the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // No-title must be requested before setContentView, because window features cannot be
        // requested once content has been added; the screen is also kept on while this window is
        // shown.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browse_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.context = this;
        // Publishes this instance through the static field so getBrowseActivity can return it.
        this.browseActivity = this;
        homeActivity = HomeActivity.getHomeActivity();
        // Replaces the process-wide handler for uncaught exceptions with an ExceptionHandler bound
        // to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BrowseActivity.this));

        language = SharedPreferencesHelper.getLanguage(context);
        userId = SharedPreferencesHelper.getUserID(context);
        // The intent extras decide what is loaded: searchTypeTone first, then searchType, then
        // categoryId; any extra that was not supplied is null.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        keyword = getIntent().getStringExtra("keyword");
        searchType = getIntent().getStringExtra("searchType");
        searchTypeTone = getIntent().getStringExtra("searchTypeTone");
        choseCategory = getIntent().getStringExtra("choseCategory");
        toneId = getIntent().getStringExtra("toneId");
        isSearch = getIntent().getStringExtra("isSearch");

        // With isSearch "1" the search box opens prefilled with the keyword; searchType "3"
        // selects spinner position 2, the inverse of searchTone, which sends position plus one. In
        // this case searchType has to be a numeric string, or parseInt throws.
        if (isSearch != null && isSearch.equalsIgnoreCase("1")) {
            initSearchUi();
            toneSearchEtBrowse.setText(keyword);
            toneSearchSpinnerBrowse.setSelection(Integer.parseInt(searchType) - 1);
        }

        // initUi runs after the intent fields are read because it starts the first request from
        // them.
        initUi();

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // The category name is reported as the analytics screen name.
        sendScreenImageName(categoryName);
    }

    /**
     * Sends one screen-view hit; appending an empty string turns a null name into the text "null"
     * rather than passing null to the tracker.
     */
    private void sendScreenImageName(String screenName) {
        mTracker.setScreenName(screenName + "");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static BrowseActivity getBrowseActivity() {
        return browseActivity;
    }

    /**
     * Binds the header, sort bar, list and player, sizes the sliding panel to the screen, clears
     * the shared tone list and starts the first load.
     */
    private void initUi() {
        toneLeftHomeIconBrowse = (ImageView) findViewById(R.id.toneLeftHomeIconBrowse);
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
        // Player views are bound before any request is sent, so setDataToPlayer always finds them
        // when a reply arrives.
        initPlayer();

        toneItemListView = (LoadMoreListView) findViewById(R.id.toneItemListViewBrowse);
        toneItemTitle = (TextView) findViewById(R.id.toneItemTitleBrowse);
        toneItemTitle.setVisibility(View.VISIBLE);
        toneItemTitle.setText(categoryName);
        Tools.textColorGradient(Color.WHITE, Color.YELLOW, toneItemTitle);


        if (language.equalsIgnoreCase("1")) {
            Tools.setTypeface(Typeface.NORMAL, context, nameSortTv);
            Tools.setTypeface(Typeface.NORMAL, context, downloadSortTv);
            Tools.setTypeface(Typeface.NORMAL, context, performerSortTv);
            Tools.setTypeface(Typeface.NORMAL, context, categorySortTv);
            Tools.setTypeface(Typeface.NORMAL, context, ratingSortTv);
            Tools.setTypeface(Typeface.BOLD, context, toneItemTitle);
        } else if (language.equalsIgnoreCase("2")) {
            Tools.setTypefaceArabic(Typeface.NORMAL, context, nameSortTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, downloadSortTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, performerSortTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, categorySortTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, ratingSortTv);
            Tools.setTypefaceArabic(Typeface.BOLD, context, toneItemTitle);
        }

        menuPanelTransParentBrowse = (FrameLayout) findViewById(R.id.menuPanelTransParentBrowse);
        transParentBrowseFrame = (FrameLayout) findViewById(R.id.transParentBrowseFrame);

        // The full display width drives both the panel width and the slide distances.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The int cast truncates toward zero: 1080 * -0.40 gives -432, and 1081 * 0.40 = 432.4
        // gives 432.
        panelWidth = (int) (metrics.widthPixels * -0.40);
        panelWidth1 = (int) (metrics.widthPixels * 0.40);

        slidingPanelBrowse = (RelativeLayout) findViewById(R.id.slidingPanelBrowse);
        slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanelBrowse.getLayoutParams();
        // The sliding panel is forced to the full screen width, so moving it by 40 percent of its
        // own width moves it by 40 percent of the screen.
        slidingPanelParameters.width = metrics.widthPixels;
        slidingPanelBrowse.setLayoutParams(slidingPanelParameters);

        menuRightButtonBrowse = (ImageView) findViewById(R.id.menuRightButtonBrowse);
        menuRightButtonBrowse.setOnClickListener(this);

        // Both transparent frames are clickable so taps on them can close the menu or the search
        // box.
        menuPanelTransParentBrowse.setOnClickListener(this);
        transParentBrowseFrame.setOnClickListener(this);
        // Clears tones left in the shared holder by an earlier screen before this screen's first
        // page is added to it.
        ToneHolder.removeToneList();

        // A pushed tone wins over a search, and a search over a category; with none of the three
        // extras nothing is requested and the list stays empty.
        if (searchTypeTone != null) {
            getAllToneFromAd();
        } else {
            if (searchType != null) {
                getAllToneSearch();
            } else if (categoryId != null) {
                getAllToneByCategory();
            }
        }
    }

    /**
     * Binds the player area and wires its actions. The rating listener posts only when fromUser is
     * true, so setRating calls made by setDataToPlayer do not send the shown rating back to the
     * server.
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
        changeRatingPlayer.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser)
                    setToneRating();
            }
        });

        sharePlayer = (ImageView) findViewById(R.id.sharePlayer);
        sharePlayer.setOnClickListener(this);
        performerCiPlayer = (CircularImageView) findViewById(R.id.performerCiPlayer);
        performerTvPlayer = (TextView) findViewById(R.id.performerTvPlayer);
        // Performer and category names are underlined and clickable; onClick reloads the list for
        // that performer or that category.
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
            Tools.setTypeface(Typeface.NORMAL, context, priceTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, dedicatedTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, downloadTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, setDefaultTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, categoryTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, buyTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, performerTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, endTimeTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, startTimeTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, toneNameTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, defaultTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, favouriteTvPlayer);
            Tools.setTypeface(Typeface.NORMAL, context, rateTvPlayer);
        } else if (language.equalsIgnoreCase("2")) {
            Tools.setTypefaceArabic(Typeface.NORMAL, context, priceTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, dedicatedTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, downloadTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, setDefaultTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, categoryTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, buyTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, performerTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, endTimeTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, startTimeTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, toneNameTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, defaultTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, favouriteTvPlayer);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, rateTvPlayer);
        }
    }

    /**
     * Toggles the right menu. Opening swaps in a new RightMenuFragmentBrowse, slides the panel by
     * 40 percent of its width, left for language "1" and right for "2", and shows the overlay
     * frame so a tap outside closes it; closing slides it back and hides the overlay.
     */
    @SuppressLint("NewApi")
    public void menuOpenClose() {
        if (!isExpanded) {
            isExpanded = true;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.menuPanelBrowse, new RightMenuFragmentBrowse());
            transaction.commit();
            if (language.equalsIgnoreCase("1"))
                new ExpandAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            else if (language.equalsIgnoreCase("2"))
                new ExpandAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            menuPanelTransParentBrowse.setVisibility(View.VISIBLE);
        } else {
            isExpanded = false;
            if (language.equalsIgnoreCase("1"))
                new CollapseAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            else if (language.equalsIgnoreCase("2"))
                new CollapseAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            menuPanelTransParentBrowse.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the panel back only when it is open, so repeated calls do nothing; it leaves the
     * overlay visibility to the caller.
     */
    public void menuClose() {
        if (isExpanded) {
            isExpanded = false;
            if (language.equalsIgnoreCase("1"))
                new CollapseAnimation(slidingPanelBrowse, panelWidth, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            else if (language.equalsIgnoreCase("2"))
                new CollapseAnimation(slidingPanelBrowse, panelWidth1, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        }
    }

    /**
     * Requests the next page of search results for keyword and searchType, starting at offset. The
     * parameters are logged before securityCode is added, so the log line never contains it; the
     * reply tag is "search", one of the list branches in onVolleyResponse.
     */
    public void getAllToneSearch() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("keyword", keyword);
        postParameters.put("searchType", searchType);
        postParameters.put("offset", offset + "");
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "search", AppConstants.BASE_URL + AppConstants.SEARCH, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Requests the tone for a pushed id and chosen category. No offset is sent, and the reply is
     * tagged "search", so it is parsed by setAllTone exactly like a search page.
     */
    public void getAllToneFromAd() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("choose_category", choseCategory);
        postParameters.put("tone_id", toneId);
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "search", AppConstants.BASE_URL + AppConstants.TONE_DETAILS_PUSH, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Requests the next category page from offset; the reply reaches setAllTone through the
     * "tonebycategory" branch.
     */
    public void getAllToneByCategory() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("categoryID", categoryId);
        postParameters.put("offset", offset + "");
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonebycategory", AppConstants.BASE_URL + AppConstants.TONE_BY_CATEGORY, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Toggles the favourite state of myTone on the server; myTone must already be set, which
     * onClick checks before calling.
     */
    public void setTonefavourite() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonefavorite", AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Asks the server to make myTone the default tone; onClick calls it only when myTone is marked
     * as purchased.
     */
    public void setToneDefault() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonesetdefault", AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Posts the value currently on the user rating bar, formatted as a float string such as "3.5"
     * or "4.0", for myTone's map id.
     */
    public void setToneRating() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("rating", changeRatingPlayer.getRating() + "");
        postParameters.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "addtonerating", AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Records the purchase of myTone on the server; called from onActivityResult after the SMS
     * composer returns.
     */
    public void buyTone() {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonebuy", AppConstants.BASE_URL + AppConstants.TONE_BUY, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Fetches full details for one tone map id; the reply fills the player and, when the request
     * came from a row tap, starts playback.
     */
    public void getToneDetails(String categoryToneMapId) {
        HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("userID", userId);
        postParameters.put("categoryToneMapID", categoryToneMapId);
        Log.w("MY_TONE", postParameters.toString());
        postParameters.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonedetails", AppConstants.BASE_URL + AppConstants.TONE_DETAILS, postParameters, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Handles every reply by its tag. Each reply is JSON whose "success" is "0" or "1"; any other
     * value does nothing. A null response is ignored, and any exception while parsing or updating
     * views is caught and dropped, leaving the screen as it was at that point.
     */
    @Override
    public void onVolleyResponse(int responseType, String response, String type) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // List replies: on "0" the adapter is rebuilt over the current list, on "1" the
                // page is appended. Either way the load-more footer is told to finish so that
                // further scrolling can request another page.
                if (type.equals("tonebycategory") || type.equals("tonedetailspush") || type.equals("search")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        // The last visible row is remembered so replacing the adapter does not
                        // jump the list back to the top.
                        int start = toneItemListView.getLastVisiblePosition();
                        adapter = new ToneAdapter();
                        toneItemListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        toneItemListView.setSelection(start);
                    } else if (jsonObject.getString("success").equals("1")) {
                        Log.w("MY_TONE", jsonObject.toString());
                        setAllTone(jsonObject);
                    }
                    toneItemListView.onLoadMoreComplete();
                } else if (type.equals("tonefavorite")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        // A result of "1" means the tone is now a favourite; anything else shows
                        // the inactive icon.
                        if (jsonObject.getString("result").equals("1")) {
                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
                        } else {
                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
                        }
                        Tools.showToast(this, context, msg, 3000);
                    }
                } else if (type.equals("addtonerating")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        // The reply carries the new overall rating, which updates both the
                        // player's read-only bar and the matching rows in the list.
                        String rating = jsonObject.getString("toneRating");
                        ratingBarPlayer.setRating(Float.parseFloat(rating));
                        Tools.showToast(this, context, msg, 3000);
                        changeRatingInList(rating);
                    }
                } else if (type.equals("tonesetdefault")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
                        // Fills the stored default-code template with the tone code and opens the
                        // messaging app; the server message waits in defaultSMSms until
                        // onActivityResult shows it.
                        String code = SharedPreferencesHelper.getDefaultCode(this);
                        String defaultCodeShortCode = SharedPreferencesHelper.getDefaultCodeShortCode(this);
                        code = code.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
                        defaultSMSms = msg;
                        sendSmsDefaultSim(defaultCodeShortCode, code);
                    }
                } else if (type.equals("tonebuy")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, getResources().getString(R.string.buyToneSuccess), 3000);
                        // Either outcome marks myTone as purchased locally, which lets set-default
                        // and dedicate proceed without fetching details again.
                        myTone.setPurchase("1");
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, msg, 3000);
                        myTone.setPurchase("1");
                    }
                } else if (type.equals("tonedetails")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(this, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        setDataToPlayer(jsonObject);
                        // Only a tapped row autoplays; the flag is cleared so later detail
                        // replies, such as the one for row 0 of a new list, do not.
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
     * Starts an ACTION_VIEW intent typed for the messaging app, with the short code as "address"
     * and the text as "sms_body"; request code 222 lets onActivityResult show the server message
     * afterwards.
     */
    private void sendSmsDefaultSim(String destinationAddress, String message) {
        Uri smsUri = Uri.parse("tel:" + destinationAddress);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendIntent.putExtra("address", destinationAddress);
        sendIntent.putExtra("sms_body", message);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 222);
    }

    /**
     * Shows a fresh loader dialog, hiding one still showing first, and schedules a CANCEL_DIALOG
     * message that hides it after 20000 ms, that is 20 seconds, even if nothing else does.
     */
    private void customDialog() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.hide();
        }
        loaderDialog = new CustomLoaderDialog(context);
        mHandlerDialog = new Handler(new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == CANCEL_DIALOG) {
                    loaderDialog.hide();
                }
                return false;
            }
        });
        loaderDialog.show(false);
        mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG, 20000);
    }

    /**
     * Asks for confirmation before buying. On confirm it reads the buy template and short code
     * from preferences, fills the %RBCODE% and %MSISDN% placeholders with the tone code and opens
     * the SMS composer; cancel only dismisses the dialog.
     */
    private void toneBuySms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowseActivity.this);
        builder.setMessage(getResources().getString(R.string.sms_information));
        builder.setPositiveButton(getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String buyToneCode = SharedPreferencesHelper.getBuyToneCode(context);
                String buyToneShortCode = SharedPreferencesHelper.getBuyToneShortCode(context);
                buyToneCode = buyToneCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
                String toneCode = myTone.getToneCode();
                sendSMS(buyToneShortCode, buyToneCode);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens an SMS composer addressed through an smsto: URI with the body prefilled; request code
     * 111 makes onActivityResult call buyTone when the composer returns.
     */
    private void sendSMS(String destinationAddress, String message) {
        Uri smsUri = Uri.parse("smsto:" + destinationAddress);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", message);
        startActivityForResult(sendIntent, 111);
    }

    /**
     * The result code is not checked: any return with 111 posts the purchase, and any return with
     * 222 shows the stored default message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            buyTone();
        } else if (requestCode == 222) {
            Tools.showToast(this, context, defaultSMSms, 3000);
        }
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
     * Sets the new rating on every list tone whose map id matches myTone's, compared ignoring
     * case, and refreshes the list after each match so the row's stars change.
     */
    private void changeRatingInList(String rating) {
        Tone tone;
        for (int i = 0; i < ToneHolder.getAllTone().size(); i++) {
            tone = ToneHolder.getTone(i);
            if (myTone.getCategoryToneMapID().equalsIgnoreCase(tone.getCategoryToneMapID())) {
                tone.setRating(rating);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends one page of tones to ToneHolder and rebuilds the adapter over the whole list.
     * firstPage is taken before offset grows: when the first page has rows, the sort bar and
     * player appear and details for row 0 are requested; later pages only extend the list.
     */
    private void setAllTone(JSONObject jsonObject) {
        boolean firstPage = offset == 0;
        try {
            Log.d("jsonObject", jsonObject.toString());
            JSONArray toneArray = jsonObject.getJSONArray("results");
            ToneHolder toneHolder = new ToneHolder();
            Tone tone;

            // offset moves by the size of this page: after a first page of 20 rows the next
            // request sends offset 20, and after a second page of 20 it sends 40.
            offset = offset + toneArray.length();
            for (int i = 0; i < toneArray.length(); i++) {
                JSONObject innerObj = toneArray.getJSONObject(i);
                tone = new Tone();
                tone.setId(innerObj.getString("id"));
                tone.setCategoryID(innerObj.getString("categoryID"));
                // When browsing a category, with neither a keyword nor a pushed tone, the category
                // names come from the reply's top level and are copied onto every row; otherwise
                // each row carries its own.
                if (keyword == null && searchTypeTone == null) {
                    tone.setCategoryEnglishName(jsonObject.getString("categoryEnglishName"));
                    tone.setCategoryArabicName(jsonObject.getString("categoryArabicName"));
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
        // The load-more listener is reattached on every page; it pages through the search endpoint
        // while searchType is set and through the category endpoint otherwise.
        int start = toneItemListView.getLastVisiblePosition();
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (searchType != null)
                    getAllToneSearch();
                else
                    getAllToneByCategory();
            }
        });
        adapter.notifyDataSetChanged();
        toneItemListView.setSelection(start);
        // pos is set to 0 to match the row whose details are requested, so the player's download
        // count is read from that row.
        if (firstPage && ToneHolder.allTone.size() > 0) {
            sortingLi.setVisibility(View.VISIBLE);
            playerLiBrowse.setVisibility(View.VISIBLE);
            pos = 0;
            getToneDetails(ToneHolder.allTone.get(0).getCategoryToneMapID());
        }
    }

    /**
     * Adapter over the vector returned by ToneHolder.getAllTone() when it is constructed; a new
     * adapter is created after each page and each sort so the list view reads the current
     * contents.
     */
    public class ToneAdapter extends BaseAdapter {
        /**
         * Caches one row's child views in the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            public CircularImageView imgPerformerToneListItem;
            public TextView toneName;
            public TextView tonePerformer;
            public TextView toneCategory;
            public RatingBar toneRatingBar;
            public TextView toneDownloads;
            public LinearLayout toneItemLi;
        }

        public Vector<Tone> toneItems = ToneHolder.getAllTone();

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View vi = convertView;
            // A row is inflated and tagged only when no recycled view is passed in; otherwise its
            // cached holder is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.tab_list_item, parent, false);
                holder = new ViewHolder();
                holder.imgPerformerToneListItem = (CircularImageView) vi.findViewById(R.id.imgPerformerToneListItem);
                holder.toneName = (TextView) vi.findViewById(R.id.toneName);
                holder.tonePerformer = (TextView) vi.findViewById(R.id.tonePerformer);
                holder.toneCategory = (TextView) vi.findViewById(R.id.toneCategory);
                holder.toneRatingBar = (RatingBar) vi.findViewById(R.id.toneRatingBar);
                holder.toneDownloads = (TextView) vi.findViewById(R.id.toneDownloads);
                holder.toneItemLi = (LinearLayout) vi.findViewById(R.id.toneItemLi);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Picasso loads the performer image with RoundTransform, showing default_image while
            // loading and when loading fails.
            Picasso.with(BrowseActivity.this).load(toneItems.get(position).getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform()).into(holder.imgPerformerToneListItem);
            if (language.equalsIgnoreCase("1")) {
                holder.toneName.setText(toneItems.get(position).getEnglishName());
                holder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
                holder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());
            } else if (language.equalsIgnoreCase("2")) {
                holder.toneName.setText(toneItems.get(position).getArabicName());
                holder.tonePerformer.setText(toneItems.get(position).getPerformerArabicName());
                holder.toneCategory.setText(toneItems.get(position).getCategoryArabicName());
            }
            // The rating is stored as text and must parse as a float, for example "3.5"; a
            // non-numeric value throws here while drawing the row.
            holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
            // The download count is shown followed by the localized download label.
            holder.toneDownloads.setText(toneItems.get(position).getDownload() + " " + context.getResources().getString(R.string.player_download_count));

            if (language.equalsIgnoreCase("1")) {
                Tools.setTypeface(Typeface.NORMAL, context, holder.toneName);
                Tools.setTypeface(Typeface.NORMAL, context, holder.tonePerformer);
                Tools.setTypeface(Typeface.NORMAL, context, holder.toneCategory);
                Tools.setTypeface(Typeface.NORMAL, context, holder.toneDownloads);
            } else if (language.equalsIgnoreCase("2")) {
                Tools.setTypefaceArabic(Typeface.NORMAL, context, holder.toneName);
                Tools.setTypefaceArabic(Typeface.NORMAL, context, holder.tonePerformer);
                Tools.setTypefaceArabic(Typeface.NORMAL, context, holder.toneCategory);
                Tools.setTypefaceArabic(Typeface.NORMAL, context, holder.toneDownloads);
            }

            // Listeners are reattached on every bind so each captures the position it is drawn
            // for. A tap stops any preview, records the position, requests the tone's details and
            // sets isItemClicked so the reply starts playing it.
            holder.toneItemLi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying)
                        stop();
                    pos = position;
                    getToneDetails(toneItems.get(position).getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });
            // Tapping the performer image behaves exactly like tapping the row.
            holder.imgPerformerToneListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying)
                        stop();
                    pos = position;
                    getToneDetails(toneItems.get(position).getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });
            return vi;
        }
    }

    /**
     * Creates a new adapter after a sort so the list view redraws from the reordered list.
     */
    private void setDataToAdapter() {
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the shared list in place by category name in the current language, ascending while
     * sortCategory is true. With a language other than "1" or "2" both names stay empty, every
     * pair compares equal, and the order is kept because Collections.sort is stable.
     */
    private void listSortCategory() {
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(final Tone object1, final Tone object2) {
                String name1 = "";
                String name2 = "";
                if (language.equalsIgnoreCase("1")) {
                    name1 = object1.getCategoryEnglishName();
                    name2 = object2.getCategoryEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    name1 = object1.getCategoryArabicName();
                    name2 = object2.getCategoryArabicName();
                }
                if (sortCategory) {
                    return name1.compareTo(name2);
                } else {
                    return name2.compareTo(name1);
                }
            }
        });
    }

    /**
     * Sorts in place by performer name in the current language, ascending while sortPerformer is
     * true; names compare by String.compareTo, so case matters and uppercase letters come before
     * lowercase ones.
     */
    private void listSortPerformer() {
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(final Tone object1, final Tone object2) {
                String name1 = "";
                String name2 = "";
                if (language.equalsIgnoreCase("1")) {
                    name1 = object1.getPerformerEnglishName();
                    name2 = object2.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    name1 = object1.getPerformerArabicName();
                    name2 = object2.getPerformerArabicName();
                }
                if (sortPerformer) {
                    return name1.compareTo(name2);
                } else {
                    return name2.compareTo(name1);
                }
            }
        });
    }

    /**
     * Orders by the rating strings compared as text, not as numbers, ascending while sortRating is
     * true.
     */
    private void listSortRating() {
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(final Tone object1, final Tone object2) {
                String rating1 = object1.getRating();
                String rating2 = object2.getRating();
                if (sortRating) {
                    return rating1.compareTo(rating2);
                } else {
                    return rating2.compareTo(rating1);
                }
            }
        });
    }

    /**
     * Parses download counts as integers and compares them numerically, so "9" sorts before "10";
     * a count that is not an integer throws NumberFormatException out of the sort.
     */
    private void listSortDownload() {
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(final Tone object1, final Tone object2) {
                Integer download1 = Integer.parseInt(object1.getDownload());
                Integer download2 = Integer.parseInt(object2.getDownload());
                if (sortDownload) {
                    return download1.compareTo(download2);
                } else {
                    return download2.compareTo(download1);
                }
            }
        });
    }

    /**
     * Sorts in place by tone name in the current language, ascending while sortToneName is true;
     * an unknown language leaves the order as it is.
     */
    private void listSortToneName() {
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(final Tone object1, final Tone object2) {
                String name1 = "";
                String name2 = "";
                if (language.equalsIgnoreCase("1")) {
                    name1 = object1.getEnglishName();
                    name2 = object2.getEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    name1 = object1.getArabicName();
                    name2 = object2.getArabicName();
                }
                if (sortToneName) {
                    return name1.compareTo(name2);
                } else {
                    return name2.compareTo(name1);
                }
            }
        });
    }

    /**
     * Request errors are not handled here; the screen keeps its current state.
     */
    @Override
    public void onVolleyError(int volleyError, String volleyType, String response) {

    }

    /**
     * Single dispatcher for every clickable view on this screen and in its popup menu, chosen by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each sort column highlights its title in yellow, shows only its own arrow, picks the
            // arrow for the direction about to be used, sorts, rebinds and then flips its flag;
            // the first tap on the name column sorts ascending, the second descending.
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

                if (sortToneName)
                    nameSortIv.setImageResource(R.drawable.sort_selector);
                else
                    nameSortIv.setImageResource(R.drawable.sort_selector_desc);

                listSortToneName();
                setDataToAdapter();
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
            // The button inside the search box runs the same search as the keyboard's search
            // action.
            case R.id.toneSearchIvBrowse:
                searchTone();
                break;
            // Stops any preview, closes the search box only if it is empty, then toggles the menu;
            // a box holding text stays open.
            case R.id.menuRightButtonBrowse:
                if (isPlaying)
                    stop();
                if (toneSearchEtBrowse != null)
                    if (toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
                        transParentBrowseFrame.setVisibility(View.GONE);
                        searchBoxRlPlayer.setVisibility(View.GONE);
                    }
                menuOpenClose();
                break;
            // Tapping the overlay closes the menu and hides the overlay itself, since menuClose
            // leaves it visible.
            case R.id.menuPanelTransParentBrowse:
                menuClose();
                menuPanelTransParentBrowse.setVisibility(View.GONE);
                break;
            // The frame behind the search box closes the box only when it is empty, so typed text
            // is not lost by a stray tap.
            case R.id.transParentBrowseFrame:
                if (toneSearchEtBrowse != null)
                    if (toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
                        transParentBrowseFrame.setVisibility(View.GONE);
                        searchBoxRlPlayer.setVisibility(View.GONE);
                    }
                break;
            // Opens the search box together with the frame behind it.
            case R.id.toneSearchIconIvBrowse:
                initSearchUi();
                transParentBrowseFrame.setVisibility(View.VISIBLE);
                break;
            // Closes an empty search box, marks the home icon selected and shows the navigation
            // popup under it; the popup's dismiss listener clears the selection.
            case R.id.toneLeftHomeIconBrowse:
                if (toneSearchEtBrowse != null)
                    if (toneSearchEtBrowse.getText().toString().equalsIgnoreCase("")) {
                        transParentBrowseFrame.setVisibility(View.GONE);
                        searchBoxRlPlayer.setVisibility(View.GONE);
                    }
                toneLeftHomeIconBrowse.setSelected(true);
                callLeftHomeIcon(v);
                break;
            // Shares a plain-text message naming the tone and performer in the current language,
            // followed by a link, through the system chooser.
            case R.id.sharePlayer:
                String toneName = "";
                String performerName = "";
                if (language.equalsIgnoreCase("1")) {
                    toneName = myTone.getEnglishName();
                    performerName = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    toneName = myTone.getArabicName();
                    performerName = myTone.getPerformerArabicName();
                }
                String body = context.getResources().getString(R.string.share_toneName) + " " + toneName
                        + " " + context.getResources().getString(R.string.share_performer) + " " + performerName + ".\n"
                        + context.getResources().getString(R.string.share_last_text) + "\n" + "http://www.ringtones.example/mt.html";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                break;
            // Dedicating needs a purchased tone: purchase "1" opens DedicatedNoActivity with the
            // tone code and map id, "0" explains that purchase comes first, no selected tone asks
            // for one; any other purchase value does nothing.
            case R.id.dedicatedTrPlayer:
                if (isPlaying)
                    stop();
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(BrowseActivity.this, DedicatedNoActivity.class);
                    intent.putExtra("toneCode", myTone.getToneCode());
                    intent.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(this, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
                } else if (myTone == null)
                    Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
                break;
            // Each popup entry dismisses the popup, moves the home pager to its page (0 home, 1
            // latest, 2 most requested, 3 top rated, 4 recommended) and finishes this screen with
            // no transition. These ids are reachable only after callLeftHomeIcon has created
            // popupWindow.
            case R.id.homeLeftTv:
                popupWindow.dismiss();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                homeActivity.pager.setCurrentItem(0);
                toneLeftHomeIconBrowse.setSelected(false);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.latestLeftTv:
                popupWindow.dismiss();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                homeActivity.pager.setCurrentItem(1);
                toneLeftHomeIconBrowse.setSelected(false);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.mostRequestedLeftTv:
                popupWindow.dismiss();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                homeActivity.pager.setCurrentItem(2);
                toneLeftHomeIconBrowse.setSelected(false);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.topRatedLeftTv:
                popupWindow.dismiss();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                homeActivity.pager.setCurrentItem(3);
                toneLeftHomeIconBrowse.setSelected(false);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.recommendedLeftTv:
                popupWindow.dismiss();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                homeActivity.pager.setCurrentItem(4);
                toneLeftHomeIconBrowse.setSelected(false);
                finish();
                overridePendingTransition(0, 0);
                break;
            // Buying needs a selected tone; a running preview is stopped before the confirmation
            // dialog appears.
            case R.id.buyTrPlayer:
                if (myTone != null) {
                    if (isPlaying)
                        stop();
                    toneBuySms();
                } else if (myTone == null)
                    Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
                break;
            // Set-default follows the same purchase rules as dedicate, but calls setToneDefault
            // when the tone is purchased.
            case R.id.setDefaultTrPlayer:
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    setToneDefault();
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(this, context, getResources().getString(R.string.purchase_before_default_message), 2000);
                } else if (myTone == null)
                    Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
                break;
            // Favourite needs only a selected tone, purchased or not.
            case R.id.favoriteTrPlayer:
                if (myTone != null) {
                    setTonefavourite();
                } else if (myTone == null)
                    Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
                break;
            // Switches the list to the selected tone's category. Clearing searchType and keyword
            // makes later pages and setAllTone follow the category path, and emptying the list
            // with offset reset to 0 makes the first page reload from the start.
            case R.id.categoryTvPlayer:
                if (isPlaying)
                    stop();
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
            // Switches to a search of type "2" with the performer's name in the current language
            // as keyword and as title, starting from an empty list at offset 0.
            case R.id.performerTvPlayer:
                if (isPlaying)
                    stop();
                searchType = "2";
                if (language.equalsIgnoreCase("1")) {
                    keyword = myTone.getPerformerEnglishName();
                    toneItemTitle.setText(myTone.getPerformerEnglishName());
                } else if (language.equalsIgnoreCase("2")) {
                    keyword = myTone.getPerformerArabicName();
                    toneItemTitle.setText(myTone.getPerformerArabicName());
                }
                ToneHolder.removeToneList();
                offset = 0;
                getAllToneSearch();
                break;
            // The same button starts and stops the preview, depending on isPlaying.
            case R.id.playStopIvPlayer:
                if (isPlaying)
                    stop();
                else
                    playSong();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a focusable popup menu under the home icon and binds its entries to onClick. x is the
     * icon's centre minus a third of its measured width and y is its bottom minus a tenth of its
     * height: an icon at (20, 100) sized 60 by 60 with measured width 60 gives (50 - 20, 160 - 6)
     * = (30, 154).
     */
    private void callLeftHomeIcon(View v) {
        //Rect to get button properties
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0]
                        + v.getWidth(), location[1] + v.getHeight());
        // Measure the anchor view
        v.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int popupHeight = v.getMeasuredHeight();
        int popupWidth = v.getMeasuredWidth();
        // Center of the button
        int popUpPositionX = anchorRect.centerX() - (popupWidth / 3);
        int popUpPositionY = anchorRect.bottom - (anchorRect.height() / 10);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        pview = layoutInflater.inflate(R.layout.popup_menu, null);
        // Focusable and given a ColorDrawable background, so a touch outside or back dismisses it.
        popupWindow = new PopupWindow(pview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        Drawable background = getResources().getDrawable(R.drawable.ic_launcher);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(pview, Gravity.TOP | Gravity.LEFT, popUpPositionX, popUpPositionY);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                toneLeftHomeIconBrowse.setSelected(false);
            }
        });
        // Every entry uses this activity as its listener, so its click lands in the popup cases of
        // onClick.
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
            Tools.setTypeface(Typeface.NORMAL, context, homeLeftTv);
            Tools.setTypeface(Typeface.NORMAL, context, latestLeftTv);
            Tools.setTypeface(Typeface.NORMAL, context, topRatedLeftTv);
            Tools.setTypeface(Typeface.NORMAL, context, mostRequestedLeftTv);
            Tools.setTypeface(Typeface.NORMAL, context, recommendedLeftTv);
        } else if (language.equalsIgnoreCase("2")) {
            Tools.setTypefaceArabic(Typeface.NORMAL, context, homeLeftTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, latestLeftTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, topRatedLeftTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, mostRequestedLeftTv);
            Tools.setTypefaceArabic(Typeface.NORMAL, context, recommendedLeftTv);
        }
    }

    /**
     * Current popup and its content view, kept so the popup cases in onClick can dismiss it.
     */
    PopupWindow popupWindow;
    View pview;

    /**
     * Shows the search box and binds its text field, button and type spinner; the keyboard's
     * search action runs searchTone. It is called again each time the search icon is tapped,
     * binding a new spinner adapter.
     */
    private void initSearchUi() {
        searchBoxRlPlayer = (RelativeLayout) findViewById(R.id.searchBoxRlPlayer);
        searchBoxRlPlayer.setVisibility(View.VISIBLE);
        toneSearchEtBrowse = (EditText) findViewById(R.id.toneSearchEtBrowse);
        toneSearchIvBrowse = (ImageView) findViewById(R.id.toneSearchIvBrowse);
        toneSearchIvBrowse.setOnClickListener(this);
        if (language.equalsIgnoreCase("1")) {
            Tools.setTypeface(Typeface.NORMAL, context, toneSearchEtBrowse);
        } else if (language.equalsIgnoreCase("2")) {
            Tools.setTypefaceArabic(Typeface.NORMAL, context, toneSearchEtBrowse);
        }
        // Spinner entries come from the toneSearchType array; position 0 maps to search type "1".
        String[] toneSearch = getResources().getStringArray(R.array.toneSearchType);

        toneSearchSpinnerBrowse = (Spinner) findViewById(R.id.toneSearchSpinnerBrowse);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, toneSearch);
        toneSearchSpinnerBrowse.setAdapter(spinnerAdapter);
        toneSearchEtBrowse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTone();
                    handled = true;
                }
                // Returning false for other actions lets the field apply its default handling.
                return handled;
            }
        });
    }

    /**
     * Reads the keyword and the 1-based type, where spinner position 0 gives "1". An empty keyword
     * only shows a hint; otherwise it stops playback, hides the sort bar, player and search frame,
     * empties the list and fetches the first page, and setAllTone shows the bars again if results
     * come back.
     */
    private void searchTone() {
        keyword = toneSearchEtBrowse.getText().toString();
        searchType = (toneSearchSpinnerBrowse.getSelectedItemPosition() + 1) + "";
        if (keyword.equalsIgnoreCase("")) {
            Tools.showToast(this, context, getResources().getString(R.string.searchKeyword), 2000);
        } else {
            if (isPlaying)
                stop();
            sortingLi.setVisibility(View.GONE);
            playerLiBrowse.setVisibility(View.GONE);
            transParentBrowseFrame.setVisibility(View.GONE);
            ToneHolder.removeToneList();
            offset = 0;
            getAllToneSearch();
        }
    }

    /**
     * Index in the tone list of the tone whose details were last requested; setDataToPlayer reads
     * the download count shown in the player from that row.
     */
    private int pos;
    /**
     * Current MediaPlayer; null whenever no preview is active or preparing.
     */
    MediaPlayer player = null;
    /**
     * True from the start of playSong until stop(), including while the stream is still preparing.
     */
    private boolean isPlaying = false;
    /**
     * Animation shown on the play button while the stream prepares.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Playback is stopped before leaving so the MediaPlayer is released and the progress task
     * removed.
     */
    @Override
    public void onBackPressed() {
        stop();
        super.onBackPressed();
    }

    /**
     * Stops the preview again in case the screen is destroyed without a pause in between.
     */
    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Leaving the foreground stops the preview, so audio does not continue behind another screen.
     */
    @Override
    protected void onPause() {
        stop();
        super.onPause();
    }

    /**
     * Reads position and duration, updates the seek bar and both time labels, and reposts itself
     * every 100 ms until stop() removes it. player is non-null whenever it runs, because stop()
     * removes the task in the same main-thread call that clears player.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            totalDuration = player.getDuration();
            currentDuration = player.getCurrentPosition();
            String totalTime = Tools.milliSecondsToTimer(totalDuration);
            final String elapsed = Tools.milliSecondsToTimer(currentDuration);
            // The seek bar takes a percentage computed by Tools.getProgressPercentage from the
            // current and total milliseconds.
            int progress = Tools.getProgressPercentage(currentDuration, totalDuration);
            seekBarPlayer.setProgress(progress);
            startTimeTvPlayer.setText(elapsed);
            endTimeTvPlayer.setText(totalTime);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Removing before posting keeps at most one copy of the task queued.
     */
    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    long totalDuration;
    long currentDuration;

    /**
     * Streams myTone's tone URL. The button shows an animation while prepareAsync runs; once
     * prepared, playback starts, progress updates begin and the button becomes stop. If stop() ran
     * during preparation, player is null by then and the button returns to play. Completion calls
     * stop(), and a failure while setting up calls stop() and halts the animation.
     */
    private void playSong() {
        try {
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
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
        } catch (Exception e) {
            stop();
            animationDrawable.stop();
        }
    }

    /**
     * Releases the player when a preview is active, then always removes the progress task and
     * resets the bar and times to "0.00", even when nothing was playing; the seekBarPlayer null
     * check covers calls made before the player views are bound.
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
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (seekBarPlayer != null) {
            seekBarPlayer.setProgress(0);
            startTimeTvPlayer.setText("0.00");
            endTimeTvPlayer.setText("0.00");
        }
    }

    /**
     * Builds myTone from the first element of "results" and fills the player from it. Any
     * exception, such as a missing key or a non-numeric rating, ends the update at that point and
     * leaves the fields set so far.
     */
    private void setDataToPlayer(JSONObject jsonObject) {
        try {
            Log.d("jsonObject", jsonObject.toString());
            JSONArray toneArray = jsonObject.getJSONArray("results");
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

            // The underline is reapplied so the performer and category names still appear as links
            // after new text is set.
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
            BrowseActivity browseActivity = new BrowseActivity();
            ToneAdapter adapter = browseActivity.new ToneAdapter();
            downloadTvPlayer.setText(adapter.toneItems.get(pos).getDownload() + " " + context.getResources().getString(R.string.player_download_count));
            // The editable bar shows the user's own rating and the read-only bar the overall
            // rating; both must parse as floats.
            changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
            ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));

            Picasso.with(this).load(myTone.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).transform(new RoundTransform()).into(performerCiPlayer);
            priceTvPlayer.setText(myTone.getTonePrice());

            // favorite "0" shows the inactive icon and any other value the active one; isdefault
            // is mapped the same way below.
            if (myTone.getFavorite().equalsIgnoreCase("0"))
                favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
            else
                favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);

            if (myTone.getIsdefault().equals("0"))
                deafultIvPlayer.setBackgroundResource(R.drawable.default_inactive_player);
            else
                deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
        } catch (Exception e) {
        }
    }

    /**
     * Replies for the FCM variants of the callback are not used on this screen.
     */
    @Override
    public void onVolleyResponseFcm(int responseType, String response, String type) {

    }

    @Override
    public void onVolleyErrorFcm(int volleyError, String volleyType, String response) {

    }
}
