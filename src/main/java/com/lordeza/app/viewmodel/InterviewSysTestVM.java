/*
 * Keeps one interview system-test result in observable LiveData and copies it to and from a Bundle
 * so it can be rebuilt from saved state. Call saveToBundle when state is saved and
 * restoreFromBundle when the screen is recreated; both use the same four keys.
 */
package com.lordeza.app.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lordeza.app.model.InterviewSysTest;

public class InterviewSysTestVM extends ViewModel {
    private final MutableLiveData<InterviewSysTest> interviewSysTest = new MutableLiveData<>();

    public MutableLiveData<InterviewSysTest> getInterviewSysTest() {
        return interviewSysTest;
    }

    public void saveToBundle(@NonNull Bundle outState) {
        // With no value, nothing is written, so a later restore finds no keys and leaves the value
        // null.
        if (interviewSysTest.getValue() != null) {
            outState.putString("sysTest_interview_id", interviewSysTest.getValue().getInterviewId());
            // Each status is stored as a Serializable and cast back to TestStatus on restore.
            outState.putSerializable("sysTest_net_connectivity_status", interviewSysTest.getValue().getNetConnectivityStatus());
            outState.putSerializable("sysTest_audio_recording_status", interviewSysTest.getValue().getAudioRecordingStatus());
            outState.putSerializable("sysTest_video_recording_status", interviewSysTest.getValue().getVideoRecordingStatus());
        }
    }

    public void restoreFromBundle(@Nullable Bundle savedInstanceState) {
        // Restores only if the value is still null, so a value kept on the ViewModel is never
        // overwritten, and only if all four keys exist; a bundle lacking, say, the video key
        // restores nothing.
        if (interviewSysTest.getValue() == null &&
                savedInstanceState != null &&
                savedInstanceState.containsKey("sysTest_interview_id") && savedInstanceState.containsKey("sysTest_net_connectivity_status") && savedInstanceState.containsKey("sysTest_audio_recording_status") && savedInstanceState.containsKey("sysTest_video_recording_status")) {
            String sysTestInterviewId = savedInstanceState.getString("sysTest_interview_id");
            InterviewSysTest.TestStatus netConnectivityTestStatus = (InterviewSysTest.TestStatus) savedInstanceState.get("sysTest_net_connectivity_status");
            InterviewSysTest.TestStatus audioRecordingTestStatus = (InterviewSysTest.TestStatus) savedInstanceState.get("sysTest_audio_recording_status");
            InterviewSysTest.TestStatus videoRecordingTestStatus = (InterviewSysTest.TestStatus) savedInstanceState.get("sysTest_video_recording_status");
            // LiveData requires setValue on the main thread.
            interviewSysTest.setValue(new InterviewSysTest(sysTestInterviewId, netConnectivityTestStatus, audioRecordingTestStatus, videoRecordingTestStatus));
        }
    }
}
