/*
 * A Room entity that maps each column of the notas table to a public String field. Every value,
 * the date included, is kept as text.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the legacy per-obra notas table. id holds the note's epoch-millisecond time as text.
 */
@Entity(tableName = "notas")
public class LegacyEntry {
    @ColumnInfo(name = "partida")
    public String partida;
    @ColumnInfo(name = "titulo")
    public String titulo;
    @ColumnInfo(name = "cuerpo")
    public String cuerpo;
    @ColumnInfo(name = "foto")
    public String foto;
    @ColumnInfo(name = "fecha")
    public String fecha;
    /**
     * Rows inserted without a value get the empty-string default instead of NULL.
     */
    @ColumnInfo(name = "video_name", defaultValue = "''")
    public String videoName;
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
}
