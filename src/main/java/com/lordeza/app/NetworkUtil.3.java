package com.lordeza.app;

import android.content.Context;
import android.util.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lordeza.app.interfaces.NetworkAction;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the API. Each call checks its inputs, builds a GET URL on the fixed host
 * and reports through the given NetworkAction. Success goes to onSuccess with the parsed payload.
 * Failure goes to onFailure with a string from resources or from the server.
 */
public class NetworkUtil {

  /**
   * Fetches the company details for the token. On "ok" the listener gets the "details" object. On
   * "error" it gets the server's message.
   */
  public static void getCompanyProfile(String token, final NetworkAction action, final Context context) {
    // The connectivity and argument checks run before any request. Their failures reach the action
    // synchronously, before this method returns. Later outcomes arrive through the response
    // handler.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    // Only the encoded token goes into the URL. An encoding that comes back null or empty is
    // reported as an invalid token, and no request is sent.
    final String enccoded_token = Utils.encodeString(token);
    if (Utils.isStringNullOrEmpty(enccoded_token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_invalid), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append("https://api-server.example");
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
        // The flag stays true while nothing has been reported to the action. Every branch that
        // calls the action clears it. A status other than "ok" or "error", or a parse exception,
        // therefore ends in the unknown_error report below.
        boolean success = true;
        if (response != null) {
          try {
            Object status = null;
            // JSONObject.get throws JSONException when the key is absent. A body without "status"
            // goes to the catch and then to the fallback report.
            if ((status = response.get("status")) != null) {
              if ("ok".equals((String) status)) {
                // Success
                JSONObject details;
                // getJSONObject throws when "details" is missing or is not an object. That case
                // also ends in the catch and the fallback report after it.
                if ((details = response.getJSONObject("details")) != null) {
                  final String details_String = details.toString();
                  // The details are cached before the action runs. A listener that reads the
                  // company details through Utils already sees this response.
                  Utils.setCompanyDtls(context, details_String);
                  action.onSuccess(details, context);
                  success = false;
                } else {
                  success = false;
                  action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
                }
              } else if ("error".equals((String) status)) {
                Object message;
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
        // A status code of 0 means no HTTP response arrived, so it is reported as no contact with
        // the server. Any real status is appended to the generic text. For example, a 500 gives
        // the unknown_error string followed by " errorCode: 500".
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
   * Fetches recommended jobs for the token, optionally narrowed by a filter of at least three
   * characters.
   */
  public static void getCandidateRecomendedJobs(String token, String shortlist, final NetworkAction action, final Context context) {
    // This method alone reports the noInternetMessage string when offline. The other methods use
    // noContactWithServer.
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noInternetMessage);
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
    url.append("https://api-server.example");
    url.append("/candidate/recommended-jobs");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    if (!Utils.isStringNullOrEmpty(shortlist)) {
      // A filter of one or two characters is dropped silently and the request goes out unfiltered.
      // For "ab", the URL carries only the token.
      if (shortlist.length() >= 3) {
        final String enccoded_shortlist = Utils.encodeString(shortlist);
        if (!Utils.isStringNullOrEmpty(enccoded_shortlist)) {
          url.append("&");
          // This endpoint takes the filter as "query", while the search endpoint uses "q".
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
        boolean success = true;
        if (response != null) {
          try {
            // The listener receives the whole response converted to a map, not the JSONObject. A
            // conversion error skips to the catch and then to the fallback report.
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
        Log.e("autogram", "onFailure getCandidateRecomendedJobs" + errorResponse);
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
   * Searches jobs for the token, with the same three-character minimum on the filter as the
   * recommended-jobs call.
   */
  public static void getCandidateSearchedJobs(String token, String shortlist, final NetworkAction action, final Context context) {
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
    url.append("https://api-server.example");
    url.append("/candidate/search-jobs");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    if (!Utils.isStringNullOrEmpty(shortlist)) {
      if (shortlist.length() >= 3) {
        final String enccoded_shortlist = Utils.encodeString(shortlist);
        if (!Utils.isStringNullOrEmpty(enccoded_shortlist)) {
          url.append("&");
          // Here the filter parameter is named "q", not "query".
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
        boolean success = true;
        if (response != null) {
          try {
            // Same map conversion as the recommended-jobs call. A failure here ends in the
            // unknown_error report below.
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
   * Applies to the job identified by opid. Both the token and the id must be non-empty and must
   * encode, or no request is sent.
   */
  public static void candidateApplyJob(String token, String opid, final NetworkAction action, final Context context) {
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

    // The job id is required. An empty id and one that fails to encode are reported with separate
    // messages.
    if (Utils.isStringNullOrEmpty(opid)) {
      action.onFailure(getNoContactMessage(context, R.string.error_apply_job_empty_id), context);
      return;
    }

    final String enccoded_opid = Utils.encodeString(opid);
    if (Utils.isStringNullOrEmpty(enccoded_opid)) {
      action.onFailure(getNoContactMessage(context, R.string.error_apply_job_invalid_id), context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append("https://api-server.example");
    url.append("/candidate/apply-job");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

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
        // Unlike the other handlers, this one reports inside each branch. The flag only marks a
        // status that is neither "ok" nor "error", which is reported once after the try block.
        boolean unknownStatus = false;
        if (response != null) {
          try {
            // The map conversion can throw. That case is reported from the catch below.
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
              action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
            }
          } catch (JSONException e) {
            // Here the catch reports the failure itself, because no flag carries it to the end of
            // the method.
            e.printStackTrace();
            action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
          }
        } else {
          // A null body is reported here, so every path through this handler calls the action.
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);
        }

        if (unknownStatus) {
          action.onFailure(getNoContactMessage(context, R.string.unknown_error), context);

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("autogram", "onFailure candidateApplyJob" + errorResponse);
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
   * Lists the candidate's job applications, optionally restricted to one status.
   */
  public static void getCandidateJobApplications(String token, String status, final NetworkAction action, final Context context) {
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
    url.append("https://api-server.example");
    url.append("/candidate/get-applications");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // The status filter is optional. An empty or unencodable value leaves the URL without the
    // parameter instead of failing.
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
        boolean success = true;
        if (response != null) {
          try {
            // A conversion error leaves the flag set, so the fallback report runs.
            Map<String, Object> detailsMap = Utils.jsonToMap(response);
            // This local shadows the method's status parameter. Inside the handler it holds the
            // server's status field, not the filter that was sent.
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
   * Lists interviews for the token. It is the only token call besides getCompanyProfile whose
   * listener gets a JSONObject rather than a map.
   */
  public static void getCandidateJobInterviews(String token, String timeStamp, final NetworkAction action, final Context context) {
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
    url.append("https://api-server.example");
    url.append("/candidate/get-interviews");
    url.append("?");
    url.append("token");
    url.append("=");
    url.append(enccoded_token);

    // An empty timestamp omits "ts". A non-empty one is appended as passed.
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
        boolean success = true;
        if (response != null) {
          try {
            // Only "ok" counts as success. An "error" status, with or without a message, falls
            // through to the generic unknown_error report, so the server's message is not passed
            // on. The listener receives the raw JSONObject, not a map.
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
   * Passing "" makes the full variant omit the "ts" parameter, so this requests interviews without
   * a timestamp.
   */
  public static void getCandidateJobInterviews(String token, final NetworkAction action, final Context context) {
    getCandidateJobInterviews(token, "", action, context);
  }

  /**
   * No token is needed. The URL has no query string and is logged as it is.
   */
  public static void getCandidatePractiseInterviews(final NetworkAction action, final Context context) {
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }

    StringBuilder url = new StringBuilder();
    url.append("https://api-server.example");
    url.append("/candidate/get-practice-questions");

    Log.e("autogram", "url get Candidate Practise Interviews === " + url.toString());
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("autogram", "onSuccess Candidate Practise Interviews : " + response);
        boolean success = true;
        if (response != null) {
          try {
            // As with interviews, only "ok" reaches onSuccess with the raw JSONObject. Every other
            // status ends in unknown_error.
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
    if (!Utils.isNetworkAvailable(context)) {
      final String noContactMessage = getNoContactMessage(context, R.string.noContactWithServer);
      action.onFailure(noContactMessage, context);
      return;
    }
    if (Utils.isStringNullOrEmpty(token)) {
      action.onFailure(getNoContactMessage(context, R.string.error_token_no_empty), context);
      return;
    }

    // The language test list is read from the bundled asset "languagetest.json", not fetched from
    // the server. The connectivity and token checks still run first.
    try {
      JSONObject obj = new JSONObject(Utils.loadJSONFromAsset("languagetest.json", context));
      // The asset must hold a "formules" array whose entries each have string "formule" and "url"
      // keys. A missing key throws, and the exception's message is passed to onFailure.
      JSONArray m_jArry = obj.getJSONArray("formules");
      ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();

      for (int i = 0; i < m_jArry.length(); i++) {
        JSONObject jo_inside = m_jArry.getJSONObject(i);
        Log.d("Details-->", jo_inside.getString("formule"));
        String formula_value = jo_inside.getString("formule");
        String url_value = jo_inside.getString("url");

        HashMap<String, String> m_li;
        m_li = new HashMap<String, String>();
        // Each row keeps the asset's key names, "formule" and "url".
        m_li.put("formule", formula_value);
        m_li.put("url", url_value);

        formList.add(m_li);
      }

    } catch (JSONException e) {
      action.onFailure(e.getLocalizedMessage(), context);
    }

  }
}
