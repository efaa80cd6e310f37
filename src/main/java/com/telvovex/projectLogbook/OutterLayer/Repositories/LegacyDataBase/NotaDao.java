/*
 * Declares access to notes: read every row of notas as LegacyEntry objects, and insert entries,
 * aborting when one conflicts with an existing row.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotaDao {
    @Query("SELECT * FROM notas")
    List<LegacyEntry> getAllNotas();

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertNotas(LegacyEntry... notas);
}
