package com.lordeza.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for server calls and local media paths. Every request method reports through
 * NetworkAction; when an input check fails it calls onFailure once and returns before any request
 * is sent.
 */
public class NetworkUtil {


    public static void getAllInterviewsForTemplate(String token, String templateID, final NetworkAction action, final Context context) {

        // Connectivity is checked before the arguments. With no network the caller gets the
        // no-contact message even if the token or template ID is also empty.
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

        // An encoding that comes out empty is reported as an invalid token, separately from an
        // empty input token.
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
        url.append("https://app-server.example");
        url.append("/interview/get-all");
        url.append("?");
        url.append("token");
        url.append("=");
        url.append(tokenEncoded);
        url.append("&");
        url.append("templateid");
        url.append("=");
        // The template ID is appended as given, without encoding, so it must already be safe
        // inside a query string.
        url.append(templateID);

        // Every occurrence of the encoded token is replaced before logging, so the log line never
        // carries it. Masking depends on the token being appended in its encoded form.
        Log.e("autogram", "url get Interviews For Template === " + url.toString().replace(tokenEncoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Interviews For Template " + response);
                // Stays true until a response with status "ok" or "error" has been handed to the
                // action. A null body, a missing "status" key (getString throws JSONException) or
                // any other status value ends in one generic unknown_error failure below.
                boolean unknownError = true;
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("ok".equals(status)) {
                            action.onSuccess(response, context);
                            unknownError = false;
                        } else if ("error".equals(status)) {
                            // getString throws when "message" is absent, so that case takes the
                            // generic path. A present but empty message is replaced by the
                            // unknown_error text.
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
                // A status code of 0 means no HTTP response arrived, so it is reported as loss of
                // contact. A real status is appended to the generic text, e.g. "<unknown_error
                // text> errorCode: 500".
                if (errorCode == 0) {
                    String noContactStr = getNoContactMessage(context, R.string.noContactWithServer);
                    action.onFailure(noContactStr, context);
                } else {
                    String noContactStr = getNoContactMessage(context, R.string.unknown_error);
                    action.onFailure(noContactStr + " errorCode: " + errorCode, context);
                }
            }

            // This overload handles failures whose body is not JSON. It uses the same mapping as
            // the JSON overload, so callers see identical messages either way.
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

    /**
     * Applies the same input checks and response handling as getAllInterviewsForTemplate.
     */
    public static void updateInterviewScore(String token, String templateID, final NetworkAction action, final Context context) {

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
        url.append("https://app-server.example");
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

    /**
     * The auth token is required; the last-message timestamp is optional.
     */
    public static void getMessages(String authToken, String lastMessageTimeStamp, final NetworkAction action, final Context context) {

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
        url.append("https://app-server.example");
        url.append("/candidate/get-messages");
        url.append("?");
        url.append("token");
        url.append("=");
        url.append(tokenEncoded);
        // "ts" is added only when a timestamp is given. Without it the request carries only the
        // token.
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


    /**
     * Both the user ID and the details must be non-empty before anything is sent.
     */
    public static void logExceptionReport(String userID, String exceptionDetails, final NetworkAction action, final Context context) {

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

        // Only the details are encoded. The user ID is appended as given. An encoding that comes
        // out empty reuses the invalid-token message.
        String detailsEncoded = Utils.encodeString(exceptionDetails);

        if (Utils.isStringNullOrEmpty(detailsEncoded)) {
            String errorMsg = getNoContactMessage(context, R.string.error_token_invalid);
            action.onFailure(errorMsg, context);
            return;
        }

        StringBuilder url = new StringBuilder();
        url.append("https://app-server.example");
        url.append("/candidate/reportcrash");
        url.append("?");
        url.append("usid");
        url.append("=");
        url.append(userID);
        url.append("&");
        url.append("details");
        url.append("=");
        url.append(detailsEncoded);

        // This URL holds no token, so it is logged whole.
        Log.e("autogram", "url log exception details === " + url.toString());

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess update exception details 1" + response);
                boolean unknownError = true;
                if (response != null) {
                    try {
                        // The response is converted to nested Maps and Lists, so onSuccess here
                        // receives a Map, not the JSONObject the other endpoints pass.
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
                                // Only a missing "message" falls back to unknown_error. An empty
                                // message string is passed through unchanged.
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

    /**
     * localPath is not checked. Only connectivity and a non-empty URL are required.
     */
    public static void getFile(String url, final String localPath, final NetworkAction action, final Context context) {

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

        // The handler first downloads into a temporary file of its own. onSuccess then copies that
        // file to localPath.
        NetworkClient.getFile(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {
                // Every download failure gives the same generic message, with no status code
                // appended.
                action.onFailure(NetworkUtil.getNoContactMessage(context, R.string.unknown_error), context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                // Set only by an exception during the copy or inside action.onSuccess. If the
                // downloaded file does not exist, nothing is copied and success is still reported.
                boolean unknownError = false;
                try {
                    String location = file.getPath();
                    File resultFile = new File(location);
                    if (resultFile.exists()) {
                        FileInputStream is = new FileInputStream(location);

                        is.available();
                        Log.d("autogram", "localPath:" + localPath);

                        FileOutputStream os = null;
                        os = new FileOutputStream(localPath);

                        int read = 0;
                        int byteCounter = 0;
                        // 4 KiB chunks. read returns -1 at end of stream, and only the first
                        // `read` bytes are written because the last chunk is usually partial.
                        byte[] bytes = new byte[1024 * 4];
                        while ((read = is.read(bytes)) != -1) {
                            byteCounter += read;
                            System.out.println(byteCounter);
                            os.write(bytes, 0, read);
                        }

                        is.close();
                        os.close();
                    }

                    // The success payload is a map holding only status "ok", the same key the JSON
                    // endpoints use.
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", "ok");
                    action.onSuccess(map, context);

                } catch (Exception e) {
                    e.printStackTrace();
                    unknownError = true;
                }
                if (unknownError) {
                    action.onFailure(NetworkUtil.getNoContactMessage(context, R.string.unknown_error), context);
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                // Multiplying before dividing keeps whole-percent precision, and long keeps the
                // product from overflowing on large files. Example: 1500 of 4000 bytes gives
                // 150000 / 4000 = 37, truncated.
                long prg = ((bytesWritten * 100) / totalSize);
                action.onProgress(prg, context);
            }
        });
    }

    /**
     * JSONObject.NULL yields an empty map instead of a conversion.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Recursively turns nested JSONObjects into Maps and JSONArrays into Lists. Strings, numbers,
     * booleans and JSONObject.NULL are kept as they are.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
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
     * Keeps element order and converts nested arrays and objects the same way toMap does.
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
     * Returns null when external storage is not mounted. Otherwise each folder level is created
     * one at a time, because mkdir creates only the last path element.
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
        // The name has tenth-of-a-second resolution. For example, 123456789 ms gives
        // "raw1234567.jpg", so two calls within the same 100 ms return the same path.
        path.append(System.currentTimeMillis() / 100L);
        path.append(".jpg");
        return path.toString();
    }

    /**
     * Same scheme as createNewPicName, but under "portfolio". Null when storage is not mounted.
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
     * Returns the folder path without a trailing slash, or null when storage is not mounted.
     * Missing levels are created first.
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
     * Returns only the top-level folder path, creating it if absent. Null when storage is not
     * mounted.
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

    /**
     * Null from the media folder lookup is passed on to the caller. Otherwise the result is
     * "<folder>/myPhoto-<userKey>-profile_image.jpg", with nothing created on disk.
     */
    public static String getProfileImageFilePath(Context context, String userKey) {
        String folderPath = Utils.getMediaSpecificFolder(context, "image");

        if (folderPath == null) {
            return null;
        }

        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myPhoto-");
        path.append(userKey);
        path.append("-profile_image.jpg");
        return path.toString();
    }

    /**
     * One fixed path per user key, so a new recording overwrites the previous one. mediaTypeId 1
     * picks the 3gp ending; every other value ends in ".mp4".
     */
    public static String createProfileVideoPath(Context context, String userKey, int mediaTypeId) {
        String folderPath = getProfileFolderDir(context);

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myVideo");
        path.append("-");
        path.append(userKey);
        path.append("-");

        if (mediaTypeId == 1) {
            path.append("3gp");
        } else {
            path.append(".mp4");
        }
        return path.toString();
    }

    /**
     * Uses the same folder as profile videos. The millisecond timestamp keeps successive portfolio
     * paths apart for the same user.
     */
    public static String createPortFolioVideoPath(Context context, String userKey, int mediaTypeId) {
        String folderPath = getProfileFolderDir(context);

        if (folderPath == null) {
            return null;
        }
        StringBuilder path = new StringBuilder(folderPath);
        path.append("/myVideo");
        path.append("-");
        path.append(userKey);
        path.append("-");
        path.append(System.currentTimeMillis());

        if (mediaTypeId == 1) {
            path.append("3gp");
        } else {
            path.append(".mp4");
        }
        return path.toString();
    }

    /**
     * The key is inserted as given, without encoding.
     */
    public static String getMediaRemoteURL(String mediaKey) {
        String remoteUrl = String.format("%s%s%s", "https://app-server.example", "/serve?key=", mediaKey);
        return remoteUrl;
    }

    /**
     * Differs from the final answer path only by "-temp" after the user ID. For example, user "42"
     * gives "...-42-temp.3gp", so both files can exist side by side.
     */
    public static String createAudioTempAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        String uID = String.format("%s%s", userID, "-temp");
        return createAudioAnswerPath(context, interviewID, interviewQuestionID, uID);
    }

    /**
     * The name is the answerFileNameSterter string followed by
     * "<interviewID>-<interviewQuestionID>-<userID>.3gp" inside an "answers" subfolder, which is
     * created if missing. Null when the media folder lookup returns null.
     */
    public static String createAudioAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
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
        path.append(context.getString(R.string.answerFileNameSterter));
        path.append(interviewID);
        path.append("-");
        path.append(interviewQuestionID);
        path.append("-");
        path.append(userID);
        path.append(".3gp");
        return path.toString();
    }

    /**
     * Same "-temp" suffix scheme as the audio version, with an .mp4 ending.
     */
    public static String createVideoTempAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
        String uID = String.format("%s%s", userID, "-temp");
        return createVideoAnswerPath(context, interviewID, interviewQuestionID, uID);
    }

    /**
     * Same layout as createAudioAnswerPath, under the video media folder and with an .mp4 ending.
     */
    public static String createVideoAnswerPath(Context context, String interviewID, String interviewQuestionID, String userID) {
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
        path.append(context.getString(R.string.answerFileNameSterter));
        path.append(interviewID);
        path.append("-");
        path.append(interviewQuestionID);
        path.append("-");
        path.append(userID);
        path.append(".mp4");
        return path.toString();
    }

    /**
     * Returns an empty string, not null, when the user key or stored login token is missing. The
     * three graph URLs share one endpoint and differ only in the "entity" value.
     */
    public static String getSpiderGramURL(Context context, String userKey) {
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        String tokent = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=spidergram";

        String url = "https://app-server.example" + "/w/spidergram" + tokent + usid + entity;

        return url;
    }

    /**
     * Same endpoint and parameters as getSpiderGramURL, with entity "language".
     */
    public static String getLanguageGraphURL(Context context, String userKey) {
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        String tokent = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=language";

        String url = "https://app-server.example" + "/w/spidergram" + tokent + usid + entity;

        return url;
    }

    /**
     * Same endpoint and parameters as getSpiderGramURL, with entity "skill".
     */
    public static String getSkillGraphURL(Context context, String userKey) {
        String authToken = Utils.getLoginToken(context);
        if (Utils.isStringNullOrEmpty(userKey) || Utils.isStringNullOrEmpty(authToken)) {
            return "";
        }

        String tokent = "?token=" + Utils.encodeString(authToken);
        String usid = "&usid=" + userKey;
        String entity = "&entity=skill";

        String url = "https://app-server.example" + "/w/spidergram" + tokent + usid + entity;

        return url;
    }

    public static void getCities(final NetworkAction action) {

    }

}
