/*
 * Holds one candidate's profile fields and turns them into a 14-bit registration mask, where each
 * incomplete section raises its own bit, from 1 up to 8192. setUserState builds that mask through
 * getRegistrationState, which ORs together the results of the private checker methods. It then
 * stores the mask in the app's shared preferences under "userState" and logs each raised bit. The
 * static isDone methods, canApplyForJob and getProfilePerCompletion never look at an instance;
 * they test bits of the value returned by Utils.getUserState for the app context. Several sections
 * are held as JSON text, and the checkers scan their arrays for an entry whose status is "1".
 */
package com.lordeza.app.database.dataobject;

import android.content.SharedPreferences;
import android.util.Log;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain mutable bean whose getters and setters do no validation. The mask logic reads the fields
 * directly, so a setter called after setUserState leaves the stored preference unchanged until
 * setUserState runs again.
 */
public class CandidateDO {
        private long _idCandidate;

        private String candidate_user_id;

        private String candidate_name;

        private String candidate_email;

        private String candidate_mobile;

        private String candidate_aadhar;

        private String candidate_skype;

        private String candidate_designation;

        private String candidate_tagline;

        private String candidate_current_location;

        private String candidate_preferred_location;

        private String candidate_industry;

        /**
         * A negative value fails checkBasicInfo (bit 1) and makes checkWorkExp skip its own test,
         * so bit 256 stays clear. Zero passes both gates.
         */
        private float candidate_work_exp_years;

        private float candidate_current_ctc;

        private float candidate_expected_ctc;

        private String candidate_audio_profile;

        /**
         * Only its emptiness matters to checkVideoProfile. The length that getProfilePerCompletion
         * scores comes from Utils.getProfileVideoLength, not from this string or
         * candidate_vLength.
         */
        private String candidate_video_profile;

        /**
         * A non-empty URL satisfies checkProfilePic at once. Only when it is null or empty does
         * the checker fall back to the local image file.
         */
        private String candidate_profile_pic_url;

        private float candidate_autogram_score;

        private String candidate_dob;

        private String candidate_gender;

        private String candidate_homeTown;

        private String candidate_pinCode;

        private String candidate_marital_status;

        private String candidate_permanentAddress;


        private int candidate_physically_challenged;

        private String candidate_profile_keywords;

        /**
         * JSON text holding an "extra_curr" array. Its checker raises bit 2048, which
         * isDonePortfolioInfo and the portfolio log line read.
         */
        private String candidate_extra_curr;

        private String candidate_noticeperiod;

        private String candidate_highest_edu;

        private String candidate_updated;

        /**
         * JSON text holding a "skills" array whose entries must each carry a "status" string. One
         * entry with status "1" is enough to clear bit 1024.
         */
        private String candidate_skills;

        /**
         * JSON text holding a "languages" array shaped like the skills data. It clears bit 512
         * when some entry has status "1".
         */
        private String candidate_languages;

        /**
         * JSON text holding a "profile_questions" array of objects with "qid", "question" and
         * "answer". Null or empty text counts as complete.
         */
        private String candidate_profile_questions;

        private String candidate_psychometric_questions;

        /**
         * JSON text holding a "work_ex" array. It is examined only while candidate_work_exp_years
         * is zero or more.
         */
        private String candidate_work_ex;

        /**
         * JSON text holding an "education" array whose entries carry "status" and "edu_type".
         * Three separate checkers scan it, each for different edu_type values.
         */
        private String candidate_education;

        private int candidate_isEmailVerified;

        /**
         * Starts at -1 instead of the int default of 0, and keeps that value until
         * setCandidate_vLength is called.
         */
        private int candidate_vLength = -1;

        /**
         * Leaves every field at its default. A fresh object therefore raises every bit except
         * 8192, since empty profile questions pass. That gives 16383 - 8192 = 8191, or 8187 when
         * the local profile image file exists and clears bit 4.
         */
        public CandidateDO()
        {
        }

        public long get_idCandidate() {
                return _idCandidate;
        }

        public void set_idCandidate(long id) {
                _idCandidate = id;
        }

        public String getCandidate_user_id() {
                return candidate_user_id;
        }

        public void setCandidate_user_id(String candidate_user_id) {
                this.candidate_user_id = candidate_user_id;
        }

        public String getCandidate_name() {
                return candidate_name;
        }

        public void setCandidate_name(String candidate_name) {
                this.candidate_name = candidate_name;
        }

        public String getCandidate_designation() {
                return candidate_designation;
        }

        public void setCandidate_designation(String candidate_designation) {
                this.candidate_designation = candidate_designation;
        }

        public String getCandidate_current_location() {
                return candidate_current_location;
        }

        public void setCandidate_current_location(String candidate_current_location) {
                this.candidate_current_location = candidate_current_location;
        }

        public float getCandidate_work_exp_years() {
                return candidate_work_exp_years;
        }

        public void setCandidate_work_exp_years(float candidate_work_exp_years) {
                this.candidate_work_exp_years = candidate_work_exp_years;
        }

        public float getCandidate_current_ctc() {
                return candidate_current_ctc;
        }

        public void setCandidate_current_ctc(float candidate_current_ctc) {
                this.candidate_current_ctc = candidate_current_ctc;
        }

        public String getCandidate_profile_pic_url() {
                return candidate_profile_pic_url;
        }

        public void setCandidate_profile_pic_url(String candidate_profile_pic_url) {
                this.candidate_profile_pic_url = candidate_profile_pic_url;
        }

        public String getCandidate_tagline() {
                return candidate_tagline;
        }

        public void setCandidate_tagline(String candidate_tagline) {
                this.candidate_tagline = candidate_tagline;
        }


        public String getCandidate_dob() {
                return candidate_dob;
        }

        public void setCandidate_dob(String candidate_dob) {
                this.candidate_dob = candidate_dob;
        }

        public String getCandidate_gender() {
                return candidate_gender;
        }

        public void setCandidate_gender(String candidate_gender) {
                this.candidate_gender = candidate_gender;
        }

        public String getCandidate_homeTown() {
                return candidate_homeTown;
        }

        public void setCandidate_homeTown(String candidate_homeTown) {
                this.candidate_homeTown = candidate_homeTown;
        }

        public String getCandidate_pinCode() {
                return candidate_pinCode;
        }

        public void setCandidate_pinCode(String candidate_pinCode) {
                this.candidate_pinCode = candidate_pinCode;
        }
        public String getCandidate_permanentAddress() {
                return candidate_permanentAddress;
        }

        public void setCandidate_permanentAddress(String candidate_permanentAddress) {
                this.candidate_permanentAddress = candidate_permanentAddress;
        }

        public String getCandidate_marital_status() {
                return candidate_marital_status;
        }

        public void setCandidate_marital_status(String candidate_marital_status) {
                this.candidate_marital_status = candidate_marital_status;
        }

	public String getCandidate_industry() {
		return candidate_industry;
	}

	public void setCandidate_industry(String candidate_industry) {
		this.candidate_industry = candidate_industry;
	}

	public String getCandidate_profile_keywords() {
                return candidate_profile_keywords;
        }

        public void setCandidate_profile_keywords(String candidate_profile_keywords) {
                this.candidate_profile_keywords = candidate_profile_keywords;
        }

        public String getCandidate_noticeperiod() {
                return candidate_noticeperiod;
        }

        public void setCandidate_noticeperiod(String candidate_noticeperiod) {
                this.candidate_noticeperiod = candidate_noticeperiod;
        }

        public String getCandidate_highest_edu() {
		return candidate_highest_edu;
	}

	public void setCandidate_highest_edu(String candidate_highest_edu) {
		this.candidate_highest_edu = candidate_highest_edu;
	}

	public String getCandidate_preferred_location() {
                return candidate_preferred_location;
        }

        public void setCandidate_preferred_location(String candidate_preferred_location) {
                this.candidate_preferred_location = candidate_preferred_location;
        }

        public float getCandidate_expected_ctc() {
                return candidate_expected_ctc;
        }

        public void setCandidate_expected_ctc(float candidate_expected_ctc) {
                this.candidate_expected_ctc = candidate_expected_ctc;
        }

        public String getCandidate_video_profile() {
                return candidate_video_profile;
        }

        public void setCandidate_video_profile(String candidate_video_url) {
                this.candidate_video_profile = candidate_video_url;
        }

        public void setCandidate_audio_profile(String candidate_audio_profile) {
                this.candidate_audio_profile = candidate_audio_profile;
        }

        public float getCandidate_autogram_score() {
                return candidate_autogram_score;
        }

        public void setCandidate_autogram_score(float candidate_autogram_score) {
                this.candidate_autogram_score = candidate_autogram_score;
        }

        public int getCandidate_physically_challenged() {
                return candidate_physically_challenged;
        }

        public void setCandidate_physically_challenged(int candidate_physically_challenged) {
                this.candidate_physically_challenged = candidate_physically_challenged;
        }

        public String getCandidate_extra_curr() {
                return candidate_extra_curr;
        }

        public void setCandidate_extra_curr(String candidate_extra_curr) {
                this.candidate_extra_curr = candidate_extra_curr;
        }

        public String getCandidate_skills() { return candidate_skills; }

        public void setCandidate_skills(String candidate_skills) {
                this.candidate_skills = candidate_skills;
        }

	public String getCandidate_languages() {
		return candidate_languages;
	}

	public void setCandidate_languages(String candidate_languages) {
		this.candidate_languages = candidate_languages;
	}

        public String getCandidate_profile_questions() {
                return candidate_profile_questions;
        }

        public void setCandidate_profile_questions(String candidate_profile_questions) {
                this.candidate_profile_questions = candidate_profile_questions;
        }

        public String getCandidate_psychometric_questions() {
                return candidate_psychometric_questions;
        }

        public void setCandidate_psychometric_questions(String candidate_psychometric_questions) {
                this.candidate_psychometric_questions = candidate_psychometric_questions;
        }

        public String getCandidate_work_ex() {
                return candidate_work_ex;
        }

        public void setCandidate_work_ex(String candidate_work_ex) {
                this.candidate_work_ex = candidate_work_ex;
        }

	public String getCandidate_education() {
		return candidate_education;
	}

	public void setCandidate_education(String candidate_education) {
		this.candidate_education = candidate_education;
	}

        public String getCandidate_email() {
                return candidate_email;
        }

        public void setCandidate_email(String candidate_email) {
                this.candidate_email = candidate_email;
        }

        public String getCandidate_mobile() {
                return candidate_mobile;
        }

        public void setCandidate_mobile(String candidate_mobile) {
                this.candidate_mobile = candidate_mobile;
        }

        public String getCandidate_aadhar() {
                return candidate_aadhar;
        }

        public void setCandidate_aadhar(String candidate_aadhar) {
                this.candidate_aadhar = candidate_aadhar;
        }

        public String getCandidate_skype() {
                return candidate_skype;
        }

        public void setCandidate_skype(String candidate_skype) {
                this.candidate_skype = candidate_skype;
        }

	public int getCandidate_isEmailVerified() {
		return candidate_isEmailVerified;
	}

	public void setCandidate_isEmailVerified(int candidate_isEmailVerified) {
		this.candidate_isEmailVerified = candidate_isEmailVerified;
	}

        public int getCandidate_vLength() { return candidate_vLength; }

        public void setCandidate_vLength(int candidate_vLength) { this.candidate_vLength = candidate_vLength; }

        public String getCandidate_updated() {
                return candidate_updated;
        }

        public void setCandidate_updated(String candidate_updated) {
                this.candidate_updated = candidate_updated;
        }

        /**
         * Must run after the fields are filled, because the mask is computed from them at call
         * time. apply() updates the in-memory SharedPreferences at once and writes to disk in the
         * background, reporting no success or failure.
         */
        public void setUserState()
        {
                SharedPreferences prefs = Utils.getSharedPreference(AutoGramApp.getContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Computed once and reused for both the stored value and the log, so the two
                // always agree.
                int state = getRegistrationState();
                // Overwrites any earlier mask under the same key rather than merging with it, so a
                // section that later becomes incomplete raises its bit again.
                editor.putInt("userState", state);
                editor.apply();
                logRegistrationState(state);
        }

        // Each incomplete section sets its own bit; 0 means registration is complete
        public int getRegistrationState()
        {
                // Starts at 0 and ORs in each checker's result. Each checker returns either 0 or
                // its own distinct power of two, so bits never collide and call order does not
                // change the total. Example: a profile missing only the tagline and video gives 2
                // | 4096 = 4098.
                int state = 0;
                // Basic Info----------------------------------
                state |= checkBasicInfo();
                // Resume headline info
                state |= checkResumeHeadline();
                // Profile pic info
                state |= checkProfilePic();
                // industry
                state |= checkIndustry();
                // Personal Info
                state |= checkPersonalInfo();
                // Education
                state |= checkPrimaryEducation();
                // The three education checks parse the same JSON independently. One entry can
                // satisfy at most one of them, because each wants a different edu_type: "2", "0",
                // or "1"/"3".
                state |= checkHighSchoolEducation();
                // If the education text fails to parse, all three checks raise their bits
                // together: 32 + 64 + 128 = 224.
                state |= checkGraduateEducation();
                // Work Experience
                state |= checkWorkExp();
                // Languages
                state |= checkLanguages();
                // Skills
                state |= checkSkills();
                // Extra Curricular
                state |= checkExtraCurr();
                // Video profile
                state |= checkVideoProfile();
                // Profile Questions
                state |= checkProfileQuestions();

                // Ranges from 0, meaning every checker passed, up to 16383, when all 14 bits are
                // set.
                return state;
        }

        /**
         * Scores the stored mask rather than this object's fields. The incoming argument is
         * replaced straight away by 10 or 5, so the result runs from 5 (nothing done, no picture)
         * to 100. Each later step adds points only when its bit is clear.
         */
        public static int getProfilePerCompletion(int profilePercentCompletion)
        {
                if(isDoneProfilePic())
                {
                        // The profile picture counts through isDoneProfilePic, so an image file on
                        // disk earns these 10 points even while bit 4 is raised.
                        profilePercentCompletion = 10;
                }else{
                        profilePercentCompletion = 5;
                }
                // Bits 1, 2 and 8 must all be clear to earn this single 5-point step. Missing any
                // one loses all 5 points.
                if(CandidateDO.isDoneBasicRegistration() && isDoneResumeHeadline() &&
                        isDoneWorkDetails())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDonePersonalInfo())
                {
                        profilePercentCompletion = profilePercentCompletion + 10;
                }
                // The three education levels score 5 points each, independently. Finishing any one
                // of them adds 5 and finishing all three adds 15.
                if(CandidateDO.isDonePrimaryEducationDetails())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDoneHighSchoolEducationDetails())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDoneGraduateEducationDetails())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDoneWorkExpDetails())
                {
                        profilePercentCompletion = profilePercentCompletion + 10;
                }
                if(CandidateDO.isDoneLanguageInfo())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDoneSkillInfo())
                {
                        profilePercentCompletion = profilePercentCompletion + 5;
                }
                if(CandidateDO.isDonePortfolioInfo())
                {
                        profilePercentCompletion = profilePercentCompletion + 10;
                }
                // The video earns its points only when bit 4096 is clear. The amount then depends
                // on a length read as text from Utils.getProfileVideoLength, not on
                // candidate_vLength.
                if(CandidateDO.isDoneVideoProfile())
                {
                        String vLengthStr = Utils.getProfileVideoLength(AutoGramApp.getContext());
                        // An empty or non-numeric length skips parsing and falls to the else
                        // branch, which awards the full 20.
                        if(!Utils.isStringNullOrEmpty(vLengthStr) && Utils.isStringNumeric(vLengthStr))
                        {
                                try
                                {
                                        double vLengthDouble = Double.parseDouble(vLengthStr);
                                        // Tiers: [0, 10) adds 5 and [10, 30) adds 10. Anything
                                        // else, including a negative number, reaches the final
                                        // else and adds 20. Example: "25" adds 10, "45" adds 20,
                                        // "-3" adds 20.
                                        if (vLengthDouble >= 0 && vLengthDouble < 10) {
                                                profilePercentCompletion = profilePercentCompletion + 5;

                                        } else if (vLengthDouble >= 10 && vLengthDouble < 30) {
                                                profilePercentCompletion = profilePercentCompletion + 10;
                                        }else{
                                                profilePercentCompletion = profilePercentCompletion + 20;
                                        }
                                }catch (NumberFormatException e)
                                {
                                        // A string that passes isStringNumeric but still cannot be
                                        // parsed gets the same 20 points as the top tier.
                                        profilePercentCompletion = profilePercentCompletion + 20;
                                }
                        }else{
                                profilePercentCompletion = profilePercentCompletion + 20;
                        }
                }
                if(CandidateDO.isDoneProfileQuestions())
                {
                        profilePercentCompletion = profilePercentCompletion + 10;
                }

                // Worked total with every bit clear and a length of 25: 10 + 5 + 10 + 15 + 10 + 5
                // + 5 + 10 + 10 + 10 = 90. A length of 30 or more gives 100.
                return profilePercentCompletion;
        }

        /**
         * Debug output under the tag "autogram". A mask of 0 logs one completion line. Otherwise
         * each raised bit is tested from 1 upward and logged on its own line, so 4098 logs the
         * headline line and then the video line.
         */
        private void logRegistrationState(int state) {

                if (state == 0) {
                        Log.d("autogram", "Candidate " +
                                "RESISTRATION_STATE_COMPLETE");
                } else {
                        if ((state & 1) == 1) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_BASIC_INFO");
                        }
                        if ((state & 2) == 2) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_RESUME_HEADLINE_INFO");
                        }
                        if ((state & 4) == 4) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_PROFILE_PIC_INFO");
                        }
                        // Bit 8 is the one checkIndustry raises.
                        if ((state & 8) == 8) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_WORK_DTLS");
                        }
                        if ((state & 16) == 16) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_PERSONAL_INFO");
                        }
                        if ((state & 32) == 32) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION STATE INCOMPLETE EDUCATION PRIMARY SCHOOL " +
                                        "INFO");
                        }
                        if ((state & 64) == 64) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_EDUCATION_HIGH_SCHOOL_INFO");
                        }
                        if ((state & 128) == 128) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_EDUCATION_GRAD_INFO");
                        }
                        if ((state & 256) == 256) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_WORK_EXP_DTLS");
                        }
                        if ((state & 512) == 512) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_LANGUAGE_INFO");
                        }
                        if ((state & 1024) == 1024) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_SKILL_INFO");
                        }
                        // Bit 2048 is the one checkExtraCurr raises.
                        if ((state & 2048) == 2048) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_PORTFOLIO_INFO");
                        }
                        if ((state & 4096) == 4096) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_PROFILE_VIDEO_INFO");
                        }
                        if ((state & 8192) == 8192) {
                                Log.d("autogram", "Candidate " +
                                        "RESISTRATION_STATE_INCOMPLETE_PROFILE_QUES_INFO");
                        }
                }
        }



        /**
         * Each isDone method returns true when its bit is clear in the value from
         * Utils.getUserState. With 4098 stored, this returns true and isDoneResumeHeadline returns
         * false.
         */
        public static boolean isDoneBasicRegistration()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 1) != 1;
        }

        public static boolean isDoneResumeHeadline()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 2) != 2;
        }

        /**
         * Unlike the other isDone methods, a raised bit 4 can be overridden here. If the profile
         * image file for the current user id exists, the picture counts as done. The file is
         * checked on every call, so an image saved after the mask was stored counts without
         * recomputing the mask.
         */
        public static boolean isDoneProfilePic()
        {
                boolean  doneProfilePic = (Utils.getUserState(AutoGramApp.
                        getContext()) & 4) != 4;

                if(!doneProfilePic)
                {
                        // The id comes from Utils.getUserId, not from candidate_user_id, because
                        // this method is static and has no instance fields to read.
                        String candidate_id = Utils.getUserId(AutoGramApp.getContext());
                        String picPath = NetworkUtil.getProfileImageFilePath(AutoGramApp
                                .getContext(), candidate_id);
                        File imgFile = new File(picPath);
                        if (imgFile.exists()) {
                                doneProfilePic = true;
                        }
                }
                return doneProfilePic;
        }

        /**
         * Bit 8 is raised by checkIndustry. This therefore reports whether the industry field was
         * non-empty when the mask was last computed.
         */
        public static boolean isDoneWorkDetails()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 8) != 8;
        }

        public static boolean isDonePersonalInfo()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 16) != 16;
        }

        public static boolean isDonePrimaryEducationDetails()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 32) != 32;
        }

        public static boolean isDoneHighSchoolEducationDetails()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 64) != 64;
        }

        public static boolean isDoneGraduateEducationDetails()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 128) != 128;
        }

        public static boolean isDoneWorkExpDetails()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 256) != 256;
        }

        public static boolean isDoneLanguageInfo()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 512) != 512;
        }

        public static boolean isDoneSkillInfo()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 1024) != 1024;
        }

        /**
         * Bit 2048 is raised by checkExtraCurr, from the "extra_curr" JSON.
         */
        public static boolean isDonePortfolioInfo()
        {
                return (Utils.getUserState(AutoGramApp.getContext()) & 2048) != 2048;
        }

	/**
	 * Bit 4096 reflects only whether the stored video profile string was empty.
	 */
	public static boolean isDoneVideoProfile() {
		return (Utils.getUserState(AutoGramApp.getContext()) & 4096) != 4096;
	}

	/**
	 * Bit 8192 is raised only when some question with a qid lacks an answer, so missing question
	 * data leaves this true.
	 */
	public static boolean isDoneProfileQuestions() {
		return (Utils.getUserState(AutoGramApp.getContext()) & 8192) != 8192;
	}

        /**
         * True only when the stored value is exactly 0, so all 14 sections must pass. The
         * image-file fallback of isDoneProfilePic does not apply here.
         */
        public static boolean isDoneCompleteRegistration() {
                return Utils.getUserState(AutoGramApp.getContext()) == 0;
        }

        public static boolean canApplyForJob()
        {
                // Needs picture, video, basic info and headline, plus at least one of the three
                // education levels. Industry, personal info, work experience, languages, skills,
                // extra-curricular and questions are not required. Example: a stored 96 (bits 32
                // and 64) still allows applying because bit 128 is clear.
                return isDoneProfilePic() && isDoneVideoProfile() && isDoneBasicRegistration() &&
                        isDoneResumeHeadline() && (isDonePrimaryEducationDetails() || isDoneHighSchoolEducationDetails() || isDoneGraduateEducationDetails());
        }


/*********************************************************************************/
                        /*CheckerFunctionsStart*/
/*********************************************************************************/
        private int checkBasicInfo()
        {
                // Returns 1 at the first gap, in this order: name, the email from
                // Utils.getUserEmail (not the candidate_email field), current location, then a
                // negative work-experience figure. Zero years passes.
                if (Utils.isStringNullOrEmpty(candidate_name))
                {
                        return 1;
                }
                String email = Utils.getUserEmail(AutoGramApp.getContext());
                if(Utils.isStringNullOrEmpty(email))
                {
                        return 1;
                }
                if (Utils.isStringNullOrEmpty(candidate_current_location))
                {
                        return 1;
                }
                if (getCandidate_work_exp_years()<0)
                {
                        return 1;
                }
                return 0;
        }

        /**
         * Raises bit 2 when the tagline is null or empty.
         */
        private int checkResumeHeadline()
        {
                if (Utils.isStringNullOrEmpty(candidate_tagline))
                {
                        return 2;
                }
                return 0;
        }

        private int checkProfilePic()
        {
                // A non-empty URL passes without touching the disk. Otherwise the image path built
                // for the user id from Utils.getUserId must exist as a file, or bit 4 is raised.
                if (!Utils.isStringNullOrEmpty(getCandidate_profile_pic_url()))
                {
                        return 0;
                }
                String candidate_id = Utils.getUserId(AutoGramApp.getContext());
                String picPath = NetworkUtil.getProfileImageFilePath(AutoGramApp.getContext(), candidate_id);
                File imgFile = new File(picPath);
                if (!imgFile.exists()) {
                        return 4;
                }
                return 0;
        }

        /**
         * Raises bit 8, the bit that isDoneWorkDetails and the log's work-details line read, when
         * the industry is null or empty.
         */
        private int checkIndustry()
        {
		if (Utils.isStringNullOrEmpty(candidate_industry)) {
			return 8;
		}

                return 0;
        }

        private int checkPersonalInfo()
        {
                // All six fields must be non-empty: date of birth, gender, marital status, home
                // town, pin code and permanent address. The first gap returns 16 and the rest are
                // not examined.
                if (Utils.isStringNullOrEmpty(candidate_dob))
                {
                        return 16;
                }
                if (Utils.isStringNullOrEmpty(candidate_gender))
                {
                        return 16;
                }
		if (Utils.isStringNullOrEmpty(candidate_marital_status))
		{
			return 16;
		}
                if (Utils.isStringNullOrEmpty(candidate_homeTown))
                {
                        return 16;
                }
		if (Utils.isStringNullOrEmpty(candidate_pinCode))
		{
			return 16;
		}
		if (Utils.isStringNullOrEmpty(candidate_permanentAddress))
		{
			return 16;
		}
                return 0;
        }

        private int checkPrimaryEducation()
        {
                // Expects text such as {"education":[{"status":"1","edu_type":"2"}]}. The check
                // passes only when some entry has status "1" and edu_type "2", compared ignoring
                // case. A parse error, a missing, non-array or empty "education", or an element
                // that is not an object all raise bit 32.
                String educationData = getCandidate_education();
                if (Utils.isStringNullOrEmpty(educationData))
                {
                        return 32;
                }

		try {
			boolean isFound = false;
			JSONObject educationJSONData = new JSONObject(educationData);
			if(educationJSONData.has("education"))
			{
				Object jsonObj = educationJSONData.get("education");
				if (jsonObj instanceof JSONArray)
				{
					JSONArray educationJSONArray = (JSONArray) jsonObj;
					if (educationJSONArray.length() <= 0)
					{
						return 32;
					} else {
						for (int i = 0; i < educationJSONArray.length(); i++)
						{
							// getJSONObject throws JSONException for a non-object element, which
							// the catch turns into bit 32 even if a later entry would match.
							JSONObject educationObj = educationJSONArray.getJSONObject(i);

							String status = "";
							// A missing "status" or "edu_type" leaves an empty string, so that
							// entry is skipped rather than failing the whole check. Android's
							// org.json getString coerces a numeric 1 to "1", so numbers match too.
							if (educationObj.has("status"))
							{
								status = educationObj.getString("status");
							}

							String qualificationType = "";
							if (educationObj.has("edu_type"))
							{
								qualificationType = educationObj.getString("edu_type");
							}

							if (!Utils.isStringNullOrEmpty(status) && status.equalsIgnoreCase
								("1") && !Utils
									.isStringNullOrEmpty(qualificationType) &&
								qualificationType.equalsIgnoreCase("2"))
							{
								// Stops at the first match, so the order of entries and any later
								// malformed ones do not matter.
								isFound = true;
								break;
							}
						}
						if(!isFound)
						{
							return 32;
						}
					}

				}else{
					return 32;
				}

			}else{
				return 32;
			}
		}catch (JSONException e)
		{
			return 32;
		}

                return 0;
        }

        private int checkHighSchoolEducation()
        {
                // Same scan as checkPrimaryEducation, but the wanted edu_type is "0" and every
                // failure path returns 64.
                String educationData = getCandidate_education();
                if (Utils.isStringNullOrEmpty(educationData))
                {
                        return 64;
                }

                try {
			boolean isFound = false;
			JSONObject educationJSONData = new JSONObject(educationData);
			if(educationJSONData.has("education"))
			{
				Object jsonObj = educationJSONData.get("education");
				if (jsonObj instanceof JSONArray)
				{
					JSONArray educationJSONArray = (JSONArray) jsonObj;
					if (educationJSONArray.length() <= 0)
					{
						return 64;
					} else {
						for (int i = 0; i < educationJSONArray.length(); i++)
						{
							JSONObject educationObj = educationJSONArray.getJSONObject(i);

							String status = "";
							if (educationObj.has("status"))
							{
								status = educationObj.getString("status");
							}

							String qualificationType = "";
							if (educationObj.has("edu_type"))
							{
								qualificationType = educationObj.getString("edu_type");
							}

							// Example: [{"status":"1","edu_type":"0"}] passes,
							// [{"status":"0","edu_type":"0"}] returns 64, and [{"edu_type":"0"}]
							// returns 64 because status defaults to "".
							if (!Utils.isStringNullOrEmpty(status) && status.equalsIgnoreCase
								("1") && !Utils
									.isStringNullOrEmpty(qualificationType) &&
								qualificationType.equalsIgnoreCase("0"))
							{
								isFound = true;
								break;
							}
						}
						if(!isFound)
						{
							return 64;
						}
					}

				}else{
					return 64;
				}

			}else{
				return 64;
			}
		}catch (JSONException e)
		{
			return 64;
		}

		return 0;
        }

        private int checkGraduateEducation()
        {
                // Same scan again, but edu_type "1" or "3" satisfies it and every failure path
                // returns 128.
                String educationData = getCandidate_education();
                if (Utils.isStringNullOrEmpty(educationData))
                {
                        return 128;
                }

                try {
			boolean isFound = false;
			JSONObject educationJSONData = new JSONObject(educationData);
			if(educationJSONData.has("education"))
			{
				Object jsonObj = educationJSONData.get("education");
				if (jsonObj instanceof JSONArray)
				{
					JSONArray educationJSONArray = (JSONArray) jsonObj;
					if (educationJSONArray.length() <= 0)
					{
						return 128;
					} else {
						for (int i = 0; i < educationJSONArray.length(); i++)
						{
							JSONObject educationObj = educationJSONArray.getJSONObject(i);

							String status = "";
							if (educationObj.has("status"))
							{
								status = educationObj.getString("status");
							}

							String qualificationType = "";
							if (educationObj.has("edu_type"))
							{
								qualificationType = educationObj.getString("edu_type");
							}

							// Either accepted type is enough. Example: one entry with status "1"
							// and edu_type "3" clears bit 128 even when no type-"1" entry exists.
							if (!Utils.isStringNullOrEmpty(status) && status.equalsIgnoreCase
								("1") && !Utils
									.isStringNullOrEmpty(qualificationType) &&
								(qualificationType.equalsIgnoreCase("1")||qualificationType
									.equalsIgnoreCase("3")))
							{
								isFound = true;
								break;
							}
						}
						if(!isFound)
						{
							return 128;
						}
					}

				}else{
					return 128;
				}

			}else{
				return 128;
			}
		}catch (JSONException e)
		{
			return 128;
		}

		return 0;
        }

        private int checkWorkExp()
        {
                // Only tested when years is zero or more. A negative figure skips straight to
                // returning 0, leaving bit 256 clear while checkBasicInfo reports bit 1. Zero
                // years still requires a completed "work_ex" entry.
                if (getCandidate_work_exp_years()>=0)
                {
                        String workEx = getCandidate_work_ex();
                        if (Utils.isStringNullOrEmpty(workEx))
                        {
                                return 256;
                        }

			try {
				boolean isFound = false;
				JSONObject workExJSONData = new JSONObject(workEx);
				if(workExJSONData.has("work_ex"))
				{
					Object jsonObj = workExJSONData.get("work_ex");
					if (jsonObj instanceof JSONArray)
					{
						JSONArray workExJSONArray = (JSONArray) jsonObj;
						if (workExJSONArray.length() <= 0)
						{
							return 256;
						} else {
							for (int i = 0; i < workExJSONArray.length(); i++)
							{
								JSONObject workExObj = workExJSONArray.getJSONObject(i);

								// Unlike the education checks, "status" is read without a has()
								// guard. An entry lacking it throws, and the catch raises 256 even
								// if a later entry would have matched. Example: [{},
								// {"status":"1"}] returns 256.
								String status = workExObj.getString("status");
								if (!Utils.isStringNullOrEmpty(status) && status.equalsIgnoreCase
									("1"))
								{
									isFound = true;
									break;
								}
							}
							if(!isFound)
							{
								return 256;
							}
						}

					}else{
						return 256;
					}

				}else{
					return 256;
				}
			}catch (JSONException e)
			{
				return 256;
			}

                }
                // Reached either through a matching entry or through a negative year count.
                return 0;
        }

        private int checkLanguages()
        {
                // Needs a "languages" array with an entry whose status is "1". An empty text, a
                // non-array, an empty array, or a missing status before any match all return 512.
                String langData = getCandidate_languages();
                if (Utils.isStringNullOrEmpty(langData))
                {
                        return 512;
                }

                try {
                        boolean isFound = false;
                        JSONObject langJSONObj = new JSONObject(langData);
                        if(langJSONObj.has("languages"))
                        {
                                Object jsonArrrayObj = langJSONObj.get("languages");
                                if (jsonArrrayObj instanceof JSONArray)
                                {
                                        JSONArray langsJSONArray = (JSONArray) jsonArrrayObj;
                                        if (langsJSONArray.length() <= 0)
                                        {
                                                return 512;
                                        } else
                                        {
                                                for (int i = 0; i < langsJSONArray.length(); i++)
                                                {
                                                        JSONObject langSkillObj = langsJSONArray.getJSONObject(i);
                                                        // getString throws when "status" is absent, so a
                                                        // single incomplete entry ahead of a good one fails
                                                        // the section.
                                                        String status = langSkillObj.getString
                                                                ("status");
                                                        if (!Utils.isStringNullOrEmpty(status) &&
                                                                status.equalsIgnoreCase("1"))
                                                        {
                                                                isFound = true;
                                                                break;
                                                        }
                                                }
                                                if (!isFound)
                                                {
                                                        return 512;
                                                }
                                        }

                                } else
                                {
                                        return 512;
                                }

                        } else
                        {
                                return 512;
                        }
                }catch (JSONException e)
                {
                        return 512;
                }
                return 0;
        }

        private int checkSkills()
        {
                // Mirrors checkLanguages on the "skills" key. Every failure path, including a JSON
                // error, returns 1024.
                String skillData = getCandidate_skills();

                if (Utils.isStringNullOrEmpty(skillData))
                {
                        return 1024;
                }

                try {
                        boolean isFound = false;
                        JSONObject skillJsonObj = new JSONObject(skillData);
                        if(skillJsonObj.has("skills"))
                        {
                                Object jsonArrrayObj = skillJsonObj.get("skills");
                                if (jsonArrrayObj instanceof JSONArray)
                                {
                                        JSONArray skillsJSONArray = (JSONArray) jsonArrrayObj;
                                        if (skillsJSONArray.length() <= 0)
                                        {
                                                return 1024;
                                        } else
                                        {
                                                for (int i = 0; i < skillsJSONArray.length(); i++)
                                                {
                                                        // A non-object element makes getJSONObject throw,
                                                        // which also lands in the catch and returns 1024.
                                                        JSONObject skillObj = skillsJSONArray.getJSONObject(i);
                                                        String status = skillObj.getString
                                                                ("status");
                                                        if (!Utils.isStringNullOrEmpty(status) &&
                                                                status.equalsIgnoreCase("1"))
                                                        {
                                                                isFound = true;
                                                                break;
                                                        }
                                                }
                                                if (!isFound)
                                                {
                                                        return 1024;
                                                }
                                        }

                                } else
                                {
                                        return 1024;
                                }
                        } else
                        {
                                return 1024;
                        }
                }catch (JSONException e)
                {
                        return 1024;
                }


                return 0;
        }

        private int checkExtraCurr()
        {
                // Same shape on the "extra_curr" key. Every failure returns 2048, the bit that
                // isDonePortfolioInfo and getProfilePerCompletion's 10-point portfolio step read.
                String extracurrData = getCandidate_extra_curr();
                if (Utils.isStringNullOrEmpty(extracurrData))
                {
                        return 2048;
                }

                try {
                        boolean isFound = false;
                        JSONObject extracurrJsonObj = new JSONObject(extracurrData);
                        if(extracurrJsonObj.has("extra_curr"))
                        {
                                Object jsonArrrayObj = extracurrJsonObj.get("extra_curr");
                                if (jsonArrrayObj instanceof JSONArray)
                                {
                                        JSONArray skillsJSONArray = (JSONArray) jsonArrrayObj;
                                        if (skillsJSONArray.length() <= 0)
                                        {
                                                return 2048;
                                        } else
                                        {
                                                for (int i = 0; i < skillsJSONArray.length(); i++)
                                                {
                                                        // A missing "status" throws here and fails the
                                                        // section through the catch.
                                                        JSONObject skillObj = skillsJSONArray.getJSONObject(i);
                                                        String status = skillObj.getString
                                                                ("status");
                                                        if (!Utils.isStringNullOrEmpty(status) &&
                                                                status.equalsIgnoreCase("1"))
                                                        {
                                                                isFound = true;
                                                                break;
                                                        }
                                                }
                                                if (!isFound)
                                                {
                                                        return 2048;
                                                }
                                        }

                                } else
                                {
                                        return 2048;
                                }
                        } else
                        {
                                return 2048;
                        }
                }catch (JSONException e)
                {
                        return 2048;
                }

                return 0;
        }

        private int checkVideoProfile()
        {
                // Looks only at whether the stored video profile string is null or empty. No file
                // or length is checked here.
                if(Utils.isStringNullOrEmpty(getCandidate_video_profile()))
                {
                        return 4096;
                }

                return 0;
        }

        private int checkProfileQuestions()
        {
                // Treated as complete by default. Empty text, a missing or non-array
                // "profile_questions", non-object elements, entries without a qid, and JSON errors
                // all return 0.
                try {
                        String profileQues = getCandidate_profile_questions();
                        if (!Utils.isStringNullOrEmpty(profileQues)) {
                                JSONObject profileQuesJsonObj = new JSONObject
                                        (profileQues);
                                if (profileQuesJsonObj.has("profile_questions")) {
                                        Object jsonArrrayObj = profileQuesJsonObj.get
                                                ("profile_questions");
                                        if (jsonArrrayObj instanceof JSONArray) {
                                                JSONArray expJsonArr = (JSONArray) jsonArrrayObj;
                                                for (int j = 0; j < expJsonArr.length(); j++) {
                                                        Object expArrayElement = expJsonArr.get(j);
                                                        if (expArrayElement instanceof JSONObject) {
                                                                JSONObject profileQuesJsonObj1 = (JSONObject) expArrayElement;

                                                                String qid = "";
                                                                if (profileQuesJsonObj1.has("qid")) {
                                                                        qid = profileQuesJsonObj1.getString("qid");
                                                                }

                                                                // An entry needs a non-empty qid before its answer
                                                                // is examined. [{"answer":""}] therefore returns 0,
                                                                // while [{"qid":"q1","answer":""}] returns 8192.
                                                                if (!Utils.isStringNullOrEmpty(qid)) {
                                                                        // This object is built only to read back the answer
                                                                        // key and is discarded afterwards.
                                                                        ProfileQuesDO profileQuesObj = new ProfileQuesDO();
                                                                        profileQuesObj.setQid(qid);

                                                                        if (profileQuesJsonObj1.has("question")) {
                                                                                profileQuesObj.setQuestion(profileQuesJsonObj1.getString
                                                                                        ("question"));
                                                                        }

                                                                        if (profileQuesJsonObj1.has("answer")) {
                                                                                profileQuesObj.setAnswerKey(profileQuesJsonObj1
                                                                                        .getString("answer"));
                                                                        }

                                                                        // Returns at the first question with a null or empty
                                                                        // answer key, so later entries are not examined.
                                                                        if(Utils.isStringNullOrEmpty(profileQuesObj.getAnswerKey()))
                                                                        {
                                                                                return 8192;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                } catch (JSONException e)
                {
                        // Malformed question data is not treated as incomplete
                }

                return 0;
        }
/*********************************************************************************/
                /*CheckerFunctionsEnd*/
/*********************************************************************************/

}
