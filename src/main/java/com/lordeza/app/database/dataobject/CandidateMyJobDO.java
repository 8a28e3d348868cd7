/*
 * AutoGramJobDO extended with a candidate's application fields; applicationStatus starts at 5.
 */
package com.lordeza.app.database.dataobject;

public class CandidateMyJobDO extends AutoGramJobDO {

    public String applicationId;
    public int applicationStatus = 5;
    public String profilePic;
    public String candidateName;
    public String userId;
}
