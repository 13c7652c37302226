package com.welleza.rightsliding;

import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Slides the panel open and leaves it open: its left margin is set at once to width (the
 * offset in pixels where the slide ends, the same place as toX),
 * and the slide then runs from where the panel was (fromX, fromY) to that new place. The from
 * and to of an axis take the same type.
 */
public class ExpandAnimation extends TranslateAnimation {

	private static final int DURATION = 300;

	public ExpandAnimation(RelativeLayout layout, int width, int fromXType, float fromX, int toXType, float toX, int fromYType, float fromY, int toYType, float toY) {
		super(fromXType, fromX - toX, toXType, 0.0f, fromYType, fromY - toY, toYType, 0.0f);
		setDuration(DURATION);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		params.leftMargin = width;
		layout.setLayoutParams(params);
		layout.startAnimation(this);
	}
}
