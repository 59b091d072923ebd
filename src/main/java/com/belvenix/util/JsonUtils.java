/*
 * Wraps Gson and org.json parsing so that malformed or empty input yields null instead of an
 * exception. Each parse first goes through isValidJson, which rejects null, empty text and
 * anything Gson's JsonParser cannot parse. fromJson goes through fromJsonExposed with exposed off,
 * and getJsonString pulls one string value from a top-level object.
 */
package com.belvenix.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON解析工具类
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJsonExposed(json, clazz, false);
    }

    public static <T> T fromJsonExposed(String json, Class<T> clazz, boolean exposed){
        T t = null;

        if(isValidJson(json)){
            Gson gson = null;
            try{
                if (exposed){
                    // With exposed on, only fields marked @Expose are filled, and the rest keep
                    // their defaults.
                    gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                } else {
                    gson = new Gson();
                }
                // Input that is valid JSON but does not fit the class throws JsonSyntaxException,
                // which is caught so the result stays null.
                t = gson.fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static String getJsonString(String json, String key){
        String jsonString = null;

        if(JsonUtils.isValidJson(json)){
            JSONTokener tokener = new JSONTokener(json);
            try {
                // A top-level value that is not an object, or a missing key, is caught and yields
                // null.
                JSONObject object = (JSONObject)tokener.nextValue();
                // org.json coerces a non-string value, such as a number, to its text.
                jsonString = object.getString(key);
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public static boolean isValidJson(String jsonString) {
        if(jsonString == null || jsonString.length() == 0)
            return false;

        try {
            JsonParser parser = new JsonParser();
            // Only the syntax is checked, not the shape, so a bare array or number also counts as
            // valid.
            parser.parse(jsonString);
            return true;
        } catch(JsonParseException e) {
            return false;
        }
    }

}
