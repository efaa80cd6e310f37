/*
 * Row of notas_extra_pictures: a uid, a picture name and the owning nota's uid.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

public class ExtraPictures {
    public int uid;

    public String pictureName;

    public int notaId;
}
