/*
 * Turns HelpActivity's two indicator dots into a page marker. The selected page's dot gets
 * dot_enable and the other dot gets dot_disable. Only positions 0 and 1 are handled, so any other
 * position leaves both dots as they were. The scroll callbacks do nothing.
 */
package com.norrito.qqcard.activity;

import android.support.v4.view.ViewPager;

import com.norrito.qqcarduy.R;

public class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
	final HelpActivity activity;

	public HelpPageChangeListener(HelpActivity ac) {
		activity = ac;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.dot0.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.dot_enable));
			activity.dot1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.dot_disable));
			break;
		case 1:
			activity.dot1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.dot_enable));
			activity.dot0.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.dot_disable));
			break;
		}
	}
}
