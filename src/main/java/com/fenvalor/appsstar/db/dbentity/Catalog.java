package com.fenvalor.appsstar.db.dbentity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the catalog table.
 */
@Entity(tableName = "catalog")
public class Catalog {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String imageUrl;
}
