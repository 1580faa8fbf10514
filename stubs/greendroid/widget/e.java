/*
 * Only List is defined, whereas greendroid's item-type enum has many values.
 */
package greendroid.widget;

/** Stand-in for greendroid's action-bar item types (stubs/). */
public enum e {
	List
}
