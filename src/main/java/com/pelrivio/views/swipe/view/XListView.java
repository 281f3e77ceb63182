package com.pelrivio.views.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivio.R;

/**
 * ListView with pull to refresh: its own header is row 0, pulling it down past its height and
 * letting go calls onRefresh until stopRefresh. Once the footer is ready and loading is enabled,
 * a click on the footer or a pull up at the end calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView implements OnScrollListener {

	private static final int PULL_HEIGHT_DP = 60;
	private static final float OFFSET_RADIO = 1.8f;

	/** the footer may be added: setAdapter and setPullLoadEnable add it once */
	public boolean mIsFooterReady = false;
	public XListViewHeader mHeaderView;

	private TextView mFooterView;
	private boolean mFooterAdded;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mLastY = -1;
	private float mPullUp;
	private int mPullHeight;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mPullHeight = (int) (PULL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mPullHeight);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		addFooter();
		super.setAdapter(adapter);
	}

	private void addFooter() {
		if (mIsFooterReady && !mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			addFooter();
		}
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderView.mTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setFooterText(String text) {
		mFooterView.setText(text);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setHeight((int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO));
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mPullHeight
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUp -= deltaY;
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mPullHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					mHeaderView.setHeight(mPullHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setHeight(0);
				}
				return true;
			}
			if (mPullUp > mPullHeight && mFooterAdded) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * What the list tells its screen: pulled down to refresh, or asked for more.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The pull header: a hint and, while flag is true, the last refresh time.
	 */
	public static class XListViewHeader extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		public boolean flag = true;
		private LinearLayout mContainer;
		private TextView mHintView;
		private TextView mTimeView;

		public XListViewHeader(Context context) {
			super(context);
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(VERTICAL);
			mContainer.setGravity(Gravity.CENTER);
			mHintView = new TextView(context);
			mHintView.setText(R.string.xlistview_header_hint_normal);
			mTimeView = new TextView(context);
			mContainer.addView(mHintView);
			mContainer.addView(mTimeView);
			addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setGravity(Gravity.BOTTOM);
		}

		void setState(int state) {
			mTimeView.setVisibility(flag ? View.VISIBLE : View.GONE);
			switch (state) {
			case STATE_READY:
				mHintView.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_REFRESHING:
				mHintView.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				mHintView.setText(R.string.xlistview_header_hint_normal);
				break;
			}
		}

		void setHeight(int height) {
			LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
			lp.height = Math.max(height, 0);
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return mContainer.getLayoutParams().height;
		}
	}
}
