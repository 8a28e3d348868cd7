/*
 * Shows a candidate's psychometric questions in one of two modes chosen by the "viewMode"
 * argument. Employer mode lists the parsed questions in a RecyclerView. Candidate mode shows a
 * start button with an instruction list, or a completed panel once every question has an answer.
 * Arguments are read in onCreate and the layout is inflated in onCreateView; onActivityCreated
 * wires the views for the chosen mode, and onResume calls refreshFragmentScreen, which needs those
 * views to exist already. Both modes build their questions by parsing the inherited mCandidate's
 * JSON question string in loadPsychometricQuestions, which also updates the shared
 * allQuestionsAnswered flag, and the host Context must implement OnPsychometricQuestionsListener
 * to receive start and all-answered events.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.PsychometricQuestionViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.PsychometricQuesDO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidatePsychometricQuestionsFragment extends BasicFragment {
  public String mCurrentQuestionId;
  /**
   * Starts true and is rewritten by each loadPsychometricQuestions call that finds a non-null
   * mCandidate; refreshFragmentScreen reads it to choose between the completed panel and the start
   * button.
   */
  boolean allQuestionsAnswered = true;
  boolean isEmployerView = false;
  protected String getPsychometricAlertHTMLToLoad() {
    return "<html><head>" +
            "<style>" +
            "img{display: inline; height: auto; max-width: 100%;}" +
            "</style></head><body>" +
            "<header><h2>"+ AutoGramApp.getContext().getString(R.string.candi_phy_header)+"</h2>" +
            "<p><h4><u>"+AutoGramApp.getContext().getString(R.string.candi_note)+"</u></h4></p>" +
            "<p></header>"+
            "<p>"+
            "<h5><ul>"+
              "<li type=\"square\">You need <b><u>a network connection</u></b> before you can start taking this test.</li>"+
              "<li type=\"square\">You need to <b><u>complete</u></b> this test in <b><u>one go</u></b>.</li>" +
              "<li type=\"square\">If you skip, it will be considered failure to take this test.</li>" +
              "<li type=\"square\">Completing this test will enhance your Autogram score.</li>" +
            "</ul</h5>" +
            "</p>"+
            "</body></html>";
  }
  private String viewMode;
  private String candidateJson;
  private OnPsychometricQuestionsListener listener;
  private RecyclerView recyclerView;
  private RecyclerView.Adapter adapter;
  private RecyclerView.LayoutManager layoutManager;
  private AutoGramTextView txtNote;
  private View takeInterviewContainer;
  private ConstraintLayout instructionContainer;
  private Button startInterviewButton;
  private FrameLayout interviewTakenTextPanel;
  private ArrayList<PsychometricQuesDO> questions;
  /**
   * Stores both values in the argument Bundle, which Android keeps across fragment re-creation;
   * onCreate reads them back under the same keys "viewMode" and "candidate".
   */
  public static CandidatePsychometricQuestionsFragment newInstance(String viewMode, String candidateJson) {
    CandidatePsychometricQuestionsFragment fragment = new CandidatePsychometricQuestionsFragment();
    Bundle args = new Bundle();
    args.putString("viewMode", viewMode);
    args.putString("candidate", candidateJson);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments both fields stay null, and a null viewMode later selects candidate mode.
    if (getArguments() != null) {
      viewMode = getArguments().getString("viewMode");
      candidateJson = getArguments().getString("candidate");
    }
  }
  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.refreshFragmentScreen();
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
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Employer mode hides the start controls and the completed panel and shows the question list at
   * once, passing true as the adapter's third argument where candidate mode passes false.
   */
  private void initEmployerView() {
    takeInterviewContainer = mView.findViewById(R.id.takeInterviewContainer);
    takeInterviewContainer.setVisibility(View.GONE);
    interviewTakenTextPanel = (FrameLayout)mView.findViewById(R.id.interviewTakenScreenTextPanel);
    interviewTakenTextPanel.setVisibility(View.GONE);
    recyclerView = mView.findViewById(R.id.candidate_psychometric_recycler_view);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setVisibility(View.VISIBLE);
    questions = loadPsychometricQuestions();
    adapter = new PsychometricQuestionViewAdapter(questions, mActivity, true);
    recyclerView.setAdapter(adapter);
    ((PsychometricQuestionViewAdapter) adapter).setOnItemClickListener(new PsychometricQuestionViewAdapter.QuestionClickListener() {
      @Override
      public void onItemClick(int position, View v) {
        if (questions == null || questions.size() < position) {
          return;
        }
        PsychometricQuesDO questionObject = questions.get(position);
        if(Utils.isStringNullOrEmpty(questionObject.getPsyQues())){
          return;
        }
        // No action is taken for a selected question.
      }
    });
    recyclerView.invalidate();
  }

  /**
   * Candidate mode keeps the completed panel hidden until refreshFragmentScreen decides what to
   * show, underlines the note text, and builds the instruction rows as its last step.
   */
  private void initCandidateView() {
    interviewTakenTextPanel = (FrameLayout)mView.findViewById(R.id.interviewTakenScreenTextPanel);
    interviewTakenTextPanel.setVisibility(View.GONE);
    txtNote = mView.findViewById(R.id.txtNote);
    txtNote.setPaintFlags(txtNote.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
    takeInterviewContainer = mView.findViewById(R.id.takeInterviewContainer);
    recyclerView = mView.findViewById(R.id.candidate_psychometric_recycler_view);
    startInterviewButton = mView.findViewById(R.id.btnStartInterview);
    startInterviewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mCandidate == null){
          return;
        }
        // Starting needs both a network connection and a non-empty question string: with a network
        // but no questions the tap does nothing, and without a network a toast is shown. The taken
        // flag is stored before the listener is called, so it is already set when the host begins
        // the interview.
        if(Utils.isNetworkAvailable(CandidatePsychometricQuestionsFragment.this.getActivity())){
          if(!Utils.isStringNullOrEmpty(mCandidate.getCandidate_psychometric_questions())) {
            Utils.setIsPhychometricTaken(AutoGramApp.getContext(), true);
            listener.onStartPsychometricInterview();
          }
        } else{
          Utils.showToast(getActivity(), R.string.error_starting_interview);
        }
      }
    });
    // instructionContainer has to be found here, before getPsychometricAlertToDisplay runs at the
    // end of this method and adds its rows to it.
    instructionContainer = (ConstraintLayout) mView.findViewById(R.id.instructionContainer);
    recyclerView = mView.findViewById(R.id.candidate_psychometric_recycler_view);
    layoutManager = new LinearLayoutManager(mActivity);
    recyclerView.setLayoutManager(layoutManager);
    questions = loadPsychometricQuestions();
    adapter = new PsychometricQuestionViewAdapter(questions, mActivity, false);
    recyclerView.setAdapter(adapter);
    ((PsychometricQuestionViewAdapter) adapter).setOnItemClickListener(new PsychometricQuestionViewAdapter.QuestionClickListener() {
      @Override
      public void onItemClick(int position, View v) {
        if (questions == null || questions.size() < position) {
          return;
        }
        PsychometricQuesDO questionObject = questions.get(position);
        if(Utils.isStringNullOrEmpty(questionObject.getPsyQues())){
          return;
        }
        // No action is taken for a selected question.
      }
    });
    getPsychometricAlertToDisplay();
  }
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A case-insensitive match on "employerView" selects employer mode; any other value, including
    // null or empty, selects candidate mode. refreshFragmentScreen repeats this test instead of
    // reading isEmployerView.
    if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
      isEmployerView = true;
      initEmployerView();
    } else {
      isEmployerView = false;
      initCandidateView();
    }
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_candidate_psychometric_questions, container, false);
    return mView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throwing here means listener is set for as long as the fragment stays attached; onDetach
    // clears it, which is why refreshFragmentScreen checks it for null before use.
    if (context instanceof OnPsychometricQuestionsListener) {
      listener = (OnPsychometricQuestionsListener) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnPsychometricQuestionsListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  protected void refreshFragmentScreen() {
    // In employer mode the candidate is built from the JSON argument if none is loaded yet. The
    // questions list is cleared and refilled rather than reassigned, so the list object given to
    // the adapter in initEmployerView is the one that changes before notifyDataSetChanged.
    if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
      if (mCandidate == null) {
        createCandidateFromJsonString(candidateJson);
      }
      if (mCandidate != null) {
        ArrayList<PsychometricQuesDO> p = loadPsychometricQuestions();
        questions.clear();
        questions.addAll(p);
        adapter.notifyDataSetChanged();
      }
    } else {
      fetchCandidate();
      // Updates allQuestionsAnswered from the candidate's questions.
      loadPsychometricQuestions();
      // Both outcomes keep the question list hidden and differ only in showing the completed panel
      // or the start container. The host is told on every refresh that finds all questions
      // answered, so each resume repeats the callback.
      if(allQuestionsAnswered){
        takeInterviewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        interviewTakenTextPanel.setVisibility(View.VISIBLE);
        if(listener != null){
          listener.onAnsweredAllPsychometric();
        }
      } else{
        takeInterviewContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        interviewTakenTextPanel.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Walks the JSON array in the candidate's question string and builds one PsychometricQuesDO for
   * each object element with a non-empty "id"; other elements are skipped, and title, skill and
   * answer are copied only when present. Example: [{"id":"a","answer":2},{"title":"x"},{"id":"b"}]
   * yields two items, a then b, and sets allQuestionsAnswered to false because b has no answer.
   */
  private ArrayList<PsychometricQuesDO> loadPsychometricQuestions() {
    ArrayList<PsychometricQuesDO> questions = new ArrayList<PsychometricQuesDO>();
    // With no candidate an empty list is returned and allQuestionsAnswered keeps its previous
    // value, so a fresh fragment without a candidate counts as fully answered.
    if (mCandidate == null) {
      return questions;
    }
    try {
      // Reset before each scan, so only this pass decides the flag, whatever earlier calls found.
      allQuestionsAnswered = true;
      int count = 0;
      String cpq = mCandidate.getCandidate_psychometric_questions();
      if (!Utils.isStringNullOrEmpty(cpq)) {
        JSONArray arr = new JSONArray(cpq);
        for (int k = 0; k < arr.length(); k++) {
          Object objectJSON = arr.get(k);
          if (objectJSON instanceof JSONObject) {
            JSONObject questionJSON = (JSONObject) objectJSON;
            String qid = "";
            if (questionJSON.has("id")) {
              qid = questionJSON.getString("id");
            }
            if(Utils.isStringNullOrEmpty(qid)){
              continue;
            }
            PsychometricQuesDO qDO = new PsychometricQuesDO();
            qDO.setQid(qid);
            if (questionJSON.has("title")) {
              qDO.setQues(questionJSON.getString("title"));
            }
            if (questionJSON.has("skill")) {
              qDO.setSkill(questionJSON.getString("skill"));
            }
            if (questionJSON.has("answer")) {
              qDO.setAnswer(questionJSON.getInt("answer"));
            } else {
              allQuestionsAnswered = false;
            }
            // Keeps the whole object's JSON text; the click handlers ignore items whose value is
            // empty.
            qDO.setPsyQues(questionJSON.toString());
            // count always equals the list size here, so inserting at count appends and keeps the
            // array's order.
            questions.add(count, qDO);
            count++;
          }
        }
      }

    } catch (JSONException e) {
      // Malformed question data is ignored.
    }
    // If parsing stops partway, for example on a non-integer "answer", the items built before the
    // failure are returned and the flag keeps whatever value it had reached.
    return questions;
  }

  /**
   * Adds one row per instruction to instructionContainer, each stacked below the previous one with
   * a dimension5 gap. Each call appends four more rows, and initCandidateView is its only caller.
   */
  protected void getPsychometricAlertToDisplay(){
    List<String> instructions = new ArrayList<String>(10);
    instructions.add(0,"You need a network connection before you can start taking this test.");
    instructions.add(1,"You need to complete this test in one go.");
    instructions.add(2,"If you skip, it will be considered failure to take this test.");
    instructions.add(3,"Completing this test will enhance your Autogram score.");

    ConstraintLayout previousRow = null;
    for(int i=0;i<instructions.size();i++){
      String insStr = instructions.get(i);
      ConstraintLayout row = new ConstraintLayout(mActivity);
      int newRowID = View.generateViewId();
      row.setId(newRowID);
      // A width of 0, together with the start and end connections below, makes the row stretch
      // across the container.
      row.setLayoutParams(new ConstraintLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT));
      instructionContainer.addView(row);
      ConstraintSet cs = new ConstraintSet();
      // Cloning after addView puts the new row into the set; applying the set at the end
      // re-applies the earlier rows too, since their constraints were copied from the container's
      // current state.
      cs.clone(instructionContainer);

      if(i == 0){
        cs.connect(row.getId(),ConstraintSet.TOP,instructionContainer.getId(),ConstraintSet.TOP,(int)getResources().getDimension(R.dimen.dimension5));
      } else{
        // previousRow is non-null here because the first pass sets it at the end of the loop.
        cs.connect(row.getId(),ConstraintSet.TOP,previousRow.getId(),ConstraintSet.BOTTOM,(int)getResources().getDimension(R.dimen.dimension5));
      }
      cs.connect(row.getId(),ConstraintSet.START,instructionContainer.getId(),ConstraintSet.START,0);
      cs.connect(row.getId(),ConstraintSet.END,instructionContainer.getId(),ConstraintSet.END,0);
      cs.constrainDefaultWidth(row.getId(),ConstraintSet.MATCH_CONSTRAINT_SPREAD);
      AppCompatImageView imageView = new AppCompatImageView(mActivity);
      int newImageViewId = View.generateViewId();
      imageView.setId(newImageViewId);
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.tick_inside_circle));
      imageView.setScaleType(ImageView.ScaleType.FIT_XY );
      imageView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
      row.addView(imageView);
      AutoGramTextView instructionTextView = new AutoGramTextView(mActivity);
      int newInstructionViewID = View.generateViewId();
      instructionTextView.setId(newInstructionViewID);
      instructionTextView.setText(insStr);
      instructionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      // A width of 0 between the icon and the row's end lets the text wrap inside the space left
      // beside the icon.
      instructionTextView.setLayoutParams(new ConstraintLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT));
      row.addView(instructionTextView);
      ConstraintSet divCS = new ConstraintSet();
      divCS.clone(row);
      divCS.connect(imageView.getId(),ConstraintSet.START,row.getId(),ConstraintSet.START,0);
      divCS.connect(instructionTextView.getId(),ConstraintSet.TOP,row.getId(),ConstraintSet.TOP,5);
      divCS.connect(instructionTextView.getId(),ConstraintSet.START,imageView.getId(),ConstraintSet.END,(int)getResources().getDimension(R.dimen.dimension5));
      divCS.connect(instructionTextView.getId(),ConstraintSet.END,row.getId(),ConstraintSet.END,(int)getResources().getDimension(R.dimen.dimension5));
      // Constraining both the icon's top and bottom to the text's top and bottom centres the icon
      // vertically on the text; these margins of 5 are raw pixels, unlike the dimension5 margins.
      divCS.connect(imageView.getId(),ConstraintSet.TOP,instructionTextView.getId(),ConstraintSet.TOP,5);
      divCS.connect(imageView.getId(),ConstraintSet.BOTTOM,instructionTextView.getId(),ConstraintSet.BOTTOM,5);
      // The row's inner constraints are applied first, then the container's set positions the row
      // itself.
      divCS.applyTo(row);
      cs.applyTo(instructionContainer);
      previousRow = row;
    }
  }


  /**
   * onStartPsychometricInterview fires once the start button passes its checks;
   * onAnsweredAllPsychometric fires from each candidate-mode refresh that finds every question
   * answered.
   */
  public interface OnPsychometricQuestionsListener {
    void onStartPsychometricInterview();
    void onAnsweredAllPsychometric();
  }



}
