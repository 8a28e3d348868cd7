/*
 * Presents the CV sections (basic info, personal info, education, work experience, languages,
 * skills) as image views whose clicks go to the hosting activity through
 * OnAutogramBasicCVFragmentListener, plus a button that opens the PDF export screen. The host must
 * implement the listener, which onAttach captures and onDetach drops. onCreateView binds the views
 * with ButterKnife before wiring the click handlers, so the bound fields exist when the listeners
 * are attached. Each time the fragment returns to the foreground, onResume re-labels the work
 * section from the stored years of work experience.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.ExportPDFActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.CustomImageView;

public class AutogramBasicCVFragment extends BasicFragment {

    @BindView(R.id.txtBasicInfo)
    AutoGramTextView txtBasicInfo;
    @BindView(R.id.imageViewBasicInfo)
    CustomImageView imageViewBasicInfo;
    @BindView(R.id.txtPersonalInfo)
    AutoGramTextView txtPersonalInfo;
    @BindView(R.id.imageViewPersonalInfo)
    CustomImageView imageViewPersonalInfo;
    @BindView(R.id.txtEducation)
    AutoGramTextView txtEducation;
    @BindView(R.id.imageViewAddEducation)
    CustomImageView imageViewAddEducation;
    @BindView(R.id.imageViewEducation)
    CustomImageView imageViewEducation;
    @BindView(R.id.txtWorkExp)
    AutoGramTextView txtWorkExp;
    @BindView(R.id.imageViewAddWork)
    CustomImageView imageViewAddWork;
    @BindView(R.id.imageViewWorkExp)
    CustomImageView imageViewWorkExp;
    @BindView(R.id.txtLangauge)
    AutoGramTextView txtLangauge;
    @BindView(R.id.imageViewAddLanguage)
    CustomImageView imageViewAddLanguage;
    @BindView(R.id.imageViewLanguage)
    CustomImageView imageViewLanguage;
    @BindView(R.id.txtSkill)
    AutoGramTextView txtSkill;
    @BindView(R.id.imageViewAddSkill)
    CustomImageView imageViewAddSkill;
    @BindView(R.id.imageViewSkill)
    CustomImageView imageViewSkill;
    @BindView(R.id.btnExportPDF)
    AutogramButton btnExportPDF;
    /**
     * Set only while the fragment is attached, so every click handler checks it for null.
     */
    private OnAutogramBasicCVFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // rather than on the first click.
        if (context instanceof OnAutogramBasicCVFragmentListener) {
            listener = (OnAutogramBasicCVFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAutogramBasicCVFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_autogram_basic_cv, container, false);
        // Returning true consumes touch events that reach the root, so taps on empty areas do not
        // pass through to views layered beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Binding must happen before setupClickListeners, which dereferences the bound views. The
        // unbinder is kept in the inherited mUnbinder field.
        mUnbinder = ButterKnife.bind(this, view);
        initViews();
        setupClickListeners(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        double workexp = Utils.getUserWorkExpYears(AutoGramApp.getContext());
        // The cast truncates toward zero: 0.8 years gives 0 and shows the internship label, while
        // 1.5 gives 1 and shows the work label.
        if ( (int) workexp > 0 ) {
            txtWorkExp.setText(getResources().getText(R.string.work_exp));
        } else {
            txtWorkExp.setText(getResources().getText(R.string.internship_exp));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initViews() {

    }

    /**
     * Basic and personal info each have one view that opens the section. Education, work, language
     * and skill also have a second view that adds an entry. Each view maps to exactly one listener
     * method. The Bundle argument is not read.
     */
    private void setupClickListeners(Bundle savedInstanceState) {
        // Clickable and focusable are set explicitly so the image views respond to taps and to
        // keyboard focus.
        imageViewBasicInfo.setClickable(true);
        imageViewBasicInfo.setFocusable(true);
        imageViewBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null once the fragment is detached, so a late click is dropped
                // instead of throwing.
                if ( listener != null ) {
                    listener.onShowBasicInfo();
                }
            }
        });
        imageViewPersonalInfo.setClickable(true);
        imageViewPersonalInfo.setFocusable(true);
        imageViewPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onShowPersonalInfo();
                }
            }
        });
        imageViewEducation.setClickable(true);
        imageViewEducation.setFocusable(true);
        imageViewEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onShowEducationInfo();
                }
            }
        });
        imageViewAddEducation.setClickable(true);
        imageViewAddEducation.setFocusable(true);
        imageViewAddEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onAddEducationInfo();
                }
            }
        });
        imageViewWorkExp.setClickable(true);
        imageViewWorkExp.setFocusable(true);
        imageViewWorkExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onShowWorkExpInfo();
                }
            }
        });
        imageViewAddWork.setClickable(true);
        imageViewAddWork.setFocusable(true);
        imageViewAddWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onAddWorkexpInfo();
                }
            }
        });
        imageViewLanguage.setClickable(true);
        imageViewLanguage.setFocusable(true);
        imageViewLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onShowLanguageInfo();
                }
            }
        });
        imageViewAddLanguage.setClickable(true);
        imageViewAddLanguage.setFocusable(true);
        imageViewAddLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onAddLanguageInfo();
                }
            }
        });
        imageViewSkill.setClickable(true);
        imageViewSkill.setFocusable(true);
        imageViewSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onShowSkillInfo();
                }
            }
        });
        imageViewAddSkill.setClickable(true);
        imageViewAddSkill.setFocusable(true);
        imageViewAddSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onAddSkillInfo();
                }
            }
        });

        // set export button listener
        btnExportPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check network availablity
                if ( !Utils.isNetworkAvailable(mActivity)) {
                    // The checks run in order (network, login name, then activity), and the first
                    // one that fails shows a toast and aborts without starting the export.
                    Utils.showToast(mActivity, R.string.noContactWithServer);
                    return;
                }

                // check if there is a valid user login name
                String userLoginName = Utils.getUserLoginName(AutoGramApp.getContext());
                // Both a missing and an empty login name are rejected.
                if ( userLoginName == null || userLoginName.isEmpty() ) {
                    Utils.showToast(mActivity, R.string.error_user_login_id);
                    return;
                }

                // check valid activity
                FragmentActivity act = getValidActivity();
                // With no usable activity, an error toast is shown instead of opening
                // ExportPDFActivity.
                if ( act != null ) {
                    Intent exportPdfIntent = new Intent(act, ExportPDFActivity.class);
                    startActivity(exportPdfIntent);
                } else {
                    Utils.showToast(mActivity, R.string.error_invalid_activity);
                }
            }
        });
    }


    /**
     * The host activity implements this. Each method is called from exactly one image view click
     * in setupClickListeners, and the host decides what each one does.
     */
    public interface OnAutogramBasicCVFragmentListener {
        void onShowBasicInfo();
        void onShowPersonalInfo();
        void onShowEducationInfo();
        void onShowWorkExpInfo();
        void onShowLanguageInfo();
        void onShowSkillInfo();
        void onAddWorkexpInfo();
        void onAddEducationInfo();
        void onAddLanguageInfo();
        void onAddSkillInfo();
    }
}
