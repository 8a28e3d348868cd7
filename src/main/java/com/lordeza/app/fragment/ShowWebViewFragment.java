/*
 * Displays one URL in a WebView, choosing from the type argument how to load it, and reports each
 * finished page load to the host activity. The URL and type come from the arguments in onCreate.
 * onActivityCreated finds the views and installs a client that toggles the loading text and calls
 * the listener. It then starts the load through refreshFragmentScreen. onDestroyView destroys the
 * web view.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Shows one URL in a web view: a page ("faq"), a remote PDF ("pdf", through the embedded document
 * viewer the portfolio list uses) or a remote image ("image").
 */
public class ShowWebViewFragment extends BasicFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TYPE = "type";

    private String url;
    private String type;
    private WebView webView;
    AutoGramTextView loadingMessage;

    private OnShowWebViewFragmentListener listener;

    public ShowWebViewFragment() {
        // Required empty public constructor
    }

    public static ShowWebViewFragment newInstance(String url, String type) {
        ShowWebViewFragment fragment = new ShowWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both stay null without arguments; a null URL makes refreshFragmentScreen load
            // nothing, and a null type falls through to the plain-page branch.
            url = getArguments().getString(ARG_URL);
            type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_show_web_view, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnShowWebViewFragmentListener) {
            listener = (OnShowWebViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnShowWebViewFragmentListener");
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
        // The text stays hidden until the first page starts, so an empty URL never shows it.
        loadingMessage.setVisibility(View.GONE);
        webView = (WebView) mView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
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
                // The listener is cleared in onDetach, so a page that finishes after the host is
                // gone is not reported. The callback fires for every finished load, including
                // links followed inside the view and the generated image page.
                if (listener != null) {
                    listener.onLoadUrl();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any failed request, including one for a subresource, hides the loading text.
                loadingMessage.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }

            // Links open inside this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // This runs after the client is set, so the first load goes through the handlers above; it
        // relies on the web view found a few lines earlier.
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
        if (Utils.isStringNullOrEmpty(url)) {
            return;
        }
        // equalsIgnoreCase with a null type returns false, so a missing type reaches the last
        // branch; "PDF" and "pdf" both match.
        if ("pdf".equalsIgnoreCase(type)) {
            // A web view cannot draw a PDF itself; the same embedded viewer as PortfolioViewAdapter is used.
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if ("image".equalsIgnoreCase(type)) {
            // htmlEncode escapes quotes and angle brackets so the URL cannot close the src
            // attribute; the image is shrunk to the view width when it is wider.
            String html = "<html> <body > <img src=\"" + TextUtils.htmlEncode(url) + "\" "
                    + "style=\"display: inline; height: auto; max-width: 100%;\"> </body> </html>";
            // With a null base URL, a relative image path has nothing to resolve against, so only
            // an absolute URL shows an image.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    public interface OnShowWebViewFragmentListener {
        void onLoadUrl();
    }
}
