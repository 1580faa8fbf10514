/*
 * Lays out a stretching title, then square 48dp item buttons; each click goes to the hosting
 * GDActivity with the item's index in add order.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for greendroid's action bar (stubs/): a title and a row of item buttons; a click is
 * handed to the activity's a(item, position).
 */
public class ActionBar extends LinearLayout implements View.OnClickListener {
	private final TextView title;
	private final List items = new ArrayList();

	public ActionBar(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(40, 60, 90));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(16, 0, 0, 0);
		addView(title, new LayoutParams(0, -1, 1));
		title.setGravity(android.view.Gravity.CENTER_VERTICAL);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	/** A new item of the given class. */
	public d a(Class type) {
		try {
			d item = (d) type.newInstance();
			item.view = new ImageButton(getContext());
			return item;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void add(d item, int id) {
		item.id = id;
		items.add(item);
		item.view.setOnClickListener(this);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		addView(item.view, new LayoutParams(size, size));
	}

	@Override
	public void onClick(View view) {
		for (int position = 0; position < items.size(); position++) {
			d item = (d) items.get(position);
			if (item.view == view) {
				((GDActivity) getContext()).a(item, position);
			}
		}
	}
}
