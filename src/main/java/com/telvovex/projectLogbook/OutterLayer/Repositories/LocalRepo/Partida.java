/*
 * Describes one row of the partidas table, tied to an obra through obraId.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "partidas")
public class Partida {
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "partida_name")
    public String partidaName;

    @ColumnInfo(name = "obra_id")
    public int obraId;

    /**
     * Queries that pick nota categories test for exactly 1, so any other value counts as no.
     */
    @ColumnInfo(name = "use_as_nota_category")
    public int useAsNotaCategory;    // 0 = no, 1 = yes

    // Constructors
    public Partida() {
    }

    public Partida(String partidaName, int obraId, int useAsNotaCategory) {
        this.partidaName = partidaName;
        this.obraId = obraId;
        this.useAsNotaCategory = useAsNotaCategory;
    }
}
