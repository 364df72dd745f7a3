package cn.miveren.yhh.util;

import com.google.gson.Gson;

/**
 * Turns a request's parameter map into the JSON text sent as the body.
 */
public class Json2String {

    /** {"mobile":"13800000000","register":"1"} for a map of those two entries. */
    public static String buildRequestParams(Object params) {
        return new Gson().toJson(params);
    }
}
