/*
 * Mutable interview record with three time helpers. hasInterviewDeadLine gates both remaining-time
 * methods, which read startTime and totaltime as seconds and measure elapsed time against the
 * device clock. Both methods return -1 when no limit applies; the total variant also adds a grace
 * period and clamps at zero.
 */
package com.lordeza.app.database.dataobject;

import java.util.ArrayList;

public class CandiInterviewDO {

    public String id;
    public String candidateid; // user id of candidate
    public String candipic; // Candidate profile pic
    public String candiname; // Candidate name
    public String companyname; // Company name
    public String templateid; // Interview's template id
    public String updated;
    public String title; // Interview's title
    public String instructions;
    public int interviewStatus;
    public String finishby;
    public double startTime;
    public double endTime;
    public String totaltime;
    public String interview;
    public String prev_interview;
    public String next_interview;
    public String evaluator;
    public int canrerecord;
    public int thinktime;
    public ArrayList<CandiInterviewLogDO> updatelog;
    public double final_score;
    public long _id;
    public ArrayList<CandiInterviewQADO> questions_answer;
    public String opId;
    public String opening_title;
    public String opening_type;
    public String round_number;
    public String details;
    public int gracetime;
    public String Companylogo;
    public int isMock=0;

    /**
     * totaltime must be non-null here, since isEmpty is called on it whenever startTime is
     * positive; a startTime of zero or less means no deadline.
     */
    public boolean hasInterviewDeadLine() {
        return startTime > 0 && !totaltime.isEmpty();
    }

    public long interviewDeadLineRemainingTimeInSec()
    {
        if(hasInterviewDeadLine() == false)
        {
            return -1; // unlimited
        }
        try {
            // totaltime is parsed as a double and then truncated, so "90.7" gives 90 seconds; an
            // unparsable value falls into the catch and returns -1. The result is not clamped and
            // goes negative once the deadline passes: started 100 s ago with totaltime 60 gives
            // -40.
            final long totalTimeSec = (long) Double.parseDouble(totaltime);
            long startTimeSec = (long) startTime;
            long currentTimeInSec = System.currentTimeMillis()/1000;
            long elapsedTime = currentTimeInSec-startTimeSec;
            long remainingTime = totalTimeSec - elapsedTime;
            return remainingTime;
        }
        catch (NumberFormatException e)
        {
            return -1; // unlimited
        }
    }

    public long interviewTotalRemainingTimeInSec()
    {
        if(hasInterviewDeadLine() == false)
        {
            return -1; // unlimited
        }
        try {

            // A non-positive gracetime defaults to 600 seconds. Example: totaltime 60, gracetime
            // 0, started 100 s ago gives 660 - 100 = 560; started 700 s ago gives 0 rather than
            // -40.
            int gracetimeValue = gracetime<=0 ? 10*60 : gracetime;
            final long totalTimeSec = gracetimeValue + (long) Double.parseDouble(totaltime);
            long startTimeSec = (long) startTime;
            long currentTimeInSec = System.currentTimeMillis()/1000;
            long elapsedTime = currentTimeInSec-startTimeSec;
            long remainingTime = totalTimeSec - elapsedTime;
            return remainingTime>=0 ? remainingTime : 0;
        }
        catch (NumberFormatException e)
        {
            return -1; // unlimited
        }
    }
}
