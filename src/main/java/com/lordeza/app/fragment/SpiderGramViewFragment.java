/*
 * Loads one graph URL from the arguments into a JavaScript-enabled WebView. A loading text shows
 * while pages load, and a fallback text shows when there is nothing to load. onCreate reads the
 * URL, and onActivityCreated finds the views, installs the client and calls refreshFragmentScreen.
 * That method decides whether the web view or the no-data text is visible. onDestroyView destroys
 * the web view.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;

/**
 * Shows a candidate graph page (spidergram, language or skill) built by NetworkUtil. An empty URL
 * (no token or user) shows the no-data text instead.
 */
public class SpiderGramViewFragment extends BasicFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_PARAM2 = "param2";

    private String graphUrl;
    private String extraParam;
    private WebView webView;
    AutoGramTextView loadingMessage;
    AutoGramTextView noDataMessage;

    private OnFragmentInteractionListener listener;

    public SpiderGramViewFragment() {
        // Required empty public constructor
    }

    public static SpiderGramViewFragment newInstance(String url, String param2) {
        SpiderGramViewFragment fragment = new SpiderGramViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // graphUrl stays null when the fragment has no arguments, and refreshFragmentScreen
            // treats that like an empty URL.
            graphUrl = getArguments().getString(ARG_URL);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_spider_gram_view, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without this interface throws, so every host of this fragment must
        // implement it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingMessage = (AutoGramTextView) mView.findViewById(R.id.loadingMsg);
        // The loading text is hidden until a page starts, so the no-data case never shows it.
        loadingMessage.setVisibility(View.GONE);
        noDataMessage = (AutoGramTextView) mView.findViewById(R.id.txtNoGraph);
        webView = (WebView) mView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingMessage.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingMessage.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any failed request, for the main page or not, hides the loading text. The web
                // view stays visible, so a failed load does not bring up the no-data text.
                loadingMessage.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }
        });
        // This runs after the client is installed, so the first load toggles the loading text.
        refreshFragmentScreen();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void refreshFragmentScreen() {
        // Exactly one of the two views is visible after each call; setting the web view visible on
        // the other path restores it if an earlier call hid it.
        if (Utils.isStringNullOrEmpty(graphUrl)) {
            webView.setVisibility(View.GONE);
            noDataMessage.setVisibility(View.VISIBLE);
        } else {
            noDataMessage.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(graphUrl);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
