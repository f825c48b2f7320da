// Stand-in for the kankan Android wheel library, which no registry here serves: only what this app calls.
package kankan.wheel.widget;

/**
 * The integers from min to max; index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? Integer.toString(min + index) : null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(Integer.toString(min).length(), Integer.toString(max).length());
	}
}
