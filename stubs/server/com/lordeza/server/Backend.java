// Local replacement of the app's backend for runs and tests: the in-memory state (seeded from seed.json) and every route's reply.
package com.lordeza.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    static volatile String lastOtp;

    static class Part {
        final String name, type;
        final byte[] data;

        Part(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    private static final String[] BASIC_KEYS = {"name", "designation", "cur_loc", "email", "mobile", "work_ex_years", "cur_ctc",
            "profilepic", "tagline", "dob", "gender", "hometown", "pincode", "pref_loc", "pref_ctc", "noticeperiod", "marital_status",
            "industry", "address", "highest_edu", "aadhaar", "skypeid"};
    private static final Set<String> TOKEN_ROUTES = new HashSet<>(Arrays.asList("/user/update-password", "/candidate/get-details",
            "/company/get-details", "/candidate/recommended-jobs", "/candidate/search-jobs", "/candidate/apply-job", "/candidate/save-jobs",
            "/candidate/get-applications", "/candidate/update-profile", "/candidate/get-interviews", "/candidate/update-psyq",
            "/candidate/update-education", "/candidate/update-work", "/candidate/update-lang-skills", "/candidate/update-portfolio",
            "/upload", "/interview/update", "/candidate/get-messages", "/employer/get-openings", "/employer/opening-get-applications",
            "/employer/get-candidate-details", "/employer/update-application", "/interview-template/get", "/interview/get-all"));

    private final String base;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), profiles = new LinkedHashMap<>(),
            companies = new LinkedHashMap<>(), openings = new LinkedHashMap<>(), templates = new LinkedHashMap<>(),
            applications = new LinkedHashMap<>(), interviews = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>(), crashes = new ArrayList<>();
    private final List<String> verificationMails = new ArrayList<>();
    private final Map<String, Part> media = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private int counter = 1000;

    Backend(String base) throws IOException {
        this.base = base;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            String text = new String(LocalServer.readAll(in), StandardCharsets.UTF_8).replace("\"/serve?key=", "\"" + base + "/serve?key=");
            seed = new JSONObject(text);
            load();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void load() throws JSONException, IOException {
        JSONObject images = seed.getJSONObject("images");
        for (Iterator<String> it = images.keys(); it.hasNext(); ) {
            String key = it.next();
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(images.getString(key)));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            media.put(key, new Part(key + ".png", "image/png", png.toByteArray()));
        }
        for (JSONObject c : list(seed.getJSONArray("companies"))) {
            companies.put(c.getString("id"), c);
            for (JSONObject e : list(c.getJSONArray("employers"))) {
                users.put(e.getString("id"), e.put("usertype", 0).put("iso", "+91").put("isemailverified", 1)
                        .put("companyid", c.getString("id")).put("token", newToken()));
            }
        }
        long updated = Long.parseLong(seed.getString("updated"));
        for (JSONObject o : list(seed.getJSONArray("openings"))) {
            JSONArray tids = new JSONArray();
            for (JSONObject t : list(o.getJSONArray("templates"))) {
                templates.put(t.getString("id"), t.put("opid", o.getString("id")).put("status", 1).put("updated", updated));
                tids.put(t.getString("id"));
            }
            o.remove("templates");
            openings.put(o.getString("id"), o.put("tids", tids).put("status", 1).put("updated", updated));
        }
        for (JSONObject c : list(seed.getJSONArray("candidates"))) {
            String uid = c.getString("id");
            users.put(uid, new JSONObject().put("id", uid).put("usertype", 1).put("mobile", c.getString("mobile")).put("iso", c.getString("iso"))
                    .put("email", c.getString("email")).put("isemailverified", c.getInt("isemailverified")).put("username", c.getString("username"))
                    .put("password", c.getString("password")).put("token", newToken()));
            JSONObject p = new JSONObject().put("updated", seed.getString("updated"));
            for (String k : new String[]{"basic_details", "education", "work_ex", "skills", "languages", "extra_curr", "videoprofile", "vlength",
                    "profile_answers", "psy_answers"}) {
                p.put(k, c.get(k));
            }
            profiles.put(uid, p);
            for (JSONObject a : list(c.getJSONArray("applications"))) {
                JSONObject o = openings.get(a.getString("opid"));
                newApplication(uid, o.getString("id"), a.getInt("status"));
                if (!a.has("interview_status")) continue;
                JSONObject iv = newInterview(uid, o, templates.get(o.getJSONArray("tids").getString(0)), null);
                int status = a.getInt("interview_status");
                for (JSONObject qa : list(iv.getJSONArray("questions_answer"))) {
                    String answer = a.getJSONObject("answers").optString(qa.getString("id"));
                    if (!answer.isEmpty()) qa.put("answer", answer).put("seen", "yes");
                    qa.put("score", a.getJSONObject("scores").optString(qa.getString("id")));
                }
                iv.put("status", status);
                if (status >= 1) iv.getJSONObject("details").put("starttime", String.valueOf(updated));
                if (status >= 2) iv.getJSONObject("details").put("endtime", String.valueOf(updated + 900));
                if (status == 3) iv.put("final_score", averageScore(iv)).put("evaluator", o.getString("creatorid"));
            }
        }
        for (JSONObject m : list(seed.getJSONArray("messages"))) {
            message(m.getString("user"), m.getString("title"), m.getString("message"), m.getString("entity"), m.getString("entityid"));
        }
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok(String message) {
        try {
            return new JSONObject().put("status", "ok").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String newId(String prefix) {
        return prefix + (++counter);
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private JSONObject findUser(String key, String value) {
        for (JSONObject u : users.values()) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(u.optString(key))) return u;
        }
        return null;
    }

    private static JSONObject entry(JSONArray array, String id) throws JSONException {
        for (JSONObject e : list(array)) {
            if (e.optString("id").equals(id)) return e;
        }
        return null;
    }

    private static void copy(JSONObject target, Map<String, String> q, String... keys) throws JSONException {
        for (String k : keys) {
            if (q.containsKey(k)) target.put(k, q.get(k));
        }
    }

    private static void touch(JSONObject profile) throws JSONException {
        profile.put("updated", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String store(Part f) {
        String name = f.name.toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String type = f.type;
        if (type.startsWith("application/octet-stream")) {
            type = ext.matches("\\.jpe?g") ? "image/jpeg" : ext.equals(".png") ? "image/png" : ext.equals(".mp4") ? "video/mp4"
                    : ext.equals(".3gp") ? "video/3gpp" : ext.equals(".pdf") ? "application/pdf" : ext.equals(".m4a") ? "audio/mp4"
                    : ext.equals(".mp3") ? "audio/mpeg" : "application/octet-stream";
        }
        String key = newId("m") + ext;
        media.put(key, new Part(f.name, type, f.data));
        return key;
    }

    private String mediaUrl(String key) {
        return base + "/serve?key=" + key;
    }

    synchronized Part media(String key) {
        return key == null ? null : media.get(key);
    }

    synchronized String otpFor(String mobile) {
        return otps.get(digits(mobile));
    }

    /** One interview as stored (status, questions_answer with answer and seen), for tests. */
    public synchronized JSONObject interview(String id) throws JSONException {
        return new JSONObject(interviews.get(id).toString());
    }

    /** The candidate's psychometric answers (question id to 1-5), for tests. */
    public synchronized JSONObject psychometricAnswers(String uid) throws JSONException {
        return new JSONObject(profiles.get(uid).getJSONObject("psy_answers").toString());
    }

    /** The crash reports received so far (usid, details, time), for tests. */
    public synchronized List<JSONObject> crashReports() {
        return new ArrayList<>(crashes);
    }

    /** The addresses a verification e-mail was sent to, oldest first. */
    public synchronized List<String> verificationMails() {
        return new ArrayList<>(verificationMails);
    }

    /** Sets one of the values the autofill reply carries (is_profile_mandatory, isupdaterequired, latestAppVersion...). */
    public synchronized void setConfig(String key, String value) throws JSONException {
        seed.getJSONObject("config").put(key, value);
    }

    private void issueOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        lastOtp = otp;
        System.out.println("LocalServer: OTP for +" + mobile + " is " + otp);
    }

    private void message(String uid, String title, String text, String entity, String entityId) throws JSONException {
        JSONObject m = new JSONObject().put("mid", newId("mg")).put("status", 1).put("updated", now()).put("title", title).put("message", text)
                .put("entityid", entityId).put("entity", entity).put("mtype", "notification").put("mfrom", "Lordeza Jobs");
        messages.add(new JSONObject().put("user", uid).put("mjson", m));
    }

    // ---------------------------------------------------------------- dispatcher

    synchronized JSONObject api(String path, Map<String, String> q, Map<String, Part> files) throws JSONException {
        switch (path) {
            case "/get-autofill":
                return autofill(q);
            case "/user/login":
                return q.containsKey("password") ? login(q) : requestOtp(q);
            case "/candidate/register":
                return register(q);
            case "/otp/verify":
                return verifyOtp(q);
            case "/getuploadurl":
                return ok("Upload here").put("url", base + "/upload?func=" + q.get("func"));
            case "/candidate/get-practice-questions":
                return ok("Practice questions").put("details", seed.getJSONArray("practice_questions"));
            case "/candidate/reportcrash":
                crashes.add(new JSONObject().put("usid", q.get("usid")).put("details", q.get("details")).put("time", now()));
                System.out.println("LocalServer: crash report from user " + q.get("usid") + ": " + q.get("details"));
                return ok("Thank you for the report.");
        }
        if (!TOKEN_ROUTES.contains(path)) return null;
        JSONObject user = findUser("token", q.get("token"));
        if (user == null) return error("Your session has ended. Please sign in again.");
        String uid = user.getString("id");
        JSONObject p = profiles.get(uid);
        boolean employer = user.getInt("usertype") == 0;
        if (path.startsWith("/candidate/") && p == null || path.equals("/upload") && p == null) return error("This is for candidates only.");
        if ((path.startsWith("/employer/") || path.startsWith("/company/") || path.startsWith("/interview-template/")
                || path.equals("/interview/get-all")) && !employer) return error("This is for employers only.");
        switch (path) {
            case "/user/update-password":
                return updateCredentials(user, q);
            case "/candidate/get-details":
                return ok("Profile").put("isemailverified", String.valueOf(user.getInt("isemailverified"))).put("details", candidateDetails(uid));
            case "/candidate/recommended-jobs":
                return jobs(q.get("query"));
            case "/candidate/search-jobs":
                return jobs(q.get("q"));
            case "/candidate/apply-job":
                return apply(uid, q.get("opid"));
            case "/candidate/save-jobs":
                return save(uid, q.get("opid"));
            case "/candidate/get-applications":
                return candidateApplications(uid, q.get("status"));
            case "/candidate/update-profile":
                return updateProfile(user, p, q);
            case "/candidate/update-psyq":
                for (JSONObject a : list(new JSONArray(q.get("answerjson")))) {
                    p.getJSONObject("psy_answers").put(a.getString("id"), (int) number(a.optString("answer")));
                }
                touch(p);
                return ok("Your answers are saved.");
            case "/candidate/update-education":
                return updateEntries(p, q, "education", "Your education details are updated.", "degree", "field", "grade", "edu_type", "cgpa",
                        "dfrom", "dto", "status");
            case "/candidate/update-work":
                return updateEntries(p, q, "work_ex", "Your work experience is updated.", "companyname", "jobtitle", "location", "industry",
                        "dfrom", "dto", "status");
            case "/candidate/update-lang-skills":
                return "language".equals(q.get("updatefield"))
                        ? updateEntries(p, q, "languages", "Your languages are updated.", "title", "types", "proficiency", "status")
                        : updateEntries(p, q, "skills", "Your skills are updated.", "title", "proficiency", "status");
            case "/candidate/update-portfolio":
                return updateEntries(p, q, "extra_curr", "Your portfolio is updated.", "ptitle", "pdesc", "status");
            case "/upload":
                return upload(uid, p, q, files);
            case "/candidate/get-interviews": {
                JSONArray results = new JSONArray();
                for (JSONObject iv : interviews.values()) {
                    if (iv.getString("candidateid").equals(uid)) results.put(iv);
                }
                return ok(results.length() + " interviews").put("results", results);
            }
            case "/interview/update":
                return updateInterview(user, q);
            case "/candidate/get-messages": {
                JSONArray results = new JSONArray();
                for (JSONObject m : messages) {
                    if (m.getString("user").equals(uid)) results.put(new JSONObject().put("mjson", m.getJSONObject("mjson")));
                }
                return ok(results.length() + " messages").put("results", results);
            }
            case "/company/get-details": {
                JSONObject c = companies.get(user.getString("companyid"));
                JSONObject d = new JSONObject().put("companyname", c.getString("companyname")).put("companylogo", c.getString("companylogo"))
                        .put("about", c.getString("about"));
                return ok("Company").put("details", new JSONObject().put("id", c.getString("id")).put("details", d));
            }
            case "/employer/get-openings": {
                JSONArray results = new JSONArray();
                for (JSONObject o : openings.values()) {
                    if (o.getString("companyid").equals(user.getString("companyid"))) results.put(employerOpening(o));
                }
                return ok(results.length() + " openings").put("results", results);
            }
            case "/employer/opening-get-applications":
                return openingApplications(user, q.get("opid"), q.get("status"));
            case "/employer/get-candidate-details": {
                String cid = q.get("candidateid");
                if (!profiles.containsKey(cid)) return error("This candidate was not found.");
                return ok("Candidate").put("isemailverified", String.valueOf(users.get(cid).getInt("isemailverified")))
                        .put("details", candidateDetails(cid));
            }
            case "/employer/update-application":
                return updateApplication(user, q);
            case "/interview-template/get": {
                JSONObject o = owned(user, q.get("opid"));
                if (o == null) return error("This opening was not found.");
                JSONArray details = new JSONArray();
                for (int i = 0; i < o.getJSONArray("tids").length(); i++) {
                    JSONObject t = templates.get(o.getJSONArray("tids").getString(i));
                    details.put(new JSONObject().put("id", t.getString("id")).put("status", t.getInt("status")).put("opid", o.getString("id"))
                            .put("updated", t.getLong("updated")).put("details", new JSONObject().put("title", t.getString("title"))
                                    .put("companyname", companyName(o)).put("finishby", t.getString("finishby"))
                                    .put("round_number", t.getString("round_number"))));
                }
                return ok(details.length() + " templates").put("details", details);
            }
            case "/interview/get-all": {
                JSONObject t = templates.get(q.get("templateid"));
                if (t == null || owned(user, t.getString("opid")) == null) return error("This interview template was not found.");
                JSONArray results = new JSONArray();
                for (JSONObject iv : interviews.values()) {
                    if (iv.getString("templateid").equals(t.getString("id"))) results.put(iv);
                }
                return ok(results.length() + " interviews").put("results", results);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject autofill(Map<String, String> q) throws JSONException {
        JSONObject r = ok("Autofill").put("updated", seed.getString("updated"));
        if (seed.getString("updated").equals(q.get("ts"))) return r;
        r.put("autofill", seed.getJSONObject("autofill")).put("banners", seed.getJSONArray("banners")).put("tutorials", seed.getJSONArray("tutorials"));
        JSONObject config = seed.getJSONObject("config");
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, config.get(k));
        }
        return r;
    }

    /** The user part of the login and OTP replies: ids and flags as the app reads them (usertype, isemailverified ints). */
    private JSONObject loginDetails(JSONObject u) throws JSONException {
        JSONObject d = new JSONObject().put("id", u.getString("id")).put("mobile", u.getString("mobile"))
                .put("email", u.optString("email").isEmpty() ? "-" : u.getString("email")).put("username", u.optString("username"))
                .put("usertype", u.getInt("usertype")).put("isemailverified", u.getInt("isemailverified"));
        JSONObject p = profiles.get(u.getString("id"));
        if (p == null) return d.put("name", u.optString("name"));
        JSONObject bd = p.getJSONObject("basic_details");
        return d.put("name", bd.optString("name")).put("work_ex_years", bd.optString("work_ex_years")).put("profilepic", bd.optString("profilepic"));
    }

    private void device(JSONObject u, Map<String, String> q) throws JSONException {
        copy(u, q, "did", "dtype", "appversion");
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        JSONObject u = q.containsKey("email") ? findUser("email", q.get("email")) : q.containsKey("username") ? findUser("username", q.get("username"))
                : findUser("mobile", digits(q.get("iso")) + digits(q.get("mobile")));
        if (u == null || u.optString("password").isEmpty() || !u.getString("password").equals(q.get("password"))) {
            return error("The login details are not correct.");
        }
        device(u, q);
        JSONObject details = loginDetails(u);
        JSONObject r = ok(("Welcome " + details.getString("name")).trim()).put("token", u.getString("token"));
        // The employer login (dtype 0) re-parses details from a string; the candidate login reads an object.
        return r.put("details", "0".equals(q.get("dtype")) ? details.toString() : details);
    }

    private JSONObject requestOtp(Map<String, String> q) throws JSONException {
        String mobile = digits(q.get("iso")) + digits(q.get("mobile"));
        JSONObject u = findUser("mobile", mobile);
        if (u == null) return error("This mobile number is not registered. Please sign up first.");
        device(u, q);
        issueOtp(mobile);
        return ok("An OTP has been sent to +" + mobile);
    }

    private JSONObject register(Map<String, String> q) throws JSONException {
        String mobile = digits(q.get("iso")) + digits(q.get("mobile"));
        if (digits(q.get("mobile")).length() < 6) return error("Please enter a valid mobile number.");
        JSONObject u = findUser("mobile", mobile);
        if (u == null) {
            String uid = newId("u");
            u = new JSONObject().put("id", uid).put("usertype", 1).put("mobile", mobile).put("iso", "+" + digits(q.get("iso"))).put("email", "")
                    .put("isemailverified", 0).put("username", "").put("password", "").put("token", newToken());
            users.put(uid, u);
            JSONObject p = new JSONObject().put("basic_details", new JSONObject()).put("education", new JSONArray()).put("work_ex", new JSONArray())
                    .put("skills", new JSONArray()).put("languages", new JSONArray()).put("extra_curr", new JSONArray()).put("videoprofile", "")
                    .put("vlength", "-1").put("profile_answers", new JSONObject()).put("psy_answers", new JSONObject());
            touch(p);
            profiles.put(uid, p);
            message(uid, "Welcome", "Complete your profile to get better job matches.", "", "");
        }
        device(u, q);
        issueOtp(mobile);
        return ok("An OTP has been sent to +" + mobile);
    }

    private JSONObject verifyOtp(Map<String, String> q) throws JSONException {
        String mobile = digits(q.get("mobile"));
        String otp = otps.get(mobile);
        JSONObject u = findUser("mobile", mobile);
        if (otp == null || u == null || !otp.equals(q.get("otp"))) return error("The OTP is not correct.");
        otps.remove(mobile);
        return ok("Your mobile number is verified.").put("token", u.getString("token")).put("details", loginDetails(u));
    }

    private JSONObject updateCredentials(JSONObject user, Map<String, String> q) throws JSONException {
        JSONObject byEmail = findUser("email", q.get("email")), byName = findUser("username", q.get("username"));
        if (byEmail != null && byEmail != user) return error("This email is already registered.");
        if (byName != null && byName != user) return error("This user name is taken. Please choose another.");
        if (q.get("email") != null && (!q.get("email").equalsIgnoreCase(user.optString("email")) || user.getInt("isemailverified") == 0)) {
            user.put("email", q.get("email")).put("isemailverified", 0);
            verificationMails.add(q.get("email"));
            System.out.println("LocalServer: verification email sent to " + q.get("email"));
        }
        copy(user, q, "username", "password");
        if (profiles.containsKey(user.getString("id"))) touch(profiles.get(user.getString("id")));
        return ok("Your account details are updated.");
    }

    // ---------------------------------------------------------------- candidate profile

    private double autogramScore(String uid) throws JSONException {
        double sum = 0;
        int n = 0;
        for (JSONObject iv : interviews.values()) {
            if (iv.getString("candidateid").equals(uid) && iv.getInt("status") == 3) {
                sum += iv.getDouble("final_score");
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private JSONArray profileQuestions(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject pq : list(seed.getJSONArray("profile_questions"))) {
            out.put(new JSONObject(pq.toString()).put("answer", p.getJSONObject("profile_answers").optString(pq.getString("qid"))));
        }
        return out;
    }

    private JSONObject candidateDetails(String uid) throws JSONException {
        JSONObject u = users.get(uid), p = profiles.get(uid), stored = p.getJSONObject("basic_details"), bd = new JSONObject();
        for (String k : BASIC_KEYS) bd.put(k, "");
        for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
            String k = it.next();
            bd.put(k, stored.getString(k));
        }
        bd.put("mobile", u.getString("mobile")).put("email", u.optString("email"));
        JSONArray psy = new JSONArray();
        for (JSONObject q : list(seed.getJSONArray("psychometric"))) {
            // An unanswered statement carries no "answer" (the app counts the key as answered).
            int answer = p.getJSONObject("psy_answers").optInt(q.getString("id"), 0);
            psy.put(answer > 0 ? new JSONObject(q.toString()).put("answer", answer) : new JSONObject(q.toString()));
        }
        return new JSONObject().put("id", uid).put("updated", p.getString("updated")).put("basic_details", bd)
                .put("videoprofile", p.getString("videoprofile")).put("autogramscore", autogramScore(uid))
                .put("autogramscorejson", new JSONObject().put("vlength", p.getString("vlength")))
                .put("education", p.getJSONArray("education")).put("work_ex", p.getJSONArray("work_ex")).put("skills", p.getJSONArray("skills"))
                .put("languages", p.getJSONArray("languages")).put("extra_curr", p.getJSONArray("extra_curr"))
                .put("profile_questions", profileQuestions(p)).put("psychometricquestions", psy);
    }

    private JSONObject updateProfile(JSONObject user, JSONObject p, Map<String, String> q) throws JSONException {
        JSONObject bd = p.getJSONObject("basic_details");
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("token")) bd.put(e.getKey(), e.getValue());
        }
        if (q.containsKey("name")) user.put("name", q.get("name"));
        touch(p);
        return ok("Your profile is updated.");
    }

    /** Add, update or delete (status=0) one entry of a profile list, or one project of an education/work entry. */
    private JSONObject updateEntries(JSONObject p, Map<String, String> q, String listKey, String done, String... keys) throws JSONException {
        JSONArray array = p.getJSONArray(listKey);
        JSONObject e;
        boolean addProject = "yes".equals(q.get("add-project")), updateProject = "yes".equals(q.get("update-project"));
        boolean add = "add".equals(q.get("updatetype")) || "add".equals(q.get("action"));
        if (addProject || updateProject) {
            JSONObject parent = entry(array, q.get("entityid"));
            if (parent == null) return error("This entry was not found.");
            if (!parent.has("projects")) parent.put("projects", new JSONArray());
            if (addProject) {
                e = new JSONObject().put("id", newId("pj")).put("status", "1");
                // every field is kept, empty where the request sent none, as the app reads each one
                for (String k : new String[]{"title", "desc", "remarks", "dfrom", "dto"}) e.put(k, "");
                parent.getJSONArray("projects").put(e);
            } else if ((e = entry(parent.getJSONArray("projects"), q.get("projectid"))) == null) {
                return error("This project was not found.");
            }
            keys = new String[]{"title", "desc", "remarks", "dfrom", "dto", "status"};
        } else if (add) {
            e = new JSONObject().put("id", newId(listKey.substring(0, 2))).put("status", "1");
            if (listKey.equals("education") || listKey.equals("work_ex")) e.put("projects", new JSONArray());
            array.put(e);
        } else if ((e = entry(array, q.get("entityid"))) == null) {
            return error("This entry was not found.");
        }
        copy(e, q, keys);
        if (q.containsKey("collegename")) e.put("name", q.get("collegename"));
        touch(p);
        return ok(done).put("details", array);
    }

    private JSONObject upload(String uid, JSONObject p, Map<String, String> q, Map<String, Part> files) throws JSONException {
        if (q.containsKey("ptype")) {
            Part f = files.get(q.get("ptype"));
            if (f == null) return error("No file was received.");
            String key = store(f);
            JSONObject r = updateEntries(p, q, "extra_curr", "Your portfolio is updated.", "ptitle", "pdesc", "ptype", "status");
            if ("ok".equals(r.getString("status"))) {
                JSONArray array = p.getJSONArray("extra_curr");
                JSONObject e = q.containsKey("entityid") && !"add".equals(q.get("action")) ? entry(array, q.get("entityid"))
                        : array.getJSONObject(array.length() - 1);
                e.put("pdata", "image".equals(q.get("ptype")) ? mediaUrl(key) : key);
            }
            return r;
        }
        if (q.containsKey("addanswer")) {
            Part f = files.containsKey("a_video") ? files.get("a_video") : files.get("a_audio");
            if (f == null) return error("No file was received.");
            JSONObject iv = candidateInterview(uid, q.get("iid"), q.get("qid"));
            JSONObject qa = iv == null ? null : entry(iv.getJSONArray("questions_answer"), q.get("qid"));
            if (qa == null) return error("This interview question was not found.");
            String key = store(f);
            qa.put("answer", key).put("seen", "yes");
            log(iv, "answer", uid);
            return ok("Your answer is saved.").put("details", iv).put("answer", key);
        }
        JSONObject bd = p.getJSONObject("basic_details");
        if (files.containsKey("image")) {
            String url = mediaUrl(store(files.get("image")));
            bd.put("profilepic", url);
            touch(p);
            return ok("Your photo is updated.").put("details", url);
        }
        if (files.containsKey("video")) {
            String key = store(files.get("video"));
            p.put("videoprofile", key);
            if (q.containsKey("vlength")) p.put("vlength", q.get("vlength"));
            touch(p);
            return ok("Your video profile is updated.").put("details", key);
        }
        if (files.containsKey("audio")) {
            p.getJSONObject("profile_answers").put(q.get("qid"), store(files.get("audio")));
            touch(p);
            return ok("Your answer is saved.").put("details", profileQuestions(p));
        }
        return error("No file was received.");
    }

    // ---------------------------------------------------------------- jobs and applications

    private String companyName(JSONObject o) throws JSONException {
        return companies.get(o.getString("companyid")).getString("companyname");
    }

    private JSONObject job(JSONObject o) throws JSONException {
        JSONObject c = companies.get(o.getString("companyid"));
        JSONArray applicants = new JSONArray();
        for (int i = 0; i < o.getJSONArray("tids").length(); i++) {
            JSONObject t = templates.get(o.getJSONArray("tids").getString(i));
            int count = 0;
            for (JSONObject iv : interviews.values()) {
                if (iv.getString("templateid").equals(t.getString("id"))) count++;
            }
            applicants.put(new JSONObject().put("tid", t.getString("id")).put("count", count).put("round", Integer.parseInt(t.getString("round_number"))));
        }
        return new JSONObject().put("id", o.getString("id")).put("companyid", c.getString("id")).put("companyname", c.getString("companyname"))
                .put("companylogo", c.getString("companylogo")).put("jobtitle", o.getString("jobtitle")).put("jobtype", o.getString("jobtype"))
                .put("joblocation", o.getString("joblocation")).put("status", o.getInt("status")).put("minworkex", o.getInt("minworkex"))
                .put("maxworkex", o.getInt("maxworkex")).put("creatorid", o.getString("creatorid"))
                .put("application_deadline", o.getLong("application_deadline")).put("updated", o.getLong("updated")).put("applicants", applicants);
    }

    private JSONObject jobs(String query) throws JSONException {
        JSONArray records = new JSONArray();
        for (JSONObject o : openings.values()) {
            String text = (o.getString("jobtitle") + " " + companyName(o) + " " + o.getString("joblocation") + " "
                    + o.getJSONObject("details").optString("skills")).toLowerCase();
            if (o.getInt("status") != 1 || query != null && !text.contains(query.trim().toLowerCase())) continue;
            records.put(new JSONObject().put("title", job(o).toString()).put("up", o.getLong("updated")));
        }
        return ok(records.length() + " jobs found").put("records", records);
    }

    private JSONObject application(String uid, String opid) throws JSONException {
        for (JSONObject a : applications.values()) {
            if (a.getString("userid").equals(uid) && a.getString("openingid").equals(opid)) return a;
        }
        return null;
    }

    private JSONObject newApplication(String uid, String opid, int status) throws JSONException {
        JSONObject a = new JSONObject().put("id", newId("ap")).put("userid", uid).put("openingid", opid).put("status", status).put("up", now());
        applications.put(a.getString("id"), a);
        return a;
    }

    /** Creates the candidate's interview for one template of an opening, linked to the previous round's interview. */
    private JSONObject newInterview(String uid, JSONObject o, JSONObject t, JSONObject previous) throws JSONException {
        JSONObject bd = profiles.get(uid).getJSONObject("basic_details");
        String now = String.valueOf(now());
        JSONArray qas = new JSONArray();
        for (JSONObject q : list(t.getJSONArray("questions"))) {
            JSONObject qa = new JSONObject(q.toString()).put("status", 1).put("companyid", o.getString("companyid"))
                    .put("creatorid", o.getString("creatorid")).put("updated", now).put("answer", "").put("score", "").put("seen", "no");
            for (String k : new String[]{"qinput", "tags", "qdesc"}) qa.put(k, qa.optString(k));
            qas.put(qa);
        }
        JSONObject d = new JSONObject().put("totaltime", t.getString("totaltime")).put("finishby", t.getString("finishby"))
                .put("ismock", "6".equals(o.getString("jobtype")) ? 1 : 0).put("title", t.getString("title")).put("companyname", companyName(o))
                .put("candiname", bd.optString("name")).put("candipic", bd.optString("profilepic")).put("starttime", "").put("endtime", "")
                .put("opening_title", o.getString("jobtitle")).put("opening_type", o.getString("jobtype")).put("thinktime", t.getString("thinktime"))
                .put("gracetime", t.getString("gracetime")).put("canrerecord", t.getString("canrerecord"))
                .put("round_number", t.getString("round_number")).put("instructions", t.getJSONArray("instructions").toString());
        JSONObject iv = new JSONObject().put("id", newId("iv")).put("status", 0).put("candidateid", uid).put("opid", o.getString("id"))
                .put("templateid", t.getString("id")).put("updated", now).put("next_interview", "")
                .put("prev_interview", previous == null ? "" : previous.getString("id")).put("final_score", 0).put("evaluator", "").put("details", d)
                .put("questions_answer", qas).put("updatelog", new JSONArray().put(new JSONObject().put("action", "created").put("updated", now).put("user", uid)));
        if (previous != null) previous.put("next_interview", iv.getString("id"));
        interviews.put(iv.getString("id"), iv);
        message(uid, "Interview invitation", "Your interview \"" + t.getString("title") + "\" is ready.", "interview", iv.getString("id"));
        return iv;
    }

    /** Creates the interview of the next round the candidate has none for (every round for a mock category); true if any. */
    private boolean nextInterviews(String uid, JSONObject o) throws JSONException {
        JSONObject previous = null;
        boolean created = false;
        for (int i = 0; i < o.getJSONArray("tids").length(); i++) {
            JSONObject t = templates.get(o.getJSONArray("tids").getString(i)), existing = null;
            for (JSONObject iv : interviews.values()) {
                if (iv.getString("candidateid").equals(uid) && iv.getString("templateid").equals(t.getString("id"))) existing = iv;
            }
            if (existing == null && t.getInt("status") == 1) {
                previous = newInterview(uid, o, t, previous);
                created = true;
                if (!"6".equals(o.getString("jobtype"))) break;
            } else {
                previous = existing;
            }
        }
        return created;
    }

    private JSONObject apply(String uid, String opid) throws JSONException {
        JSONObject o = openings.get(opid);
        if (o == null || o.getInt("status") != 1) return error("This job is no longer open.");
        JSONObject a = application(uid, opid);
        if (a != null && a.getInt("status") != 3) return error("You have already applied for this job.");
        if (a == null) a = newApplication(uid, opid, 0);
        a.put("status", nextInterviews(uid, o) ? 4 : 0).put("up", now());
        message(uid, "Application sent", "You applied for " + o.getString("jobtitle") + " at " + companyName(o) + ".", "application", a.getString("id"));
        return ok("You have applied for " + o.getString("jobtitle") + ".");
    }

    private JSONObject save(String uid, String opid) throws JSONException {
        JSONObject o = openings.get(opid);
        if (o == null) return error("This job was not found.");
        JSONObject a = application(uid, opid);
        if (a != null) return error(a.getInt("status") == 3 ? "This job is already saved." : "You have already applied for this job.");
        newApplication(uid, opid, 3);
        return ok("The job is saved.");
    }

    private JSONObject candidateApplications(String uid, String status) throws JSONException {
        JSONObject bd = profiles.get(uid).getJSONObject("basic_details");
        JSONArray records = new JSONArray();
        for (JSONObject a : applications.values()) {
            int s = a.getInt("status");
            if (!a.getString("userid").equals(uid) || s == 5 || status != null && !status.isEmpty() && !status.equals(String.valueOf(s))) continue;
            JSONObject o = openings.get(a.getString("openingid")), c = companies.get(o.getString("companyid"));
            JSONObject title = new JSONObject()
                    .put("user", new JSONObject().put("userid", uid).put("name", bd.optString("name")).put("profilepic", bd.optString("profilepic"))
                            .put("applicationid", a.getString("id")).put("application_status", s))
                    .put("opening", new JSONObject().put("openingid", o.getString("id")).put("companyid", c.getString("id"))
                            .put("companyname", c.getString("companyname")).put("companylogo", c.getString("companylogo"))
                            .put("jobtitle", o.getString("jobtitle")).put("jobtype", o.getString("jobtype")).put("joblocation", o.getString("joblocation")));
            records.put(new JSONObject().put("title", title.toString()).put("up", a.getLong("up")));
        }
        return ok(records.length() + " applications").put("records", records);
    }

    // ---------------------------------------------------------------- interviews

    private JSONObject candidateInterview(String uid, String iid, String qid) throws JSONException {
        JSONObject iv = iid == null || iid.isEmpty() ? null : interviews.get(iid);
        if (iv == null) {
            for (JSONObject each : interviews.values()) {
                if (each.getString("candidateid").equals(uid) && entry(each.getJSONArray("questions_answer"), qid) != null && each.getInt("status") <= 1) iv = each;
            }
        }
        return iv != null && iv.getString("candidateid").equals(uid) ? iv : null;
    }

    private static void log(JSONObject iv, String action, String uid) throws JSONException {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        iv.put("updated", now).getJSONArray("updatelog").put(new JSONObject().put("action", action).put("updated", now).put("user", uid));
    }

    private static double averageScore(JSONObject iv) throws JSONException {
        double sum = 0;
        int n = 0;
        for (JSONObject qa : list(iv.getJSONArray("questions_answer"))) {
            if (!qa.optString("score").isEmpty()) {
                sum += number(qa.getString("score"));
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private JSONObject updateInterview(JSONObject user, Map<String, String> q) throws JSONException {
        String uid = user.getString("id"), qid = q.get("qid");
        if (q.containsKey("qscore") || q.containsKey("finalsubmit")) {
            JSONObject iv = interviews.get(q.get("iid"));
            if (iv == null || owned(user, iv.getString("opid")) == null) return error("This interview was not found.");
            if (q.containsKey("qscore")) {
                JSONObject qa = entry(iv.getJSONArray("questions_answer"), qid);
                if (qa == null) return error("This interview question was not found.");
                qa.put("score", q.get("qscore"));
                log(iv, "score", uid);
                return ok("The score is saved.").put("details", iv);
            }
            iv.put("status", 3).put("final_score", averageScore(iv)).put("evaluator", uid);
            log(iv, "evaluated", uid);
            message(iv.getString("candidateid"), "Interview evaluated", "Your interview \"" + iv.getJSONObject("details").getString("title")
                    + "\" has been evaluated.", "interview", iv.getString("id"));
            return ok("The evaluation is submitted.").put("details", iv);
        }
        JSONObject iv = candidateInterview(uid, q.get("iid"), qid);
        if (iv == null) return error("This interview was not found.");
        JSONObject qa = qid == null ? null : entry(iv.getJSONArray("questions_answer"), qid);
        if (q.containsKey("a_text")) {
            if (qa == null) return error("This interview question was not found.");
            qa.put("answer", q.get("a_text")).put("seen", "yes");
            log(iv, "answer", uid);
            return ok("Your answer is saved.").put("details", iv);
        }
        if ("yes".equals(q.get("seen"))) {
            if (qa == null) return error("This interview question was not found.");
            qa.put("seen", "yes");
            log(iv, "seen", uid);
            return ok("Seen");
        }
        if ("yes".equals(q.get("start"))) {
            if (iv.getInt("status") == 0) iv.put("status", 1).getJSONObject("details").put("starttime", String.valueOf(now()));
            log(iv, "start", uid);
            return ok("The interview has started.").put("details", iv);
        }
        if ("yes".equals(q.get("end"))) {
            iv.put("status", 2).getJSONObject("details").put("endtime", String.valueOf(now()));
            log(iv, "end", uid);
            return ok("Your interview is submitted.").put("details", iv);
        }
        return error("Nothing to update.");
    }

    // ---------------------------------------------------------------- employer

    private JSONObject owned(JSONObject user, String opid) throws JSONException {
        JSONObject o = opid == null ? null : openings.get(opid);
        return o != null && o.getString("companyid").equals(user.optString("companyid")) ? o : null;
    }

    private JSONObject employerOpening(JSONObject o) throws JSONException {
        JSONObject c = companies.get(o.getString("companyid"));
        JSONArray ts = new JSONArray();
        for (int i = 0; i < o.getJSONArray("tids").length(); i++) {
            JSONObject t = templates.get(o.getJSONArray("tids").getString(i));
            ts.put(new JSONObject().put("id", t.getString("id")).put("round_number", t.getString("round_number")).put("title", t.getString("title"))
                    .put("companyname", c.getString("companyname")).put("finishby", t.getString("finishby")));
        }
        JSONObject d = new JSONObject(o.getJSONObject("details").toString()).put("companylogo", c.getString("companylogo"))
                .put("companyname", c.getString("companyname")).put("jobtitle", o.getString("jobtitle")).put("jobtype", o.getString("jobtype"));
        return new JSONObject().put("id", o.getString("id")).put("status", o.getInt("status")).put("updated", o.getLong("updated"))
                .put("companyid", c.getString("id")).put("creatorid", o.getString("creatorid")).put("av_desc", o.getString("av_desc"))
                .put("application_deadline", o.getLong("application_deadline")).put("templates", ts).put("details", d);
    }

    private JSONObject openingApplications(JSONObject user, String opid, String status) throws JSONException {
        JSONObject o = owned(user, opid);
        if (o == null) return error("This opening was not found.");
        JSONArray records = new JSONArray();
        for (JSONObject a : applications.values()) {
            int s = a.getInt("status");
            if (!a.getString("openingid").equals(opid) || s == 3 || s == 5 || status != null && !status.isEmpty() && !status.equals(String.valueOf(s))) continue;
            String cid = a.getString("userid");
            JSONObject bd = profiles.get(cid).getJSONObject("basic_details");
            JSONObject title = new JSONObject()
                    .put("user", new JSONObject().put("name", bd.optString("name")).put("agscore", autogramScore(cid)).put("application_status", s)
                            .put("userid", cid).put("tagline", bd.optString("tagline")).put("profilepic", bd.optString("profilepic")))
                    .put("opening", new JSONObject().put("companyname", companyName(o)).put("joblocation", o.getString("joblocation"))
                            .put("companyid", o.getString("companyid")).put("application_id", a.getString("id")).put("openingid", opid)
                            .put("jobtitle", o.getString("jobtitle")));
            records.put(new JSONObject().put("id", a.getString("id")).put("noticeperiod", (int) number(bd.optString("noticeperiod")))
                    .put("experience", (int) number(bd.optString("work_ex_years"))).put("up", a.getLong("up"))
                    .put("cur_ctc", number(bd.optString("cur_ctc"))).put("pref_ctc", number(bd.optString("pref_ctc")))
                    .put("dob", number(bd.optString("dob"))).put("title", title.toString()));
        }
        return ok(records.length() + " applications").put("records", records);
    }

    private JSONObject updateApplication(JSONObject user, Map<String, String> q) throws JSONException {
        JSONObject o = owned(user, q.get("opid"));
        JSONObject a = o == null ? null : application(q.get("candidateid"), o.getString("id"));
        if (a == null) return error("This application was not found.");
        int status = (int) number(q.get("status"));
        a.put("status", status).put("up", now());
        String cid = a.getString("userid");
        if (status == 2) {
            message(cid, "Shortlisted", "You are shortlisted for " + o.getString("jobtitle") + " at " + companyName(o) + ".", "application", a.getString("id"));
            nextInterviews(cid, o);
        } else {
            message(cid, "Application update", "Your application for " + o.getString("jobtitle") + " at " + companyName(o) + " was not taken forward.",
                    "application", a.getString("id"));
        }
        return ok("The application is updated.");
    }

    // ---------------------------------------------------------------- /w/ pages

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:16px}.bar{background:#1565c0;height:14px;margin:2px 0 10px}"
                + "label{display:block;margin-top:8px}input,textarea{width:100%}</style></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String bars(List<String[]> rows, double max) {
        StringBuilder sb = new StringBuilder();
        for (String[] r : rows) {
            int width = (int) Math.round(100 * Math.min(number(r[1]), max) / max);
            sb.append("<div>").append(esc(r[0])).append(" (").append(esc(r[1])).append(")</div><div class=\"bar\" style=\"width:").append(width).append("%\"></div>");
        }
        return rows.isEmpty() ? "<p>Nothing to show yet.</p>" : sb.toString();
    }

    private String title(String listKey, String id) throws JSONException {
        for (JSONObject e : list(seed.getJSONObject("autofill").getJSONArray(listKey))) {
            if (e.getString("id").equals(id)) return e.getString("title");
        }
        return id;
    }

    /** /w/export-pdf: the signed-in candidate's CV as a one-page PDF (written by hand: Helvetica text lines). */
    synchronized byte[] cvPdf(Map<String, String> q) throws JSONException {
        JSONObject user = findUser("token", q.get("token")), p = profiles.get(q.get("usid"));
        if (user == null || p == null || !user.getString("id").equals(q.get("usid"))) return null;
        JSONObject bd = candidateDetails(user.getString("id")).getJSONObject("basic_details");
        List<String> lines = new ArrayList<>(Arrays.asList(bd.getString("name"), bd.getString("tagline"), bd.getString("designation"),
                bd.getString("email") + "  +" + bd.getString("mobile"), "", "Education"));
        for (JSONObject e : list(p.getJSONArray("education"))) {
            if ("1".equals(e.optString("status"))) lines.add("  " + e.optString("degree") + " " + e.optString("field") + ", " + e.optString("name"));
        }
        lines.add("Work experience");
        for (JSONObject e : list(p.getJSONArray("work_ex"))) {
            if ("1".equals(e.optString("status"))) lines.add("  " + e.optString("jobtitle") + ", " + e.optString("companyname"));
        }
        lines.add("Skills");
        for (JSONObject e : list(p.getJSONArray("skills"))) {
            if ("1".equals(e.optString("status"))) lines.add("  " + e.optString("title") + " (" + e.optString("proficiency") + ")");
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    synchronized String page(String name, Map<String, String> q, String method) throws JSONException {
        switch (name) {
            case "terms":
                return html("Terms of use", "<p>By using this app you agree to share your profile, recordings and answers with the employers"
                        + " you apply to.</p><p>Keep your password secret. Do not upload content you do not own.</p>"
                        + "<p>We may remove accounts that misuse the service.</p>");
            case "opening-details": {
                JSONObject o = openings.get(q.get("opid"));
                if (o == null) return null;
                JSONObject d = o.getJSONObject("details");
                return html(o.getString("jobtitle"), "<p><b>" + esc(companyName(o)) + "</b>, " + esc(o.getString("joblocation")) + "</p><p>"
                        + esc(d.optString("jobdesc")) + "</p><p>Experience: " + o.getInt("minworkex") + "-" + o.getInt("maxworkex") + " years</p><p>Skills: "
                        + esc(d.optString("skills")) + "</p>" + ("1".equals(d.optString("show_ctc")) ? "<p>Salary: " + esc(d.optString("ctc")) + "</p>" : "")
                        + "<p>Seats: " + esc(d.optString("number_of_seats")) + "</p>");
            }
            case "company-details": {
                JSONObject c = companies.get(q.get("companyid"));
                if (c == null) return null;
                return html(c.getString("companyname"), "<p>" + esc(c.getString("about")) + "</p>");
            }
            case "update-opening": {
                JSONObject user = findUser("token", q.get("token"));
                JSONObject o = user == null ? null : owned(user, q.get("opid"));
                if (o == null) return html("Opening", "<p>Please sign in as the employer of this opening.</p>");
                JSONObject d = o.getJSONObject("details");
                String saved = "";
                if ("POST".equals(method)) {
                    copy(o, q, "jobtitle", "joblocation");
                    copy(d, q, "jobdesc", "skills", "ctc", "number_of_seats");
                    d.put("location", o.getString("joblocation"));
                    o.put("updated", now());
                    saved = "<p><b>Saved.</b></p>";
                }
                return html("Edit opening", saved + "<form method=\"post\">"
                        + "<label>Job title<input name=\"jobtitle\" value=\"" + esc(o.getString("jobtitle")) + "\"></label>"
                        + "<label>Location<input name=\"joblocation\" value=\"" + esc(o.getString("joblocation")) + "\"></label>"
                        + "<label>Skills<input name=\"skills\" value=\"" + esc(d.optString("skills")) + "\"></label>"
                        + "<label>Salary<input name=\"ctc\" value=\"" + esc(d.optString("ctc")) + "\"></label>"
                        + "<label>Seats<input name=\"number_of_seats\" value=\"" + esc(d.optString("number_of_seats")) + "\"></label>"
                        + "<label>Description<textarea name=\"jobdesc\" rows=\"6\">" + esc(d.optString("jobdesc")) + "</textarea></label>"
                        + "<p><button type=\"submit\">Save</button></p></form>");
            }
            case "spidergram": {
                JSONObject p = profiles.get(q.get("usid"));
                if (findUser("token", q.get("token")) == null || p == null) return html("Chart", "<p>Please sign in.</p>");
                List<String[]> rows = new ArrayList<>();
                String entity = q.get("entity") == null ? "spidergram" : q.get("entity");
                if (entity.equals("skill")) {
                    List<String> levels = Arrays.asList("Beginner", "Intermediate", "Advanced", "Expert");
                    for (JSONObject s : list(p.getJSONArray("skills"))) {
                        if ("1".equals(s.optString("status"))) rows.add(new String[]{s.optString("title"), String.valueOf(levels.indexOf(s.optString("proficiency")) + 1)});
                    }
                    return html("Skills", bars(rows, 4));
                }
                if (entity.equals("language")) {
                    for (JSONObject l : list(p.getJSONArray("languages"))) {
                        if ("1".equals(l.optString("status"))) {
                            rows.add(new String[]{title("langs", l.optString("title")), String.valueOf(l.optString("types").split(",").length)});
                        }
                    }
                    return html("Languages", bars(rows, 4));
                }
                Map<String, double[]> bySkill = new LinkedHashMap<>();
                for (JSONObject q1 : list(seed.getJSONArray("psychometric"))) {
                    int answer = p.getJSONObject("psy_answers").optInt(q1.getString("id"), 0);
                    double[] sum = bySkill.computeIfAbsent(q1.getString("skill"), k -> new double[2]);
                    if (answer > 0) {
                        sum[0] += answer;
                        sum[1]++;
                    }
                }
                for (Map.Entry<String, double[]> e : bySkill.entrySet()) {
                    rows.add(new String[]{e.getKey(), String.valueOf(e.getValue()[1] == 0 ? 0 : Math.round(e.getValue()[0] / e.getValue()[1] * 10) / 10.0)});
                }
                return html("Spidergram", bars(rows, 5));
            }
        }
        return null;
    }
}
