// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Records whether loading would be paused for the current scroll state (touch scroll / fling, as
 * configured); BitmapUtils loads nothing, so nothing else follows from it.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private final BitmapUtils bitmapUtils;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private boolean paused;

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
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
