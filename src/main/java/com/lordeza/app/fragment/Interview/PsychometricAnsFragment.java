/*
 * Shows one psychometric question at a time from the candidate's stored question JSON and records
 * a 1-to-5 agreement answer for it. On each resume, loadNextQuestion picks the first entry without
 * a nonzero "answer" and renders its title. The submit button writes the chosen value back into
 * that JSON through DBUtils. It then either asks the host for the next question via onSubmit or,
 * on the last question, logs an analytics event, shows a confirmation dialog and uploads all
 * answers. The host activity must implement OnPsychometricAnsFragmentListener and is sent onClose
 * when data is missing, nothing is left to answer, or the upload or a JSON step ends the flow.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.PsychometricQuesDO;
import com.lordeza.app.fragment.BasicFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link PsychometricAnsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PsychometricAnsFragment extends BasicFragment {

    private String questionText;
    /**
     * Set by loadNextQuestion when the shown question is at the final array index; submitAnswer
     * reads it to choose between onSubmit and the final upload.
     */
    private boolean isLastQuestion;
    /**
     * Host activity cast in onAttach and cleared in onDetach, which is why the network callbacks
     * check it for null.
     */
    private OnPsychometricAnsFragmentListener listener;
    protected View questionViewContainer;
    private AutoGramTextView questionTextView,questionIndexView;
    /**
     * 0 means no choice yet; the radio listener sets 1 to 5, and the submit button refuses 0.
     */
    protected int mAnswer = 0;
    private RadioGroup answerRadioGroup;
    private Button submitButton;

    /**
     * The question on screen, built by loadNextQuestion; submitAnswer locates its JSON entry by
     * this object's id.
     */
    private PsychometricQuesDO currentQuestion;

    /**
     * Use this factory method to create a new instance of
     * this fragment using only default parameters
     *
     * @return A new instance of fragment PsychometricAnsFragment.
     */
    public static PsychometricAnsFragment newInstance()
    {
        PsychometricAnsFragment fragment = new PsychometricAnsFragment();
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using custom parameters
     *
     * @return A new instance of fragment PsychometricAnsFragment.
     */
    public static PsychometricAnsFragment newInstance(String param1)
    {
        PsychometricAnsFragment fragment = new PsychometricAnsFragment();

        // The text goes into the arguments Bundle under "question", the key onCreate reads it back
        // from.
        Bundle args = new Bundle();
        args.putString("question", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public PsychometricAnsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            questionText = getArguments().getString("question");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_psychometric_ans, container, false);
        return mView;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host without the listener fails here at attach time rather than at the first onSubmit
        // or onClose call.
        if(context instanceof OnPsychometricAnsFragmentListener)
        {
            listener = (OnPsychometricAnsFragmentListener) context;
        }else
        {
            throw new RuntimeException(context.toString() + " must implement OnPsychometricAnsFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {

        // The container is null until onActivityCreated looks it up; the screen is kept awake only
        // between resume and pause, where onPause clears it.
        if(questionViewContainer != null)
        {
            questionViewContainer.setKeepScreenOn(true); //Keeping screen awake
        }

        // Reloading on every resume makes the view show whichever entry is first unanswered in
        // mCandidate's JSON at that moment.
        refreshFragmentScreen();
        super.onResume();
    }

    @Override
    public void onPause()
    {

        if(questionViewContainer != null)
        {
            questionViewContainer.setKeepScreenOn(false); //Allowing screen to sleep
        }
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

       // All lookups use mView, which onCreateView inflated, so this must run after onCreateView.
       questionViewContainer = mView.findViewById(R.id.questionViewContainer);
       questionTextView = (AutoGramTextView) mView.findViewById(R.id.txtQuestion);
        questionIndexView = (AutoGramTextView) mView.findViewById(R.id.txtQuestionIndex);

        submitButton = (Button) mView.findViewById(R.id.btnSubmitInterview);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //evaluate

                if(mAnswer == 0)
                {
                    // With no option chosen, only a toast is shown and nothing is stored.
                    Utils.showToast(getActivity(), R.string.error_did_mot_answer);
                    return;
                }

                // The answer is formatted as text, e.g. 4 becomes "4"; submitAnswer itself reads
                // mAnswer and currentQuestion.
                submitAnswer(currentQuestion.getQid(), String.format("%s", mAnswer));
            }
        });
                answerRadioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);

                answerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final RadioGroup radioGroup, int checkedId)
                    {
                        // Maps each radio id to the scale: disagree 1, neutral 2, agree a little
                        // 3, moderately 4, strongly 5; any other id leaves mAnswer unchanged.
                        switch(checkedId)
                        {
                            case R.id.radio_action_disagree:
                                mAnswer = 1;
                                break;
                            case R.id.radio_action_neutral:
                                mAnswer = 2;
                                break;
                            case R.id.radio_action_agree_little:
                                mAnswer = 3;
                                break;
                            case R.id.radio_action_agree_moderately:
                                mAnswer = 4;
                                break;
                            case R.id.radio_action_agree_strongly:
                                mAnswer = 5;
                                break;
                        }

        }
        });
        // Runs after the listeners are wired and before onResume, where refreshFragmentScreen
        // reads mCandidate.
        fetchCandidate();

    }


    // Loads the next unanswered question and shows it.
    @Override
    protected void refreshFragmentScreen()
    {
        //Populating currentQuestion
        loadNextQuestion();

        // With nothing loaded the host is asked to close; the text below is still set, and
        // getQuestionHTMLToLoad returns an empty string in that case.
        if(currentQuestion == null)
        {
            listener.onClose();
        }

        questionTextView.setText(Html.fromHtml(getQuestionHTMLToLoad()));
    }

    /**
     * Wraps the question title in a minimal HTML page with inline styling for Html.fromHtml. The
     * title is inserted unescaped, so any markup inside it is rendered. Returns an empty string
     * when there is no current question.
     */
    protected String getQuestionHTMLToLoad()
    {
        StringBuilder questionStrBuilder = new StringBuilder();
        if(currentQuestion != null)
        {
            String title = currentQuestion.getQues();
            //Opening Html body
            questionStrBuilder.append("<html><head><style>img{display: inline; height: auto; max-width: 100%;}</style></head><body>");

            //Question title
            questionStrBuilder.append("<p style = \"font-family:segoeui,georgia,garamond,serif;font-size:18px;font-style:bold;\">");
            questionStrBuilder.append(title);
            questionStrBuilder.append("</p>");

            questionStrBuilder.append("</body></html>");
        }
        return questionStrBuilder.toString();

    }

    /**
     * Parses the candidate's question JSON and walks it in order, skipping non-object elements and
     * entries with a nonzero "answer". The first remaining entry becomes currentQuestion: its id
     * defaults to "", and a missing title or skill stays unset. The index view shows position over
     * total; with 5 entries and the first two answered it shows "3/5". If only the fifth is open
     * it shows "5/5" and sets isLastQuestion. When every entry is answered, the method returns
     * without changing currentQuestion.
     */
    private void loadNextQuestion()
    {
        // This method returns after onClose, so mCandidate is not read when it is null.
        if(mCandidate == null)
        {
            listener.onClose();
            return;
        }
        String questionJsonString = null;
        try
        {
            questionJsonString = mCandidate.getCandidate_psychometric_questions();
            if(!Utils.isStringNullOrEmpty(questionJsonString))
            {

                JSONArray questionArray = new JSONArray(questionJsonString);
                if(questionArray.length() > 0)
                {
                    int totalQuestion = questionArray.length();
                    for(int i = 0;i < totalQuestion;i++)
                    {
                        Object questionObjectObject = questionArray.get(i);
                        if(questionObjectObject instanceof  JSONObject)
                        {
                            JSONObject questionObject = (JSONObject) questionObjectObject;
                            String id;
                            //checking if already answered
                            if(questionObject.has("answer") && questionObject.getInt("answer") != 0)
                            {
                                // An "answer" of 0 counts as unanswered, matching mAnswer's use of
                                // 0 for no choice.
                                continue;
                            }
                            else
                            {
                                currentQuestion = new PsychometricQuesDO();
                                id = questionObject.has("id") ? questionObject.getString("id") : "";
                                currentQuestion.setQid(id);
                                if(questionObject.has("title"))
                                {
                                    String title = questionObject.getString("title");
                                    currentQuestion.setQues(title);
                                }

                                if(questionObject.has("skill"))
                                {
                                    String skill = questionObject.getString("skill");
                                    currentQuestion.setSkill(skill);
                                }
                                //saving Question Index.
                                questionIndexView.setText(String.format("%s/%s",i+1,totalQuestion));
                                //confirming just check last index
                                if((i+1) >= totalQuestion)
                                {
                                    isLastQuestion = true;
                                }
                                return;
                            }
                        }
                    }
                }
            }else
            {
                // A null or empty question string ends the flow.
                listener.onClose();
            }

        }catch (JSONException ex)
        {
            // A malformed question string is only logged here; onClose is not called.
            ex.printStackTrace();
        }

    }

    /**
     * Re-parses the stored JSON and finds the first entry whose "id" equals currentQuestion's id,
     * ignoring case. It puts mAnswer there as an int and saves the whole re-serialized array to
     * the local DB, keyed by the candidate's user id. If no id matches, nothing is stored, but the
     * last-question check below still runs.
     */
    private void submitAnswer(String questionId, String answerId)
    {
        try
        {
            String questionJsonString = mCandidate.getCandidate_psychometric_questions();
            JSONArray questionArray = new JSONArray(questionJsonString);
            JSONObject questionObject;

            for(int i = 0; i < questionArray.length();i++)
            {
                questionObject = (JSONObject) questionArray.get(i);
                String questionObjectId = questionObject.getString("id");
                if(questionObjectId.equalsIgnoreCase(currentQuestion.getQid()))
                {
                    //updating objects know.
                    questionObject.put("answer",this.mAnswer);
                    questionJsonString = questionArray.toString();

                    //Updating into local db
                    Map<String, Object> candidateMap = new HashMap<>();
                    candidateMap.put("id", mCandidate.getCandidate_user_id());
                    candidateMap.put("psychometricquestions", questionJsonString);
                    DBUtils.getInstance().updateCandidateDtlsInDBFromServer(candidateMap);
                    //ending loop
                    break;
                }
            }

            // On the last question, the completion analytics event is logged first. The dialog
            // cannot be cancelled, so its single button, which starts the upload, is the only way
            // out.
            if(isLastQuestion)
            {
                //Users will confirm Here
                Bundle bundle = new Bundle();
                bundle.putString("item_id", "Candi_Psychometry");
                bundle.putString("item_name", "Candi Taken Psychometry");
                bundle.putString("content_type", "Candi My Autogram");
                mFirebaseAnalytics.logEvent("select_content", bundle);

                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(AutoGramApp.getContext().getString(R.string.donePsychometricTestTitle))
                        .setMessage(AutoGramApp.getContext().getString(R.string.donePsychometricTestMsg))
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                saveAnswersToServer();
                            }
                        }).create();
                alertDialog.show();
            }
            else {
                //calling next evaluate
                listener.onSubmit();
            }

        }catch (JSONException ex)
        {
           // A parse failure while recording the answer ends the flow through the host.
           listener.onClose();
        }
    }

    /**
     * onSubmit is sent after each non-final answer is stored locally; onClose is sent whenever the
     * fragment's flow ends.
     */
    public interface OnPsychometricAnsFragmentListener
    {
        void onSubmit();
        void onClose();
    }

    /**
     * Shows a progress message and builds a compact array of {id, answer} pairs from the stored
     * questions. It then posts that array with the login token, and the callbacks close the
     * progress message and usually the fragment.
     */
    private void saveAnswersToServer()
    {
        showProgressBar(getString(R.string.candi_saving_pychometric_msg));
        // fetchCandidate runs before mCandidate is read here, as it does in onActivityCreated.
        fetchCandidate();

        //retriving saved Questions
        String questionJsonString = mCandidate.getCandidate_psychometric_questions();
        JSONArray questionArray = new JSONArray(); //for sending to server
        String questionId;
        String answer;
        JSONObject outQuestionObject;
        try {
            JSONArray inQuestionArray = new JSONArray(questionJsonString);
            JSONObject inQuestionObject;
            int i = 0,j=0;
            while(i < inQuestionArray.length())
            {
                inQuestionObject = (JSONObject) inQuestionArray.get(i);
                // Only entries carrying an "answer" key are sent, and j keeps the output dense.
                // With answers on inputs 0, 1 and 3, the output holds them at 0, 1 and 2.
                if(inQuestionObject.has("answer"))
                {
                    questionId = inQuestionObject.getString("id");
                    // Reading with getString sends the numeric answer in string form, e.g. "4".
                    answer = inQuestionObject.getString("answer");

                    outQuestionObject = new JSONObject();
                    outQuestionObject.put("id", questionId);
                    outQuestionObject.put("answer", answer);
                    questionArray.put(j,outQuestionObject);
                    j++;
                }

                i++;
            }

        }catch (JSONException e)
        {
            // If the stored JSON cannot be parsed, the fragment closes and no request is made.
            listener.onClose();
            return;
        }


        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map map, Context context) {
                // The Map-based success shows any "message" and hides the progress message, but
                // unlike the other outcomes it does not call onClose.
                Object messageObject = map.get("message");
                if(messageObject != null) {
                    Utils.showToast(context, (String) messageObject);
                }

                cancleProgressDialog();

            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                cancleProgressDialog();

                try {
                    Utils.showToast(context,response.getString("message"));
                    // The listener may already be cleared by onDetach when the response arrives,
                    // hence the null checks.
                    if(listener != null) listener.onClose();
                } catch (JSONException e) {
                    if(listener != null) listener.onClose();
                }
            }

            @Override
            public void onFailure(String err_msg, Context context) {
                Utils.showToast(context,err_msg);
                cancleProgressDialog();
                if(listener != null) listener.onClose();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };


        // Sends the serialized answer array with the stored login token, using the application
        // context rather than the fragment's.
        NetworkUtil.candidateSavePsychometricAns(
                Utils.getLoginToken(AutoGramApp.getContext()),
                questionArray.toString(),
                networkAction,
                AutoGramApp.getContext());

    }
}
