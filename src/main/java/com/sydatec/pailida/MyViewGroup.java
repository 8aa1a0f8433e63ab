/*
 * Slides its content by scrolling the whole group sideways, so the menu child comes into view at
 * negative scrollX. Every animated move goes through smoothScrollTo, which restarts the Scroller
 * and posts mScrollStep to call scrollTo about every 16 ms until the scroll ends. isMenuOpned
 * changes as soon as a move starts, not when it ends.
 */
package com.sydatec.pailida;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

/**
 * The sliding menu of BaseMenuActivity. The first child (the menu) lies left of the view, from
 * -distance to 0; the others (the content) fill the view. The menu is open at scrollX = -distance
 * and closed at 0. The activity drags it with scrollBy and lets it settle with slidingMenu.
 */
public class MyViewGroup extends ViewGroup {

	/** Whether the menu is open or opening; one flag for every instance. */
	public static boolean isMenuOpned = false;

	private static final int DURATION = 300;

	private Scroller mScroller;
	/**
	 * Menu width in pixels; until setDistance is called it is 0, so the menu child has no width
	 * and showMenu scrolls nowhere.
	 */
	private int distance;
	private CloseAnimation closeAnimation;
	/** True while closeMenu_1 slides the content out; its end calls closeAnimation. */
	private boolean closingFirstStage = false;

	/**
	 * Slop in pixels a move must pass before it counts as a drag; mDownX and mDownY hold the point
	 * where the gesture started.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public MyViewGroup(Context context) {
		super(context);
		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * A sideways drag belongs to the menu (BaseMenuActivity scrolls it), so the children get a
	 * cancel and the drag does not also end as a click on them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. with a slop of 16, a move of 20 sideways and 5 down is intercepted, while 20
			// sideways and 30 down leaves the touch to the children.
			float dx = Math.abs(ev.getX() - mDownX);
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		default:
			break;
		}
		return false;
	}

	/**
	 * Returns true for every event, so once the group has a gesture it keeps receiving the rest of
	 * it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {
				child.layout(-distance, 0, 0, b - t);
			} else {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	/**
	 * How far the menu opens: the window width less the menu button's width.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
		requestLayout();
	}

	public void setCloseAnimation(CloseAnimation closeAnimation) {
		this.closeAnimation = closeAnimation;
	}

	public void showMenu() {
		isMenuOpned = true;
		smoothScrollTo(-distance);
	}

	public void closeMenu() {
		isMenuOpned = false;
		smoothScrollTo(0);
	}

	/**
	 * First stage of closing from a menu choice: the content slides out to the right by the
	 * whole window width, then the close animation set with setCloseAnimation is called.
	 */
	public void closeMenu_1() {
		isMenuOpned = false;
		smoothScrollTo(-getWindowWidth());
		// Set after smoothScrollTo, which clears the flag, so the callback waits for this scroll
		// and for no earlier one.
		closingFirstStage = true;
	}

	/**
	 * Second stage: the content comes back from the right.
	 */
	public void closeMenu_2() {
		isMenuOpned = false;
		smoothScrollTo(0);
	}

	/**
	 * After a drag: opens the menu if it is more than half out, closes it otherwise.
	 */
	public void slidingMenu() {
		// Integer halving of the negative distance; e.g. distance 400 gives -200, so a scrollX of
		// -250 opens the menu and -150 closes it.
		if (getScrollX() < -distance / 2) {
			showMenu();
		} else {
			closeMenu();
		}
	}

	private int getWindowWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	private void smoothScrollTo(int x) {
		// Drops the step runnable of any earlier move and clears a pending close, so a move
		// started during closeMenu_1 keeps the CloseAnimation from running.
		removeCallbacks(mScrollStep);
		closingFirstStage = false;
		// Starts from the current offset, so a drag settles from where it stopped; e.g. from -150
		// back to 0 the scroll covers +150.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
		post(mScrollStep);
	}

	/** Moves the view one step along the scroller until it is done. */
	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, 16);
			} else if (closingFirstStage) {
				closingFirstStage = false;
				if (closeAnimation != null) {
					closeAnimation.closeMenuAnimation();
				}
			}
		}
	};
}
