// Stand-in for the kankan Android wheel library, which no registry here serves: only what this app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the current item sits in the middle band with its label after it, two
 * neighbours fade out above and below. A vertical drag or fling turns it; it settles on an item
 * and tells the listeners each time the current item changes.
 */
public class WheelView extends View {

	private static final int VISIBLE = 5;

	private WheelAdapter adapter;
	private String label;
	private int current;
	/** How far the items are dragged from their rest place, in pixels (positive = down). */
	private float offset;
	private int lastY;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private final float itemHeight;

	/** Runs a fling or settle animation one frame at a time. */
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			scrollBy(y - lastY);
			lastY = y;
			if (more)
				postOnAnimation(this);
			else if (Math.round(offset) != 0)
				settle();
			else {
				offset = 0;
				invalidate();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = paint.getTextSize() * 1.8f;
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				postOnAnimation(animator);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	/** Text drawn after the current item, e.g. a unit. */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	/** Moves the items by dy pixels, stepping the current item whenever one passes the middle. */
	private void scrollBy(float dy) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int old = current;
		offset += dy;
		while (offset > itemHeight / 2 && current > 0) {
			current--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && current < count - 1) {
			current++;
			offset += itemHeight;
		}
		// no dragging past the first or last item
		if (current == 0 && offset > 0 || current >= count - 1 && offset < 0)
			offset = 0;
		if (old != current)
			for (OnWheelChangedListener l : listeners)
				l.onChanged(this, old, current);
		invalidate();
	}

	/** Slides the nearest item back into the middle. */
	private void settle() {
		lastY = 0;
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		postOnAnimation(animator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			removeCallbacks(animator);
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			settle();
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 2;
		int width = (int) (paint.measureText("0") * 2 * chars) + getPaddingLeft() + getPaddingRight();
		int height = (int) (itemHeight * VISIBLE) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float mid = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new LinearGradient(0, 0, 0, h, new int[] { 0xFF888888, 0xFFFFFFFF, 0xFF888888 }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(null);
		paint.setColor(0x3355AAFF);
		canvas.drawRect(0, mid - itemHeight / 2, w, mid + itemHeight / 2, paint);
		paint.setColor(0xFF7799CC);
		canvas.drawLine(0, mid - itemHeight / 2, w, mid - itemHeight / 2, paint);
		canvas.drawLine(0, mid + itemHeight / 2, w, mid + itemHeight / 2, paint);
		if (adapter == null)
			return;
		float baseline = (paint.descent() + paint.ascent()) / 2;
		for (int i = current - VISIBLE / 2 - 1; i <= current + VISIBLE / 2 + 1; i++) {
			String text = adapter.getItem(i);
			if (text == null)
				continue;
			float y = mid + (i - current) * itemHeight + offset;
			int fade = (int) (255 * Math.max(0.15f, 1 - Math.abs(y - mid) / (h / 2f)));
			paint.setColor(0xFF222222);
			paint.setAlpha(fade);
			canvas.drawText(text, w / 2f, y - baseline, paint);
		}
		String value = adapter.getItem(current);
		if (label != null && value != null) {
			// the label stays in the middle band, just after the current value
			paint.setColor(0xFF222222);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, (w + paint.measureText(value)) / 2 + paint.measureText(" "), mid - baseline, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
