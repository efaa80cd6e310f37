package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Name lookups use LIKE, so % and _ in the argument act as wildcards and ASCII case is ignored.
 * When several rows match, only the first is used.
 */
@Dao
public interface ObraDao {
    // Insert a new obra into the local database
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertObra(Obra obra);

    // Replace an existing obra
    @Update
    void replaceObra(Obra obra);

    // Remove existing obras from the local database
    @Delete
    void deleteObras(Obra... obras);

    // Query all obras
    @Query("SELECT * FROM obras ORDER BY obra_name ASC")
    List<Obra> getAllObras();

    // Allow for searching an obra by name
    @Query("SELECT * FROM obras WHERE obra_name LIKE :obraName")
    Obra findObraByName(String obraName);

    // Update an existing obra
    @Update
    void updateObra(Obra obra);

    // Query obra UID by name
    @Query("SELECT uid FROM obras WHERE obra_name LIKE :obraName")
    int findUidByName(String obraName);

    // Query obra counter by name
    @Query("SELECT obra_counter FROM obras WHERE obra_name LIKE :obraName")
    String findCounterByName(String obraName);

    // Query obras last modified date
    @Query("SELECT last_modified_database FROM obras ORDER BY obra_name ASC")
    List<Long> getLastModifiedDates();

}
