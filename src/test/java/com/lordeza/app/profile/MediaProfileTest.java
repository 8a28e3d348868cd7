/*
 * Drives the recorded parts of a candidate profile: the video profile, and audio answers to
 * profile questions. The video test records in the editor under a paused Robolectric
 * choreographer. It first submits with nothing recorded and expects a media-type error. It then
 * reaches the fragment's private temp path by reflection, places a recording there and submits
 * again. The key stored in the profile is checked against the server and the player's intent. The
 * audio test records an answer through AudioCaptureActivity and checks the uploaded size. It then
 * reads the question fragment's private media player by reflection to see that playback started
 * from the phone's copy.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.activity.AudioCaptureActivity;
import com.lordeza.app.activity.CandiProfileCompletionManagerActivity;
import com.lordeza.app.activity.CandidateProfileQuestionsActivity;
import com.lordeza.app.activity.CandidateVideoProfileActivity;
import com.lordeza.app.activity.DataUpdateActivity;
import com.lordeza.app.activity.PlayVideoActivity;
import com.lordeza.app.fragment.CandidateProfileQuestionsFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsNonTimedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recorded parts of the profile: the video profile and the audio answers. */
public class MediaProfileTest extends ProfileScreens {

    @Test
    public void videoProfileIsRecordedUploadedAndPlayedBack() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(home, R.id.videoCV);
        Activity video = follow(CandidateVideoProfileActivity.class);
        assertShows(video, string(R.string.video_profile_incomplete));
        tap(video, R.id.btnNewVideo);
        Activity record = follow(DataUpdateActivity.class);
        tap(record, R.id.btnStartRecording);
        // The recorder's surfaces are made shown before the recording steps go on.
        showSurfaces(record.getWindow().getDecorView());
        later(1000);
        tap(record, R.id.btnOkGotIt);
        // Frame callbacks stay paused for the whole recording and are resumed once it stops;
        // later(3000) moves the clock on three seconds of recording in between.
        ShadowChoreographer.setPaused(true);
        tap(record, R.id.layoutStartRecording);
        later(3000);
        tap(record, R.id.stopRec);
        ShadowChoreographer.setPaused(false);
        assertShows(record, "Re-answer\nSubmit");
        tap(record, R.id.btnSubmitInterview);
        // Until a file exists at the temp path, submitting is refused with the invalid-media-type
        // toast.
        assertEquals(string(R.string.error_media_type_invalid), lastToast());

        // mVideoTempPath is private, so reflection reads it from the fragment tagged
        // "CandidateVideoProfileEditFragment", and recorded(...) is given that path before the
        // second submit.
        Field temp = TxtQuesVideoAnsNonTimedFragment.class.getDeclaredField("mVideoTempPath");
        temp.setAccessible(true);
        recorded((String) temp.get(((FragmentActivity) record).getSupportFragmentManager().findFragmentByTag("CandidateVideoProfileEditFragment")));
        tap(record, R.id.btnSubmitInterview);
        // Each poll advances the clock by 500 ms so the upload can progress while the test waits
        // for the editor to close.
        await(() -> {
            later(500);
            return record.isFinishing();
        });
        String key = profile().getString("videoprofile");
        // The key saved in the profile must resolve on the test server to content of type
        // video/mp4.
        assertEquals("video/mp4", new URL(server.baseUrl() + "/serve?key=" + key).openConnection().getContentType());

        tap(home, R.id.videoCV);
        video = follow(CandidateVideoProfileActivity.class);
        assertShows(video, string(R.string.video_profile_complete));
        tap(video, R.id.btnPlayVideo);
        Activity play = follow(PlayVideoActivity.class);
        // Playback is handed the server URL of the same key through the "fpath" extra.
        assertEquals(server.baseUrl() + "/serve?key=" + key, play.getIntent().getStringExtra("fpath"));
    }

    @Test
    public void profileQuestionIsAnsweredByAudioUploadedAndPlayed() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        // The audio questions are reached through the profile completion percentage on the
        // basic-info CV screen.
        tap(cv(R.id.imageViewBasicInfo), R.id.txtProfileCompletePercentage);
        Activity completion = follow(CandiProfileCompletionManagerActivity.class);
        tap(completion, R.id.txtAudioProfileCompletion);
        Activity questions = follow(CandidateProfileQuestionsActivity.class);
        assertShows(questions, "Tell us about yourself.");
        tapItem(questions, R.id.candidate_profile_audio_recycler_view, 0, R.id.btnRecordAudio);
        Activity recorder = follow(AudioCaptureActivity.class);
        assertShows(recorder, "Tell us about yourself.");
        answerByAudio(recorder);
        String key = profile().getJSONArray("profile_questions").getJSONObject(0).getString("answer");
        // The uploaded answer stored under the first question must be served back at 4096 bytes.
        assertEquals(4096, new URL(server.baseUrl() + "/serve?key=" + key).openConnection().getContentLength());

        tap(cv(R.id.imageViewBasicInfo), R.id.txtProfileCompletePercentage);
        tap(follow(CandiProfileCompletionManagerActivity.class), R.id.txtAudioProfileCompletion);
        questions = follow(CandidateProfileQuestionsActivity.class);
        tapItem(questions, R.id.candidate_profile_audio_recycler_view, 0, R.id.btnPlayAudio);
        // Half a second passes so playback can begin before the player is inspected.
        later(500);
        // mediaPlayer is private in the question fragment, so reflection reads it from the first
        // fragment of the screen.
        Field player = CandidateProfileQuestionsFragment.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer playing = (MediaPlayer) player.get(((FragmentActivity) questions).getSupportFragmentManager().getFragments().get(0));
        // the recording just made plays from the phone's copy, the one the upload was renamed to
        String answer = NetworkUtil.createAudioAnswerPath(questions, "u102", "interview_profile_audio", "pq1");
        assertEquals(DataSource.toDataSource(answer), shadowOf(playing).getDataSource());
        // The player must be in STARTED state, not just prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
    }
}
