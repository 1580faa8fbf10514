/*
 * a(e, id) ignores its type and always uses the list icon, whereas greendroid chooses the item's
 * drawable from the type.
 */
package greendroid.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norrito.qqcarduy.R;

import greendroid.widget.ActionBar;
import greendroid.widget.d;
import greendroid.widget.e;
import greendroid.widget.i;

/**
 * Stand-in for the greendroid action-bar library (stubs/, outside code): an activity whose content
 * sits under a bar that shows the activity title and the items added to it.
 */
public class GDActivity extends Activity {
	private ActionBar actionBar;

	/** The action bar. */
	public ActionBar k() {
		if (actionBar == null) {
			actionBar = new ActionBar(this);
			actionBar.setTitle(getTitle());
		}
		return actionBar;
	}

	/** Shows the layout under the action bar. */
	public void a(int layout) {
		setActionBarContentView(getLayoutInflater().inflate(layout, null));
	}

	/** Shows the view under the action bar. */
	public void setActionBarContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(k(), new LinearLayout.LayoutParams(-1, -2));
		root.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);
	}

	/** Adds an item to the bar under the given id. */
	public void b(d item, int id) {
		k().add(item, id);
	}

	/** Adds an item of a given type to the bar under the given id. */
	public void a(e type, int id) {
		b(k().a(i.class).a(R.drawable.gd_action_bar_list), id);
	}

	/** Called when a bar item is clicked; true when handled. */
	public boolean a(d item, int position) {
		return false;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		k().setTitle(title);
	}
}
