package com.norralix.leti2018.quiz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: it pages only when the code calls setCurrentItem (the quiz's
 * next button).
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves every touch to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming touches means a drag can never start a page change.
        return false;
    }
}
