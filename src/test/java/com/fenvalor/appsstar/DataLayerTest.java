/*
 * Runs under Robolectric so that Room, SQLite and Parcel work on the JVM. One test goes through
 * the app's shared database and DataRepository on a worker thread. One uses a fresh in-memory
 * database that allows main-thread queries. One checks the JSON from Converters for Font and
 * MotionLayer and a Font Parcel round trip.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.room.Room;

import com.fenvalor.appsstar.db.AppDatabase;
import com.fenvalor.appsstar.db.CatalogDao;
import com.fenvalor.appsstar.db.DataRepository;
import com.fenvalor.appsstar.db.Font;
import com.fenvalor.appsstar.db.dbentity.Catalog;
import com.fenvalor.appsstar.db.dbentity.Converters;
import com.fenvalor.appsstar.db.dbentity.MotionLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The catalog table, the repository over it, and the JSON and Parcel forms of Font.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * With id 0 the autoGenerate key assigns an id on insert; a non-zero id is stored as given.
     */
    private static Catalog catalog(int id, String imageUrl) {
        Catalog catalog = new Catalog();
        catalog.id = id;
        catalog.imageUrl = imageUrl;
        return catalog;
    }

    @Test
    public void repositoryLoadsTheCatalogNewestFirstOffTheMainThread() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        DataRepository repository = DataRepository.getInstance(database);
        // The shared database is built without allowMainThreadQueries, so the DAO calls run on a
        // single-thread executor, and get() waits for the result and rethrows any failure.
        List<Catalog> rows = Executors.newSingleThreadExecutor().submit(() -> {
            // The shared instance keeps rows between uses, so clearing first makes the count of 2
            // exact.
            database.catalogDao().deleteAll();
            database.catalogDao().insert(catalog(0, "a.png"));
            database.catalogDao().insert(catalog(0, "b.png"));
            return repository.loadCatalog();
        }).get();
        assertEquals(2, rows.size());
        // b.png was inserted second and got the larger generated id, so newest-first order puts it
        // at index 0.
        assertEquals("b.png", rows.get(0).imageUrl);
        assertTrue(rows.get(0).id > rows.get(1).id);
    }

    @Test
    public void daoReplacesUpdatesAndDeletesById() {
        AppDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        CatalogDao dao = database.catalogDao();
        dao.insertAll(Arrays.asList(catalog(1, "a"), catalog(2, "b")));
        // Inserting id 2 again replaces that row instead of failing, which leaves two rows, with
        // id 2 now holding "c".
        dao.insertAll(Arrays.asList(catalog(2, "c")));
        assertEquals(2, dao.catalogCount());
        assertEquals("c", dao.getCatalog(2).imageUrl);
        // update returns the number of rows changed: 1 for the existing id 1, and 0 for id 9,
        // which has no row.
        assertEquals(1, dao.update(1, "d"));
        assertEquals(0, dao.update(9, "e"));
        assertEquals("d", dao.getCatalog(1).imageUrl);
        dao.deleteCatalog(1);
        assertNull(dao.getCatalog(1));
        assertEquals(1, dao.catalogCount());
        database.close();
    }

    @Test
    public void fontTravelsAsSnakeCaseJsonAndAsParcel() {
        // The keys are snake_case. font_name "Open-Sans" comes back as "OpenSans", while the
        // guessed file name is the last path segment of font_url with its hyphen kept.
        Font font = Converters.fromString("{\"font_name\":\"Open-Sans\",\"font_size\":\"24\",\"font_url\":\"http://x/y/Open-Sans.ttf\"}");
        assertEquals("OpenSans", font.getFontName());
        assertEquals("24", font.getFontSize());
        assertEquals("Open-Sans.ttf", font.getFontGuessFileName());
        assertTrue(Converters.fromFont(font).contains("\"font_size\":\"24\""));

        font.setFontColor("#ff0000");
        font.setFontAlign("center");
        Parcel parcel = Parcel.obtain();
        font.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        Font copy = Font.CREATOR.createFromParcel(parcel);
        assertEquals("#ff0000", copy.getFontColor());
        assertEquals("24", copy.getFontSize());
        assertEquals("OpenSans", copy.getFontName());
        assertEquals("center", copy.getFontAlign());
        assertEquals("http://x/y/Open-Sans.ttf", copy.getFontUrl());

        // An empty MotionLayer serialises to an empty JSON object and parses back to an instance.
        assertEquals("{}", Converters.fromMotionLayer(new MotionLayer()));
        assertTrue(Converters.toMotionLayer("{}") instanceof MotionLayer);
    }
}
