/*
 * Provides a browse screen with a sort header of five options (name, downloads, performer,
 * category, rating) above a tone list. newInstance stores a position and a title in the arguments,
 * and onCreate reads them back. onCreateView inflates the layout and wires each header row to this
 * fragment as its click listener. onClick marks the tapped option by turning its label yellow and
 * showing its icon, while the other four labels turn white and their icons are hidden. Only one
 * option at a time carries the highlight, although the code keeps no record of which one is
 * chosen.
 */
package com.belsavik.telecom.mytone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.telecom.commonclasses.BaseFragment;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.welleza.intf.UpdateableFragment;
import com.welleza.utils.Tools;

public class BlankFragment extends BaseFragment implements UpdateableFragment,View.OnClickListener {
	/**
	 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_TITLE = "title";
	/**
	 * Taken from a static accessor on HomeActivity rather than from getActivity(), so it depends
	 * on that accessor having been set.
	 */
	private HomeActivity homeActivity;
	private Context context;
	private int position;
	/**
	 * Root view from onCreateView. The v parameter of onClick hides this field inside that method.
	 */
	private View v;
	private String title;
	private RelativeLayout nameSortLi;
	private RelativeLayout downloadSortLi;
	private RelativeLayout performerSortLi;
	private RelativeLayout categorySortLi;
	private RelativeLayout ratingSortLi;
	private TextView nameSortTv;
	private TextView downloadSortTv;
	private TextView performerSortTv;
	private TextView categorySortTv;
	private TextView ratingSortTv;
	private ImageView nameSortIv;
	private ImageView downloadSortIv;
	private ImageView performerSortIv;
	private ImageView categorySortIv;
	private ImageView ratingSortIv;
	private ListView toneItemListView;
	
	/**
	 * Made visible as soon as the view is built, whatever it was in the layout.
	 */
	private LinearLayout playerLi;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment BlankFragment.
	 */
	public static BlankFragment newInstance(int position,String title) {
		// The arguments bundle survives fragment re-creation, so position and title stay available
		// after the system rebuilds the fragment.
		BlankFragment f = new BlankFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString(ARG_TITLE, title);
		f.setArguments(args);
		return f;
	}

	/**
	 * Android re-creates fragments through this no-argument constructor, so setup data must come
	 * through arguments and not through constructor parameters.
	 */
	public BlankFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = HomeActivity.getHomeActivity();
		// getArguments() is null unless the fragment was built through newInstance, and then this
		// line throws.
		this.position = getArguments().getInt(ARG_POSITION);
		this.title = getArguments().getString(ARG_TITLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.browse_fragment, container, false);
		// context must be set before IintUI runs, because every Tools.setTypeface call there uses
		// it.
		context = getActivity();
		IintUI(v);
		return v;
	}
	/**
	 * Every ID looked up here must exist in browse_fragment; a missing row or label leaves its
	 * field null, and the later listener or typeface call then fails.
	 */
	private void IintUI(View v) {
		playerLi = (LinearLayout) v.findViewById(R.id.playerLi);
		playerLi.setVisibility(View.VISIBLE);
		nameSortLi = (RelativeLayout) v.findViewById(R.id.nameSortLi);
		downloadSortLi = (RelativeLayout) v.findViewById(R.id.downloadSortLi);
		performerSortLi = (RelativeLayout)v. findViewById(R.id.performerSortLi);
		categorySortLi = (RelativeLayout) v.findViewById(R.id.categorySortLi);
		ratingSortLi = (RelativeLayout) v.findViewById(R.id.ratingSortLi);
		nameSortTv = (TextView) v.findViewById(R.id.nameSortTv);
		// Each sort label gets typeface style 0, the same style used for the error message in
		// SplashActivity.
		Tools.setTypeface(0, context, nameSortTv);
		downloadSortTv = (TextView) v.findViewById(R.id.downloadSortTv);
		Tools.setTypeface(0,context,downloadSortTv);
		performerSortTv = (TextView) v.findViewById(R.id.performerSortTv);
		Tools.setTypeface(0,context,performerSortTv);
		categorySortTv = (TextView) v.findViewById(R.id.categorySortTv);
		Tools.setTypeface(0,context,categorySortTv);
		ratingSortTv = (TextView) v.findViewById(R.id.ratingSortTv);
		Tools.setTypeface(0,context,ratingSortTv);
		nameSortIv = (ImageView) v.findViewById(R.id.nameSortIv);
		downloadSortIv = (ImageView) v.findViewById(R.id.downloadSortIv);
		performerSortIv = (ImageView) v.findViewById(R.id.performerSortIv);
		categorySortIv = (ImageView) v.findViewById(R.id.categorySortIv);
		ratingSortIv = (ImageView) v.findViewById(R.id.ratingSortIv);
		// All five header rows share this fragment as their listener, and onClick tells them apart
		// by view ID.
		nameSortLi.setOnClickListener(this);
		downloadSortLi.setOnClickListener(this);
		performerSortLi.setOnClickListener(this);
		categorySortLi.setOnClickListener(this);
		ratingSortLi.setOnClickListener(this);
		// Kept in a field for later use; nothing is attached to it in this method.
		toneItemListView = (ListView) v.findViewById(R.id.toneItemListView);
		
		
	}
	@Override
	public void update() {
		
	}
	@Override
	public void onClick(View v) {
		// Each case repeats the same pattern and changes only which label is yellow and which icon
		// is shown. A new sort option therefore needs a new case, plus a line for it in every
		// existing case.
		switch (v.getId()) {
		case R.id.nameSortLi:
			// For example, tapping the name row makes nameSortTv yellow and shows only nameSortIv;
			// the other four labels turn white and their icons are hidden.
			nameSortTv.setTextColor(getResources().getColor(R.color.yellow));
			downloadSortTv.setTextColor(getResources().getColor(R.color.white));
			performerSortTv.setTextColor(getResources().getColor(R.color.white));
			categorySortTv.setTextColor(getResources().getColor(R.color.white));
			ratingSortTv.setTextColor(getResources().getColor(R.color.white));
			
			nameSortIv.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps each hidden icon's space in the layout, so the
			// header does not shift when the selection changes.
			downloadSortIv.setVisibility(View.INVISIBLE);
			performerSortIv.setVisibility(View.INVISIBLE);
			categorySortIv.setVisibility(View.INVISIBLE);
			ratingSortIv.setVisibility(View.INVISIBLE);
			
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
			
			break;

		// Clicks from any other view change nothing.
		default:
			break;
		}
	}

	@Override
	public void updateFragment(String messageOne, String messageTwo) {
		
	}

}
