/*
 * Lazily created, process-wide repository that holds the AppDatabase and passes catalog reads to
 * CatalogDao; once the instance exists, the database given to later getInstance calls is ignored.
 */
package com.fenvalor.appsstar.db;

import com.fenvalor.appsstar.db.dbentity.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance for the app, built by getInstance.
 */
public class DataRepository {
    private static DataRepository sInstance;
    private final AppDatabase mDatabase;
    private List<Catalog> catalogs = new ArrayList<>();

    private DataRepository(AppDatabase database) {
        mDatabase = database;
    }

    public static DataRepository getInstance(final AppDatabase database) {
        // Double-checked: the second null test inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    /**
     * The query runs on the caller's thread, so callers such as MyStoryFragment call this from a
     * background task.
     */
    public List<Catalog> loadCatalog() {
        return mDatabase.catalogDao().getAllCatalogs();
    }
}
