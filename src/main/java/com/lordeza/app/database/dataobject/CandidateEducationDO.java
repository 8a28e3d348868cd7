/*
 * Mutable education entry with private fields and plain getter/setter pairs; the no-argument
 * constructor sets nothing, so strings start null and status and both durations start at zero
 * until setters fill them.
 */
package com.lordeza.app.database.dataobject;

public class CandidateEducationDO {
    private int status;
    private String id;
    private String education;
    private String field;
    private String instituteName;
    private String degreeName;
    private String gradeObtained;
    /**
     * Both duration bounds are doubles; the code sets no unit or range and does not check that
     * durationFrom precedes durationTo.
     */
    private double durationFrom;
    private double durationTo;

    public CandidateEducationDO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getGradeObtained() {
        return gradeObtained;
    }

    public void setGradeObtained(String gradeObtained) {
        this.gradeObtained = gradeObtained;
    }

    public double getDurationFrom() {
        return durationFrom;
    }

    public void setDurationFrom(double durationFrom) {
        this.durationFrom = durationFrom;
    }

    public double getDurationTo() {
        return durationTo;
    }

    public void setDurationTo(double durationTo) {
        this.durationTo = durationTo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * education is a separate string from field, degreeName and instituteName, and the class does
     * not relate them.
     */
    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }
}
