/*
 * Walks the signed-in candidate's basic CV: each section as seeded, the completion screen's rows
 * and the steps they open, the edits, the email verification mail and the PDF export. The edits
 * cover basic info, headline, work preferences and personal details. Each edit test first checks
 * that a bad or empty value is refused with its toast. It then saves valid values and checks both
 * the server's stored profile and the CV section read again. home is the inherited field that each
 * test sets by signing in.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lordeza.app.R;
import com.lordeza.app.activity.CandiProfileCompletionManagerActivity;
import com.lordeza.app.activity.CandidateEducationActivity;
import com.lordeza.app.activity.CandidateLanguageActivity;
import com.lordeza.app.activity.CandidatePortFolioActivity;
import com.lordeza.app.activity.CandidateProfileQuestionsActivity;
import com.lordeza.app.activity.CandidateSkillActivity;
import com.lordeza.app.activity.CandidateVideoProfileActivity;
import com.lordeza.app.activity.CandidateWorkExpActivity;
import com.lordeza.app.activity.DataUpdateActivity;
import com.lordeza.app.activity.ExportPDFActivity;
import com.lordeza.host.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basic CV and its one-screen sections. */
public class BasicCvTest extends ProfileScreens {

    /**
     * Each icon tap switches the CV to its section. The last check also reads the title the skill
     * section puts on the action bar.
     */
    @Test
    public void basicCvShowsEachSectionOfTheSignedInCandidate() throws Exception {
        home = signInCandidate("asha", "asha123");
        Activity cv = cv(R.id.imageViewBasicInfo);
        assertShows(cv, "Asha Rao\nAndroid Developer\nBengaluru");
        tap(cv, R.id.imageViewPersonalInfo);
        assertShows(cv, "12 MG Road, Bengaluru");
        tap(cv, R.id.imageViewEducation);
        assertShows(cv, "RV College of Engineering");
        tap(cv, R.id.imageViewWorkExp);
        assertShows(cv, "Pixel Apps");
        tap(cv, R.id.imageViewLanguage);
        assertShows(cv, "Fluent Speak,Read,Write");
        tap(cv, R.id.imageViewSkill);
        assertShows(cv, "SQL\nIntermediate");
        assertEquals(string(R.string.skill_info), ((android.support.v7.app.AppCompatActivity) cv).getSupportActionBar().getTitle());
    }

    @Test
    public void eachProfileCompletionRowOpensItsStep() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        tap(cv(R.id.imageViewBasicInfo), R.id.txtProfileCompletePercentage);
        Activity completion = follow(CandiProfileCompletionManagerActivity.class);
        // vikram's seeded profile shows as half complete.
        assertShows(completion, "50%");
        // A row whose target is a String opens DataUpdateActivity with that edit key; a row whose
        // target is a class opens that activity directly. The loop branches on this type.
        Object[][] rows = {{R.id.txtBasicinfoCompletion, "CandidateRegisBasicInfoEdit"}, {R.id.txtResumeHeadlineinfoCompletion, "CandidateResumeHeadlineEdit"},
                {R.id.txtWorlkDtlsCompletion, "CandidateWorkDetailsEdit"}, {R.id.txtPersonalinfoCompletion, "CandidatePersonalDetailsEdit"},
                {R.id.txtEducationCompletion, CandidateEducationActivity.class}, {R.id.txtWorkCompletion, CandidateWorkExpActivity.class},
                {R.id.txtLanguageCompletion, CandidateLanguageActivity.class}, {R.id.txtSkillCompletion, CandidateSkillActivity.class},
                {R.id.txtPortfolioCompletion, CandidatePortFolioActivity.class}, {R.id.txtVideoProfileCompletion, CandidateVideoProfileActivity.class},
                {R.id.txtAudioProfileCompletion, CandidateProfileQuestionsActivity.class}};
        for (Object[] row : rows) {
            tap(completion, (Integer) row[0]);
            Intent next = Launcher.nextStarted();
            if (row[1] instanceof String) {
                assertEquals(DataUpdateActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(row[1], next.getStringExtra("editKey"));
            } else {
                assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            }
        }
        // The first row's step opens and saves like the others.
        tap(completion, R.id.txtBasicinfoCompletion);
        // The loop only read the started intents, while this tap follows into the step, which
        // shows vikram's name.
        Activity step = follow(DataUpdateActivity.class);
        assertShows(step, "Vikram Singh");
    }

    @Test
    public void basicInfoEditIsSavedAndShownBack() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewBasicInfo), R.id.btnEditBasicInfo);
        Activity edit = follow(DataUpdateActivity.class);
        // An empty name is refused before anything is saved.
        type(edit, R.id.txtCandidateName, "");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.error_candi_name_empty), lastToast());
        type(edit, R.id.txtCandidateName, "Asha R Kumar");
        type(edit, R.id.candidateCurrentLocation_edittext, "Delhi");
        type(edit, R.id.txtCandidateDesignation, "Lead Developer");
        submit(edit, R.id.btnUpdate);
        JSONObject basic = profile().getJSONObject("basic_details");
        assertEquals("Asha R Kumar", basic.getString("name"));
        // The typed location is stored as the value 3 rather than as its name.
        assertEquals("3", basic.getString("cur_loc"));
        assertShows(cv(R.id.imageViewBasicInfo), "Asha R Kumar\nLead Developer\nDelhi");
    }

    @Test
    public void resumeHeadlineIsSavedAndShownBack() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewBasicInfo), R.id.btnEditresume_headline);
        Activity edit = follow(DataUpdateActivity.class);
        type(edit, R.id.txtCandidateResumeHeadLine, "");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.error_resume_headline_missing), lastToast());
        type(edit, R.id.txtCandidateResumeHeadLine, "Kotlin and Java on phones");
        submit(edit, R.id.btnUpdate);
        // The headline is stored as tagline in basic_details.
        assertEquals("Kotlin and Java on phones", profile().getJSONObject("basic_details").getString("tagline"));
        assertShows(cv(R.id.imageViewBasicInfo), "Kotlin and Java on phones");
    }

    @Test
    public void workPreferencesAreSavedAndShownBack() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewBasicInfo), R.id.btnEditWorkDetails);
        Activity edit = follow(DataUpdateActivity.class);
        // An empty preferred location is refused.
        type(edit, R.id.candidatePreffredLoc_edittext, "");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.error_candi_job_preff_loc_empty), lastToast());
        type(edit, R.id.candidateIndustry_edittext, "Banking");
        type(edit, R.id.candidatePreffredLoc_edittext, "Delhi, Mumbai");
        type(edit, R.id.candidateExpectedCTC_spinner, "12 Lakhs");
        type(edit, R.id.candidateNoticePeriod_spinner, "2 months");
        submit(edit, R.id.btnUpdate);
        JSONObject basic = profile().getJSONObject("basic_details");
        // The four typed names are stored as values joined with bars. The two preferred locations
        // keep their typed order, giving 3,2.
        assertEquals("2|3,2|12|3", basic.getString("industry") + "|" + basic.getString("pref_loc") + "|" + basic.getString("pref_ctc")
                + "|" + basic.getString("noticeperiod"));
        assertShows(cv(R.id.imageViewBasicInfo), "Banking\nDelhi, Mumbai\n12 Lakhs\n2 months");
    }

    @Test
    public void personalDetailsAreSavedAndShownBack() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewPersonalInfo), R.id.btnPersonalDetails);
        Activity edit = follow(DataUpdateActivity.class);
        // This first number is refused with the invalid-aadhaar prompt, while the second one is
        // accepted.
        type(edit, R.id.txtAadhar, "123412341234");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.prompt_aadhar_not_valid), lastToast());
        type(edit, R.id.txtAadhar, "234123412346");
        type(edit, R.id.txtPincode, "570001");
        type(edit, R.id.txtPermanentAddress, "3 Lake View, Mysuru");
        submit(edit, R.id.btnUpdate);
        JSONObject basic = profile().getJSONObject("basic_details");
        // Aadhaar and pincode are stored as typed.
        assertEquals("234123412346 570001", basic.getString("aadhaar") + " " + basic.getString("pincode"));
        assertShows(cv(R.id.imageViewPersonalInfo), "3 Lake View, Mysuru\n570001");
    }

    @Test
    public void unverifiedEmailGetsAVerificationMail() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        Activity cv = cv(R.id.imageViewBasicInfo);
        // vikram's email shows as not verified. Tapping it and confirming sends exactly one
        // verification mail, to that address.
        assertShows(cv, "vikram.s@mail.example\n" + string(R.string.email_not_verified));
        tap(cv, R.id.txtEmailVerified);
        yes();
        await(() -> string(R.string.verification_email_success).equals(lastToast()));
        assertEquals("[vikram.s@mail.example]", server.backend().verificationMails().toString());
    }

    @Test
    public void cvIsExportedAsPdfAndShared() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(cv(R.id.imageViewBasicInfo), R.id.btnExportPDF);
        Activity export = follow(ExportPDFActivity.class);
        tap(export, R.id.shareMyCV);
        // The share starts only after the export has run, so the test waits for a started
        // activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = Launcher.nextStarted();
        // The chooser carries the share intent in EXTRA_INTENT. Its stream Uri's last segment
        // names the PDF, which the test reads from under .aurogram in external storage.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(Environment.getExternalStorageDirectory(), ".aurogram/" + pdf.getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors.
        // The \A delimiter returns the whole file as one token.
        try (Scanner s = new Scanner(file, "ISO-8859-1").useDelimiter("\\A")) {
            String text = s.next();
            // PDF text sits in parenthesised strings with inner parentheses escaped by
            // backslashes, which is why Advanced appears escaped.
            assertTrue(text.startsWith("%PDF-") && text.contains("(Asha Rao)") && text.contains("(  Java \\(Advanced\\))"));
        }
    }
}
