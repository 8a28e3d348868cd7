package com.lordeza.app;

import android.content.Context;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers for the candidate portfolio and interview endpoints. Each method checks
 * connectivity and its arguments first and reports the first problem through listener.onFailure
 * without sending anything. Server replies reach the same listener as onSuccess, onFailure or, for
 * uploads, onProgress.
 */
public class NetworkUtil {

    /**
     * Uploads an interview answer file as a multipart POST to requestedUrl. The checks run in this
     * order: network, URL, media type, token, file existence. The first check that fails ends the
     * call with one onFailure and nothing is sent.
     */
    public static void uploadInterviewMediaFileToServer(final String requestedUrl, final String api_token, final String media_type, final String file_path, final String questionId, final String iid, final NetworkAction listener, final Context ctx) {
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
        RequestParams params = new RequestParams();
        try {
            params.put("token", api_token);
            params.put("addanswer", "yes");
            // qid and iid are optional here. When empty they are left out of the form entirely
            // rather than sent as empty fields.
            if (!Utils.isStringNullOrEmpty(questionId)) {
                params.put("qid", questionId);
            }
            if (!Utils.isStringNullOrEmpty(iid)) {
                params.put("iid", iid);
            }
            // The file goes under a field named by media_type. RequestParams throws
            // FileNotFoundException if the file cannot be opened even though exists() passed
            // above.
            params.put(media_type, mediaFile);
        } catch (FileNotFoundException e) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_media_type_invalid), ctx);
            return;
        }
        NetworkClient.post(requestedUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                // responseFailing stays true unless a recognised status was handed to the
                // listener. A null body, a missing status, an unknown value or a JSONException
                // therefore all end in one unknown_error failure.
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
                // A status code of 0 means no HTTP response arrived, so it is reported as lost
                // contact. Any real status is appended to the message, for example "... errorCode:
                // 500".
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
                // Multiplying by 100 before dividing keeps integer division from rounding every
                // partial upload down to 0. For example, 512 of 2048 bytes gives 51200 / 2048 =
                // 25.
                long percentage = (bytesWritten * 100 / totalSize);
                listener.onProgress(percentage, ctx);
            }
        });
    }

    /**
     * Uploads a portfolio file together with extra form fields. Unlike the interview upload, this
     * method rejects an empty file_path before building the File.
     */
    public static void uploadPortFolioMediaFileToServer(final String requestedUrl, final String api_token, final String media_type, final String file_path, final Map params, final NetworkAction listener, final Context ctx) {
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
            // The file is sent under a form field named by media_type, not under a fixed name.
            requestParams.put(media_type, mediaFile);
            requestParams.put("token", api_token);
            // Caller entries are added after the token, and RequestParams keeps one value per
            // plain key, so an entry named "token" replaces the token. Every key and value goes
            // through toString, so none may be null.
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
                // responseFailing stays true unless one of the branches below has notified the
                // listener. Every other outcome ends in a single unknown_error failure.
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        // get throws JSONException when "status" is absent. The catch below then
                        // leaves responseFailing set, so the caller receives the generic
                        // unknown_error failure.
                        Object statusObject = response.get("status");
                        if (statusObject != null) {
                            String status = (String) statusObject;
                            if ("ok".equals(status)) {
                                Object detailsObject = response.get("details");
                                if (detailsObject != null) {
                                    // Only a non-empty extra_curr from details is stored, keyed by
                                    // the current user's id. It is written before the listener is
                                    // called, so a listener that rereads the local candidate
                                    // details already sees the new value.
                                    String extra_curr = Utils.jsonToString(detailsObject, "extra_curr");
                                    if (!Utils.isStringNullOrEmpty(extra_curr)) {
                                        Map<String, String> userDtls = new HashMap<>();
                                        userDtls.put("id", Utils.getUserId(ctx));
                                        userDtls.put("extra_curr", extra_curr);
                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(userDtls);
                                    }
                                }
                                Map<String, Object> map = new HashMap<>();
                                // An ok reply must carry "message", because get throws without it.
                                // In that case the catch leaves responseFailing set and the caller
                                // gets unknown_error, after the database write above has already
                                // run. The listener receives only this message, not the whole
                                // response.
                                map.put("message", response.get("message"));
                                listener.onSuccess(map, ctx);
                                responseFailing = false;
                            } else if ("error".equals(status)) {
                                // In the portfolio calls an "error" status becomes onFailure
                                // carrying the server's own message text. The interview calls
                                // differ: they pass error replies to onSuccess.
                                Object errorMessage = Utils.jsonToMap(response).get("message");
                                if (errorMessage != null) {
                                    // The message is cast to String, so the server must send it as
                                    // text.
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
                // This is the same integer calculation as the interview upload. For example, 1500
                // of 6000 bytes gives 150000 / 6000 = 25.
                long percentage = (bytesWritten * 100 / totalSize);
                listener.onProgress(percentage, ctx);
            }
        });
    }

    /**
     * Sends portfolio fields as query parameters of a GET request. The checks run in order:
     * network, token, encoded token, then params. A null or empty map is rejected with
     * error_invalid_parameter only after the token has been encoded.
     */
    public static void updatePortFolioInfoToServer(final String api_token, final Map params, final NetworkAction listener, final Context ctx) {
        if (!Utils.isNetworkAvailable(ctx)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.noContactWithServer), ctx);
            return;
        }
        if (Utils.isStringNullOrEmpty(api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_no_empty), ctx);
            return;
        }
        // The token is rejected if it is empty before or after encoding, with a different message
        // for each case.
        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }
        if (params != null && params.size() > 0) {
            StringBuilder urlBuilder = new StringBuilder("https://backend.example");
            // The token is always the first query parameter. Keys are appended as given and only
            // values pass through encodeString, so keys must already be URL-safe.
            urlBuilder.append("/candidate/update-portfolio").append("?").append("token").append("=").append(encoded_api_token);
            // values that encode to nothing are left out of the query
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String key = entry.getKey().toString();
                String value = Utils.encodeString(entry.getValue().toString());
                if (!Utils.isStringNullOrEmpty(value)) {
                    urlBuilder.append("&").append(key).append("=").append(value);
                }
            }
            // The encoded token is replaced with *** before logging, so the logged URL does not
            // show it.
            Log.e("autogram", "url update Candidate Portfolio === " + urlBuilder.toString().replace(encoded_api_token, "***"));

            JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("autogram", "onSuccess update Candidate Portfolio " + response);
                    boolean responseFailing = true;
                    if (response != null) {
                        try {
                            // get throws JSONException when "status" is absent. The catch leaves
                            // responseFailing set, so the caller ends with unknown_error.
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String) statusObject;
                                if ("ok".equals(status)) {
                                    Object detailsObject = response.get("details");
                                    if (detailsObject != null) {
                                        // Only a non-empty extra_curr is stored, and it is written
                                        // before the listener is told, as in the portfolio upload.
                                        String extra_curr = Utils.jsonToString(detailsObject, "extra_curr");
                                        if (!Utils.isStringNullOrEmpty(extra_curr)) {
                                            Map<String, String> userDtls = new HashMap<>();
                                            userDtls.put("id", Utils.getUserId(ctx));
                                            userDtls.put("extra_curr", extra_curr);
                                            DBUtils.getInstance().updateCandidateDtlsInDBFromServer(userDtls);
                                        }
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    // The listener receives only the message. A missing "message"
                                    // throws and ends in unknown_error after the database write.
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
            // Everything travels in the query string of this GET request; there is no request
            // body.
            NetworkClient.get(urlBuilder.toString(), handler);

        } else {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_invalid_parameter), ctx);
        }

    }

    /**
     * Sends a text answer as a GET request to /interview/update with addanswer=yes. iid is checked
     * before qid and before the answer, so when several are empty the iid message is the one
     * reported.
     */
    public static void submitInterviewTextAnswer(final String api_token, final String answionTextr, final String qid, final String iid, final NetworkAction listener, final Context ctx) {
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
        if (Utils.isStringNullOrEmpty(answionTextr)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_answer), ctx);
            return;
        }

        // The token is checked both before and after encoding. An empty encoded result is reported
        // as an invalid token rather than a missing one.
        String encoded_api_token = Utils.encodeString(api_token);
        if (Utils.isStringNullOrEmpty(encoded_api_token)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_token_invalid), ctx);
            return;
        }
        // The answer is checked twice, once raw and once after encoding. Both failures use the
        // same message.
        String encoded_a_text = Utils.encodeString(answionTextr);
        if (Utils.isStringNullOrEmpty(encoded_a_text)) {
            listener.onFailure(getNoContactMessage(ctx, R.string.error_answer_text_invalid_answer), ctx);
            return;
        }

        StringBuilder urlBuilder = new StringBuilder("https://backend.example");
        // token and a_text are encoded, but iid and qid are appended as given, so they must
        // already be URL-safe.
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
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                listener.onSuccess(response, ctx);
                                responseFailing = false;
                            } else if ("error".equals(status)) {
                                // As in the media upload, an "error" status goes to onSuccess with
                                // the raw response. The listener therefore has to read "status"
                                // itself to tell an accepted answer from a rejected one.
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


    /**
     * Marks a timed question as seen with seen=yes on /interview/update. qid is required. iid is
     * not checked here, so an empty iid is sent as "iid=".
     */
    public static void setTimedQuestionSeen(final String api_token, final String qid, final String iid, final NetworkAction listener, final Context ctx) {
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


        StringBuilder urlBuilder = new StringBuilder("https://backend.example");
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
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            // Only "ok" counts here. An "error" status or any other value falls
                            // through to the generic unknown_error failure, and the server's reply
                            // is not passed on.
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

    /**
     * Starts an interview with start=yes on /interview/update. The token and iid must be
     * non-empty.
     */
    public static void startInterview(final String api_token, final String iid, final NetworkAction listener, final Context ctx) {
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


        StringBuilder urlBuilder = new StringBuilder("https://backend.example");
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("start=yes");

        Log.e("autogram", "url set start Interview === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess start Interview " + response);
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            // Only "ok" counts. Any other status ends in unknown_error without the
                            // server's reply.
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

    /**
     * Ends an interview with end=yes on /interview/update. It has the same checks and reply
     * handling as startInterview.
     */
    public static void endInterview(final String api_token, final String iid, final NetworkAction listener, final Context ctx) {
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


        StringBuilder urlBuilder = new StringBuilder("https://backend.example");
        urlBuilder.append("/interview/update").append("?")
                .append("token").append("=").append(encoded_api_token).append("&")
                .append("iid").append("=").append(iid).append("&")
                .append("end=yes");

        Log.e("autogram", "url end of interview === " + urlBuilder.toString().replace(encoded_api_token, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess setting end of interview 1" + response);
                boolean responseFailing = true;
                if (response != null) {
                    try {
                        if (response.has("status")) {
                            String strStatus = response.getString("status");
                            // Only "ok" counts. Any other status ends in unknown_error without the
                            // server's reply.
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

}
