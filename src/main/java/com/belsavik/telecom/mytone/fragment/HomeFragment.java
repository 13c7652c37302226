/*
 * Shows the category list with an advertising banner as the list header and, at most once per app
 * session, a full-screen popup ad. IintUI, called from onCreateView, posts up to three requests,
 * and each is told apart by its tag. onVolleyResponse routes each answer by tag: categories go to
 * setAllCategory, the banner to setDataToHeader and the popup to setDataToPopup. isBanner and
 * isPopup are raised when an ad request is sent and lowered when its answer is handled. Both ad
 * handlers use the first result and, on a tap, open BrowseActivity with extras chosen by promotion
 * and language.
 */
package com.belsavik.telecom.mytone.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.CategoryAdapter;
import com.belsavik.telecom.commonclasses.BaseFragment;
import com.belsavik.telecom.mytone.BrowseActivity;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.CategoryHolder;
import com.belsavik.telecom.mytone.model.Category;
import com.welleza.intf.UpdateableFragment;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements UpdateableFragment, VolleyResposeIntf {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";
    public Context context;
    private int position;
    private String Title;
    /**
     * Taken in onCreate and fetched again from HomeActivity.getHomeActivity() whenever a handler
     * finds it null.
     */
    public HomeActivity homeActivity;
    private ListView homeListView;
    private View view;
    CategoryAdapter adapter;
    String userId;

    /**
     * The application context, used for the category adapter and the toast. context, the activity,
     * is used for requests, inflation, Picasso and the dialog.
     */
    public Context mContext;
    /**
     * Read once in onCreateView. The ad click handlers use English names when it is "1" and Arabic
     * names when it is "2".
     */
    String language;
    private ImageView adImageView;
    /**
     * A response for an ad tag is acted on only while its flag is set, and handling it clears the
     * flag again.
     */
    private boolean isBanner = false, isPopup = false;

    public static HomeFragment newInstance(int position, String title) {
        HomeFragment f = new HomeFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is taken here in onCreate, before onCreateView reads the language and user id
        // through it.
        context = getActivity();
        homeActivity = HomeActivity.getHomeActivity();
        position = getArguments().getInt(ARG_POSITION);
        Title = getArguments().getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mContext = getActivity().getApplicationContext();
        language = SharedPreferencesHelper.getLanguage(context);
        IintUI(view);
        return view;
    }

    /**
     * Clears CategoryHolder before setAllCategory adds new entries to it. The category, banner and
     * popup requests run independently, and their answers may arrive in any order.
     */
    private void IintUI(View v) {
        userId = SharedPreferencesHelper.getUserID(context);
        homeListView = (ListView) v.findViewById(R.id.homeListView);
        CategoryHolder.removeCategoryList();
        getAllCategory();
        getAdvertisingBanner();

        // The popup ad is shown only once per app session
        if (!AppController.isPopupFirstHomeFragment) {
            getAdvertisingPopup();
            // The flag is set once the request is sent, not when it succeeds, so a popup response
            // that fails or comes back empty is not retried in that session.
            AppController.isPopupFirstHomeFragment = true;
        }
    }

    @Override
    public void update() {


    }

    @Override
    public void updateFragment(String str, String categoryId) {


    }

    /**
     * Posts userId under the "categorylist" tag. On success "1" the answer goes to setAllCategory;
     * on success "0" the server's msg is shown in a toast.
     */
    public void getAllCategory() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", userId);
        hashMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "categorylist", AppConstants.BASE_URL + AppConstants.CATEGORY_LIST, hashMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Raises isBanner before sending, so onVolleyResponse accepts the "advertisingbanner" answer.
     * The banner request sends advertising_flag "2", and the popup request sends "1".
     */
    public void getAdvertisingBanner() {
        isBanner = true;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", userId);
        hashMap.put("advertising_flag", "2");
        hashMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "advertisingbanner", AppConstants.BASE_URL + AppConstants.ADVERTISING_BANNER, hashMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Raises isPopup before sending, so onVolleyResponse accepts the "advertisingpopup" answer.
     */
    public void getAdvertisingPopup() {
        isPopup = true;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", userId);
        hashMap.put("advertising_flag", "1");
        hashMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context, "POST", "advertisingpopup", AppConstants.BASE_URL + AppConstants.ADVERTISING_POPUP, hashMap, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
    }

    /**
     * Routes the answer by tag. A null result is skipped, and any exception thrown while handling,
     * such as a missing "success" key, is caught and dropped.
     */
    @Override
    public void onVolleyResponse(int requestCode, String result, String tag) {
        if (result != null) {
            try {
                JSONObject responseObj = new JSONObject(result);
                if (tag.equals("categorylist")) {
                    if (responseObj.getString("success").equals("0")) {
                        String message = responseObj.getString("msg");
                        if (homeActivity == null) {
                            homeActivity = HomeActivity.getHomeActivity();
                        }
                        Tools.showToast(homeActivity, mContext, message, 3000);
                    } else if (responseObj.getString("success").equals("1")) {
                        setAllCategory(responseObj);
                    }
                } else if (tag.equals("advertisingbanner")) {
                    // Once the flag has been cleared, a repeated banner answer is ignored, so each
                    // request adds at most one header.
                    if (isBanner) {

                        if (responseObj.getString("success").equals("0")) {
                            responseObj.getString("msg");
                        } else if (responseObj.getString("success").equals("1")) {
                            Log.w("MY_TONE", responseObj.toString());
                            setDataToHeader(responseObj);
                        }
                        // Cleared once the tag matches, whatever the success value was.
                        isBanner = false;
                    }
                } else if (tag.equals("advertisingpopup")) {
                    if (isPopup) {
                        if (responseObj.getString("success").equals("0")) {
                            responseObj.getString("msg");
                        } else if (responseObj.getString("success").equals("1")) {
                            Log.w("MY_TONE", responseObj.toString());
                            setDataToPopup(responseObj);
                        }
                        isPopup = false;
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Uses only the first entry of "results". An empty array or a missing key makes getString or
     * getJSONObject throw a JSONException, and then no header is added. The header is inflated
     * against homeListView for its layout parameters, but it is not attached until addHeaderView.
     */
    private void setDataToHeader(JSONObject responseObj) {
        try {
            JSONObject obj = responseObj.getJSONArray("results").getJSONObject(0);
            String imageUrl = obj.getString("image");
            final String categoryId = obj.getString("category_id");
            obj.getString("campaign_title");
            final String categoryEnglishName = obj.getString("category_english_name");
            final String categoryArabicName = obj.getString("category_arabic_name");
            final String toneEnglishName = obj.getString("tone_english_name");
            final String toneArabicName = obj.getString("tone_arabic_name");
            final String promotion = obj.getString("promotion");
            final String tone_id = obj.getString("tone_id");
            final String choseCategory = obj.getString("choose_category");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listViewHeader = inflater.inflate(R.layout.home_list_header, homeListView, false);
            adImageView = (ImageView) listViewHeader.findViewById(R.id.adImageView);
            // With false, the header row cannot be selected as a list item, so taps are handled by
            // adImageView's own listener.
            homeListView.addHeaderView(listViewHeader, null, false);
            // default_image_banner is shown while the image loads and stays if the load fails.
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.default_image_banner)
                    .error(R.drawable.default_image_banner)
                    .into(adImageView);
            adImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (homeActivity == null) {
                        homeActivity = HomeActivity.getHomeActivity();
                    }
                    // promotion "1" opens a category with categoryId and the category name;
                    // promotion "2" opens a tone with choseCategory, toneId, searchTypeTone "1"
                    // and the tone name. language "1" uses the English names and "2" the Arabic
                    // ones. For example, promotion "2" with language "2" sets categoryName to
                    // tone_arabic_name. Any other pair starts BrowseActivity with no extras.
                    Intent intent = new Intent(homeActivity, BrowseActivity.class);
                    if (promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("1")) {
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryEnglishName);
                    } else if (promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("1")) {
                        intent.putExtra("choseCategory", choseCategory);
                        intent.putExtra("toneId", tone_id);
                        intent.putExtra("searchTypeTone", "1");
                        intent.putExtra("categoryName", toneEnglishName);
                    } else if (promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("2")) {
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryArabicName);
                    } else if (promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("2")) {
                        intent.putExtra("choseCategory", choseCategory);
                        intent.putExtra("toneId", tone_id);
                        intent.putExtra("searchTypeTone", "1");
                        intent.putExtra("categoryName", toneArabicName);
                    }
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields and uses the same click routing as setDataToHeader, but shows them in
     * a full-screen dialog with no title. Only the first entry of "results" is used, and a
     * JSONException shows nothing.
     */
    private void setDataToPopup(JSONObject responseObj) {
        try {
            JSONObject obj = responseObj.getJSONArray("results").getJSONObject(0);
            String imageUrl = obj.getString("image");
            final String categoryId = obj.getString("category_id");
            obj.getString("campaign_title");
            final String categoryEnglishName = obj.getString("category_english_name");
            final String categoryArabicName = obj.getString("category_arabic_name");
            final String toneEnglishName = obj.getString("tone_english_name");
            final String toneArabicName = obj.getString("tone_arabic_name");
            final String promotion = obj.getString("promotion");
            final String tone_id = obj.getString("tone_id");
            final String choseCategory = obj.getString("choose_category");

            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_ad, null, false);
            // A tap outside does not close the dialog; only the close button or a tap on the ad
            // does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            // The window background is transparent, so only the popup_ad layout appears over the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.popupAdCloseIv);
            ImageView adImageView = (ImageView) dialog.findViewById(R.id.popupAdIv);
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.default_image_banner)
                    .error(R.drawable.default_image_banner)
                    .into(adImageView);

            adImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before BrowseActivity starts, so it is gone when the
                    // user comes back to this fragment.
                    dialog.dismiss();
                    if (homeActivity == null) {
                        homeActivity = HomeActivity.getHomeActivity();
                    }
                    Intent intent = new Intent(homeActivity, BrowseActivity.class);
                    if (promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("1")) {
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryEnglishName);
                    } else if (promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("1")) {
                        intent.putExtra("choseCategory", choseCategory);
                        intent.putExtra("toneId", tone_id);
                        intent.putExtra("searchTypeTone", "1");
                        intent.putExtra("categoryName", toneEnglishName);
                    } else if (promotion.equalsIgnoreCase("1") && language.equalsIgnoreCase("2")) {
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryArabicName);
                    } else if (promotion.equalsIgnoreCase("2") && language.equalsIgnoreCase("2")) {
                        intent.putExtra("choseCategory", choseCategory);
                        intent.putExtra("toneId", tone_id);
                        intent.putExtra("searchTypeTone", "1");
                        intent.putExtra("categoryName", toneArabicName);
                    }
                    startActivity(intent);
                }
            });
            // Closes the popup without opening anything.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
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
     * Adds one Category per entry of "results" to CategoryHolder in response order, then sets a
     * fresh CategoryAdapter. If a JSONException occurs partway, the categories parsed so far stay,
     * and the adapter is still set.
     */
    private void setAllCategory(JSONObject responseObj) {
        try {
            JSONArray allCategory = responseObj.getJSONArray("results");
            new CategoryHolder();
            for (int i = 0; i < allCategory.length(); i++) {
                JSONObject obj = allCategory.getJSONObject(i);
                Category category = new Category();
                category.setId(obj.getString("categoryID"));
                category.setEnglishName(obj.getString("englishName"));
                category.setArabicName(obj.getString("arabicName"));
                category.setImageUrl(obj.getString("image"));
                CategoryHolder.setCategory(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (homeActivity == null) {
            homeActivity = HomeActivity.getHomeActivity();
        }
        // Built with mContext, the application context, rather than the activity.
        adapter = new CategoryAdapter(mContext, homeActivity);
        homeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVolleyError(int requestCode, String result, String tag) {

    }

    @Override
    public void onVolleyResponseFcm(int requestCode, String result, String tag) {

    }

    @Override
    public void onVolleyErrorFcm(int requestCode, String result, String tag) {

    }
}
