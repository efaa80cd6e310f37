/*
 * Nota storage contract: varargs insert, update and delete, lists by obra or by obra plus partida,
 * and single lookups keyed by partida, obra and date.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import java.util.List;

public interface NotaDao {
    void insert(Nota... notas);

    void update(Nota... notas);

    void delete(Nota... notas);

    int findNotaUid(int partidaId, int obraId, long date);

    List<Nota> getNotasByObra(int obraId);

    List<Nota> getNotasByObraAndPartida(int partidaId, int obraId);

    Nota getNota(int partidaId, int obraId, long date);
}
