/*
 * Shows a paged list of the most requested tones and a player panel for one selected tone, and
 * sends each user action on that tone to the server. Each request goes out through callVolley with
 * a tag, and onVolleyResponse uses that tag to send the JSON reply to the list, the player or a
 * toast. Pages are fetched with a running offset into the shared MostRequestedToneHolder, and the
 * first page triggers a details request so the player fills with the top tone. Tapping a row
 * requests that tone's details and plays it once they arrive. Buying and setting a default open
 * SMS composer screens, and onActivityResult handles their return. Playback state lives in player,
 * isPlaying and a 100 ms seek bar refresh task, and stop() is the only place that releases the
 * player.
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
import com.belsavik.telecom.mytone.holder.MostRequestedToneHolder;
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

public class MostRequestedToneFragment extends BaseFragment implements
        UpdateableFragment, VolleyResposeIntf, View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores the page position and title that onCreate reads
     * back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";

    private ToneAdapter adapter;
    private Context context;
    private LoadMoreListView toneItemListView;
    private View view;
    /**
     * Count of tones received so far. It is sent as the paging offset and advanced by setAllTone,
     * e.g. after two pages of 20 it is 40. IintUI resets it to 0 together with the holder list.
     */
    private int offset = 0;
    private int itemPosition = 0;
    /**
     * Set when a row or its image is tapped so that the next tonedetails reply starts playback. It
     * is cleared once playSong has been called, which keeps the automatic first-tone details
     * request from playing by itself.
     */
    private boolean isItemClicked = false;
    // player item
    private LinearLayout playerLi;
    private TextView defaultTvPlayer, favouriteTvPlayer, rateTvPlayer,
            buyTvPlayer, setDefaultTvPlayer, dedicatedTvPlayer;
    private TextView performerTvPlayer, categoryTvPlayer;
    private ImageView deafultIvPlayer, favoriteIvPlayer, playStopIvPlayer,
            sharePlayer;
    private TableRow defaultTrPlayer, favoriteTrPlayer, buyTrPlayer,
            setDefaultTrPlayer, dedicatedTrPlayer;
    private RatingBar changeRatingPlayer, ratingBarPlayer;
    private CircularImageView performerCiPlayer;
    private TextView downloadTvPlayer, toneNameTvPlayer, priceTvPlayer;
    /**
     * Assigned only in getAllMostRequestedTone, and every other request reuses it. Those calls
     * therefore rely on the list fetch having run first, which IintUI does on view creation.
     */
    private String userId;
    /**
     * Last duration and position in milliseconds read from the player by mUpdateTimeTask.
     */
    long totalDuration, currentDuration;
    private TextView startTimeTvPlayer, endTimeTvPlayer;
    private SeekBar seekBarPlayer;
    /**
     * Details of the tone shown in the player, rebuilt by setDataToPlayer on each tonedetails
     * success. It is null until the first one arrives, which is why several click handlers check
     * it before use.
     */
    private MyTone myTone;
    /**
     * Static, so it is shared by all instances. Code that uses it refetches it from
     * HomeActivity.getHomeActivity() whenever it is found null.
     */
    private static HomeActivity homeActivity;
    /**
     * Language code from preferences. "1" selects English names and typefaces and "2" Arabic ones.
     * Any other value leaves the texts and fonts untouched.
     */
    String language = "";
    /**
     * Server message from a successful set default call. It is kept until the SMS screen returns
     * with request code 222 and is then shown as a toast.
     */
    private String defaultSMSms = "";
    // CustomLoaderDialog
    private CustomLoaderDialog loaderDialog = null;
    private Handler mHandlerDialog;
    private final int CANCEL_DIALOG = 1;
    /**
     * Last instance whose view was created, exposed through getMostRequestedToneFragment.
     */
    public static MostRequestedToneFragment mostRequestedToneFragment;
    private int position;
    private String title;
    private AnimationDrawable animationDrawable;
    private boolean sortCategory = true;
    private boolean sortPerformer = true;
    private boolean sortRating = true;
    private boolean sortDownload = true;
    private boolean sortToneName = true;

    /**
     * onCreate reads these arguments without a null check. An instance built only with the empty
     * constructor and never given arguments therefore fails in onCreate.
     */
    public static MostRequestedToneFragment newInstance(int position,
                                                        String title) {

        MostRequestedToneFragment fragment = new MostRequestedToneFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public MostRequestedToneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static activity reference is refreshed on each creation. Later code fetches it again
        // if it is still null.
        homeActivity = HomeActivity.getHomeActivity();
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_TITLE);
    }

    private Handler mHandler = new Handler();
    MediaPlayer player = null;
    private boolean isPlaying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is taken from getActivity() before IintUI because the UI setup and the first
        // list request both use it.
        view = inflater.inflate(R.layout.browse_fragment, container, false);
        context = getActivity();
        // Publishes this instance to the static accessor. A later instance's onCreateView replaces
        // it.
        mostRequestedToneFragment = this;

        language = SharedPreferencesHelper.getLanguage(context);
        IintUI(view);

        return view;
    }

    public static MostRequestedToneFragment getMostRequestedToneFragment() {
        return mostRequestedToneFragment;
    }

    /**
     * Hiding this fragment's menu stops playback and resets the seek bar. Making it visible again
     * starts nothing.
     */
    @Override
    public void setMenuVisibility(final boolean uiVisible) {
        super.setMenuVisibility(uiVisible);
        if (!uiVisible) {
            stop();
        }
    }

    /**
     * Method used to implement components
     *
     * @param view root view of the fragment
     */
    private void IintUI(View view) {
        // player item section
        playerLi = (LinearLayout) view.findViewById(R.id.playerLi);
        defaultTvPlayer = (TextView) view.findViewById(R.id.defaultTvPlayer);
        favouriteTvPlayer = (TextView) view
                .findViewById(R.id.favouriteTvPlayer);
        rateTvPlayer = (TextView) view.findViewById(R.id.rateTvPlayer);
        favoriteIvPlayer = (ImageView) view
                .findViewById(R.id.favoriteIvPlayer);
        favoriteTrPlayer = (TableRow) view.findViewById(R.id.favoriteTrPlayer);
        deafultIvPlayer = (ImageView) view.findViewById(R.id.deafultIvPlayer);
        defaultTrPlayer = (TableRow) view.findViewById(R.id.defaultTrPlayer);
        changeRatingPlayer = (RatingBar) view
                .findViewById(R.id.changeRatingPlayer);
        sharePlayer = (ImageView) view.findViewById(R.id.sharePlayer);
        // Only the share icon gets its click listener here. The other player controls are wired in
        // setDataToPlayer, so they react only after a tone's details have loaded.
        sharePlayer.setOnClickListener(this);
        performerCiPlayer = (CircularImageView) view
                .findViewById(R.id.performerCiPlayer);
        performerTvPlayer = (TextView) view
                .findViewById(R.id.performerTvPlayer);
        // The underlined performer and category texts act as links that onClick turns into
        // BrowseActivity searches.
        performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        categoryTvPlayer = (TextView) view.findViewById(R.id.categoryTvPlayer);
        categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        ratingBarPlayer = (RatingBar) view.findViewById(R.id.ratingBarPlayer);
        downloadTvPlayer = (TextView) view
                .findViewById(R.id.downloadTvPlayer);
        priceTvPlayer = (TextView) view.findViewById(R.id.priceTvPlayer);
        playStopIvPlayer = (ImageView) view
                .findViewById(R.id.playStopIvPlayer);
        toneNameTvPlayer = (TextView) view
                .findViewById(R.id.toneNameTvPlayer);
        startTimeTvPlayer = (TextView) view
                .findViewById(R.id.startTimeTvPlayer);
        seekBarPlayer = (SeekBar) view.findViewById(R.id.seekBarPlayer);
        endTimeTvPlayer = (TextView) view.findViewById(R.id.endTimeTvPlayer);
        buyTrPlayer = (TableRow) view.findViewById(R.id.buyTrPlayer);
        buyTvPlayer = (TextView) view.findViewById(R.id.buyTvPlayer);
        setDefaultTrPlayer = (TableRow) view
                .findViewById(R.id.setDefaultTrPlayer);
        setDefaultTvPlayer = (TextView) view
                .findViewById(R.id.setDefaultTvPlayer);
        dedicatedTrPlayer = (TableRow) view
                .findViewById(R.id.dedicatedTrPlayer);
        dedicatedTvPlayer = (TextView) view
                .findViewById(R.id.dedicatedTvPlayer);


        // Fonts for the player texts are chosen once here by language. The list rows repeat the
        // same choice in getView.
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

        toneItemListView = (LoadMoreListView) view
                .findViewById(R.id.toneItemListView);
        // Clearing the shared holder and resetting offset before the first fetch makes the list
        // start from page one each time the view is created. Without it, new tones would be
        // appended to those left from an earlier view.
        MostRequestedToneHolder.removeToneList();
        offset = 0;
        getAllMostRequestedTone();
    }

    /**
     * Requests the next page of tones starting at offset, and the reply is handled under the
     * "mostrequested" tag. It is called once from IintUI and then by the load more listener set in
     * setAllTone.
     */
    public void getAllMostRequestedTone() {

        userId = SharedPreferencesHelper.getUserID(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("offset", offset + "");
        // Logged before securityCode is added, so the log shows only the user ID and the offset.
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        // onVolleyResponse uses the tag string passed here to pick its branch. The URL is the base
        // URL plus the endpoint constant.
        callVolley(
                context,
                "POST",
                "mostrequested",
                AppConstants.BASE_URL + AppConstants.MOST_REQUESTED, params,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Sends the favourite request for the tone in the player. The reply's result field decides
     * which icon is shown. It needs myTone, which exists only after a tonedetails success.
     */
    public void setTonefavourite() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userID", userId);
        params.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        callVolley(
                context,
                "POST",
                "tonefavorite",
                AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, params,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Asks the server to make the player's tone the default. On success, onVolleyResponse also
     * opens an SMS screen built from the stored default code template.
     */
    public void setToneDefault() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userID", userId);
        params.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        callVolley(
                context,
                "POST",
                "tonesetdefault",
                AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, params,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Sends the rating the user just set on changeRatingPlayer, formatted from a float, e.g. 3.5
     * becomes "3.5". The only caller is that bar's listener, and only for changes made by the
     * user.
     */
    public void setToneRating() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("rating", changeRatingPlayer.getRating() + "");
        params.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        callVolley(
                context,
                "POST",
                "addtonerating",
                AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, params,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Records the purchase on the server. onActivityResult calls it after the buy SMS composer
     * returns with request code 111.
     */
    public void buyTone() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userID", userId);
        params.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        callVolley(
                context,
                "POST",
                "tonebuy",
                AppConstants.BASE_URL + AppConstants.TONE_BUY, params, AppConstants.CALL_TIME_OUT_LONG,
                false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Fetches full details of one tone by its category tone map ID. setAllTone uses it for the
     * first tone of the first page, and the list uses it for each tapped row.
     */
    public void getToneDetails(String categoryToneMapID) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("categoryToneMapID", categoryToneMapID);
        Log.w("MY_TONE", params.toString());
        params.put("securityCode", "SECURITY_CODE_PLACEHOLDER");
        callVolley(
                context,
                "POST",
                "tonedetails",
                AppConstants.BASE_URL + AppConstants.TONE_DETAILS,
                params, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Every request's reply arrives here. The tag names the request, and success "0" or "1"
     * decides between showing the server message and applying the result. A null result does
     * nothing. Any exception inside, such as a missing JSON key, is caught and dropped, so the UI
     * stays as it was.
     */
    @Override
    public void onVolleyResponse(int id, String result, String tag) {

        try {
            if (result != null) {

                JSONObject jsonObject = new JSONObject(result);

                // The toasts below use the static activity reference, so it is fetched again if an
                // earlier lookup returned null.
                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                if (tag.equals("mostrequested")) {

                    // With no new data, the adapter is rebuilt over the current holder list and
                    // the previous scroll position is selected again.
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
                        adapter = new ToneAdapter();
                        toneItemListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        toneItemListView.setSelection(lastVisiblePosition);

                    } else if (jsonObject.getString("success").equals("1")) {
                        Log.w("MY_TONE", jsonObject.toString());

                        // The player panel becomes visible only when a page of tones arrives.
                        playerLi.setVisibility(View.VISIBLE);
                        setAllTone(jsonObject);
                    }

                    // Ends the list's load more state for both success values.
                    toneItemListView.onLoadMoreComplete();
                } else if (tag.equals("tonefavorite")) {

                    if (jsonObject.getString("success").equals("0")) {

                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        // result "1" shows the active favourite icon, and any other value shows
                        // the inactive one.
                        if (jsonObject.getString("result").equals("1")) {
                            favoriteIvPlayer
                                    .setBackgroundResource(R.drawable.favourite_active_player);
                        } else {
                            favoriteIvPlayer
                                    .setBackgroundResource(R.drawable.favourite_inactive_player);
                        }

                        Tools.showToast(homeActivity, context, msg, 3000);
                    }
                } else if (tag.equals("addtonerating")) {

                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        // The server returns the new overall rating as a string, e.g. "4.2"
                        // becomes 4.2f. It updates ratingBarPlayer and the matching list rows,
                        // while changeRatingPlayer keeps the user's own value.
                        String ratingPlayer = jsonObject.getString("toneRating");
                        ratingBarPlayer.setRating(Float.parseFloat(ratingPlayer));
                        Tools.showToast(homeActivity, context, msg, 3000);
                        changeRatingInList(ratingPlayer);
                    }
                } else if (tag.equals("tonesetdefault")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        deafultIvPlayer
                                .setBackgroundResource(R.drawable.default_active_player);
                        Tools.showToast(homeActivity, context, msg, 3000);
                        // The SMS text and short code come from stored preferences. Both
                        // placeholders in the template are replaced with the tone code, e.g. for
                        // tone code 1234, every "%RBCODE%" in the template becomes "1234".
                        String smsCode = SharedPreferencesHelper
                                .getDefaultCode(homeActivity);
                        String smsShortCode = SharedPreferencesHelper
                                .getDefaultCodeShortCode(homeActivity);

                        smsCode = smsCode.replace("%RBCODE%",
                                myTone.getToneCode()).replace("%MSISDN%",
                                myTone.getToneCode());

                        // Kept so onActivityResult can show it once the SMS screen returns.
                        defaultSMSms = msg;
                        sendSmsDefaultSim(smsShortCode, smsCode);
                    }
                } else if (tag.equals("tonebuy")) {
                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        msg = getResources().getString(R.string.buyToneSuccess);
                        Tools.showToast(homeActivity, context, msg,
                                3000);
                        myTone.setPurchase("1");

                    } else if (jsonObject.getString("success").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                        myTone.setPurchase("1");
                    }
                } else if (tag.equals("tonedetails")) {

                    if (jsonObject.getString("success").equals("0")) {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (jsonObject.getString("success").equals("1")) {
                        // The player is refreshed first so that playSong reads the new tone's
                        // source. Playback starts only after a tap, and clearing the flag stops
                        // later detail replies from starting it again.
                        setDataToPlayer(jsonObject);

                        if (isItemClicked) {
                            playSong();
                            isItemClicked = false;
                        }

                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    private void customDialog() {
        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.hide();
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
        mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG,
                20000L);
    }

    /**
     * Asks the user to confirm before the buy SMS is composed. Cancel only closes the dialog, and
     * the purchase call itself happens later in onActivityResult.
     */
    private void toneBuySms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getResources()
                .getString(R.string.sms_information));

        // Set up the buttons
        builder.setPositiveButton(getActivity().getResources().getString(
                R.string.confrim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Buy code template and short code are read from preferences, and both
                // placeholders are filled with the tone code before the composer opens.
                String smsCode = SharedPreferencesHelper
                        .getBuyToneCode(context);
                String smsShortCode = SharedPreferencesHelper
                        .getBuyToneShortCode(context);

                smsCode = smsCode.replace("%RBCODE%", myTone.getToneCode())
                        .replace("%MSISDN%", myTone.getToneCode());
                String rbCode = myTone.getToneCode();

                sendSMS(smsShortCode, smsCode);
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(
                R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Opens the messaging app with the short code as recipient and the code as body, and the user
     * still has to send it there. Request code 111 links the return to buyTone in
     * onActivityResult.
     */
    private void sendSMS(String smsShortCode, String rbCode) {

        Uri uri = Uri.parse("smsto:" + smsShortCode);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", rbCode);
        startActivityForResult(intent, 111);

    }

    /**
     * Intent.setType clears any data URI set before it. The tel: URI is therefore dropped, and the
     * recipient travels only in the address extra. Request code 222 makes the return show
     * defaultSMSms.
     */
    private void sendSmsDefaultSim(String smsShortCode, String rbCode) {

        Uri uri = Uri.parse("tel:" + smsShortCode);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("address", smsShortCode);
        intent.putExtra("sms_body", rbCode);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 222);
    }

    /**
     * resultCode and data are not read. For 111 the purchase call is sent as soon as the composer
     * returns, and for 222 the stored set default message is shown.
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

    @Override
    public void onDestroy() {
        // Releases the player and the refresh task before the fragment is destroyed.
        stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing also stops playback and resets the seek bar and the time labels.
        stop();
        super.onPause();
    }

    private void deletePurchasedTone() {
        for (int i = 0; i < MostRequestedToneHolder.getAllTone().size(); i++) {
            Tone tone = MostRequestedToneHolder.getTone(i);
            if (tone.getCategoryToneMapID().equalsIgnoreCase(
                    myTone.getCategoryToneMapID())) {
                MostRequestedToneHolder.getAllTone().remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the new overall rating into each list tone whose category tone map ID matches the
     * player's tone, compared ignoring case. The list is redrawn for each match.
     */
    private void changeRatingInList(String rating) {
        for (int i = 0; i < MostRequestedToneHolder.getAllTone().size(); i++) {
            Tone tone = MostRequestedToneHolder.getTone(i);
            if (myTone.getCategoryToneMapID().equalsIgnoreCase(
                    tone.getCategoryToneMapID())) {
                tone.setRating(rating);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Parses one page of tones, passes them to the holder and rebuilds the list adapter while
     * keeping the scroll position.
     */
    private void setAllTone(JSONObject jsonObject) {
        // Captured before offset grows below, so it still tells whether this reply was page one.
        boolean firstPage = offset == 0;
        try {

            JSONArray resultJsonArray = jsonObject.getJSONArray("results");
            MostRequestedToneHolder mostRequestedToneHolder = new MostRequestedToneHolder();

            // Advanced before parsing by the page size, e.g. offset 20 with 15 results gives 35
            // for the next request. If parsing fails midway, the offset still counts the whole
            // page.
            offset = offset + resultJsonArray.length();
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject resultJsonObject = resultJsonArray.getJSONObject(i);

                Tone tone = new Tone();
                tone.setId(resultJsonObject.getString("id"));
                tone.setCategoryID(resultJsonObject.getString("categoryID"));
                tone.setCategoryEnglishName(resultJsonObject
                        .getString("categoryEnglishName"));
                tone.setCategoryArabicName(resultJsonObject
                        .getString("categoryArabicName"));
                tone.setEnglishName(resultJsonObject.getString("englishName"));
                tone.setArabicName(resultJsonObject.getString("arabicName"));
                tone.setPerformerEnglishName(resultJsonObject
                        .getString("performerEnglishName"));
                tone.setPerformerArabicName(resultJsonObject
                        .getString("performerArabicName"));
                tone.setRating(resultJsonObject.getString("ratings"));
                tone.setDownload(resultJsonObject.getString("downloads"));
                tone.setImage(resultJsonObject.getString("image"));
                tone.setTone(resultJsonObject.getString("tone"));
                tone.setOrder(resultJsonObject.getString("dispalyOrder"));
                tone.setCategoryToneMapID(resultJsonObject
                        .getString("categoryToneMapID"));

                // Hands each tone to the holder. The adapter later reads the tones back from
                // MostRequestedToneHolder.getAllTone().
                mostRequestedToneHolder.setTone(tone);
            }

        } catch (JSONException e) {
            // A malformed entry stops the loop at that point. Tones parsed before it stay in the
            // holder, and the list is still rebuilt below.
            e.printStackTrace();
        }

        // Setting a new adapter would move the list to the top, so the last visible row is read
        // first and selected again after setAdapter.
        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        // The load more listener asks for the next page from the advanced offset. It is set again
        // for every page that arrives.
        toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                getAllMostRequestedTone();
            }
        });

        adapter.notifyDataSetChanged();
        toneItemListView.setSelection(lastVisiblePosition);

        // On page one with tones, the top tone's details are requested so the player fills in.
        // isItemClicked stays false, so that tone does not start playing.
        if (firstPage && MostRequestedToneHolder.allTone.size() > 0) {
            getToneDetails(MostRequestedToneHolder.allTone.get(0)
                    .getCategoryToneMapID());
        }
    }

    private void setDataToAdapter() {
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sort category
     */
    private void listSortCategory() {
        Collections.sort(MostRequestedToneHolder.getAllTone(),
                new Comparator<Tone>() {
                    @Override
                    public int compare(final Tone object1, final Tone object2) {
                        String categoryTone1 = object1.getCategoryEnglishName();
                        String categoryTone2 = object2.getCategoryEnglishName();

                        if (sortCategory) {
                            return categoryTone1.compareTo(categoryTone2);
                        } else {
                            return categoryTone2.compareTo(categoryTone1);
                        }
                    }
                });
    }

    /**
     * Sort performer
     */
    private void listSortPerformer() {
        Collections.sort(MostRequestedToneHolder.getAllTone(),
                new Comparator<Tone>() {
                    @Override
                    public int compare(final Tone object1, final Tone object2) {
                        String performerTone1 = object1
                                .getPerformerEnglishName();
                        String performerTone2 = object2.getPerformerEnglishName();

                        if (sortPerformer) {
                            return performerTone1.compareTo(performerTone2);
                        } else {
                            return performerTone2.compareTo(performerTone1);
                        }
                    }
                });
    }

    /**
     * Sort Rating
     */
    private void listSortRating() {
        Collections.sort(MostRequestedToneHolder.getAllTone(),
                new Comparator<Tone>() {
                    @Override
                    public int compare(final Tone object1, final Tone object2) {
                        String ratingTone1 = object1.getRating();
                        String ratingTone2 = object2.getRating();

                        if (sortRating) {
                            return ratingTone1.compareTo(ratingTone2);
                        } else {
                            return ratingTone2.compareTo(ratingTone1);
                        }
                    }
                });
    }

    /**
     * Sort Download
     */
    private void listSortDownload() {
        Collections.sort(MostRequestedToneHolder.getAllTone(),
                new Comparator<Tone>() {
                    @Override
                    public int compare(final Tone object1, final Tone object2) {
                        Integer downloadTone1 = Integer.parseInt(object1.getDownload());
                        Integer downloadTone2 = Integer.parseInt(object2.getDownload());

                        if (sortDownload) {
                            return downloadTone1.compareTo(downloadTone2);
                        } else {
                            return downloadTone2.compareTo(downloadTone1);
                        }
                    }
                });
    }

    /**
     * Sort Tone Name
     */
    private void listSortToneName() {
        Collections.sort(MostRequestedToneHolder.getAllTone(),
                new Comparator<Tone>() {
                    @Override
                    public int compare(final Tone object1, final Tone object2) {
                        String toneName1 = object1.getEnglishName();
                        String toneName2 = object2.getEnglishName();

                        if (sortToneName) {
                            return toneName1.compareTo(toneName2);
                        } else {
                            return toneName2.compareTo(toneName1);
                        }
                    }
                });
    }


    /**
     * Left empty: update calls do not change this fragment.
     */
    @Override
    public void updateFragment(String tag, String message) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onVolleyErrorFcm(int id, String result, String tag) {

    }

    @Override
    public void onVolleyResponseFcm(int id, String result, String tag) {

    }

    /**
     * Error and FCM callbacks do nothing here, so a failed request leaves the list and the player
     * as they were.
     */
    @Override
    public void onVolleyError(int id, String result, String tag) {

    }

    // Adapter section
    public class ToneAdapter extends BaseAdapter {

        /**
         * The Vector returned by MostRequestedToneHolder.getAllTone() when this adapter was built.
         * The count, the items and the row clicks all read it.
         */
        private Vector<Tone> toneItems;

        public ToneAdapter() {
            toneItems = MostRequestedToneHolder.getAllTone();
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
            // The row position doubles as the item ID.
            return position;
        }

        /**
         * Binds one row. When the list passes in a recycled view, its ViewHolder is reused, so
         * findViewById runs only for newly inflated rows.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tab_list_item, parent,
                        false);
                holder = new ViewHolder();
                holder.imgPerformerToneListItem = (CircularImageView) convertView
                        .findViewById(R.id.imgPerformerToneListItem);
                holder.toneName = (TextView) convertView
                        .findViewById(R.id.toneName);
                holder.tonePerformer = (TextView) convertView
                        .findViewById(R.id.tonePerformer);
                holder.toneCategory = (TextView) convertView
                        .findViewById(R.id.toneCategory);
                holder.toneRatingBar = (RatingBar) convertView
                        .findViewById(R.id.toneRatingBar);
                holder.toneDownloads = (TextView) convertView
                        .findViewById(R.id.toneDownloads);

                holder.toneItemLi = (LinearLayout) convertView
                        .findViewById(R.id.toneItemLi);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (homeActivity == null) {
                homeActivity = HomeActivity.getHomeActivity();
            }

            // Picasso loads the image asynchronously, shows default_image while loading and on
            // error, and rounds it with RoundTransform.
            Picasso.with(homeActivity)
                    .load(toneItems.get(position).getImage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .transform(new RoundTransform())
                    .into(holder.imgPerformerToneListItem);

            // Names are taken in English for language "1" and in Arabic for "2".
            if (language.equalsIgnoreCase("1")) {
                holder.toneName
                        .setText(toneItems.get(position).getEnglishName());
                holder.tonePerformer.setText(toneItems.get(position)
                        .getPerformerEnglishName());
                holder.toneCategory.setText(toneItems.get(position)
                        .getCategoryEnglishName());
            } else if (language.equalsIgnoreCase("2")) {
                holder.toneName
                        .setText(toneItems.get(position).getArabicName());
                holder.tonePerformer.setText(toneItems.get(position)
                        .getPerformerArabicName());

                holder.toneCategory.setText(toneItems.get(position)
                        .getCategoryArabicName());
            }
            // The rating string from the server is parsed into the bar, e.g. "3.5" becomes 3.5f.
            holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(
                    position).getRating()));
            // The download count is followed by the localized label from resources.
            holder.toneDownloads.setText(toneItems.get(position).getDownload() + " " + homeActivity.getResources().getString(R.string.player_download_count));
            /**
             * Apply the font of the selected language
             */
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


            // Listeners are attached again on every bind so that they capture this row's current
            // position. A tap stops any playback, requests that tone's details and sets the flag
            // that makes the reply start playback.
            holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isPlaying) {
                        stop();
                    }

                    getToneDetails(toneItems.get(position)
                            .getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });


            // The performer image triggers the same action as the row.
            holder.imgPerformerToneListItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isPlaying) {
                        stop();
                    }

                    getToneDetails(toneItems.get(position)
                            .getCategoryToneMapID());
                    itemPosition = position;
                    isItemClicked = true;
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views in the row's tag so rebinding skips the lookups.
         */
        private class ViewHolder {
            public TextView toneCategory;
            public TextView tonePerformer;
            public TextView toneDownloads;
            public TextView toneName;
            public RatingBar toneRatingBar;
            public CircularImageView imgPerformerToneListItem;
            public LinearLayout toneItemLi;
        }
    }

    /**
     * Handles clicks from the player controls registered in IintUI and setDataToPlayer. Any id
     * without a case here falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.favoriteTrPlayer:
                setTonefavourite();
                break;

            case R.id.sharePlayer:
                // Sharing needs a loaded tone. Without one, a prompt is shown and the switch is
                // left.
                if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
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

                // The share text joins localized labels with the tone and performer names in the
                // current language and ends with a fixed closing text.
                String shareText = getResources().getString(R.string.share_toneName)
                        + " "
                        + toneName + " " + getResources().getString(R.string.share_performer) + " " + performerName
                        + ".\n" + getResources().getString(R.string.share_last_text) + "\nhttp://www.ringback.example/mt.html";


                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));


                break;
            case R.id.buyTrPlayer:
                // Playback stops before the buy confirmation dialog appears.
                if (isPlaying) {
                    stop();
                }

                toneBuySms();

                break;

            case R.id.setDefaultTrPlayer:

                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                // Setting a default is allowed only when purchase is "1". "0" asks the user to buy
                // first, and a missing tone asks them to select one. Other purchase values do
                // nothing.
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {

                    setToneDefault();

                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_default_message), 2000);
                } else if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                }

                break;
            case R.id.dedicatedTrPlayer:

                if (isPlaying) {
                    stop();
                }

                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                // Dedication follows the same purchase rule and passes the tone code and map ID to
                // DedicatedNoActivity.
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    Intent dedicatedActivity = new Intent(homeActivity,
                            DedicatedNoActivity.class);

                    dedicatedActivity.putExtra("toneCode",
                            myTone.getToneCode());

                    dedicatedActivity.putExtra("categoryToneMapID",
                            myTone.getCategoryToneMapID());

                    startActivity(dedicatedActivity);
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
                } else if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                }
                break;

            case R.id.performerTvPlayer:

                if (isPlaying) {
                    stop();
                }

                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                // Opens BrowseActivity with searchType "2". The performer name in the current
                // language is passed as both keyword and categoryName.
                Intent intentPerformer = new Intent(homeActivity, BrowseActivity.class);

                String keyword = "";
                String categoryNameVal = "";
                if (language.equalsIgnoreCase("1")) {
                    keyword = myTone.getPerformerEnglishName();
                    categoryNameVal = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    keyword = myTone.getPerformerArabicName();
                    categoryNameVal = myTone.getPerformerArabicName();
                }

                intentPerformer.putExtra("keyword", keyword);
                intentPerformer.putExtra("searchType", "2");
                intentPerformer.putExtra("categoryName", categoryNameVal);

                startActivity(intentPerformer);

                break;
            case R.id.categoryTvPlayer:

                if (isPlaying) {
                    stop();

                }

                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                // Opens BrowseActivity with the tone's category ID and the category name in the
                // current language.
                Intent intent = new Intent(homeActivity, BrowseActivity.class);

                intent.putExtra("categoryId", myTone.getCategoryID());

                if (language.equalsIgnoreCase("1")) {
                    intent.putExtra("categoryName",
                            myTone.getCategoryEnglishName());
                } else if (language.equalsIgnoreCase("2")) {
                    intent.putExtra("categoryName",
                            myTone.getCategoryArabicName());
                }

                startActivity(intent);
                break;

            // The play icon toggles: it stops a playing tone and otherwise starts the tone in
            // myTone.
            case R.id.playStopIvPlayer:
                if (isPlaying) {
                    stop();
                } else {
                    playSong();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Function to update seekbar
     */
    public void updateProgressBar() {
        // Removing before posting keeps at most one refresh queued, so calling this twice does not
        // double the update rate.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that refreshes the seek bar and the time labels
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads position and duration from the player and converts them with Tools to timer text
        // and a seek bar percentage. It posts itself again every 100 ms until stop removes it, so
        // a 30 second tone gets about 300 updates.
        public void run() {
            totalDuration = player.getDuration();
            currentDuration = player.getCurrentPosition();

            // Displaying Total Duration time
            String totalDurationString = Tools
                    .milliSecondsToTimer(totalDuration);
            String currentDurationString = Tools
                    .milliSecondsToTimer(currentDuration);

            // Updating progress bar
            int progress = Tools.getProgressPercentage(currentDuration,
                    totalDuration);
            seekBarPlayer.setProgress(progress);

            // Displaying time completed playing
            startTimeTvPlayer.setText(currentDurationString);
            endTimeTvPlayer.setText(totalDurationString);

            // Running again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * isPlaying is set before preparation, so a stop during loading releases the player. The
     * spinner animation replaces the play icon until the player is prepared.
     */
    private void playSong() {
        try {
            isPlaying = true;

            playStopIvPlayer.setBackgroundResource(R.drawable.circuler_progress);
            animationDrawable = (AnimationDrawable) playStopIvPlayer.getBackground();
            animationDrawable.start();


            // A new MediaPlayer is created for each play and reads from the tone source stored in
            // myTone. prepareAsync prepares it without blocking the caller.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(myTone.getTone());
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // player is null here if stop has already cleared it, and then the play icon
                    // is restored. The spinner stops in either case.
                    if (player != null) {
                        player.start();
                        // started updating progressBar with time
                        updateProgressBar();
                        playStopIvPlayer
                                .setBackgroundResource(R.drawable.stop_player);

                    } else {
                        playStopIvPlayer
                                .setBackgroundResource(R.drawable.start_play);
                    }
                    animationDrawable.stop();

                }
            });


            // At the end of the tone, stop releases the player and resets the seek bar and the
            // time labels.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();

                }
            });

        } catch (Exception e) {
            // Any exception during setup, such as a rejected data source, goes through stop and
            // also ends the spinner.
            stop();
            animationDrawable.stop();
        }

    }

    /**
     * Can be called repeatedly. The player is released only while isPlaying is true, but the
     * refresh task is always removed. The seek bar reset is skipped while seekBarPlayer is still
     * null, before IintUI has run.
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
        if (seekBarPlayer != null) {
            seekBarPlayer.setProgress(0);
            startTimeTvPlayer.setText("0.00");
            endTimeTvPlayer.setText("0.00");
        }
    }

    /**
     * Fills myTone and the player panel from the first entry of results, then wires the player
     * controls. Any exception, such as a missing key or an empty array, is dropped and can leave
     * the panel partly updated.
     */
    private void setDataToPlayer(JSONObject jsonObject) {

        try {
            JSONArray resultJsonArray = jsonObject.getJSONArray("results");

            JSONObject resultJsonObject = resultJsonArray.getJSONObject(0);
            myTone = new MyTone();
            myTone.setToneID(resultJsonObject.getString("toneID"));

            myTone.setCategoryID(resultJsonObject.getString("categoryID"));

            myTone.setCategoryEnglishName(resultJsonObject
                    .getString("categoryEnglishName"));

            myTone.setCategoryArabicName(resultJsonObject
                    .getString("categoryArabicName"));
            myTone.setPurchase(resultJsonObject.getString("purchase"));

            myTone.setFavorite(resultJsonObject.getString("favorite"));

            myTone.setIsdefault(resultJsonObject.getString("isdefault"));

            myTone.setEnglishName(resultJsonObject.getString("englishName"));

            myTone.setArabicName(resultJsonObject.getString("arabicName"));
            myTone.setPerformerEnglishName(resultJsonObject
                    .getString("performerEnglishName"));
            myTone.setPerformerArabicName(resultJsonObject
                    .getString("performerArabicName"));
            myTone.setImage(resultJsonObject.getString("image"));
            myTone.setTone(resultJsonObject.getString("tone"));
            myTone.setDownloads(resultJsonObject.getString("downloads"));
            myTone.setRatings(resultJsonObject.getString("ratings"));
            myTone.setCategoryToneMapID(resultJsonObject
                    .getString("categoryToneMapID"));
            myTone.setToneCode(resultJsonObject.getString("toneCode"));
            myTone.setTonePrice(resultJsonObject.getString("tonePrice"));
            myTone.setToneMyRating(resultJsonObject.getString("myRating"));

            // The fromUser check stops the setRating call further down from sending a rating
            // request. Only a change made by the user calls setToneRating.
            changeRatingPlayer
                    .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar,
                                                    float rating, boolean fromUser) {
                            if (fromUser) {
                                setToneRating();
                            }
                        }
                    });

            // Add onclick listener in player
            favoriteTrPlayer.setOnClickListener(this);
            // These registrations run again on every details reply. Each call replaces the view's
            // previous listener, so a repeated reply does not stack listeners.
            defaultTrPlayer.setOnClickListener(this);
            performerTvPlayer.setOnClickListener(this);
            categoryTvPlayer.setOnClickListener(this);
            playStopIvPlayer.setOnClickListener(this);
            buyTrPlayer.setOnClickListener(this);
            setDefaultTrPlayer.setOnClickListener(this);
            dedicatedTrPlayer.setOnClickListener(this);
            performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            if (language.equalsIgnoreCase("1")) {
                toneNameTvPlayer.setText(myTone.getEnglishName());
                performerTvPlayer.setText(myTone.getPerformerEnglishName());
                categoryTvPlayer.setText(myTone.getCategoryEnglishName());
            } else if (language.equalsIgnoreCase("2")) {

                toneNameTvPlayer.setText(myTone.getArabicName());
                performerTvPlayer.setText(myTone.getPerformerArabicName());
                categoryTvPlayer.setText(myTone.getCategoryArabicName());
            }
            if (homeActivity == null) {
                homeActivity = HomeActivity.getHomeActivity();
            }
            downloadTvPlayer.setText(myTone.getDownloads() + " " + homeActivity.getResources().getString(R.string.player_download_count));
            // myRating fills the user's own rating bar, and ratings fills the overall bar.
            changeRatingPlayer.setRating(Float.parseFloat(myTone
                    .getToneMyRating()));
            ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));

            Picasso.with(homeActivity).load(myTone.getImage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .transform(new RoundTransform()).into(performerCiPlayer);

            priceTvPlayer.setText(myTone.getTonePrice());

            // favorite "0" shows the inactive icon and any other value shows the active one.
            // isdefault below follows the same rule with the default icons.
            if (myTone.getFavorite().equalsIgnoreCase("0")) {
                favoriteIvPlayer
                        .setBackgroundResource(R.drawable.favourite_inactive_player);
            } else {
                favoriteIvPlayer
                        .setBackgroundResource(R.drawable.favourite_active_player);
            }

            if (myTone.getIsdefault().equals("0")) {
                deafultIvPlayer
                        .setBackgroundResource(R.drawable.default_inactive_player);
            } else {
                deafultIvPlayer
                        .setBackgroundResource(R.drawable.default_active_player);
            }

        } catch (Exception e) {
        }
    }

}
