/*
 * Scroller that ignores any duration given to startScroll and always scrolls for its own duration
 * field. That is 1000 ms unless the three-argument constructor sets it.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
	
	public int duration = 1000;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	public DurationScroller(Context context, Interpolator interpolator, int duration) {
		this(context, interpolator);
		this.duration = duration;
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The four-argument overload is redirected too, so neither entry point uses Scroller's
		// built-in default.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
