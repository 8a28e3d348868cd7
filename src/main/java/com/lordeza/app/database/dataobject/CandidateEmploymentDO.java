/*
 * Mutable work-experience entry with private fields reached only through getter/setter pairs. The
 * no-argument constructor sets nothing, so strings start null and isCurrentCompany starts false
 * until set.
 */
package com.lordeza.app.database.dataobject;

public class CandidateEmploymentDO {

    private String workExId;
    private String designation;
    private String organization;
    private String employmentDomain;
    /**
     * A plain boolean, so it reads false until setIsCurrentCompany is called; the code does not
     * tie it to workedTill.
     */
    private boolean isCurrentCompany;
    /**
     * Start and end of the work period are stored as strings with no format or ordering checks.
     */
    private String startedWorkFrom;
    private String workedTill;
    private String describeJobProfile;
    private String noticePeriod;
    private String workExLocation;
    private String employment;


    public CandidateEmploymentDO() {

    }

    public String getWorkExId()
    {
        return workExId;
    }

    public void setWorkExId(String workExId)
    {
        this.workExId = workExId;
    }

    public String getDesignation()
    {
        return designation;
    }

    public void setDesignation(String designation)
    {
        this.designation = designation;
    }

    public String getOrganization()
    {
        return organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    public String getEmploymentDomain()
    {
        return employmentDomain;
    }

    public void setEmploymentDomain(String employmentDomain)
    {
        this.employmentDomain = employmentDomain;
    }

    /**
     * The boolean getter uses the get prefix rather than is, matching setIsCurrentCompany.
     */
    public boolean getIsCurrentCompany()
    {
        return isCurrentCompany;
    }

    public void setIsCurrentCompany(boolean isCurrentCompany)
    {
        this.isCurrentCompany = isCurrentCompany;

    }
    public String getStartedWorkFrom()
    {
        return startedWorkFrom;
    }

    public void setStartedWorkFrom(String startedWorkFrom)
    {
        this.startedWorkFrom = startedWorkFrom;
    }

    /**
     * Returns workedTill; the getter is spelled geWorkedTill, and code reading this field must
     * call it by that name.
     */
    public String geWorkedTill()
    {
        return workedTill;
    }

    public void setWorkedTill(String workedTill)
    {
        this.workedTill = workedTill;
    }

    public String getDescribeJobProfile()
    {
        return describeJobProfile;
    }

    public void setDescribeJobProfile(String describeJobProfile)
    {
        this.describeJobProfile = describeJobProfile;
    }

    public String getNoticePeriod()
    {
        return noticePeriod;
    }

    public void setNoticePeriod(String noticePeriod)
    {
        this.noticePeriod = noticePeriod;
    }

    public String getWorkExLocation()
    {
        return workExLocation;
    }

    public void setWorkExLocation(String workExLocation)
    {
        this.workExLocation = workExLocation;
    }

    public String getEmployment()
    {
        return employment;
    }

    public void setEmployment(String employment)
    {
        this.employment = employment;
    }

}
