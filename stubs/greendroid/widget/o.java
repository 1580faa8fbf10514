package greendroid.widget;

import android.content.Context;

/** Stand-in for greendroid's quick-action list popup (stubs/). */
public class o extends r {
	public o(Context context) {
		super(context);
	}
}
