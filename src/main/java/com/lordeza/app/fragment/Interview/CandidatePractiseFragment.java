/*
 * Shows a screen with four practice buttons, covering timed and non-timed video and audio. Each
 * tap is forwarded to the host activity through CandidatePractiseFragmentListener. onAttach
 * requires the host to implement that listener and onDetach clears it, so every click handler
 * checks it for null. The root view kept by onCreateView is where onActivityCreated finds the
 * buttons, so the view must be inflated first.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CandidatePractiseFragment.CandidatePractiseFragmentListener} interface
 * to handle interaction events.
 * Use the {@link CandidatePractiseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidatePractiseFragment extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreate reads back into firstParam and
     * secondParam.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;
    private CandidatePractiseFragmentListener listener;
    private View view;


    public CandidatePractiseFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the values in the arguments Bundle lets them be read again when the system recreates
     * the fragment through the empty constructor.
     */
    public static CandidatePractiseFragment newInstance(String param1, String param2) {
        CandidatePractiseFragment fragment = new CandidatePractiseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_candidate_practise, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than on the
        // first tap.
        if (context instanceof CandidatePractiseFragmentListener) {
            listener = (CandidatePractiseFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CandidatePractiseFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps arriving after detach do nothing instead of calling a departed
        // activity.
        listener = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One Button variable is reused for all four lookups. Each click handler captures only the
        // listener field, not the button.
        Button button = (Button) view.findViewById(R.id.btnTimedVideo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPracticeTimedVideo();
                }
            }
        });
        button = (Button) view.findViewById(R.id.btnNonTimedVideo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPracticeNonTimedVideo();
                }
            }
        });
        button = (Button) view.findViewById(R.id.btnTimedAudio);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPracticeTimedAudio();
                }
            }
        });
        button = (Button) view.findViewById(R.id.btnNonTimedAudio);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPracticeNonTimedAudio();
                }
            }
        });


    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface CandidatePractiseFragmentListener {
        /**
         * Each method matches one button: the video and audio pairs, each in a timed and a
         * non-timed form.
         */
        void onPracticeTimedVideo();
        void onPracticeNonTimedVideo();
        void onPracticeTimedAudio();
        void onPracticeNonTimedAudio();

    }
}
