/*
 * Shows a candidate's profile questions in a list and lets the user play back or record an audio
 * answer for each one. Arguments from newInstance set the view mode, candidate JSON and skip flag;
 * onActivityCreated builds the RecyclerView and adapter, and refreshFragmentScreen, run on every
 * resume, reloads the candidate and refills the question list from its JSON. One MediaPlayer is
 * created in onStart and released in onStop, and a play tap either toggles the current clip or
 * resets the player and prepares a new source on an AsyncTask. isPrepared, isPreparing and
 * mCurrentQuestionId carry player state between these paths, and the host activity must implement
 * OnCandidateProfileQuestionsListener, which onAttach enforces.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.ProfileQuestionViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.dataobject.ProfileQuesDO;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateProfileQuestionsFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach; some callers check it for null and some do not.
     */
    private OnCandidateProfileQuestionsListener listener;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Drives both the skip menu item and the visibility of the close container.
     */
    private boolean canSkip = false;
    private String viewMode;
    /**
     * The same list instance is handed to the adapter, so refreshes change it in place rather than
     * replacing it.
     */
    private ArrayList<ProfileQuesDO> profileQuestions;
    private String candidateJson;
    private View containerClose;

    public CandidateProfileQuestionsFragment(){

    }

    /**
     * The keys written here ("viewMode", "candidate", "can_skip") must match those read in
     * onCreate; the candidate JSON is used only in employer view.
     */
    public static CandidateProfileQuestionsFragment newInstance(String viewMode, String candidateJson, boolean canSkip) {
        CandidateProfileQuestionsFragment fragment = new CandidateProfileQuestionsFragment();
        Bundle args = new Bundle();
        args.putString("viewMode", viewMode);
        args.putString("candidate", candidateJson);
        args.putBoolean("can_skip", canSkip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu is off by default and turned on below only when arguments exist and canSkip is
        // true.
        setHasOptionsMenu(false);
        if(getArguments() != null){
            viewMode = getArguments().getString("viewMode");
            candidateJson = getArguments().getString("candidate");
            canSkip = getArguments().getBoolean("can_skip");
            setHasOptionsMenu(canSkip);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // A new player is built on each start because onStop releases the old one and nulls the
        // field.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // When the player reports it is prepared it is not yet playing, so togglePlayback starts
        // it and switches the icon to pause.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                togglePlayback();
            }
        });

        // Only the icon is reset; isPrepared stays true, so tapping the same question again takes
        // the toggle path and starts the clip again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != playButton) {
                    playButton.setImageResource(R.drawable.img_play);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets answers recorded elsewhere show up when the user comes
        // back.
        refreshFragmentScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    releaseMediaPlayer();
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);

        // Acts only while the fragment is shown; becoming invisible pauses playback and resets the
        // icon, leaving the player prepared so it can resume.
        if (this.isVisible())
        {
            // pause playback when the fragment is being hidden
            if (!visible)
            {
                if(mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if(playButton != null){
                            playButton.setImageResource(R.drawable.img_play);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After onStop the field is normally already null, so this only acts if the player was not
        // released there.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException e) {

                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mView comes from onCreateView, which runs before this method.
        containerClose = mView.findViewById(R.id.containerClose);
        if(canSkip) {
            containerClose.setVisibility(View.VISIBLE);
        }else {
            containerClose.setVisibility(View.GONE);
        }

        Button btnClose = (Button) mView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the host directly; the listener is set for as long as the fragment is
                // attached.
                listener.onSkipProfileQuestions();
            }
        });

        RecyclerView audioRecyclerView = (RecyclerView) mView.findViewById(R.id.candidate_profile_audio_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        audioRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        profileQuestions = loadProfileQuestions();
        // The mode is matched case-insensitively; the third adapter argument is true only for
        // employer view.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")){
            adapter = new ProfileQuestionViewAdapter(profileQuestions, mActivity, true, mActivity);
        }else {
            adapter = new ProfileQuestionViewAdapter(profileQuestions, mActivity, false, mActivity);
        }
        audioRecyclerView.setAdapter(adapter);

        ((ProfileQuestionViewAdapter) adapter).setOnItemClickListener(new ProfileQuestionViewAdapter.ProfileQuestionViewListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(profileQuestions != null && position >= 0 && profileQuestions.size() > position) {
                    ProfileQuesDO vidDo = profileQuestions.get(position);
                    String vidJStr = vidDo.getProfileQues();
                }
            }

            // Same question while playing or prepared toggles play and pause; any other tap stops
            // and resets the player and prepares the new clip. Example: q1 playing, tap q1 pauses
            // it; tap q2 stops q1, resets, and prepares q2's local file or remote answer URL.
            public void onPlayAudio(int position, View v) {
                if(profileQuestions != null && position >= 0 && profileQuestions.size() > position) {
                    ProfileQuesDO vidDo = profileQuestions.get(position);
                    String vidJStr = vidDo.getProfileQues();
                    try {
                        JSONObject vidJObj = new JSONObject(vidJStr);
                        String qid = "";
                        if (vidJObj.has("qid")) {
                            qid = vidJObj.getString("qid");
                        }

                        if (!Utils.isStringNullOrEmpty(qid)) {
                            boolean playQuestionAudio = false;
                            if (!Utils.isStringNullOrEmpty(mCurrentQuestionId)) {
                                if (mCurrentQuestionId.equalsIgnoreCase(qid)) {
                                    playQuestionAudio = true;
                                }
                            }

                            // Example: a second tap on q1 while it is still preparing finds it
                            // neither playing nor prepared, so it falls to the else branch, where
                            // playQuestionAudio returns early because isPreparing is set.
                            if (playQuestionAudio && (mediaPlayer.isPlaying() || isPrepared)) {
                                togglePlayback(); // Toggle Playback if already prepared and the requested is for same audio.
                            } else {
                                if (mediaPlayer.isPlaying()) { // Stop Playing any existing audio
                                    try {
                                        mediaPlayer.stop();
                                    } catch (RuntimeException e) {

                                    }
                                }
                                if (isPrepared) { // Reset media player if already prepared
                                    mediaPlayer.reset();
                                    isPrepared = false;
                                }
                                try {
                                    String userId = Utils.getUserId(AutoGramApp.getContext());
                                    String videoPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(),
                                            userId, "interview_profile_audio", qid);
                                    // A locally saved answer file is preferred; otherwise the
                                    // "answer" value is turned into a remote URL, and if that is
                                    // empty the local path is kept.
                                    if (!Utils.fileExists(videoPath)) {
                                        String vidUrl = "";
                                        if (vidJObj.has("answer")) {
                                            vidUrl = vidJObj.getString("answer");
                                        }
                                        if (!Utils.isStringNullOrEmpty(vidUrl)) {
                                            videoPath = NetworkUtil.getMediaRemoteURL(vidUrl);

                                        }
                                    }
                                    // Recorded before preparation finishes, so later taps compare
                                    // against this question even while it loads.
                                    mCurrentQuestionId = qid;
                                    // Only an ImageButton replaces the tracked button; otherwise
                                    // icon updates go to the previously tracked one.
                                    if (v instanceof ImageButton) {
                                        playButton = (ImageButton) v;
                                    }
                                    playQuestionAudio(videoPath);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            // Hands the question's full JSON to the host, which does the recording; nothing
            // happens for an empty entry or a detached fragment.
            public void onRecordAudio(int position, View v) {
                if(profileQuestions != null && position >= 0 && profileQuestions.size() > position) {
                    ProfileQuesDO vidDo = profileQuestions.get(position);
                    String vidJStr = vidDo.getProfileQues();
                    if(!Utils.isStringNullOrEmpty(vidJStr) && listener != null) {
                        listener.onRecordAudio(vidJStr);
                    }
                }
            }
        });
        audioRecyclerView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_candidate_profile_question, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener interface fails immediately with a
        // RuntimeException.
        if (context instanceof OnCandidateProfileQuestionsListener) {
            listener = (OnCandidateProfileQuestionsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateProfileQuestionsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Skip and home are forwarded to the host, and the result of super is returned, so these
        // items are not reported as consumed here.
        switch (item.getItemId()){
            case R.id.action_skip:
                listener.onSkipProfileQuestions();
                break;

            case android.R.id.home:
                listener.onCloseRegistration();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshFragmentScreen() {
        // In employer view the candidate is parsed once from the argument JSON; in other modes it
        // is fetched on every refresh.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")){
            if(mCandidate == null){
                createCandidateFromJsonString(candidateJson);
            }
        }else{
            fetchCandidate();
        }

        // Without a candidate the list and adapter are left as they were.
        if(mCandidate != null){
            ArrayList<ProfileQuesDO> fetchedList = loadProfileQuestions();
            // clear and addAll keep the list instance shared with the adapter, so
            // notifyDataSetChanged is enough to redraw.
            profileQuestions.clear();
            profileQuestions.addAll(fetchedList);
            adapter.notifyDataSetChanged();

            // Checked on every refresh, so the analytics event and the host callback repeat on
            // each resume while all questions stay answered, and are skipped when detached.
            if(CandidateDO.isDoneProfileQuestions()){
                if(listener != null){
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Profile_Ques");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Completed Profile Ques");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    listener.onAnsweredAllProfileQues();
                }
            }
        }
    }

    /**
     * Expects an object whose "profile_questions" array holds objects with "qid" and optional
     * "question", "answer", "time" and "weight". Entries that are not objects or have an empty qid
     * are skipped; a JSONException ends parsing and returns what was built so far, so if the third
     * entry's "time" is "abc" the first two are returned.
     */
    private ArrayList<ProfileQuesDO> loadProfileQuestions(){
        ArrayList<ProfileQuesDO> profileQuestions = new ArrayList<>();
        try{
            if(mCandidate != null){
                String profileQuesStr = mCandidate.getCandidate_profile_questions();
                if(!Utils.isStringNullOrEmpty(profileQuesStr)){
                    JSONObject profileQuesObj = new JSONObject(profileQuesStr);
                    int cnt = 0;
                    if(profileQuesObj.has("profile_questions")) {
                        Object profQueObj = profileQuesObj.get("profile_questions");
                        if(profQueObj instanceof JSONArray){
                            JSONArray  profQuesArr = (JSONArray) profQueObj;
                            for( int i = 0; i < profQuesArr.length(); i++){
                                Object obj = profQuesArr.get(i);
                                if(obj instanceof JSONObject){
                                    JSONObject questObj = (JSONObject) obj;
                                    String qid = "";
                                    if(questObj.has("qid")){
                                        qid = questObj.getString("qid");
                                    }
                                    if(!Utils.isStringNullOrEmpty(qid)) {
                                        ProfileQuesDO vidDo = new ProfileQuesDO();
                                        vidDo.setQid(qid);
                                        if(questObj.has("question")) {
                                            vidDo.setQuestion(questObj.getString("question"));
                                        }
                                        if(questObj.has("answer")) {
                                            vidDo.setAnswerKey(questObj.getString("answer"));
                                        }
                                        if(questObj.has("time")) {
                                            vidDo.setAnsTime(questObj.getInt("time"));
                                        }
                                        if(questObj.has("weight")) {
                                            vidDo.setWeight(questObj.getInt("weight"));
                                        }
                                        // The raw entry JSON is kept so play and record can reread
                                        // qid and answer later.
                                        vidDo.setProfileQues(questObj.toString());
                                        // cnt always equals the list size here, so each entry is
                                        // appended in array order.
                                        profileQuestions.add(cnt, vidDo);
                                        cnt++;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }catch (JSONException e){
        }

        return profileQuestions;
    }

    public interface OnCandidateProfileQuestionsListener{
        void onUpdateCandidateAudio();
        void onPlayAudio(String audioUri);
        void onRecordAudio(String questionStr);
        void onAnsweredAllProfileQues();
        void onSkipProfileQuestions();
        void onCloseRegistration();
    }

    /**
     * isPrepared is written by the background prepare and read on the main thread; isPreparing
     * blocks a second prepare while one runs.
     */
    private boolean isPrepared = false;
    private boolean isPreparing = false;
    public String mCurrentQuestionId;
    private MediaPlayer mediaPlayer;
    private ImageButton playButton;

    /**
     * Flips between pause and start based on the player's current state and keeps the tracked
     * button's icon in step.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (null != playButton) {
                playButton.setImageResource(R.drawable.img_play);
            }
        } else {
            mediaPlayer.start();
            if (null != playButton) {
                playButton.setImageResource(R.drawable.img_pause);
            }
        }
    }

    /**
     * Empty URLs are ignored; otherwise the player is prepared off the main thread behind a
     * progress dialog, and a failure toast appears if preparation did not succeed.
     */
    private void playQuestionAudio(String audioUrl){

        if (Utils.isStringNullOrEmpty(audioUrl)) {
            return;
        }

        AsyncTask<String, String, Void> asyncTask = new AsyncTask<String, String, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Cleared here on the main thread, so a new tap can start another preparation only
                // after this one has reported back.
                isPreparing = false;
                cancleProgressDialog();
                if (!isPrepared) {
                    Utils.showToast(AutoGramApp.getContext(), R.string.initialisingPlayerFailed);
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                prepareMediaPlayer(params[0]);
                return null;
            }
        };
        // If a preparation is already running, this task is created but never executed.
        if (isPreparing) {
            return;
        }
        isPreparing = true;
        asyncTask.execute(audioUrl);

    }

    /**
     * Prepares synchronously on the background thread; on an I/O or argument error the player is
     * reset to idle so the next tap can set a new data source.
     */
    private void prepareMediaPlayer(String audioUrl) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(audioUrl));
            mediaPlayer.prepare();
            isPrepared = true;
        } catch (IOException e) {
            isPrepared = false;
            mediaPlayer.reset();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            isPrepared = false;
            mediaPlayer.reset();
            e.printStackTrace();
        }
    }

    /**
     * The player is torn down unless a background prepare is still using it. The field is then
     * nulled, and onStart creates a fresh player.
     */
    private void releaseMediaPlayer() {
        if (null == mediaPlayer) {
            return;
        }
        // A prepared player is stopped if playing; one that is neither prepared nor preparing
        // falls straight through to release.
        if (isPrepared) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                }catch (RuntimeException e){

                }
            }
        } else if (isPreparing) {
            // A player still preparing on the background thread is left to it.
            return;
        }
        // Resets and releases the player; isPreparing is left as it was.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        isPrepared = false;
    }
}
