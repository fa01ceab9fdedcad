/*
 * Builds the JSON body of a backend request: getRequestMap merges the caller's params with the
 * fields added to every request, and getBody writes that map as UTF-8 JSON with Gson.
 * getDecryptManager gives the DecryptManager that RtRxOkHttp.getApiService runs over the answer,
 * so callers build the map once and pass it to both.
 */
package com.example.basemode.http;

import com.blankj.utilcode.util.GsonUtils;
import com.example.netkreport.http.security.DecryptManager;
import com.hongbao.mclibrary.utils.currency.Utils;
import com.xyz.event.EventInit;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The request's own params with the fields every request carries: the device id, the province
     * id, the channel and the path.
     */
    public static Map<String, Object> getRequestMap(String path, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        // Null params leave only the common fields in the map.
        if (params != null) {
            map.putAll(params);
        }
        // Put after putAll, so these four keys replace any same-named key the caller passed.
        map.put("sdkUid", EventInit.getInstance().getSdkUid());
        map.put("provinceId", EventInit.getInstance().getProvinceId());
        map.put("channel", Utils.getChannel());
        map.put("path", path);
        return map;
    }

    public static DecryptManager getDecryptManager(Map<String, Object> requestMap) {
        return new DecryptManager();
    }

    public static RequestBody getBody(Map<String, Object> requestMap) {
        return RequestBody.create(JSON, GsonUtils.toJson(requestMap));
    }
}
