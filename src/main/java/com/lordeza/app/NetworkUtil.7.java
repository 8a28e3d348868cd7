package com.lordeza.app;

import android.content.Context;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that call the interview API with GET requests and report back through
 * NetworkAction. Each call checks connectivity and its arguments first. It then builds the query
 * string and hands a JsonHttpResponseHandler to NetworkClient.get. Every failed check calls
 * onFailure once and returns before any URL is built.
 */
public class NetworkUtil {

    /**
     * Sends one question's score for an interview. The checks run in this order: connectivity,
     * token, interviewId, questionId, score, then the encoded token. The first check that fails
     * picks the message.
     */
    public static void scoreInterview(String key, String score, String questionId, String interviewId, final NetworkAction networkAction, final Context context) {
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
        // From here on, key holds what Utils.encodeString returned, and that form is what goes
        // into the URL. The log below masks this same value, which is why replace finds it in the
        // URL text. An empty result gets error_token_invalid, which is kept apart from the
        // empty-input case above.
        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }

        // Only the token goes through encodeString. interviewId, questionId and score are appended
        // as given, so they must already be fit for a query string.
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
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
                // Only a JSON object whose status is exactly "ok" counts as success. A null
                // response, a missing status, any other status, or a JSONException all fall
                // through to unknown_error below.
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
                                networkAction.onSuccess(response, context);
                                isErrorResult = false;
                                return;

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server's own message is not read in the interview calls, so an "error"
                // status also ends here with the generic unknown_error text.
                if (isErrorResult) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("autogram", "onFailure submit score for interview " + errorResponse);
                // A status of 0 means no HTTP response arrived, so it gets the same message as the
                // offline check. Any other code is appended to the text, e.g. the unknown_error
                // string followed by " errorCode: 500".
                if (statusCode == 0) {
                    networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
                } else {
                    networkAction.onFailure(getNoContactMessage(context,R.string.unknown_error) + " errorCode: " + statusCode, context);
                }
            }

            // The library calls this overload when the error body is not a JSON object. It maps
            // codes the same way as the one above but logs nothing.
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

    /**
     * Marks an interview's scoring as finished. It uses the same /interview/update path as
     * scoreInterview. The fixed finalsubmit=yes pair, sent without qid or qscore, is what sets
     * this request apart.
     */
    public static void finalScoreSubmitInterview(String key, String interviewId, final NetworkAction networkAction, final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.noContactWithServer), context);
            return;
        }
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_no_empty), context);
            return;
        }
        // interviewId is checked before the token is encoded, so a missing id is reported ahead of
        // an unusable token.
        if (Utils.isStringNullOrEmpty(interviewId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        key = Utils.encodeString(key);
        if (Utils.isStringNullOrEmpty(key)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_token_invalid), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
        builder.append("/interview/update");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        // interviewId is appended as given and must already be fit for a query string.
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
                        // The has() check turns a missing status into the unknown_error path
                        // without an exception.
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if ("ok".equals(status)) {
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

    /**
     * Fetches employer openings. The token is the only parameter.
     */
    public static void getEmployerOpenings(String key, final NetworkAction networkAction, final Context context) {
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
        builder.append("https://api.interviews.example");
        builder.append("/employer/get-openings");
        builder.append("?");
        builder.append("token").append("=").append(key);

        Log.e("autogram", "url get Employer Openings === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess getEmployerOpenings " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // Unlike the interview calls, status is read without a has() check. A
                        // missing status throws JSONException, which is caught and ends as
                        // unknown_error.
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
                Log.e("autogram", "onFailure getEmployerOpenings" + errorResponse);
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

    /**
     * Sets a candidate's application status for an opening. Here the token is encoded before the
     * other arguments are checked, so an unusable token is reported ahead of a missing openingId,
     * status or candidateId.
     */
    public static void updateOpeningApplicationStatus(String key, String openingId, String status, String candidateId, final NetworkAction networkAction, final Context context) {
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

        // openingId, status and candidateId are appended as given and must already be fit for a
        // query string.
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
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
                        // This local status hides the method parameter of the same name. It is the
                        // server's reply field, not the value that was sent.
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

    /**
     * Lists applications for one opening. Unlike in updateOpeningApplicationStatus, status is
     * optional here and is never rejected.
     */
    public static void getApplicationsForOpening(String key, String openingId, String status, final NetworkAction networkAction, final Context context) {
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
        if (Utils.isStringNullOrEmpty(openingId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
        builder.append("/employer/opening-get-applications");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("opid").append("=").append(openingId);
        // When status is null or empty, the status pair is left out entirely. So opid 7 gives a
        // URL ending in "&opid=7", and opid 7 with status "new" ends in "&opid=7&status=new".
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
                        // This local status hides the optional filter parameter. It is the
                        // server's reply field.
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

    /**
     * Fetches details for one candidate by candidateId. The token is encoded and checked before
     * candidateId.
     */
    public static void getApplicationCandidateDetails(String key, String candidateId, final NetworkAction networkAction, final Context context) {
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
        if (Utils.isStringNullOrEmpty(candidateId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
        builder.append("/employer/get-candidate-details");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        // candidateId is appended as given and must already be fit for a query string.
        builder.append("candidateid").append("=").append(candidateId);

        Log.e("autogram", "url get Candidate Details === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get Candidate Details " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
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

    /**
     * Fetches interview templates for one opening. The checks run in the same order as the other
     * employer calls: connectivity, token, encoded token, then openingId.
     */
    public static void getOpeningTemplates(String key, String openingId, final NetworkAction networkAction, final Context context) {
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
        if (Utils.isStringNullOrEmpty(openingId)) {
            networkAction.onFailure(getNoContactMessage(context,R.string.error_invalid_parameter), context);
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://api.interviews.example");
        builder.append("/interview-template/get");
        builder.append("?");
        builder.append("token").append("=").append(key);
        builder.append("&");
        builder.append("opid").append("=").append(openingId);

        Log.e("autogram", "url get Opening Templates === " + builder.toString().replace(key, "***"));
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("autogram", "onSuccess get get Opening Templates " + response);
                boolean isErrorResult = true;
                try {
                    if (response != null) {
                        // A missing status throws JSONException and ends as unknown_error, the
                        // same as in the other employer calls.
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
}
