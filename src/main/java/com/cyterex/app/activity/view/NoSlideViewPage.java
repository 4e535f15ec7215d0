/*
 * Turns off paging by hand: both touch hooks return false, so a swipe neither starts a drag nor is
 * consumed, and setCurrentItem(int) jumps to the page without the slide animation.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes; pages change only through setCurrentItem, without sliding.
 */
public class NoSlideViewPage extends ViewPager {

	public NoSlideViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
}
