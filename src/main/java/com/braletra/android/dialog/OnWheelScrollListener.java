package com.braletra.android.dialog;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when wheel view scrolling
 * has started, while onScrollingFinished() is called when it has stopped.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view
     * <p></p>滚动开始
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling finished
	 * @param wheel the wheel view
     * <p></p>滚动结束
	 */
	void onScrollingFinished(WheelView wheel);
	
}
