// Stand-in for the material-intro-screen library (com.materialintroscreen): the intro screen: slides pager, dot indicator, back/skip/next buttons, slides that can't be left, finish.
package com.materialintroscreen;

import android.animation.ArgbEvaluator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.materialintroscreen.adapter.SlidesAdapter;
import com.materialintroscreen.animations.ViewTranslationWrapper;
import com.materialintroscreen.animations.wrappers.BackButtonTranslationWrapper;
import com.materialintroscreen.animations.wrappers.NextButtonTranslationWrapper;
import com.materialintroscreen.animations.wrappers.PageIndicatorTranslationWrapper;
import com.materialintroscreen.animations.wrappers.SkipButtonTranslationWrapper;
import com.materialintroscreen.animations.wrappers.ViewPagerTranslationWrapper;
import com.materialintroscreen.listeners.IPageScrolledListener;
import com.materialintroscreen.listeners.ViewBehavioursOnPageChangeListener;
import com.materialintroscreen.widgets.InkPageIndicator;
import com.materialintroscreen.widgets.OverScrollViewPager;
import com.materialintroscreen.widgets.SwipeableViewPager;

public abstract class MaterialIntroActivity extends AppCompatActivity {
    protected SwipeableViewPager viewPager;
    protected InkPageIndicator pageIndicator;
    protected SlidesAdapter adapter;
    protected ImageButton backButton;
    protected ImageButton skipButton;
    protected OverScrollViewPager overScrollLayout;
    protected ViewTranslationWrapper nextButtonTranslationWrapper;
    protected ViewTranslationWrapper backButtonTranslationWrapper;
    protected ViewTranslationWrapper pageIndicatorTranslationWrapper;
    protected ViewTranslationWrapper viewPagerTranslationWrapper;
    protected ViewTranslationWrapper skipButtonTranslationWrapper;

    private ImageButton nextButton;
    private boolean nextButtonFinishes;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the screen in code from stock system icons, whereas the library inflates its own
        // layout and drawables.
        FrameLayout root = new FrameLayout(this);
        overScrollLayout = new OverScrollViewPager(this);
        root.addView(overScrollLayout);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = addButton(bar, android.R.drawable.ic_media_previous);
        skipButton = addButton(bar, android.R.drawable.ic_menu_close_clear_cancel);
        pageIndicator = new InkPageIndicator(this);
        bar.addView(pageIndicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        nextButton = addButton(bar, android.R.drawable.ic_media_next);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        viewPager = overScrollLayout.getOverScrollView();
        adapter = new SlidesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        nextButtonTranslationWrapper = new NextButtonTranslationWrapper(nextButton);

        backButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true));
        skipButton.setOnClickListener(v -> skip());
        nextButton.setOnClickListener(v -> next());

        initOnPageChangeListeners();
    }

    private ImageButton addButton(LinearLayout bar, int icon) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        bar.addView(button);
        return button;
    }

    protected void initOnPageChangeListeners() {
        backButtonTranslationWrapper = new BackButtonTranslationWrapper(backButton);
        pageIndicatorTranslationWrapper = new PageIndicatorTranslationWrapper(pageIndicator);
        viewPagerTranslationWrapper = new ViewPagerTranslationWrapper(viewPager);
        skipButtonTranslationWrapper = new SkipButtonTranslationWrapper(skipButton);

        overScrollLayout.registerFinishListener(this::performFinish);
        viewPager.addOnPageChangeListener(new ViewBehavioursOnPageChangeListener(adapter)
                .registerViewTranslationWrapper(nextButtonTranslationWrapper)
                .registerViewTranslationWrapper(backButtonTranslationWrapper)
                .registerViewTranslationWrapper(pageIndicatorTranslationWrapper)
                .registerViewTranslationWrapper(viewPagerTranslationWrapper)
                .registerViewTranslationWrapper(skipButtonTranslationWrapper)
                .registerOnPageScrolled(new ColorTransitionScrollListener())
                .registerPageSelectedListener(position -> nextButtonBehaviour(position, adapter.getItem(position))));
    }

    public void enableLastSlideAlphaExitTransition(boolean enable) {
        overScrollLayout.setAlphaExitTransition(enable);
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    public void addSlide(SlideFragment slideFragment) {
        adapter.addItem(slideFragment);
    }

    /** Called when the intro is done; subclasses react here. */
    public void onFinish() {
    }

    protected void performFinish() {
        onFinish();
        finish();
    }

    /** Called after a permission request once the current slide has no needed permissions left. */
    protected void onSuccessAllPermissionGrant() {
    }

    // The next button shows "finish" on the last slide, "next" elsewhere; a slide that can't be left blocks the forward swipe.
    protected void nextButtonBehaviour(int position, SlideFragment fragment) {
        nextButtonFinishes = false;
        // Swaps between stock system icons, whereas the library uses its own next and finish
        // drawables with an animated change.
        nextButton.setImageResource(adapter.isLastSlide(position) ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_media_next);
        viewPager.setSwipingForwardAllowed(fragment.canMoveFurther() && !fragment.hasNeededPermissionsToGrant());
    }

    protected void nextButtonForceFinish() {
        nextButtonFinishes = true;
        nextButton.setImageResource(android.R.drawable.checkbox_on_background);
    }

    private void next() {
        int position = viewPager.getCurrentItem();
        SlideFragment fragment = adapter.getItem(position);
        if (nextButtonFinishes) {
            performFinish();
        } else if (fragment.hasNeededPermissionsToGrant()) {
            fragment.askForPermissions();
        } else if (!fragment.canMoveFurther()) {
            showError(fragment);
        } else if (adapter.isLastSlide(position)) {
            performFinish();
        } else {
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    // Skips forward to the last slide, stopping at the first slide that can't be left.
    private void skip() {
        int position = viewPager.getCurrentItem();
        while (position < adapter.getLastItemPosition() && adapter.getItem(position).canMoveFurther()
                && !adapter.getItem(position).hasNeededPermissionsToGrant()) {
            position++;
        }
        viewPager.setCurrentItem(position, true);
    }

    private void showError(SlideFragment fragment) {
        nextButtonTranslationWrapper.error();
        // Shows the message as a Toast, whereas the library shows it in a Snackbar.
        Toast.makeText(this, fragment.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != SlideFragment.PERMISSIONS_REQUEST_CODE || adapter.getCount() == 0) {
            return;
        }
        int position = viewPager.getCurrentItem();
        SlideFragment fragment = adapter.getItem(position);
        if (!fragment.hasNeededPermissionsToGrant()) {
            nextButtonBehaviour(position, fragment);
            onSuccessAllPermissionGrant();
        }
    }

    /** Blends the background and buttons colours of the slide being left and the next one. */
    public class ColorTransitionScrollListener implements IPageScrolledListener {
        @Override
        public void pageScrolled(int position, float offset) {
            if (position >= adapter.getCount()) {
                return;
            }
            SlideFragment from = adapter.getItem(position);
            SlideFragment to = adapter.getItem(Math.min(position + 1, adapter.getLastItemPosition()));
            int buttonsColor = blend(offset, from.buttonsColor(), to.buttonsColor());
            viewPager.setBackgroundColor(blend(offset, from.backgroundColor(), to.backgroundColor()));
            pageIndicator.setPageIndicatorColor(buttonsColor);
            backButton.setColorFilter(buttonsColor);
            skipButton.setColorFilter(buttonsColor);
            nextButton.setColorFilter(buttonsColor);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(buttonsColor);
            }
        }

        private int blend(float offset, int fromColorRes, int toColorRes) {
            return (Integer) argbEvaluator.evaluate(offset,
                    ContextCompat.getColor(MaterialIntroActivity.this, fromColorRes),
                    ContextCompat.getColor(MaterialIntroActivity.this, toColorRes));
        }
    }
}
