/*
 * Builds one shared Retrofit ApiInterface and caches it until refresh() clears the cache. Its
 * OkHttp client logs request headers but hides the token header. It allows TLS 1.2 and 1.3 as well
 * as cleartext connections, with 10-second timeouts. The base URL is read from ServerManager only
 * when the interface is rebuilt. Calling refresh() first makes the next getClient() pick up a
 * changed server address.
 */
package com.zentenia.app.apiclass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentenia.app.shareprefclass.ServerManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClass {

    private static ApiInterface apiInterface = null;
    /**
     * The builder is static and outlives refresh(), so its settings and interceptors persist
     * across rebuilds.
     */
    private static final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private static final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    public static ApiInterface getClient() {
        Gson gson = new GsonBuilder().setLenient().create();

        // HEADERS logs no bodies, so form fields, OTPs, login tokens and bank details stay out of
        // the log. Only the "token" header needs redacting.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // keep the session token out of the request log
        interceptor.redactHeader("token");

        // This check keeps the logging interceptor from being added again on every getClient()
        // call.
        if (builder.interceptors().isEmpty()) {
            builder.addInterceptor(interceptor);
        }

        // The lenient Gson instance and the timeouts take effect only here, when the cached
        // interface is missing.
        if (apiInterface == null) {
            builder.connectionSpecs(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3).allEnabledCipherSuites().build(), ConnectionSpec.CLEARTEXT));
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);

            apiInterface = new Retrofit.Builder()
                    .baseUrl(ServerManager.getApiController())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(builder.build())
                    .build()
                    .create(ApiInterface.class);
        }

        return apiInterface;
    }

    /**
     * The next getClient() builds a new interface and client against the then-current base URL.
     */
    public static void refresh() {
        apiInterface = null;
    }
}
