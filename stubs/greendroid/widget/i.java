package greendroid.widget;

/** Stand-in for greendroid's normal action-bar item (stubs/). */
public class i extends d {
}
