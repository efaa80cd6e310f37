/*
 * Mutable record mirroring a notas row: uid, title, body, numeric date, picture and video names,
 * and partida and obra ids.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

public class Nota {
    public Nota() {

    }
    public int uid;

    public String notaTitle;

    public String body;

    public long date;

    public String pictureName;

    public String videoName;

    public int partidaId;

    public int obraId;

}
