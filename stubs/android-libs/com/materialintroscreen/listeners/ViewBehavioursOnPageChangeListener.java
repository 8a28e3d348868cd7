// Stand-in for the material-intro-screen library (com.materialintroscreen): applies the view translations by page offset and forwards scroll/selection events.
package com.materialintroscreen.listeners;

import android.support.v4.view.ViewPager;

import com.materialintroscreen.adapter.SlidesAdapter;
import com.materialintroscreen.animations.ViewTranslationWrapper;

import java.util.ArrayList;
import java.util.List;

public class ViewBehavioursOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private final SlidesAdapter adapter;
    private final List<ViewTranslationWrapper> wrappers = new ArrayList<>();
    private final List<IPageScrolledListener> scrolledListeners = new ArrayList<>();
    private final List<IPageSelectedListener> selectedListeners = new ArrayList<>();

    public ViewBehavioursOnPageChangeListener(SlidesAdapter adapter) {
        this.adapter = adapter;
    }

    public ViewBehavioursOnPageChangeListener registerViewTranslationWrapper(ViewTranslationWrapper wrapper) {
        wrappers.add(wrapper);
        return this;
    }

    public ViewBehavioursOnPageChangeListener registerOnPageScrolled(IPageScrolledListener listener) {
        scrolledListeners.add(listener);
        return this;
    }

    public ViewBehavioursOnPageChangeListener registerPageSelectedListener(IPageSelectedListener listener) {
        selectedListeners.add(listener);
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int last = adapter.getLastItemPosition();
        for (ViewTranslationWrapper wrapper : wrappers) {
            if (position == 0) {
                wrapper.enterTranslate(positionOffset);
            } else if (position == last) {
                wrapper.exitTranslate(1f);
            } else if (position == last - 1) {
                wrapper.exitTranslate(positionOffset);
            } else {
                wrapper.defaultTranslate(positionOffset);
            }
        }
        for (IPageScrolledListener listener : scrolledListeners) {
            listener.pageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (IPageSelectedListener listener : selectedListeners) {
            listener.pageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
