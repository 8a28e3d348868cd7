// Stand-in for the material-intro-screen library (com.materialintroscreen): the pager adapter holding the slides.
package com.materialintroscreen.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.materialintroscreen.SlideFragment;

import java.util.ArrayList;
import java.util.List;

public class SlidesAdapter extends FragmentStatePagerAdapter {
    private final List<SlideFragment> fragments = new ArrayList<>();

    public SlidesAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public SlideFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addItem(SlideFragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public int getLastItemPosition() {
        return getCount() - 1;
    }

    public boolean isLastSlide(int position) {
        return position == getLastItemPosition();
    }

    // Reaching the last slide finishes when that slide lets the user move on.
    public boolean shouldFinish(int position) {
        return isLastSlide(position) && getItem(position).canMoveFurther() && !getItem(position).hasNeededPermissionsToGrant();
    }
}
