/*
 * Shows one static intro image as a slide. newInstance stores a drawable resource id in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout and puts that drawable
 * on the ImageView. A resource id of 0 means no image, and the ImageView then keeps the visibility
 * the layout gives it. canMoveFurther always returns true, so this slide never blocks moving
 * forward.
 */
package com.lordeza.app.fragment.AppIntro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.materialintroscreen.SlideFragment;
import com.lordeza.app.R;

public class IntroCustomSlide extends SlideFragment {

    /**
     * 0 means "no image", and it is also what getInt returns when the arguments lack the key.
     */
    private int slideImageResourceId = 0;

    private ImageView slideImageView;
    private Unbinder unbinder;

    public static IntroCustomSlide newInstance(int slideResourceId) {

        IntroCustomSlide customSlide = new IntroCustomSlide();

        Bundle args = new Bundle();
        args.putInt("slideImageResourceId", slideResourceId);
        customSlide.setArguments(args);

        return customSlide;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // Read in onCreate, which runs before onCreateView, so the id is ready when
            // initializeView uses it.
            slideImageResourceId = getArguments().getInt("slideImageResourceId");
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_intro_custom_slide, container, false);

        unbinder = ButterKnife.bind(this, view);
        // slideImageView has no @BindView, so it is looked up directly; the ButterKnife unbinder
        // does not clear it in onDestroyView.
        slideImageView = (ImageView) view.findViewById(R.id.image_slide);

        initializeView();

        return view;
    }

    @Override
    public void initializeView() {

        showSlideImage();
    }

    private void showSlideImage()
    {
        if (slideImageResourceId != 0) {

            // getDrawable is given getActivity(), so this must run while the fragment is attached,
            // as it is during onCreateView.
            slideImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), slideImageResourceId));
            slideImageView.setVisibility(View.VISIBLE);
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

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override public boolean canMoveFurther() {
        return true;
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.error_message);
    }

    @Override public int backgroundColor() {
        return R.color.intro_slide_back_ground;
    }

    @Override public int buttonsColor() {
        return R.color.intro_slide_button_back_ground;
    }
}
