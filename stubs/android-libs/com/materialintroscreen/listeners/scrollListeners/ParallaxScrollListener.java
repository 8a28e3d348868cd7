// Stand-in for the material-intro-screen library (com.materialintroscreen): moves the content of the two visible slides slower than the pages (parallax).
package com.materialintroscreen.listeners.scrollListeners;

import android.view.View;
import android.view.ViewGroup;

import com.materialintroscreen.SlideFragment;
import com.materialintroscreen.adapter.SlidesAdapter;
import com.materialintroscreen.listeners.IPageScrolledListener;

public class ParallaxScrollListener implements IPageScrolledListener {
    private final SlidesAdapter adapter;

    public ParallaxScrollListener(SlidesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void pageScrolled(int position, float offset) {
        if (position < adapter.getCount()) {
            parallax(adapter.getItem(position), offset);
        }
        if (position + 1 < adapter.getCount()) {
            parallax(adapter.getItem(position + 1), offset - 1f);
        }
    }

    private void parallax(SlideFragment fragment, float offset) {
        View view = fragment.getView();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every child shifts by the same fixed 0.3 factor here, while the library moves
                // the children of its parallax layouts by each one's own parallax factor.
                group.getChildAt(i).setTranslationX(offset * view.getWidth() * 0.3f);
            }
        }
    }
}
