package com.cyledor.anekausahaabadi.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared ApiService for the shop's HTTP API. Callbacks run on the main looper, so they may
 * touch views.
 */
public class RetrofitClient {

    private static final String BASE_URL = "http://server.example:2405/";

    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
