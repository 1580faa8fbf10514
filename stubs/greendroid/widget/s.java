package greendroid.widget;

/** Stand-in for greendroid's quick-action listener (stubs/). */
public interface s {
	void a(r widget, int position);
}
