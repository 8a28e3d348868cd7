package com.lordeza.app.model;

/**
 * Results of the pre-interview hardware check for one interview.
 */
public class InterviewSysTest {

    /**
     * Same three states as the check screen's 1/2/3 codes. Enums are Serializable, so a status can
     * go into a Bundle.
     */
    public enum TestStatus {
        NOT_TESTED, PASSED, FAILED
    }

    private final String interviewId;
    private final TestStatus netConnectivityStatus;
    private final TestStatus audioRecordingStatus;
    private final TestStatus videoRecordingStatus;

    public InterviewSysTest(String interviewId, TestStatus netConnectivityStatus, TestStatus audioRecordingStatus, TestStatus videoRecordingStatus) {
        this.interviewId = interviewId;
        this.netConnectivityStatus = netConnectivityStatus;
        this.audioRecordingStatus = audioRecordingStatus;
        this.videoRecordingStatus = videoRecordingStatus;
    }

    public String getInterviewId() {
        return interviewId;
    }

    public TestStatus getNetConnectivityStatus() {
        return netConnectivityStatus;
    }

    public TestStatus getAudioRecordingStatus() {
        return audioRecordingStatus;
    }

    public TestStatus getVideoRecordingStatus() {
        return videoRecordingStatus;
    }
}
