// Stand-in for the material-intro-screen library (com.materialintroscreen): the dot indicator (stays in place while scrolling).
package com.materialintroscreen.animations.wrappers;

import com.materialintroscreen.animations.ViewTranslationWrapper;
import com.materialintroscreen.widgets.InkPageIndicator;

public class PageIndicatorTranslationWrapper extends ViewTranslationWrapper {
    public PageIndicatorTranslationWrapper(InkPageIndicator pageIndicator) {
        super(pageIndicator);
    }
}
