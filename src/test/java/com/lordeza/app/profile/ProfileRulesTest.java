package com.lordeza.app.profile;

import com.lordeza.app.AppTest;
import com.lordeza.app.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the profile editors rest on: Aadhaar check, salary and experience choices, list wrapping for the local profile. */
public class ProfileRulesTest extends AppTest {

    @Test
    public void profileFieldRules() throws Exception {
        assertTrue(Utils.isValidAadhar("234123412346"));
        assertFalse(Utils.isValidAadhar("123412341234"));
        assertFalse(Utils.isValidAadhar("23412341234"));
        assertFalse(Utils.isValidAadhar("2341234123a6"));

        assertEquals(12, Utils.getSalary("12 Lakhs"));
        assertEquals("12 Lakhs", Utils.getSalaryToDisplay(12));
        assertEquals(0, Utils.getSalary("12 lakh rupees"));
        assertEquals(3, Utils.getWorkExp("3 Years"));
        assertEquals("Fresher", Utils.getWorkExpToDisplay(0));

        // a list the server sends is kept under its section name, as the section screens read it
        JSONArray education = new JSONArray().put(new JSONObject().put("id", "ed9"));
        assertEquals("{\"education\":[{\"id\":\"ed9\"}]}", Utils.jsonToString(education, "education"));
        assertEquals("{\"id\":\"ed9\"}", Utils.jsonToString(education.getJSONObject(0), "education"));
        assertEquals("", Utils.jsonToString(null, "education"));
    }
}
