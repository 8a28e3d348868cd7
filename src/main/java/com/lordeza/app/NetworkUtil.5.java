package com.lordeza.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static server calls. Each method checks its inputs first and, on any failed check, reports
 * through action.onFailure and returns before a request is made. Replies are JSON objects whose
 * "status" is "ok" or "error". Any other shape is reported as an unknown error.
 */
public class NetworkUtil {
    public static void updateCandidateSkillLanguage(final String capToken, String updateType,
                                            final Map mapToUpdate,
                                            final NetworkAction action, final Context context){
        // The network check runs first, so an offline device gets the no-contact message even when
        // other arguments are also bad.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        // An empty token fails before any encoding or request.
        if (Utils.isStringNullOrEmpty(capToken)) {
            action.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }

        // updateType goes into the query string as it is, without encoding, so it must be
        // URL-safe.
        if(Utils.isStringNullOrEmpty(updateType)) {
            action.onFailure(getNoContactMessage(context, R.string.error_update_type_missing), context);
            return;
        }

        // The token is checked for emptiness twice: once as given, once after encoding. This is
        // because only the encoded form goes into the URL.
        String token = Utils.encodeString(capToken);
        if (Utils.isStringNullOrEmpty(token)) {
            action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
            return;
        }

        // A null or empty update map fails with an invalid-parameter message, and no request is
        // sent.
        if (mapToUpdate != null && mapToUpdate.size() >0) {
            StringBuilder webURL = new StringBuilder();
            webURL.append("https://app-server.example").append("/candidate/update-lang-skills");
            // The query string is built by hand, so every value appended must already be
            // URL-encoded. Parameter names from the map are appended as they are, so they must be
            // URL-safe.
            webURL.append("?").append("token").append("=").append(token);
            webURL.append("&").append("updatetype").append("=").append(updateType);

            Set<Map.Entry<String, Object>> setValues =  mapToUpdate.entrySet();
            for (Map.Entry<String, Object> entry : setValues) {
                String paramName = entry.getKey().toString();
                String paramValue = Utils.encodeString(entry.getValue().toString());
                // An entry whose encoded value is empty is left out of the request without any
                // error.
                if (!Utils.isStringNullOrEmpty(paramValue)) {
                    webURL.append("&").append(paramName).append("=").append(paramValue);
                }
            }

            // the token is masked so that it does not end up in the log
            Log.e("autogram", "url update Candidate Skill Language === " + webURL.toString().replace(token, "***"));
            JsonHttpResponseHandler hander = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    // Stays true on every path that neither matches "ok" nor "error" nor reaches
                    // the end of their branches. This includes a null reply and a JSONException,
                    // so the caller still gets a failure callback.
                    boolean notHandled = true;
                    Log.e("autogram", "onSuccess update updateCandidateSkill 1" + response);
                    if (response != null) {
                        try {
                            // A reply with no "status" key makes get throw, which lands in the
                            // catch and then the generic failure, not in the null check below.
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String)statusObject;
                                if ("ok".equals(status)) {

                                    Object detailsObject = response.get("details");
                                    if (detailsObject != null) {
                                        // The update map must carry "updatefield". A
                                        // case-insensitive "skill" or "language" picks which part
                                        // of "details" is written to the local database. Any other
                                        // value skips the write but still reports success.
                                        String fieldName =  mapToUpdate.get("updatefield").toString();
                                        if (fieldName.compareToIgnoreCase("skill") == 0) {
                                            String skills_coma_sep = Utils.jsonToString(detailsObject, "skills");
                                            if (!Utils.isStringNullOrEmpty(skills_coma_sep)) {
                                                // The map holds only the user id and the field the
                                                // server returned.
                                                Map newMapWithSkills = new HashMap();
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

                                    // The caller receives only the server's "message", not
                                    // "details".
                                    Map data = new HashMap();
                                    // JSONObject.get throws when the key is absent. An "ok" reply
                                    // without "message" therefore ends in the generic failure
                                    // below, after the local database write above has already run.
                                    data.put("message", response.get("message"));
                                    action.onSuccess(data, context);
                                    notHandled = false;

                                } else if ("error".equals(status)) {

                                    // The error text comes from the reply's "message". Without
                                    // one, the generic unknown-error text is used.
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

                    // Reached for a null reply, an unknown status or a parse error.
                    if (notHandled) {
                        action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("autogram", "onFailure updateCandidateSkill" + errorResponse);
                    // A status of 0 means no HTTP reply arrived, so it is reported the same way as
                    // the offline check.
                    if (statusCode == 0) {
                        //no internet
                        action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
                    } else {
                        // The HTTP code is appended to the message, for example "... errorCode:
                        // 500".
                        action.onFailure(getNoContactMessage(context, R.string.unknown_error) + " errorCode: " + statusCode, context);
                    }
                }

                // The library calls this variant when the error body is not a JSON object. It must
                // report the same way as the JSON variant above.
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
        // The offline check comes before the type check, so an offline call with a bad type
        // reports no contact.
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        StringBuilder webURL = new StringBuilder();
        webURL.append("https://app-server.example");
        // Only 1 (audio profile) and 2 (interview answer) are accepted. Any other value fails at
        // once without a request.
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
                boolean notHandled = true;
                if (response != null) {
                    try {
                        Map responseMap = Utils.jsonToMap(response);
                        // getting status
                        Object statusObject = responseMap.get("status");


                        if (statusObject != null) {
                            String status = (String)statusObject;

                            if ("ok".equals(status)) {
                                // On "ok" the whole reply map is passed on, so the caller reads
                                // whatever fields the server returned.
                                action.onSuccess(responseMap, context);
                                notHandled = false;
                            } else if ("error".equals(status)) {
                                // Without a "message" in an error reply, the generic unknown-error
                                // text is used instead.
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

    /**
     * Same reply handling as getURLtoUploadCandiMedia, with the portfolio request fixed.
     */
    public static void getURLtoUploadCandiPortFolio(final NetworkAction action, final Context context) {
        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        StringBuilder webURL = new StringBuilder();
        webURL.append("https://app-server.example");
        webURL.append("/getuploadurl?func=candidate-update-portfolio");

        Log.e("autogram", "url to get for uploading file === " + webURL.toString());
        JsonHttpResponseHandler hander = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "url to get for uploading file 1" + response);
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

    /**
     * Uploads the file at mediaPath as a multipart POST. mediaType is the name of the file part.
     * Unlike uploadMediaFileToServer, success hands the caller the raw JSONObject, not a map.
     */
    public static void uploadAudioProfileFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               final NetworkAction action,
                                               final Context context) {

        if(!Utils.isNetworkAvailable(context)) {
            action.onFailure(getNoContactMessage(context, R.string.noContactWithServer), context);
            return;
        }

        // Checks run in this order: network, URL, media type, token, then file. Only the first one
        // that fails is reported.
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

        // mediaPath must name an existing file. Otherwise the call fails before any request.
        File imageFile = new File(mediaPath);
        if (!imageFile.exists()) {
            action.onFailure(getNoContactMessage(context,R.string.error_media_type_invalid), context);
            return;
        }


        final RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("token", token);
            // The part name is whatever mediaType holds, so it must match the field the upload URL
            // expects.
            requestParams.put(mediaType, imageFile);

            // "qid" is sent only when a question id is given.
            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

        } catch (FileNotFoundException e) {
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
        }


        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        // has() is checked first, so a reply without "status" goes to the generic
                        // failure without an exception.
                        if (response.has("status")) {
                            String status = response.getString("status");
                            // The raw JSONObject is passed here, while the "error" branch below
                            // passes only the message string.
                            if ("ok".equals(status)) {

                                //success
                                action.onSuccess(response, context);
                                notHandled = false;

                            } else if ("error".equals(status)) {

                                // The reply is converted to a map only to read "message".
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

            // Progress is reported as a whole percentage from 0 to 100.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The multiply comes before the divide so integer division keeps the percentage.
                // For example, 512 of 2048 bytes gives 100 * 512 / 2048 = 25, where 512 / 2048 *
                // 100 would give 0.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }

    /**
     * Like uploadAudioProfileFileToServer, but success hands the caller the reply converted to a
     * map, and the video length can be sent.
     */
    public static void uploadMediaFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               long videoLength,
                                               final NetworkAction action,
                                               final Context context) {

        // Checks run in the same order as uploadAudioProfileFileToServer, and only the first one
        // that fails is reported.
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
            requestParams.put(mediaType, mediaFile);

            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

            // A length of 0 or less means "vlength" is left out of the request.
            if (videoLength > 0)
                requestParams.put("vlength", videoLength);

        } catch (FileNotFoundException e) {
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
        }


        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                        try {
                            Object statusObject = response.get("status");
                            if (statusObject != null) {
                                String status = (String)statusObject;
                                if ("ok".equals(status)) {
                                    // The caller gets a map, not the JSONObject.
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
                // Same percentage rule as above: multiply first, then divide, for example 100 * 1
                // / 4 = 25.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }

    /**
     * Uploads a Bitmap as a JPEG profile picture. Unlike the file uploads, this sends no progress
     * callbacks.
     */
    public static void uploadImageToServer(String uploadURL,
                                           final String token,
                                           Bitmap photo,
                                           final NetworkAction action,
                                           final Context context) {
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

        // A null Bitmap fails with an invalid-parameter message before compression.
        if (photo == null) {
            action.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        //First we need to Compress that Bitmap Before Uploading this to the Server.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // JPEG quality 85 on a scale of 0 to 100. The whole compressed image is held in memory
        // before the upload.
        photo.compress(Bitmap.CompressFormat.JPEG, 85, stream);

        //Now we need to Transform this Compressed Bitmap to ByteArray.
        byte[] byte_arr = stream.toByteArray();

        // Convert Byte Array to Stream
        // -- Since we send our Image file as parameter with the Request --
        ByteArrayInputStream inputStream = new ByteArrayInputStream (byte_arr);


        // No try block is needed here because putting a stream cannot throw FileNotFoundException.
        final RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        // The part is always named "image" with the file name "profile_picture.jpg", whatever the
        // source of the Bitmap.
        requestParams.put("image", inputStream , "profile_picture.jpg");

        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean notHandled = true;
                // "status" is read with get, so a reply without it lands in the catch and then the
                // generic failure.
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        Object statusObject = response.get("status");
                        if (statusObject != null) {
                            String status = (String)statusObject;
                            if ("ok".equals(status)) {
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

    /**
     * Sends an interview answer. "addanswer" is always "yes", and "qid", "iid" and "vlength" are
     * added only when given. Both "ok" and "error" replies come back through onSuccess.
     */
    public static void uploadInterviewVideoFileToServer(String uploadURL,
                                               final String token,
                                               final String mediaType,
                                               String mediaPath,
                                               String questionId,
                                               String interviewId,
                                               long videoLength,
                                               final NetworkAction action,
                                               final Context context) {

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
            // The literal "yes" is sent with every answer upload.
            requestParams.put("addanswer", "yes");

            if (!Utils.isStringNullOrEmpty(questionId))
                requestParams.put("qid", questionId);

            // "iid" is sent only when an interview id is given.
            if (!Utils.isStringNullOrEmpty(interviewId))
                requestParams.put("iid", interviewId);

            // As in uploadMediaFileToServer, a non-positive length leaves "vlength" out.
            if (videoLength > 0)
                requestParams.put("vlength", videoLength);

            // The file part is added after the text fields.
            requestParams.put(mediaType, mediaFile);

        } catch (FileNotFoundException e) {
            action.onFailure(getNoContactMessage(context, R.string.error_media_type_invalid), context);
            // Returning here means no request is sent when the file cannot be opened.
            return;
        }


        NetworkClient.post(uploadURL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean notHandled = true;
                Log.e("autogram", "onSuccess upload Candidate media File" + response);
                if (response != null) {
                    try {
                        // A reply without "status" is the only parsed reply that reaches the
                        // generic failure below.
                        if (response.has("status")) {
                            String status = response.getString("status");
                            // Both "ok" and "error" replies reach action.onSuccess with the raw
                            // JSONObject, so the caller must read "status" itself. Only a missing
                            // or other status, a parse failure or a transport failure reaches
                            // onFailure.
                            if ("ok".equals(status)) {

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
                // Integer percentage from 0 to 100, computed multiply-first, for example 100 * 300
                // / 1200 = 25.
                long progressPercentage = (long)100 * bytesWritten / totalSize;
                action.onProgress(progressPercentage, context);

            }
        });
    }
}
