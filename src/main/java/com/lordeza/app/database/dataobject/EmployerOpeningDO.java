/*
 * Mutable job-opening record with public fields; getTotalRoundNumber reads the templates field as
 * a JSON array and reports the highest round_number found in it.
 */
package com.lordeza.app.database.dataobject;

import com.lordeza.app.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployerOpeningDO {

    public long _id;
    public String id;
    public String user_id;
    public String jobtitle;
    public String industry;
    public String location;
    public String av_desc;
    public String jobdesc;
    public String show_ctc;
    public String ctc;
    public String languages;
    public String work_exp_years;
    public String number_of_seats;
    public String highest_edu;
    public String templates;
    public String noticeperiod;
    public double application_deadline = 0;
    public String skills;
    public String jobtype;
    public String companylogo;
    public String companyname;
    public String companyid;
    public String creatorid;
    public int status = 0; // opening status
    public double updated = 0;

    /**
     * Returns 0 for null or empty templates, for an empty array, or when no entry has a usable
     * round_number.
     */
    public int getTotalRoundNumber()
    {
        int round=0;
        if(Utils.isStringNullOrEmpty(templates)==false) {
            try {
                JSONArray jsArray = new JSONArray(templates);
                if(jsArray.length()>0) {
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsObj = jsArray.getJSONObject(i);
                        // Entries lacking round_number or with an empty value are skipped; for
                        // example, rounds "1", "3", "2" give 3.
                        if(jsObj.has("round_number")) {
                            String subRound = jsObj.getString("round_number");
                            if(Utils.isStringNullOrEmpty(subRound)==false) {
                                int rd = Integer.parseInt(subRound);
                                if (rd > round) {
                                    round = rd;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // malformed template data is ignored
            }
        }
        return round;
    }
}
