// Stand-in for the material-intro-screen library (com.materialintroscreen): the slides pager (the pager moves its pages itself).
package com.materialintroscreen.animations.wrappers;

import android.support.v4.view.ViewPager;

import com.materialintroscreen.animations.ViewTranslationWrapper;

public class ViewPagerTranslationWrapper extends ViewTranslationWrapper {
    public ViewPagerTranslationWrapper(ViewPager viewPager) {
        super(viewPager);
    }
}
