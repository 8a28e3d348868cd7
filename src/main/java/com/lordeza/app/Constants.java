package com.lordeza.app;

/**
 * Fixed choice lists for the profile screens. Each *_KEY array is paired by index with its
 * *_VALUES array of display labels (see Utils.getSalary/getWorkExp and their ToDisplay forms).
 */
public final class Constants {

    private Constants() {
    }

    // Whole years of experience; key 0 is a fresher.
    public static final int[] WORK_EXPERIENCE_KEY = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 25, 30};

    public static final String[] WORK_EXPERIENCE_VALUES = {"Fresher", "1 Year", "2 Years", "3 Years", "4 Years", "5 Years",
            "6 Years", "7 Years", "8 Years", "9 Years", "10 Years", "11 Years", "12 Years", "13 Years", "14 Years", "15 Years",
            "16 Years", "17 Years", "18 Years", "19 Years", "20 Years", "25 Years", "30+ Years"};

    // Shown after "Experienced" is chosen: a placeholder, then every label with a key above 0.
    public static final String[] NEW_WORK_EXPERIENCE_VALUES = {"Select Experience", "1 Year", "2 Years", "3 Years", "4 Years",
            "5 Years", "6 Years", "7 Years", "8 Years", "9 Years", "10 Years", "11 Years", "12 Years", "13 Years", "14 Years",
            "15 Years", "16 Years", "17 Years", "18 Years", "19 Years", "20 Years", "25 Years", "30+ Years"};

    // CTC in lakhs per annum.
    public static final int[] SALARY_KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 18, 20, 25, 30, 40, 50, 75, 100};

    public static final String[] SALARY_VALUES = {"1 Lakh", "2 Lakhs", "3 Lakhs", "4 Lakhs", "5 Lakhs", "6 Lakhs", "7 Lakhs",
            "8 Lakhs", "9 Lakhs", "10 Lakhs", "12 Lakhs", "15 Lakhs", "18 Lakhs", "20 Lakhs", "25 Lakhs", "30 Lakhs", "40 Lakhs",
            "50 Lakhs", "75 Lakhs", "100+ Lakhs"};

    // Notice period in days.
    public static final int[] NOTICE_PERIOD_KEY = {0, 15, 30, 45, 60, 90};

    public static final String[] NOTICE_PERIOD_VALUES = {"Immediate", "15 Days", "1 Month", "45 Days", "2 Months", "3 Months"};

    // Labels for the server grade codes "6", "8" and "10", in that order.
    public static final String[] GRADE_VALUE = {"Below 6 CGPA", "6 - 8 CGPA", "8 - 10 CGPA"};

    public static final String[] GRADE_SPINNER_VALUE = {"Below 6 CGPA", "6 - 8 CGPA", "8 - 10 CGPA"};

    // Matched verbatim against the server's portfolio type.
    public static final String[] CANDI_PORTFOLIO_TYPES = {"image", "audio", "video", "pdf"};

    public static final String[] SKILL_PROFICIENCY_LEVEL = {"Beginner", "Intermediate", "Advanced", "Expert"};
}
