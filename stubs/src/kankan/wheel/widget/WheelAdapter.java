// Stand-in for the kankan Android wheel library, which no registry here serves: only what this app calls.
package kankan.wheel.widget;

/**
 * Supplies the items of a {@link WheelView}.
 */
public interface WheelAdapter {

	int getItemsCount();

	/** Text of the item at index, or null when index is out of range. */
	String getItem(int index);

	/** Length in characters of the longest item, used to size the wheel. */
	int getMaximumLength();
}
