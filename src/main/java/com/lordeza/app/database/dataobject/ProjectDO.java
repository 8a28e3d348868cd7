/*
 * Mutable project entry with public capitalized fields; Status is its only int.
 */
package com.lordeza.app.database.dataobject;

public class ProjectDO {

    public String ID;
    public String Description;
    public String Duration;
    public String Remarks;
    public String Title;
    public String project;
    public int Status;
}
