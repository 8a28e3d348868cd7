/*
 * Mutable entry of CandiInterviewDO.updatelog holding user, updated and action strings.
 */
package com.lordeza.app.database.dataobject;

public class CandiInterviewLogDO {

    public String user;
    public String updated;
    public String action;
}
