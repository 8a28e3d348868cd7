/*
 * Shows a candidate's profile-completion screen: a percentage badge plus one line of text per
 * profile section, each line saying whether that section is complete. After the view is created,
 * `onActivityCreated` looks up every view and wires each section line to a matching method of the
 * host activity's listener. `onResume` calls `refreshFragmentScreen`, which delegates to
 * `doRefreshFragmentScreen`. That method loads the candidate, then sets the badge text and color
 * and each section's wording and color (black when done, red when not) from static `CandidateDO`
 * completion checks. `mView` and `mCandidate` are inherited from `BasicFragment` and are shared by
 * all of these steps.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AGCircularTextView;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateDO;

import java.util.Locale;

public class CandiProfileCompletionFragment extends BasicFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These hold the two strings passed to `newInstance`; they are null when the fragment was
     * created without arguments.
     */
    private String firstArgument;
    private String secondArgument;

    /**
     * The badge starts white and invisible and becomes visible only after a candidate has been
     * loaded and a percentage computed.
     */
    private AGCircularTextView completionBadge;
    private AutoGramTextView basicInfoText;
    private AutoGramTextView resumeHeadlineText;
    private AutoGramTextView workDetailsText;
    private AutoGramTextView personalInfoText;
    private AutoGramTextView educationText;
    private AutoGramTextView workExperienceText;
    private AutoGramTextView workCompletionText;
    private AutoGramTextView languageText;
    private AutoGramTextView skillText;
    private AutoGramTextView portfolioText;
    private AutoGramTextView videoProfileText;
    private AutoGramTextView audioProfileText;

    /**
     * This is set from the host context in `onAttach` and cleared in `onDetach`, so every click
     * handler checks it for null before forwarding.
     */
    private OnCandiProfileCompletionFragmentInteractionListener interactionListener;

    public CandiProfileCompletionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandiProfileCompletionFragment.
     */
    public static CandiProfileCompletionFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields so that they survive the
        // fragment being recreated by the system; `onCreate` reads them back.
        CandiProfileCompletionFragment fragment = new CandiProfileCompletionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, so both
        // fields then stay null.
        if (getArguments() != null) {
            firstArgument = getArguments().getString(ARG_PARAM1);
            secondArgument = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candi_profile_completion, container, false);

        // Disable touch events to background view (disable interactions for background views)
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // Consume the event (eat the touch and don't pass to other views)
            }
        });

        // The fragment returns the same view that it stored in `mView`; `onActivityCreated`
        // searches that view for the widgets, so it must have been inflated first.
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The screen is redrawn on every resume, so changes made in an edit screen opened from
        // here appear when the user comes back.
        super.onResume();

        // Refresh screen
        refreshFragmentScreen();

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

        // The lookups are done here rather than in `onCreateView`; because `onActivityCreated`
        // runs before `onResume`, the fields are already set when the first refresh reads them.
        completionBadge = (AGCircularTextView) mView.findViewById(R.id.txtProfileComplete);
        completionBadge.setStrokeWidth(1);
        completionBadge.setStrokeColor("#ffffff");
        completionBadge.setSolidColor("#ffffff");
        completionBadge.setVisibility(View.INVISIBLE);

        completionBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge click returns early or does nothing, so tapping the badge has no
                // effect.
                if (mCandidate == null) return;

                // Nothing
            }
        });

        basicInfoText = (AutoGramTextView) mView.findViewById(R.id.txtBasicinfoCompletion);

        basicInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every section handler ignores taps until a candidate has been loaded, and then
                // forwards to the host only while it is attached.
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateBasicInfoEdit();
                }
            }
        });

        resumeHeadlineText = (AutoGramTextView) mView.findViewById(R.id.txtResumeHeadlineinfoCompletion);

        resumeHeadlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateResumeHeadlineEdit();
                }
            }
        });

        workDetailsText = (AutoGramTextView) mView.findViewById(R.id.txtWorlkDtlsCompletion);

        workDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateWorkDetailsEdit();
                }
            }
        });

        personalInfoText = (AutoGramTextView) mView.findViewById(R.id.txtPersonalinfoCompletion);

        personalInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidatePersonalInfoEdit();
                }
            }
        });

        educationText = (AutoGramTextView) mView.findViewById(R.id.txtEducationCompletion);

        educationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateEducationInfoEdit();
                }
            }
        });

        workExperienceText = (AutoGramTextView) mView.findViewById(R.id.txtWork);
        // The label chooses between work and internship wording once, at creation, while
        // `doRefreshFragmentScreen` makes the same choice for the completion line on every
        // refresh. If the returned value is fractional, the cast drops the fraction, so 0.8 years
        // becomes 0 and shows the internship text.
        int numWorkExp = (int) Utils.getUserWorkExpYears(AutoGramApp.getContext());

        if(numWorkExp > 0)
            workExperienceText.setText(R.string.work_exp);
        else
            workExperienceText.setText(R.string.internship_exp);


        workCompletionText = (AutoGramTextView) mView.findViewById(R.id.txtWorkCompletion);

        workCompletionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateWorkInfoEdit();
                }
            }
        });

        languageText = (AutoGramTextView) mView.findViewById(R.id.txtLanguageCompletion);

        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateLanguageInfoEdit();
                }
            }
        });

        skillText = (AutoGramTextView) mView.findViewById(R.id.txtSkillCompletion);

        skillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateSkillInfoEdit();
                }
            }
        });

        portfolioText = (AutoGramTextView) mView.findViewById(R.id.txtPortfolioCompletion);

        portfolioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidatePortfolioInfoEdit();
                }
            }
        });

        videoProfileText = (AutoGramTextView) mView.findViewById(R.id.txtVideoProfileCompletion);

        videoProfileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                    interactionListener.onSelectCandidateVideoInfoEdit();
                }
            }
        });

        audioProfileText = (AutoGramTextView) mView.findViewById(R.id.txtAudioProfileCompletion);

        audioProfileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCandidate == null) return;

                if (interactionListener != null) {
                interactionListener.onSelectCandidateAudioInfoEdit();
                }
            }
        });
    }

    /**
     * The method has no effect beyond a local assignment; no listener method is called.
     */
    public void onButtonPressed(Uri uri) {
        if (interactionListener != null) {
            OnCandiProfileCompletionFragmentInteractionListener i = interactionListener;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; any other host makes attaching
        // throw, so the problem shows at once and not on a later tap.
        if (context instanceof OnCandiProfileCompletionFragmentInteractionListener) {
            interactionListener = (OnCandiProfileCompletionFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandiProfileCompletionFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops section taps from reaching an activity that is no longer
        // attached.
        interactionListener = null;
    }

    public void doRefreshFragmentScreen() {
        // The badge is reset to white and hidden before loading, so it stays hidden when no
        // candidate is found and the method returns early.
        completionBadge.setSolidColor("#ffffff");
        completionBadge.setVisibility(View.INVISIBLE);

        // The null test that follows means the rest of the refresh runs only when this call leaves
        // a candidate in `mCandidate`.
        fetchCandidate();

        if (mCandidate == null) return;

        // Only the registration state of the loaded candidate feeds the percentage. The
        // per-section lines below use static `CandidateDO` checks and not `mCandidate` itself.
        int profilePercentage = CandidateDO.getProfilePerCompletion(mCandidate.getRegistrationState());

        // `Locale.ENGLISH` keeps ASCII digits whatever the device locale is, and `%%` prints a
        // literal percent sign, so 75 becomes "75%".
        String profileCompletionPercentage = String.format(Locale.ENGLISH, "%d%%", profilePercentage);
        completionBadge.setText(profileCompletionPercentage);

        // The percentage falls into three bands: below 60, 60 to 89, and 90 or more. Each band
        // gives the badge a different solid color and makes it visible; for example, 75 falls in
        // the middle band. Every int falls in one of the bands, so the badge is always shown once
        // a candidate exists.
        if (profilePercentage < 60) {
            completionBadge.setSolidColor("#EB7B31");
            completionBadge.setVisibility(View.VISIBLE);
        } else if ((profilePercentage >= 60) && (profilePercentage < 90)) {
            completionBadge.setSolidColor("#3F51B5");
            completionBadge.setVisibility(View.VISIBLE);
        } else if (profilePercentage >= 90) {
            completionBadge.setSolidColor("#4CAF50");
            completionBadge.setVisibility(View.VISIBLE);
        }

        // Basic Info
        if (CandidateDO.isDoneBasicRegistration()) {
            basicInfoText.setText(R.string.title_candidate_basic_info_complete);
            basicInfoText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            basicInfoText.setText(R.string.title_candidate_basic_info_incomplete);
            basicInfoText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Resume Headline
        if (CandidateDO.isDoneResumeHeadline()) {
            resumeHeadlineText.setText(R.string.title_candidate_resume_headline_complete);
            resumeHeadlineText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            resumeHeadlineText.setText(R.string.title_candidate_resume_headline_incomplete);
            resumeHeadlineText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Work Details
        if (CandidateDO.isDoneWorkDetails())
        {
            workDetailsText.setText(R.string.title_candidate_work_info_complete);
            workDetailsText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            workDetailsText.setText(R.string.title_candidate_work_info_incomplete);
            workDetailsText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Personal Info
        if (CandidateDO.isDonePersonalInfo()) {
            personalInfoText.setText(R.string.title_candidate_persosal_info_complete);
            personalInfoText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else
        {
            personalInfoText.setText(R.string.title_candidate_persosal_info_incomplete);
            personalInfoText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Education Info
        if((!CandidateDO.isDonePrimaryEducationDetails()) && (!CandidateDO.isDoneHighSchoolEducationDetails()) && (!CandidateDO.isDoneGraduateEducationDetails())){
            // This chain maps the three flags (primary, high school, graduate) to a message. The
            // message names what is still missing. For example, primary done, high school missing
            // and graduate done gives the high-school-incomplete text. Both "none done" and "only
            // high school done" show the general incomplete text. The final else is reached only
            // when all three are done, and only that case is colored black.
            educationText.setText(R.string.edu_info_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((!CandidateDO.isDonePrimaryEducationDetails()) && (!CandidateDO.isDoneHighSchoolEducationDetails()) && (CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_primary_high_school_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((!CandidateDO.isDonePrimaryEducationDetails()) && (CandidateDO.isDoneHighSchoolEducationDetails()) && (CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_primary_school_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((CandidateDO.isDonePrimaryEducationDetails()) && (!CandidateDO.isDoneHighSchoolEducationDetails()) && (!CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_high_school_under_grad_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((CandidateDO.isDonePrimaryEducationDetails()) && (!CandidateDO.isDoneHighSchoolEducationDetails()) && (CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_high_school_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((CandidateDO.isDonePrimaryEducationDetails()) && (CandidateDO.isDoneHighSchoolEducationDetails()) && (!CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_undergraduate_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else if((!CandidateDO.isDonePrimaryEducationDetails()) && (CandidateDO.isDoneHighSchoolEducationDetails()) && (!CandidateDO.isDoneGraduateEducationDetails()))
        {
            educationText.setText(R.string.edu_info_incomplete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
        else
        {
            educationText.setText(R.string.edu_info_complete);
            educationText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        }

        // Work/Internship Experience Info
        int numWorkExp = (int) Utils.getUserWorkExpYears(AutoGramApp.getContext());
        // The experience value is read again here, not reused from `onActivityCreated`, so a
        // change made since the view was created decides between the work and internship wording.
        if (CandidateDO.isDoneWorkExpDetails())
        {
            // Done and not-done each have their own work and internship strings, so four texts are
            // possible; the color depends only on whether the details are done.
            if(numWorkExp>0)
                workCompletionText.setText(R.string.title_work_dts_complete);
            else
                workCompletionText.setText(R.string.title_internships_dts_complete);
            workCompletionText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            if(numWorkExp>0)
                workCompletionText.setText(R.string.title_work_dts_incomplete);
            else
                workCompletionText.setText(R.string.title_internships_incomplete);
            workCompletionText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Language Info
        if (CandidateDO.isDoneLanguageInfo())
        {
            languageText.setText(R.string.language_dts_complete);
            languageText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            languageText.setText(R.string.language_dts_incomplete);
            languageText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Skill Info
        if (CandidateDO.isDoneSkillInfo())
        {
            skillText.setText(R.string.skill_dts_complete);
            skillText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            skillText.setText(R.string.skill_dts_incomplete);
            skillText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Portfolio Info
        if (CandidateDO.isDonePortfolioInfo()) {
            portfolioText.setText(R.string.title_candidate_update_portfolio);
            portfolioText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            portfolioText.setText(R.string.portfolio_incomplete);
            portfolioText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Video Profile Info
        if (CandidateDO.isDoneVideoProfile()) {
            // Check the stored video profile length; short videos ask for a longer recording
            boolean videoProfileSet = false;
            // For a recorded video, the stored length decides whether the user is asked to record
            // a longer one.
            String userVideoProfileLength = Utils.getProfileVideoLength(AutoGramApp.getContext());
            // The string is parsed only if it is non-empty and numeric; otherwise
            // `videoProfileSet` stays false and the fallback below shows the plain complete text.
            if (!Utils.isStringNullOrEmpty(userVideoProfileLength) && Utils.isStringNumeric(userVideoProfileLength))
            {
                try
                {
                    // A `NumberFormatException` here skips the rest of the try block, so
                    // `videoProfileSet` stays false and the fallback takes over.
                    float videoLengthSeconds = Float.parseFloat(userVideoProfileLength);

                    // Only lengths strictly between 0 and 30 seconds count as too short. For
                    // example, "12.5" gives the record-longer message, while "0" and "45" both
                    // give the complete text.
                    if(!(videoLengthSeconds > 0 && videoLengthSeconds < 30) )
                    {
                        videoProfileText.setText(R.string.video_profile_complete);
                        videoProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.Black));
                    }else
                        {
                            // The message is built from the stored string itself, not from the
                            // parsed float, so the length appears exactly as it was saved.
                            String recordLongerVideo = getResources().getString(R.string.video_profile_record_longer_duration, userVideoProfileLength);
                            videoProfileText.setText(recordLongerVideo);
                            videoProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.red));
                        }

                        // Setting this flag in either branch stops the fallback below from
                        // overwriting the text just chosen.
                        videoProfileSet = true;
                }catch (NumberFormatException ex){}
            }

            // The fallback covers a missing, non-numeric or unparseable length: a recorded video
            // is then shown as complete.
            if(!videoProfileSet)
            {
                videoProfileText.setText(R.string.video_profile_complete);
                videoProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.Black));
            }

        } else {
            // The not-done case skips the length check entirely.
            videoProfileText.setText(R.string.video_profile_incomplete);
            videoProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }

        // Audio Profile Info
        if (CandidateDO.isDoneProfileQuestions()) {
            audioProfileText.setText(R.string.audio_profile_complete);
            audioProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Black));
        } else {
            audioProfileText.setText(R.string.audio_profile_incomplete);
            audioProfileText.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(),R.color.Red));
        }
    }

    @Override
    protected void refreshFragmentScreen() {
        // This is the hook that `onResume` calls; the public `doRefreshFragmentScreen` can also be
        // called directly to redraw the screen.
        doRefreshFragmentScreen();
    }

    /**
     * The host activity implements these callbacks so that it can open the matching edit screen
     * for each section tapped.
     */
    public interface OnCandiProfileCompletionFragmentInteractionListener {
        void onSelectCandidateBasicInfoEdit();
        void onSelectCandidateResumeHeadlineEdit();
        void onSelectCandidateWorkDetailsEdit();
        void onSelectCandidatePersonalInfoEdit();
        void onSelectCandidateEducationInfoEdit();
        void onSelectCandidateWorkInfoEdit();
        void onSelectCandidateLanguageInfoEdit();
        void onSelectCandidateSkillInfoEdit();
        void onSelectCandidatePortfolioInfoEdit();
        void onSelectCandidateVideoInfoEdit();
        void onSelectCandidatePsychometryInfoEdit();
        void onSelectCandidateAudioInfoEdit();
    }
}
