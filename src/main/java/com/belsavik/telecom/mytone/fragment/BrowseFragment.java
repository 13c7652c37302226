/*
 * Loads tones from the server page by page, either by search or by category, and shows them in a
 * list that asks for more when scrolled to the end. The host calls updateFragment or
 * updateSearchFragment, which store the criteria and run IintUI. IintUI clears the shared
 * ToneHolder list, resets offset and posts the first request. onVolleyResponse hands a successful
 * page to setAllTone, which adds the tones, advances offset, rebuilds the adapter and installs a
 * load-more listener that repeats the same kind of request. Both update methods use view and
 * context, so they must run after onCreateView.
 */
package com.belsavik.telecom.mytone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.LoadMoreListView;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.ToneAdapter;
import com.belsavik.telecom.commonclasses.BaseFragment;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.ToneHolder;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.intf.UpdateableFragment;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.SharedPreferencesHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseFragment extends BaseFragment implements UpdateableFragment, VolleyResposeIntf, View.OnClickListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";
    private String title;
    private int position;
    private LoadMoreListView toneItemListView;
    private ToneAdapter adapter;
    private View view;
    /**
     * Static, so every BrowseFragment instance shares it; each handler fetches it again from
     * HomeActivity.getHomeActivity() when it is null, before building an adapter.
     */
    private static HomeActivity homeActivity;
    /**
     * Set by the two update methods. A non-null searchType selects the search request over the
     * category one, and a non-null keyword makes setAllTone read category names from each tone.
     */
    private String userId,categoryId,keyword,searchType;
    private Context context;
    /**
     * Count of tones already received; it is sent as "offset" so the next page starts after them.
     * setAllTone advances it, and IintUI sets it back to 0 when it clears the list.
     */
    private  int offset=0;
    /**
     * Each flag picks ascending order (true) or reversed order for its matching listSort method;
     * all start at true.
     */
    private boolean sortCategory=true,sortPerformer=true,sortRating=true,sortDownload=true,sortToneName=true;
    /**
     * Position and title go through the arguments Bundle so that Android can restore them when it
     * recreates the fragment; onCreate reads them back from getArguments().
     */
    public static BrowseFragment newInstance(int position, String title) {
        BrowseFragment f = new BrowseFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = HomeActivity.getHomeActivity();
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_TITLE);
        System.out.println("fragName " + title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.browse_fragment, container, false);
        context = getActivity();
        return view;
    }

    /**
     * v must be the view inflated in onCreateView. Clearing ToneHolder and offset makes the first
     * request ask from 0. When searchType and categoryId are both set, the search request wins;
     * when neither is set, nothing is sent.
     */
    private void IintUI(View v) {
            toneItemListView = (LoadMoreListView)v.findViewById(R.id.toneItemListView);
            ToneHolder.removeToneList();
            offset=0;
            if (searchType!=null) {
                getAllToneSearch();
            }else if(categoryId!=null) {
                getAllToneByCategory();
            }
    }

    @Override
    public void update() {


    }

    @Override
    public void updateFragment(String str, String categoryId) {
        // context is assigned in onCreateView, so this call needs the view to have been created.
        userId = SharedPreferencesHelper.getUserID(context);
        this.categoryId = categoryId;
        IintUI(view);
    }

    public void updateSearchFragment(String str, String searchString,String searchSelect) {
        userId = SharedPreferencesHelper.getUserID(context);
        this.keyword = searchString;
        this.searchType = searchSelect;
        IintUI(view);
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }
    /**
     * Posts keyword, searchType and the current offset. The "search" tag routes the answer in
     * onVolleyResponse to setAllTone. IintUI sends the first page this way, and the load-more
     * listener sends the later ones.
     */
    public void getAllToneSearch() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", userId);
        hashMap.put("keyword",keyword);
        hashMap.put("searchType",searchType);
        hashMap.put("offset",""+offset);
        // The log line is written before securityCode is added, so the key does not appear in it.
        Log.w("MY_TONE", hashMap.toString());
        hashMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context,"POST", "search",AppConstants.BASE_URL + AppConstants.SEARCH, hashMap,AppConstants.CALL_TIME_OUT_LONG , false,AppConstants.VOLLEY_RETRY_COUNT,true,false,this);
    }

    /**
     * Same flow as getAllToneSearch, but it posts categoryID and uses the "tonebycategory" tag.
     */
    public void getAllToneByCategory() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", userId);
        hashMap.put("categoryID", categoryId);
        hashMap.put("offset",""+offset);
        Log.w("MY_TONE", hashMap.toString());
        hashMap.put("securityCode", "YOUR_SECURITY_CODE");
        callVolley(context,"POST", "tonebycategory",AppConstants.BASE_URL + AppConstants.TONE_BY_CATEGORY, hashMap,AppConstants.CALL_TIME_OUT_LONG , false,AppConstants.VOLLEY_RETRY_COUNT,true,false,this);
    }

    @Override
    public void onVolleyResponse(int requestCode, String result, String tag) {
        if (result != null) {
            try {
                JSONObject responseObj = new JSONObject(result);
                // Only the two tone tags are handled. A null result, any other tag, or any
                // exception thrown inside, including a missing "success" key, ends here with
                // nothing shown.
                if (tag.equals("tonebycategory")||tag.equals("search")) {
                    // On success "0" no tones are added. The adapter is rebuilt over the existing
                    // list and the scroll position is kept.
                    if (responseObj.getString("success").equals("0")) {
                        responseObj.getString("msg");
                        if (homeActivity == null) {
                            homeActivity = HomeActivity.getHomeActivity();
                        }
                        // setAdapter sends the list back to the top, so the last visible row is
                        // saved first and selected again afterwards.
                        int index = toneItemListView.getLastVisiblePosition();
                        adapter = new ToneAdapter(context, homeActivity);
                        toneItemListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        toneItemListView.setSelection(index);
                    } else if (responseObj.getString("success").equals("1")) {
                        Log.w("MY_TONE", responseObj.toString());
                        setAllTone(responseObj);
                    }
                    // Runs for both success values, so the list leaves its loading state and can
                    // ask for the next page.
                    toneItemListView.onLoadMoreComplete();
                }
            }catch (Exception ex){

            }
        }
    }

       /**
        * Adds one Tone per entry of "results" to ToneHolder in response order. It then sets a new
        * adapter and restores the scroll position. This runs on every page, so the load-more
        * listener is reinstalled each time.
        */
       private void setAllTone(JSONObject responseObj) {
           try {
            JSONArray allTone = responseObj.getJSONArray("results");
            new ToneHolder();
            // Example: a first page of 20 tones sets offset to 20, so the next request sends "20".
            // An empty page leaves offset unchanged, so the next load-more asks for the same
            // offset. offset is advanced before parsing, so tones that fail to parse are still
            // counted.
            offset+=allTone.length();
            for (int i = 0; i < allTone.length(); i++)
            {
                JSONObject obj= allTone.getJSONObject(i);
                Tone tone = new Tone();

                tone.setId(obj.getString("id"));
                tone.setCategoryID(obj.getString("categoryID"));
                // With a keyword set, the category names come from each tone. Otherwise they come
                // from the top level of the response and are the same for every tone.
                if(keyword!=null) {
                    tone.setCategoryEnglishName(obj.getString("categoryEnglishName"));
                    tone.setCategoryArabicName(obj.getString("categoryArabicName"));
                }else{
                    tone.setCategoryEnglishName(responseObj.getString("categoryEnglishName"));
                    tone.setCategoryArabicName(responseObj.getString("categoryArabicName"));
                }
                tone.setEnglishName(obj.getString("englishName"));
                tone.setArabicName(obj.getString("arabicName"));
                tone.setPerformerEnglishName(obj.getString("performerEnglishName"));
                tone.setPerformerArabicName(obj.getString("performerArabicName"));
                tone.setRating(obj.getString("ratings"));
                tone.setDownload(obj.getString("downloads"));
                tone.setImage(obj.getString("image"));
                tone.setTone(obj.getString("tone"));
                tone.setOrder(obj.getString("dispalyOrder"));
                tone.setCategoryToneMapID(obj.getString("categoryToneMapID"));
                ToneHolder.setTone(tone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int index = toneItemListView.getLastVisiblePosition();
        if (homeActivity == null) {
            homeActivity = HomeActivity.getHomeActivity();
        }
           adapter = new ToneAdapter(context, homeActivity);
           toneItemListView.setAdapter(adapter);

           // Next page comes from the same source as the first one
           toneItemListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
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

    }


    /**
     * Does the same rebuild as setAllTone, but without saving and restoring the scroll position.
     */
    private void setDataToAdapter() {
        if (homeActivity == null) {
            homeActivity = HomeActivity.getHomeActivity();
        }
        adapter = new ToneAdapter(context, homeActivity);
        toneItemListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVolleyError(int requestCode, String result, String tag) {

    }

    @Override
    public void onVolleyResponseFcm(int requestCode, String  result, String tag) {

    }

    @Override
    public void onVolleyErrorFcm(int requestCode, String result, String tag) {

    }
    /**
     * Sorts the shared list in place by English category name, in the direction given by
     * sortCategory. A null name throws NullPointerException out of Collections.sort.
     */
    private void listSortCategory(){
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>(){
            public int compare(Tone obj1, Tone obj2) {
                String va=obj1.getCategoryEnglishName();
                String vb=obj2.getCategoryEnglishName();
                if(sortCategory){
                    return va.compareTo(vb);
                }else{
                    return vb.compareTo(va);
                }

            }
        });
    }
    /**
     * Sorts the same shared list in place by English performer name, in the direction given by
     * sortPerformer.
     */
    private void listSortPerformer(){
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>(){
            public int compare(Tone obj1, Tone obj2) {
                String va=obj1.getPerformerEnglishName();
                String vb=obj2.getPerformerEnglishName();
                if(sortPerformer){
                    return va.compareTo(vb);
                }else{
                    return vb.compareTo(va);
                }

            }
        });
    }
    private void listSortRating(){
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>(){
            public int compare(Tone obj1, Tone obj2) {
                // Ratings are compared as text, so in ascending order "10" sorts before "9".
                String va=obj1.getRating();
                String vb=obj2.getRating();
                if(sortRating){
                    return va.compareTo(vb);
                }else{
                    return vb.compareTo(va);
                }

            }
        });
    }
    private void listSortDownload(){
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>(){
            public int compare(Tone obj1, Tone obj2) {
                // Downloads are parsed as int, so the order is numeric and "9" comes before "10".
                // A value that is not numeric throws NumberFormatException out of
                // Collections.sort.
                Integer va=Integer.parseInt(obj1.getDownload());
                Integer vb=Integer.parseInt(obj2.getDownload());
                if(sortDownload){
                    return va.compareTo(vb);
                }else{
                    return vb.compareTo(va);
                }

            }
        });
    }
    /**
     * Sorts by English tone name, in the direction given by sortToneName.
     */
    private void listSortToneName(){
        Collections.sort(ToneHolder.getAllTone(), new Comparator<Tone>(){
            public int compare(Tone obj1, Tone obj2) {
                String va=obj1.getEnglishName();
                String vb=obj2.getEnglishName();
                if(sortToneName){
                    return va.compareTo(vb);
                }else{
                    return vb.compareTo(va);
                }
            }
        });
    }
}
