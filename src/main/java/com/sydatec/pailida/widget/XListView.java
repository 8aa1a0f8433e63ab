/*
 * Adds pull-to-refresh and tap-to-load-more to ListView by resizing a header and toggling a
 * footer. Touch moves at the top of the list set the header content's layout height. Letting go
 * past the ready height starts a refresh and calls onRefresh, and the header stays open until the
 * caller calls stopRefresh. The footer appears after setPullLoadEnable(true); a tap calls
 * onLoadMore and shows progress until stopLoadMore. The two flags keep either request from
 * starting twice while one is running.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydatec.pailida.R;

/**
 * A ListView with one header row that refreshes when pulled down and a footer row that loads
 * more when tapped. The header is row 0, so the callers' item positions are one higher than
 * their data indexes.
 */
public class XListView extends ListView {

	/** Pulling moves the header by this fraction of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private View mHeaderView;
	/**
	 * The part of the header whose layout height changes; the header row itself always stays in
	 * the list.
	 */
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/** Height at which letting go refreshes; the header keeps it while refreshing. */
	private int mHeaderReadyHeight;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Keeps the footer from being added again when setAdapter is called more than once.
	 */
	private boolean mFooterAdded = false;

	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no pull is under way, and the next event starts from its own Y.
	 */
	private float mLastY = -1;

	private IXListViewListener mListViewListener;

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
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView
				.findViewById(R.id.xlistview_header_progressbar);
		// 60 dp in pixels, e.g. 120 px at density 2.
		mHeaderReadyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Not selectable, so a tap on it never reaches the item click listener.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		// Hidden until setPullLoadEnable(true), so at first the footer row takes no room.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added before super.setAdapter, so the list wraps the adapter together with its
			// header and footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Shows or hides the "load more" footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			// Enabling also clears a load left running, so a new tap can start one.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHint.setText("查看更多");
			mFooterProgress.setVisibility(View.GONE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * Ends a load: the footer shows "load more" again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	/**
	 * The time shown under the header's hint.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Ignores taps while a load is running, so onLoadMore fires once per load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from an upward pull are clamped to 0, the closed state.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row may have taken the down event, so the first move can come without it.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; measured in screen coordinates between one
			// event and the next.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling down at the top of the list opens the header.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// An open header also takes upward moves, which shrink it. The move is divided by
				// OFFSET_RADIO: 90 px of finger travel opens 50 px, so at density 2 the 120 px
				// ready height needs about 216 px of travel.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderReadyHeight ? "松开刷新数据"
						: "下拉刷新");
				// Keeps the header in view while it grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The finger is up: a header pulled past the ready height refreshes.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderReadyHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(mHeaderReadyHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					// Released short of the ready height: the header closes with no refresh.
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// The list still gets every event, so normal scrolling and taps carry on.
		return super.onTouchEvent(ev);
	}

	/**
	 * Told when the list is pulled down to refresh and when the footer asks for more.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
