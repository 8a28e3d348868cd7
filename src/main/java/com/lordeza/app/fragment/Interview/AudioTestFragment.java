/*
 * Fragment that shows the audio test layout and requires its host activity to receive the test's
 * success, failure and cancel callbacks. newInstance packs two strings into the arguments bundle,
 * and onCreate reads them back into fields. onAttach takes the listener from the attaching
 * context, and onDetach drops it.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioTestFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class AudioTestFragment extends Fragment {

    /**
     * Only valid between onAttach and onDetach; null at any other time.
     */
    private OnAudioTestFragmentListener listener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    public interface OnAudioTestFragmentListener {
        public void onSuccessAudioTest();
        public void onFailedAudioTest();
        public void onCancelAudioTest();
    }

    public AudioTestFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than constructor fields because the framework
     * restores arguments when it recreates the fragment with the empty constructor.
     */
    public static AudioTestFragment newInstance(String param1, String param2) {
        AudioTestFragment fragment = new AudioTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly, and then
        // both fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audio_test, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails at attach time with a RuntimeException, not later
        // when a callback would be needed.
        if (context instanceof OnAudioTestFragmentListener) {
            listener = (OnAudioTestFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAudioTestFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
