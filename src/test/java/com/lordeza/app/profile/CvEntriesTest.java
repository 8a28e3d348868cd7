/*
 * Walks the candidate through adding, editing and deleting CV list sections: education, work
 * experience, an education's projects, skills and languages. Each test signs in a seeded
 * candidate, fills a DataUpdateActivity editor and submits it. It then checks both the stored
 * profile JSON read back through profile() and the text the CV screen shows. Validation is probed
 * first by tapping Update on bad input and reading the last toast before the valid save. Deletes
 * leave the entry in the profile with status "0" and drop it from the screen. The skill and
 * language tests also fetch the page the graph WebView loaded.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.webkit.WebView;

import com.lordeza.app.R;
import com.lordeza.app.activity.CandidateProjectActivity;
import com.lordeza.app.activity.DataUpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CV's list sections: education, work, projects, skills and languages. */
public class CvEntriesTest extends ProfileScreens {

    /**
     * Linear search for the first object in list whose key, read with optString, equals value, so
     * a missing key never throws. Returns null when nothing matches; callers chain getString or
     * getJSONArray onto the result, so a missing entry fails the test with a NullPointerException
     * rather than an assertion message.
     */
    private static JSONObject entry(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(key))) return list.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void educationIsAddedUpdatedAndDeleted() throws Exception {
        // Each test signs in afresh and keeps the home screen in the shared field that later
        // cv(...) calls start from.
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewEducation), R.id.imageViewAddEducation);
        Activity add = follow(DataUpdateActivity.class);
        type(add, R.id.txtInstitutionName, "IIT Madras");
        monthYear(add, R.id.txtEducationFrom, 7, 2017);
        monthYear(add, R.id.txtEducationTo, 5, 2019);
        type(add, R.id.txtDegreeName, "M.Tech");
        type(add, R.id.txtFieldName, "Computer Science");
        type(add, R.id.grade_spinner, "8 - 10 CGPA");
        type(add, R.id.education_type_spinner, "Post Graduation");
        // A CGPA of 11 is entered on purpose: the first tap on Update must be refused with the
        // valid-CGPA prompt before the good value 8.46 is tried.
        type(add, R.id.txtCGPA, "11");
        tap(add, R.id.btnUpdate);
        assertEquals(string(R.string.prompt_valid_cgpa), lastToast());
        type(add, R.id.txtCGPA, "8.46");
        submit(add, R.id.btnUpdate);
        JSONObject added = entry(profile().getJSONArray("education"), "name", "IIT Madras");
        // The four fields are joined into one string so a single assertion reports them all. The
        // entered CGPA 8.46 is expected back as 8.5, and the two spinner choices as the stored
        // values 3 and 10.
        assertEquals("M.Tech 8.5 3 10", added.getString("degree") + " " + added.getString("cgpa") + " " + added.getString("edu_type") + " " + added.getString("grade"));

        Activity cv = cv(R.id.imageViewEducation);
        assertShows(cv, "M.Tech - Computer Science\nIIT Madras\nJul, 2017 - May, 2019");
        // Row 2 is expected to be the education just added, after the two the seeded candidate
        // already has.
        tapItem(cv, R.id.candidate_education_recycler_view, 2, R.id.btnEditCandidateEducation);
        Activity update = follow(DataUpdateActivity.class);
        type(update, R.id.txtDegreeName, "MS");
        submit(update, R.id.btnUpdate);
        cv = cv(R.id.imageViewEducation);
        assertShows(cv, "MS - Computer Science\nIIT Madras");

        // Row 0 is the seeded school entry; deleting it is checked by name afterwards, not by
        // position.
        tapItem(cv, R.id.candidate_education_recycler_view, 0, R.id.btnEditCandidateEducation);
        Activity delete = follow(DataUpdateActivity.class);
        tap(delete, R.id.imgDelete);
        yes();
        // Waits for the editor to finish so the delete has reached the server before the profile
        // is read back.
        await(delete::isFinishing);
        // The deleted entry stays in the stored list, only marked with status "0"; the next line
        // checks it has gone from the screen.
        assertEquals("0", entry(profile().getJSONArray("education"), "name", "St. Joseph's School").getString("status"));
        assertFalse(screen(cv(R.id.imageViewEducation)).contains("St. Joseph's School"));
    }

    @Test
    public void workExperienceIsAddedUpdatedAndDeleted() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        tap(cv(R.id.imageViewWorkExp), R.id.imageViewAddWork);
        Activity add = follow(DataUpdateActivity.class);
        type(add, R.id.txtCompanyName, "Infosys");
        type(add, R.id.companyIndustry_edittext, "Information Technology");
        type(add, R.id.txtJobTitle, "Intern");
        type(add, R.id.workLoc_edittext, "Chennai");
        monthYear(add, R.id.txtCompanyFrom, 6, 2020);
        // The end month, January 2020, falls before the June 2020 start, so Update must show the
        // work-date error; December 2020 then makes the range valid.
        monthYear(add, R.id.txtCompanyTo, 1, 2020);
        tap(add, R.id.btnUpdate);
        assertEquals(string(R.string.error_invalid_date_work_ex), lastToast());
        monthYear(add, R.id.txtCompanyTo, 12, 2020);
        submit(add, R.id.btnUpdate);
        JSONObject added = entry(profile().getJSONArray("work_ex"), "companyname", "Infosys");
        // Industry and location are expected back as the stored values 1 and 4, not the typed
        // text.
        assertEquals("Intern 1 4", added.getString("jobtitle") + " " + added.getString("industry") + " " + added.getString("location"));

        Activity cv = cv(R.id.imageViewWorkExp);
        assertShows(cv, "Intern\nInfosys\nInformation Technology\nJun, 2020-Dec, 2020");
        // Row 1 is expected to be the Infosys entry added above, following the candidate's one
        // seeded job.
        tapItem(cv, R.id.candidate_employment_recycler_view, 1, R.id.btnEditCandidateEmployment);
        Activity update = follow(DataUpdateActivity.class);
        type(update, R.id.txtJobTitle, "Trainee");
        submit(update, R.id.btnUpdate);
        assertShows(cv(R.id.imageViewWorkExp), "Trainee\nInfosys");

        tapItem(cv(R.id.imageViewWorkExp), R.id.candidate_employment_recycler_view, 1, R.id.btnEditCandidateEmployment);
        Activity delete = follow(DataUpdateActivity.class);
        tap(delete, R.id.imgDelete);
        yes();
        await(delete::isFinishing);
        assertEquals("0", entry(profile().getJSONArray("work_ex"), "companyname", "Infosys").getString("status"));
        assertFalse(screen(cv(R.id.imageViewWorkExp)).contains("Infosys"));
    }

    @Test
    public void projectsOfAnEducationAreAddedUpdatedAndDeleted() throws Exception {
        home = signInCandidate("asha", "asha123");
        // A view id of 0 taps the education row itself, not a button in it, which opens that
        // education's project list.
        tapItem(cv(R.id.imageViewEducation), R.id.candidate_education_recycler_view, 1, 0);
        Activity projects = follow(CandidateProjectActivity.class);
        assertShows(projects, "Campus bus tracker");
        tap(projects, R.id.fabAddCandidateProject);
        Activity add = follow(DataUpdateActivity.class);
        // Update with an empty form must be refused for the missing title before any field is
        // filled.
        tap(add, R.id.btnUpdate);
        assertEquals(string(R.string.error_project_no_title), lastToast());
        type(add, R.id.txtProjectTitle, "Fest app");
        type(add, R.id.txtProjectDesc, "Schedules and maps for the college fest");
        monthYear(add, R.id.txtProjectFrom, 1, 2016);
        monthYear(add, R.id.txtProjectTo, 3, 2016);
        submit(add, R.id.btnUpdate);

        // The project list is reopened from the CV so the new project is read from a fresh screen.
        tapItem(cv(R.id.imageViewEducation), R.id.candidate_education_recycler_view, 1, 0);
        projects = follow(CandidateProjectActivity.class);
        assertShows(projects, "Fest app\nJan, 2016-Mar, 2016");
        tapItem(projects, R.id.candidate_project_recycler_view, 1, R.id.btnEditCandidateProject);
        // added without remarks, the project opens in its editor with its dates
        Activity update = follow(DataUpdateActivity.class);
        type(update, R.id.txtProjectTitle, "College fest app");
        type(update, R.id.txtRemarks, "Used by 2000 students");
        submit(update, R.id.btnUpdate);
        // The edited project is found under the education with id "ed2", the one row 1 opened, and
        // its remarks are checked there.
        JSONArray saved = entry(profile().getJSONArray("education"), "id", "ed2").getJSONArray("projects");
        assertEquals("Used by 2000 students", entry(saved, "title", "College fest app").getString("remarks"));
        tapItem(cv(R.id.imageViewEducation), R.id.candidate_education_recycler_view, 1, 0);
        projects = follow(CandidateProjectActivity.class);
        assertShows(projects, "College fest app");

        tapItem(projects, R.id.candidate_project_recycler_view, 0, R.id.btnEditCandidateProject);
        Activity delete = follow(DataUpdateActivity.class);
        tap(delete, R.id.imgDelete);
        yes();
        await(delete::isFinishing);
        saved = entry(profile().getJSONArray("education"), "id", "ed2").getJSONArray("projects");
        // Row 0 was the seeded "Campus bus tracker"; deleting it leaves it in ed2's projects with
        // status "0".
        assertEquals("0", entry(saved, "title", "Campus bus tracker").getString("status"));
    }

    @Test
    public void skillsAreAddedUpdatedAndGraphed() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewSkill), R.id.imageViewAddSkill);
        Activity add = follow(DataUpdateActivity.class);
        type(add, R.id.txtSkillName, "Kotlin");
        // A skill name alone is not enough: the empty-proficiency error must appear.
        tap(add, R.id.btnUpdate);
        assertEquals(string(R.string.error_candi_skill_proficiency_empty), lastToast());
        type(add, R.id.candidateSkillProfi_spinner, "Intermediate");
        submit(add, R.id.btnUpdate);
        Activity cv = cv(R.id.imageViewSkill);
        assertShows(cv, "Kotlin\nIntermediate");
        // Row 3 is expected to be Kotlin, after the candidate's three seeded skills.
        tapItem(cv, R.id.candidate_skill_recycler_view, 3, R.id.btnEditCandidateSkill);
        Activity update = follow(DataUpdateActivity.class);
        type(update, R.id.candidateSkillProfi_spinner, "Expert");
        submit(update, R.id.btnUpdate);
        assertEquals("Expert", entry(profile().getJSONArray("skills"), "title", "Kotlin").getString("proficiency"));

        cv = cv(R.id.imageViewSkill);
        assertShows(cv, "Kotlin\nExpert");
        tap(cv, R.id.fabGraph);
        Activity graph = follow(DataUpdateActivity.class);
        // The graph screen's WebView is read through its Robolectric shadow, and the last URL it
        // loaded is fetched so the page text can be searched.
        String page = fetch(shadowOf((WebView) graph.findViewById(R.id.webView)).getLastLoadedUrl());
        // After the change to Expert the graph page is expected to label the skill "Kotlin (4)".
        assertTrue(page.contains("Kotlin (4)"));
    }

    @Test
    public void languagesAreAddedUpdatedAndGraphed() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        tap(cv(R.id.imageViewLanguage), R.id.imageViewAddLanguage);
        Activity add = follow(DataUpdateActivity.class);
        type(add, R.id.language_edittext, "Tamil");
        tap(add, R.id.btnUpdate);
        // Naming a language without ticking any ability must give the empty-proficiency error.
        assertEquals(string(R.string.error_candi_proficiency_empty), lastToast());
        tap(add, R.id.chkBasicSpeak);
        tap(add, R.id.checkbox_can_read);
        submit(add, R.id.btnUpdate);
        // The language is stored under the title "3", not its name, and the two ticked abilities
        // as the lowercase comma list "basicspeak,read".
        assertEquals("basicspeak,read", entry(profile().getJSONArray("languages"), "title", "3").getString("types"));

        Activity cv = cv(R.id.imageViewLanguage);
        assertShows(cv, "Tamil\nBasic Speak,Read");
        // The new language is expected last, so its row is the last index of the stored array,
        // e.g. 2 when the list holds three.
        int tamil = Integer.parseInt(String.valueOf(profile().getJSONArray("languages").length() - 1));
        tapItem(cv, R.id.candidate_language_recycler_view, tamil, R.id.btnEditCandidateLanguage);
        Activity update = follow(DataUpdateActivity.class);
        tap(update, R.id.checkbox_can_write);
        submit(update, R.id.btnUpdate);
        cv = cv(R.id.imageViewLanguage);
        assertShows(cv, "Tamil\nBasic Speak,Read,Write");
        tap(cv, R.id.fabGraph);
        Activity graph = follow(DataUpdateActivity.class);
        String page = fetch(shadowOf((WebView) graph.findViewById(R.id.webView)).getLastLoadedUrl());
        // With three abilities ticked, the graph page must label the language "Tamil (3)".
        assertTrue(page.contains("Tamil (3)"));
    }
}
