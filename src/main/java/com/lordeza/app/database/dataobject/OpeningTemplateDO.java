/*
 * Mutable record tying a template to an opening; round_number is kept as a string, not a number.
 */
package com.lordeza.app.database.dataobject;

public class OpeningTemplateDO {

    public double updated;
    public String templateId;
    public String openingId;
    public String finishedBy;
    public int status;
    public String companyname;
    public String round_number;
    public String title;
}
