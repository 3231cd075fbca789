package com.hihonor.mcs.fitness.wear.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * JSON tool class
 */
public class JsonUtil {
    private static final String TAG = "com.hihonor.mcs.fitness.wear.utils.JsonUtil";

    /**
     * Convert to JSON string
     * @param obj obj
     * @return String
     */
    public static String toJson(Object obj) {
        // A null input and a serialization failure both return null, so callers cannot tell them
        // apart.
        if (obj == null) {
            return null;
        }
        try {
            return JSON.toJSONString(obj);
        } catch (JSONException e) {
            LogUtil.d(TAG, "failed to parse java object");
            return null;
        }
    }

    /**
     * Convert fromjson String to object
     * @param str str
     * @param clazz clazz
     * @param <T> The object type to be converted
     * @return T
     */
    public static <T> T fromJson(String str, Class<T> clazz) {
        // Only null is rejected here. An empty string goes to the parser.
        if (str == null) {
            LogUtil.d(TAG, "null json string");
            return null;
        }
        try {
            return JSON.parseObject(str, clazz);
        } catch (JSONException t) {
            LogUtil.d(TAG, "failed to parse json string");
            return null;
        }
    }

    /**
     * Convert JSON String to List
     * @param str str
     * @param clazz clazz
     * @param <T> The List object type to be converted
     * @return List<T>
     */
    public static <T> List<T> jsonToList(String str, Class<T> clazz) {
        List<T> tList;
        // An empty string also returns null here, unlike fromJson.
        if (StringUtil.isEmpty(str)) {
            LogUtil.d(TAG, "null json string");
            return null;
        }
        try {
            JSONArray json = JSON.parseArray(str);
            if (json != null) {
                tList = json.toJavaList(clazz);
                return tList;
            }
            return null;
        } catch (JSONException | NullPointerException e) {
            LogUtil.error(TAG, "Error in jsonToList");
            return null;
        }
    }

    /**
     * Convert List to JSON String
     * @param t t
     * @param <T> The List object type to be converted
     * @return String
     */
    public static<T> String listToJson(List<T> t) {
        try {
            // Serializes, parses the text back as an array and serializes it again. Any
            // JSONException or NullPointerException returns null.
            JSON json = JSON.parseArray(JSON.toJSONString(t));
            if (json != null) {
                return  json.toJSONString();
            }
            return null;
        } catch (JSONException | NullPointerException e) {
            LogUtil.error(TAG, "Error in jsonToList");
            return null;
        }
    }
}
