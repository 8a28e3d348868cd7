/*
 * Hides the inherited _id, id, updatelog and questions_answer; the last two become strings.
 */
package com.lordeza.app.database.dataobject;

public class TemplateInterviewDO extends CandiInterviewDO {

    public long _id;
    public String id;
    public String updatelog;
    public String questions_answer;
}
