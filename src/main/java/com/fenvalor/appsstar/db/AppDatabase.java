/*
 * Declares a Room database whose only entity is Catalog, at schema version 1, with Converters
 * registered for types Room can't store as columns.
 */
package com.fenvalor.appsstar.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.fenvalor.appsstar.db.dbentity.Catalog;
import com.fenvalor.appsstar.db.dbentity.Converters;

/**
 * The app's Room database, built once from the application context.
 */
@Database(entities = {Catalog.class}, version = 1, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase sInstance;

    public abstract CatalogDao catalogDao();

    // synchronized makes concurrent first calls build only one instance, and the application
    // context keeps the database from holding an Activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            // Stored in catalog.db; every later call returns this instance whatever context it
            // passes.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "catalog.db").build();
        }
        return sInstance;
    }
}
