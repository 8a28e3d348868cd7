package com.lordeza.app;

import android.content.Context;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    public static void loginCandidate(String apiUrl, final NetworkAction networkAction, final Context context) {
        // the password is masked before the url is logged
        Log.e("autogram", "url loginUser === " + (apiUrl == null ? null : apiUrl.replaceAll("password=[^&]*", "password=***")));
        NetworkClient.get(apiUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("autogram", "onSuccess check mobile before register " + response);
                boolean needToHandleForFailure = true;

                if (response != null) {
                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object parsedObject = map.get("status");
                        if (parsedObject != null) {
                            String responseTxt = (String) parsedObject;
                            if ("ok".equals(responseTxt)) {
                                Utils.setUserInfoInPrefFromServer(context, map);

                                Map<String, Object> detailMap = null;
                                if (map.containsKey("details")) {
                                    detailMap = (Map<String, Object>) map.get("details");
                                }

                                if (detailMap != null) {
                                    Utils.setUserInfoInPrefFromServer(context, detailMap);
                                    Object candiID = detailMap.get("id");
                                    if (candiID != null) {
                                        DBUtils.getInstance().updateUserInfoInDBFromServer(detailMap);
                                        String userId = (String) candiID;
                                        Utils.setUserId(context, userId);
                                    }
                                }
                                networkAction.onSuccess(map, context);
                                needToHandleForFailure = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsed = map.get("message");
                                if (objectParsed != null) {
                                    String message = (String) objectParsed;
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
                    networkAction.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure registerCandidate" + errorResponse);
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
        });
    }

    public static void loginCandidateUsingEmail(String email, String pwd, NetworkAction networkAction, Context context) {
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

        String gcmToken = Utils.getGcmToken(context);
        if (Utils.isStringNullOrEmpty(gcmToken)) {
            gcmToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }
        String devEncode = Utils.encodeString(gcmToken);
        String emailEncode = Utils.encodeString(email);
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
        String apiUrl = "https://api-server.example" + "/user/login?" + "email=" + emailEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;
        loginCandidate(apiUrl, networkAction, context);
    }

    public static void loginCandidateUsingMobile(String mobile, String ctyCode, String pwd, NetworkAction networkAction, Context context) {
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
        String gcmToken = Utils.getGcmToken(context);

        if (Utils.isStringNullOrEmpty(gcmToken)) {
            gcmToken = Utils.createUniqueID(context);
            Utils.setGcmTokenSent(context, false);
        }

        String devEncode = Utils.encodeString(gcmToken);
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
        String apiUrl = "https://api-server.example" + "/user/login?" + "mobile=" + mobileEncode + "&iso=" + ctyCodeEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;

        loginCandidate(apiUrl, networkAction, context);
    }

    public static void loginCandidateUsingUserName(String userName, String pwd, NetworkAction networkAction, Context context) {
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

        String apiUrl = "https://api-server.example" + "/user/login?" + "username=" + userNameEncode + "&password=" + pwdEncode + "&did=" + devEncode + "&dtype=" + 1;
        loginCandidate(apiUrl, networkAction, context);
    }

    public static void validateOTP(String mobile, String otp, NetworkAction networkAction, Context context) {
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
        sbApiRegisterUrl.append("https://api-server.example").append("/otp/verify").append("?");
        sbApiRegisterUrl.append("mobile").append("=").append(mobileEncode).append("&");
        sbApiRegisterUrl.append("otp").append("=").append(otpEncode);

        String apiRegisterUrl = sbApiRegisterUrl.toString();

        // the OTP is masked before the url is logged
        Log.e("autogram", "url validateOTP === " + apiRegisterUrl.replaceAll("otp=[^&]*", "otp=***"));

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess validateOTP 1" + response);
                boolean needToCallFailedListener = true;
                if (response != null) {

                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object objectParsed = map.get("status");
                        if (objectParsed != null) {
                            String responseTxt = (String) objectParsed;
                            if ("ok".equals(responseTxt)) {
                                networkAction.onSuccess(map, context);
                                needToCallFailedListener = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsedMsg = map.get("message");
                                if (objectParsedMsg != null) {
                                    String message = (String) objectParsedMsg;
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

        String tokenEncode = Utils.encodeString(token);
        if (Utils.isStringNullOrEmpty(tokenEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
            return;
        }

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


        if (Utils.isStringNullOrEmpty(emailEncode) && Utils.isStringNullOrEmpty(pwdEncode) && Utils.isStringNullOrEmpty(userNameEncode)) {
            networkAction.onFailure(getNoContactMessage(context, R.string.err_all_field_empty), context);
            return;
        }

        StringBuilder sbApiUpdateUserCredentialUrl = new StringBuilder();
        sbApiUpdateUserCredentialUrl.append("https://api-server.example").append("/user/update-password").append("?");
        sbApiUpdateUserCredentialUrl.append("token").append("=").append(tokenEncode);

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

        final String finalEmail = email;
        final String finalUserName = userName;
        final String finalPwd = pwd;

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess updateUser Email / PWD 1" + response);

                boolean needToCallFailedListener = true;

                if (response != null) {
                    try {

                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object objectParsed = map.get("status");
                        if (objectParsed != null) {
                            String responseTxt = (String) objectParsed;
                            if ("ok".equals(responseTxt)) {
                                if (!Utils.isStringNullOrEmpty(finalEmail) && needToUpdatePref) {
                                    Utils.setUserEmail(context, finalEmail);
                                }
                                if (!Utils.isStringNullOrEmpty(finalUserName) && needToUpdatePref) {
                                    Utils.setUserLoginName(context, finalUserName);
                                }
                                if (!Utils.isStringNullOrEmpty(finalPwd) && needToUpdatePref) {
                                    Utils.setUserPassword(context, finalPwd);
                                }
                                networkAction.onSuccess(map, context);
                                needToCallFailedListener = false;
                            } else if ("error".equals(responseTxt)) {
                                Object objectParsedMsg = map.get("message");
                                if (objectParsedMsg != null) {
                                    String message = (String) objectParsedMsg;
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
        sbUrl.append("https://api-server.example").append("/candidate/get-details").append("?").append("token").append("=").append(tokenEncode);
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

                boolean needToHandleForError = true;

                if (responseJson != null) {
                    try {
                        final Object parseStatus = responseJson.get("status");
                        if (parseStatus != null) {
                            final String responseStatus = (String) parseStatus;
                            if ("ok".equals(responseStatus)) {
                                final JSONObject candiDtlsJSONObject = responseJson.getJSONObject("details");
                                if (candiDtlsJSONObject != null) {
                                    Map candiDtlsMap = new HashMap<>();

                                    String strTemp;
                                    if (responseJson.has("isemailverified")) {
                                        strTemp = (String) responseJson.getString("isemailverified");
                                        candiDtlsMap.put("isemailverified", strTemp);
                                    }

                                    if (candiDtlsJSONObject.has("id")) {
                                        strTemp = (String) candiDtlsJSONObject.getString("id");
                                        if (strTemp != null)
                                            candiDtlsMap.put("id", strTemp);
                                    }

                                    if (candiDtlsJSONObject.has("updated")) {
                                        strTemp = (String) candiDtlsJSONObject.getString("updated");
                                        if (strTemp != null)
                                            candiDtlsMap.put("updated", strTemp);
                                    }

                                    if (candiDtlsJSONObject.has("basic_details")) {

                                        final JSONObject basicDetails = candiDtlsJSONObject.getJSONObject("basic_details");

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

                                    if (candiDtlsJSONObject.has("videoprofile")) {
                                        strTemp = (String) candiDtlsJSONObject.getString("videoprofile");
                                        if (strTemp != null)
                                            candiDtlsMap.put("videoprofile", strTemp);
                                    }

                                    String vLen = "-1";
                                    if (candiDtlsJSONObject.has("autogramscorejson")) {
                                        JSONObject autoGramJObj = candiDtlsJSONObject.getJSONObject("autogramscorejson");
                                        if (autoGramJObj.has("vlength")) {
                                            vLen = (String) autoGramJObj.getString("vlength");
                                        }
                                    }
                                    candiDtlsMap.put("vlength", vLen);

                                    if (isToSaveInDB) {
                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(candiDtlsMap);
                                        Utils.setUserInfoInPrefFromServer(context, candiDtlsMap);
                                    }

                                    networkActionGeneric.onSuccess(candiDtlsMap, context);

                                    needToHandleForError = false;
                                }
                            } else if ("error".equals(responseStatus)) {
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
        NetworkClient.get(candiDetailsUrl, jsonHttpResponseHandler);
    }

}
