// Stand-in for the kankan Android wheel library, which no registry here serves: only what this app calls.
package kankan.wheel.widget;

/**
 * Told each time the current item of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
