/*
 * Shows one employer opening as a server web page inside a WebView. onActivityCreated finds the
 * loading message and the web view, enables JavaScript and file access, and installs a client that
 * shows the message when a page starts and hides it when the page finishes or fails. It then calls
 * refreshFragmentScreen, which builds the page address from the opening id given to newInstance
 * and the stored login token, and loads it. Links followed on the page load in the same web view
 * through myWebClient. The host activity must implement OnOpeningViewFragmentListener, or
 * attaching throws.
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
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordeza.app.NetworkClient;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;

public class EmployerOpeningViewFragment extends BasicFragment {

    /**
     * Bundle key under which newInstance stores the opening id and onCreate reads it back.
     */
    private static final String ARG_OPENING_ID = "openingId";

    private String openingId;
    private WebView webView;
    /**
     * Shown while a page loads. The web client hides it again when the page finishes, on a request
     * error or on an HTTP error, so a failed load does not leave it showing.
     */
    AutoGramTextView loadingMessage;


    private OnOpeningViewFragmentListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param openingId Parameter 1.
     * @return A new instance of fragment EmployerOpeningViewFragment.
     */
    public static EmployerOpeningViewFragment newInstance(String openingId) {
        EmployerOpeningViewFragment fragment = new EmployerOpeningViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPENING_ID, openingId);
        fragment.setArguments(args);
        return fragment;
    }

    public EmployerOpeningViewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read only when arguments exist. Without them openingId stays null, and string
            // concatenation later writes the text null as the opid value.
            openingId = getArguments().getString(ARG_OPENING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_employer_opening_view, container, false);
        mView = rootView;
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOpeningViewFragmentListener) {
            listener = (OnOpeningViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOpeningViewFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingMessage = (AutoGramTextView) mView.findViewById(R.id.loadingMsg);
        loadingMessage.setVisibility(View.GONE);
        webView = (WebView) mView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Anonymous subclass of myWebClient, so tapped links still stay in this web view while
        // these overrides drive the loading message. Each override calls super, so the base
        // behaviour still runs.
        myWebClient  webViewClient =new myWebClient(){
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
                loadingMessage.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                loadingMessage.setVisibility(View.GONE);
                super.onReceivedHttpError(view, request, errorResponse);
            }
        };
        webView.setWebViewClient(webViewClient);
        // Runs only after webView is assigned above. refreshFragmentScreen dereferences webView,
        // so calling it earlier in the lifecycle would throw.
        refreshFragmentScreen();
    }

    /**
     * Loads the opening page into the web view on every call, replacing whatever page it was
     * showing.
     */
    @Override
    public void refreshFragmentScreen() {
        String openingUrl = buildOpeningUrl();
        if (false == Utils.isStringNullOrEmpty(openingUrl)) {
            webView.loadUrl(openingUrl);
        }
    }


    private String buildOpeningUrl() {
        // The variable holds the login token from Utils, not an address. The token is passed
        // through Utils.encodeString before it goes into the query string.
        String employerEmail = Utils.getLoginToken(AutoGramApp.getContext());
        employerEmail = Utils.encodeString(employerEmail);
        // Example: with openingId 42 the result is SERVER_URL followed by
        // /w/update-opening?opid=42&app=yes&token= and then the encoded token.
        return NetworkClient.SERVER_URL + "/w/update-opening?opid=" + openingId + "&app=yes&token=" + employerEmail;
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnOpeningViewFragmentListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Keeps every navigation inside the web view.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the requested link in this same view. Returning true tells the web view that
            // the app has handled the navigation itself.
            view.loadUrl(url);
            return true;
        }
    }
    public interface OnShowWebViewFragmentListener {
        void onLoadUrl();
    }
}
