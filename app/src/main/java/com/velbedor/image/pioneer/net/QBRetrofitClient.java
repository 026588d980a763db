package com.velbedor.image.pioneer.net;

import com.blankj.utilcode.util.Utils;
import com.velbedor.image.pioneer.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service. The type names the caller (1 app backend, 2 agreements, 3 image
 * processing); all of them are served from the base URL set in res/values.
 */
public class QBRetrofitClient {
    private final QBApiService service;

    public QBRetrofitClient(int type) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(type == 3 ? 60 : 15, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(Utils.getApp().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(QBApiService.class);
    }

    public QBApiService getService() {
        return service;
    }
}
