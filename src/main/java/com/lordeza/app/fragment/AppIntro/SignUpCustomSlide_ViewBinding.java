/*
 * Binds SignUpCustomSlide's two images and two buttons by id and connects each button's click to
 * the matching handler on the fragment. unbind reverses both steps. The button views are also kept
 * in their own fields so unbind can remove the click listeners after the fragment's fields have
 * been nulled.
 */
package com.lordeza.app.fragment.AppIntro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.widget.CustomImageView;

public class SignUpCustomSlide_ViewBinding implements Unbinder {
    private SignUpCustomSlide target;

    private View btnLoginView;
    private View btnRegisterView;

    @UiThread
    public SignUpCustomSlide_ViewBinding(final SignUpCustomSlide target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_slide, "field 'imageView'", CustomImageView.class);
        target.image_app_logo = Utils.findRequiredViewAsType(source, R.id.image_app_logo, "field 'image_app_logo'", CustomImageView.class);
        // findRequiredView followed by castView keeps the plain View, which is also needed as the
        // click target; the description names both the field and the method so a missing id can be
        // reported.
        view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'registerCandidate'");
        target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", AppCompatButton.class);
        btnRegisterView = view;
        // The click is forwarded through ButterKnife's DebouncingOnClickListener to doClick, which
        // suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.registerCandidate(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'loginCandidate'");
        target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", AppCompatButton.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.loginCandidate(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignUpCustomSlide target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.image_app_logo = null;
        target.btnRegister = null;
        target.btnLogin = null;

        // Removing the listeners drops the anonymous classes that hold target, so the button views
        // no longer reference the fragment once it is unbound.
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
    }
}
