/*
 * ViewPager that moves one page every three seconds through a runnable that reposts itself on the
 * view's message queue. startAutoScroll begins the chain, and detaching from the window ends it.
 */
package com.calverio.classickeybord.onlineViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns its page by itself; direction 1 goes right, 0 goes left. */
public class AutoScrollViewPager extends ViewPager {
	static final long INTERVAL = 3000;
	private int direction = 1;
	private final Runnable scroller = new Runnable() {
		@Override
		public void run() {
			// With no adapter or only one page nothing moves, but the runnable still reschedules
			// itself.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Any direction other than 1 moves left.
				setCurrentItem(getCurrentItem() + (direction == 1 ? 1 : -1), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void startAutoScroll() {
		// Clearing the queue first keeps repeated calls from running two chains at once, which
		// would double the pace.
		removeCallbacks(scroller);
		postDelayed(scroller, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scroller);
		super.onDetachedFromWindow();
	}
}
