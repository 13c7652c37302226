package com.welleza.rightsliding;

import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Slides the panel back and leaves it closed: its left margin is set at once back to 0,
 * and the slide then runs from where the panel was (fromX, fromY) to that new place. The from
 * and to of an axis take the same type.
 */
public class CollapseAnimation extends TranslateAnimation {

	private static final int DURATION = 300;

	public CollapseAnimation(RelativeLayout layout, int width, int fromXType, float fromX, int toXType, float toX, int fromYType, float fromY, int toYType, float toY) {
		super(fromXType, fromX - toX, toXType, 0.0f, fromYType, fromY - toY, toYType, 0.0f);
		setDuration(DURATION);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		params.leftMargin = 0;
		layout.setLayoutParams(params);
		layout.startAnimation(this);
	}
}
