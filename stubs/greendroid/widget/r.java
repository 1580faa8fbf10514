package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for greendroid's quick-action popup (stubs/): a list of actions shown under an anchor;
 * a click tells the listener the action's position and dismisses the popup.
 */
public class r extends PopupWindow implements View.OnClickListener {
	private final LinearLayout list;
	private s listener;

	public r(Context context) {
		super(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		setContentView(list);
		setWidth(-2);
		setHeight(-2);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void a(n action) {
		action.view.setOnClickListener(this);
		list.addView(action.view);
	}

	public void a(s listener) {
		this.listener = listener;
	}

	/** Shows the popup under the anchor. */
	public void a(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View view) {
		listener.a(this, list.indexOfChild(view));
		dismiss();
	}
}
