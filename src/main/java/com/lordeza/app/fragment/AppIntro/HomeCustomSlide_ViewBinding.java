/*
 * Looks up the three views HomeCustomSlide needs by id and assigns them to its package-private
 * fields, failing if any id is missing or the view has another type. unbind clears those fields
 * again.
 */
package com.lordeza.app.fragment.AppIntro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class HomeCustomSlide_ViewBinding implements Unbinder {
    private HomeCustomSlide target;

    @UiThread
    public HomeCustomSlide_ViewBinding(HomeCustomSlide target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.loadingMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'loadingMsg'", AutoGramTextView.class);
        target.errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'errorMsg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeCustomSlide target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.loadingMsg = null;
        target.errorMsg = null;
    }
}
