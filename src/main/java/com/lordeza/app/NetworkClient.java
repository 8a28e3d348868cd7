package com.lordeza.app;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * This class holds the one HTTP client every request of NetworkUtil goes through
 */
public class NetworkClient {

    // Base URL of the server; the start command and the tests set it with -Dlordeza.server=<url> or assign it
    public static String SERVER_URL = System.getProperty("lordeza.server", "https://api.example");

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, ResponseHandlerInterface responseHandler) {
        client.get(url, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void getFile(String url, FileAsyncHttpResponseHandler fileHandler) {
        client.get(url, fileHandler);
    }
}
