package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Lists come back in ascending uid. Name lookups use LIKE, so % and _ act as wildcards and ASCII
 * case is ignored. insertPartida drops a conflicting row without an exception. findPartidaUid
 * returns 0 when nothing matches.
 */
@Dao
public interface PartidaDao {
    // Insert a new partida into the local database
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertPartida(Partida partida);

    // Find all partidas related to an obra
    @Query("SELECT * FROM partidas WHERE obra_id = :obraId ORDER BY uid ASC")
    List<Partida> getPartidasByObra(int obraId);

    // Find all partidas of an obra that are used as nota categories
    @Query("SELECT * FROM partidas WHERE obra_id = :obraId AND use_as_nota_category = 1 ORDER BY uid ASC")
    List<Partida> getNotaCategoryPartidas(int obraId);

    // Query a single partida by its name and obra UID
    @Query("SELECT * FROM partidas WHERE obra_id = :obraId AND partida_name LIKE :partidaName")
    Partida findPartidaByNameAndObra(String partidaName, int obraId);

    // Query the nota category flag of every partida related to an obra
    @Query("SELECT use_as_nota_category FROM partidas WHERE obra_id = :obraId ORDER BY uid ASC")
    List<Integer> getNotaCategoryFlagsByObra(int obraId);

    // Query the nota category flags of the partidas of an obra that are used as nota categories
    @Query("SELECT use_as_nota_category FROM partidas WHERE obra_id = :obraId AND use_as_nota_category = 1 ORDER BY uid ASC")
    List<Integer> getActiveNotaCategoryFlags(int obraId);

    // Modify existing partidas in the local database
    @Update
    void updatePartidas(Partida... partida);

    // Query a partida UID by its name and obra UID
    @Query("SELECT uid FROM partidas WHERE partida_name LIKE :partidaName and obra_id = :obraId")
    int findPartidaUid(String partidaName, int obraId);
}
