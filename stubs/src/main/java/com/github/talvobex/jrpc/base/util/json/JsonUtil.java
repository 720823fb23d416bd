// Stand-in for jrpc's JsonUtil, handing on to Gson.
package com.github.talvobex.jrpc.base.util.json;

import com.google.gson.Gson;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T toBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
