package com.lordeza.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's tabbed pagers. Fragments are kept as saved state, not as live instances, when
 * they leave the screen. A page dropped as POSITION_NONE is rebuilt fresh, without the old state.
 */
public abstract class AutoGramFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final Set<Integer> droppedPositions = new HashSet<>();

    public AutoGramFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (getItemPosition(object) == POSITION_NONE) {
            droppedPositions.add(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (droppedPositions.remove(position)) {
            fragment.setInitialSavedState(null);
        }
        return fragment;
    }
}
