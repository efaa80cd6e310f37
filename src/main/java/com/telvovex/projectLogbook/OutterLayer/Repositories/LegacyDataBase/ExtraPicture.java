/*
 * Room entity for table notas_extra_pictures: each row links one picture name to a note id, and
 * deleting the referenced notas row deletes its rows too.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * Class used to store the picture names list
 * */
@Entity(tableName = "notas_extra_pictures", foreignKeys = @ForeignKey(entity = LegacyEntry.class, parentColumns = "id"
        , childColumns = "nota_id", onDelete = ForeignKey.CASCADE))
public class ExtraPicture {
    /**
     * A uid left at 0 is turned into NULL on insert, so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    @ColumnInfo(name = "picture_name")
    public String pictureName;
    @ColumnInfo(name = "nota_id")
    public String notaId;
}
