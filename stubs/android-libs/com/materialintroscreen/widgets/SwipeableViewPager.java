// Stand-in for the material-intro-screen library (com.materialintroscreen): a ViewPager whose forward swipe can be disabled.
package com.materialintroscreen.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeableViewPager extends ViewPager {
    private boolean swipingForwardAllowed = true;
    private float startX;

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipingForwardAllowed(boolean allowed) {
        swipingForwardAllowed = allowed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return allowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !allowed(event) || super.onTouchEvent(event);
    }

    // A move with the finger going left (towards the next slide) is dropped while forward swiping is off.
    private boolean allowed(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
        }
        return swipingForwardAllowed || event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getX() >= startX;
    }
}
