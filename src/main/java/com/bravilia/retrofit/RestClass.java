package com.bravilia.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the driver server. BASE_URL is the one setting: the system
 * property "bravilia.server" or, without it, the server stand-in on this machine.
 */
public class RestClass {

    public static String BASE_URL = System.getProperty("bravilia.server", "http://localhost:8080/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            // The screens touch views in the callbacks, so they are handed to the main thread also
            // where Retrofit does not detect a device.
            final Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit;
    }
}
