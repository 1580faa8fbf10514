/*
 * Serves a fixed list of prebuilt Views as ViewPager pages. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity. destroyItem removes the same view again, and getCount is
 * the list size.
 */
package com.norrito.qqcard.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class HelpPagerAdapter extends PagerAdapter {
	final HelpActivity activity;
	private final ArrayList pageViews;

	HelpPagerAdapter(HelpActivity activity, ArrayList views) {
		pageViews = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pageViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
