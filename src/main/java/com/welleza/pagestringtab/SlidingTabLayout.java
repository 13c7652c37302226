package com.welleza.pagestringtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a ViewPager. Each tab is inflated from the custom tab
 * layout and shows the page title; a line in the colorizer's colour is drawn under the selected
 * tab, which is also marked selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int INDICATOR_THICKNESS_DIPS = 3;

	private final TabStrip tabStrip;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;
	private TabColorizer tabColorizer;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The image view of the tab layout is left as the layout gives it.
	 */
	public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	/**
	 * Builds one tab per page; a tap on a tab shows its page, and the pager's page marks its tab.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		tabStrip.removeAllViews();
		if (viewPager == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
			((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
			if (distributeEvenly) {
				tabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markSelected();
				View tabView = tabStrip.getChildAt(position);
				if (tabView != null) {
					smoothScrollTo(tabView.getLeft(), 0);
				}
			}
		});
		markSelected();
	}

	private void markSelected() {
		int selected = viewPager.getCurrentItem();
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == selected);
		}
		tabStrip.invalidate();
	}

	/**
	 * The row of tabs; draws the indicator line under the selected tab.
	 */
	private class TabStrip extends LinearLayout {

		private final Paint indicatorPaint = new Paint();
		private final int indicatorThickness;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (viewPager == null || tabColorizer == null) {
				return;
			}
			int position = viewPager.getCurrentItem();
			View selectedTab = getChildAt(position);
			if (selectedTab != null) {
				indicatorPaint.setColor(tabColorizer.getIndicatorColor(position));
				canvas.drawRect(selectedTab.getLeft(), getHeight() - indicatorThickness, selectedTab.getRight(), getHeight(), indicatorPaint);
			}
		}
	}
}
