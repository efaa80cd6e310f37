package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import java.util.List;

public interface NotaDao {
    void insert(Nota... notas);

    void update(Nota... notas);

    void delete(Nota... notas);

    int countNotas(int obraId, int partidaId, long date);

    List<Nota> getNotasByObra(int obraId);

    List<Nota> getNotasByObraAndPartida(int obraId, int partidaId);

    /**
     * notas has no unique index on obra_id, partida_id and date, so several rows can match.
     */
    Nota getNota(int obraId, int partidaId, long date);
}
