/*
 * Shows a screen with two buttons that let the user pick a candidate or employer role, and reports
 * the choice to the hosting activity. The host becomes the listener in onAttach. onCreateView
 * inflates the layout, and onActivityCreated wires the buttons once rootView is set. Each click
 * goes to the matching listener method unless the fragment has already been detached.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.R;

public class UserTypeSelectorFragment extends Fragment {
    // Reference to the inflated layout
    private View rootView;

    // LifeCycle interaction listener
    private UserTypeSelectorFragment.OnUserTypeSelectorFragmentInteractionListener interactionListener;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is assigned in onCreateView, which the fragment lifecycle runs before this
        // method, so these lookups find the inflated buttons.
        Button candidateButton = rootView.findViewById(R.id.btnCandidate);
        candidateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check skips the callback if a click arrives after onDetach has cleared
                // the listener.
                if (interactionListener != null) interactionListener.onSelectCandidateUserType();
            }
        });

        Button employerButton = rootView.findViewById(R.id.btnEmployer);
        employerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) interactionListener.onSelectEmployerUserType();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_user_type_selector, container, false);

        // Make background un-clickable
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the background, so it does not fall
                // through to views behind this fragment.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener interface; any other host fails fast with a
        // RuntimeException at attach time.
        if (context instanceof UserTypeSelectorFragment.OnUserTypeSelectorFragmentInteractionListener) {
            interactionListener = (UserTypeSelectorFragment.OnUserTypeSelectorFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserTypeSelectorFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    //region Activity Interaction

    public interface OnUserTypeSelectorFragmentInteractionListener {
        void onSelectCandidateUserType();
        void onSelectEmployerUserType();
    }

    //endregion
}
