/*
 * Presents the candidate's choice between registering and logging in, and forwards each button
 * press to the host activity through OnLoginFragmentInteractionListener. The buttons are bound to
 * views when the view is created and released when it is destroyed.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordeza.app.R;

public class CandidateLoginFragment extends Fragment {


    /**
     * Holds the view binding from onCreateView until onDestroyView releases it.
     */
    private Unbinder unbinder;
    private OnLoginFragmentInteractionListener listener;

    @BindView(R.id.btnRegister)
    AppCompatButton btnRegister;

    @BindView(R.id.btnLogin)
    AppCompatButton btnLogin;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLoginFragmentInteractionListener) {
            listener = (OnLoginFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_login, container, false);
        // Returning true consumes every touch that reaches the root, so taps on empty areas do not
        // pass through to views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is cleared after use because unbinding a second time throws
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Wired to the register button by the view binding; the press is ignored when no listener is
     * attached.
     */
    @OnClick(R.id.btnRegister)
    public void onRegisterPressed(AppCompatButton appCompatButton) {
        if (listener != null) {
            listener.onSelectCandidateRegister();
        }
    }

    @OnClick(R.id.btnLogin)
    public void onLoginPressed(AppCompatButton appCompatButton) {
        if (listener != null) {
            listener.onSelectCandidateLogin();
        }
    }

    public interface OnLoginFragmentInteractionListener {
        void onSelectCandidateRegister();
        void onSelectCandidateLogin();
    }
}
