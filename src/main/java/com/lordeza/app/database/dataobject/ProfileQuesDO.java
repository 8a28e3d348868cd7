/*
 * Mutable profile-question record with private fields and accessor pairs; the constructor sets
 * nothing, so strings start null and ansTime and weight start at 0.
 */
package com.lordeza.app.database.dataobject;

public class ProfileQuesDO {

    private String answerKey;
    private String qid;
    private String question;
    private int ansTime;
    private String profileQues;
    private int weight;



    public ProfileQuesDO() {
    }

    public String getAnswerKey()
    {
      return answerKey;
    }

    public void setAnswerKey(String answerKey)
    {
       this.answerKey = answerKey;
    }

    public String getQuestion()
    {

        return question;
    }
    public void setQuestion(String question)
    {

        this.question = question;
    }
    public String getQid()
    {

        return qid;
    }
    public void setQid(String qid)
    {

        this.qid = qid;
    }
    public int getAnsTime()
    {

        return ansTime;
    }
    public void setAnsTime(int ansTime)
    {

        this.ansTime = ansTime;
    }

    public int getWeight()
    {

        return weight;
    }
    /**
     * Unlike the other setters, setWeight and setProfileQues return the value they store, so a
     * call can be used inline as an expression.
     */
    public int setWeight(int weight)
    {

        this.weight = weight;
        return weight;
    }

    public String  getProfileQues()
    {

        return profileQues;
    }

    public String setProfileQues(String profileQues)
    {

        this.profileQues = profileQues;
        return profileQues;
    }



}
