/*
 * Room data-access interface for the catalog table, whose implementation Room generates: it
 * inserts in bulk or singly (returning the new row id), reads all rows by descending id or one row
 * by id, deletes, updates imageUrl and counts rows.
 */
package com.fenvalor.appsstar.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvalor.appsstar.db.dbentity.Catalog;

import java.util.List;

@Dao
public interface CatalogDao {

    /**
     * If a row with the same primary key already exists, it is overwritten instead of the insert
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Catalog> catalogs);

    @Query("SELECT * from catalog ORDER BY id DESC")
    List<Catalog> getAllCatalogs();

    @Query("DELETE FROM catalog")
    void deleteAll();

    @Query("DELETE FROM catalog where id=:catId")
    void deleteCatalog(int catId);

    @Query("select * from catalog where id = :catId")
    Catalog getCatalog(int catId);

    @Insert
    public long insert(Catalog catalog);

    @Query("update catalog set imageUrl=:imageUrl where id=:id")
    public int update(long id, String imageUrl);

    @Query("select count(*) from catalog")
    public int catalogCount();

}
