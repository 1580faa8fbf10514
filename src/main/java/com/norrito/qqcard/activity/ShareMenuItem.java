/*
 * Passes the activity, icon resource and title resource unchanged to its superclass constructor.
 */
package com.norrito.qqcard.activity;

/**
 * An item of the share menu.
 */
class ShareMenuItem extends greendroid.widget.n {

	ShareMenuItem(MainActivity activity, int drawable, int title) {
		super(activity, drawable, title);
	}
}
