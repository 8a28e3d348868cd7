/*
 * Static helpers that talk to the server and turn its JSON replies into calls on a NetworkAction
 * listener, plus a few JSON and local-path utilities. Most request methods follow one pattern.
 * They check network availability and required inputs, reporting a string-resource message before
 * any request. They then encode values with Utils.encodeString into a query string on
 * NetworkClient.SERVER_URL, or into RequestParams for uploads, and send through NetworkClient with
 * an anonymous JsonHttpResponseHandler. Replies with status ok go to onSuccess, error replies
 * usually go to onFailure with the server message, and anything else gets the generic
 * unknown_error text. Some replies are also cached through DBUtils and the preference setters in
 * Utils.
 */
package com.lordeza.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import cz.msebera.android.httpclient.Header;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sends requests to the server and processes the responses
 */
public class NetworkUtil {

    /**
     * Turns a string resource id into text for the listener, and is used for every message this
     * class reports, not only the no-contact one. When the caller passed a null context, the
     * application context from AutoGramApp is used, so a message can still be resolved inside a
     * response handler whose captured context is null.
     */
    private static String getNoContactMessage(Context con, int messageText) {
        String s = "";
        if (con != null) {
            s = con.getString(messageText);
        } else {
            s = AutoGramApp.getContext().getString(messageText);
        }
        return s;
    }

    /**
     * This method fetches the auto fill lists from the server and stores them in the local database
     */
    public static void getAutoFillKeyVals(final NetworkAction listener,
                                            final Context context) {
        // Network availability is tested before anything else, so an offline device gets the
        // no-contact message at once and no request is queued.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),
                    context);
            return;
        }

        // The endpoint takes no token; the only optional parameter is the timestamp of the last
        // stored update.
        String url = NetworkClient.SERVER_URL + "/get-autofill";

        // The timestamp is kept in the same key/value table as the lists, under the reserved key
        // autofillTS, and is written back there by the success handler below.
        AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("autofillTS");

        //Append the stored timestamp of the last update, if there is one
        if (autoFillKeyValDO != null) {
            String s = autoFillKeyValDO.Value;
            // When the stored value is empty it is treated as absent, so the server is asked for
            // the full set. With a stored value such as 42 the URL becomes
            // SERVER_URL/get-autofill?ts=42, sent as stored and not encoded.
            if (!Utils.isStringNullOrEmpty(s)) {
                url += "?" + "ts" + "=" + s;
            }
        }

        Log.e("autogram", "url get AutoFill Key Vals === " + url);

        // The handler runs when the reply arrives; it captures listener and context, which is why
        // both parameters are final.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess AutoFill Key Vals : " + response);
                // errorOccurred starts true and is cleared only after the listener has been told
                // of success. Any path that leaves it set, such as a null body, a missing status
                // or a status other than ok, ends in the single generic failure at the bottom.
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        // For this request an error status is not read for a message; it falls
                        // through to the generic unknown_error text like any other non-ok status.
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {

                                String lastUpdatedTimeStamp = "";
                                // updated is optional. When it is absent the timestamp stays empty
                                // and no autofillTS row is added below, so the next call sends the
                                // old timestamp again.
                                if (response.has("updated")) {
                                    lastUpdatedTimeStamp = response.getString("updated");
                                }
                                // A reply without an autofill object still counts as success: the
                                // listener is called below, but nothing is written to the database
                                // and the flags and banners further down are not read either,
                                // since they sit inside this block.
                                if (response.has("autofill")) {
                                    // The inner try keeps a malformed list from failing the whole
                                    // call. If any getJSONArray or getString below throws, the
                                    // partly built list is discarded with no database write, and
                                    // the listener is still told of success after the catch.
                                    try {
                                        JSONObject obj = response.getJSONObject("autofill");
                                        // Each list becomes one AutoFillKeyValDO whose Key is the
                                        // JSON field name and whose Value is that array serialised
                                        // back to JSON text; readers must parse the text again to
                                        // get the entries.
                                        List<AutoFillKeyValDO> tempAutoFillKeyValsList = new ArrayList<>();

                                        // Each block below is independent. A field that is missing
                                        // is skipped and no row for it is passed to the database,
                                        // while a field that is present but not an array makes
                                        // getJSONArray throw and abandons the whole batch.
                                        if (obj.has("highest_edu_types")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "highest_edu_types";
                                            autoFillKeyValDO.Value = obj.getJSONArray("highest_edu_types").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("edu_types")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "edu_types";
                                            autoFillKeyValDO.Value = obj.getJSONArray("edu_types").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("skills")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "skills";
                                            autoFillKeyValDO.Value = obj.getJSONArray("skills").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("gender")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "gender";
                                            autoFillKeyValDO.Value = obj.getJSONArray("gender").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("industry")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "industry";
                                            autoFillKeyValDO.Value = obj.getJSONArray("industry").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("marital_status")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "marital_status";
                                            autoFillKeyValDO.Value = obj.getJSONArray("marital_status").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("langs")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "langs";
                                            autoFillKeyValDO.Value = obj.getJSONArray("langs").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("cities")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "cities";
                                            autoFillKeyValDO.Value = obj.getJSONArray("cities").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (obj.has("noticeperiod")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "noticeperiod";
                                            autoFillKeyValDO.Value = obj.getJSONArray("noticeperiod").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        // From here on the values are read from the top level of
                                        // the response, not from the autofill object, and are
                                        // stored as plain strings.
                                        if (response.has("is_profile_mandatory")) {
                                            String s = response.getString("is_profile_mandatory");
                                            // An empty flag value is not stored, so whatever row
                                            // the database already holds for this key is not
                                            // replaced by a blank one from this batch.
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "is_profile_mandatory";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        // Stored like is_profile_mandatory: as the string the
                                        // server sent, only when non-empty.
                                        if (response.has("isupdaterequired")) {
                                            String s = response.getString("isupdaterequired");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "isupdaterequired";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        // The version string is stored as sent; nothing here
                                        // compares it with the installed version.
                                        if (response.has("latestAppVersion")) {
                                            String s = response.getString("latestAppVersion");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "latestAppVersion";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        // Same rule as the other flags: present and non-empty
                                        // means a row is added with the text as given.
                                        if (response.has("show_psychometry")) {
                                            String s = response.getString("show_psychometry");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "show_psychometry";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }
                                        // The interval is kept as text; any conversion to a number
                                        // is left to whoever reads the row.
                                        if (response.has("recomendedJobsRefreshInterval")) {
                                            String s = response.getString("recomendedJobsRefreshInterval");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "recomendedJobsRefreshInterval";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        // banners and tutorials also come from the top level but,
                                        // unlike the flags, are required to be arrays and are
                                        // stored as JSON array text.
                                        if (response.has("banners")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "banners";
                                            autoFillKeyValDO.Value = response.getJSONArray("banners").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        if (response.has("tutorials")) {
                                            AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                            autoFillKeyValDO.Key = "tutorials";
                                            autoFillKeyValDO.Value = response.getJSONArray("tutorials").toString();
                                            tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                        }

                                        // The timestamp is appended only when at least one other
                                        // entry was collected, so a reply carrying no data never
                                        // moves autofillTS forward. The whole batch, timestamp
                                        // included, is then handed to DBUtils in one call.
                                        if (tempAutoFillKeyValsList.size() > 0) {
                                            if (!Utils.isStringNullOrEmpty(lastUpdatedTimeStamp)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "autofillTS";
                                                autoFillKeyValDO.Value = lastUpdatedTimeStamp;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                            DBUtils.getInstance().updateAutoFillKeyValInDBFromServer(tempAutoFillKeyValsList);
                                        }
                                    } catch (JSONException jsone) {
                                        // A JSON error inside the autofill block only logs its
                                        // message; control continues to the success call that
                                        // follows.
                                        Log.e("autogram", jsone.getLocalizedMessage());
                                    }
                                }
                                // Reached for every ok reply, whether or not anything was stored;
                                // the listener receives the original JSONObject, not a converted
                                // map.
                                listener.onSuccess(response, context);
                                errorOccurred = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (errorOccurred) {
                    // One fallback call covers all the silent paths above, so the listener hears
                    // exactly one outcome from this handler.
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e("autogram", "onFailure getCandidatePractiseInterviews : " + response);
                // A status code of 0 is treated as no contact with the server. Any other code is
                // appended to the generic text, so a 500 reply yields the unknown_error string
                // followed by errorCode: 500.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                // This overload receives failures whose body is plain text rather than JSON; it
                // maps the status code to a message the same way.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        // The request is asynchronous: this method returns at once and the listener is called
        // later from the handler.
        NetworkClient.get(url, handler);
    }

    /**
     * This method is to login an employer with email and password
     */
    public static void loginEmployerUsingEmail(String email, String password,
                                                final NetworkAction listener,
                                                final Context context) {
        // The checks run in the order network, email, password, and the first one that fails ends
        // the call with its own message; nothing is sent unless all pass.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(email)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_usr_signup_email_no_empty),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(password)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_no_empty),
                    context);
            return;
        }

        // The device id from Utils.createUniqueID is encoded like the credentials so it can be
        // sent as the did query value.
        String uniqueID = Utils.createUniqueID(context);
        uniqueID = Utils.encodeString(uniqueID);

        // Email and password are encoded before being placed in the query string; this method does
        // not test the encoded forms for emptiness, unlike the candidate login methods.
        String encodedEmail = Utils.encodeString(email);
        String encodedPassword = Utils.encodeString(password);

        String url = NetworkClient.SERVER_URL + "/user/login";

        //The query holds the password, so only the address without it is logged
        Log.e("autogram", "url loginUser === " + url);

        // Employer logins send dtype=0, while the candidate paths in this class send dtype=1. The
        // resulting shape is SERVER_URL/user/login?email=<encoded>&password=<encoded>&did=<encoded
        // id>&dtype=0.
        url += "?" + "email" + "=" + encodedEmail + "&" + "password" + "=" + encodedPassword
                + "&" + "did" + "=" + uniqueID + "&" + "dtype" + "=" + "0";

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess loginUser" + response);
                // The flag stays true unless an ok reply was handled or an error reply carried a
                // message.
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        // The reply is flattened with Utils.jsonToMap so values can be read by
                        // key, and the top-level fields are saved to preferences before details is
                        // looked at.
                        Map<String, Object> responseMap = Utils.jsonToMap(response);
                        Object o = responseMap.get("status");
                        if (o != null) {
                            String status = (String) o;
                            if ("ok".equals(status)) {
                                //Store the user info returned by the server
                                Utils.setUserInfoInPrefFromServer(context, responseMap);

                                // The cast expects the details value in this map to be a String
                                // holding JSON, which is parsed again and converted to its own
                                // map.
                                o = responseMap.get("details");
                                if (o != null) {
                                    status = (String) o;

                                    Map<String, Object> detailsMap = Utils.jsonToMap(new JSONObject(status));
                                    // The details fields go to preferences after the top-level
                                    // ones, so for a key present in both, the details value is the
                                    // one written last.
                                    Utils.setUserInfoInPrefFromServer(context, detailsMap);

                                    // The database row and the stored user id are updated only
                                    // when details carries an id; without one the login still
                                    // reports success with whatever was saved to preferences.
                                    o = detailsMap.get("id");
                                    if (o != null) {
                                        DBUtils.getInstance().updateUserInfoInDBFromServer(detailsMap);
                                        String temp = (String) o;
                                        Utils.setUserId(context, temp);
                                    }
                                }

                                // The listener gets the top-level map, not the details map, so
                                // callers look inside it under details if they need those fields.
                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                            } else if ("error".equals(status)) {

                                // An error reply with a message goes to onFailure with the server
                                // text; an error reply without one leaves the flag set and the
                                // generic text is shown instead.
                                o = responseMap.get("message");

                                if (o != null) {
                                    status = (String) o;
                                    listener.onFailure(status, context);
                                    errorOccurred = false;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON failure while parsing the reply or its details string is printed
                        // and leaves the flag set, unless the listener had already been called.
                        e.printStackTrace();
                    }
                }

                if (errorOccurred) {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e("autogram", "onFailure registerCandidate" + response);
                if (statusCode == 0) {
                    // A status code of 0 means no HTTP reply was received and is shown as no
                    // contact; other codes are appended after the generic text for display.
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                // Plain-text failure bodies are handled the same way; the body itself is not shown
                // to the user.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        // Sent as a GET, so every value, the password included, is part of the URL that the
        // library requests.
        NetworkClient.get(url, handler);
    }


    /**
     * This is to register the mobile number of a candidate with the server
     */
    public static void registerCandidate(String mobileText, String countryCodeText,
                                             final NetworkAction listener,
                                             final Context context) {
        // Network first, then the mobile number, then the country code; each failing check returns
        // before any encoding is done.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(mobileText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_no_empty),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(countryCodeText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_no_empty),
                    context);
            return;
        }

        // Raw inputs are checked for emptiness before encoding and the encoded forms again after
        // it, so two distinct messages exist: no_empty for blank input and in_valid when encoding
        // yields nothing.
        String encodedMobileText = Utils.encodeString(mobileText);
        String encodedCountryCodeText = Utils.encodeString(countryCodeText);

        //Without a GCM token the unique device id is sent instead
        String gcmDeviceToken = Utils.getGcmToken(context);
        if (Utils.isStringNullOrEmpty(gcmDeviceToken)) {
            gcmDeviceToken = Utils.createUniqueID(context);
            // Clearing the sent flag here pairs with setGcmTokenSent(true) on an ok reply below;
            // if this request fails, the flag stays false.
            Utils.setGcmTokenSent(context, false);
        }
        // Whichever value was chosen, token or fallback id, is encoded before it goes into the did
        // parameter.
        gcmDeviceToken = Utils.encodeString(gcmDeviceToken);

        // The encoded-value checks come after the token step, so a device token is resolved even
        // when the call is about to fail here.
        if (Utils.isStringNullOrEmpty(encodedMobileText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_in_valid),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(encodedCountryCodeText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_in_valid),
                    context);
            return;
        }

        String url = NetworkClient.SERVER_URL + "/candidate/register";
        // Candidate registration uses dtype=1 and the key iso for the country code; the example
        // shape is SERVER_URL/candidate/register?mobile=<m>&iso=<c>&did=<token>&dtype=1.
        url += "?" + "mobile" + "=" + encodedMobileText + "&" + "iso" + "=" + encodedCountryCodeText
                + "&" + "did" + "=" + gcmDeviceToken + "&" + "dtype" + "="
                + "1";

        try {
            // versionName is read from this app's own package entry and is appended unencoded as
            // appversion only when non-empty.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

            if (!Utils.isStringNullOrEmpty(versionName)) {
                url += "&" + "appversion" + "=" + versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            //The app version is optional, the request is sent without it
        }

        Log.e("autogram", "url registerCandidate === " + url);

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess registerCandidate 1" + response);
                // The flag is cleared by the ok branch and by an error reply that carries a
                // message; every other outcome triggers the generic failure.
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        Map<String, Object> responseMap = Utils.jsonToMap(response);
                        Object o = responseMap.get("status");
                        if (o != null) {
                            String status = (String) o;
                            if ("ok".equals(status)) {

                                // On ok the reply fields are saved to preferences, then the
                                // listener is told, and only after that is the token marked as
                                // sent.
                                Utils.setUserInfoInPrefFromServer(context, responseMap);
                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                                Utils.setGcmTokenSent(context, true);
                            } else if ("error".equals(status)) {

                                // An error reply with no message leaves the flag set, so the user
                                // sees the generic text rather than an empty one.
                                o = responseMap.get("message");

                                if (o != null) {
                                    status = (String) o;
                                    listener.onFailure(status, context);
                                    errorOccurred = false;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (errorOccurred) {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // Failures never touch the sent flag, so a token cleared above stays marked as not
                // sent until a later registration succeeds.
                Log.e("autogram", "onFailure registerCandidate" + response);
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        // Asynchronous like the other requests; the caller learns the outcome only through the
        // listener.
        NetworkClient.get(url, handler);
    }

    /**
     * This is to check the registration status of the mobile number of a candidate
     */
    public static void checkRegistrationStaus(String mobileText, String countryCodeText,
                                         final NetworkAction listener,
                                         final Context context) {
        // The same input checks as registerCandidate, in the same order and with the same
        // messages.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(mobileText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_no_empty),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(countryCodeText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_no_empty),
                    context);
            return;
        }

        String encodedMobileText = Utils.encodeString(mobileText);
        String encodedCountryCodeText = Utils.encodeString(countryCodeText);

        //Without a GCM token the unique device id is sent instead
        String gcmDeviceToken = Utils.getGcmToken(context);
        if (Utils.isStringNullOrEmpty(gcmDeviceToken)) {
            gcmDeviceToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }
        gcmDeviceToken = Utils.encodeString(gcmDeviceToken);

        if (Utils.isStringNullOrEmpty(encodedMobileText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_in_valid),
                    context);
            return;
        }

        if (Utils.isStringNullOrEmpty(encodedCountryCodeText)) {
            listener.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_in_valid),
                    context);
            return;
        }

        // The parameters match registerCandidate, mobile, iso, did and dtype=1, but the request
        // goes to the login endpoint and no appversion is sent.
        String url = NetworkClient.SERVER_URL + "/user/login";
        url += "?" + "mobile" + "=" + encodedMobileText + "&" + "iso" + "=" + encodedCountryCodeText
                + "&" + "did" + "=" + gcmDeviceToken + "&" + "dtype" + "="
                + "1";

        Log.e("autogram", "url check mobile register status === " + url);

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess check mobile register status " + response);
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        Map<String, Object> responseMap = Utils.jsonToMap(response);
                        Object o = responseMap.get("status");
                        if (o != null) {
                            String status = (String) o;
                            // Unlike registerCandidate, an ok reply here is forwarded without
                            // saving anything to preferences and without touching the sent flag.
                            if ("ok".equals(status)) {
                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                            } else if ("error".equals(status)) {

                                // As elsewhere, only an error reply that carries a message is
                                // passed on with the server text.
                                o = responseMap.get("message");

                                if (o != null) {
                                    status = (String) o;
                                    listener.onFailure(status, context);
                                    errorOccurred = false;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (errorOccurred) {
                    // The generic failure covers a null body, a missing or unknown status, an
                    // error without a message, and JSON that could not be read.
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e("autogram", "onFailure registerCandidate" + response);
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        NetworkClient.get(url, handler);
    }


    /**
     * Shared sender for the three candidate login forms. It takes a fully built URL and does no
     * network or input checks itself, so callers must do them first. On ok, the top-level fields
     * and then the details fields go to preferences, and a details id also updates the database
     * row and the stored user id.
     */
    public static void loginCandidate(String apiUrl, final NetworkAction networkAction, final Context context) {
        // the password is masked before the url is logged
        Log.e("autogram", "url loginUser === " + (apiUrl == null ? null : apiUrl.replaceAll("password=[^&]*", "password=***")));
        // The handler is passed inline, so this method returns as soon as the request is queued.
        NetworkClient.get(apiUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("autogram", "onSuccess check mobile before register " + response);
                // Cleared on every ok or error reply; left set only for a null body, a missing or
                // other status, or a JSON error.
                boolean needToHandleForFailure = true;

                if (response != null) {
                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        // The status value is cast to String, so the server is expected to send it
                        // as text.
                        Object parsedObject = map.get("status");
                        if (parsedObject != null) {
                            String responseTxt = (String) parsedObject;
                            if ("ok".equals(responseTxt)) {
                                // Top-level reply fields are saved first, so when details holds
                                // the same key its value is written afterwards and wins.
                                Utils.setUserInfoInPrefFromServer(context, map);

                                // The cast expects the details value in the map to already be a
                                // Map, unlike the employer login, which reparses a string. A
                                // missing key leaves detailMap null and only the top-level fields
                                // are stored.
                                Map<String, Object> detailMap = null;
                                if (map.containsKey("details")) {
                                    detailMap = (Map<String, Object>) map.get("details");
                                }

                                if (detailMap != null) {
                                    Utils.setUserInfoInPrefFromServer(context, detailMap);
                                    // The id is both stored in the database with the rest of the
                                    // details and kept as the current user id, and only when the
                                    // server sent one.
                                    Object candiID = detailMap.get("id");
                                    if (candiID != null) {
                                        DBUtils.getInstance().updateUserInfoInDBFromServer(detailMap);
                                        String userId = (String) candiID;
                                        Utils.setUserId(context, userId);
                                    }
                                }
                                // The listener receives the full top-level map, with details
                                // nested inside it.
                                networkAction.onSuccess(map, context);
                                needToHandleForFailure = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsed = map.get("message");
                                if (objectParsed != null) {
                                    String message = (String) objectParsed;
                                    // Unlike the employer login, an error reply without a message
                                    // still gets its own failure call here.
                                    networkAction.onFailure(message, context);
                                    needToHandleForFailure = false;
                                } else {
                                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                    needToHandleForFailure = false;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (needToHandleForFailure) {
                    // Reached only when neither the ok nor the error branch ran, or a JSON error
                    // happened before the listener was called.
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure registerCandidate" + errorResponse);
                if (statusCode == 0) {
                    // Status 0 is reported as no contact; any other code is shown after the
                    // generic text, for example errorCode: 401.
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        });
    }

    public static void loginCandidateUsingEmail(String email, String pwd, NetworkAction networkAction, Context context) {
        // isConstraintFailed is reused for each check in turn; the first true value reports its
        // message and returns.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        isConstraintFailed = Utils.isStringNullOrEmpty(email);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_email_no_empty), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(pwd);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_no_empty), context);
            return;
        }

        // Without a stored GCM token the device id is used instead and the sent flag is cleared,
        // as in registration.
        String gcmToken = Utils.getGcmToken(context);
        if (Utils.isStringNullOrEmpty(gcmToken)) {
            gcmToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }
        String devEncode = Utils.encodeString(gcmToken);
        String emailEncode = Utils.encodeString(email);
        // Encoding is checked after the raw value, so an input that is present but encodes to
        // nothing gets the not_valid message rather than no_empty.
        if (Utils.isStringNullOrEmpty(emailEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_email_not_valid), context);
            return;
        }
        String pwdEncode = Utils.encodeString(pwd);
        if (Utils.isStringNullOrEmpty(pwdEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_not_valid), context);
            return;
        }

        // Email based login
        String apiUrl = NetworkClient.SERVER_URL + "/user/login?" + "email=" + emailEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;
        // The URL is built here and handed to loginCandidate, which sends it and handles the
        // reply; dtype is 1 for all candidate logins.
        loginCandidate(apiUrl, networkAction, context);
    }

    public static void loginCandidateUsingMobile(String mobile, String ctyCode, String pwd, NetworkAction networkAction, Context context) {
        // The checks run in the order network, mobile, country code, password; the first failure
        // returns with its own message.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        isConstraintFailed = Utils.isStringNullOrEmpty(mobile);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_no_empty), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(ctyCode);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_no_empty), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(pwd);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_no_empty), context);
            return;
        }

        String mobileEncode = Utils.encodeString(mobile);
        String ctyCodeEncode = Utils.encodeString(ctyCode);
        // The token lookup and fallback happen after all raw-value checks, so blank input never
        // changes the sent flag.
        String gcmToken = Utils.getGcmToken(context);

        if (Utils.isStringNullOrEmpty(gcmToken)) {
            gcmToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }

        String devEncode = Utils.encodeString(gcmToken);
        // The encoded mobile, country code and password are checked in that order, each with its
        // own invalid message.
        if (Utils.isStringNullOrEmpty(mobileEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_candi_signup_mobile_in_valid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(ctyCodeEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_candi_signup_cty_code_in_valid), context);
            return;
        }
        String pwdEncode = Utils.encodeString(pwd);
        if (Utils.isStringNullOrEmpty(pwdEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_not_valid), context);
            return;
        }

        // Mobile based login
        String apiUrl = NetworkClient.SERVER_URL + "/user/login?" + "mobile=" + mobileEncode + "&iso=" + ctyCodeEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;

        // The mobile form sends the country code as iso next to the number; reply handling is
        // shared through loginCandidate.
        loginCandidate(apiUrl, networkAction, context);
    }

    public static void loginCandidateUsingUserName(String userName, String pwd, NetworkAction networkAction, Context context) {
        // Same check sequence as the email login, with the username replacing the email and its
        // own messages.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        isConstraintFailed = Utils.isStringNullOrEmpty(userName);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_user_name_no_empty), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(pwd);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_no_empty), context);
            return;
        }

        String gcmToken = Utils.getGcmToken(context);
        if (Utils.isStringNullOrEmpty(gcmToken)) {
            gcmToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }
        String devEncode = Utils.encodeString(gcmToken);
        // The username is encoded only after the token fallback has run.
        String userNameEncode = Utils.encodeString(userName);
        if (Utils.isStringNullOrEmpty(userNameEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_username_not_valid), context);
            return;
        }
        String pwdEncode = Utils.encodeString(pwd);
        if (Utils.isStringNullOrEmpty(pwdEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_usr_signup_pwd_not_valid), context);
            return;
        }

        // The username form sends the key username; the rest of the parameters match the other
        // candidate logins.
        String apiUrl = NetworkClient.SERVER_URL + "/user/login?" + "username=" + userNameEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;
        loginCandidate(apiUrl, networkAction, context);
    }

    public static void validateOTP(String mobile, String otp, NetworkAction networkAction, Context context) {
        // Network, mobile and OTP are checked in that order, each returning with its own message.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);

        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(mobile);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_otp_verify_mobile_no_empty), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(otp);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_otp_verify_otp_no_empty), context);
            return;
        }
        // Both values are encoded before the encoded-form checks below; an empty encoded value is
        // reported as invalid.
        String mobileEncode = Utils.encodeString(mobile);
        String otpEncode = Utils.encodeString(otp);

        if (Utils.isStringNullOrEmpty(mobileEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_otp_verify_mobile_in_valid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(otpEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_otp_verify_otp_code_in_valid), context);
            return;
        }
        StringBuilder sbApiRegisterUrl = new StringBuilder();
        // Example shape: SERVER_URL/otp/verify?mobile=<encoded mobile>&otp=<encoded code>; no
        // device id or token is sent.
        sbApiRegisterUrl.append(NetworkClient.SERVER_URL).append("/otp/verify").append("?");
        sbApiRegisterUrl.append("mobile").append("=").append(mobileEncode).append("&");
        sbApiRegisterUrl.append("otp").append("=").append(otpEncode);

        String apiRegisterUrl = sbApiRegisterUrl.toString();

        // the OTP is masked before the url is logged
        Log.e("autogram", "url validateOTP === " + apiRegisterUrl.replaceAll("otp=[^&]*", "otp=***"));

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess validateOTP 1" + response);
                // Cleared by any ok or error reply; left set only for a null body, a missing or
                // other status, or a JSON error.
                boolean needToCallFailedListener = true;
                if (response != null) {

                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object objectParsed = map.get("status");
                        if (objectParsed != null) {
                            String responseTxt = (String) objectParsed;
                            if ("ok".equals(responseTxt)) {
                                // An ok reply only forwards the map; nothing is written to
                                // preferences or the database here.
                                networkAction.onSuccess(map, context);
                                needToCallFailedListener = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsedMsg = map.get("message");
                                if (objectParsedMsg != null) {
                                    String message = (String) objectParsedMsg;
                                    // The server's own message is shown for a rejected code;
                                    // without one the generic text is used.
                                    networkAction.onFailure(message, context);
                                    needToCallFailedListener = false;
                                } else {
                                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                    needToCallFailedListener = false;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (needToCallFailedListener)
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure validateOTP" + errorResponse);
                // Status 0 means no reply reached the app and is shown as no contact; other codes
                // follow the generic text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        NetworkClient.get(apiRegisterUrl, jsonHttpResponseHandler);
    }

    public static void updateUserCredential(String token, String email, String userName, String pwd, boolean needToUpdatePref, final NetworkAction networkAction, final Context context) {

        // The token is mandatory; email, username and password are each optional, but at least one
        // of them must be usable.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        isConstraintFailed = Utils.isStringNullOrEmpty(token);
        if (isConstraintFailed) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
            return;
        }

        // Only the token's encoded form is checked separately, with its own invalid message.
        String tokenEncode = Utils.encodeString(token);
        if (Utils.isStringNullOrEmpty(tokenEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
            return;
        }

        // Each optional field is encoded only when given and left null otherwise, so the all-empty
        // test below treats missing values and values that encode to nothing alike.
        String emailEncode = null;
        boolean isEmailEmpty = Utils.isStringNullOrEmpty(email);
        if (!isEmailEmpty) {
            emailEncode = Utils.encodeString(email);
        }


        String pwdEncode = null;
        boolean isPwdEmpty = Utils.isStringNullOrEmpty(pwd);
        if (!isPwdEmpty) {
            pwdEncode = Utils.encodeString(pwd);
        }

        String userNameEncode = null;
        boolean isUserNameEmpty = Utils.isStringNullOrEmpty(userName);
        if (!isUserNameEmpty) {
            userNameEncode = Utils.encodeString(userName);
        }


        // If none of the three survives encoding, no request is made and the all-fields-empty
        // message is reported.
        if (Utils.isStringNullOrEmpty(emailEncode) && Utils.isStringNullOrEmpty(pwdEncode) && Utils.isStringNullOrEmpty(userNameEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.err_all_field_empty), context);
            return;
        }

        StringBuilder sbApiUpdateUserCredentialUrl = new StringBuilder();
        // Example: with only a new password the URL is
        // SERVER_URL/user/update-password?token=<t>&password=<p>, with no email or username keys.
        sbApiUpdateUserCredentialUrl.append(NetworkClient.SERVER_URL).append("/user/update-password").append("?");
        sbApiUpdateUserCredentialUrl.append("token").append("=").append(tokenEncode);

        // Fields are appended in the order email, username, password, each only when its encoded
        // value is non-empty.
        if (!Utils.isStringNullOrEmpty(emailEncode)) {
            sbApiUpdateUserCredentialUrl.append("&").append("email").append("=").append(emailEncode);
        }
        if (!Utils.isStringNullOrEmpty(userNameEncode)) {
            sbApiUpdateUserCredentialUrl.append("&").append("username").append("=").append(userNameEncode);
        }

        if (!Utils.isStringNullOrEmpty(pwdEncode)) {
            sbApiUpdateUserCredentialUrl.append("&").append("password").append("=").append(pwdEncode);
        }

        String apiUpdateUserCredentialUrl = sbApiUpdateUserCredentialUrl.toString();

        // token and password are masked before the url is logged
        Log.e("autogram", "url updateUser User Credential === " + apiUpdateUserCredentialUrl.replaceAll("(token|password)=[^&]*", "$1=***"));

        // The raw values are kept for the handler so that preferences store what the caller
        // passed, not its encoded form.
        final String finalEmail = email;
        final String finalUserName = userName;
        final String finalPwd = pwd;

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess updateUser Email / PWD 1" + response);

                // Cleared on every ok or error reply; otherwise the generic failure is sent once
                // at the end.
                boolean needToCallFailedListener = true;

                if (response != null) {
                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object objectParsed = map.get("status");
                        if (objectParsed != null) {
                            String responseTxt = (String) objectParsed;
                            if ("ok".equals(responseTxt)) {
                                // Preferences change only after the server answers ok, only when
                                // the caller set needToUpdatePref, and only for fields that were
                                // given, so a failed request leaves stored credentials as they
                                // were.
                                if (!Utils.isStringNullOrEmpty(finalEmail) && needToUpdatePref) {
                                    Utils.setUserEmail(context, finalEmail);
                                }
                                if (!Utils.isStringNullOrEmpty(finalUserName) && needToUpdatePref) {
                                    Utils.setUserLoginName(context, finalUserName);
                                }
                                if (!Utils.isStringNullOrEmpty(finalPwd) && needToUpdatePref) {
                                    Utils.setUserPassword(context, finalPwd);
                                }
                                // The listener receives the whole reply map after the local writes
                                // are done.
                                networkAction.onSuccess(map, context);
                                needToCallFailedListener = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsedMsg = map.get("message");
                                if (objectParsedMsg != null) {
                                    String message = (String) objectParsedMsg;
                                    // An error reply shows the server message when present and the
                                    // generic text otherwise; in both cases preferences are
                                    // untouched.
                                    networkAction.onFailure(message, context);
                                    needToCallFailedListener = false;
                                } else {
                                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                    needToCallFailedListener = false;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (needToCallFailedListener)
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateUserCredential" + errorResponse);
                // Transport failures change nothing locally; status 0 is shown as no contact and
                // other codes are appended to the generic text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(apiUpdateUserCredentialUrl, jsonHttpResponseHandler);
    }

    public static void getCandidateProfile(String token, final boolean isToSaveInDB, final NetworkAction networkActionGeneric, final Context context) {

        // Network and token are checked, then the token's encoded form; each failure returns its
        // own message before any request.
        boolean isConstraintFailed = !Utils.isNetworkAvailable(context);
        if (isConstraintFailed) {
            networkActionGeneric.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }
        isConstraintFailed = Utils.isStringNullOrEmpty(token);
        if (isConstraintFailed) {
            networkActionGeneric.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
            return;
        }
        String tokenEncode = Utils.encodeString(token);
        if (Utils.isStringNullOrEmpty(tokenEncode)) {
            networkActionGeneric.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
            return;
        }

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(NetworkClient.SERVER_URL).append("/candidate/get-details").append("?").append("token").append("=").append(tokenEncode);
        // The saved profile timestamp is sent as ts, unencoded, when present; without one the
        // server is asked for the full profile.
        String profileUpdateTimeStamp = Utils.getProfileUpdatedKey(context);
        if (!Utils.isStringNullOrEmpty(profileUpdateTimeStamp))
            sbUrl.append("&").append("ts").append("=").append(profileUpdateTimeStamp);

        String candiDetailsUrl = sbUrl.toString();

        // the token is masked before the url is logged
        Log.e("autogram", "url get Candidate Details === " + candiDetailsUrl.replaceAll("token=[^&]*", "token=***"));

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                Log.e("autogram", "onSuccess getCandidateProfile 1" + responseJson);

                // Cleared by an ok reply that produced a map or by an error reply; every other
                // path ends in the generic failure.
                boolean needToHandleForError = true;

                if (responseJson != null) {
                    try {
                        // get throws when status is missing; the JSONException is caught below and
                        // ends in the generic failure.
                        final Object parseStatus = responseJson.get("status");
                        if (parseStatus != null) {
                            final String responseStatus = (String) parseStatus;
                            if ("ok".equals(responseStatus)) {
                                // getJSONObject throws when details is missing or not an object,
                                // which also ends in the generic failure through the catch.
                                final JSONObject candiDtlsJSONObject = responseJson.getJSONObject("details");
                                if (candiDtlsJSONObject != null) {
                                    // candiDtlsMap is flat: scalar fields, every basic_details key
                                    // and the nested sections as strings, all at one level of
                                    // keys.
                                    Map candiDtlsMap = new HashMap<>();

                                    String strTemp;
                                    // isemailverified is read from the top level of the response,
                                    // not from details.
                                    if (responseJson.has("isemailverified")) {
                                        strTemp = responseJson.getString("isemailverified");
                                        candiDtlsMap.put("isemailverified", strTemp);
                                    }

                                    // id and updated are put before basic_details is copied, so a
                                    // basic_details key with either name replaces them.
                                    if (candiDtlsJSONObject.has("id")) {
                                        strTemp = candiDtlsJSONObject.getString("id");
                                        if (strTemp != null)
                                            candiDtlsMap.put("id", strTemp);
                                    }

                                    if (candiDtlsJSONObject.has("updated")) {
                                        strTemp = candiDtlsJSONObject.getString("updated");
                                        if (strTemp != null)
                                            candiDtlsMap.put("updated", strTemp);
                                    }

                                    // basic_details keys are copied one by one with their raw JSON
                                    // values, and the sections below are put afterwards, so any of
                                    // them replaces a basic_details key of the same name.
                                    if (candiDtlsJSONObject.has("basic_details")) {

                                        final JSONObject basicDetails = candiDtlsJSONObject.getJSONObject("basic_details");

                                        // A JSON error while copying basic_details is printed and
                                        // the copy stops there, but the remaining sections are
                                        // still processed.
                                        try {
                                            Iterator<String> iterator = basicDetails.keys();

                                            while (iterator.hasNext()) {
                                                String currentKey = iterator.next();

                                                final Object basicObj = basicDetails.get(currentKey);
                                                candiDtlsMap.put(currentKey, basicObj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    if (candiDtlsJSONObject.has("extra_curr")) {
                                        // Each section is turned into text by Utils.jsonToString
                                        // under its own name; an empty result is not put, so the
                                        // key is absent rather than blank.
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("extra_curr"), "extra_curr");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("extra_curr", strTemp);
                                    }
                                    if (candiDtlsJSONObject.has("skills")) {
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("skills"), "skills");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("skills", strTemp);
                                    }
                                    if (candiDtlsJSONObject.has("languages")) {
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("languages"), "languages");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("languages", strTemp);
                                    }
                                    if (candiDtlsJSONObject.has("profile_questions")) {
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("profile_questions"), "profile_questions");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("profile_questions", strTemp);
                                    }
                                    // psychometricquestions is read with getString directly rather
                                    // than through Utils.jsonToString.
                                    if (candiDtlsJSONObject.has("psychometricquestions")) {
                                        strTemp = candiDtlsJSONObject.getString("psychometricquestions");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("psychometricquestions", strTemp);
                                    }
                                    if (candiDtlsJSONObject.has("work_ex")) {
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("work_ex"), "work_ex");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("work_ex", strTemp);
                                    }
                                    if (candiDtlsJSONObject.has("education")) {
                                        strTemp = Utils.jsonToString(candiDtlsJSONObject.get("education"), "education");
                                        if (!Utils.isStringNullOrEmpty(strTemp))
                                            candiDtlsMap.put("education", strTemp);
                                    }

                                    // videoprofile is put as text when present, with no emptiness
                                    // check.
                                    if (candiDtlsJSONObject.has("videoprofile")) {
                                        strTemp = candiDtlsJSONObject.getString("videoprofile");
                                        if (strTemp != null)
                                            candiDtlsMap.put("videoprofile", strTemp);
                                    }

                                    // vlength defaults to -1 and is put in every case, so readers
                                    // can tell when autogramscorejson carried no vlength.
                                    String vLen = "-1";
                                    if (candiDtlsJSONObject.has("autogramscorejson")) {
                                        // getJSONObject throws when autogramscorejson is present
                                        // but not an object, which sends the whole reply to the
                                        // generic failure.
                                        JSONObject autoGramJObj = candiDtlsJSONObject.getJSONObject("autogramscorejson");
                                        if (autoGramJObj.has("vlength")) {
                                            vLen = autoGramJObj.getString("vlength");
                                        }
                                    }
                                    candiDtlsMap.put("vlength", vLen);

                                    // The data is written to the database and then to preferences
                                    // only when isToSaveInDB is set; the listener gets the same
                                    // map either way.
                                    if (isToSaveInDB) {
                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(candiDtlsMap);
                                        Utils.setUserInfoInPrefFromServer(context, candiDtlsMap);
                                    }

                                    networkActionGeneric.onSuccess(candiDtlsMap, context);

                                    needToHandleForError = false;
                                }
                            } else if ("error".equals(responseStatus)) {
                                // An error reply ignores any server message and uses the fixed
                                // no-profile text, read from context directly instead of through
                                // getNoContactMessage.
                                final String message = context.getString(R.string.error_usr_no_profile_defails_found);
                                networkActionGeneric.onFailure(message, context);
                                needToHandleForError = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (needToHandleForError) {
                    networkActionGeneric.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure getCandidateProfile" + errorResponse);
                // Status 0 is shown as no contact and other codes are appended to the generic
                // text; nothing local changes.
                if (statusCode == 0) {
                    networkActionGeneric.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkActionGeneric.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    networkActionGeneric.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    networkActionGeneric.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        // The request is sent with the handler above; the listener is called later, once per
        // reply.
        NetworkClient.get(candiDetailsUrl, jsonHttpResponseHandler);
    }


  public static void getCompanyProfile(String token, final NetworkAction action, final Context context) {
    // Network, token and encoded token are checked in turn, each failure returning its own
    // message.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    // Example shape: SERVER_URL/company/get-details?token=<encoded token>; no other parameters are
    // sent.
    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/company/get-details");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Company Details === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess getCompanyProfile 1" + response);
        // success starts true and is set false on every branch that has already called the
        // listener; if it is still true at the end, the generic failure is sent.
        boolean success = true;
        if (response != null) {
          try {
            Object status = null;
            // get throws when status is missing, so such a reply reaches the generic failure
            // through the catch.
            if ((status = response.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                JSONObject details;
                // The details object is saved as JSON text with Utils.setCompanyDtls, and the
                // listener gets the JSONObject itself rather than a map.
                if ((details = response.getJSONObject("details")) != null) {
                  final String details_String = details.toString();
                  Utils.setCompanyDtls(context, details_String);
                  action.onSuccess(details, context);
                  success = false;
                } else {
                  success = false;
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
              } else if ("error".equals((String) status)) {
                Object message;
                // get throws when message is missing, so an error reply without it also ends in
                // the generic failure through the catch.
                if ((message = response.get("message")) != null) {
                  action.onFailure((String) message, context);
                  success = false;
                } else {
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                  success = false;
                }
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidateProfile" + errorResponse);
        if (statusCode == 0) {
          // Status 0 is reported as no contact; any other code is appended to the generic text.
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }



  public static void getCandidateRecomendedJobs(String token, String shortlist, final NetworkAction action, final Context context) {
    if (!Utils.isNetworkAvailable(context)) {
      // When offline this method reports the noInternetMessage text, while the others in this
      // class use noContactWithServer.
      final String noContactMessage = getNoContactMessage(context, R.string.noInternetMessage);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    // The encoded token is checked for emptiness separately and reported with the invalid-token
    // message.
    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/recommended-jobs");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The search text is sent as query only when it is at least three characters long before
    // encoding: ab is dropped and the token-only URL is sent, while abc is added.
    if (!Utils.isStringNullOrEmpty(shortlist)) {
      if (shortlist.length() >= 3) {
        final String enccoded_shortlist = Utils.encodeString(shortlist);
        if (!Utils.isStringNullOrEmpty(enccoded_shortlist)) {
          url.append("&");
          url.append("query");
          url.append("=");

          url.append(enccoded_shortlist);
        }
      }

    }

    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Candidate Recomended Jobs === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess getCandidateRecomendedJobs 1" + response);
        // Cleared by any ok reply and by any error reply; otherwise the generic failure is sent
        // once at the end.
        boolean success = true;
        if (response != null) {
          try {
            // The reply is converted to a map first, so the listener receives a Map rather than
            // the JSONObject.
            Map<String, Object> detailsMap = Utils.jsonToMap(response);
            Object status = null;
            if ((status = detailsMap.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(detailsMap, context);
                success = false;
              } else if ("error".equals((String) status)) {
                Object message;
                if ((message = detailsMap.get("message")) != null) {
                  // The server message is cast to String and shown as it is.
                  action.onFailure((String) message, context);
                  success = false;
                } else {
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                  success = false;
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidateRecomendedJobs" + errorResponse);
        // Status 0 is shown as no contact, other codes after the generic text, as in the other
        // requests.
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }



  public static void getCandidateSearchedJobs(String token, String shortlist, final NetworkAction action, final Context context) {
    // Same checks as the recommended-jobs request, but the offline message is noContactWithServer.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/search-jobs");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The same three-character minimum applies, but the text is sent under the key q instead of
    // query.
    if (!Utils.isStringNullOrEmpty(shortlist)) {
      if (shortlist.length() >= 3) {
        final String enccoded_shortlist = Utils.encodeString(shortlist);
        if (!Utils.isStringNullOrEmpty(enccoded_shortlist)) {
          url.append("&");
          url.append("q");
          url.append("=");

          url.append(enccoded_shortlist);
        }
      }
    }

    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Candidate Searched Jobs === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Searched job 1" + response);
        // Cleared by any ok or error reply; a missing or other status, a null body or a JSON error
        // leaves it set.
        boolean success = true;
        if (response != null) {
          try {
            // The listener gets the converted map on success, as with recommended jobs.
            Map<String, Object> detailsMap = Utils.jsonToMap(response);
            Object status = null;
            if ((status = detailsMap.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(detailsMap, context);
                success = false;
              } else if ("error".equals((String) status)) {
                Object message;
                if ((message = detailsMap.get("message")) != null) {
                  action.onFailure((String) message, context);
                  success = false;
                } else {
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                  success = false;
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidateSearchedJobs" + errorResponse);
        // Transport failures carry no server message; the code is appended to the generic text
        // when it is not 0.
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }

  public static void candidateApplyJob(String token, String opid, final NetworkAction action, final Context context) {
    // Network and token come first, then the opening id, so a missing token is reported even when
    // the id is missing too.
    if (!Utils.isNetworkAvailable(context)) {
      action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    if (Utils.isStringNullOrEmpty(opid)) {
      action.onFailure(getNoContactMessage(context, R.string.error_apply_job_empty_id), context);
      return;
    }

    // The encoded id is checked separately and reported with the apply-job invalid-id message.
    final String enccoded_opid = Utils.encodeString(opid);
    if (Utils.isStringNullOrEmpty(enccoded_opid)) {
      action.onFailure(getNoContactMessage(context, R.string.error_apply_job_invalid_id), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/apply-job");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // Example shape: SERVER_URL/candidate/apply-job?token=<t>&opid=<encoded id>.
    url.append("&");
    url.append("opid");
    url.append("=");
    url.append(enccoded_opid);

    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Candidate Apply Job === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Apply Job 1" + response);
        // Here each branch calls the listener directly; unknownStatus marks only the case where
        // status exists but is neither ok nor error.
        boolean unknownStatus = false;
        if (response != null) {
          try {
            Map<String, Object> detailsMap = Utils.jsonToMap(response);
            Object status = null;
            if ((status = detailsMap.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(detailsMap, context);
              } else if ("error".equals((String) status)) {
                Object message;
                if ((message = detailsMap.get("message")) != null) {
                  action.onFailure((String) message, context);
                } else {
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
              } else {
                unknownStatus = true;
              }
            } else {
              // A missing status, a JSON error and a null response each report the generic failure
              // on the spot instead of through a flag.
              action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
          }
        } else {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
        }

        if (unknownStatus) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure candidateApplyJob" + errorResponse);
        // Status 0 is treated as no contact; other codes are appended to the generic text.
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }

  public static void getCandidateJobApplications(String token, String status, final NetworkAction action, final Context context) {
    // Network, token and encoded token are checked in turn before any request.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/get-applications");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The status filter is optional: it is encoded and appended only when the raw value and its
    // encoded form are both non-empty.
    if (!Utils.isStringNullOrEmpty(status)) {
      final String enccoded_status = Utils.encodeString(status);
      if (!Utils.isStringNullOrEmpty(enccoded_status)) {
        url.append("&");
        url.append("status");
        url.append("=");
        url.append(enccoded_status);
      }
    }
    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Candidate Job Applications === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Job Applications 1" + response);
        // Cleared by ok and error replies; left set for everything else, which then gets the
        // generic text.
        boolean success = true;
        if (response != null) {
          try {
            Map<String, Object> detailsMap = Utils.jsonToMap(response);
            Object status = null;
            if ((status = detailsMap.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(detailsMap, context);
                success = false;
              } else if ("error".equals((String) status)) {
                Object message;
                if ((message = detailsMap.get("message")) != null) {
                  action.onFailure((String) message, context);
                  success = false;
                } else {
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                  success = false;
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidateJobApplications" + errorResponse);
        // Transport failures are reported the same way as in the other requests.
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }

  public static void getCandidateJobInterviews(String token, String timeStamp, final NetworkAction action, final Context context) {
    // Network, token and encoded token are checked in that order.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }

    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/get-interviews");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The timestamp is optional and appended as given, without encoding; an empty value leaves ts
    // out.
    if (!Utils.isStringNullOrEmpty(timeStamp)) {
      url.append("&");
      url.append("ts");
      url.append("=");
      url.append(timeStamp);
    }

    // The token is masked so that it does not end up in the log
    Log.e("autogram", "url get Candidate Job Interviews === " + url.toString().replace(enccoded_token, "***"));
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Getting Job Interviews 1" + response);
        // Only an ok status clears the flag; an error reply, with or without a message, gets the
        // generic text.
        boolean success = true;
        if (response != null) {
          try {
            if (response.has("status")) {
              // getString throws only when status is missing, and has() rules that out, so the
              // catch covers other JSON errors.
              final String status = response.getString("status");
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(response, context);
                success = false;
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidateJobInterviewss" + errorResponse);
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }

  /**
   * Passing an empty timestamp makes the main overload leave out ts, so the full interview list is
   * requested.
   */
  public static void getCandidateJobInterviews(String token, final NetworkAction action, final Context context) {
    getCandidateJobInterviews(token, "", action, context);
  }

  public static void getCandidatePractiseInterviews(final NetworkAction action, final Context context) {
    // Only the network is checked; this request needs no token.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }

    // The URL is the bare path with no query string.
    StringBuilder url = new StringBuilder();
    url.append(NetworkClient.SERVER_URL);
    url.append("/candidate/get-practice-questions");

    Log.e("autogram", "url get Candidate Practise Interviews === " + url.toString());
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Practise Interviews : " + response);
        // Only an ok status leads to success; every other reply ends in the generic failure.
        boolean success = true;
        if (response != null) {
          try {
            if (response.has("status")) {
              final String status = response.getString("status");
              if ("ok".equals((String) status)) {
                // Success
                action.onSuccess(response, context);
                success = false;
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (success == true) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure getCandidatePractiseInterviews : " + errorResponse);
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        if (statusCode == 0) {
          action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
        } else {
          String unknownCaseMsg = getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode;
          action.onFailure(unknownCaseMsg, context);
        }
      }
    };

    NetworkClient.get(url.toString(), responseHandler);
  }

  public static void getCandidateLangTests(String token, final NetworkAction action, final Context context) {
    // The network and token are checked, yet no request is made: the tests are read from the
    // bundled languagetest.json asset.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    try {
      JSONObject obj = new JSONObject(Utils.loadJSONFromAsset("languagetest.json", context));
      // The formules array must exist and each entry must have formule and url strings; a missing
      // one throws, and the exception's message goes to onFailure.
      JSONArray m_jArry = obj.getJSONArray("formules");
      ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();

      // Each entry is read into a two-key map of formule and url, in array order.
      for (int i = 0; i < m_jArry.length(); i++) {
        JSONObject jo_inside = m_jArry.getJSONObject(i);
        Log.d("Details-->", jo_inside.getString("formule"));
        String formula_value = jo_inside.getString("formule");
        String url_value = jo_inside.getString("url");

        HashMap<String, String> m_li;
        m_li = new HashMap<String, String>();
        m_li.put("formule", formula_value);
        m_li.put("url", url_value);

        formList.add(m_li);
      }
      // The listener receives the whole parsed asset object, not the per-entry maps.
      action.onSuccess(obj, context);

    } catch (JSONException e) {
      action.onFailure(e.getLocalizedMessage(), context);
    }

  }


    public static void candidateSaveJob(String token, String jobId, final NetworkAction listener, final Context context) {

        // Network, token and encoded token are checked first, then the job id and its encoded
        // form.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        String token_encoded = Utils.encodeString(token);
        if(Utils.isStringNullOrEmpty(token_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_invalid),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(jobId)){
            listener.onFailure(getNoContactMessage(context, R.string.error_save_job_empty_id),context);
            return;
        }

        String job_id_encoded = Utils.encodeString(jobId);
        if(Utils.isStringNullOrEmpty(job_id_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_save_job_invalid_id),context);
            return;
        }

        // Example shape: SERVER_URL/candidate/save-jobs?token=<t>&opid=<encoded job id>.
        String url = NetworkClient.SERVER_URL;
        url = url + "/candidate/save-jobs";
        url = url + "?";
        url = url + "token";
        url = url + "=";
        url = url + token_encoded;
        url = url + "&";
        url = url + "opid";
        url = url + "=";
        url = url + job_id_encoded;

        // the token is masked so it does not end up in the log
        Log.e("autogram","url get Candidate Save Job === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess Candidate Save Job 1"+response);

                // Cleared by an ok reply and by an error reply that carries a message; an error
                // without one gets the generic text.
                boolean is_generic_error = true;

                if(response!=null){

                    try {
                        // The listener receives the converted map on success.
                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object status = map.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                is_generic_error = false;
                                listener.onSuccess(map,context);
                            }
                            else if("error".equals(status_str)){
                                Object message = map.get("message");
                                if(message!=null){
                                    is_generic_error = false;
                                    String message_str = (String)message;
                                    listener.onFailure(message_str,context);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure candidateSaveJob"+response);
                // Status 0 is shown as no contact; other codes are appended to the generic text.
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        };

        NetworkClient.get(url, handler);

    }

    /**
     * Unlike candidateSavePsychometricAns, this variant does no network check and POSTs the token
     * and the answer JSON as form fields, so the values are not passed through Utils.encodeString.
     */
    public static void postCandidatePsychometricAns(String token, String psyqAns, final NetworkAction listener, final Context context){

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        // The answer JSON must be non-empty; its content is not checked here.
        if(Utils.isStringNullOrEmpty(psyqAns)){
            listener.onFailure(getNoContactMessage(context, R.string.error_save_psychometric_empty_answer),context);
            return;
        }

        String url = NetworkClient.SERVER_URL;
        url = url + "/candidate/update-psyq";

        // The two form fields are token and answerjson, matching the query keys of the GET
        // variant.
        RequestParams params = new RequestParams();
        params.put("token",token);
        params.put("answerjson",psyqAns);

        NetworkClient.post(url, params, new JsonHttpResponseHandler() {
            // Upload progress is not passed to the listener for this request.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("autogram","onSuccess Candidate Save Psychometric Answer response"+response);

                // Only an ok status clears the flag; every other reply ends in the generic
                // failure.
                boolean is_generic_error = true;

                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                is_generic_error = false;
                                // The listener receives the raw JSONObject.
                                listener.onSuccess(response,context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure Save Psychometric Answer : "+response);
                // Status 0 is treated as no contact; other codes follow the generic text.
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        });

    }

    public static void candidateSavePsychometricAns(String token, String psyqAns, final NetworkAction listener, final Context context) {

        // Network, token and encoded token are checked, then the answer text.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        String token_encoded = Utils.encodeString(token);
        if(Utils.isStringNullOrEmpty(token_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_invalid),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(psyqAns)){
            listener.onFailure(getNoContactMessage(context, R.string.error_save_psychometric_empty_answer),context);
            return;
        }

        // The answer JSON is encoded and sent as answerjson on a GET to the same update-psyq path
        // the POST variant uses; its encoded form is not tested for emptiness.
        String psyq_ans_encoded = Utils.encodeString(psyqAns);

        String url = NetworkClient.SERVER_URL;
        url = url + "/candidate/update-psyq";
        url = url + "?";
        url = url + "token";
        url = url + "=";
        url = url + token_encoded;
        url = url + "&";
        url = url + "answerjson";
        url = url + "=";
        url = url + psyq_ans_encoded;

        // the token is masked so it does not end up in the log
        Log.e("autogram","url Save Candidate Psychometric Answer === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess Candidate Save Psychometric Answer response"+response);

                // Only an ok status clears the flag; an error reply is not read for a message.
                boolean is_generic_error = true;

                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                is_generic_error = false;
                                listener.onSuccess(response,context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure Save Psychometric Answer : "+response);
                // Transport failures are mapped as elsewhere: 0 to no contact, other codes after
                // the generic text.
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        };

        NetworkClient.get(url, handler);

    }

    public static void updateCandidateBasicProfile(String token, Map params, final NetworkAction listener, final Context context){

        // Network, token and encoded token are checked before the params map.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        String token_encoded = Utils.encodeString(token);
        if(Utils.isStringNullOrEmpty(token_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_invalid),context);
            return;
        }

        // A null or empty map is rejected before the URL is built, with its own invalid-parameter
        // message.
        if(params==null || params.size()<=0){
            listener.onFailure(getNoContactMessage(context, R.string.err_updt_candi_bsc_prof_invalid_param),context);
            return;
        }

        String url = NetworkClient.SERVER_URL;
        url += "/candidate/update-profile";
        url += "?";
        url += "token";
        url += "=";
        url += token_encoded;

        // Each entry becomes key=value, with the value encoded and the key appended as given;
        // entries whose encoded value is empty are left out.
        Iterator<?> it = params.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();

            String key = pair.getKey().toString();
            // toString lets non-String values be sent: an Integer 5 becomes the text 5 before
            // encoding.
            String value = pair.getValue().toString();

            value = Utils.encodeString(value);

            // For example, if the city value encodes to an empty string, a map with name and city
            // adds only &name=<encoded name>.
            if(Utils.isStringNullOrEmpty(value)){
                //skip the value, as value is empty
            }
            else {
                url += "&";
                url += key;
                url += "=";
                url += value;
            }
        }

        // the token is masked so it does not end up in the log
        Log.e("autogram","url update Candidate basic profile === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess update Candidate Basic Profile 1"+response);

                // Cleared by an ok reply and by an error reply that carries a message.
                boolean is_generic_error = true;

                if(response!=null){

                    try {
                        // On success the listener receives the whole reply as a map; nothing is
                        // cached locally for this request.
                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object status = map.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                is_generic_error = false;
                                listener.onSuccess(map,context);
                            }
                            else if("error".equals(status_str)){
                                Object message = map.get("message");
                                if(message!=null){
                                    is_generic_error = false;
                                    String message_str = (String)message;
                                    listener.onFailure(message_str,context);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure updateCandidateBasicProfile"+response);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        };

        NetworkClient.get(url, handler);

    }

    public static void updateCandidateEducation(String token, String updateType, Map params, final NetworkAction listener, final Context context){

        // Network, token and update type are checked before the token is encoded.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(updateType)){
            listener.onFailure(getNoContactMessage(context, R.string.error_update_type_missing),context);
            return;
        }

        String token_encoded = Utils.encodeString(token);
        if(Utils.isStringNullOrEmpty(token_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_invalid),context);
            return;
        }

        // An empty map is rejected; at least one field must be given for the update.
        if(params==null || params.size()<=0){
            listener.onFailure(getNoContactMessage(context, R.string.error_invalid_parameter),context);
            return;
        }

        // The updatetype value is appended as given, after the token and before the map entries.
        String url = NetworkClient.SERVER_URL;
        url += "/candidate/update-education";
        url += "?";
        url += "token";
        url += "=";
        url += token_encoded;
        url += "&";
        url += "updatetype";
        url += "=";
        url += updateType;

        // Map entries are added like in the basic-profile update: encoded value, raw key, empty
        // values skipped.
        Iterator<?> it = params.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();

            String key = pair.getKey().toString();
            String value = pair.getValue().toString();

            value = Utils.encodeString(value);

            if(Utils.isStringNullOrEmpty(value)){
                //skip the value, as value is empty
            }
            else {
                url += "&";
                url += key;
                url += "=";
                url += value;
            }
        }

        // the token is masked so it does not end up in the log
        Log.e("autogram","url update Candidate education === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess update Candidate education 1"+response);

                // Cleared by the ok branch once the listener is called, and by an error reply that
                // carries a message.
                boolean is_generic_error = true;

                if(response!=null){

                    try {

                        // get throws when status is missing, which the catch turns into the
                        // generic failure.
                        Object status = response.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                // get throws when details is absent, sending the ok reply to the
                                // generic failure; when present, its education section is turned
                                // into text and stored against the current user id.
                                Object details = response.get("details");

                                if(details!=null) {
                                    String education = Utils.jsonToString(details, "education");

                                    if(!Utils.isStringNullOrEmpty(education)){
                                        // The database update carries only id and education, so
                                        // the other stored profile fields are not overwritten by
                                        // this call.
                                        Map db_params = new HashMap();
                                        db_params.put("id", Utils.getUserId(context));
                                        db_params.put("education", education);

                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(db_params);
                                    }
                                }

                                // The listener gets only the server message in a new map, not the
                                // full reply; get throws here too when message is absent.
                                Map ui_params = new HashMap();
                                ui_params.put("message",response.get("message"));

                                listener.onSuccess(ui_params,context);
                                is_generic_error = false;
                            }
                            else if("error".equals(status_str)){

                                // For error replies the map conversion is done only now, to read
                                // message.
                                Map<String, Object> map = Utils.jsonToMap(response);

                                Object message = map.get("message");
                                if(message!=null){
                                    is_generic_error = false;
                                    String message_str = (String)message;
                                    listener.onFailure(message_str,context);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure updateCandidateEducation"+response);
                // Failures change nothing in the database; only the message mapping applies.
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        };

        NetworkClient.get(url, handler);

    }

    public static void updateCandidateWorkEx(String token, String updateType, Map params, final NetworkAction listener, final Context context){

        // Same checks, in the same order, as the education update.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(updateType)){
            listener.onFailure(getNoContactMessage(context, R.string.error_update_type_missing),context);
            return;
        }

        String token_encoded = Utils.encodeString(token);
        if(Utils.isStringNullOrEmpty(token_encoded)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_invalid),context);
            return;
        }

        if(params==null || params.size()<=0){
            listener.onFailure(getNoContactMessage(context, R.string.error_invalid_parameter),context);
            return;
        }

        // Example shape:
        // SERVER_URL/candidate/update-work?token=<t>&updatetype=<type>&<key>=<encoded value>…
        String url = NetworkClient.SERVER_URL;
        url += "/candidate/update-work";
        url += "?";
        url += "token";
        url += "=";
        url += token_encoded;
        url += "&";
        url += "updatetype";
        url += "=";
        url += updateType;

        Iterator<?> it = params.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();

            String key = pair.getKey().toString();
            String value = pair.getValue().toString();

            value = Utils.encodeString(value);

            if(Utils.isStringNullOrEmpty(value)){
                //skip the value, as value is empty
            }
            else {
                url += "&";
                url += key;
                url += "=";
                url += value;
            }
        }

        // the token is masked so it does not end up in the log
        Log.e("autogram","url update Candidate Work Ex === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess update Candidate Work Ex 1"+response);

                boolean is_generic_error = true;

                if(response!=null){

                    try {

                        Object status = response.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                // As with education, a missing details or message field throws and
                                // ends in the generic failure.
                                Object details = response.get("details");

                                if(details!=null) {
                                    // The work_ex section is converted to text and stored with the
                                    // current user id; an empty result writes nothing.
                                    String work_ex = Utils.jsonToString(details, "work_ex");

                                    if(!Utils.isStringNullOrEmpty(work_ex)){
                                        Map db_params = new HashMap();
                                        db_params.put("id", Utils.getUserId(context));
                                        db_params.put("work_ex", work_ex);

                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(db_params);
                                    }
                                }

                                // The listener receives a map holding only the server message.
                                Map ui_params = new HashMap();
                                ui_params.put("message",response.get("message"));

                                listener.onSuccess(ui_params,context);
                                is_generic_error = false;
                            }
                            else if("error".equals(status_str)){

                                // Error replies are converted to a map only to read message;
                                // without one the generic text is shown.
                                Map<String, Object> map = Utils.jsonToMap(response);

                                Object message = map.get("message");
                                if(message!=null){
                                    is_generic_error = false;
                                    String message_str = (String)message;
                                    listener.onFailure(message_str,context);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure updateCandidateEducation"+response);
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }
        };

        NetworkClient.get(url, handler);

    }

    public static void updateCandidateSkillLanguage(final String capToken, String updateType,
                                            final Map mapToUpdate,
                                            final NetworkAction action, final Context context){
        // Network, token and update type are checked in turn before the token is encoded.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(capToken)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        if(Utils.isStringNullOrEmpty(updateType)) {
            action.onFailure(getNoContactMessage(context, R.string.error_update_type_missing), context);
            return;
        }

        String token = Utils.encodeString(capToken);
        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
            return;
        }

        // The map must be non-empty; otherwise the else branch at the end reports invalid
        // parameters and no request is made.
        if (mapToUpdate != null && mapToUpdate.size() >0) {
            StringBuilder webURL = new StringBuilder();
            webURL.append(NetworkClient.SERVER_URL).append("/candidate/update-lang-skills");
            webURL.append("?").append("token").append("=").append(token);
            webURL.append("&").append("updatetype").append("=").append(updateType);

            // Every entry is sent, including updatefield, which the handler later reads back from
            // this same map to decide what to cache.
            Set<Map.Entry<String, Object>> setValues =  mapToUpdate.entrySet();
            for (Map.Entry<String, Object> entry : setValues) {
                String paramName = entry.getKey().toString();
                String paramValue = Utils.encodeString(entry.getValue().toString());
                // Values whose encoded form is empty are left out of the URL, as in the other
                // profile updates.
                if (!Utils.isStringNullOrEmpty(paramValue)) {
                    webURL.append("&").append(paramName).append("=").append(paramValue);
                }
            }

            // the token is masked so that it does not end up in the log
            Log.e("autogram", "url update Candidate Skill Language === " + webURL.toString().replace(token, "***"));
            JsonHttpResponseHandler hander = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    // Cleared once the ok or error branch has called the listener.
                    boolean notHandled = true;
                    Log.e("autogram", "onSuccess update updateCandidateSkill 1" + response);
                    if (response != null) {
                        try {
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String)statusObject;
                                if ("ok".equals(status)) {

                                    Object detailsObject = response.get("details");
                                    if (detailsObject != null) {
                                        // updatefield decides what is cached: skill in any letter
                                        // case stores the skills section, language stores
                                        // languages, and any other value stores nothing but still
                                        // reports success.
                                        String fieldName =  mapToUpdate.get("updatefield").toString();
                                        if (fieldName.compareToIgnoreCase("skill") == 0) {
                                            String skills_coma_sep = Utils.jsonToString(detailsObject, "skills");
                                            if (!Utils.isStringNullOrEmpty(skills_coma_sep)) {
                                                Map newMapWithSkills = new HashMap();
                                                // Only id and the one section are passed to the
                                                // database update, so other cached fields stay as
                                                // they were.
                                                newMapWithSkills.put("id", Utils.getUserId(context));
                                                newMapWithSkills.put("skills", skills_coma_sep);
                                                DBUtils.getInstance().updateCandidateDtlsInDBFromServer(newMapWithSkills);
                                            }

                                        } else if (fieldName.compareToIgnoreCase("language") == 0) {
                                            String languages = Utils.jsonToString(detailsObject, "languages");
                                            if (!Utils.isStringNullOrEmpty(languages)) {
                                                Map newMapWithCandidateDtls = new HashMap();
                                                newMapWithCandidateDtls.put("id", Utils.getUserId(context));
                                                newMapWithCandidateDtls.put("languages", languages);
                                                DBUtils.getInstance().updateCandidateDtlsInDBFromServer(newMapWithCandidateDtls);
                                            }
                                        }
                                    }

                                    // The listener receives only the server message, read with
                                    // get, which throws when message is absent.
                                    Map data = new HashMap();
                                    data.put("message", response.get("message"));
                                    action.onSuccess(data, context);
                                    notHandled = false;

                                } else if ("error".equals(status)) {

                                    Map responseMap = Utils.jsonToMap(response);
                                    Object msgObject = responseMap.get("message");
                                    if (msgObject != null) {
                                        String msg = (String)msgObject;
                                        action.onFailure(msg, context);
                                    } else {
                                        action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                    }
                                    // An error reply without a message falls back to the generic
                                    // text but still clears the flag.
                                    notHandled = false;

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (notHandled) {
                        action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("autogram", "onFailure updateCandidateSkill" + errorResponse);
                    // Status 0 is treated as no contact; other codes are appended to the generic
                    // text.
                    if (statusCode == 0) {
                        //no internet
                        action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                    } else {
                        action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (statusCode == 0) {
                        //no internet
                        action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                    } else {
                        action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                    }
                }
            };

            //make server call now
            NetworkClient.get(webURL.toString(), hander);
        } else {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
        }
    }

    /*
    audioProfileORfeed - Audio Profile Pass 1
     */
    public static void getURLtoUploadCandiMedia(final NetworkAction action, int audioProfileORfeed ,final Context context) {
        // Only the network is checked; no token is sent with this request.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        StringBuilder webURL = new StringBuilder();
        webURL.append(NetworkClient.SERVER_URL);
        // audioProfileORfeed picks the func parameter: 1 asks with
        // func=candidate-update-avprofile, 2 with func=interview-update, and any other value fails
        // with invalid parameter before a request.
        if (audioProfileORfeed == 1) {
            webURL.append("/getuploadurl?func=candidate-update-avprofile");
        } else if (audioProfileORfeed == 2) {//Interview Answer
            webURL.append("/getuploadurl?func=interview-update");
        } else {
            action.onFailure(getNoContactMessage(context, R.string.error_invalid_parameter), context);
            return;
        }


        Log.e("autogram", "url to get for uploading file === " + webURL.toString());
        JsonHttpResponseHandler hander = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "url to get for uploading file 1" + response);
                // Cleared once the ok or error branch has called the listener.
                boolean notHandled = true;
                if (response != null) {
                    try {
                        Map responseMap = Utils.jsonToMap(response);
                        // getting status
                        Object statusObject = responseMap.get("status");


                        if (statusObject != null) {
                            String status = (String)statusObject;

                            if ("ok".equals(status)) {
                                // The listener receives the entire reply map; reading the returned
                                // address from it is left to the caller.
                                action.onSuccess(responseMap, context);
                                notHandled = false;
                            } else if ("error".equals(status)) {
                                Object msgObject = responseMap.get("message");
                                if (msgObject != null) {
                                    String msg = (String)msgObject;
                                    action.onFailure(msg, context);
                                } else {
                                    // An error reply without a message gets the generic text.
                                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                }
                                notHandled = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (notHandled) {
                    action.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        //make server call now
        NetworkClient.get(webURL.toString(), hander);
    }

    public static void getURLtoUploadCandiPortFolio(final NetworkAction action, final Context context) {
        // Only the network is checked; the func parameter is fixed to candidate-update-portfolio.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        StringBuilder webURL = new StringBuilder();
        webURL.append(NetworkClient.SERVER_URL);
        webURL.append("/getuploadurl?func=candidate-update-portfolio");

        Log.e("autogram", "url to get for uploading file === " + webURL.toString());
        JsonHttpResponseHandler hander = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "url to get for uploading file 1" + response);
                // The same reply handling as getURLtoUploadCandiMedia: the ok map is forwarded
                // whole.
                boolean notHandled = true;
                if (response != null) {
                    try {
                        Map responseMap = Utils.jsonToMap(response);
                        // getting status
                        Object statusObject = responseMap.get("status");


                        if (statusObject != null) {
                            String status = (String)statusObject;

                            if ("ok".equals(status)) {
                                action.onSuccess(responseMap, context);
                                notHandled = false;
                            } else if ("error".equals(status)) {
                                Object msgObject = responseMap.get("message");
                                if (msgObject != null) {
                                    String msg = (String)msgObject;
                                    action.onFailure(msg, context);
                                } else {
                                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                }
                                notHandled = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (notHandled) {
                    action.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };

        //make server call now
        NetworkClient.get(webURL.toString(), hander);
    }

    public static void uploadAudioProfileFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               final NetworkAction action,
                                               final Context context) {

        // Checks run in the order network, upload URL, media type, token, then file existence; the
        // first failure returns its message.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(uploadURL)) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_upload_url), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(mediaType)) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_missing), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        // new File does not touch the disk, so exists() is the real check that the recording is
        // present.
        File imageFile = new File(mediaPath);
        if (!imageFile.exists()) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_invalid), context);
            return;
        }


        // The token goes into the multipart form as given, not encoded, and the file is attached
        // under the field named by mediaType; qid is added only when present.
        final RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("token", token);
            requestParams.put(mediaType, imageFile);

            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

        } catch (FileNotFoundException e) {
            // RequestParams.put with a File throws FileNotFoundException when the file cannot be
            // opened; that is reported with the same invalid-media message as a missing file.
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
            return;
        }


        // The upload URL is used as passed, so it must be a full address, such as one returned by
        // getURLtoUploadCandiMedia.
        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Cleared once the ok or error branch has called the listener.
                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {

                                //success
                                action.onSuccess(response, context);
                                notHandled = false;

                            } else if ("error".equals(status)) {

                                // Error replies are converted to a map only to read message;
                                // without one the generic text is shown.
                                Map responseMap = Utils.jsonToMap(response);
                                Object msgObject = responseMap.get("message");
                                if (msgObject != null) {
                                    String msg = (String)msgObject;
                                    action.onFailure(msg, context);
                                } else {
                                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                }
                                notHandled = false;

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (notHandled) {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Multiplying by 100 before dividing keeps integer division from truncating to
                // zero: 250 of 1000 bytes gives 25000 / 1000 = 25 percent. The long arithmetic
                // keeps the product from overflowing for large files.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }

    public static void uploadMediaFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               long videoLength,
                                               final NetworkAction action,
                                               final Context context) {

        // Same check order as the audio profile upload: network, URL, media type, token, file.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(uploadURL)) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_upload_url), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(mediaType)) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_missing), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        File mediaFile = new File(mediaPath);
        if (!mediaFile.exists()) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_invalid), context);
            return;
        }


        // Form fields are token, the file under mediaType, and optionally qid and vlength.
        final RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("token", token);
            requestParams.put(mediaType, mediaFile);

            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

            // vlength is attached only for a positive length, so 0 or a negative value leaves it
            // out.
            if (videoLength > 0)
                requestParams.put("vlength", videoLength);

        } catch (FileNotFoundException e) {
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
            return;
        }


        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Cleared once the ok or error branch has called the listener.
                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                        try {
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String)statusObject;
                                if ("ok".equals(status)) {
                                    // On ok the reply is converted to a map before being passed
                                    // on.
                                    Map responseMap = Utils.jsonToMap(response);
                                    action.onSuccess(responseMap, context);
                                    notHandled = false;

                                } else if ("error".equals(status)) {

                                    Map responseMap = Utils.jsonToMap(response);
                                    Object msgObject = responseMap.get("message");
                                    if (msgObject != null) {
                                        String msg = (String)msgObject;
                                        action.onFailure(msg, context);
                                    } else {
                                        action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                    }
                                    notHandled = false;

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                if (notHandled) {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Same percentage as the other uploads: bytes written times 100 divided by the
                // total, in whole percent.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }

    public static void uploadImageToServer(String uploadURL,
                                           final String token,
                                           Bitmap photo,
                                           final NetworkAction action,
                                           final Context context) {
        // Network, upload URL and token are checked, then the bitmap itself.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(uploadURL)) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_upload_url), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        if (photo == null) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        //First we need to Compress that Bitmap Before Uploading this to the Server.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The bitmap is encoded as JPEG at quality 85 into memory; no temporary file is written.
        photo.compress(Bitmap.CompressFormat.JPEG, 85, stream);

        //Now we need to Transform this Compressed Bitmap to ByteArray.
        byte[] byte_arr = stream.toByteArray();

        // Convert Byte Array to Stream
        // -- Since we send our Image file as parameter with the Request --
        ByteArrayInputStream inputStream = new ByteArrayInputStream (byte_arr);


        final RequestParams requestParams = new RequestParams();
        // The token is put as given into the form; the image bytes are read from the in-memory
        // stream.
        requestParams.put("token", token);
        // The bytes are attached under the field image with the fixed file name
        // profile_picture.jpg.
        requestParams.put("image", inputStream , "profile_picture.jpg");

        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Cleared once the ok or error branch has called the listener.
                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        Object statusObject = response.get("status");
                        if (statusObject != null) {
                            String status = (String)statusObject;
                            if ("ok".equals(status)) {
                                // On ok the reply is converted to a map and passed on.
                                Map responseMap = Utils.jsonToMap(response);
                                action.onSuccess(responseMap, context);
                                notHandled = false;

                            } else if ("error".equals(status)) {

                                Map responseMap = Utils.jsonToMap(response);
                                Object msgObject = responseMap.get("message");
                                if (msgObject != null) {
                                    String msg = (String)msgObject;
                                    action.onFailure(msg, context);
                                } else {
                                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                                }
                                notHandled = false;

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (notHandled) {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                // This upload has no progress callback; only the final outcome reaches the
                // listener.
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        });
    }

    public static void uploadInterviewVideoFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               String interviewId,
                                               long videoLength,
                                               final NetworkAction action,
                                               final Context context) {

        // Same check order as the other file uploads: network, URL, media type, token, file
        // existence.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        if (Utils.isStringNullOrEmpty(uploadURL)) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_upload_url), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(mediaType)) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_missing), context);
            return;
        }


        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        File mediaFile = new File(mediaPath);
        if (!mediaFile.exists()) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_invalid), context);
            return;
        }


        final RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("token", token);
            // addanswer=yes is sent on every call; qid, iid and vlength are optional, and the
            // media file is attached last.
            requestParams.put("addanswer", "yes");

            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

            if (!Utils.isStringNullOrEmpty(interviewId))
                requestParams.put("iid", interviewId);

            // As in uploadMediaFileToServer, a length of 0 or less leaves vlength out.
            if (videoLength > 0)
                requestParams.put("vlength", videoLength);

            requestParams.put(mediaType, mediaFile);

        } catch (FileNotFoundException e) {
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
            return;
        }


        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Cleared by ok and error replies; anything else ends in the generic failure.
                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {

                                // The listener must inspect status itself; only a reply without
                                // status, with another status, or one that fails to parse reaches
                                // the generic onFailure below.
                                action.onSuccess(response, context);
                                notHandled = false;

                            } else if ("error".equals(status)) {
                                // an error reply is also passed on to onSuccess
                                action.onSuccess(response, context);
                                notHandled = false;

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (notHandled) {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateCandidateEducation" + errorResponse);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 0) {
                    //no internet
                    action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                } else {
                    action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Whole-percent progress, computed with multiplication first so small fractions
                // are not lost.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }


    public static void uploadInterviewMediaFileToServer(final String requestedUrl, final String api_token, final String media_type, final String file_path, final String questionId, final String iid, final NetworkAction listener, final Context ctx) {
        // The same checks as uploadInterviewVideoFileToServer, with the same messages.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(requestedUrl)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_upload_url), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(media_type)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_missing), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        File mediaFile = new File(file_path);
        if (!mediaFile.exists()) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        // The fields match the video upload except that no vlength is sent.
        RequestParams params = new RequestParams();
        try {
            params.put("token", api_token);
            params.put("addanswer", "yes");
            if (!Utils.isStringNullOrEmpty(questionId)) {
                params.put("qid", questionId);
            }
            if (!Utils.isStringNullOrEmpty(iid)) {
                params.put("iid", iid);
            }
            params.put(media_type, mediaFile);
        } catch (FileNotFoundException e) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        NetworkClient.post(requestedUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                // Cleared by ok and error replies; both of them reach onSuccess.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String uploadment_status = response.getString("status");
                            if ("ok".equals(uploadment_status)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            } else if ("error".equals(uploadment_status)) {
                                // error responses are handed to the listener as they are
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure updateCandidateEducation" + response);
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // 300 of 1200 bytes gives 300 * 100 / 1200 = 25 percent.
                long percentage = (bytesWritten * 100 / totalSize);
                listener.onProgress(percentage, ctx);
            }
        });
    }

    public static void uploadPortFolioMediaFileToServer(final String requestedUrl, final String api_token, final String media_type, final String file_path, final Map params, final NetworkAction listener, final Context ctx) {
        // Checks are network, URL, media type, path emptiness and then file existence.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(requestedUrl)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_upload_url), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(media_type)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_missing), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(file_path)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        File mediaFile = new File(file_path);
        if (!mediaFile.exists()) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        RequestParams requestParams = new RequestParams();
        try {
            // The file is attached under mediaType, followed by the token.
            requestParams.put(media_type, mediaFile);
            requestParams.put("token", api_token);
            // Every extra entry of params is added as a text form field using toString of key and
            // value.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                requestParams.put(entry.getKey().toString(), entry.getValue().toString());
            }
        } catch (FileNotFoundException e) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        NetworkClient.post(requestedUrl, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess update Candidate Portfolio " + response);
                // Cleared by an ok reply and by any error reply, with or without a message.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        Object statusObject = response.get("status");
                        if (statusObject != null) {
                            String status = (String) statusObject;
                            if ("ok".equals(status)) {
                                // get throws when details is absent; when present, its extra_curr
                                // section is cached with the current user id.
                                Object detailsObject = response.get("details");
                                if (detailsObject != null) {
                                    String extra_curr = Utils.jsonToString(detailsObject, "extra_curr");
                                    if (!Utils.isStringNullOrEmpty(extra_curr)) {
                                        Map<String, String> userDtls = new HashMap<>();
                                        userDtls.put("id", Utils.getUserId(ctx));
                                        userDtls.put("extra_curr", extra_curr);
                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(userDtls);
                                    }
                                }
                                // The listener receives only the server message, read with get,
                                // which throws when message is absent.
                                Map<String, Object> map = new HashMap<>();
                                map.put("message", response.get("message"));
                                listener.onSuccess(map, ctx);
                                responseFailing = false;
                            } else if ("error".equals(status)) {
                                // The map conversion is done only for error replies, to read
                                // message.
                                Object errorMessage = Utils.jsonToMap(response).get("message");
                                if (errorMessage != null) {
                                    String err_message = (String) errorMessage;
                                    listener.onFailure(err_message, ctx);
                                    responseFailing = false;
                                } else {
                                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                                    responseFailing = false;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure uploadPortFolioMediaFileToServer" + response);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Whole-percent progress computed with long arithmetic.
                long percentage = (bytesWritten * 100 / totalSize);
                listener.onProgress(percentage, ctx);
            }
        });
    }

    public static void updatePortFolioInfoToServer(final String api_token, final Map params, final NetworkAction listener, final Context ctx) {
        // Network, token and encoded token are checked; the params map is checked inside the
        // branch below.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }
        // A null or empty map skips the request and reports invalid parameters from the else
        // branch at the end.
        if (params != null && params.size() > 0) {
            StringBuilder urlBuilder = new StringBuilder(NetworkClient.SERVER_URL);
            urlBuilder.append("/candidate/update-portfolio").append("?").append("token").append("=").append(encoded_api_token);
            // values that encode to nothing are left out of the query
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String key = entry.getKey().toString();
                // Values are encoded and keys appended as given, in the map's iteration order.
                String value = Utils.encodeString(entry.getValue().toString());
                if (!Utils.isStringNullOrEmpty(value)) {
                    urlBuilder.append("&").append(key).append("=").append(value);
                }
            }
            Log.e("autogram", "url update Candidate Portfolio === " + urlBuilder.toString().replace(encoded_api_token, "***"));

            JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("autogram", "onSuccess update Candidate Portfolio " + response);
                    // Cleared by an ok reply and by any error reply.
                    boolean responseFailing = true;
                    if (response != null) {
                        try {
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String) statusObject;
                                if ("ok".equals(status)) {
                                    // On ok the extra_curr section of details is cached like in
                                    // the portfolio upload; the listener gets only the message.
                                    Object detailsObject = response.get("details");
                                    if (detailsObject != null) {
                                        String extra_curr = Utils.jsonToString(detailsObject, "extra_curr");
                                        if (!Utils.isStringNullOrEmpty(extra_curr)) {
                                            Map<String, String> userDtls = new HashMap<>();
                                            userDtls.put("id", Utils.getUserId(ctx));
                                            userDtls.put("extra_curr", extra_curr);
                                            DBUtils.getInstance().updateCandidateDtlsInDBFromServer(userDtls);
                                        }
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("message", response.get("message"));
                                    listener.onSuccess(map, ctx);
                                    responseFailing = false;
                                } else if ("error".equals(status)) {
                                    Object errorMessage = Utils.jsonToMap(response).get("message");
                                    if (errorMessage != null) {
                                        String err_message = (String) errorMessage;
                                        listener.onFailure(err_message, ctx);
                                        responseFailing = false;
                                    } else {
                                        listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                                        responseFailing = false;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (responseFailing) {
                        listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    Log.e("autogram", "onFailure updateCandidateEducation" + response);
                    // Transport failures leave the cache unchanged; status 0 is reported as no
                    // contact.
                    if (statusCode == 0) {
                        listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                    } else {
                        listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    if (statusCode == 0) {
                        listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                    } else {
                        listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                    }
                }
            };
            NetworkClient.get(urlBuilder.toString(), handler);

        } else {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_parameter), ctx);
        }

    }

    public static void submitInterviewTextAnswer(final String api_token, final String answerText, final String qid, final String iid, final NetworkAction listener, final Context ctx) {
        // Check order is network, token, iid, qid, answer.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(iid)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_iid), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(qid)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_qid), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(answerText)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_answer), ctx);
            return;
        }

        // Only the token and the answer text are encoded; iid and qid are appended as given.
        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }
        String encoded_a_text = Utils.encodeString(answerText);
        if (Utils.isStringNullOrEmpty(encoded_a_text)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_answer), ctx);
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(NetworkClient.SERVER_URL);
        // Example shape: SERVER_URL/interview/update?token=<t>&iid=<i>&qid=<q>&a_text=<encoded
        // text>&addanswer=yes.
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("qid").append("=").append(qid).append("&")
                .append("a_text").append("=").append(encoded_a_text).append("&")
                .append("addanswer=yes");


        Log.e("autogram", "url set submit  Interview text Answer === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess submit  Interview text Answer " + response);
                // Cleared by ok and error replies; both reach onSuccess, so the caller must read
                // status.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            } else if ("error".equals(status)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure setting Interview Start " + response);
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }
        };
        NetworkClient.get(urlBuilder.toString(), handler);

    }


    public static void setTimedQuestionSeen(final String api_token, final String qid, final String iid, final NetworkAction listener, final Context ctx) {
        // Network, token and qid are checked before the token is encoded.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }

        if (Utils.isStringNullOrEmpty(qid)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_qid), ctx);
            return;
        }

        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }


        // The update endpoint is shared with the other interview calls; seen=yes selects this
        // action.
        StringBuilder urlBuilder = new StringBuilder(NetworkClient.SERVER_URL);
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("qid").append("=").append(qid).append("&")
                .append("seen=yes");

        Log.e("autogram", "url set submit  TimedQuestionSeen status === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess submit  TimedQuestionSeen " + response);
                // Only an ok status clears the flag; an error reply gets the generic text.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            if ("ok".equals(strStatus)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure TimedQuestionSeen " + response);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }
        };
        NetworkClient.get(urlBuilder.toString(), handler);
    }

    public static void startInterview(final String api_token, final String iid, final NetworkAction listener, final Context ctx) {
        // Network, token and interview id are checked, then the encoded token.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(iid)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_parameter), ctx);
            return;
        }

        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }


        // start=yes on the shared update endpoint; no question id is sent.
        StringBuilder urlBuilder = new StringBuilder(NetworkClient.SERVER_URL);
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("start=yes");

        Log.e("autogram", "url set start Interview === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess start Interview " + response);
                // Only an ok status counts as success; the listener gets the raw JSONObject.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            if ("ok".equals(strStatus)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure setting Interview Start " + response);
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }
        };
        NetworkClient.get(urlBuilder.toString(), handler);

    }

    public static void endInterview(final String api_token, final String iid, final NetworkAction listener, final Context ctx) {
        // The same checks as startInterview.
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(iid)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_parameter), ctx);
            return;
        }

        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }


        // end=yes on the shared update endpoint.
        StringBuilder urlBuilder = new StringBuilder(NetworkClient.SERVER_URL);
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("end=yes");

        Log.e("autogram", "url end of interview === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess setting end of interview 1" + response);
                // Only an ok status counts as success.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            if ("ok".equals(strStatus)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (responseFailing) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error), ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram", "onFailure set end of interview " + response);
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (statusCode == 0) {
                    listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
                } else {
                    listener.onFailure(getNoContactMessage(ctx, R.string.unknown_error) + " errorCode: " + statusCode, ctx);
                }
            }
        };
        NetworkClient.get(urlBuilder.toString(), handler);

    }


    public static void scoreInterview(String key, String score, String questionId, String interviewId, final NetworkAction networkAction, final Context context) {
        // Check order is network, token, interview id, question id, score, then the encoded token.
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(interviewId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(questionId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(score)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }
        // key is overwritten with its encoded form; from here on only the encoded token is used,
        // including for log masking.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }

        // Example shape: SERVER_URL/interview/update?token=<t>&iid=<i>&qid=<q>&qscore=<score>,
        // with the score appended as given.
        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/interview/update");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("iid").append("=").append(interviewId);
        builder.append("&");
        builder.append("qid").append("=").append(questionId);
        builder.append("&");
        builder.append("qscore").append("=").append(score);

        // the token is masked so it does not end up in the log
        Log.e("autogram", "url submit score === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess submit score " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                // The return after onSuccess skips the flag check; any other
                                // outcome, including an error reply with a message, shows the
                                // generic text.
                                networkAction.onSuccess(response, context);
                                isErrorResult = false;
                                return;

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure submit score for interview " + errorResponse);
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void finalScoreSubmitInterview(String key, String interviewId, final NetworkAction networkAction, final Context context) {
        // Network, token, interview id, then the encoded token.
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(interviewId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }

        // finalsubmit=yes on the shared update endpoint, with no question id.
        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/interview/update");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("iid").append("=").append(interviewId);
        builder.append("&");
        builder.append("finalsubmit=yes");

        Log.e("autogram", "url end of score submit of interview === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess end of score submit of interview" + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                // Only ok counts; the return keeps the generic failure below from
                                // running after success.
                                networkAction.onSuccess(response, context);
                                isErrorResult = false;
                                return;

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure end of score submit of interview " + errorResponse);
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void getEmployerOpenings(String key, final NetworkAction networkAction, final Context context) {
        // Network, token, then the encoded token, which replaces key for the rest of the method.
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/employer/get-openings");
        builder.append("?");
        // Example shape: SERVER_URL/employer/get-openings?token=<encoded token>.
        builder.append("token").append("=").append(key);

        Log.e("autogram", "url get Employer Openings === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess getEmployerOpenings " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // getString throws when status is missing, which the catch turns into the
                        // generic failure.
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            networkAction.onSuccess(response, context);
                            isErrorResult = false;
                            return;
                        } else if ("error".equals(status)) {
                            // getString throws when message is missing, so an error reply without
                            // it reaches the generic failure through the catch; an empty message
                            // is swapped for unknown_error here.
                            String message = response.getString("message");
                            if (Utils.isStringNullOrEmpty(message)) {
                                message = context.getString(R.string.unknown_error);
                            }
                            networkAction.onFailure(message, context);
                            isErrorResult = false;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure getEmployerOpenings" + errorResponse);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void updateOpeningApplicationStatus(String key, String openingId, String status, String candidateId, final NetworkAction networkAction, final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        // The token is encoded and checked before the other three values, so an encoding failure
        // is reported ahead of a missing id.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(openingId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(status)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(candidateId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        // Opening id, status and candidate id are appended as given, in that order after the
        // token.
        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/employer/update-application");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("opid").append("=").append(openingId);
        builder.append("&");
        builder.append("status").append("=").append(status);
        builder.append("&");
        builder.append("candidateid").append("=").append(candidateId);

        Log.e("autogram", "url update Applications Status === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess updateOpeningApplicationStatus " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // Reply handling matches getEmployerOpenings: ok forwards the JSONObject,
                        // error shows the message or unknown_error.
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            networkAction.onSuccess(response, context);
                            isErrorResult = false;
                            return;
                        } else if ("error".equals(status)) {
                            String message = response.getString("message");
                            if (Utils.isStringNullOrEmpty(message)) {
                                message = context.getString(R.string.unknown_error);
                            }
                            networkAction.onFailure(message, context);
                            isErrorResult = false;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure updateOpeningApplicationStatus" + errorResponse);
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void getApplicationsForOpening(String key, String openingId, String status, final NetworkAction networkAction, final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        // Token checks come first, then the opening id; the status filter is optional.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(openingId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/employer/opening-get-applications");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("opid").append("=").append(openingId);
        // status is appended as given only when non-empty, so an empty value asks for all
        // applications of the opening.
        if (!Utils.isStringNullOrEmpty(status)) {
            builder.append("&");
            builder.append("status").append("=").append(status);
        }

        Log.e("autogram", "url get Applications For Opening === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess getApplicationsForOpening " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // getString throws when status is missing; the catch then leads to the
                        // generic failure.
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            networkAction.onSuccess(response, context);
                            isErrorResult = false;
                            return;
                        } else if ("error".equals(status)) {
                            String message = response.getString("message");
                            if (Utils.isStringNullOrEmpty(message)) {
                                message = context.getString(R.string.unknown_error);
                            }
                            networkAction.onFailure(message, context);
                            isErrorResult = false;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure getApplicationsForOpening" + errorResponse);
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void getApplicationCandidateDetails(String key, String candidateId, final NetworkAction networkAction, final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        // Token checks come before the candidate id check.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(candidateId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/employer/get-candidate-details");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        // The candidate id is appended as given.
        builder.append("candidateid").append("=").append(candidateId);

        Log.e("autogram", "url get Candidate Details === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Candidate Details " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // An ok reply forwards the raw JSONObject; an error shows its message, or
                        // unknown_error when it is empty.
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            networkAction.onSuccess(response, context);
                            isErrorResult = false;
                            return;
                        } else if ("error".equals(status)) {
                            String message = response.getString("message");
                            if (Utils.isStringNullOrEmpty(message)) {
                                message = context.getString(R.string.unknown_error);
                            }
                            networkAction.onFailure(message, context);
                            isErrorResult = false;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure get Candidate Details" + errorResponse);
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }

    public static void getOpeningTemplates(String key, String openingId, final NetworkAction networkAction, final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        // Token checks come before the opening id check.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(openingId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(NetworkClient.SERVER_URL);
        builder.append("/interview-template/get");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        // The opening id is appended as given to the template request.
        builder.append("opid").append("=").append(openingId);

        Log.e("autogram", "url get Opening Templates === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get get Opening Templates " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // The same status handling as the other employer requests.
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            networkAction.onSuccess(response, context);
                            isErrorResult = false;
                            return;
                        } else if ("error".equals(status)) {
                            String message = response.getString("message");
                            if (Utils.isStringNullOrEmpty(message)) {
                                message = context.getString(R.string.unknown_error);
                            }
                            networkAction.onFailure(message, context);
                            isErrorResult = false;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure get Opening Templates" + errorResponse);
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }
        };
        NetworkClient.get(builder.toString(), handler);
    }



    public static void getAllInterviewsForTemplate(String token, String templateID, final NetworkAction action, final Context context) {

        // Network, token, encoded token, then the template id; each failure returns with its own
        // message.
        if (!Utils.isNetworkAvailable(context)) {
            String errorMsg = getNoContactMessage(context, R.string.noContactWithServer);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(token)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_no_empty);
            action.onFailure(errorMsg, context);
            return;
        }

        String tokenEncoded = Utils.encodeString(token);
        if (Utils.isStringNullOrEmpty(tokenEncoded)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_invalid);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(templateID)) {
            String errorMsg = getNoContactMessage(context, R.string.error_invalid_parameter);
            action.onFailure(errorMsg, context);
            return;
        }

        StringBuilder url = new StringBuilder();
        url.append(NetworkClient.SERVER_URL);
        url.append("/interview/get-all");
        url.append("?");
        url.append("token");
        url.append("=");
        url.append(tokenEncoded);
        url.append("&");
        url.append("templateid");
        url.append("=");
        // templateid is appended as given after the encoded token.
        url.append(templateID);

        Log.e("autogram", "url get Interviews For Template === " + url.toString().replace(tokenEncoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Interviews For Template " + response);
                // Cleared by ok and error replies; a missing status throws and is caught, leaving
                // it set.
                boolean unknownError = true;
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            action.onSuccess(response, context);
                            unknownError = false;
                        } else if ("error".equals(status)) {
                            // getString throws when message is missing, which also ends in the
                            // generic failure; an empty message is replaced by unknown_error.
                            String errorMsg = response.getString("message");
                            if (Utils.isStringNullOrEmpty(errorMsg)) {
                                errorMsg = context.getString(R.string.unknown_error);
                            }
                            action.onFailure(errorMsg, context);
                            unknownError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                boolean shouldNetPerformUnknowError = unknownError;
                if (shouldNetPerformUnknowError) {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr, context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure Interviews For Template" + errorResponse);
                final int errorCode = statusCode;
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                final int errorCode = statusCode;
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

        };

        NetworkClient.get(url.toString(), handler);
    }

    public static void updateInterviewScore(String token, String templateID, final NetworkAction action, final Context context) {

        // Network, token, encoded token, then the template id.
        if (!Utils.isNetworkAvailable(context)) {
            String errorMsg = getNoContactMessage(context, R.string.noContactWithServer);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(token)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_no_empty);
            action.onFailure(errorMsg, context);
            return;
        }

        String tokenEncoded = Utils.encodeString(token);
        if (Utils.isStringNullOrEmpty(tokenEncoded)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_invalid);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(templateID)) {
            String errorMsg = getNoContactMessage(context, R.string.error_invalid_parameter);
            action.onFailure(errorMsg, context);
            return;
        }

        StringBuilder url = new StringBuilder();
        url.append(NetworkClient.SERVER_URL);
        url.append("/interview/get-all");
        url.append("?");
        url.append("token");
        url.append("=");
        url.append(tokenEncoded);
        url.append("&");
        url.append("templateid");
        url.append("=");
        url.append(templateID);

        Log.e("autogram", "url get Interviews For Template === " + url.toString().replace(tokenEncoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Interviews For Template " + response);
                boolean unknownError = true;
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            action.onSuccess(response, context);
                            unknownError = false;
                        } else if ("error".equals(status)) {
                            String errorMsg = response.getString("message");
                            if (Utils.isStringNullOrEmpty(errorMsg)) {
                                errorMsg = context.getString(R.string.unknown_error);
                            }
                            action.onFailure(errorMsg, context);
                            unknownError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                boolean shouldNetPerformUnknowError = unknownError;
                if (shouldNetPerformUnknowError) {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr, context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure Interviews For Template" + errorResponse);
                final int errorCode = statusCode;
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                final int errorCode = statusCode;
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

        };

        NetworkClient.get(url.toString(), handler);
    }

    public static void getMessages(String authToken, String lastMessageTimeStamp, final NetworkAction action, final Context context) {

        // Network, token and encoded token are checked; the timestamp is optional.
        if (!Utils.isNetworkAvailable(context)) {
            String errorMsg = getNoContactMessage(context, R.string.noContactWithServer);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(authToken)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_no_empty);
            action.onFailure(errorMsg, context);
            return;
        }

        String tokenEncoded = Utils.encodeString(authToken);
        if (Utils.isStringNullOrEmpty(tokenEncoded)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_invalid);
            action.onFailure(errorMsg, context);
            return;
        }


        StringBuilder url = new StringBuilder();
        url.append(NetworkClient.SERVER_URL);
        url.append("/candidate/get-messages");
        url.append("?");
        url.append("token");
        url.append("=");
        url.append(tokenEncoded);
        // ts is appended as given only when non-empty, so an empty value asks for all messages.
        if (!Utils.isStringNullOrEmpty(lastMessageTimeStamp)) {
            url.append("&");
            url.append("ts");
            url.append("=");
            url.append(lastMessageTimeStamp);
        }
        Log.e("autogram", "url get Messages === " + url.toString().replace(tokenEncoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Messages " + response);
                // Cleared by ok and error replies; everything else gets the generic text.
                boolean unknownError = true;
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            action.onSuccess(response, context);
                            unknownError = false;
                        } else if ("error".equals(status)) {
                            String errorMsg = response.getString("message");
                            if (Utils.isStringNullOrEmpty(errorMsg)) {
                                errorMsg = context.getString(R.string.unknown_error);
                            }
                            action.onFailure(errorMsg, context);
                            unknownError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                boolean shouldNetPerformUnknowError = unknownError;
                if (shouldNetPerformUnknowError) {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr, context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure getEmployerOpenings" + errorResponse);
                final int errorCode = statusCode;
                // Status 0 is treated as no contact; other codes are appended to the generic text.
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                final int errorCode = statusCode;
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

        };

        NetworkClient.get(url.toString(), handler);
    }


    public static void logExceptionReport(String userID, String exceptionDetails, final NetworkAction action, final Context context) {

        // No login token is sent; the user id and the details text are the only inputs.
        if (!Utils.isNetworkAvailable(context)) {
            String errorMsg = getNoContactMessage(context, R.string.noContactWithServer);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(userID)) {
            String errorMsg = getNoContactMessage(context, R.string.error_invalid_parameter);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(exceptionDetails)) {
            String errorMsg = getNoContactMessage(context, R.string.error_invalid_parameter);
            action.onFailure(errorMsg, context);
            return;
        }

        // The details text is encoded; the user id is appended as given as usid.
        String detailsEncoded = Utils.encodeString(exceptionDetails);

        if (Utils.isStringNullOrEmpty(detailsEncoded)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_invalid);
            action.onFailure(errorMsg, context);
            return;
        }

        StringBuilder url = new StringBuilder();
        url.append(NetworkClient.SERVER_URL);
        url.append("/candidate/reportcrash");
        url.append("?");
        url.append("usid");
        url.append("=");
        url.append(userID);
        url.append("&");
        url.append("details");
        url.append("=");
        url.append(detailsEncoded);

        Log.e("autogram", "url log exception details === " + url.toString());

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess update exception details 1" + response);
                // Cleared by any ok or error reply, with or without a message.
                boolean unknownError = true;
                if (response != null) {
                    try {
                        // The reply is converted to a map so the listener receives a Map on
                        // success.
                        Map<String, Object> map = Utils.jsonToMap(response);
                        Object stat = map.get("status");
                        if (stat != null) {
                            String status = (String) stat;
                            if ("ok".equals(status)) {
                                unknownError = false;
                                action.onSuccess(map, context);
                            } else if ("error".equals(status)) {
                                unknownError = false;
                                Object errorObj = map.get("message");
                                if (errorObj != null) {
                                    String errorMsg = (String) errorObj;
                                    action.onFailure(errorMsg, context);
                                } else {
                                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                                    action.onFailure(noContactStr, context);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                boolean shouldNetPerformUnknowError = unknownError;
                if (shouldNetPerformUnknowError) {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr, context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure log exception" + errorResponse);
                final int errorCode = statusCode;
                // Status 0 is reported as no contact; other codes are appended to the generic
                // text.
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                final int errorCode = statusCode;
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

        };

        NetworkClient.get(url.toString(), handler);
    }

    public static void getFile(String url, final String localPath, final NetworkAction action, final Context context) {

        // Only the network and the URL are checked; localPath is used as given when the copy
        // starts.
        if (!Utils.isNetworkAvailable(context)) {
            String errorMsg = getNoContactMessage(context, R.string.noContactWithServer);
            action.onFailure(errorMsg, context);
            return;
        }

        if (Utils.isStringNullOrEmpty(url)) {
            String errorMsg = getNoContactMessage(context, R.string.error_invalid_parameter);
            action.onFailure(errorMsg, context);
            return;
        }

        // NetworkClient.getFile hands the body to a FileAsyncHttpResponseHandler, which saves it
        // to a file of its own; onSuccess then copies that file to localPath.
        NetworkClient.getFile(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {
                // Any download failure is reported with the generic text; the status code is not
                // consulted here.
                action.onFailure(NetworkUtil.getNoContactMessage(context, R.string.unknown_error), context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                // unknownError starts false and is set only by the catch, so a completed copy
                // leads to exactly one success call.
                boolean unknownError = false;
                try {
                    String location = file.getPath();
                    File resultFile = new File(location);
                    if (resultFile.exists()) {
                        // The copy runs in 4 KiB chunks until read returns -1; the nested finally
                        // closes the input first and still closes the output if closing the input
                        // throws.
                        FileInputStream is = new FileInputStream(location);
                        FileOutputStream os = null;
                        try {

                        is.available();
                        Log.d("autogram", "localPath:" + localPath);

                        os = new FileOutputStream(localPath);

                        int read = 0;
                        int byteCounter = 0;
                        byte[] bytes = new byte[1024 * 4];
                        while ((read = is.read(bytes)) != -1) {
                            byteCounter += read;
                            System.out.println(byteCounter);
                            os.write(bytes, 0, read);
                        }

                        } finally {
                            try {
                                is.close();
                            } finally {
                                if (os != null) {
                                    os.close();
                                }
                            }
                        }
                    }

                    // The listener receives a map holding only status ok.
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", "ok");
                    action.onSuccess(map, context);

                } catch (Exception e) {
                    // Any exception during the copy, such as an unwritable localPath, sets the
                    // flag; the success call above is skipped because it comes after the copy.
                    e.printStackTrace();
                    unknownError = true;
                }
                if (unknownError) {
                    action.onFailure(NetworkUtil.getNoContactMessage(context, R.string.unknown_error), context);
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                // Download progress in whole percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
                long prg = ((bytesWritten * 100) / totalSize);
                action.onProgress(prg, context);
            }
        });
    }

    /**
     * Converts a JSONObject into plain Java collections. Only the JSONObject.NULL sentinel yields
     * the empty map without inspection; any other object is walked by toMap.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Recurses through the object: nested arrays become Lists and nested objects become Maps,
     * while strings, numbers, booleans and the JSONObject.NULL sentinel are kept as they are. For
     * example {a:[1,{b:2}]} becomes a map with a mapped to [1, {b=2}].
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // get never returns null for an existing key, so JSON null values arrive as
            // JSONObject.NULL and are stored as that sentinel.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps array order: element i of the JSON array becomes element i of the list, with the same
     * recursive conversion as toMap.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Returns null when external storage is not mounted; otherwise it returns a file path without
     * creating the file.
     */
    public static String createNewPicName(Context context) {
        final String dirCheck = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(dirCheck)) {
            Log.d("autogram", "sd card not mounted");
            return null;
        }

        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder path = new StringBuilder(root);
        path.append("/.autogram");
        // .autogram is created before .autogram/profile because mkdir makes only one level; the
        // parent has to exist first.
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/profile");
        dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/raw");
        // The name is raw plus the current time in tenths of a second: at 123456789 ms the name is
        // raw1234567.jpg, so two calls within the same 100 ms get the same path.
        path.append(System.currentTimeMillis() / 100L);
        path.append(".jpg");
        return path.toString();
    }

    /**
     * Same mount check and naming as createNewPicName, but under a portfolio folder.
     */
    public static String createNewPortFolioPicName(Context context) {
        final String dirCheck = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(dirCheck)) {
            Log.d("autogram", "sd card not mounted");
            return null;
        }

        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder path = new StringBuilder(root);
        path.append("/.autogram");
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The portfolio folder is created only after its parent, for the same one-level mkdir
        // reason.
        path.append("/portfolio");
        dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/raw");
        path.append(System.currentTimeMillis() / 100L);
        path.append(".jpg");
        return path.toString();
    }


    /**
     * Same mount check and one-level-at-a-time folder creation, but it returns the profile folder
     * path itself.
     */
    public static String getProfileFolderDir(Context context) {
        final String dirCheck = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(dirCheck)) {
            Log.d("autogram", "sd card not mounted");
            return null;
        }

        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder path = new StringBuilder(root);
        path.append("/.aurogram");
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/profile");
        dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }

        return path.toString();
    }

    /**
     * Returns the top-level app folder on external storage, creating it when missing, or null when
     * storage is not mounted.
     */
    public static String getAutogrameFolderDir(Context context) {
        final String dirCheck = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(dirCheck)) {
            Log.d("autogram", "sd card not mounted");
            return null;
        }

        String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder path = new StringBuilder(root);
        path.append("/.aurogram");
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }

        return path.toString();
    }

    public static String getProfileImageFilePath(Context context, String userKey) {
        // The folder comes from Utils.getMediaSpecificFolder for image; a null folder gives a null
        // path.
        String folderPath = Utils.getMediaSpecificFolder(context, "image");

        if (folderPath == null) {
            return null;
        }

        // Example: user key 7 gives <folder>/myPhoto-7-profile_image.jpg, the same name on every
        // call for that key, so a new photo takes the old one's path.
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myPhoto-");
        path.append(userKey);
        path.append("-profile_image.jpg");
        return path.toString();
    }

    public static String createProfileVideoPath(Context context, String userKey, int mediaTypeId) {
        // Returns null when the profile folder is unavailable.
        String folderPath = getProfileFolderDir(context);

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myVideo");
        path.append("-");
        path.append(userKey);
        path.append("-");

        // The name is built from myVideo, the user key and a suffix chosen by mediaTypeId, with 1
        // taking one suffix and every other value the mp4 one.
        if (mediaTypeId == 1) {
            path.append("3gp");
        } else {
            path.append(".mp4");
        }
        return path.toString();
    }

    public static String createPortFolioVideoPath(Context context, String userKey, int mediaTypeId) {
        // Built like createProfileVideoPath in the same folder.
        String folderPath = getProfileFolderDir(context);

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myVideo");
        path.append("-");
        path.append(userKey);
        path.append("-");
        // The current time in milliseconds after the user key gives successive portfolio videos
        // distinct names.
        path.append(System.currentTimeMillis());

        if (mediaTypeId == 1) {
            path.append("3gp");
        } else {
            path.append(".mp4");
        }
        return path.toString();
    }

    public static String getMediaRemoteURL(String mediaKey) {
        // The key is appended unencoded after /serve?key=; key abc gives SERVER_URL/serve?key=abc.
        return String.format("%s%s%s", NetworkClient.SERVER_URL, "/serve?key=", mediaKey);
    }

    public static String createAudioTempAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        // Adds -temp to the user id and reuses createAudioAnswerPath, so the temporary file sits
        // next to the final one: user 42 becomes 42-temp.
        String uID = String.format("%s%s", userID, "-temp");
        return createAudioAnswerPath(context, interviewID, interviewQuestionID, uID);
    }

    public static String createAudioAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        // Returns null when the audio folder is unavailable; otherwise the answers subfolder is
        // created if needed.
        String folderPath = Utils.getMediaSpecificFolder(context, "audio");

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/answers");
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/");
        // The name is the answerFileNameSterter text, then interview id, question id and user id
        // joined by dashes, ending in .3gp.
        path.append(context.getString(R.string.answerFileNameSterter));
        path.append(interviewID);
        path.append("-");
        path.append(interviewQuestionID);
        path.append("-");
        path.append(userID);
        path.append(".3gp");
        return path.toString();
    }

    public static String createVideoTempAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        // Adds -temp to the user id and reuses createVideoAnswerPath, so the temporary file sits
        // in the same answers folder.
        String uID = String.format("%s%s", userID, "-temp");
        return createVideoAnswerPath(context, interviewID, interviewQuestionID, uID);
    }

    public static String createVideoAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        // Returns null when the video folder is unavailable; otherwise the answers subfolder is
        // created if needed.
        String folderPath = Utils.getMediaSpecificFolder(context, "video");

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/answers");
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        path.append("/");
        // Same naming as the audio answers but ending in .mp4.
        path.append(context.getString(R.string.answerFileNameSterter));
        path.append(interviewID);
        path.append("-");
        path.append(interviewQuestionID);
        path.append("-");
        path.append(userID);
        path.append(".mp4");
        return path.toString();
    }

    public static String getSpiderGramURL(Context context, String userKey) {
        // Returns an empty string, not null, when either the user key or the stored login token is
        // missing.
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        // The token is encoded but the user key is appended as given; entity is fixed to
        // spidergram.
        String tokenParam = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=spidergram";

        String url = NetworkClient.SERVER_URL + "/w/spidergram" + tokenParam + usid + entity;

        return url;
    }

    public static String getLanguageGraphURL(Context context, String userKey) {
        // Same rules as getSpiderGramURL: an empty string when the key or token is missing.
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        String tokenParam = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=language";

        // The same /w/spidergram path is used, with entity=language.
        String url = NetworkClient.SERVER_URL + "/w/spidergram" + tokenParam + usid + entity;

        return url;
    }

    public static String getSkillGraphURL(Context context, String userKey) {
        // Same rules as the other graph URLs: an empty string when the key or token is missing.
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        String tokenParam = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=skill";

        // The same /w/spidergram path is used, with entity=skill.
        String url = NetworkClient.SERVER_URL + "/w/spidergram" + tokenParam + usid + entity;

        return url;
    }

    public static void getCities(final NetworkAction action) {

    }
}
