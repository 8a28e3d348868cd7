/*
 * Mutable record of one application to an opening, with public fields for the applicant's profile,
 * the opening and company ids, and application_status; nothing is validated or defaulted.
 */
package com.lordeza.app.database.dataobject;

public class OpeningApplicationDO {

    public long _id;
    public String id;
    public String userid;
    public String name;
    public String tagline;
    public String profilepic;
    public String jobtitle;
    public String joblocation;
    public double cur_ctc;
    public double pref_ctc;
    public int noticeperiod;
    public double dob;
    public int experience;
    public String industry;
    public double agscore;
    public double updated;
    public int application_status;
    public String openingid; // opening uid
    public String companyid; // company uid
    public String applicationid;
    public String companyname;
    public String companylogo;
}
