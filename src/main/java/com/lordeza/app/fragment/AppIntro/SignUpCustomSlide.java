/*
 * Final intro slide that offers register and login buttons over a background image. canMoveFurther
 * always returns false, so the user leaves this slide through a button. Each button handler
 * records the choice in selectedAuthType and calls the hosting Activity through
 * OnSignUpCustomSlideListener. Clicks reach the handlers through SignUpCustomSlide_ViewBinding,
 * created by ButterKnife.bind in onCreateView, and the host must implement the listener or
 * onAttach throws.
 */
package com.lordeza.app.fragment.AppIntro;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.materialintroscreen.SlideFragment;
import com.lordeza.app.R;
import com.lordeza.app.widget.CustomImageView;

public class SignUpCustomSlide extends SlideFragment {

    /**
     * 0 means no background, which is also what getInt returns when the key is missing.
     */
    private int slideBgImageId = 0;

    private Unbinder unbinder;
    /**
     * Set in onAttach; both button handlers do nothing while it is null.
     */
    private OnSignUpCustomSlideListener listener;
    // -1 until a choice is made, 0 for register, 1 for login
    private int selectedAuthType = -1;

    @BindView(R.id.image_slide)
    CustomImageView imageView;

    @BindView(R.id.image_app_logo)
    CustomImageView image_app_logo;

    @BindView(R.id.btnRegister)
    AppCompatButton btnRegister;

    @BindView(R.id.btnLogin)
    AppCompatButton btnLogin;

    /**
     * The key "slidebgimageId" must match the one read in initializeView exactly, lowercase
     * letters included.
     */
    public static SignUpCustomSlide newInstance(int slideBgImageId) {

        SignUpCustomSlide signUpCustomSlide = new SignUpCustomSlide();

        Bundle args = new Bundle();
        args.putInt("slidebgimageId", slideBgImageId);
        signUpCustomSlide.setArguments(args);

        return signUpCustomSlide;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signup_custom_slide, container, false);

        // Binding has to come before initializeView, because showBackgroundImages dereferences
        // imageView and image_app_logo.
        unbinder = ButterKnife.bind(this, view);

        initializeView();

        return view;
    }

    @Override
    public void initializeView() {

        Bundle args = getArguments();

        if (args != null) {

            // Read during view creation rather than in onCreate, so the id is loaded again each
            // time the view is rebuilt.
            slideBgImageId = args.getInt("slidebgimageId");
        }

        showBackgroundImages();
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the Context is checked, so the host Activity must implement
        // OnSignUpCustomSlideListener.
        if (context instanceof OnSignUpCustomSlideListener) {

            listener = (OnSignUpCustomSlideListener) context;
        } else {

            throw new RuntimeException(context.toString() + " must implement OnSignUpCustomSlideListener");
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Always false, so the intro cannot move past this slide by itself.
     */
    @Override public boolean canMoveFurther() {
        return false;
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.message_register_or_login);
    }

    @OnClick(R.id.btnRegister)
    public void registerCandidate(View view) {

        // The choice is recorded only when a listener is attached, so a click with no listener
        // leaves selectedAuthType at its previous value, -1 if nothing was chosen.
        if (listener != null) {

            selectedAuthType = 0;
            listener.onSelectCandidateRegister();
        }
    }

    @OnClick(R.id.btnLogin)
    public void loginCandidate(View view) {

        // Same pattern as registerCandidate, but records 1 for login.
        if (listener != null) {

            selectedAuthType = 1;
            listener.onSelectCandidateLogin();
        }
    }

    private void showBackgroundImages()
    {
        // The logo is shown only when a background id is set; with 0 both images keep the
        // visibility the layout gives them.
        if (slideBgImageId != 0) {

            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), slideBgImageId));
            imageView.setVisibility(View.VISIBLE);

            image_app_logo.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app_into_logo));
            image_app_logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns -1, 0 or 1 as set by the button handlers; the value is kept only in this instance
     * and is not saved in the arguments.
     */
    public int getSelectedAuthType() {

        return selectedAuthType;
    }

    @Override
    public int backgroundColor() {
        return R.color.intro_slide_back_ground;
    }

    @Override
    public int buttonsColor() {
        return R.color.intro_slide_button_back_ground;
    }

    public interface OnSignUpCustomSlideListener {

        void onSelectCandidateRegister();

        void onSelectCandidateLogin();
    }
}
