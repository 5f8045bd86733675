/*
 * Room type converters that keep Font and MotionLayer values as JSON text columns. Each direction
 * builds a fresh Gson and reads through a TypeToken for the target class.
 */
package com.fenvalor.appsstar.db.dbentity;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvalor.appsstar.db.Font;

import java.lang.reflect.Type;

public class Converters {

    @TypeConverter
    public static Font fromString(String value) {
        Type fontType = new TypeToken<Font>() {
        }.getType();
        // Gson returns null for a null or empty string, so an empty column comes back as a null
        // Font.
        return new Gson().fromJson(value, fontType);
    }

    @TypeConverter
    public static String fromFont(Font font) {
        return new Gson().toJson(font);
    }

    @TypeConverter
    public static MotionLayer toMotionLayer(String value) {
        Type motionLayerType = new TypeToken<MotionLayer>() {
        }.getType();
        return new Gson().fromJson(value, motionLayerType);
    }

    /**
     * Room picks a converter by its parameter and return types, not by its name.
     */
    @TypeConverter
    public static String fromMotionLayer(MotionLayer motionLayer) {
        return new Gson().toJson(motionLayer);
    }


}
