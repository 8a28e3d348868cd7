/*
 * Mutable language-test record whose questions are CandiLangTestQADO items; hasDeadLine decides
 * whether testDeadLineRemainingTimeInSec computes a countdown from startTime and totaltime in
 * seconds or returns -1 for no limit.
 */
package com.lordeza.app.database.dataobject;

import java.util.ArrayList;

public class CandiLangTestDO {

    public String id;
    public String candidateid; // user id of candidate
    public String updated;
    public String title;
    public String description;
    public String instructions;
    public int testStatus;
    public String finishby;
    public String evaluator;
    public double startTime;
    public double endTime;
    public String totaltime;
    public long _id;
    public ArrayList<CandiLangTestQADO> questions_answer;
    public double final_score;

    public boolean hasDeadLine() {
        return startTime > 0 && !totaltime.isEmpty();
    }

    public long testDeadLineRemainingTimeInSec() {
        if (hasDeadLine() == false) {
            return -1; // unlimited
        }
        try {
            // Unlike the interview deadline method, this one clamps at zero: totaltime 60 started
            // 100 s ago returns 0, not -40.
            final long totalTimeSec = (long) Double.parseDouble(totaltime);
            long startTimeSec = (long) startTime;
            long currentTimeInSec = System.currentTimeMillis() / 1000;
            long elapsedTime = currentTimeInSec - startTimeSec;
            long remainingTime = totalTimeSec - elapsedTime;
            return remainingTime >= 0 ? remainingTime : 0;
        } catch (NumberFormatException e) {
            return -1; // unlimited
        }
    }
}
