/*
 * Shows a candidate home screen with two parts: a pager of slides at the top, and a grid of menu
 * tiles whose taps are passed to the host activity through
 * OnCandidateHomeFragmentInteractionListener. As the user scrolls the slides, the pager
 * background, status bar and page indicator colours blend between adjacent slides. While the
 * fragment is resumed, the pager moves forward every ten seconds and wraps to the first slide.
 * onCreateView binds the views, sets up the pager and its listeners, then builds the menu; slides
 * are supplied later through addSlide. The grid's column count is recomputed from its width on
 * every layout pass.
 */
package com.lordeza.app.fragment;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.materialintroscreen.SlideFragment;
import com.materialintroscreen.adapter.SlidesAdapter;
import com.materialintroscreen.animations.ViewTranslationWrapper;
import com.materialintroscreen.animations.wrappers.PageIndicatorTranslationWrapper;
import com.materialintroscreen.animations.wrappers.ViewPagerTranslationWrapper;
import com.materialintroscreen.listeners.IFinishListener;
import com.materialintroscreen.listeners.IPageScrolledListener;
import com.materialintroscreen.listeners.IPageSelectedListener;
import com.materialintroscreen.listeners.ViewBehavioursOnPageChangeListener;
import com.materialintroscreen.listeners.scrollListeners.ParallaxScrollListener;
import com.materialintroscreen.widgets.InkPageIndicator;
import com.materialintroscreen.widgets.OverScrollViewPager;
import com.materialintroscreen.widgets.SwipeableViewPager;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.HomeMenuAdapter;
import com.lordeza.app.database.dataobject.HomeMenuDO;

import java.util.ArrayList;

/**
 * The host context must implement OnCandidateHomeFragmentInteractionListener, or attaching fails.
 */
public class CandidateHomeFragment extends BasicFragment {

    /**
     * Holds the slide fragments and is shared by the pager, the colour and parallax scroll
     * listeners and auto-scroll, so its count decides every bound check and wraparound.
     */
    protected SlidesAdapter adapter;
    protected ViewTranslationWrapper pageIndicatorTranslationWrapper;
    protected ViewTranslationWrapper viewPagerTranslationWrapper;
    @BindView(R.id.coordinator_layout_slide) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.gridHomeMenu) RecyclerView gridHomeMenu;
    @BindView(R.id.indicator) InkPageIndicator pageIndicator;
    @BindView(R.id.view_pager_slides) OverScrollViewPager overScrollLayout;
    @BindView(R.id.navigation_view) LinearLayout navigationView;

    /**
     * The inner pager taken from overScrollLayout; it is assigned in onCreateView before any
     * listener or posted runnable uses it.
     */
    private SwipeableViewPager viewPager;

    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Non-null exactly while an auto-scroll tick is scheduled, so startAutoScroll and
     * stopAutoScroll use it as the running flag.
     */
    protected Handler mTimerScrollPageHandler;

    /**
     * List order matches grid positions, so click positions index into this list, while dispatch
     * uses each item's id.
     */
    private ArrayList<HomeMenuDO> menuItems;
    private RecyclerView.Adapter gridHomeMenuAdapter;
    private RecyclerView.LayoutManager gridLayoutManager;

    private OnCandidateHomeFragmentInteractionListener interactionListener;

    private Unbinder unbinder;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_candidate_home,container,false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this,view);
        mView = view;

        viewPager = overScrollLayout.getOverScrollView();
        adapter = new SlidesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so nearby slide fragments are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);

        // Must run after viewPager and adapter are assigned, because the wrappers and listeners
        // capture both.
        setupPageListeners();

        initializeView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the ten-second timer only runs while the fragment is visible.
        startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so the unbinder is nulled after its single use.
        if(unbinder!=null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so every later notify call can rely on the host type.
        if(context instanceof OnCandidateHomeFragmentInteractionListener) {
            interactionListener = (OnCandidateHomeFragmentInteractionListener)context;
        }
        else {
            throw new RuntimeException(context.toString()+
                    " must implement OnCandidateHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is null, so the notify methods silently do nothing.
        if(interactionListener!=null)
            interactionListener = null;
    }


    public void initializeView()
    {
        // Read once when the menu is built; notifyCampusPlacement reads it again at click time.
        float workExpYears = Utils.getUserWorkExpYears(mActivity.getApplicationContext());

        menuItems = new ArrayList<>();
        menuItems.add(new HomeMenuDO(1,"Create Video Resume", R.drawable.ic_create_video, R.color.White));
        menuItems.add(new HomeMenuDO(2,"Jobs",R.drawable.ic_jobs,R.color.White));
        menuItems.add(new HomeMenuDO(3,"Personality Test",R.drawable.ic_personality_test,R.color.White));
        menuItems.add(new HomeMenuDO(4,"Language Test",R.drawable.ic_language_test,R.color.White));
        menuItems.add(new HomeMenuDO(5,"Mock Interview",R.drawable.ic_mock_interview,R.color.White));
        menuItems.add(new HomeMenuDO(6,"Tutorial Videos",R.drawable.ic_tutorial_video,R.color.White));
        // Campus Placement (id 7) appears only for zero years of experience. With 2 years the list
        // has 8 items, and position 6 holds Rate Us, id 8.
        if(workExpYears==0)
            menuItems.add(new HomeMenuDO(7,"Campus Placement",R.drawable.ic_campus_placement,R.color.White));
        menuItems.add(new HomeMenuDO(8,"Rate Us",R.drawable.ic_rate_us,R.color.White));
        menuItems.add(new HomeMenuDO(9,"Share Our App",R.drawable.ic_share_app,R.color.White));

        gridHomeMenuAdapter = new HomeMenuAdapter(getContext(),menuItems);
        gridHomeMenu.setAdapter(gridHomeMenuAdapter);
        ((HomeMenuAdapter)gridHomeMenuAdapter).setOnItemClickListener(new HomeMenuAdapter.MenuClickListener() {
            @Override
            public void onItemClick(int position,View view) {
                int tot = menuItems.size();
                // Ignores positions outside the current list, such as a stale or negative adapter
                // position.
                if(position>=0 && position < tot) {
                    HomeMenuDO hmdo = menuItems.get(position);
                    dispatchMenuClick(hmdo);
                }
            }
        });
        // A starting value only; updateGridSpanCount replaces it once the grid has a measured
        // width.
        int numberOfColumns = 3;
        gridLayoutManager = new GridLayoutManager(getContext(),numberOfColumns,GridLayoutManager.VERTICAL,false);
        gridHomeMenu.setLayoutManager(gridLayoutManager);
        // Runs on every global layout pass and is never removed, so the column count follows width
        // changes such as rotation.
        gridHomeMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateGridSpanCount();
            }
        });

        dispatchInitialSlide();

    }

    private void dispatchInitialSlide() {
        // Posted so it runs after the pager has been attached and laid out; it returns early when
        // no slides have been added yet.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() == 0)
                    return;
                int currentItem = viewPager.getCurrentItem();
                onSlideChanged(currentItem, adapter.getItem(currentItem));
            }
        });
    }

    private void onSlideChanged(int currentItem, SlideFragment currentFragment) {}

    private void setupPageListeners()
    {
        pageIndicatorTranslationWrapper = new PageIndicatorTranslationWrapper(pageIndicator);
        viewPagerTranslationWrapper = new ViewPagerTranslationWrapper(viewPager);
        overScrollLayout.registerFinishListener(new IFinishListener() {
            @Override
            public void doOnFinish() {

            }
        });

        // The page-change listener forwards each scroll to both translation wrappers and to every
        // registered scroll listener in registration order, and each selection to the selected
        // listener.
        viewPager.addOnPageChangeListener(
                new ViewBehavioursOnPageChangeListener(adapter)
                        .registerViewTranslationWrapper(pageIndicatorTranslationWrapper)
                        .registerViewTranslationWrapper(viewPagerTranslationWrapper)
                        .registerOnPageScrolled(new IPageScrolledListener() {
                            @Override
                            public void pageScrolled(int position, float positionOffset) {
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        })
                        .registerOnPageScrolled(new ColorTransitionScrollListener())
                        .registerOnPageScrolled(new ParallaxScrollListener(adapter))
                        .registerPageSelectedListener(new IPageSelectedListener() {
                            @Override
                            public void pageSelected(int position) {

                            }
                        })
        );
    }

    public ViewTranslationWrapper getPageIndicatorTranslationWrapper() {
        return pageIndicatorTranslationWrapper;
    }

    public void addSlide(SlideFragment slideFragment) {

        adapter.addItem(slideFragment);
    }

    private void startAutoScroll() {
        // Returns early if a handler already exists, so calling it twice never schedules two
        // parallel tick chains.
        if(mTimerScrollPageHandler!=null)
            return;

        mTimerScrollPageHandler = new Handler();
        // The first advance comes 10,000 ms after resume, not immediately.
        mTimerScrollPageHandler.postDelayed(autoScrollRunnable, 1000*10);
    }

    private void stopAutoScroll() {
        if(mTimerScrollPageHandler!=null) {
            mTimerScrollPageHandler.removeCallbacks(autoScrollRunnable);
            mTimerScrollPageHandler = null;
        }

    }

    private Runnable autoScrollRunnable =  new Runnable() {
        public void run() {
            // With 3 slides on index 2, nextItem is 3, which is not below 3, so the pager smoothly
            // returns to index 0.
            int nextItem = viewPager.getCurrentItem()+1;
            if(nextItem<adapter.getCount())
                viewPager.setCurrentItem(nextItem,true);
            else
                viewPager.setCurrentItem(0,true);
            // Each tick schedules the next, giving a repeating ten-second cycle until
            // stopAutoScroll removes the pending callback.
            mTimerScrollPageHandler.postDelayed(autoScrollRunnable, 1000*10);
        }
    };


    /**
     * Turns pager scroll progress into colours by blending the current slide's colours toward
     * those of the next slide.
     */
    public class ColorTransitionScrollListener implements IPageScrolledListener {

        @Override
        public void pageScrolled(int position, float positionOffset) {

            // Blending needs a next slide at position + 1, so only pages before the last one are
            // interpolated.
            if (position < adapter.getCount() - 1) {
                updateColors(position, positionOffset);
            } else {
                // With a single slide no scroll ever blends, so that slide's colours are applied
                // directly; on the last of several slides the colours from the last blend stay in
                // place.
                if (adapter.getCount() == 1) {
                    viewPager.setBackgroundColor(resolveColor(adapter.getItem(position).backgroundColor()));
                    applyButtonsTint(ColorStateList.valueOf(resolveColor(adapter.getItem(position).buttonsColor())));
                }
            }
        }

        private void updateColors(int position, float positionOffset) {
            int newBackgroundColor = computeBackgroundColor(position, positionOffset);
            if (viewPager != null)
                viewPager.setBackgroundColor(newBackgroundColor);
            int newButtonsColor = computeButtonsColor(position, positionOffset);
            // setStatusBarColor exists only from Lollipop on, so older devices keep their status
            // bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mActivity.getWindow().setStatusBarColor(newButtonsColor);
            }
            if (pageIndicator != null)
                pageIndicator.setPageIndicatorColor(newButtonsColor);
            applyButtonsTint(ColorStateList.valueOf(newButtonsColor));
        }

        private Integer computeBackgroundColor(int position, float positionOffset) {
            int colorFrom = resolveColor(adapter.getItem(position).backgroundColor());
            int colorTo = resolveColor(adapter.getItem(position + 1).backgroundColor());
            // ArgbEvaluator interpolates each ARGB channel separately; offset 0.25 gives a colour
            // a quarter of the way from the current slide to the next.
            return (Integer) argbEvaluator.evaluate(positionOffset, colorFrom, colorTo);
        }

        private Integer computeButtonsColor(int position, float positionOffset) {
            int colorFrom = resolveColor(adapter.getItem(position).buttonsColor());
            int colorTo = resolveColor(adapter.getItem(position + 1).buttonsColor());
            return (Integer) argbEvaluator.evaluate(positionOffset, colorFrom, colorTo);
        }

        /**
         * Slides provide colour resource ids, not ARGB values, so each one is resolved against the
         * activity before blending.
         */
        private int resolveColor(@ColorRes int color) {
            return ContextCompat.getColor(mActivity, color);
        }

        private void applyButtonsTint(ColorStateList tintList) {
        }

    }

    private void updateGridSpanCount() {
        if(gridHomeMenu!=null) {
            // Fits as many 120 dp columns as the width allows. A 1080 px grid at density 3 gives
            // 1080 / 360 = 3 columns. A width of 0 before layout gives 0, raised to at least 1.
            int numOfColumns = Math.max(1, (int) Math.floor(gridHomeMenu.getWidth() / dpToPx(120)));
            ((GridLayoutManager) gridHomeMenu.getLayoutManager()).setSpanCount(numOfColumns);
        }
    }

    /**
     * Converts density-independent pixels to physical pixels using the default display's density
     * factor.
     */
    private float dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.density;
    }

    private void dispatchMenuClick(HomeMenuDO hmdo) {
        if(hmdo==null)
            return;
        // Switches on the item's menu id rather than its grid position, so hiding Campus Placement
        // does not shift the actions of later tiles.
        switch (hmdo.getMenuId()) {
            case 1:
                notifyCreateVideoResume();
                break;
            case 2:
                notifyAutogramJobs();
                break;
            case 3:
                notifyPersonalityTest();
                break;
            case 4:
                notifyLanguageTest();
                break;
            case 5:
                notifyMockInterview();
                break;
            case 6:
                notifyTutorialVideos();
                break;
            case 7:
                notifyCampusPlacement();
                break;
            case 8:
                notifyRateUs();
                break;
            case 9:
                notifyShareOurApp();
                break;
        }
    }

    private void notifyShareOurApp() {
        if(interactionListener!=null)
            interactionListener.onSelectShareOurApp();
    }

    private void notifyRateUs() {
        if(interactionListener!=null)
            interactionListener.onSelectRateUs();
    }

    private void notifyCampusPlacement() {
        float workExpYears = Utils.getUserWorkExpYears(mActivity.getApplicationContext());
        // Any nonzero experience shows an error toast instead of notifying the host, even if the
        // tile was shown when the menu was built.
        if(workExpYears!=0) {
            String msg = mActivity.getApplicationContext()
                    .getString(R.string.error_experience_no_campus_placement);
            Utils.showToast(mActivity,msg);
        }
        else {
            if (interactionListener != null)
                interactionListener.onSelectCampusPlacement();
        }
    }

    private void notifyTutorialVideos() {
        if(interactionListener!=null)
            interactionListener.onSelectTutorialVideoes();
    }

    private void notifyMockInterview() {
        if(interactionListener!=null)
            interactionListener.onSelectMockInterview();
    }

    private void notifyLanguageTest() {
        if(interactionListener!=null)
            interactionListener.onSelectLanguageTest();
    }

    private void notifyPersonalityTest() {
        if(interactionListener!=null)
            interactionListener.onSelectPersonalityTest();
    }

    private void notifyAutogramJobs() {
        if(interactionListener!=null)
            interactionListener.onSelectAutogramJobs();
    }

    private void notifyCreateVideoResume() {
        if(interactionListener!=null)
            interactionListener.onSelectCreateVideoResume();
    }

    /**
     * One callback for each menu id from 1 to 9; the host activity must implement all of them.
     */
    public interface OnCandidateHomeFragmentInteractionListener {
        void onSelectCreateVideoResume();
        void onSelectAutogramJobs();
        void onSelectPersonalityTest();
        void onSelectLanguageTest();
        void onSelectMockInterview();
        void onSelectTutorialVideoes();
        void onSelectCampusPlacement();
        void onSelectRateUs();
        void onSelectShareOurApp();
    }
}
