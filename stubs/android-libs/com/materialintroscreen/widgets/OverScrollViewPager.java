// Stand-in for the material-intro-screen library (com.materialintroscreen): holds the SwipeableViewPager and reports a drag past the last slide's end.
package com.materialintroscreen.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.materialintroscreen.listeners.IFinishListener;

public class OverScrollViewPager extends FrameLayout {
    private final SwipeableViewPager viewPager;
    private final int touchSlop;
    private IFinishListener finishListener;
    private boolean alphaExitTransition;
    private boolean overScrolling;
    private float startX;

    public OverScrollViewPager(Context context) {
        this(context, null);
    }

    public OverScrollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new SwipeableViewPager(context);
        // Fragment pager adapters add their pages to the container found by this id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeableViewPager getOverScrollView() {
        return viewPager;
    }

    public void registerFinishListener(IFinishListener listener) {
        finishListener = listener;
    }

    // When on, the pager fades out while it is dragged past the last slide.
    public void setAlphaExitTransition(boolean enabled) {
        alphaExitTransition = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                overScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                overScrolling = onLastSlide() && startX - event.getX() > touchSlop;
                break;
        }
        return overScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!overScrolling) {
            return false;
        }
        float distance = Math.max(0f, startX - event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                viewPager.setTranslationX(-distance / 2f);
                if (alphaExitTransition && getWidth() > 0) {
                    viewPager.setAlpha(Math.max(0f, 1f - distance / getWidth()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (distance > getWidth() / 3f && finishListener != null) {
                    finishListener.doOnFinish();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                overScrolling = false;
                viewPager.animate().translationX(0f).alpha(1f);
                break;
        }
        return true;
    }

    private boolean onLastSlide() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null && adapter.getCount() > 0 && viewPager.getCurrentItem() == adapter.getCount() - 1;
    }
}
