package greendroid.widget;

import android.view.View;
import android.widget.ImageButton;

/** Stand-in for greendroid's action-bar item (stubs/). */
public class d {
	View view;
	int id;

	/** Sets the icon. */
	public d a(int drawable) {
		((ImageButton) view).setImageResource(drawable);
		return this;
	}

	/** Sets the description. */
	public d b(int description) {
		view.setContentDescription(view.getResources().getString(description));
		return this;
	}

	public View a() {
		return view;
	}

	public int g() {
		return id;
	}
}
