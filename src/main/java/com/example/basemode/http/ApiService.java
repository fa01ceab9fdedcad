/*
 * Declares the backend calls for Retrofit: each is a POST of a prepared JSON RequestBody and
 * yields an Observable of a BaseModel around its typed data. RtRxOkHttp.getApiService builds the
 * implementation, and createRtRx runs a call and reports it.
 */
package com.example.basemode.http;

import com.example.basemode.entity.MessageEntity;
import com.example.basemode.entity.SendMessageBean;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.model.BaseModel;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    String REGION_MESSAGE_LIST = "/play/hb/msgList";

    @POST("play/login")
    Observable<BaseModel<UserInfo>> login(@Body RequestBody body);

    @POST("play/hb/msg")
    Observable<BaseModel<SendMessageBean>> sendMessage(@Body RequestBody body);

    @POST("play/hb/msgList")
    Observable<BaseModel<List<MessageEntity>>> getRegionMessageList(@Body RequestBody body);

    @POST("play/hb/sentimentClick")
    Observable<BaseModel<String>> sentimentUpdate(@Body RequestBody body);
}
