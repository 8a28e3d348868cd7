package com.lordeza.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the app's tabbed pagers. Fragments are kept as saved state, not as live instances, when
 * they leave the screen.
 */
public abstract class AutoGramFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public AutoGramFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
