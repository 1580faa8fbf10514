package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in for greendroid's quick action (stubs/): a row with an icon and a title. */
public class n {
	final TextView view;

	public n(Context context, int drawable, int title) {
		view = new TextView(context);
		view.setText(title);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 16, 24, 16);
		view.setCompoundDrawablePadding(16);
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}
}
