/*
 * Loads recommended tones from a web service one page at a time into a load-more list, and shows
 * one selected tone in a player panel with play, favorite, default, rating, buy, dedicate and
 * share controls. onCreateView binds the views and requests the first page. Each request goes
 * through callVolley, and onVolleyResponse routes the reply by the tag string the request passed.
 * Parsed tones go into RecommendedToneHolder, which the list adapter reads. A tone-details reply
 * fills myTone, which every player action needs. Buying and setting a default tone go through the
 * messaging app; onActivityResult picks up afterwards by request code.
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
import com.belsavik.telecom.mytone.holder.RecommendedToneHolder;
import com.belsavik.telecom.mytone.model.MyTone;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.intf.UpdateableFragment;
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
 * Fragment for one tab of recommended tones. update and updateFragment do nothing here. Server
 * replies arrive through onVolleyResponse. The player controls share the single onClick of this
 * class.
 */
public class RecommendedFragment extends BaseFragment implements UpdateableFragment,
        VolleyResposeIntf, View.OnClickListener {
    /**
     * Set to this instance in onCreateView, so getRecommendedFragment returns the fragment whose
     * view was created most recently.
     */
    public static RecommendedFragment recommendedFragment;
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";
    /**
     * Static, and shared with every instance. It is read in onCreate and fetched again before use
     * wherever it is null.
     */
    private static HomeActivity homeActivity;
    private Context context;
    private View view;
    private LoadMoreListView toneItemListView;
    private ToneAdapter adapter;
    private LinearLayout playerLi;
    private MyTone myTone;
    private String userId;
    /**
     * Count of tones loaded so far, sent as the "offset" parameter. IintUI resets it to 0 and
     * setAllTone advances it by each page's size.
     */
    private int offset = 0;
    /**
     * Adapter position of the row tapped last, written by both row click listeners.
     */
    private int itemPosition = 0;
    /**
     * Set when a row is tapped and cleared once the matching tonedetails reply has started
     * playback. A details load without a tap therefore does not play.
     */
    private boolean isItemClicked = false;
    /**
     * Keeps the message from a successful tonesetdefault reply so it can be shown when the
     * messaging screen returns with request code 222.
     */
    private String defaultSMSms = "";
    private CircularImageView performerCiPlayer;
    private ImageView favoriteIvPlayer, deafultIvPlayer;
    private TextView toneNameTvPlayer, startTimeTvPlayer, endTimeTvPlayer, priceTvPlayer, performerTvPlayer,
            categoryTvPlayer, downloadTvPlayer, dedicatedTvPlayer, buyTvPlayer, setDefaultTvPlayer,
            defaultTvPlayer, favouriteTvPlayer, rateTvPlayer;
    private ImageView playStopIvPlayer, sharePlayer;
    /**
     * "1" selects English names and the English typeface, and "2" selects Arabic ones. Any other
     * value leaves those texts and typefaces as the layout set them.
     */
    String language = "";
    /**
     * Loader dialog state for customDialog. The handler hides the dialog when it receives a
     * CANCEL_DIALOG message.
     */
    private CustomLoaderDialog loaderDialog = null;
    private Handler mHandlerDialog;
    private final int CANCEL_DIALOG = 1;
    private RatingBar ratingBarPlayer, changeRatingPlayer;
    private TableRow dedicatedTrPlayer, favoriteTrPlayer, buyTrPlayer, setDefaultTrPlayer, defaultTrPlayer;
    private SeekBar seekBarPlayer;
    /**
     * Written by mUpdateTimeTask on each tick from the player's duration and position, in
     * milliseconds.
     */
    long totalDuration;
    long currentDuration;
    /**
     * Tab position and title read from the arguments bundle in onCreate.
     */
    private int position;
    private String title;
    /**
     * Direction flags for the sort methods: true sorts ascending and false sorts descending.
     */
    private boolean sortCategory = true;
    private boolean sortPerformer = true;
    private boolean sortRating = true;
    private boolean sortDownload = true;
    private boolean sortToneName = true;

    public RecommendedFragment() {
    }

    /**
     * Stores the position and title in the arguments bundle, which the framework keeps when it
     * re-creates the fragment. onCreate reads them back from there.
     */
    public static RecommendedFragment newInstance(int position, String title) {

        RecommendedFragment recommendedFragment = new RecommendedFragment();
        Bundle recommendedFragmentBundle = new Bundle();
        recommendedFragmentBundle.putInt(ARG_POSITION, position);
        recommendedFragmentBundle.putString(ARG_TITLE, title);
        recommendedFragment.setArguments(recommendedFragmentBundle);

        return recommendedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate dereferences getArguments() without a null check, so the fragment has to be
        // created through newInstance.
        homeActivity = HomeActivity.getHomeActivity();
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context has to be assigned before the language lookup and IintUI, because both use it.
        view = inflater.inflate(R.layout.browse_fragment, container, false);
        context = getActivity();
        recommendedFragment = this;
        language = SharedPreferencesHelper.getLanguage(context);
        IintUI(view);
        return view;
    }

    public static RecommendedFragment getRecommendedFragment() {
        return recommendedFragment;
    }

    /**
     * Nothing to refresh; the list updates only through its own requests.
     */
    @Override
    public void update() {
    }

    /**
     * Playback stops whenever the fragment is marked not menu-visible. Any sound playing stops at
     * that point.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (!menuVisible) {
            stop();
        }
    }

    @Override
    public void updateFragment(String method, String msg) {

    }

    /**
     * Binds every player view and applies the typeface for the language. It then clears the shared
     * tone list and requests the first page. Only the share button gets its listener here. The
     * other player controls are wired in setDataToPlayer, once tone details have arrived.
     */
    private void IintUI(View view) {

        playerLi = (LinearLayout) view.findViewById(R.id.playerLi);
        defaultTvPlayer = (TextView) view.findViewById(R.id.defaultTvPlayer);
        favouriteTvPlayer = (TextView) view.findViewById(R.id.favouriteTvPlayer);
        rateTvPlayer = (TextView) view.findViewById(R.id.rateTvPlayer);
        favoriteIvPlayer = (ImageView) view.findViewById(R.id.favoriteIvPlayer);
        favoriteTrPlayer = (TableRow) view.findViewById(R.id.favoriteTrPlayer);
        deafultIvPlayer = (ImageView) view.findViewById(R.id.deafultIvPlayer);
        defaultTrPlayer = (TableRow) view.findViewById(R.id.defaultTrPlayer);
        changeRatingPlayer = (RatingBar) view.findViewById(R.id.changeRatingPlayer);

        sharePlayer = (ImageView) view.findViewById(R.id.sharePlayer);
        sharePlayer.setOnClickListener(this);

        performerCiPlayer = (CircularImageView) view.findViewById(R.id.performerCiPlayer);
        performerTvPlayer = (TextView) view.findViewById(R.id.performerTvPlayer);
        // Performer and category are underlined because tapping them opens BrowseActivity with a
        // search for that value.
        performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        categoryTvPlayer = (TextView) view.findViewById(R.id.categoryTvPlayer);
        categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ratingBarPlayer = (RatingBar) view.findViewById(R.id.ratingBarPlayer);
        downloadTvPlayer = (TextView) view.findViewById(R.id.downloadTvPlayer);
        priceTvPlayer = (TextView) view.findViewById(R.id.priceTvPlayer);
        playStopIvPlayer = (ImageView) view.findViewById(R.id.playStopIvPlayer);
        toneNameTvPlayer = (TextView) view.findViewById(R.id.toneNameTvPlayer);
        startTimeTvPlayer = (TextView) view.findViewById(R.id.startTimeTvPlayer);
        seekBarPlayer = (SeekBar) view.findViewById(R.id.seekBarPlayer);
        endTimeTvPlayer = (TextView) view.findViewById(R.id.endTimeTvPlayer);
        buyTrPlayer = (TableRow) view.findViewById(R.id.buyTrPlayer);
        buyTvPlayer = (TextView) view.findViewById(R.id.buyTvPlayer);
        setDefaultTrPlayer = (TableRow) view.findViewById(R.id.setDefaultTrPlayer);
        setDefaultTvPlayer = (TextView) view.findViewById(R.id.setDefaultTvPlayer);
        dedicatedTrPlayer = (TableRow) view.findViewById(R.id.dedicatedTrPlayer);
        dedicatedTvPlayer = (TextView) view.findViewById(R.id.dedicatedTvPlayer);

        // One typeface call per player label. A new label has to be added to both branches to
        // match the other text.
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


        // The holder is cleared and offset reset together, so a re-created view starts again from
        // page 0 instead of appending to the old list.
        toneItemListView = (LoadMoreListView) view.findViewById(R.id.toneItemListView);
        RecommendedToneHolder.removeToneList();
        offset = 0;
        getAllRecommendedTone();
    }

    /**
     * Builds the request parameters for logging, leaving out the security code.
     */
    private static String loggableParams(HashMap<String, String> values) {
        // Works on a copy so that removing securityCode for the log does not take it out of the
        // map that is actually sent.
        HashMap<String, String> copy = new HashMap<String, String>(values);
        copy.remove("securityCode");
        return copy.toString();
    }

    /**
     * This Method calls the webservice which gets the next page of recommended tones
     */
    public void getAllRecommendedTone() {
        // userId is refreshed only here. The favorite, default, rating, buy and details requests
        // reuse the field, so they depend on this method having run first from IintUI.
        userId = SharedPreferencesHelper.getUserID(context);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        // Sent as a string, for example "0" for the first page and "10" after a first page of 10
        // tones.
        values.put("offset", offset + "");
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        // The tag "recommended" is what onVolleyResponse matches to send the reply to setAllTone.
        callVolley(context, "POST", "recommended",
                AppConstants.BASE_URL + AppConstants.RECOMMENDED, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);
    }

    /**
     * Asks the server to change the favorite state of the current tone. The reply's "result" field
     * sets the heart icon. This needs myTone to be loaded.
     */
    public void setTonefavourite() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("categoryToneMapID", myTone.getCategoryToneMapID());
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        callVolley(context, "POST", "tonefavorite",
                AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);
    }

    /**
     * Asks the server to make the current tone the default. On success the reply handler also
     * opens the messaging app with the default-code SMS.
     */
    public void setToneDefault() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("categoryToneMapID", myTone.getCategoryToneMapID());
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        callVolley(context, "POST", "tonesetdefault",
                AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);
    }

    /**
     * The rating is the user's new RatingBar value as a string, for example "3.5". The reply
     * returns the tone's updated overall rating.
     */
    public void setToneRating() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("rating", changeRatingPlayer.getRating() + "");
        values.put("categoryToneMapID", myTone.getCategoryToneMapID());
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        callVolley(context, "POST", "addtonerating",
                AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);
    }

    /**
     * Called from onActivityResult after the buy SMS screen returns with request code 111, not
     * directly by the buy control.
     */
    public void buyTone() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("categoryToneMapID", myTone.getCategoryToneMapID());
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        callVolley(context, "POST", "tonebuy",
                AppConstants.BASE_URL + AppConstants.TONE_BUY, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);

    }

    /**
     * Requests full details for one tone. The reply replaces myTone and redraws the player panel.
     */
    public void getToneDetails(String categoryToneMapID) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("categoryToneMapID", categoryToneMapID);
        values.put("securityCode", "YOUR_SECURITY_CODE");

        Log.w("MY_TONE", loggableParams(values));
        callVolley(context, "POST", "tonedetails",
                AppConstants.BASE_URL + AppConstants.TONE_DETAILS, values,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false,
                RecommendedFragment.this);
    }

    @Override
    public void onVolleyResponse(int reqCode, String jsonResponce, String urlString) {
        // Null replies are ignored. Any parse error or missing key is caught and dropped, leaving
        // the UI as it was.
        if (jsonResponce != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponce);
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();

                // Each branch matches the tag string that one request method passed to callVolley.
                if (urlString.equals("recommended")) {
                    // When a page fails, the adapter is rebuilt over the tones already held and
                    // the scroll position is restored, without a toast.
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
                        adapter = new ToneAdapter();
                        toneItemListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        toneItemListView.setSelection(lastVisiblePosition);
                    } else if (jsonObject.getString("success").equals("1")) {
                        Log.w("MY_TONE", jsonObject.toString());
                        // The player panel is shown once a page has loaded successfully.
                        playerLi.setVisibility(View.VISIBLE);
                        setAllTone(jsonObject);
                    }
                    // Runs for every parsed recommended reply, so the list clears its loading
                    // state and can ask for more on later scrolls.
                    toneItemListView.onLoadMoreComplete();
                } else if (urlString.equals("tonefavorite")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        // "1" means the tone is now a favorite; any other result shows the
                        // inactive icon.
                        if (jsonObject.getString("result").equals("1")) {
                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
                        } else {
                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
                        }
                        Tools.showToast(homeActivity, context, msg, 3000);
                    }
                } else if (urlString.equals("addtonerating")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        String toneRating = jsonObject.getString("toneRating");
                        // Updates the overall rating in the player and then in the matching list
                        // row. The server value is parsed as a float, for example "4.2".
                        ratingBarPlayer.setRating(Float.parseFloat(toneRating));
                        Tools.showToast(homeActivity, context, msg, 3000);
                        changeRatingInList(toneRating);
                    }
                } else if (urlString.equals("tonesetdefault")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);
                        Tools.showToast(homeActivity, context, msg, 3000);
                        String defaultCode = SharedPreferencesHelper.getDefaultCode(homeActivity);
                        String shortCode = SharedPreferencesHelper.getDefaultCodeShortCode(homeActivity);
                        // Both placeholders in the stored template are replaced with the tone
                        // code. For example, a template "X %RBCODE%" with tone code "55" gives "X
                        // 55".
                        String newDefaultCode = defaultCode.replace("%RBCODE%", myTone.getToneCode());
                        newDefaultCode = newDefaultCode.replace("%MSISDN%", myTone.getToneCode());
                        defaultSMSms = msg;
                        // The success toast appears now, and defaultSMSms is shown again when the
                        // messaging screen returns with code 222.
                        sendSmsDefaultSim(shortCode, newDefaultCode);
                    }
                } else if (urlString.equals("tonebuy")) {
                    // Both outcomes mark the tone purchased locally, which unlocks set-default and
                    // dedicate for it. Outcome "0" toasts the buyToneSuccess string, and outcome
                    // "1" toasts the server message.
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, getResources().getString(R.string.buyToneSuccess), 3000);
                        myTone.setPurchase("1");
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                        myTone.setPurchase("1");
                    }
                } else if (urlString.equals("tonedetails")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        // setDataToPlayer runs first so that myTone holds the new tone before
                        // playSong reads its audio URL.
                        setDataToPlayer(jsonObject);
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
     * Request errors change nothing on screen.
     */
    @Override
    public void onVolleyError(int reqCode, String jsonResponce, String urlString) {
    }

    /**
     * Hides any loader already showing, then shows a new one. It posts a CANCEL_DIALOG message
     * that hides it after 20000 ms, i.e. 20 seconds.
     */
    private void customDialog() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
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
        mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG, 20000);
    }

    @Override
    public void onVolleyResponseFcm(int reqCode, String jsonResponce, String urlString) {

    }

    @Override
    public void onVolleyErrorFcm(int reqCode, String jsonResponce, String urlString) {

    }

    /**
     * Asks for confirmation first. Confirming fills the buy template with the tone code and opens
     * the messaging app. The server purchase call follows only when that screen returns.
     */
    private void toneBuySms() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(R.string.sms_information));
        alert.setPositiveButton(getActivity().getResources().getString(R.string.confrim), new android.content.DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                String buyToneCode = SharedPreferencesHelper.getBuyToneCode(context);
                String shortCode = SharedPreferencesHelper.getBuyToneShortCode(context);

                // Both placeholders are replaced with the tone code, the same way as for the
                // default-code template.
                String newBuyToneCode = buyToneCode.replace("%RBCODE%", myTone.getToneCode());
                newBuyToneCode = newBuyToneCode.replace("%MSISDN%", myTone.getToneCode());
                String msg = myTone.getToneCode();
                sendSMS(shortCode, newBuyToneCode);
            }
        });

        alert.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Opens an SMS composer addressed to the short code with the body prefilled. Request code 111
     * sends the result to buyTone in onActivityResult.
     */
    private void sendSMS(final String phoneNumber, String message) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        startActivityForResult(smsIntent, 111);
    }

    /**
     * Opens the messaging app through an ACTION_VIEW intent, with the short code in "address" and
     * the text in "sms_body". Request code 222 makes onActivityResult show the saved default
     * message.
     */
    private void sendSmsDefaultSim(String phoneNumber, String message) {
        Uri smsUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
        intent.putExtra("address", phoneNumber);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 222);
    }

    /**
     * resultCode is not checked. Any return with code 111 calls buyTone, and any return with code
     * 222 shows the toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            buyTone();
        } else if (requestCode == 222) {
            Tools.showToast(homeActivity, context, defaultSMSms, 3000);
        }
    }

// Player Functions

    @Override
    public void onDestroy() {
        // Playback is released before the fragment is destroyed, so the MediaPlayer and the update
        // task do not outlive it.
        stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing the fragment also stops playback and resets the seek bar.
        stop();
        super.onPause();
    }

    /**
     * This Method delete the purchased tone from the tone list
     */
    private void deletePurchasedTone() {
        // Removes every entry whose categoryToneMapID matches the current tone, ignoring case,
        // then refreshes the adapter.
        for (int index = 0; index < RecommendedToneHolder.getAllTone().size(); index++) {
            if (RecommendedToneHolder.getTone(index).getCategoryToneMapID().equalsIgnoreCase(myTone.getCategoryToneMapID())) {
                RecommendedToneHolder.getAllTone().remove(index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This method change the rating of the tone in List Item
     */
    private void changeRatingInList(String rating) {
        // Writes the new rating into each list entry that matches the current tone, and refreshes
        // the adapter after each match.
        for (int index = 0; index < RecommendedToneHolder.getAllTone().size(); index++) {
            Tone t = RecommendedToneHolder.getTone(index);
            if (myTone.getCategoryToneMapID().equalsIgnoreCase(t.getCategoryToneMapID())) {
                t.setRating(rating);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This method add all the recommended tone items to {@link com.belsavik.telecom.mytone.holder.RecommendedToneHolder}
     */
    private void setAllTone(JSONObject jsonObject) {
        // Whether this is the first page is captured before offset is advanced below.
        boolean firstPage = offset == 0;
        JSONArray tones = null;
        try {
            tones = jsonObject.getJSONArray("results");
            RecommendedToneHolder allTone = new RecommendedToneHolder();
            // For example, offset 0 and 10 results gives offset 10, and the next load-more asks
            // for offset 10.
            offset = offset + tones.length();
            for (int index = 0; index < tones.length(); index++) {
                JSONObject json = tones.getJSONObject(index);
                Tone tone = new Tone();
                tone.setId(json.getString("id"));
                tone.setCategoryID(json.getString("categoryID"));
                tone.setCategoryEnglishName(json.getString("categoryEnglishName"));
                tone.setCategoryArabicName(json.getString("categoryArabicName"));
                tone.setEnglishName(json.getString("englishName"));
                tone.setArabicName(json.getString("arabicName"));
                tone.setPerformerEnglishName(json.getString("performerEnglishName"));
                tone.setPerformerArabicName(json.getString("performerArabicName"));
                tone.setRating(json.getString("ratings"));
                tone.setDownload(json.getString("downloads"));
                tone.setImage(json.getString("image"));
                tone.setTone(json.getString("tone"));
                // The key is read exactly as "dispalyOrder", as it appears in the reply.
                tone.setOrder(json.getString("dispalyOrder"));
                tone.setCategoryToneMapID(json.getString("categoryToneMapID"));
                // Each parsed Tone goes to the holder through setTone on a holder instance. The
                // adapter below reads the list from RecommendedToneHolder.getAllTone().
                allTone.setTone(tone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is set for every page. The last visible position is saved first and
        // restored afterwards so the list does not jump back to the top.
        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        // The load-more callback requests the next page using the offset advanced above.
        toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAllRecommendedTone();
            }
        });
        adapter.notifyDataSetChanged();
        toneItemListView.setSelection(lastVisiblePosition);
        // On the first page only, details for the first tone are loaded into the player.
        // isItemClicked is still false, so this does not start playback.
        if (firstPage && RecommendedToneHolder.allTone.size() > 0)
            getToneDetails(RecommendedToneHolder.allTone.get(0).getCategoryToneMapID());
    }

    /**
     * This method sets a new adapter on the tone list
     */
    private void setDataToAdapter() {
        // Sets a fresh adapter over the tones currently in RecommendedToneHolder.
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the shared tone list in place by English category name. The direction comes from
     * sortCategory.
     */
    private void listSortCategory() {
        // Sort By Category Name Only
        Collections.sort(RecommendedToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(Tone tone1, Tone tone2) {
                String categoryName1 = tone1.getCategoryEnglishName();
                String categoryName2 = tone2.getCategoryEnglishName();
                if (sortCategory)
                    return categoryName1.compareTo(categoryName2);
                else
                    return categoryName2.compareTo(categoryName1);

            }
        });
    }

    /**
     * Sorts the shared tone list in place by English performer name. The direction comes from
     * sortPerformer.
     */
    private void listSortPerformer() {

        Collections.sort(RecommendedToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(Tone tone1, Tone tone2) {
                String performerName1 = tone1.getPerformerEnglishName();
                String performerName2 = tone2.getPerformerEnglishName();
                if (sortPerformer)
                    return performerName1.compareTo(performerName2);
                else
                    return performerName2.compareTo(performerName1);
            }
        });
    }

    /**
     * Ratings are compared as strings, character by character. For example, "2.5" sorts before
     * "3.0" when ascending.
     */
    private void listSortRating() {
        Collections.sort(RecommendedToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(Tone tone1, Tone tone2) {
                String rating1 = tone1.getRating();
                String rating2 = tone2.getRating();
                if (sortRating)
                    return rating1.compareTo(rating2);
                else
                    return rating2.compareTo(rating1);
            }
        });
    }

    /**
     * Downloads are parsed as integers, so "9" sorts before "12". A value that is not numeric
     * throws NumberFormatException out of the sort.
     */
    private void listSortDownload() {
        Collections.sort(RecommendedToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(Tone tone1, Tone tone2) {
                Integer downloads1 = Integer.parseInt(tone1.getDownload());
                Integer downloads2 = Integer.parseInt(tone2.getDownload());
                if (sortDownload)
                    return downloads1.compareTo(downloads2);
                else
                    return downloads2.compareTo(downloads1);
            }
        });
    }

    /**
     * Sorts the shared tone list in place by English tone name. The direction comes from
     * sortToneName.
     */
    private void listSortToneName() {
        Collections.sort(RecommendedToneHolder.getAllTone(), new Comparator<Tone>() {
            @Override
            public int compare(Tone tone1, Tone tone2) {
                String toneName1 = tone1.getEnglishName();
                String toneName2 = tone2.getEnglishName();
                if (sortToneName)
                    return toneName1.compareTo(toneName2);
                else
                    return toneName2.compareTo(toneName1);
            }
        });
    }

    /**
     * Handles every player control and the share button. Apart from share, these listeners are
     * attached only after a tone-details reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteTrPlayer:
                setTonefavourite();
                break;
            // Stops playback, then opens BrowseActivity with searchType "2". The performer name is
            // used as both keyword and title, in the current language.
            case R.id.performerTvPlayer:
                if (isPlaying)
                    stop();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                Intent intentByPerformer = new Intent(homeActivity, BrowseActivity.class);
                String keyword = "";
                String performerName = "";
                if (language.equalsIgnoreCase("1")) {
                    keyword = myTone.getPerformerEnglishName();
                    performerName = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    keyword = myTone.getPerformerArabicName();
                    performerName = myTone.getPerformerArabicName();
                }
                intentByPerformer.putExtra("keyword", keyword);
                intentByPerformer.putExtra("searchType", "2");
                intentByPerformer.putExtra("categoryName", performerName);
                startActivity(intentByPerformer);
                break;
            // Stops playback, then opens BrowseActivity for the current tone's category, titled in
            // the current language.
            case R.id.categoryTvPlayer:
                if (isPlaying)
                    stop();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                Intent intentByCategory = new Intent(homeActivity, BrowseActivity.class);
                intentByCategory.putExtra("categoryId", myTone.getCategoryID());
                if (language.equalsIgnoreCase("1"))
                    intentByCategory.putExtra("categoryName", myTone.getCategoryEnglishName());
                else if (language.equalsIgnoreCase("2"))
                    intentByCategory.putExtra("categoryName", myTone.getCategoryArabicName());
                startActivity(intentByCategory);
                break;
            // Toggles playback. isPlaying stays true while the stream is still preparing, so a
            // second tap during loading stops it.
            case R.id.playStopIvPlayer:
                if (isPlaying)
                    stop();
                else
                    playSong();
                break;
            case R.id.buyTrPlayer:
                if (isPlaying)
                    stop();
                toneBuySms();
                break;
            // Only a purchase value of "1" sends the request. "0" shows the purchase-first
            // message, and a null myTone shows the select-tone message. Other purchase values do
            // nothing.
            case R.id.setDefaultTrPlayer:
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    setToneDefault();
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_default_message), 2000);
                } else if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                }
                break;
            // Same purchase checks as set-default. A purchased tone opens DedicatedNoActivity with
            // its tone code and map id.
            case R.id.dedicatedTrPlayer:
                if (isPlaying)
                    stop();
                if (homeActivity == null)
                    homeActivity = HomeActivity.getHomeActivity();
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(homeActivity, DedicatedNoActivity.class);
                    intent.putExtra("toneCode", myTone.getToneCode());
                    intent.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
                    startActivity(intent);
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
                } else if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                }
                break;
            // The null check comes first because share is wired in IintUI, before any tone has
            // been loaded.
            case R.id.sharePlayer:
                if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                    break;
                }
                String toneName = "";
                String performer = "";
                if (language.equalsIgnoreCase("1")) {
                    toneName = myTone.getEnglishName();
                    performer = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    toneName = myTone.getArabicName();
                    performer = myTone.getPerformerArabicName();
                }
                // The share text is the localized tone and performer names between string
                // resources, followed by a fixed link.
                String shareText = getResources().getString(R.string.share_toneName) + " " + toneName + " " + getResources().getString(R.string.share_performer) + " " + performer + ".\n" + getResources().getString(R.string.share_last_text) + "\n" + "http://www.ringback.example/mt.html";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                break;
        }
    }

// Player Functions
    MediaPlayer player = null;
    /**
     * Loading animation taken from the play button's background while the stream prepares.
     */
    private AnimationDrawable animationDrawable;
    /**
     * true from the start of playSong until stop. stop releases the player only while this is
     * true.
     */
    private boolean isPlaying = false;
    /**
     * Created when the field is initialised, so it posts to the thread that builds the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Updates the seek bar and the time labels every 100 ms while playing
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads the player's duration and position, updates the seek bar and both time labels,
        // then reposts itself every 100 ms. It runs until stop removes it, which happens before
        // the player is nulled.
        public void run() {
            totalDuration = player.getDuration();
            currentDuration = player.getCurrentPosition();

            // Displaying Total Duration time
            String endTime = Tools.milliSecondsToTimer(totalDuration);
            // Displaying time completed playing
            String startTime = Tools.milliSecondsToTimer(currentDuration);
            int progress = Tools.getProgressPercentage(currentDuration, totalDuration);
            seekBarPlayer.setProgress(progress);
            startTimeTvPlayer.setText(startTime);
            endTimeTvPlayer.setText(endTime);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Removing the task before posting it keeps only one update chain running, even when this is
     * called again.
     */
    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Sets isPlaying and shows the loading animation first. It then prepares a new MediaPlayer
     * asynchronously from the tone URL in myTone. Starting, the progress updates and the stop icon
     * all wait for onPrepared. Completion calls stop. Any exception stops playback and the
     * animation.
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
                public void onPrepared(MediaPlayer mp) {
                    // player is null here if stop ran while the stream was still preparing. In
                    // that case only the play icon is restored.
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
     * Releases the player only while playing. It always cancels the update task and resets the
     * progress UI.
     */
    public void stop() {
        if (isPlaying) {
            isPlaying = false;
            if (player != null) {
                player.release();
                player = null;
                playStopIvPlayer.setBackgroundResource(R.drawable.start_play);
            }
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        // stop can run before the views are bound, for example through setMenuVisibility, so the
        // bar is checked for null first.
        if (seekBarPlayer != null) {
            seekBarPlayer.setProgress(0);
            startTimeTvPlayer.setText("0.00");
            endTimeTvPlayer.setText("0.00");
        }
    }

    /**
     * Builds a new myTone from the first entry of "results", wires the player controls and fills
     * the panel. An exception is swallowed, which leaves myTone partly filled and the rest of the
     * panel unchanged.
     */
    private void setDataToPlayer(JSONObject jsonObject) {
        try {
            JSONArray tones = jsonObject.getJSONArray("results");
            JSONObject obj = tones.getJSONObject(0);
            myTone = new MyTone();
            myTone.setToneID(obj.getString("toneID"));
            myTone.setCategoryID(obj.getString("categoryID"));
            myTone.setCategoryEnglishName(obj.getString("categoryEnglishName"));
            myTone.setCategoryArabicName(obj.getString("categoryArabicName"));
            myTone.setPurchase(obj.getString("purchase"));
            myTone.setFavorite(obj.getString("favorite"));
            myTone.setIsdefault(obj.getString("isdefault"));
            myTone.setEnglishName(obj.getString("englishName"));
            myTone.setArabicName(obj.getString("arabicName"));
            myTone.setPerformerEnglishName(obj.getString("performerEnglishName"));
            myTone.setPerformerArabicName(obj.getString("performerArabicName"));
            myTone.setImage(obj.getString("image"));
            myTone.setTone(obj.getString("tone"));
            myTone.setDownloads(obj.getString("downloads"));
            myTone.setRatings(obj.getString("ratings"));
            myTone.setCategoryToneMapID(obj.getString("categoryToneMapID"));
            myTone.setToneCode(obj.getString("toneCode"));
            myTone.setTonePrice(obj.getString("tonePrice"));
            myTone.setToneMyRating(obj.getString("myRating"));

            // Only changes made by the user send a rating. The setRating call further down does
            // not trigger a request.
            changeRatingPlayer.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        setToneRating();
                    }
                }
            });
// Set Click Listener on Player Controllers
            favoriteTrPlayer.setOnClickListener(this);
            defaultTrPlayer.setOnClickListener(this);
            performerTvPlayer.setOnClickListener(this);
            categoryTvPlayer.setOnClickListener(this);
            playStopIvPlayer.setOnClickListener(this);
            buyTrPlayer.setOnClickListener(this);
            setDefaultTrPlayer.setOnClickListener(this);
            dedicatedTrPlayer.setOnClickListener(this);

            // Underlining is applied again each time a tone is loaded, together with the new text.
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
            if (homeActivity == null)
                homeActivity = HomeActivity.getHomeActivity();
            // Download count followed by the localized label, for example "120 " plus the
            // player_download_count text.
            downloadTvPlayer.setText(myTone.getDownloads() + " " + homeActivity.getResources().getString(R.string.player_download_count));
            changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
            ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));
            Picasso.with(homeActivity)
                    .load(myTone.getImage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .transform(new RoundTransform())
                    .into(performerCiPlayer);
            priceTvPlayer.setText(myTone.getTonePrice());
            // "0" shows the inactive icon and any other value shows the active one. The same rule
            // applies to isdefault below.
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
     * List adapter over the recommended tones. It renders each row and turns taps into
     * tone-details requests.
     */
    public class ToneAdapter extends BaseAdapter {

        /**
         * Taken from RecommendedToneHolder.getAllTone() when the adapter is constructed. The
         * fragment builds a new adapter after each page.
         */
        private Vector<Tone> toneItems;

        public ToneAdapter() {
            toneItems = RecommendedToneHolder.getAllTone();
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
            // The row position serves as the id, so ids follow the current order of the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ComponentHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tab_list_item, parent, false);
                holder = new ComponentHolder();
                holder.imgPerformerToneListItem = (CircularImageView) convertView.findViewById(R.id.imgPerformerToneListItem);
                holder.toneName = (TextView) convertView.findViewById(R.id.toneName);
                holder.tonePerformer = (TextView) convertView.findViewById(R.id.tonePerformer);
                holder.toneCategory = (TextView) convertView.findViewById(R.id.toneCategory);
                holder.toneRatingBar = (RatingBar) convertView.findViewById(R.id.toneRatingBar);
                holder.toneDownloads = (TextView) convertView.findViewById(R.id.toneDownloads);
                holder.toneItemLi = (LinearLayout) convertView.findViewById(R.id.toneItemLi);
                convertView.setTag(holder);
            } else {
                holder = (ComponentHolder) convertView.getTag();
            }
            if (homeActivity == null)
                homeActivity = HomeActivity.getHomeActivity();
            // The performer image loads asynchronously, with a default image as placeholder and on
            // error.
            Picasso.with(homeActivity)
                    .load(toneItems.get(position).getImage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .transform(new RoundTransform())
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

            // Each row shows the rating parsed as a float and the download count followed by the
            // localized label.
            holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
            holder.toneDownloads.setText(toneItems.get(position).getDownload() + " " + homeActivity.getResources().getString(R.string.player_download_count));
            if (language.equalsIgnoreCase("1")) {
                Tools.setTypeface(0, context, holder.toneDownloads);
                Tools.setTypeface(0, context, holder.toneName);
                Tools.setTypeface(0, context, holder.tonePerformer);
                Tools.setTypeface(0, context, holder.toneCategory);
            } else if (language.equalsIgnoreCase("2")) {
                Tools.setTypefaceArabic(0, context, holder.toneDownloads);
                Tools.setTypefaceArabic(0, context, holder.toneName);
                Tools.setTypefaceArabic(0, context, holder.tonePerformer);
                Tools.setTypefaceArabic(0, context, holder.toneCategory);
            }
            // A tap stops playback and requests details for this row. The flag makes the reply
            // start playing the tone. The image listener below does the same.
            holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying)
                        stop();
                    getToneDetails(toneItems.get(position).getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });

            holder.imgPerformerToneListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying)
                        stop();
                    getToneDetails(toneItems.get(position).getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });
            return convertView;
        }

        /**
         * Caches a row's views so that getView avoids repeated findViewById calls on recycled
         * rows.
         */
        private class ComponentHolder {
            private CircularImageView imgPerformerToneListItem;
            private TextView toneName;
            private TextView tonePerformer;
            private TextView toneCategory;
            private RatingBar toneRatingBar;
            private TextView toneDownloads;
            private LinearLayout toneItemLi;

            public ComponentHolder() {
            }
        }
    }
}
