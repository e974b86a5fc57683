package com.obrefen.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON to beans and back, over Gson. The list readers give an empty list when the text has no
 * such list.
 */
public class JsonUtils {
    private static final JsonUtils instance = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** As fromJson, but null for text that is not such a JSON object. */
    public <T> T fromJson2(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The beans of a JSON array text. */
    public <T> ArrayList<T> parseListFromArray(String jsonArray, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            JsonArray array = JsonParser.parseString(jsonArray).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            // not an array of such beans: the list stays empty
        }
        return list;
    }

    /** The beans of the array under key in the JSON object text. */
    public <T> ArrayList<T> parseListFromKey(String json, String key, Class<T> cls) {
        try {
            return parseListFromObject(new JSONObject(json), key, cls);
        } catch (JSONException e) {
            return new ArrayList<T>();
        }
    }

    /** The beans of the array under key in the JSON object. */
    public <T> ArrayList<T> parseListFromObject(JSONObject object, String key, Class<T> cls) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new ArrayList<T>() : parseListFromArray(array.toString(), cls);
    }
}
