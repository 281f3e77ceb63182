// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.a;

import android.widget.AbsListView;

import com.b.a.a_2;

/**
 * PauseOnScrollListener (obfuscated name only). It records whether loading would be paused for the
 * current scroll state (touch scroll / fling, as configured); a_2 loads nothing, so nothing else
 * follows from it.
 */
public class e implements AbsListView.OnScrollListener {
	private final a_2 bitmapUtils;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private boolean paused;

	public e(a_2 bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		this.bitmapUtils = bitmapUtils;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:
			paused = pauseOnScroll;
			break;
		case SCROLL_STATE_FLING:
			paused = pauseOnFling;
			break;
		default:
			paused = false;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
