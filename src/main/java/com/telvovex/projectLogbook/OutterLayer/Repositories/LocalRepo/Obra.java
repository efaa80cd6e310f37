/*
 * Describes one row of the obras table; a uid left at 0 is assigned by the database on insert.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "obras")
public class Obra {
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "obra_name")
    public String obraName;

    @ColumnInfo(name = "obra_counter")
    public String obraCounter;

    @ColumnInfo(name = "last_modified_database")
    public long lastModifiedDatabase;

    // Constructors
    public Obra() {
    }

    /**
     * Unlike the empty constructor, this one leaves obraCounter non-null and the timestamp at
     * zero.
     */
    public Obra(String obraName) {
        this.obraName = obraName;

        obraCounter = "";
        lastModifiedDatabase = 0;
    }
}
