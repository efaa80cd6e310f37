/*
 * Contract to list one nota's picture names and insert one extra picture row.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import java.util.List;

public interface ExtraPicturesDao {
    List<String> getPictureNames(int notaId);

    void insert(ExtraPictures extraPicture);
}
