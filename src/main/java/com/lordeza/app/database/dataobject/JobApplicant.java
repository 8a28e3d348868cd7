/*
 * Mutable entry of AutoGramJobDO.JobApplicats holding tid, count and round.
 */
package com.lordeza.app.database.dataobject;

public class JobApplicant {
    public String tid;
    public int count;
    public int round;
}
