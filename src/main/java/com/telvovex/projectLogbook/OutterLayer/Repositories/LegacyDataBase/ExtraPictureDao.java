/*
 * Declares access to picture rows: insert one ExtraPicture, skipping a row whose key already
 * exists, and list the picture names stored for one note id.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ExtraPictureDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(ExtraPicture picture);

    @Query("SELECT picture_name FROM notas_extra_pictures WHERE nota_id = :notaId")
    List<String> getPictureNames(String notaId);


}
