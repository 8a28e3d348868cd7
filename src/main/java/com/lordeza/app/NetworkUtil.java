package com.lordeza.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sends requests to the server and processes the responses
 */
public class NetworkUtil {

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
        if (!Utils.isNetworkAvailable(context)) {
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),
                    context);
            return;
        }

        String url = "https://jobserver.example" + "/get-autofill";

        AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("autofillTS");

        //Append the stored timestamp of the last update, if there is one
        if (autoFillKeyValDO != null) {
            String s = autoFillKeyValDO.Value;
            if (!Utils.isStringNullOrEmpty(s)) {
                url += "?" + "ts" + "=" + s;
            }
        }

        Log.e("autogram", "url get AutoFill Key Vals === " + url);

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess AutoFill Key Vals : " + response);
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {

                                String lastUpdatedTimeStamp = "";
                                if (response.has("updated")) {
                                    lastUpdatedTimeStamp = response.getString("updated");
                                }
                                if (response.has("autofill")) {
                                    try {
                                        JSONObject obj = response.getJSONObject("autofill");
                                        List<AutoFillKeyValDO> tempAutoFillKeyValsList = new ArrayList<>();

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

                                        if (response.has("is_profile_mandatory")) {
                                            String s = response.getString("is_profile_mandatory");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "is_profile_mandatory";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        if (response.has("isupdaterequired")) {
                                            String s = response.getString("isupdaterequired");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "isupdaterequired";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        if (response.has("latestAppVersion")) {
                                            String s = response.getString("latestAppVersion");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "latestAppVersion";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

                                        if (response.has("show_psychometry")) {
                                            String s = response.getString("show_psychometry");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "show_psychometry";
                                                autoFillKeyValDO.Value = "1";
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }
                                        if (response.has("recomendedJobsRefreshInterval")) {
                                            String s = response.getString("recomendedJobsRefreshInterval");
                                            if (!Utils.isStringNullOrEmpty(s)) {
                                                AutoFillKeyValDO autoFillKeyValDO = new AutoFillKeyValDO();
                                                autoFillKeyValDO.Key = "recomendedJobsRefreshInterval";
                                                autoFillKeyValDO.Value = s;
                                                tempAutoFillKeyValsList.add(autoFillKeyValDO);
                                            }
                                        }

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
                                        Log.e("autogram", jsone.getLocalizedMessage());
                                    }
                                }
                                listener.onSuccess(response, context);
                                errorOccurred = false;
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
                Log.e("autogram", "onFailure getCandidatePractiseInterviews : " + response);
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
     * This method is to login an employer with email and password
     */
    public static void loginEmployerUsingEmail(String email, String password,
                                                final NetworkAction listener,
                                                final Context context) {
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

        String uniqueID = Utils.createUniqueID(context);
        uniqueID = Utils.encodeString(uniqueID);

        String encodedEmail = Utils.encodeString(email);
        String encodedPassword = Utils.encodeString(password);

        String url = "https://jobserver.example" + "/user/login";

        //The query holds the password, so only the address without it is logged
        Log.e("autogram", "url loginUser === " + url);

        url += "?" + "email" + "=" + encodedEmail + "&" + "password" + "=" + encodedPassword
                + "&" + "did" + "=" + uniqueID + "&" + "dtype" + "=" + "0";

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess loginUser" + response);
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        Map<String, Object> responseMap = Utils.jsonToMap(response);
                        Object o = responseMap.get("status");
                        if (o != null) {
                            String status = (String) o;
                            if ("ok".equals(status)) {
                                //Store the user info returned by the server
                                Utils.setUserInfoInPrefFromServer(context, responseMap);

                                o = responseMap.get("details");
                                if (o != null) {
                                    status = (String) o;

                                    Map<String, Object> detailsMap = Utils.jsonToMap(new JSONObject(status));
                                    Utils.setUserInfoInPrefFromServer(context, detailsMap);

                                    o = detailsMap.get("id");
                                    if (o != null) {
                                        DBUtils.getInstance().updateUserInfoInDBFromServer(detailsMap);
                                        String temp = (String) o;
                                        Utils.setUserId(context, temp);
                                    }
                                }

                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                            } else if ("error".equals(status)) {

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
     * This is to register the mobile number of a candidate with the server
     */
    public static void registerCandidate(String mobileText, String countryCodeText,
                                             final NetworkAction listener,
                                             final Context context) {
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

        String url = "https://jobserver.example" + "/candidate/register";
        url += "?" + "mobile" + "=" + encodedMobileText + "&" + "iso" + "=" + encodedCountryCodeText
                + "&" + "did" + "=" + gcmDeviceToken + "&" + "dtype" + "="
                + "1";

        try {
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
                boolean errorOccurred = true;

                if (response != null) {
                    try {
                        Map<String, Object> responseMap = Utils.jsonToMap(response);
                        Object o = responseMap.get("status");
                        if (o != null) {
                            String status = (String) o;
                            if ("ok".equals(status)) {

                                Utils.setUserInfoInPrefFromServer(context, responseMap);
                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                                Utils.setGcmTokenSent(context, true);
                            } else if ("error".equals(status)) {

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
     * This is to check the registration status of the mobile number of a candidate
     */
    public static void checkRegistrationStaus(String mobileText, String countryCodeText,
                                         final NetworkAction listener,
                                         final Context context) {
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

        String url = "https://jobserver.example" + "/user/login";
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
                            if ("ok".equals(status)) {
                                listener.onSuccess(responseMap, context);
                                errorOccurred = false;
                            } else if ("error".equals(status)) {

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



}
