/*
 * Shows one home banner as an intro slide. The banner fields travel in the arguments Bundle built
 * by newInstance and are copied into fields when the view is created. The image URL is wrapped in
 * a minimal HTML page and loaded into a WebView, and a WebViewClient subclass shows a loading
 * label while a page loads and swaps the WebView for an error image when the main frame fails.
 * Releasing a touch on the WebView reports every banner field to the hosting Activity, which must
 * implement OnHomeCustomSlideInteractionListener or onAttach throws. Visibility changes go through
 * helpers that skip views already in the target state and act only while the owning Activity is
 * alive.
 */
package com.lordeza.app.fragment.AppIntro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.materialintroscreen.SlideFragment;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;

public class HomeCustomSlide extends SlideFragment {

    /**
     * Defaults used until initializeView reads the arguments; a missing String key makes getString
     * return null, which then replaces these defaults, and a missing bannerStatus reads as 0.
     */
    private String bannerAction = "";
    private int bannerStatus = 0;
    private String bannerImageUrl = "";
    private String bannerId = "0";
    private String bannerValue = "-";

    /**
     * Set in onAttach and cleared in onDetach; handleTouch checks it for null, so a touch released
     * while detached reports nothing.
     */
    private OnHomeCustomSlideInteractionListener interactionListener;
    private Unbinder unbinder;

    /**
     * These three views are assigned by HomeCustomSlide_ViewBinding and set back to null by unbind
     * in onDestroyView.
     */
    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.loadingMsg)
    AutoGramTextView loadingMsg;

    @BindView(R.id.errorMsg)
    ImageView errorMsg;

    /**
     * The banner fields are kept in the arguments Bundle so they survive the framework recreating
     * the fragment; the keys must match those read in initializeView, including the capitalised
     * "bannerImageURL".
     */
    public static HomeCustomSlide newInstance(String bannerId, int bannerStatus, String bannerAction, String bannerImageURL,String bannerValue) {

        HomeCustomSlide customSlide = new HomeCustomSlide();

        Bundle args = new Bundle();
        args.putString("bannerId", bannerId);
        args.putInt("bannerStatus", bannerStatus);
        args.putString("bannerAction", bannerAction);
        args.putString("bannerImageURL", bannerImageURL);
        args.putString("bannerValue",bannerValue);
        customSlide.setArguments(args);

        return customSlide;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_custom_slide, container, false);

        // Binding has to come before initializeView, which dereferences webView, loadingMsg and
        // errorMsg right away.
        unbinder = ButterKnife.bind(this, view);

        initializeView();

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initializeView() {

        Bundle args = getArguments();

        if (args != null) {

            bannerId = args.getString("bannerId");
            bannerStatus = args.getInt("bannerStatus");
            bannerAction = args.getString("bannerAction");
            bannerImageUrl = args.getString("bannerImageURL");
            bannerValue = args.getString("bannerValue");
        }

        // Both overlays start hidden, but dismissView acts only while an Activity is attached and
        // not finishing, so otherwise they keep the layout's visibility.
        dismissView(loadingMsg);
        dismissView(errorMsg);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        showView(webView);

        // The anonymous subclass adds the overlay handling on top of myWebClient, and each
        // override still calls super so myWebClient's behaviour is kept.
        webView.setWebViewClient(new myWebClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                showView(loadingMsg);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                dismissView(loadingMsg);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Only a failure of the main document replaces the page with the error image; a
                // failing sub-resource leaves the WebView showing. This overload is only called on
                // API 23 and later.
                if (request.isForMainFrame()) {
                    dismissView(loadingMsg);
                    dismissView(webView);
                    showView(errorMsg);
                }

                super.onReceivedError(view, request, error);
            }
        });

        // handleTouch decides whether the WebView also gets each touch event.
        webView.setOnTouchListener((v,e) -> handleTouch(v,e));

        loadBannerHtml();
    }

    /**
     * ACTION_MOVE returns false so the WebView still receives drags. ACTION_UP reports the banner
     * and returns true, so the WebView does not get the release. ACTION_DOWN and every other
     * action return false. Any release counts as a click, including the end of a drag.
     */
    private boolean handleTouch(View v, MotionEvent e){

        if (e.getAction() == MotionEvent.ACTION_MOVE) {

            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            
            if (interactionListener != null) {

                interactionListener.onSlideClicked(bannerId, bannerStatus, bannerAction, bannerImageUrl, bannerValue);
            }

            return true;
        }

        return false;
    }

    /**
     * shouldOverrideUrlLoading loads every navigated URL into the same WebView and returns true,
     * so navigation stays inside the slide and is not handed to another app.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Nulling the Unbinder after the call keeps a second onDestroyView from calling unbind
        // again, which the binding would reject with an exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the Context is checked, so the host Activity itself must implement the listener.
        if (context instanceof OnHomeCustomSlideInteractionListener) {

            interactionListener = (OnHomeCustomSlideInteractionListener) context;
        } else {

            throw new RuntimeException(context.toString() + " must implement OnHomeCustomSlideInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (interactionListener != null) {

            interactionListener = null;
        }
    }

    /**
     * Always true, so this slide never stops the intro from moving forward.
     */
    @Override public boolean canMoveFurther() {
        return true;
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.error_message);
    }

    private void loadBannerHtml() {

        // With a null or empty URL nothing is loaded, so the WebView stays blank and neither the
        // loading label nor the error image appears.
        if (!Utils.isStringNullOrEmpty(bannerImageUrl)) {

            // The URL is escaped so it cannot break out of the src attribute
            String html = "<html> <body > <img src=\"" + TextUtils.htmlEncode(bannerImageUrl) + "\" " + "style=\"display: inline; height: auto; max-width: 100%;\"> </body> </html>";

            // With a null base URL a relative src has nothing to resolve against, so
            // bannerImageUrl has to be absolute for the image to load.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Skips null views and views already VISIBLE, then shows the view only while an Activity is
     * attached and not finishing.
     */
    protected void showView(View v) {

        if ((v != null) && (v.getVisibility() != View.VISIBLE)) {

            Activity activity = getActivity();

            if (activity != null) {

                // Activity.isDestroyed exists only from JELLY_BEAN_MR1 (API 17), so older versions
                // check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    if (!activity.isFinishing() && !activity.isDestroyed()) {

                        doShowView(v);
                    }
                }
                else {

                    if (!activity.isFinishing()) {

                        doShowView(v);
                    }
                }
            }
        }
    }

    /**
     * Any exception from setVisibility is caught and ignored, so a failed show leaves the view as
     * it was.
     */
    protected void doShowView (View view) {

        try {

            view.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Mirrors showView: it acts only on a view that is currently VISIBLE and uses the same
     * Activity checks before hiding.
     */
    protected void dismissView(View v) {

        if ((v != null) && (v.getVisibility() == View.VISIBLE)) {

            Activity activity = getActivity();

            if (activity != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    if (!activity.isFinishing() && !activity.isDestroyed()) {

                        hideView(v);
                    }
                }
                else {

                    if (!activity.isFinishing()) {

                        hideView(v);
                    }
                }
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
     */
    private void hideView (View view) {

        try {

            view.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * Both colour methods return resource ids, not resolved colour values.
     */
    @Override
    public int backgroundColor() {

        return R.color.intro_slide_back_ground;
    }

    @Override
    public int buttonsColor() {

        return R.color.intro_slide_button_back_ground;
    }

    /**
     * Receives every banner field on a tap; the host decides what bannerAction and bannerValue
     * mean.
     */
    public interface OnHomeCustomSlideInteractionListener {

        void onSlideClicked(String bannerId, int bannerStatus, String bannerAction, String bannerImageURL,String bannerValue);
    }
}
