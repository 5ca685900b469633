/*
 * Stores the server base address in shared preferences, falls back to a default, and builds the
 * API base paths from it. init must run first, because every other method uses the stored
 * application context. checkForUrlUpdate asks a lookup service for a replacement address in the
 * background. When that address differs from the current one, it saves it and calls
 * ApiClass.refresh.
 */
package com.zentenia.app.shareprefclass;

import android.content.Context;

import com.zentenia.app.apiclass.ApiClass;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ServerManager {

    /**
     * Set only by init and null until then, so checkForUrlUpdate would throw NullPointerException
     * at getPackageName if called earlier.
     */
    private static Context context;

    private static final String KEY_SERVER_URL = "SERVER_URL";
    private static final String DEFAULT_URL =  "https://app-server.example/";
    // Initialize once; keeps only the application context
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    // Save new server URL
    public static void saveServerUrl(String url) {
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        SharPrefClass.setPreferenceString(context, KEY_SERVER_URL, url);
    }

    // Get currently selected server
    public static String getServerUrl() {
        String savedUrl = SharPrefClass.getPreferenceString(context, KEY_SERVER_URL);
        // A missing or empty preference both fall back to DEFAULT_URL.
        if (savedUrl == null || savedUrl.isEmpty()) {
            savedUrl = DEFAULT_URL;
        }

        // ensure ends with /
        if (!savedUrl.endsWith("/")) {
            savedUrl = savedUrl + "/";
        }

        return savedUrl;
    }

    public static String getApi() {
        return getServerUrl() + "api/";
    }
    public static String getApiController() {
        return getServerUrl() + "api/ApiController/";
    }

    /**
     * A new client is built on each call, with 10-second connect, read and write timeouts.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }
    public static void checkForUrlUpdate() {
        OkHttpClient client = getHttpClient();

        String urlstring="https://update-lookup.example";

        Request request = new Request.Builder()
                .url(urlstring+"/getdata.php?package_name="+context.getPackageName())
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, so the save and refresh below
        // happen off the calling thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // safely ignore network failure
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    response.close();

                    JSONObject json = new JSONObject(body);

                    // Expects {"status":true,"data":{"url":"..."}}; a missing key throws
                    // JSONException, which the catch below swallows, skipping the update.
                    if (json.getBoolean("status")) {
                        JSONObject data = json.getJSONObject("data");
                        String newUrl = data.getString("url");

                        if (!newUrl.endsWith("/")) {
                            newUrl = newUrl + "/";
                        }

                        String currentUrl = getServerUrl();

                        // Update only if changed
                        if (!newUrl.equals(currentUrl)) {
                            // The address is saved before ApiClass.refresh runs, so anything it
                            // reads through getServerUrl sees the new address.
                            saveServerUrl(newUrl);
                            ApiClass.refresh();
                        }
                    }

                } catch (Exception e) {
                    // silently ignore any error
                }
            }
        });
    }





}
