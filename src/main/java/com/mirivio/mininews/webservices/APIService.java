package com.mirivio.mininews.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirivio.mininews.helper.AppConst;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIService {

    /** Callbacks run on the main thread, as Retrofit does by itself only when it finds a Dalvik VM. */
    public static <S> S createService(Context context, Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConst.MAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }
}
