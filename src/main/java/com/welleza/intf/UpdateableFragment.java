package com.welleza.intf;

/**
 * A pager page that can refresh itself in place.
 */
public interface UpdateableFragment {

	void update();

	void updateFragment(String first, String second);
}
