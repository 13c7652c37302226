/*
 * Lists top-rated tones a page at a time and drives a detail player for one selected tone.
 * onCreateView binds the views, clears the shared TopRatedToneHolder list, resets the offset and
 * requests the first page. Every backend call goes through callVolley with a tag string and this
 * fragment as listener, and onVolleyResponse branches on that tag. The first page triggers a
 * details request for its first tone; that response fills myTone, which every player action reads,
 * and some actions continue through SMS composer screens that report back via onActivityResult.
 * Preview audio streams through a MediaPlayer, with a Handler updating the seek bar every 100 ms
 * until stop(), which pause, destroy and hiding the menu all call.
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
import com.belsavik.telecom.mytone.holder.TopRatedToneHolder;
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
 * Acts as the volley listener for its own requests and as the single View.OnClickListener for the
 * player's rows and labels, so every control's tap is routed into one onClick switch keyed by view
 * id.
 */
public class TopRatedToneFragment extends BaseFragment implements UpdateableFragment, VolleyResposeIntf, View.OnClickListener {

    private LinearLayout playerLi;
    private TextView defaultTvPlayer, favouriteTvPlayer, rateTvPlayer;
    private ImageView favoriteIvPlayer, deafultIvPlayer;
    private TableRow favoriteTrPlayer, defaultTrPlayer;
    private RatingBar changeRatingPlayer;
    private ImageView sharePlayer;
    private CircularImageView performerCiPlayer;
    private TextView performerTvPlayer, categoryTvPlayer;
    private RatingBar ratingBarPlayer;
    private TextView downloadTvPlayer, priceTvPlayer;
    private ImageView playStopIvPlayer;
    private TextView toneNameTvPlayer, startTimeTvPlayer;
    private SeekBar seekBarPlayer;
    private TextView endTimeTvPlayer;
    private TableRow buyTrPlayer, setDefaultTrPlayer, dedicatedTrPlayer;
    private TextView buyTvPlayer, setDefaultTvPlayer, dedicatedTvPlayer;
    private Context context;
    private View view;
    /**
     * Tone currently loaded into the player, built only by setDataToPlayer from a tone-details
     * response and replaced on each later one; it stays null until the first details arrive.
     */
    private MyTone myTone;
    /**
     * offset counts the tones received so far and is sent as the paging offset, growing by each
     * page's size in setAllTone: after pages of 20 and 15 entries the next request sends 35.
     */
    private int offset = 0, itemPosition = 0;
    /**
     * Set by a row tap so the following tone-details response also starts playback; the automatic
     * first-tone request leaves it false, so that tone is only shown in the player.
     */
    private boolean isItemClicked = false;
    /**
     * Language code read from preferences: "1" selects English names and typeface, "2" Arabic; any
     * other value leaves the texts and fonts as the layout set them.
     */
    String language = "";
    /**
     * Server message from a successful set-default call, held until the SMS screen returns with
     * request code 222 and then shown as a toast.
     */
    private String defaultSMSms = "";
    private CustomLoaderDialog loaderDialog = null;
    private Handler mHandlerDialog;
    private final int CANCEL_DIALOG = 1;

    private LoadMoreListView toneItemListView;
    private ToneAdapter adapter;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";
    /**
     * Static, so it is shared by every instance; code re-fetches it from HomeActivity wherever it
     * might still be null before using it to own toasts or to read resources.
     */
    private static HomeActivity homeActivity;
    /**
     * Holds the instance whose view was created most recently, as returned by
     * getTopRatedToneFragment.
     */
    public static TopRatedToneFragment topRatedToneFragment;
    private int position;
    private String title;
    private String userId;
    private AnimationDrawable animationDrawable;


    /**
     * The system recreates fragments through this empty constructor, so page position and title
     * travel in the argument bundle rather than as constructor parameters.
     */
    public TopRatedToneFragment() {
    }

    /**
     * Stores position and title in the arguments, which the framework keeps across recreation;
     * onCreate reads them back.
     */
    public static TopRatedToneFragment newInstance(int position, String title) {
        TopRatedToneFragment f = new TopRatedToneFragment();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);

        f.setArguments(b);

        return f;
    }

    /**
     * getArguments() must be non-null here, so instances are expected to come from newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = HomeActivity.getHomeActivity();
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false leaves attaching the inflated layout to the container to the fragment
        // manager.
        view = inflater.inflate(R.layout.browse_fragment, container, false);

        context = getActivity();
        // Publishes this instance through the static field so other screens can reach it via
        // getTopRatedToneFragment.
        topRatedToneFragment = this;

        // Read before IintUI because the typeface choice there depends on it.
        language = SharedPreferencesHelper.getLanguage(context);

        IintUI(view);
        return view;
    }

    /**
     * Returns the instance last set in onCreateView, or null before any view has been created.
     */
    public static TopRatedToneFragment getTopRatedToneFragment() {
        return topRatedToneFragment;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (!visible) {

            stop();
        }
    }

    /**
     * Looks up every player view, underlines the performer and category labels, applies the
     * language's typeface and then starts loading the list. Only the share icon gets a click
     * listener here; the other controls are wired in setDataToPlayer once a tone exists.
     */
    private void IintUI(final View v) {

        //player
        playerLi = (LinearLayout) v.findViewById(R.id.playerLi);
        defaultTvPlayer = (TextView) v.findViewById(R.id.defaultTvPlayer);
        favouriteTvPlayer = (TextView) v.findViewById(R.id.favouriteTvPlayer);
        rateTvPlayer = (TextView) v.findViewById(R.id.rateTvPlayer);
        favoriteIvPlayer = (ImageView) v.findViewById(R.id.favoriteIvPlayer);
        favoriteTrPlayer = (TableRow) v.findViewById(R.id.favoriteTrPlayer);
        deafultIvPlayer = (ImageView) v.findViewById(R.id.deafultIvPlayer);
        defaultTrPlayer = (TableRow) v.findViewById(R.id.defaultTrPlayer);
        changeRatingPlayer = (RatingBar) v.findViewById(R.id.changeRatingPlayer);
        sharePlayer = (ImageView) v.findViewById(R.id.sharePlayer);
        sharePlayer.setOnClickListener(this);
        performerCiPlayer = (CircularImageView) v.findViewById(R.id.performerCiPlayer);
        performerTvPlayer = (TextView) v.findViewById(R.id.performerTvPlayer);
        // Underlining marks the performer and category labels as tappable links to the browse
        // screen.
        performerTvPlayer.setPaintFlags(performerTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        categoryTvPlayer = (TextView) v.findViewById(R.id.categoryTvPlayer);
        categoryTvPlayer.setPaintFlags(categoryTvPlayer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ratingBarPlayer = (RatingBar) v.findViewById(R.id.ratingBarPlayer);
        downloadTvPlayer = (TextView) v.findViewById(R.id.downloadTvPlayer);
        priceTvPlayer = (TextView) v.findViewById(R.id.priceTvPlayer);
        playStopIvPlayer = (ImageView) v.findViewById(R.id.playStopIvPlayer);
        toneNameTvPlayer = (TextView) v.findViewById(R.id.toneNameTvPlayer);

        startTimeTvPlayer = (TextView) v.findViewById(R.id.startTimeTvPlayer);
        seekBarPlayer = (SeekBar) v.findViewById(R.id.seekBarPlayer);

        endTimeTvPlayer = (TextView) v.findViewById(R.id.endTimeTvPlayer);
        buyTrPlayer = (TableRow) v.findViewById(R.id.buyTrPlayer);
        buyTvPlayer = (TextView) v.findViewById(R.id.buyTvPlayer);
        setDefaultTrPlayer = (TableRow) v.findViewById(R.id.setDefaultTrPlayer);
        setDefaultTvPlayer = (TextView) v.findViewById(R.id.setDefaultTvPlayer);
        dedicatedTrPlayer = (TableRow) v.findViewById(R.id.dedicatedTrPlayer);
        dedicatedTvPlayer = (TextView) v.findViewById(R.id.dedicatedTvPlayer);


        // Typefaces go to the player's text views only; list rows set their own fonts in
        // ToneAdapter.getView.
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

        //list
        toneItemListView = (LoadMoreListView) v.findViewById(R.id.toneItemListView);

        // Clearing the shared list and resetting offset make a recreated view start again from
        // page one; setAllTone relies on offset being 0 to recognise that first page.
        TopRatedToneHolder.removeToneList();
        offset = 0;
        getAllTopRatedTone(); //back end api call
    }

    /**
     * Posts userID and the current offset under tag "toprated"; it is also the load-more callback,
     * so each call asks for the page after the tones already received.
     */
    public void getAllTopRatedTone() {

        // Refreshes the userId field, which the other request builders read without fetching it
        // themselves; IintUI calls this method before any of them can run.
        userId = SharedPreferencesHelper.getUserID(context);

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("offset", offset + "");
        // The map is logged before securityCode is added, so the log line carries only userID and
        // offset.
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        // The tag "toprated" is what onVolleyResponse matches on, and passing this fragment makes
        // it the receiver of the reply.
        callVolley(context, "POST", "toprated", AppConstants.BASE_URL + AppConstants.TOP_RATED, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Asks the server to change myTone's favourite state; the response's result field, "1" or
     * otherwise, decides which heart image the player shows.
     */
    public void setTonefavourite() {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonefavorite", AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }
    /**
     * Asks the server to mark myTone as default; on success onVolleyResponse also opens an SMS
     * screen through sendSmsDefaultSim.
     */
    public void setToneDefault() {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonesetdefault", AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }
    /**
     * Sends the value on the editable rating bar as text, so 3.5 stars is posted as "3.5"; only
     * user changes to that bar call this.
     */
    public void setToneRating() {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("rating", changeRatingPlayer.getRating()+ "");
        stringStringMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "addtonerating", AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Records the purchase of myTone on the server; called from onActivityResult once the buy SMS
     * screen (request code 111) returns.
     */
    public void buyToneTopRated() {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("categoryToneMapID", myTone.getCategoryToneMapID());
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonebuy", AppConstants.BASE_URL + AppConstants.TONE_BUY, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Requests full details of one tone by its categoryToneMapID; the reply replaces myTone,
     * refreshes the player and starts playback only if isItemClicked was set.
     */
    public void getToneDetails(String categoryToneMapId) {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("userID", userId);
        stringStringMap.put("categoryToneMapID", categoryToneMapId);
        Log.w("MY_TONE", stringStringMap.toString());
        stringStringMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "tonedetails", AppConstants.BASE_URL + AppConstants.TONE_DETAILS, stringStringMap,
                AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    @Override
    public void onVolleyResponse(int requestCode, String response, String tag) {
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);

                // Toasts below are shown against homeActivity, so it is restored first if the
                // static field is still empty.
                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }

                if (tag.equals("toprated")) {
                    // On "0" the list is rebound to a fresh adapter over the current tones and
                    // scrolled back to the row that was last visible.
                    if (object.getString("success").equals("0")) {

                        String msg = object.getString("msg");
                        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
                        adapter = new ToneAdapter();
                        toneItemListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        toneItemListView.setSelection(lastVisiblePosition);
                    } else if (object.getString("success").equals("1")) {

                        Log.w("MY_TONE", object.toString());
                        // The player panel becomes visible once any page of tones has arrived.
                        playerLi.setVisibility(View.VISIBLE);

                        setAllTone(object);
                    }
                    // Runs after either outcome so the list view leaves its loading state and a
                    // later scroll can request another page.
                    toneItemListView.onLoadMoreComplete();

                } else if (tag.equals("tonefavorite")) {
                    if (object.getString("success").equals("0")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (object.getString("success").equals("1")) {

                        String msg = object.getString("msg");
                        String result = object.getString("result");

                        // A result of "1" shows the active heart; any other result shows the
                        // inactive one, whatever the previous state was.
                        if (result.equals("1")) {

                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_active_player);
                        } else {
                            favoriteIvPlayer.setBackgroundResource(R.drawable.favourite_inactive_player);
                        }
                        Tools.showToast(homeActivity, context, msg, 3000);
                    }
                } else if (tag.equals("addtonerating")) {
                    if (object.getString("success").equals("0")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (object.getString("success").equals("1")) {

                        String msg = object.getString("msg");
                        String toneRating = object.getString("toneRating");
                        // toneRating is the server's new overall rating; it replaces the value on
                        // the read-only bar and is copied into the matching list row by
                        // changeRatingInList, which runs after the toast.
                        ratingBarPlayer.setRating(Float.parseFloat(toneRating));
                        Tools.showToast(homeActivity, context, msg, 3000);
                        changeRatingInList(toneRating);
                    }
                } else if (tag.equals("tonesetdefault")) {
                    if (object.getString("success").equals("0")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (object.getString("success").equals("1")) {
                        String msg = object.getString("msg");
                        deafultIvPlayer.setBackgroundResource(R.drawable.default_active_player);


                        // Kept for onActivityResult, which shows it once the SMS screen opened
                        // below returns.
                        defaultSMSms = msg;
                        final String defaultCode = SharedPreferencesHelper.getDefaultCode(homeActivity);
                        final String defaultCodeShortCode = SharedPreferencesHelper.getDefaultCodeShortCode(homeActivity);
                        // Fills the stored default-code template by replacing its %RBCODE% and
                        // %MSISDN% placeholders with the tone code; template "X %RBCODE%" with
                        // tone code 123 gives "X 123".
                        final String result = defaultCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
                        sendSmsDefaultSim(defaultCodeShortCode, result);
                    }
                } else if (tag.equals("tonebuy")) {
                    // Both outcomes mark myTone as purchased, which is what lets the set-default
                    // and dedicate actions in onClick go ahead for this tone.
                    if (object.getString("success").equals("0")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, getResources().getString(R.string.buyToneSuccess), 3000);
                        myTone.setPurchase("1");
                    } else if (object.getString("success").equals("1")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                        myTone.setPurchase("1");
                    }
                } else if (tag.equals("tonedetails")) {
                    if (object.getString("success").equals("0")) {
                        String msg = object.getString("msg");
                        Tools.showToast(homeActivity, context, msg, 3000);
                    } else if (object.getString("success").equals("1")) {
                        // Player is filled before the autoplay check because playSong streams from
                        // the myTone just built.
                        setDataToPlayer(object);
                        // Cleared after starting playback so a later details reply that did not
                        // come from a tap does not play automatically.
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
     * Opens the device messaging screen prefilled with the service number and keyword, using
     * request code 222 so onActivityResult can show the saved set-default message when the user
     * comes back.
     */
    public void sendSmsDefaultSim(String serviceNumber, String smsKeyword) {
        Uri smsUri = Uri.parse("tel:" + serviceNumber);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendIntent.putExtra("address", serviceNumber);
        sendIntent.putExtra("sms_body", smsKeyword);
        sendIntent.setType("vnd.android-dir/mms-sms");

        startActivityForResult(sendIntent, 222);
    }

    private void customDialog() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.hide();
        }

        loaderDialog = new CustomLoaderDialog(context);

        mHandlerDialog = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CANCEL_DIALOG:
                        loaderDialog.hide();
                        break;
                }
                return false;
            }
        });
        loaderDialog.show(false);
        mHandlerDialog.sendEmptyMessageDelayed(CANCEL_DIALOG, 20000L);
    }

    /**
     * Asks for confirmation before buying; confirming builds the SMS text from the stored buy
     * template and short code with the tone code substituted and opens the composer, while
     * cancelling only closes the dialog.
     */
    private void toneBuySmsTopRated() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(getResources().getString(R.string.sms_information));

        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                final String toneBuyCode = SharedPreferencesHelper.getBuyToneCode(context);
                final String toneBuyShortCode = SharedPreferencesHelper.getBuyToneShortCode(context);
                final String result = toneBuyCode.replace("%RBCODE%", myTone.getToneCode()).replace("%MSISDN%", myTone.getToneCode());
                String toneCode = myTone.getToneCode();
                sendSMS(toneBuyShortCode, result);
            }
        });
        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * An smsto: URI with ACTION_SENDTO opens a messaging app with the number and body filled in;
     * request code 111 makes onActivityResult record the purchase on the server.
     */
    private void sendSMS(String localNumber, String smsBody) {
        Uri smsUri = Uri.parse("smsto:" + localNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", smsBody);
        startActivityForResult(sendIntent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            buyToneTopRated();
        } else if (requestCode == 222) {

            Tools.showToast(homeActivity, context, defaultSMSms, 3000);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.favoriteTrPlayer:
                setTonefavourite();
                break;
            case R.id.performerTvPlayer:

                // Browsing by performer is a search: keyword and screen title are both the
                // performer's name in the current language and searchType is "2"; with an unknown
                // language code both are empty strings.
                if (isPlaying) {
                    stop();
                }

                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }
                Intent intent = new Intent(homeActivity, BrowseActivity.class);
                String keyword = "";
                String performerName = "";
                if (language.equalsIgnoreCase("1")) {
                    keyword = myTone.getPerformerEnglishName();
                    performerName = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    keyword = myTone.getPerformerArabicName();
                    performerName = myTone.getPerformerArabicName();
                }
                intent.putExtra("keyword", keyword);
                intent.putExtra("searchType", "2");
                intent.putExtra("categoryName", performerName);
                startActivity(intent);
                break;
            case R.id.categoryTvPlayer:
                if (isPlaying) {
                    stop();
                }
                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }
                Intent intent1 = new Intent(homeActivity, BrowseActivity.class);
                // Browsing by category passes the category id plus its display name in the current
                // language.
                intent1.putExtra("categoryId", myTone.getCategoryID());

                if (language.equalsIgnoreCase("1")) {
                    intent1.putExtra("categoryName", myTone.getCategoryEnglishName());
                } else if (language.equalsIgnoreCase("2")) {
                    intent1.putExtra("categoryName", myTone.getCategoryArabicName());
                }
                startActivity(intent1);
                break;
            // Toggles playback; isPlaying is already true while buffering, so a second tap during
            // that time stops the preview.
            case R.id.playStopIvPlayer:
                if (isPlaying) {
                    stop();
                } else {
                    playSong();
                }
                break;
            case R.id.buyTrPlayer:
                if (isPlaying) {
                    stop();
                }
                toneBuySmsTopRated();
                break;
            // set-default is not stopped first, so a playing preview keeps going while the request
            // runs.
            case R.id.setDefaultTrPlayer:
                if (homeActivity == null) {
                    homeActivity = HomeActivity.getHomeActivity();
                }
                // A purchase flag of "1" allows setting the default and "0" shows the buy-first
                // message; any other value does nothing. When myTone is null the first two checks
                // short-circuit and only the last branch applies.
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
                // Same purchase gate as set-default; a purchased tone opens the dedication screen
                // with its tone code and map id.
                if (myTone != null && myTone.getPurchase().equalsIgnoreCase("1")) {
                    Intent intentDedicated = new Intent(homeActivity, DedicatedNoActivity.class);
                    intentDedicated.putExtra("toneCode", myTone.getToneCode());
                    intentDedicated.putExtra("categoryToneMapID", myTone.getCategoryToneMapID());
                    startActivity(intentDedicated);
                } else if (myTone != null && myTone.getPurchase().equalsIgnoreCase("0")) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.purchase_before_dedicate_message), 2000);
                } else if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                }
                break;
            case R.id.sharePlayer:
                // The share icon gets its listener in IintUI, before any details exist, so this
                // branch checks for a loaded tone itself.
                if (myTone == null) {
                    Tools.showToast(homeActivity, context, getResources().getString(R.string.please_select_tone_message), 2000);
                    break;
                }
                String songName = "";
                String performer = "";
                if (language.equalsIgnoreCase("1")) {
                    songName = myTone.getEnglishName();
                    performer = myTone.getPerformerEnglishName();
                } else if (language.equalsIgnoreCase("2")) {
                    songName = myTone.getArabicName();
                    performer = myTone.getPerformerArabicName();
                }
                // Message is share_toneName, the tone name, share_performer and the performer
                // followed by a period, then share_last_text and a link, each on its own line.
                String shareBody = getResources().getString(R.string.share_toneName) + " " + songName + " " + getResources().getString(R.string.share_performer) + " " + performer + ".\n" + getResources().getString(R.string.share_last_text) + "\nhttp://www.ringback-service.example/mt.html";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                break;
        }
    }

    private boolean sortCategory = true;
    private boolean sortPerformer = true;
    private boolean sortRating = true;
    private boolean sortDownload = true;
    private boolean sortToneName = true;

    /**
     * Adds one page of tones: each entry of "results" becomes a Tone handed to the holder, then a
     * fresh adapter is bound and the scroll position restored. If this was the first page and the
     * list is not empty, the first tone's details are requested so the player shows it without a
     * tap.
     */
    private void setAllTone(JSONObject object) {
        // Captured before offset is advanced below, since afterwards offset is no longer 0 for the
        // first page.
        boolean firstPage = offset == 0;
        try {
            JSONArray jsonArray = object.getJSONArray("results");
            TopRatedToneHolder holder = new TopRatedToneHolder();
            // Offset grows by the full page length before the entries are parsed, so the next
            // request starts after every entry this reply contained.
            offset += jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                Tone tone = new Tone();
                tone.setId(data.getString("id"));
                tone.setCategoryID(data.getString("categoryID"));
                tone.setCategoryEnglishName(data.getString("categoryEnglishName"));
                tone.setCategoryArabicName(data.getString("categoryArabicName"));
                tone.setEnglishName(data.getString("englishName"));
                tone.setArabicName(data.getString("arabicName"));
                tone.setPerformerEnglishName(data.getString("performerEnglishName"));
                tone.setPerformerArabicName(data.getString("performerArabicName"));
                tone.setRating(data.getString("ratings"));
                tone.setDownload(data.getString("downloads"));
                tone.setImage(data.getString("image"));
                tone.setTone(data.getString("tone"));
                tone.setOrder(data.getString("dispalyOrder"));
                tone.setCategoryToneMapID(data.getString("categoryToneMapID"));
                holder.setTone(tone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured before rebinding because setAdapter returns the list to the top; setSelection
        // then puts the user back near row 19 after, say, a second page arrives.
        int lastVisiblePosition = toneItemListView.getLastVisiblePosition();
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        // Re-registered with each page; reaching the end of the list calls getAllTopRatedTone,
        // which sends the offset updated above.
        toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAllTopRatedTone();
            }
        });
        adapter.notifyDataSetChanged();
        toneItemListView.setSelection(lastVisiblePosition);

        // Reads the holder's static allTone directly; with an empty first page no details request
        // is made and the player keeps its empty layout.
        if (firstPage && TopRatedToneHolder.allTone.size() > 0) {
            getToneDetails(TopRatedToneHolder.allTone.get(0).getCategoryToneMapID());
        }
    }

    private void setDataToAdapter() {
        adapter = new ToneAdapter();
        toneItemListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Row adapter over the holder's tone Vector, with list positions used as item ids. Tapping a
     * row or its image stops any preview, requests that tone's details and marks it for autoplay.
     */
    public class ToneAdapter extends BaseAdapter {

        /**
         * Taken once when the adapter is built; every code path that changes the list here builds
         * a new adapter afterwards.
         */
        private Vector<Tone> toneItems = TopRatedToneHolder.getAllTone();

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tab_list_item, parent, false);

                holder = new ViewHolder();

                holder.imgPerformerToneListItem = (CircularImageView) convertView.findViewById(R.id.imgPerformerToneListItem);
                holder.toneName = (TextView) convertView.findViewById(R.id.toneName);
                holder.tonePerformer = (TextView) convertView.findViewById(R.id.tonePerformer);
                holder.toneCategory = (TextView) convertView.findViewById(R.id.toneCategory);
                holder.toneRatingBar = (RatingBar) convertView.findViewById(R.id.toneRatingBar);
                holder.toneDownloads = (TextView) convertView.findViewById(R.id.toneDownloads);
                holder.toneItemLi = (LinearLayout) convertView.findViewById(R.id.toneItemLi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (homeActivity == null) {
                homeActivity = HomeActivity.getHomeActivity();
            }

            // Performer image loads through Picasso with a round transform, showing default_image
            // while loading or if loading fails.
            Picasso.with(homeActivity).load(toneItems.get(position).getImage()).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).transform(new RoundTransform()).into(holder.imgPerformerToneListItem);

            if (language.equalsIgnoreCase("1")) {


                holder.toneName.setText(toneItems.get(position).getEnglishName());
                holder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
                holder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());
            } else if (language.equalsIgnoreCase("2")) {
                holder.toneName.setText(toneItems.get(position).getArabicName());
                holder.tonePerformer.setText(toneItems.get(position).getPerformerArabicName());
                holder.toneCategory.setText(toneItems.get(position).getCategoryArabicName());
            }


            // Rating arrives as text and is parsed here, so "4.5" sets the row's bar to 4.5.
            holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
            // Download count followed by the localised label, e.g. "120" plus the
            // player_download_count string.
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
            // position is captured as final for each binding, so after recycling the listener
            // always refers to the row currently shown.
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

            return convertView;
        }

        /**
         * Caches the row's child views so rebinding a recycled row skips the lookups.
         */
        private class ViewHolder {
            public CircularImageView imgPerformerToneListItem;
            public TextView toneName;
            public TextView toneCategory;
            public TextView tonePerformer;
            public TextView toneDownloads;
            public RatingBar toneRatingBar;
            public LinearLayout toneItemLi;
        }
    }

    private void deletePurchasedTone() {
        for (int i = 0; i < TopRatedToneHolder.getAllTone().size(); i++) {

            if (TopRatedToneHolder.getTone(i).getCategoryToneMapID().equalsIgnoreCase(myTone.getCategoryToneMapID())) {
                TopRatedToneHolder.getAllTone().remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the new rating into every list entry whose map id matches myTone and notifies the
     * adapter for each match so the row's stars redraw.
     */
    private void changeRatingInList(String rating) {
        for (int i = 0; i < TopRatedToneHolder.getAllTone().size(); i++) {
            Tone tone = TopRatedToneHolder.getTone(i);
            if (myTone.getCategoryToneMapID().equalsIgnoreCase(tone.getCategoryToneMapID())) {
                tone.setRating(rating);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void listSortCategory() {
        Collections.sort(TopRatedToneHolder.getAllTone(), new Comparator<Tone>() {
            public int compare(Tone p1, Tone p2) {

                String categoryTone1 = p1.getCategoryEnglishName();
                String categoryTone2 = p2.getCategoryEnglishName();

                if (sortCategory)
                    return categoryTone1.compareTo(categoryTone2);
                else
                    return categoryTone2.compareTo(categoryTone1);
            }
        });
    }

    private void listSortPerformer() {
        Collections.sort(TopRatedToneHolder.getAllTone(), new Comparator<Tone>() {
            public int compare(Tone p1, Tone p2) {

                String performerTone1 = p1.getPerformerEnglishName();
                String performerTone2 = p2.getPerformerEnglishName();

                if (sortPerformer)
                    return performerTone1.compareTo(performerTone2);
                else return performerTone2.compareTo(performerTone1);
            }
        });
    }

    private void listSortRating() {
        Collections.sort(TopRatedToneHolder.getAllTone(), new Comparator<Tone>() {
            public int compare(Tone p1, Tone p2) {

                String ratingTone1 = p1.getRating();
                String ratingTone2 = p2.getRating();

                if (sortRating)
                    return ratingTone1.compareTo(ratingTone2);
                else return ratingTone2.compareTo(ratingTone1);
            }
        });
    }

    private void listSortDownload() {
        Collections.sort(TopRatedToneHolder.getAllTone(), new Comparator<Tone>() {
            public int compare(Tone p1, Tone p2) {

                Integer downloadTone1 = Integer.parseInt(p1.getDownload());
                Integer downloadTone2 = Integer.parseInt(p2.getDownload());

                if (sortDownload)
                    return downloadTone1.compareTo(downloadTone2);
                else return downloadTone2.compareTo(downloadTone1);
            }
        });
    }

    private void listSortToneName() {
        Collections.sort(TopRatedToneHolder.getAllTone(), new Comparator<Tone>() {
            public int compare(Tone p1, Tone p2) {

                String toneName1 = p1.getEnglishName();
                String toneName2 = p2.getEnglishName();

                if (sortToneName)
                    return toneName1.compareTo(toneName2);
                else return toneName2.compareTo(toneName1);
            }
        });
    }


    /**
     * Created anew by every playSong and released and set to null in stop; null means no preview
     * is loaded.
     */
    MediaPlayer player = null;
    /**
     * Set as soon as playSong begins, before preparation finishes, so stop() also cancels a
     * preview that is still buffering.
     */
    private boolean isPlaying = false;
    /**
     * Runs mUpdateTimeTask; the task reposts itself, so the chain continues until stop removes it.
     */
    private Handler mHandler = new Handler();
    /**
     * Each tick reads duration and position in milliseconds from the player, formats both with
     * Tools.milliSecondsToTimer, moves the seek bar to Tools.getProgressPercentage of them and
     * schedules itself again 100 ms later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            totalDuration = player.getDuration();
            currentDuration = player.getCurrentPosition();

            String totalTiming = Tools.milliSecondsToTimer(totalDuration);
            String currentTiming = Tools.milliSecondsToTimer(currentDuration);
            int progressTiming = Tools.getProgressPercentage(currentDuration, totalDuration);
            seekBarPlayer.setProgress(progressTiming);
            startTimeTvPlayer.setText(currentTiming);
            endTimeTvPlayer.setText(totalTiming);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Last duration and position read by the tick, both in milliseconds.
     */
    long totalDuration;
    long currentDuration;

    /**
     * Removing any pending tick first keeps only one update chain running even if this is called
     * repeatedly.
     */
    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Marks playback as started, shows an animated spinner on the play button, creates a
     * MediaPlayer on the music stream for myTone's tone URL and prepares it asynchronously. When
     * preparation finishes the audio starts, progress updates begin and the button shows the stop
     * image.
     */
    private void playSong() {

        try {
            isPlaying = true;
            // The spinner is an AnimationDrawable background that runs until preparation finishes
            // or fails.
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
                    // If player was cleared by the time preparation finished, the button goes back
                    // to the play image instead of starting audio.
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

            // When the tone ends, stop releases the player and resets the button, seek bar and
            // time labels.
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
     * Releases the player only while isPlaying is true, then always cancels the progress tick and
     * zeroes the seek bar and time labels, so repeated calls change nothing further. The
     * seekBarPlayer check covers calls made before IintUI has bound the views.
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
            // Both time labels go back to "0.00" rather than using Tools.milliSecondsToTimer.
            startTimeTvPlayer.setText("0.00");
            endTimeTvPlayer.setText("0.00");
        }
    }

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
     * These interface callbacks take no action in this fragment.
     */
    @Override
    public void onVolleyResponseFcm(int requestCode, String response, String tag) {

    }

    @Override
    public void onVolleyErrorFcm(int requestCode, String response, String tag) {

    }

    @Override
    public void onVolleyError(int requestCode, String response, String tag) {

    }

    @Override
    public void updateFragment(String key, String value) {

    }

    @Override
    public void update() {

    }

    /**
     * Builds myTone from the first entry of "results" and fills the player with it. Control
     * listeners are attached here rather than in IintUI, so favourite, play, buy, set-default,
     * dedicate and the browse labels respond only after a tone has loaded.
     */
    private void setDataToPlayer(JSONObject object) {
        try {
            JSONArray JArray = object.getJSONArray("results");
            JSONObject data = JArray.getJSONObject(0);
            myTone = new MyTone();
            myTone.setToneID(data.getString("toneID"));
            myTone.setCategoryID(data.getString("categoryID"));
            myTone.setCategoryEnglishName(data.getString("categoryEnglishName"));
            myTone.setCategoryArabicName(data.getString("categoryArabicName"));
            myTone.setPurchase(data.getString("purchase"));
            myTone.setFavorite(data.getString("favorite"));
            myTone.setIsdefault(data.getString("isdefault"));
            myTone.setEnglishName(data.getString("englishName"));
            myTone.setArabicName(data.getString("arabicName"));
            myTone.setPerformerEnglishName(data.getString("performerEnglishName"));
            myTone.setPerformerArabicName(data.getString("performerArabicName"));
            myTone.setImage(data.getString("image"));
            myTone.setTone(data.getString("tone"));
            myTone.setDownloads(data.getString("downloads"));
            myTone.setRatings(data.getString("ratings"));
            myTone.setCategoryToneMapID(data.getString("categoryToneMapID"));
            myTone.setToneCode(data.getString("toneCode"));
            myTone.setTonePrice(data.getString("tonePrice"));
            myTone.setToneMyRating(data.getString("myRating"));

            // Only user-made changes send a rating request, so the programmatic setRating further
            // down does not post one.
            changeRatingPlayer.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        setToneRating();
                    }
                }
            });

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
            // The editable bar shows the user's own rating, while the read-only bar below shows
            // the tone's overall rating.
            changeRatingPlayer.setRating(Float.parseFloat(myTone.getToneMyRating()));
            ratingBarPlayer.setRating(Float.parseFloat(myTone.getRatings()));

            Picasso.with(homeActivity).load(myTone.getImage()).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).transform(new RoundTransform()).into(performerCiPlayer);
            priceTvPlayer.setText(myTone.getTonePrice());

            // Favourite "0" shows the inactive heart and any other value the active one; the
            // default flag below follows the same rule.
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
}
