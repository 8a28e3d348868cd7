/*
 * Loads an opening's company page into a WebView and passes the Proceed action to the host
 * activity. The opening JSON arrives in the arguments and is read in onCreate. Each refresh parses
 * it into company and opening ids and turns them into a server URL, and onResume starts that
 * refresh. The WebViewClient installed in onActivityCreated switches between the loading text, the
 * page and the error image as loads start, finish or fail. onPause blanks the page and
 * onDestroyView destroys the view, so each return to the foreground reloads the page from the
 * server.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lordeza.app.NetworkClient;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the company page of an opening in a web view, with a Proceed button that leads the host
 * to the opening details. The host activity must implement OnCompanyViewFragmentListener.
 */
public class CompanyViewFragment extends BasicFragment {

    private static final String FLAG_AUTOGRAM_OPENING = "autogramOpening";
    private static final String ARG_PARAM2 = "param2";

    private String openingData;
    private String extraParam;

    /**
     * These start empty so buildCompanyUrl never appends null before a successful parse;
     * parseOpeningJson overwrites them on each refresh.
     */
    private String companyId = "";
    private String companyName = "";
    private String openingId = "";

    private OnCompanyViewFragmentListener listener;

    // Views, bound by CompanyViewFragment_ViewBinding
    AutoGramTextView loadingMsg;
    ImageView errorMsg;
    WebView webView;
    Button btnProceed;

    public CompanyViewFragment() {
        // Required empty public constructor
    }

    /**
     * openingData is the opening as a JSON string (the "autogramOpening" extra).
     */
    public static CompanyViewFragment newInstance(String openingData, String param2) {
        CompanyViewFragment fragment = new CompanyViewFragment();
        Bundle args = new Bundle();
        args.putString(FLAG_AUTOGRAM_OPENING, openingData);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the interface here means a host that lacks it fails at attach time rather than
        // when Proceed is tapped.
        if (context instanceof OnCompanyViewFragmentListener) {
            listener = (OnCompanyViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCompanyViewFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance; openingData then stays null and parseOpeningJson returns at once, leaving
        // the empty ids in the URL.
        if (getArguments() != null) {
            openingData = getArguments().getString(FLAG_AUTOGRAM_OPENING);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_company_view, container, false);
        // Binds the view fields to this layout; the binder is kept in the inherited mUnbinder
        // field.
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client is installed here, before onResume triggers the first load, so the loading
        // and error handlers see that load.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getValidActivity();
        if (activity != null) {
            // The cast requires the host to be an AppCompatActivity; a null from getValidActivity
            // skips the bar setup.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Loads the page on every resume, which is what brings it back after onPause blanked it.
        refreshFragmentScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blanks the page while covered; onResume loads it again.
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying the view and clearing the field makes refreshFragmentScreen return early if
        // it runs after the view is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void setupViews() {
        dismissView(loadingMsg);
        dismissView(errorMsg);
        showView(webView);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showView(loadingMsg);
                dismissView(errorMsg);
                // Showing the page again at each start undoes the hidden state left by a
                // main-frame error, so a later load, such as the one on resume, can recover.
                showView(view);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissView(loadingMsg);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures swap in the error image; a failed image or script
                // inside an otherwise loaded page leaves the page visible.
                if (request.isForMainFrame()) {
                    dismissView(loadingMsg);
                    dismissView(webView);
                    showView(errorMsg);
                }
                super.onReceivedError(view, request, error);
            }

            // Links stay inside this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void onPressProceed(View view) {
        if (listener != null) {
            listener.onProceedClicked();
        }
    }

    @Override
    public void refreshFragmentScreen() {
        if (webView == null) {
            return;
        }
        parseOpeningJson();
        // The title is left as it was when the JSON gives no company name.
        if (!Utils.isStringNullOrEmpty(companyName)) {
            setActionBarTitle(companyName);
        }
        showView(webView);
        webView.loadUrl(buildCompanyUrl());
    }

    /**
     * Example: company "7" of opening "123" gives ".../w/company-details?companyid=7&opid=123".
     */
    private String buildCompanyUrl() {
        return NetworkClient.SERVER_URL + "/w/company-details?companyid=" + Utils.encodeString(companyId)
                + "&opid=" + Utils.encodeString(openingId);
    }

    private void parseOpeningJson() {
        if (Utils.isStringNullOrEmpty(openingData)) {
            return;
        }
        try {
            JSONObject currentObject = new JSONObject(openingData);
            // Example: {"companyid":"7","id":"123"} has no "openingid", so openingId falls back to
            // "123" and the URL ends in companyid=7&opid=123.
            companyId = currentObject.optString("companyid", "");
            companyName = currentObject.optString("companyname", "");
            openingId = currentObject.optString("openingid", "");
            if (Utils.isStringNullOrEmpty(openingId)) {
                openingId = currentObject.optString("id", "");
            }
        } catch (JSONException e) {
            // Only the constructor can throw here, so on malformed JSON all three fields keep
            // their previous values and the page is loaded with them.
            e.printStackTrace();
        }
    }

    public interface OnCompanyViewFragmentListener {
        void onProceedClicked();
    }
}
