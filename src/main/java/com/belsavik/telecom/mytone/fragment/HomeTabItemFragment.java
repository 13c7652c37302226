/*
 * A tab fragment that inflates the dedicated_fragment layout and reads back the position and title
 * stored by newInstance. Its IintUI, update and updateFragment bodies are empty, so the tab shows
 * only what the layout itself defines.
 */
package com.belsavik.telecom.mytone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.telecom.mytone.R;
import com.welleza.intf.UpdateableFragment;

public class HomeTabItemFragment extends Fragment implements UpdateableFragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";

    private int position;
    private String Title;

    private View v;

    private Context mContext;

    /**
     * The values go through the arguments Bundle so that onCreate can read them back after Android
     * recreates the fragment.
     */
    public static HomeTabItemFragment newInstance(int position, String title) {
        HomeTabItemFragment f = new HomeTabItemFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        Title = getArguments().getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dedicated_fragment, container, false);
        // The application context is kept, not the activity.
        mContext = getActivity().getApplicationContext();
        IintUI(v);
        return v;
    }

    private void IintUI(View v) {

    }

    @Override
    public void update() {


    }

    @Override
    public void updateFragment(String str, String categoryId) {


    }
}
