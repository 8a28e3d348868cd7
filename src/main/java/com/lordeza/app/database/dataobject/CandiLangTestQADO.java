/*
 * Mutable question-and-answer record for a language test, held in
 * CandiLangTestDO.questions_answer; it mirrors CandiInterviewQADO but has templateid and no answer
 * start or end times.
 */
package com.lordeza.app.database.dataobject;

public class CandiLangTestQADO {

    public String id;
    public int status;
    public int qseen = 0;
    public String question;
    public String qinput;
    public String ainput;
    public String tags;
    public String score;
    public String timer;
    public String qtimed;
    public String full_marks;
    public String minimum_marks;
    public String answer;
    public String updated;
    public int astatus;
    public String creatorid;
    public String companyid;
    public String templateid;
    public String qtitle;
    public String qdesc;
    public String atosubmit;
    public long _id;
}
