package com.fenvalor.appsstar.db.dbentity;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvalor.appsstar.db.Font;

import java.lang.reflect.Type;

/**
 * Room type converters that store Font and MotionLayer as JSON text in a single column.
 */
public class Converters {

    @TypeConverter
    public static Font fromString(String value) {
        // TypeToken is used for a non-generic type here, so fromJson(value, Font.class) would
        // behave the same.
        Type listType = new TypeToken<Font>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromFont(Font list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }

    @TypeConverter
    public static MotionLayer fromMotionLayer(String value) {
        Type listType = new TypeToken<MotionLayer>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }

    /**
     * This overloads fromString by parameter type; Room picks a converter by its parameter and
     * return types, not by its name.
     */
    @TypeConverter
    public static String fromString(MotionLayer list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }


}
