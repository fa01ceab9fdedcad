/*
 * Runs backend calls in two steps: getApiService makes a Retrofit service whose client passes each
 * response body through a DecryptManager before Gson parses it, and createRtRx subscribes to a
 * call's Observable and reports its answer. Every per-call client is derived from one base client,
 * so all of them share its timeouts. Work runs on the io scheduler, and the HttpResponseListener
 * is called on the main thread with the caller's tag. Any error, a failed decrypt or parse
 * included, reaches the listener as a null result marked failed.
 */
package com.example.basemode.http;

import com.example.basemode.model.BaseModel;
import com.example.netkreport.http.NetConfig;
import com.example.netkreport.http.security.DecryptManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp with RxJava 2. Calls run on the io scheduler; each answer reaches the
 * listener on the main thread, a success only when the backend's code is 200.
 */
public class RtRxOkHttp {
    private static final RtRxOkHttp INSTANCE = new RtRxOkHttp();
    /**
     * Connect within 10 s and read within 15 s; newBuilder copies both into each per-call client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static RtRxOkHttp getInstance() {
        return INSTANCE;
    }

    /**
     * The service for one request: its answers are passed through the given DecryptManager before
     * they are parsed.
     */
    public static ApiService getApiService(final DecryptManager decryptManager) {
        // A new client is built per call because the interceptor captures that call's
        // DecryptManager.
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            // A response without a body is passed on unchanged.
            if (body == null) {
                return response;
            }
            MediaType type = body.contentType();
            // string() reads the whole body and closes it, so the decrypted text must go into a
            // new body with the original content type before Gson sees it.
            String text = decryptManager.decrypt(body.string());
            return response.newBuilder().body(ResponseBody.create(type, text)).build();
        }).build();
        // The base URL is read on every call, so a changed NetConfig value applies to the next
        // service built.
        return new Retrofit.Builder()
                .baseUrl(NetConfig.getBase_Url())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public <T extends BaseModel<?>> void createRtRx(Observable<T> observable, final HttpResponseListener listener,
                                                    final int tag) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (listener != null) {
                        // Success needs a result with code 200; an answer with any other code
                        // still reaches the listener, with its result but marked failed.
                        listener.httpResponse(result, result != null && result.code == 200, tag);
                    }
                }, throwable -> {
                    // Network errors, timeouts and exceptions from the interceptor or the
                    // converter all land here; the listener gets null and false.
                    if (listener != null) {
                        listener.httpResponse(null, false, tag);
                    }
                });
    }
}
