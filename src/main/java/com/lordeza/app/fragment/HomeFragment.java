/*
 * Builds the home screen: a set of tappable tiles that forward each tap to the host activity, and
 * a swipeable banner carousel above them. Creating the view binds the views, wires the pager,
 * adapter, page indicator and scroll listeners, and then shows at most one one-time prompt (app
 * update or basic CV). It also starts a background load that reads banner JSON from the local
 * database and turns each active entry into a slide on the main thread. Between onResume and
 * onPause a handler timer moves the carousel forward one page every 10 seconds and wraps back to
 * the first. As the user swipes, the pager background, status bar and indicator colours blend
 * between neighbouring slides.
 */
package com.lordeza.app.fragment;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AppBannerDO;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.dataobject.HomeMenuDO;
import com.lordeza.app.fragment.AppIntro.HomeCustomSlide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement onHomeFragmentInteractionListener; onAttach enforces this, and
 * every tile tap is handed to that host instead of being handled here.
 */
public class HomeFragment extends BasicFragment {

    /**
     * Set in onAttach from the host context; each click and prompt action goes through it behind a
     * null check.
     */
    private onHomeFragmentInteractionListener listener;

    /**
     * Tile views bound by ButterKnife; each tile id here also appears in the OnClick list, which
     * is what routes taps on it to onClick.
     */
    @BindView(R.id.autogramJobs)
    ConstraintLayout autogramJobs;

    @BindView(R.id.videoCV)
    ConstraintLayout videoCV;

    @BindView(R.id.basicCV)
    ConstraintLayout basicCV;

    @BindView(R.id.uploadDoc)
    ConstraintLayout uploadDoc;

    @BindView(R.id.autogramInterviews)
    ConstraintLayout autogramInterviews;

    @BindView(R.id.mockJobs)
    ConstraintLayout mockJobs;

    @BindView(R.id.languageTest)
    ConstraintLayout languageTest;

    @BindView(R.id.personalityTest)
    ConstraintLayout personalityTest;

    @BindView(R.id.videoTutorial)
    ConstraintLayout videoTutorial;

    /**
     * Dots under the banner pager; they are linked to viewPager in initializeView and recoloured
     * by ColorTransitionScrollListener during swipes.
     */
    @BindView(R.id.indicator)
    InkPageIndicator pageIndicator;

    /**
     * Non-null only while auto-scroll is running; startAutoScroll treats it as the running flag
     * and stopAutoScroll clears it.
     */
    protected Handler mTimerScrollPageHandler;

    /**
     * Shared by both colour blends; evaluate(fraction, a, b) mixes each ARGB channel, so fraction
     * 0.5 gives the midpoint of a and b.
     */
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    protected ViewTranslationWrapper viewPagerTranslationWrapper;
    protected ViewTranslationWrapper pageIndicatorTranslationWrapper;

    /**
     * Holds the carousel slides; it starts empty, and slides are added only when the banner load
     * finishes.
     */
    protected SlidesAdapter adapter;


    @BindView(R.id.navigation_view)
    LinearLayout navigationView;

    @BindView(R.id.coordinator_layout_slide)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.mainRootLayout)
    View mainRootLayout;
    /**
     * Taken from overScrollLayout rather than bound directly, so it stays null until
     * initializeView runs.
     */
    private SwipeableViewPager viewPager;
    /**
     * Replaced with an empty list in onPreExecute, filled by loadBanners, and read on the main
     * thread in addBannerSlides.
     */
    private ArrayList<AppBannerDO> banners;

    @BindView(R.id.view_pager_slides)
    OverScrollViewPager overScrollLayout;

    /**
     * Built in initializeView; the campus placement entry is present only for users with zero
     * years of work experience.
     */
    private ArrayList<HomeMenuDO> menuItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // mUnbinder comes from BasicFragment; binding has to happen before initializeView, which
        // touches every bound field.
        mUnbinder = ButterKnife.bind(this, rootView);
        initializeView();
        return  rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Auto-scroll runs only while the fragment is visible; repeated resumes do not stack
        // timers because startAutoScroll returns early when a handler exists.
        startAutoScroll();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the pending step so the carousel does not advance while the screen is paused.
        stopAutoScroll();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.d("autogram", String.format("On Destroy View: %s", HomeFragment.class.getSimpleName()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host lacks the listener, so after attach
        // every tile tap has a receiver.
        if (context instanceof onHomeFragmentInteractionListener) {
            listener = (onHomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onHomeFragmentInteractionListener");
        }
    }

    @OnClick({R.id.autogramJobs, R.id.basicCV, R.id.videoCV, R.id.uploadDoc, R.id.autogramInterviews, R.id.mockJobs, R.id.languageTest, R.id.personalityTest, R.id.videoTutorial})
    public void onClick(View view) {
        // Each case maps one tile id to one listener call; an id not listed here is ignored.
        switch (view.getId()) {
            case R.id.autogramJobs:
                if(listener != null) {
                    listener.onSelectJobs();
                }
                break;
            case R.id.videoCV:
                if(listener != null) {
                    listener.onSelectVideoCV();
                }
                break;
            case R.id.basicCV:
                if(listener != null) {
                    listener.onSelectBasicCV();
                }
                break;
            case R.id.uploadDoc:
                if(listener != null) {
                    listener.onSelectUploadImpDoc();
                }
                break;
            case R.id.autogramInterviews:
                if(listener != null) {
                    listener.onSelectInterviews();
                }
                break;
            case R.id.mockJobs:
                if(listener != null) {
                    listener.onSelectMockInterviews();
                }
                break;
            case R.id.languageTest:
                if(listener != null) {
                    listener.onSelectLanguageTest();
                }
                break;
            case R.id.personalityTest:
                if(listener != null) {
                    listener.onSelectPersonalityTest();
                }
                break;
            case R.id.videoTutorial:
                if(listener != null) {
                    listener.onSelectTutorialVideo();
                }
                break;
        }
    }

    private void setupPageListeners(){
        // Must run after viewPager and adapter are set, because the wrappers and listeners built
        // here capture both.
        pageIndicatorTranslationWrapper = new PageIndicatorTranslationWrapper(pageIndicator);
        viewPagerTranslationWrapper = new ViewPagerTranslationWrapper(viewPager);

        overScrollLayout.registerFinishListener(new IFinishListener() {
            @Override
            public void doOnFinish() {
                // nothing to do when the over-scroll finishes
            }
        });

        // A single ViewBehavioursOnPageChangeListener drives the two translation wrappers and
        // every scroll and selection hook registered on it.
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
                                        // no per-scroll work
                                    }
                                });
                            }
                        })
                        .registerOnPageScrolled(new ColorTransitionScrollListener())
                        .registerOnPageScrolled(new ParallaxScrollListener(adapter))
                        .registerPageSelectedListener(new IPageSelectedListener() {
                            @Override
                            public void pageSelected(int position) {
                                // no per-selection work
                            }
                        })

        );
    }

    public void initializeView() {
        // Order matters: pager and adapter first, then the indicator that attaches to the pager,
        // then listeners that depend on both.
        viewPager = overScrollLayout.getOverScrollView();
        adapter = new SlidesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two slides on each side of the current one alive instead of recreating them as the
        // user swipes.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);

        setupPageListeners();

        // Used only for the campus placement entry below, which is added when this is exactly
        // zero.
        float userWorkExpYears = Utils.getUserWorkExpYears(mActivity.getApplicationContext());
        banners = new ArrayList<>();
        menuItems = new ArrayList<>();
        menuItems.add(new HomeMenuDO(1, "Create Video Resume", R.drawable.ic_create_video, R.color.White));
        menuItems.add(new HomeMenuDO(2, "Jobs", R.drawable.ic_jobs, R.color.White));
        menuItems.add(new HomeMenuDO(3, "Personality Test", R.drawable.ic_personality_test, R.color.White));
        menuItems.add(new HomeMenuDO(4, "Language Test", R.drawable.ic_language_test, R.color.White));
        menuItems.add(new HomeMenuDO(5, "Mock Interview", R.drawable.ic_mock_interview, R.color.White));
        menuItems.add(new HomeMenuDO(6, "Tutorial Videos", R.drawable.ic_tutorial_video, R.color.White));
        if(userWorkExpYears == 0) {
            menuItems.add(new HomeMenuDO(7, "Campus Placement", R.drawable.ic_campus_placement, R.color.White));
        }
        menuItems.add(new HomeMenuDO(8, "Rate Us", R.drawable.ic_rate_us, R.color.White));
        menuItems.add(new HomeMenuDO(9, "Share Our App", R.drawable.ic_share_app, R.color.White));
        
        // Makes each tile clickable and focusable so taps and focus navigation reach the OnClick
        // handler.
        basicCV.setClickable(true);
        basicCV.setFocusable(true);
        videoCV.setClickable(true);
        videoCV.setFocusable(true);
        uploadDoc.setClickable(true);
        uploadDoc.setFocusable(true);
        autogramJobs.setClickable(true);
        autogramJobs.setFocusable(true);
        autogramInterviews.setClickable(true);
        autogramInterviews.setFocusable(true);
        mockJobs.setClickable(true);
        mockJobs.setFocusable(true);
        languageTest.setClickable(true);
        languageTest.setFocusable(true);
        personalityTest.setClickable(true);
        personalityTest.setFocusable(true);
        videoTutorial.setClickable(true);
        videoTutorial.setFocusable(true);

        // Posted so it runs after the pager is attached; it returns early when no slides exist
        // yet, so getItem is never called on an empty adapter.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() == 0) {
                    return;
                }

                int position = viewPager.getCurrentItem();
                onPageSelected(position, adapter.getItem(position));
            }
        });

        // At most one prompt is shown per view creation: the update prompt wins when an update is
        // due and it has not been shown yet. Otherwise the basic CV prompt appears if it has not
        // been shown and profile completion is 5 or below. Example: completion 3, both flags false
        // and no update due shows the CV prompt.
        boolean isBasicCVPopUpShown = Utils.getIsBasicCVPopUpShown(mActivity);
        int profileCompletion = CandidateDO.getProfilePerCompletion(Utils.getUserState(mActivity.getApplicationContext()));
        boolean isUpdateVersionShown = Utils.getIsUpdateVersionShown(mActivity);
        boolean shouldUpdateVersionShown = Utils.toShowVersionUpdateDialog(mActivity);

        if(!isUpdateVersionShown && shouldUpdateVersionShown){
            showUpdateDialog();
        }else if(!isBasicCVPopUpShown  && profileCompletion <= 5){
            showBasicCvDialog();
        }

        // Banner reading runs in the background; the slides are added later in onPostExecute on
        // the main thread.
        new BannerLoadTask(mActivity, this).execute();
    }

    /**
     * Both buttons set the shown flag, so the prompt appears once whichever is picked;
     * setCancelable(false) blocks dismissal without choosing, which would leave the flag unset.
     */
    private void showBasicCvDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.action_create_cv))
                .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Utils.setIsBasicCVPopUpShown(mActivity, true);
                        if(listener != null) {
                            listener.onSelectBasicCV();
                        }
                    }})
                .setNegativeButton(getString(R.string.action_skip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Utils.setIsBasicCVPopUpShown(mActivity, true);
                    }})
                .setCancelable(false)
                .show();
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.action_update_version))
                .setPositiveButton(getString(R.string.action_update), new DialogInterface.OnClickListener() {
                    // The flag is saved before leaving for the store, so returning to the app does
                    // not show the prompt again.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Utils.setIsUpdateVersionShown(mActivity, true);
                        // Tries the store app's market URI first; if no activity can handle it, it
                        // opens the same package's store web page in a browser.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +  mActivity.getApplicationContext().getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getApplicationContext().getPackageName())));
                        }
                    }})
                .setNegativeButton(getString(R.string.action_no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Utils.setIsUpdateVersionShown(mActivity, true);
                    }})
                .setCancelable(false)
                .show();
    }

    /**
     * Appends a slide to the adapter; BannerLoadTask calls this once per active banner.
     */
    public void addSlide(SlideFragment slide) {
        adapter.addItem(slide);
    }

    /**
     * Host callbacks, one per home tile; onSelectBasicCV is also called from the basic CV prompt's
     * positive button.
     */
    public interface onHomeFragmentInteractionListener{
        void onSelectJobs();

        void onSelectVideoCV();

        void onSelectBasicCV();

        void onSelectUploadImpDoc();

        void onSelectInterviews();

        void onSelectMockInterviews();

        void onSelectLanguageTest();

        void onSelectPersonalityTest();

        void onSelectTutorialVideo();
    }

    /**
     * Creates the handler on the calling thread and schedules the first step 10 seconds later; a
     * second call while running does nothing.
     */
    private void startAutoScroll() {
        if(mTimerScrollPageHandler != null){
            return;
        }
        mTimerScrollPageHandler = new Handler();
        mTimerScrollPageHandler.postDelayed(autoScrollRunnable,10000L);
    }

    /**
     * Clearing the handler as well as the callback lets the next onResume start a fresh timer.
     */
    private void stopAutoScroll(){
        if(mTimerScrollPageHandler != null){
            mTimerScrollPageHandler.removeCallbacks(autoScrollRunnable);
            mTimerScrollPageHandler = null;
        }
    }

    /**
     * Advances one page and wraps to the start: with 3 slides at index 2, next is 3, which is not
     * below 3, so it goes back to 0. With no slides, next is 1, which is not below 0, so
     * setCurrentItem(0) is called.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int current = viewPager.getCurrentItem();
            int next = current + 1;
            if(next < adapter.getCount()){
                viewPager.setCurrentItem(next,true);
            }else{
                viewPager.setCurrentItem(0,true);
            }

            // Reschedules itself, giving a repeating 10-second cycle until stopAutoScroll removes
            // the callback.
            mTimerScrollPageHandler.postDelayed(autoScrollRunnable,10000L);
        }
    };

    private void onPageSelected(int position, SlideFragment slideFragment) {
        // no per-page setup needed
    }

    /**
     * Blends the pager background, status bar and indicator colours from the current slide to the
     * next as positionOffset moves from 0 to 1.
     */
    public class ColorTransitionScrollListener implements IPageScrolledListener {

        @Override
        public void pageScrolled(int position, float positionOffset) {
            // The last slide has no next slide to blend toward, so this branch returns. A single
            // slide gets its own colours set directly, and the last of several keeps whatever
            // colour was applied last. With no slides, position 0 is at least -1, so it returns
            // without touching the adapter.
            if (position >= adapter.getCount() - 1) {
                if(adapter.getCount() == 1){
                    viewPager.setBackgroundColor(resolveColor(adapter.getItem(position).backgroundColor()));
                    applyButtonsColor(ColorStateList.valueOf(resolveColor(adapter.getItem(position).buttonsColor())));
                }
                return;
            }
            updateColors(position, positionOffset);
        }

        private void updateColors(int position, float positionOffset) {
            int backgroundColor = backgroundColorAt(position, positionOffset);
            if (viewPager != null) {
                viewPager.setBackgroundColor(backgroundColor);
            }

            int buttonsColor = buttonsColorAt(position, positionOffset);
            // setStatusBarColor exists only from API 21, so older devices skip the status bar
            // tint.
            if (Build.VERSION.SDK_INT >= 21) {
                mActivity.getWindow().setStatusBarColor(buttonsColor);
            }
            if (pageIndicator != null) {
                pageIndicator.setPageIndicatorColor(buttonsColor);
            }

            applyButtonsColor(ColorStateList.valueOf(buttonsColor));
        }

        /**
         * With positionOffset 0.25 the result is a quarter of the way from this slide's background
         * to the next slide's; the caller guarantees position + 1 is a valid index.
         */
        private Integer backgroundColorAt(int position, float positionOffset) {
            return (Integer) argbEvaluator.evaluate(
                    positionOffset,
                    resolveColor(adapter.getItem(position).backgroundColor()),
                    resolveColor(adapter.getItem(position + 1).backgroundColor()));
        }

        private Integer buttonsColorAt(int position, float positionOffset) {
            return (Integer) argbEvaluator.evaluate(
                    positionOffset,
                    resolveColor(adapter.getItem(position).buttonsColor()),
                    resolveColor(adapter.getItem(position + 1).buttonsColor())
            );
        }

        /**
         * Turns a slide's colour resource id into a packed ARGB value for the evaluator and the
         * views.
         */
        private int resolveColor(@ColorRes int color) {
            return ContextCompat.getColor(mActivity, color);
        }

        private void applyButtonsColor(ColorStateList stateList) {
            // this screen has no buttons to tint
        }
    }

    /**
     * Static and holding only weak references, so a pending load does not keep the activity or
     * fragment from being collected.
     */
    private static class BannerLoadTask extends AsyncTask<Void, Void, Void>{
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<HomeFragment> fragmentRef;

        BannerLoadTask(FragmentActivity activity, HomeFragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs on the main thread and gives loadBanners a fresh list to append to.
         */
        @Override
        protected void onPreExecute() {
            HomeFragment fragment  = this.fragmentRef.get();
            fragment.banners = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
           return loadBanners(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            addBannerSlides(aVoid);
        }

        /**
         * Reads the JSON array stored under the banners key and keeps the active entries. Any
         * exception, such as a missing key or malformed JSON, is logged and stops the loop, and
         * banners parsed before it stay in the list.
         */
        protected Void loadBanners(Void... voids) {
            try {
                HomeFragment fragment = this.fragmentRef.get();
                AutoFillKeyValDO keyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("banners");
                JSONArray bannerRes = new JSONArray(keyValDO.Value);
                for (int i = 0; i < bannerRes.length(); i++) {
                    JSONObject bannerObj = bannerRes.getJSONObject(i);
                    String status = bannerObj.getString("status");
                    String action = bannerObj.getString("action");
                    String image = bannerObj.getString("image");
                    // Keeps an entry only when status is 1 (case-insensitive compare) and action
                    // and image are non-empty; id and value are read only for kept entries, and a
                    // missing one throws and ends parsing.
                    if (status.equalsIgnoreCase("1") && !Utils.isStringNullOrEmpty(action) && !Utils.isStringNullOrEmpty(image)) {
                        String id = bannerObj.getString("id");
                        String value = bannerObj.getString("value");
                        // The status is stored as the int 1, since only active entries reach this
                        // line.
                        AppBannerDO bnr = new AppBannerDO(id, 1, action, image, value);
                        fragment.banners.add(bnr);
                    }
                }

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread and adds nothing if the activity is gone or finishing, or if the
         * fragment has been collected.
         */
        protected void addBannerSlides(Void aVoid) {
            FragmentActivity activity = this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            HomeFragment fragment  = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Each banner becomes one HomeCustomSlide, added in the same order as the stored JSON
            // array.
            if (fragment.banners != null && fragment.banners.size() > 0) {
                AppBannerDO bnr;

                for (Iterator<AppBannerDO> it = fragment.banners.iterator(); it.hasNext(); ) {
                    bnr = it.next();
                    fragment.addSlide(HomeCustomSlide.newInstance(bnr.getId(), bnr.getStatus(), bnr.getAction(), bnr.getImage(), bnr.getValue()));
                }
            }
        }
    }
}
