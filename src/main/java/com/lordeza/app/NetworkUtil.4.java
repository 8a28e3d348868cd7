package com.lordeza.app;

import android.content.Context;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers for the candidate endpoints. Every method validates its inputs first, and
 * each failed check calls listener.onFailure once and returns without sending anything. Otherwise
 * it sends one request and reports the result through the same listener.
 */
public class NetworkUtil {

    /**
     * Asks the server to save jobId for the token's user. On "ok" the listener gets the reply as a
     * map, on "error" it gets the server's message, and otherwise it gets a generic or no-contact
     * message.
     */
    public static void candidateSaveJob(String token, String jobId, final NetworkAction listener, final Context context) {

        // Network availability is checked before anything else, so an offline device reports no
        // contact even when the token or job id is also missing.
        if(!Utils.isNetworkAvailable(context)){
            listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        // The token is checked again after encoding. A null or empty encoding is reported as an
        // invalid token, separately from an empty input.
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

        String url = "https://api.example";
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

        // The anonymous handler captures listener and context, which is why both parameters are
        // final.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess Candidate Save Job 1"+response);

                // This flag stays true unless a branch below has already called the listener, so
                // each reply produces exactly one callback: success, the server's own message, or
                // the generic error. A null body, a missing status, a status other than "ok" or
                // "error", an "error" without "message", and a JSONException all end in the
                // generic error.
                boolean is_generic_error = true;

                if(response!=null){

                    try {
                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object status = (Object) map.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                is_generic_error = false;
                                listener.onSuccess(map,context);
                            }
                            else if("error".equals(status_str)){
                                Object message = (Object) map.get("message");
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

                // Reached after any path that did not call the listener, including a JSONException
                // whose stack trace was printed above.
                if(is_generic_error){
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.e("autogram","onFailure candidateSaveJob"+response);
                // A status of 0 means no HTTP status came back at all, so it is reported as no
                // contact. Any other code is appended to the generic text, e.g. "... errorCode:
                // 500".
                if(statusCode==0){
                    listener.onFailure(getNoContactMessage(context, R.string.noContactWithServer),context);
                }
                else{
                    listener.onFailure(getNoContactMessage(context, R.string.unknown_error)+" errorCode: "+statusCode,context);
                }
            }

            // This overload is used instead of the JSONObject one when the body cannot be parsed
            // as JSON. It reports the same messages but does not log the body.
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
     * Posts to the same endpoint as candidateSavePsychometricAns, but the token and answer go into
     * RequestParams as given, with no encodeString step and no isNetworkAvailable check before the
     * call.
     */
    public static void postCandidatePsychometricAns(String token, String psyqAns, final NetworkAction listener, final Context context){

        if(Utils.isStringNullOrEmpty(token)){
            listener.onFailure(getNoContactMessage(context, R.string.error_token_no_empty),context);
            return;
        }

        if(Utils.isStringNullOrEmpty(psyqAns)){
            listener.onFailure(getNoContactMessage(context, R.string.error_save_psychometric_empty_answer),context);
            return;
        }

        String url = "https://api.example";
        url = url + "/candidate/update-psyq";

        RequestParams params = new RequestParams();
        params.put("token",token);
        params.put("answerjson",psyqAns);

        NetworkClient.post(url, params, new JsonHttpResponseHandler() {
            // Overridden with an empty body so that upload progress is ignored.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("autogram","onSuccess Candidate Save Psychometric Answer response"+response);

                // Here only "ok" counts as success. An "error" status, even one with a message,
                // ends in the generic error, unlike the save-job and profile calls. The listener
                // receives the raw JSONObject, not a map.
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

    /**
     * GET form of the psychometric update. The encoded answer travels in the query string next to
     * the token, and only a status of "ok" counts as success.
     */
    public static void candidateSavePsychometricAns(String token, String psyqAns, final NetworkAction listener, final Context context) {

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

        String psyq_ans_encoded = Utils.encodeString(psyqAns);

        String url = "https://api.example";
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
     * Sends every map entry as a query parameter after the token. Reply handling matches
     * candidateSaveJob: the listener gets the reply map on "ok" and the server message on "error".
     */
    public static void updateCandidateBasicProfile(String token, Map params, final NetworkAction listener, final Context context){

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

        // An empty map is rejected before any URL is built. A map whose values all encode to empty
        // still passes this check and sends only the token.
        if(params==null || params.size()<=0){
            listener.onFailure(getNoContactMessage(context, R.string.err_updt_candi_bsc_prof_invalid_param),context);
            return;
        }

        String url = "https://api.example";
        url += "/candidate/update-profile";
        url += "?";
        url += "token";
        url += "=";
        url += token_encoded;

        // Entries are appended in the map's iteration order. Each value goes through encodeString
        // and is dropped if the result is null or empty, so a blank field is left out rather than
        // sent empty. For example, {name=Ann, city=} adds only "&name=" plus the encoded Ann.
        Iterator<?> it = params.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();

            // Keys are appended as given, without encodeString, so callers must pass keys that are
            // already valid in a query string. Both key and value are sent in their toString form.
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
        Log.e("autogram","url update Candidate basic profile === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess update Candidate Basic Profile 1"+response);

                boolean is_generic_error = true;

                if(response!=null){

                    try {
                        Map<String, Object> map = Utils.jsonToMap(response);

                        Object status = (Object) map.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                is_generic_error = false;
                                listener.onSuccess(map,context);
                            }
                            else if("error".equals(status_str)){
                                Object message = (Object) map.get("message");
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
     * updateType is sent as "updatetype" ahead of the map entries. On "ok", the "education" string
     * from "details" is written to the local database before the listener receives a map holding
     * only "message".
     */
    public static void updateCandidateEducation(String token, String updateType, Map params, final NetworkAction listener, final Context context){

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

        // The parameter order is token, updatetype, then the map entries, e.g.
        // ...update-education?token=t&updatetype=u&name=v.
        String url = "https://api.example";
        url += "/candidate/update-education";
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
        Log.e("autogram","url update Candidate education === "+url.replace(token_encoded, "***"));

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram","onSuccess update Candidate education 1"+response);

                boolean is_generic_error = true;

                if(response!=null){

                    try {

                        // JSONObject.get throws when "status" is absent, so such a reply goes
                        // through the catch and ends as the generic error.
                        Object status = (Object) response.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                // A missing "details" also throws here. An "ok" reply without it
                                // therefore stores nothing and reports the generic error.
                                Object details = (Object) response.get("details");

                                if(details!=null) {
                                    String education = Utils.jsonToString(details, "education");

                                    // A null or empty education string leaves the local record as
                                    // it was, but the listener is still told of success.
                                    if(!Utils.isStringNullOrEmpty(education)){
                                        Map db_params = new HashMap();
                                        // The id from Utils.getUserId selects which local record
                                        // receives the new education value.
                                        db_params.put("id", Utils.getUserId(context));
                                        db_params.put("education", education);

                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(db_params);
                                    }
                                }

                                Map ui_params = new HashMap();
                                // response.get throws JSONException when "message" is absent. By
                                // then the database write above has already run, so the listener's
                                // onSuccess is skipped and the caller gets the generic error.
                                ui_params.put("message",response.get("message"));

                                listener.onSuccess(ui_params,context);
                                is_generic_error = false;
                            }
                            else if("error".equals(status_str)){

                                // The reply is converted to a map only in the error branch. The ok
                                // branch reads the JSONObject directly.
                                Map<String, Object> map = Utils.jsonToMap(response);

                                Object message = (Object) map.get("message");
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

    /**
     * Same flow as updateCandidateEducation, against /candidate/update-work. On "ok", the
     * "work_ex" string from "details" is stored locally under the current user id.
     */
    public static void updateCandidateWorkEx(String token, String updateType, Map params, final NetworkAction listener, final Context context){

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

        String url = "https://api.example";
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

                        Object status = (Object) response.get("status");
                        if(status!=null){
                            String status_str = (String)status;
                            if("ok".equals(status_str)){
                                Object details = (Object) response.get("details");

                                if(details!=null) {
                                    // A null or empty work_ex value skips the database write, but
                                    // the listener is still told of success.
                                    String work_ex = Utils.jsonToString(details, "work_ex");

                                    if(!Utils.isStringNullOrEmpty(work_ex)){
                                        Map db_params = new HashMap();
                                        db_params.put("id", Utils.getUserId(context));
                                        db_params.put("work_ex", work_ex);

                                        DBUtils.getInstance().updateCandidateDtlsInDBFromServer(db_params);
                                    }
                                }

                                Map ui_params = new HashMap();
                                // As with education, a reply with no "message" throws here after
                                // the work ex write has already run, and the caller gets the
                                // generic error.
                                ui_params.put("message",response.get("message"));

                                listener.onSuccess(ui_params,context);
                                is_generic_error = false;
                            }
                            else if("error".equals(status_str)){

                                Map<String, Object> map = Utils.jsonToMap(response);

                                Object message = (Object) map.get("message");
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
}
