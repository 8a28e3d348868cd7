/*
 * Mutable question-and-answer record held in CandiInterviewDO.questions_answer; unlike
 * CandiLangTestQADO it carries aStartTime, aEndTime and interviewId, and has no templateid.
 */
package com.lordeza.app.database.dataobject;

public class CandiInterviewQADO {

    public String id;
    public int status;
    public int qseen = 0;
    public String question;
    public String qinput;
    public String ainput;
    public String tags;
    public String score;
    public long aStartTime;
    public long aEndTime;
    public String timer;
    public String qtimed;
    public String full_marks;
    public String minimum_marks;
    public String answer;
    public String updated;
    public int astatus;
    public String creatorid;
    public String companyid;
    public String interviewId;
    public String qtitle;
    public String qdesc;
    public String atosubmit;
    public long _id;
}
