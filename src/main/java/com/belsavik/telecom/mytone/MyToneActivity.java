/*
 * Shows the user's tones under one of two filters, favourites (the starting filter) or purchases,
 * loads them from the server page by page, and plays the selected tone in a built-in player.
 * getAllMyTone posts the paging offset, onVolleyResponse dispatches each reply by its method tag,
 * and setAllTone keeps only the rows that match the active filter in the shared MyToneHolder list
 * before rebuilding the adapter. On the first page, the first tone's details are requested, and
 * setDataToPlayer turns them into myTone, which the player buttons act on. Buying a tone and
 * setting a default tone both open an SMS screen, and onActivityResult follows up on its request
 * code. Playback state lives in player, isPlaying and mUpdateTimeTask, and stop() resets all three
 * from lifecycle hooks and before navigation.
 */
package com.belsavik.telecom.mytone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.costum.android.widget.LoadMoreListView.OnLoadMoreListener;
import com.crashlog.ExceptionHandler;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.holder.MyToneHolder;
import com.belsavik.telecom.mytone.model.MyTone;
import com.welleza.intf.VolleyResposeIntf;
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
 * Lists the user's purchased or favourite tones and plays the selected one.
 */
public class MyToneActivity extends BaseActivity implements VolleyResposeIntf, OnClickListener {

	/**
	 * Set to this activity in onCreate and passed to the Tools helpers, the adapter and every
	 * callVolley request.
	 */
	private Context context;
	/**
	 * Holds the most recently created instance so other screens can reach it through
	 * getMyToneActivity; it is null until the first onCreate.
	 */
	private static MyToneActivity myToneActivity;
	private String userId;
	/**
	 * Counts every result row received for the current filter, including rows that setAllTone
	 * filters out, and is sent as the paging position. A value of 0 marks the next response as the
	 * first page, and both filter tabs reset it to 0.
	 */
	private int offset = 0;

	private RelativeLayout nameSortLi, downloadSortLi, performerSortLi, categorySortLi, ratingSortLi;
	private TextView nameSortTv, downloadSortTv, performerSortTv, categorySortTv, ratingSortTv, myPurchaseTv, myFavouriteTv;
	private ImageView nameSortIv, downloadSortIv, performerSortIv, categorySortIv, ratingSortIv;
	private TableRow dedicatedTrPlayer, setDefaultTrPlayer, buyTrPlayer, myPurchaseTr, myFavouriteTr, favoriteTrPlayer, defaultTrPlayer;
	private TextView dedicatedTvPlayer, setDefaultTvPlayer, buyTvPlayer, endTimeTvPlayer, startTimeTvPlayer, toneNameTvPlayer, toneItemTitle, priceTvPlayer, downloadTvPlayer, categoryTvPlayer, performerTvPlayer, defaultTvPlayer,
			favouriteTvPlayer, rateTvPlayer;
	private LinearLayout sortingLiMyTone, playerLiMyTone;
	private ImageView playStopIvPlayer, favoriteIvPlayer, deafultIvPlayer, sharePlayer;
	private RatingBar ratingBarPlayer, changeRatingPlayer;
	private SeekBar seekBarPlayer;
	private CircularImageView performerCiPlayer;
	private MyToneAdapter adapter;
	private LoadMoreListView myToneItemListView;
	private AnimationDrawable animationDrawable;

	/**
	 * Backs both the list and the sorts; the sort methods reorder its list in place and each new
	 * MyToneAdapter reads it again.
	 */
	private MyToneHolder toneHolder = new MyToneHolder();
	/**
	 * The tone loaded into the player, built from the latest tonedetails response. It stays null
	 * until the first one arrives, which is why most player buttons check it before acting.
	 */
	private MyTone myTone;

	/**
	 * Set on a row tap; itemPosition records the tapped row. isItemClicked tells the tonedetails
	 * handler to start playback, so the automatic first-page details request loads the first tone
	 * without playing it.
	 */
	private int itemPosition = 0;
	private boolean isItemClicked = false;

	/**
	 * The message from a successful tonesetdefault reply, kept until the SMS screen returns with
	 * request code 222 and is then shown as a toast.
	 */
	private String defaultSMSms = "";
	private BrowseActivity browseActivity;

	/**
	 * One direction flag per sort column. true means the next tap sorts ascending with the
	 * sort_selector icon; each tap flips its flag after sorting, so a second tap reverses the
	 * order.
	 */
	private boolean sortCategory = true;
	private boolean sortPerformer = true;
	private boolean sortRating = true;
	private boolean sortDownload = true;
	private boolean sortToneName = true;

	/**
	 * Filter flags that the two tab handlers always set as a pair. setAllTone checks isPurchase
	 * first, so the favourites test runs only when isPurchase is false.
	 */
	private boolean isFavourite = true;
	private boolean isPurchase = false;

	/**
	 * Created during construction of the activity, so mUpdateTimeTask runs on that same thread.
	 */
	private Handler mHandler = new Handler();
	MediaPlayer player = null;
	/**
	 * Turned true at the start of playSong, before preparation ends, so a stop() during
	 * preparation still releases the pending player.
	 */
	private boolean isPlaying = false;
	long totalDuration;
	long currentDuration;

	String language;

	/**
	 * Polls the player every 100 ms and mirrors its position on the seek bar and time labels. It
	 * reads player without a null check, so it must only stay posted while player is set; stop()
	 * removes it in the same call that releases and clears player.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			totalDuration = player.getDuration();
			currentDuration = player.getCurrentPosition();

			// Displaying Total Duration time
			String totalduration = Tools.milliSecondsToTimer(totalDuration);
			// Displaying time completed playing
			String currentPlayingTime = Tools.milliSecondsToTimer(currentDuration);

			// Updating progress bar
			int progress = Tools.getProgressPercentage(currentDuration, totalDuration);
			seekBarPlayer.setProgress(progress);
			startTimeTvPlayer.setText(currentPlayingTime);
			endTimeTvPlayer.setText(totalduration);

			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};
	/**
	 * The toneID of the entry whose clear action was last chosen on a long press; the clearmytone
	 * handler uses it to find the entries to drop.
	 */
	public String toneId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature request has to come before setContentView, because features can no
		// longer be requested once content is set.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_tone_fragment);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		myToneActivity = this;

		// Replaces the default uncaught-exception handler for every thread in the process, not
		// just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MyToneActivity.this));

		userId = SharedPreferencesHelper.getUserID(context);
		language = SharedPreferencesHelper.getLanguage(context);
		// userId and language must be loaded before initUi, which calls language.equalsIgnoreCase
		// and starts the first request with userId.
		initUi();

	}

	/**
	 * Returns the instance stored by the latest onCreate, or null if none has run yet.
	 */
	public static MyToneActivity getMyToneActivity() {
		return myToneActivity;
	}

	/**
	 * Binds the header, sort and tab views and registers this activity as their click listener.
	 * Language "1" gets Tools.setTypeface and "2" gets the Arabic variant; any other value keeps
	 * the layout fonts. It ends by preparing the player and requesting the first page.
	 */
	private void initUi() {
		toneItemTitle = (TextView) findViewById(R.id.toneItemTitle);
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, toneItemTitle);

		sortingLiMyTone = (LinearLayout) findViewById(R.id.sortingLiMyTone);
		playerLiMyTone = (LinearLayout) findViewById(R.id.playerLiMyTone);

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

		myPurchaseTr = (TableRow) findViewById(R.id.myPurchaseTr);
		myFavouriteTr = (TableRow) findViewById(R.id.myFavouriteTr);

		myPurchaseTv = (TextView) findViewById(R.id.myPurchaseTv);
		myFavouriteTv = (TextView) findViewById(R.id.myFavouriteTv);

		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(1, context, toneItemTitle);
			Tools.setTypeface(0, context, nameSortTv);
			Tools.setTypeface(0, context, downloadSortTv);
			Tools.setTypeface(0, context, performerSortTv);
			Tools.setTypeface(0, context, categorySortTv);
			Tools.setTypeface(0, context, ratingSortTv);

			Tools.setTypeface(1, context, myFavouriteTv);
			Tools.setTypeface(1, context, myPurchaseTv);

		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(1, context, toneItemTitle);
			Tools.setTypefaceArabic(0, context, nameSortTv);
			Tools.setTypefaceArabic(0, context, downloadSortTv);
			Tools.setTypefaceArabic(0, context, performerSortTv);
			Tools.setTypefaceArabic(0, context, categorySortTv);
			Tools.setTypefaceArabic(0, context, ratingSortTv);

			Tools.setTypefaceArabic(1, context, myFavouriteTv);
			Tools.setTypefaceArabic(1, context, myPurchaseTv);

		}

		myPurchaseTr.setOnClickListener(this);
		myFavouriteTr.setOnClickListener(this);

		initPlayer();

		myToneItemListView = (LoadMoreListView) findViewById(R.id.myToneItemListView);
		// The holder's allMyTone field is static, so it outlives this activity; removeMyToneList
		// runs on it before the first page is requested.
		toneHolder.removeMyToneList();
		getAllMyTone();
	}

	/**
	 * Builds a new adapter, which reads the holder list at construction, rather than only
	 * notifying the old one. It is called after each in-place sort.
	 */
	private void setDataToAdapter() {
		adapter = new MyToneAdapter(context);
		myToneItemListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the player controls. The performer and category labels are underlined because tapping
	 * them opens a browse screen for that performer or category.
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
		changeRatingPlayer.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only a drag or tap by the user posts a rating. The setRating calls in
				// setDataToPlayer report fromUser false, so loading a tone never sends a rating
				// back.
				if (fromUser) {
					setToneRating();
				}
			}
		});
		sharePlayer = (ImageView) findViewById(R.id.sharePlayer);
		sharePlayer.setOnClickListener(this);

		performerCiPlayer = (CircularImageView) findViewById(R.id.performerCiPlayer);

		performerTvPlayer = (TextView) findViewById(R.id.performerTvPlayer);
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

		} else if (language.equalsIgnoreCase("2")) {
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
	}

	/**
	 * Sorts the holder list in place by category name in the current language. For any language
	 * other than "1" or "2", both names stay "", compare returns 0 and the stable Collections.sort
	 * leaves the order unchanged.
	 */
	private void listSortCategory() {
		Collections.sort(toneHolder.getAllMyTone(), new Comparator<MyTone>() {

			@Override
			public int compare(MyTone o1, MyTone o2) {

				String categoryName1 = "";
				String categoryName2 = "";
				if (language.equalsIgnoreCase("1")) {
					categoryName1 = o1.getCategoryEnglishName();
					categoryName2 = o2.getCategoryEnglishName();

				} else if (language.equalsIgnoreCase("2")) {
					categoryName1 = o1.getCategoryArabicName();
					categoryName2 = o2.getCategoryArabicName();

				}

				// With sortCategory true, "Pop" versus "Rock" gives a negative result, so Pop
				// comes first. The else branch swaps the operands to reverse the order.
				if (sortCategory) {
					return categoryName1.compareTo(categoryName2);
				} else {
					return categoryName2.compareTo(categoryName1);
				}

			}
		});

	}

	/**
	 * Sorts the holder list in place by performer name in the current language, with the same
	 * rules as listSortCategory: unknown languages leave the order as it is.
	 */
	private void listSortPerformer() {
		Collections.sort(toneHolder.getAllMyTone(), new Comparator<MyTone>() {

			@Override
			public int compare(MyTone o1, MyTone o2) {

				String performerName1 = "";
				String performerName2 = "";

				if (language.equalsIgnoreCase("1")) {
					performerName1 = o1.getPerformerEnglishName();
					performerName2 = o2.getPerformerEnglishName();

				} else if (language.equalsIgnoreCase("2")) {
					performerName1 = o1.getPerformerArabicName();
					performerName2 = o2.getPerformerArabicName();
				}

				if (sortPerformer) {
					return performerName1.compareTo(performerName2);
				} else {
					return performerName2.compareTo(performerName1);
				}

			}
		});

	}

	/**
	 * Compares ratings as text, not numbers. For example, "3.5" versus "4" compares '3' with '4',
	 * so 3.5 comes first when ascending.
	 */
	private void listSortRating() {
		Collections.sort(toneHolder.getAllMyTone(), new Comparator<MyTone>() {

			@Override
			public int compare(MyTone o1, MyTone o2) {

				String toneRating1 = o1.getRatings();
				String toneRating2 = o2.getRatings();

				if (sortRating) {
					return toneRating1.compareTo(toneRating2);
				} else {
					return toneRating2.compareTo(toneRating1);
				}

			}
		});

	}

	/**
	 * Parses downloads as integers so the order is numeric: "9" sorts before "12", whereas text
	 * order would put "12" first. Each downloads value must be integer text, or Integer.parseInt
	 * throws NumberFormatException.
	 */
	private void listSortDownload() {
		Collections.sort(toneHolder.getAllMyTone(), new Comparator<MyTone>() {

			@Override
			public int compare(MyTone o1, MyTone o2) {

				Integer numberOfDownload1 = Integer.parseInt(o1.getDownloads());
				Integer numberOfDownload2 = Integer.parseInt(o2.getDownloads());

				if (sortDownload) {
					return numberOfDownload1.compareTo(numberOfDownload2);
				} else {
					return numberOfDownload2.compareTo(numberOfDownload1);
				}

			}
		});

	}

	/**
	 * Sorts by tone name in the current language, with the same ascending or descending switch as
	 * the other sorts.
	 */
	private void listSortToneName() {
		Collections.sort(toneHolder.getAllMyTone(), new Comparator<MyTone>() {

			@Override
			public int compare(MyTone o1, MyTone o2) {

				String toneName1 = "";
				String toneName2 = "";
				if (language.equalsIgnoreCase("1")) {
					toneName1 = o1.getEnglishName();
					toneName2 = o2.getEnglishName();

				} else if (language.equalsIgnoreCase("2")) {
					toneName1 = o1.getArabicName();
					toneName2 = o2.getArabicName();
				}

				if (sortToneName) {
					return toneName1.compareTo(toneName2);
				} else {
					return toneName2.compareTo(toneName1);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each sort header highlights itself in yellow, turns the other headers white and shows
		// only its own arrow. The arrow is chosen before the flag flips, so it shows the direction
		// being applied now.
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

			if (sortToneName) {
				nameSortIv.setImageResource(R.drawable.sort_selector);
			} else {
				nameSortIv.setImageResource(R.drawable.sort_selector_desc);
			}
			listSortToneName();
			setDataToAdapter();

			// Flipping after the sort makes the next tap on this header reverse the order.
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

			if (sortDownload) {
				downloadSortIv.setImageResource(R.drawable.sort_selector);
			} else {
				downloadSortIv.setImageResource(R.drawable.sort_selector_desc);
			}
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

			if (sortPerformer) {
				performerSortIv.setImageResource(R.drawable.sort_selector);
			} else {
				performerSortIv.setImageResource(R.drawable.sort_selector_desc);
			}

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

			if (sortCategory) {
				categorySortIv.setImageResource(R.drawable.sort_selector);
			} else {
				categorySortIv.setImageResource(R.drawable.sort_selector_desc);
			}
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

			if (sortRating) {
				ratingSortIv.setImageResource(R.drawable.sort_selector);
			} else {
				ratingSortIv.setImageResource(R.drawable.sort_selector_desc);
			}
			listSortRating();
			setDataToAdapter();

			sortRating = !sortRating;
			break;

		// Switching filter stops playback, empties the holder and hides the sorting and player
		// bars, which setAllTone shows again once a first page has entries. It then refetches from
		// offset 0.
		case R.id.myPurchaseTr:

			if (isPlaying) {
				stop();
			}

			myPurchaseTv.setTextColor(getResources().getColor(R.color.yellow));
			myFavouriteTv.setTextColor(getResources().getColor(R.color.gray));
			myPurchaseTr.setBackgroundResource(R.drawable.my_pur_fav_select);
			myFavouriteTr.setBackgroundResource(R.drawable.mytone_pu_fav_background);
			isFavourite = false;
			isPurchase = true;
			toneHolder.removeMyToneList();
			sortingLiMyTone.setVisibility(View.GONE);
			playerLiMyTone.setVisibility(View.GONE);
			offset = 0;
			getAllMyTone();
			break;

		case R.id.myFavouriteTr:
			if (isPlaying) {
				stop();
			}

			myPurchaseTv.setTextColor(getResources().getColor(R.color.gray));
			myFavouriteTv.setTextColor(getResources().getColor(R.color.yellow));
			myPurchaseTr.setBackgroundResource(R.drawable.mytone_pu_fav_background);
			myFavouriteTr.setBackgroundResource(R.drawable.my_pur_fav_select);
			isFavourite = true;
			isPurchase = false;
			toneHolder.removeMyToneList();
			sortingLiMyTone.setVisibility(View.GONE);
			playerLiMyTone.setVisibility(View.GONE);
			offset = 0;
			getAllMyTone();
			break;

		// Requires a loaded tone; the tonefavorite reply sets the icon from the server's result.
		case R.id.favoriteTrPlayer:
			if (myTone != null) {
				setTonefavourite();
			} else if (myTone == null){
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}

			break;

		case R.id.playStopIvPlayer:
			if (isPlaying) {
				stop();
			} else {
				playSong();
			}

			break;

		// Builds a plain-text message from the tone and performer names in the current language
		// and offers it through the system chooser.
		case R.id.sharePlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			String toneName = "";
			String performerName = "";
			
			if (language.equalsIgnoreCase("1")) {
				toneName = myTone.getEnglishName();
				performerName = myTone.getPerformerEnglishName();

			} else if (language.equalsIgnoreCase("2")) {
				toneName = myTone.getArabicName();
				performerName = myTone.getPerformerArabicName();

			}
			
			String body = getResources().getString(R.string.share_toneName)+" "+toneName+" "+getResources().getString(R.string.share_performer)+" "+performerName
					+"."+"\n"+getResources().getString(R.string.share_last_text)+"\nhttp://www.ringback.example/mt.html";
			Intent sharedIntent = new Intent(Intent.ACTION_SEND);
			sharedIntent.setType("text/plain");
			sharedIntent.putExtra(Intent.EXTRA_TEXT,body);
			startActivity(Intent.createChooser(sharedIntent,getResources().getString(R.string.share)));
			break;

		// Finishes any BrowseActivity instance returned by getBrowseActivity before opening a new
		// one. The performer name is passed as keyword and as categoryName, with searchType "2".
		case R.id.performerTvPlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			if (isPlaying) {
				stop();
			}
			
			browseActivity = BrowseActivity.getBrowseActivity();
			if (browseActivity != null) {
				browseActivity.finish();
			}
			Intent intent = new Intent(MyToneActivity.this, BrowseActivity.class);
			String keyword = "";
			String performerNames = "";
			if (language.equalsIgnoreCase("1")) {
				keyword = myTone.getPerformerEnglishName();
				performerNames = myTone.getPerformerEnglishName();

			} else if (language.equalsIgnoreCase("2")) {
				keyword = myTone.getPerformerArabicName();
				performerNames = myTone.getPerformerArabicName();

			}
			intent.putExtra("keyword", keyword);
			intent.putExtra("searchType", "2");
			intent.putExtra("categoryName", performerNames);
			startActivity(intent);
			break;

		// Opens BrowseActivity on the tone's category id, titled with the category name in the
		// current language, again finishing an existing instance first.
		case R.id.categoryTvPlayer:
			if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
				break;
			}
			if (isPlaying) {
				stop();
			}
			
			browseActivity = BrowseActivity.getBrowseActivity();
			if (browseActivity != null) {
				browseActivity.finish();
			}
			Intent intent1 = new Intent(MyToneActivity.this, BrowseActivity.class);

			intent1.putExtra("categoryId", myTone.getCategoryID());
			if (language.equalsIgnoreCase("1")) {
				intent1.putExtra("categoryName", myTone.getCategoryEnglishName());

			} else if (language.equalsIgnoreCase("2")) {
				intent1.putExtra("categoryName", myTone.getCategoryArabicName());
			}
			startActivity(intent1);
			break;

		// Stops playback, then asks for confirmation; the purchase itself happens through the SMS
		// screen that toneBuySms opens.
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
		case R.id.setDefaultTrPlayer:
			// Only purchase "1" sends the request and "0" shows a hint; any other purchase value
			// does nothing.
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
				setToneDefault();

			} else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(this, context, getResources().getString(R.string.purchase_before_default_message), 2000);
			}else if (myTone == null){
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;
		// Playback stops here even when no tone is loaded. A purchased tone opens
		// DedicatedNoActivity with its toneCode and categoryToneMapID, with no transition
		// animation.
		case R.id.dedicatedTrPlayer:
			
			if (isPlaying) {
				stop();
			}
			
			if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {

				Intent intent2 = new Intent(MyToneActivity.this, DedicatedNoActivity.class);
				intent2.putExtra("toneCode", myTone.getToneCode());
				intent2.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
				startActivity(intent2);
				overridePendingTransition(0, 0);
			} else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
				Tools.showToast(this, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
			} else if (myTone == null) {
				Tools.showToast(this, context, getResources().getString(R.string.please_select_tone_message), 2000);
			}
			break;

		}
	}

	/**
	 * stop() can be called when nothing is playing: it then only removes the progress task and
	 * resets the seek bar and labels.
	 */
	@Override
	public void onBackPressed() {
		stop();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stopping in onPause means audio never keeps running once the screen leaves the
		// foreground.
		stop();
		super.onPause();
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Removing the task before posting it keeps at most one update loop pending.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Shows a progress animation on the play button, then prepares the tone URL asynchronously and
	 * starts playback when it is ready. If myTone is null or setDataSource fails, the exception
	 * lands in the catch block, which stops the animation and resets the state through stop().
	 */
	private void playSong() {
		try {
			// isPlaying is set before the player exists so that stop() or a second tap during
			// preparation goes through the release path.
			isPlaying = true;
			playStopIvPlayer.setBackgroundResource(R.drawable.circuler_progress);
			animationDrawable = (AnimationDrawable) playStopIvPlayer.getBackground();
			animationDrawable.start();

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(myTone.getTone());
			player.prepareAsync();
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					// Covers the case where stop() has already released and cleared player before
					// this callback runs; the button then reverts to the play image.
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

			// At the end of the tone, stop() resets the button, seek bar and labels just as a
			// manual stop does.
			player.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
		} catch (Exception e) {
			animationDrawable.stop();
			stop();
		}
	}

	private void stop() {

		// Release happens only while isPlaying is true, which covers both a preparing and a
		// playing player.
		if (isPlaying) {

			isPlaying = false;
			if (player != null) {
				player.release();
				player = null;
				playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
			}
		}

		mHandler.removeCallbacks(mUpdateTimeTask);

		// Guards against stop() being called before initPlayer has bound the seek bar and labels.
		if (seekBarPlayer != null) {
			seekBarPlayer.setProgress(0);
			startTimeTvPlayer.setText("0.00");
			endTimeTvPlayer.setText("0.00");
		}

	}

	/**
	 * Builds myTone from the first entry of results and fills the player views from it. Any
	 * missing key, or a rating that is not a number, throws an exception that is swallowed here;
	 * myTone keeps the fields set before the failure, and the views keep their earlier content
	 * from that point on.
	 */
	private void setDataToPlayer(JSONObject json) {
		try {
			JSONArray jsonArray = json.getJSONArray("results");
			JSONObject jsonObject = jsonArray.getJSONObject(0);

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

			// The underline flag is reapplied alongside the new text for both clickable labels.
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
			// changeRatingPlayer shows myRating and ratingBarPlayer shows ratings; both strings
			// must parse as floats.
			changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
			ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));

			Picasso.with(this)
					.load(myTone.getImage())
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.transform(new RoundTransform())
					.into(performerCiPlayer);

			priceTvPlayer.setText(myTone.getTonePrice());

			// Only "0" shows the inactive favourite icon, and any other value shows it as active.
			// isdefault below follows the same rule.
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
	 * Adapts the holder's Vector, read once at construction, to list rows. The activity usually
	 * replaces the whole adapter after a change, but clearing a tone and updating a rating only
	 * call notifyDataSetChanged on the current one.
	 */
	public class MyToneAdapter extends BaseAdapter {
		private Vector<MyTone> toneItems;
		private Context context;

		public MyToneAdapter(Context _context) {
			this.context = _context;
			toneItems = toneHolder.getAllMyTone();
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
			// The row position doubles as the id, so ids change whenever the list is sorted.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder viewHolder;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.tab_list_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.imgPerformerToneListItem = (CircularImageView) view.findViewById(R.id.imgPerformerToneListItem);
				viewHolder.toneName = (TextView) view.findViewById(R.id.toneName);
				viewHolder.tonePerformer = (TextView) view.findViewById(R.id.tonePerformer);
				viewHolder.toneCategory = (TextView) view.findViewById(R.id.toneCategory);
				viewHolder.toneRatingBar = (RatingBar) view.findViewById(R.id.toneRatingBar);
				viewHolder.toneDownloads = (TextView) view.findViewById(R.id.toneDownloads);
				viewHolder.toneItemLi = (LinearLayout) view.findViewById(R.id.toneItemLi);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			Picasso.with(MyToneActivity.this)
					.load(toneItems.get(position).getImage())
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.transform(new RoundTransform())
					.into(viewHolder.imgPerformerToneListItem);
			if (language.equalsIgnoreCase("1")) {
				viewHolder.toneName.setText(toneItems.get(position).getEnglishName());
				viewHolder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
				viewHolder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());

			} else if (language.equalsIgnoreCase("2")) {
				viewHolder.toneName.setText(toneItems.get(position).getArabicName());
				viewHolder.tonePerformer.setText(toneItems.get(position).getPerformerArabicName());
				viewHolder.toneCategory.setText(toneItems.get(position).getCategoryArabicName());

			}
			// ratings must be float text, or Float.parseFloat throws while the row is being built.
			viewHolder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRatings()));
			viewHolder.toneDownloads.setText(toneItems.get(position).getDownloads() + " " + context.getResources().getString(R.string.player_download_count));

			if (language.equalsIgnoreCase("1")) {
				Tools.setTypeface(0, context, viewHolder.toneDownloads);
				Tools.setTypeface(0, context, viewHolder.toneName);
				Tools.setTypeface(0, context, viewHolder.tonePerformer);
				Tools.setTypeface(0, context, viewHolder.toneCategory);

			} else if (language.equalsIgnoreCase("2")) {
				Tools.setTypefaceArabic(0, context, viewHolder.toneDownloads);
				Tools.setTypefaceArabic(0, context, viewHolder.toneName);
				Tools.setTypefaceArabic(0, context, viewHolder.tonePerformer);
				Tools.setTypefaceArabic(0, context, viewHolder.toneCategory);

			}

			// A tap stops current playback and requests the tone's details. Playback starts later
			// in the tonedetails handler, which reads isItemClicked.
			viewHolder.toneItemLi.setOnClickListener(new OnClickListener() {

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

			// A long press opens a dialog with a clear action. Returning true consumes the long
			// press, so the tap listener does not also fire.
			viewHolder.toneItemLi.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater layoutInflater = (LayoutInflater) MyToneAdapter.this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View view = layoutInflater.inflate(R.layout.tone_actions, null, false);

					// With outside touches ignored, the dialog closes only through the clear
					// action or the back key.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setContentView(view);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					TextView clearTone = (TextView) dialog.findViewById(R.id.clearTone);
					clearTone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isPlaying) {
								stop();
							}
							// toneId must be stored before the request, because the clearmytone
							// reply carries no id and is matched against it.
							toneId = toneItems.get(position).getToneID();
							clearTone(toneItems.get(position).getCategoryToneMapID());

							dialog.dismiss();

						}
					});

					dialog.show();

					return true;
				}
			});
			return view;
		}

		// Because of using ViewHolder Design Pattern
		private class ViewHolder {

			/**
			 * Caches one row's views so findViewById runs only when a row is first inflated.
			 */
			public CircularImageView imgPerformerToneListItem;
			public TextView toneName;
			public TextView tonePerformer;
			public TextView toneCategory;
			public RatingBar toneRatingBar;
			public TextView toneDownloads;
			public LinearLayout toneItemLi;

		}
	}

	/**
	 * Stops playback, then closes the screen with no exit animation.
	 */
	public void Back(View v) {
		stop();
		this.finish();
		overridePendingTransition(0, 0);
	}

	// Service Call
	public void getAllMyTone() {

		// Every request in this class uses requestCode 100000, so onVolleyResponse tells replies
		// apart only by the method string, here "mytone". securityCode is added after the Log.w
		// call, so it never appears in the logged map.
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("offset", "" + offset);
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "mytone", AppConstants.BASE_URL + AppConstants.MY_TONE, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	// Service Call
	public void clearTone(String categoryToneMapID) {

		// Sends the clear request for one list entry; the reply is handled under "clearmytone"
		// using the stored toneId.
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("categoryToneMapID", categoryToneMapID);
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "clearmytone", AppConstants.BASE_URL + AppConstants.CLEAR_MY_TONE, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Toggles favourite state for myTone, which must be non-null; the favoriteTrPlayer click
	 * checks this before calling.
	 */
	public void setTonefavourite() {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("categoryToneMapID", myTone.getCategoryToneMapID());
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "tonefavorite", AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Requests that myTone become the default; on success the handler goes on to the SMS step.
	 */
	public void setToneDefault() {

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("categoryToneMapID", myTone.getCategoryToneMapID());
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "tonesetdefault", AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Sends the bar's current rating as text; for example, a rating of 3.5 is posted as "3.5".
	 */
	public void setToneRating() {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("rating", "" + changeRatingPlayer.getRating());
		postData.put("categoryToneMapID", myTone.getCategoryToneMapID());
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "addtonerating", AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Called from onActivityResult once the buy SMS screen returns with request code 111; it
	 * reports the purchase for myTone.
	 */
	public void buyTone() {

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("categoryToneMapID", myTone.getCategoryToneMapID());
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "tonebuy", AppConstants.BASE_URL + AppConstants.TONE_BUY, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Fetches one tone's full record; the reply feeds setDataToPlayer.
	 */
	public void getToneDetails(String categoryToneMapID) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("userID", userId);
		postData.put("categoryToneMapID", categoryToneMapID);
		Log.w("MY_TONE", postData.toString());
		postData.put("securityCode", "YOUR_SECURITY_CODE");
		int requestCode = 100000;
		boolean isCachable = false;
		boolean toShowCustomDialog = true;
		boolean toHasFullUrl = false;
		callVolley(context, "POST", "tonedetails", AppConstants.BASE_URL + AppConstants.TONE_DETAILS, postData, requestCode, isCachable, AppConstants.VOLLEY_RETRY_COUNT, toShowCustomDialog, toHasFullUrl, this);
	}

	/**
	 * Ignores a null result, parses the JSON and branches on the method tag. A success value of
	 * "0" usually means a message to show, and "1" means data to apply. Any exception, including a
	 * missing key, is swallowed, so a malformed reply leaves the screen unchanged.
	 */
	@Override
	public void onVolleyResponse(int requestCode, String result, String method) {
		if (result != null) {
			try {

				JSONObject json = new JSONObject(result);
				if (method.equals("mytone")) {
					// Rebuilds the adapter over the current holder list and restores the scroll
					// position from the last visible row.
					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						int index = myToneItemListView.getLastVisiblePosition();
						adapter = new MyToneAdapter(context);
						myToneItemListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						myToneItemListView.setSelection(index);
					} else if (json.getString("success").equals("1")) {
						Log.w("MY_TONE", json.toString());
						setAllTone(json);
					}
					// Runs for both outcomes so the list can ask for the next page.
					myToneItemListView.onLoadMoreComplete();
				} else if (method.equals("clearmytone")) {

					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);

					} else if (json.getString("success").equals("1")) {

						String msg = json.getString("msg");

						// Matches on toneID rather than categoryToneMapID, using the value stored
						// when the clear action was chosen.
						for (int i = 0; i < toneHolder.allMyTone.size(); i++) {
							MyTone myTone = toneHolder.getMyTone(i);
							if (myTone.getToneID().equalsIgnoreCase(toneId)) {

								toneHolder.allMyTone.remove(myTone);
								adapter.notifyDataSetChanged();

							}

						}

						Tools.showToast(this, context, msg, 3000);

					}

				} else if (method.equals("tonefavorite")) {

					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					} else if (json.getString("success").equals("1")) {

						String msg = json.getString("msg");
						// A result of "1" means the tone is now a favourite; anything else shows
						// it as not a favourite.
						String result1 = json.getString("result");
						if (result1.equals("1")) {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
						} else {
							favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
						}
						Tools.showToast(this, context, msg, 3000);
					}

				} else if (method.equals("addtonerating")) {

					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					} else if (json.getString("success").equals("1")) {

						String msg = json.getString("msg");
						// The server's toneRating replaces the displayed tone rating and is copied
						// into every matching list entry.
						String toneRating = json.getString("toneRating");
						ratingBarPlayer.setRating(Float.parseFloat(toneRating));
						Tools.showToast(this, context, msg, 3000);
						changeRatingInList(toneRating);

					}

				} else if (method.equals("tonesetdefault")) {

					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					} else if (json.getString("success").equals("1")) {

						String msg = json.getString("msg");
						deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);

						// Fills the stored SMS template by replacing %RBCODE% and %MSISDN% with
						// the tone code. The reply message is kept in defaultSMSms so it can be
						// shown once the SMS screen returns.
						String defaultCode = SharedPreferencesHelper.getDefaultCode(MyToneActivity.this);
						String defaultCodeShortCode = SharedPreferencesHelper.getDefaultCodeShortCode(MyToneActivity.this);
						defaultCode = defaultCode.replace("%RBCODE%", myTone.getToneCode()).replace(
								"%MSISDN%", myTone.getToneCode());
						defaultSMSms = msg;
						sendSmsDefaultSim(defaultCodeShortCode, defaultCode);

					}

				} else if (method.equals("tonebuy")) {

					// Both branches mark the tone as purchased locally, which unlocks set-default
					// and dedicate without reloading the tone.
					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, getResources().getString(R.string.buyToneSuccess), 3000);
						myTone.setPurchase("1");
					} else if (json.getString("success").equals("1")) {

						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
						myTone.setPurchase("1");
					}

				} else if (method.equals("tonedetails")) {

					if (json.getString("success").equals("0")) {
						String msg = json.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					} else if (json.getString("success").equals("1")) {

						// Playback starts only for a row tap; the automatic first-tone load just
						// fills the player.
						setDataToPlayer(json);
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
	 * Opens the SMS app prefilled with the code. Intent.setType clears the tel: data URI set by
	 * the constructor, so the recipient travels in the address extra. Request code 222 brings
	 * control back to onActivityResult.
	 */
	private void sendSmsDefaultSim(String defaultShortCode, String code) {
		Uri uriSMSURI = Uri.parse("tel:" + defaultShortCode);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uriSMSURI);
		sendIntent.putExtra("address", defaultShortCode);
		sendIntent.putExtra("sms_body", code);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(sendIntent, 222);

	}

	/**
	 * State for a loader dialog: CANCEL_DIALOG is the message that hides it.
	 */
	private CustomLoaderDialog loaderDialog = null;
	private Handler mHandlerDialog;
	private final int CANCEL_DIALOG = 1;

	/**
	 * Hides any loader still showing, shows a new one and schedules CANCEL_DIALOG so the new
	 * loader hides itself after 20000 ms.
	 */
	private void customDialog() {
		if (loaderDialog != null && loaderDialog.isShowing()) {
			loaderDialog.hide();
		}
		loaderDialog = new CustomLoaderDialog(context);
		mHandlerDialog = new Handler(new Callback() {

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
	 * Asks for confirmation before the buy SMS. On confirm, it fills the stored template's
	 * %RBCODE% and %MSISDN% placeholders with the tone code and opens the SMS compose screen.
	 */
	private void toneBuySms() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.sms_information));
		builder.setPositiveButton(getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				String buyToneCode = SharedPreferencesHelper.getBuyToneCode(context);
				String sortCode = SharedPreferencesHelper.getBuyToneShortCode(context);
				buyToneCode = buyToneCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%",
						myTone.getToneCode());
				String toneCode = myTone.getToneCode();
				sendSMS(sortCode, buyToneCode);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}

		});

		builder.show();

	}

	/**
	 * The smsto: URI opens a compose screen addressed to sortCode with the body prefilled. Request
	 * code 111 makes onActivityResult send buyTone.
	 */
	private void sendSMS(String sortCode, String message) {
		// sort code is the number you want to send to, for example if you want
		// to send a mesage to 12345 this will be "12345"
		Uri uri = Uri.parse("smsto:" + sortCode);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", message);
		startActivityForResult(i, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is not checked, so buyTone runs whenever the compose screen returns, and the
		// default-set toast shows for 222.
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

	/**
	 * Copies the new rating into every holder entry that shares myTone's categoryToneMapID, then
	 * refreshes the current adapter.
	 */
	private void changeRatingInList(String rating) {
		for (int i = 0; i < toneHolder.getAllMyTone().size(); i++) {
			MyTone myTone = toneHolder.getMyTone(i);
			if (this.myTone.getCategoryToneMapID().equalsIgnoreCase(myTone.getCategoryToneMapID())) {
				myTone.setRatings(rating);
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void setAllTone(JSONObject json) {
		// firstPage is read before offset grows. For example, with offset 0 and 10 rows of which 4
		// are favourites, offset becomes 10, the holder gains 4 entries and the next page is
		// requested from offset 10.
		boolean firstPage = offset == 0;
		try {
			JSONArray jsonArray = json.getJSONArray("results");
			offset += jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MyTone myTone = new MyTone();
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
				String favorite = jsonObject.getString("favorite");
				String purchase = jsonObject.getString("purchase");

				// Only rows flagged "1" for the active filter are kept; with neither flag set,
				// nothing is added.
				if (isPurchase) {
					if (purchase.equalsIgnoreCase("1")) {
						toneHolder.setMyTone(myTone);
					}
				} else if (isFavourite) {
					if (favorite.equalsIgnoreCase("1")) {
						toneHolder.setMyTone(myTone);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Replacing the adapter resets scrolling, so the last visible row is restored afterwards;
		// the load-more listener is reattached for the next page.
		int index = myToneItemListView.getLastVisiblePosition();
		adapter = new MyToneAdapter(context);
		myToneItemListView.setAdapter(adapter);
		myToneItemListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				getAllMyTone();

			}
		});
		adapter.notifyDataSetChanged();
		myToneItemListView.setSelection(index);

		// After the first page, the bars appear only if at least one tone was kept, and that first
		// tone is loaded into the player without playing unless isItemClicked is already set.
		if (firstPage && MyToneHolder.allMyTone.size() > 0) {
			sortingLiMyTone.setVisibility(View.VISIBLE);
			playerLiMyTone.setVisibility(View.VISIBLE);

			getToneDetails(MyToneHolder.allMyTone.get(0).getCategoryToneMapID());
		}
	}

	/**
	 * This class takes no action on request errors or on the Fcm callbacks.
	 */
	@Override
	public void onVolleyError(int requestCode, String error, String method) {
		
	}

	@Override
	public void onVolleyResponseFcm(int requestCode, String result, String method) {
		
	}

	@Override
	public void onVolleyErrorFcm(int requestCode, String error, String method) {
		
	}

}
