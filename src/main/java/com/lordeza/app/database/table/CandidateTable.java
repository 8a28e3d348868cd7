/*
 * Defines the local candidate profile table, one row per profile with 39 columns. The columns
 * cover personal details, work and salary figures, preferences, skills, contact data and
 * verification flags. Other code uses the constants to build ContentValues and projections, and
 * allColumns fixes the cursor order. The helper calls onCreate on a fresh database and onUpgrade
 * on a version change, which drops the table and every stored profile before recreating it.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandidateTable {

    // ===========================================================
    // Candidate profile related key, columns and table name
    // ===========================================================
    public static final String TABLE_CANDIDATE = "candidate";

    public static final String COLUMN_ID = BaseColumns._ID;
    /**
     * Text and not null; together with updated below, it is one of the two required columns apart
     * from _id.
     */
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESIGNATION = "designation";
    public static final String COLUMN_LOCATION = "cur_loc";
    /**
     * work_ex_years, cur_ctc, pref_ctc and autogram_score are typed real, so a value such as 2.5
     * is stored as a number with its fraction.
     */
    public static final String COLUMN_WORK_EXP = "work_ex_years";
    public static final String COLUMN_CTC = "cur_ctc";
    public static final String COLUMN_PROFILE_PIC_URL = "profilepic";
    public static final String COLUMN_TAG_LINE = "tagline";
    public static final String COLUMN_DOB = "dob";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_HOME_TOWN = "hometown";
    public static final String COLUMN_PIN_CODE = "pincode";
    public static final String COLUMN_MARITAL_STATUS = "marital_status";
    public static final String COLUMN_PERMANENT_ADDRESS = "address";
    public static final String COLUMN_INDUSTRY = "industry";
    public static final String COLUMN_PROFILE_KEY_WORDS = "profile_keywords";
    public static final String COLUMN_NOTICE_PERIOD = "noticeperiod";
    public static final String COLUMN_HIGHEST_EDUCATION = "highest_edu";
    public static final String COLUMN_PREFERRED_LOCATION = "pref_loc";
    public static final String COLUMN_EXPECTED_CTC = "pref_ctc";
    public static final String COLUMN_VIDEO_PROFILE = "videoprofile";
    public static final String COLUMN_AUDIO_PROFILE = "audio_profile";
    public static final String COLUMN_AUTOGRAM_SCORE = "autogram_score";
    /**
     * Integer typed, unlike the text columns around it.
     */
    public static final String COLUMN_PHYSICALLY_CHALLENGED = "physically_challenged";
    public static final String COLUMN_EXTRA_CURR = "extra_curr";
    public static final String COLUMN_SKILLS = "skills";
    public static final String COLUMN_LANGUAGES = "languages";
    public static final String COLUMN_PROFILE_QUESTIONS = "profile_questions";
    public static final String COLUMN_PSYCHOMETRIC_QUESTION = "psychometricquestions";
    /**
     * work_ex is a text column, separate from the real-typed work_ex_years above.
     */
    public static final String COLUMN_CANDIDATE_WORK_EX = "work_ex";
    public static final String COLUMN_CANDIDATE_EDUCATION = "education";
    public static final String COLUMN_CANDIDATE_EMAIL = "email";
    public static final String COLUMN_CANDIDATE_MOBILE = "mobile";
    public static final String COLUMN_CANDIDATE_AADHAR = "aadhaar";
    public static final String COLUMN_CANDIDATE_SKYPE = "skypeid";
    /**
     * Declared text not null, so an insert without it, or an update setting it to null, is
     * rejected.
     */
    public static final String COLUMN_UPDATED = "updated";
    /**
     * isemailverified and vlength are integer columns placed last in the table.
     */
    public static final String COLUMN_CANDIDATE_IS_EMAIL_VERIFIED = "isemailverified";
    public static final String COLUMN_CANDIDATE_V_LENGTH = "vlength";
    /**
     * Follows CREATE order rather than declaration order, 39 entries: updated sits at cursor index
     * 34, and aadhaar, skypeid, isemailverified and vlength at 35 to 38.
     */
    public static String[] allColumns = {COLUMN_ID, COLUMN_USER_ID,
            COLUMN_NAME, COLUMN_DESIGNATION, COLUMN_LOCATION, COLUMN_WORK_EXP,
            COLUMN_CTC, COLUMN_PROFILE_PIC_URL, COLUMN_TAG_LINE, COLUMN_DOB,
            COLUMN_GENDER, COLUMN_HOME_TOWN, COLUMN_PIN_CODE,
            COLUMN_MARITAL_STATUS, COLUMN_PERMANENT_ADDRESS, COLUMN_INDUSTRY,
            COLUMN_PROFILE_KEY_WORDS, COLUMN_NOTICE_PERIOD,
            COLUMN_HIGHEST_EDUCATION, COLUMN_PREFERRED_LOCATION,
            COLUMN_EXPECTED_CTC, COLUMN_VIDEO_PROFILE, COLUMN_AUDIO_PROFILE,
            COLUMN_AUTOGRAM_SCORE, COLUMN_PHYSICALLY_CHALLENGED,
            COLUMN_EXTRA_CURR, COLUMN_SKILLS, COLUMN_LANGUAGES,
            COLUMN_PROFILE_QUESTIONS, COLUMN_PSYCHOMETRIC_QUESTION,
            COLUMN_CANDIDATE_WORK_EX, COLUMN_CANDIDATE_EDUCATION,
            COLUMN_CANDIDATE_EMAIL, COLUMN_CANDIDATE_MOBILE, COLUMN_UPDATED,
            COLUMN_CANDIDATE_AADHAR,COLUMN_CANDIDATE_SKYPE, COLUMN_CANDIDATE_IS_EMAIL_VERIFIED,COLUMN_CANDIDATE_V_LENGTH
    };

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CANDIDATE + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_USER_ID
            + " text not null, " + COLUMN_NAME + " text, " + COLUMN_DESIGNATION
            + " text, " + COLUMN_LOCATION + " text, " + COLUMN_WORK_EXP
            + " real, " + COLUMN_CTC + " real, " + COLUMN_PROFILE_PIC_URL
            + " text, " + COLUMN_TAG_LINE + " text, " + COLUMN_DOB + " text, "
            + COLUMN_GENDER + " text, " + COLUMN_HOME_TOWN + " text, "
            + COLUMN_PIN_CODE + " text, " + COLUMN_MARITAL_STATUS + " text, "
            + COLUMN_PERMANENT_ADDRESS + " text, " + COLUMN_INDUSTRY
            + " text, " + COLUMN_PROFILE_KEY_WORDS + " text, "
            + COLUMN_NOTICE_PERIOD + " text, " + COLUMN_HIGHEST_EDUCATION
            + " text, " + COLUMN_PREFERRED_LOCATION + " text, "
            + COLUMN_EXPECTED_CTC + " real, " + COLUMN_VIDEO_PROFILE
            + " text, " + COLUMN_AUDIO_PROFILE + " text, "
            + COLUMN_AUTOGRAM_SCORE + " real, "
            + COLUMN_PHYSICALLY_CHALLENGED + " integer, " + COLUMN_EXTRA_CURR
            + " text, " + COLUMN_SKILLS + " text, " + COLUMN_LANGUAGES
            + " text, " + COLUMN_PROFILE_QUESTIONS + " text, "
            + COLUMN_PSYCHOMETRIC_QUESTION + " text, "
            + COLUMN_CANDIDATE_WORK_EX + " text, " + COLUMN_CANDIDATE_EDUCATION
            + " text, " + COLUMN_CANDIDATE_EMAIL + " text, "
            + COLUMN_CANDIDATE_MOBILE + " text, " + COLUMN_UPDATED
            + " text not null, " + COLUMN_CANDIDATE_AADHAR+ " text, "+ COLUMN_CANDIDATE_SKYPE+ " text, "+ COLUMN_CANDIDATE_IS_EMAIL_VERIFIED+" integer, "+ COLUMN_CANDIDATE_V_LENGTH+" integer" +
            ");";

    /**
     * Throws if the table already exists, since the statement has no IF NOT EXISTS. The helper's
     * onCreate and this class's onUpgrade call it on a database without the table.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // Logs under this class's own name as tag, with a warning that old data is destroyed.
        Log.w(CandidateTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        // Removes all stored profiles; nothing is migrated from oldVersion to newVersion.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDIDATE);
        onCreate(database);
    }
}
