/*
 * Mutable job record used through public fields; CandidateMyJobDO extends it with application
 * details, and each entry in JobApplicats is a JobApplicant.
 */
package com.lordeza.app.database.dataobject;

import java.util.List;

public class AutoGramJobDO {

    public String autogramJob;
    public String JobCreaterID;
    public String JobID;
    public String JobTitle;
    public String JobType;
    public String JobLocation;
    public String Companylogo;
    public String Companyname;
    public String CompanyId;
    public int JobMaxworkex;
    public int JobMinworkex;
    public double JobApplicationDeadline;
    public double Updated;
    public List<JobApplicant> JobApplicats;
    public int JobStatus;

    public long _id;

}
