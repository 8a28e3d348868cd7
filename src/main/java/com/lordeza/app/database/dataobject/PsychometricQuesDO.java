/*
 * Mutable psychometric-question record with private fields and accessor pairs; answer holds an int
 * response while every other field is a string.
 */
package com.lordeza.app.database.dataobject;

public class PsychometricQuesDO {

    private String answerKey;
    private String qid;
    private String ques;
    private String skill;
    private String psyQues;
    private int answer;

    /**
     * answer is set to 0 explicitly, matching the int default, so a fresh instance reports 0 until
     * setAnswer is called.
     */
    public PsychometricQuesDO() {
        answer = 0;
    }

    public String getAnswerKey()
    {
        return answerKey;
    }

    public void setAnswerKey(String answerKey)
    {
        this.answerKey = answerKey;
    }

    public String getQid()
    {

        return qid;
    }
    public void setQid(String qid)
    {

        this.qid = qid;
    }

    public String getQues()
    {

        return ques;
    }
    /**
     * setQues, setSkill and setPsyQues return the value they store, while setAnswerKey, setQid and
     * setAnswer return nothing.
     */
    public String setQues(String ques)
    {

        this.ques = ques;
        return ques;
    }

    public String getSkill()
    {

        return skill;
    }
    public String setSkill(String skill)
    {

        this.skill = skill;
        return skill;
    }




    public String  getPsyQues()
    {

        return psyQues;
    }

    public String setPsyQues(String psyQues)
    {

        this.psyQues = psyQues;
        return psyQues;
    }

    public int  getAnswer()
    {

        return answer;
    }

    public void setAnswer(int answer)
    {

        this.answer = answer;
    }
}
