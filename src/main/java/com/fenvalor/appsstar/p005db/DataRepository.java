package com.fenvalor.appsstar.p005db;

import com.fenvalor.appsstar.p005db.dbentity.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Only reachable through the private constructor; no public way to build it is shown here.
 */
public class DataRepository {
    private static DataRepository sInstance;
    private final AppDatabase mDatabase;
    private List<Catalog> catalogs = new ArrayList<>();

    private DataRepository(AppDatabase database) {
        mDatabase = database;
    }

    /**
     * Runs a Room query, so it must be called off the main thread, as MyStoryFragment does.
     */
    public List<Catalog> loadCatalog() {
        return mDatabase.catalogDao().getAllWords();
    }
}
