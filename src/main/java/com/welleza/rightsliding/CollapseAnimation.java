package com.welleza.rightsliding;

import android.widget.RelativeLayout;

/**
 * Slides the panel back and leaves it closed: the expand slide that ends at a left margin of 0.
 */
public class CollapseAnimation extends ExpandAnimation {

	public CollapseAnimation(RelativeLayout layout, int width, int fromXType, float fromX, int toXType, float toX, int fromYType, float fromY, int toYType, float toY) {
		super(layout, 0, fromXType, fromX, toXType, toX, fromYType, fromY, toYType, toY);
	}
}
