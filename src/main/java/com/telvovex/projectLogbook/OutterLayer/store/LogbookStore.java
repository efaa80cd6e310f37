package com.telvovex.projectLogbook.OutterLayer.store;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;

import java.util.ArrayList;
import java.util.List;

/**
 * Name-based storage for obras, their partidas, notas and the notas' extra pictures. Callers pass
 * names, and implementations resolve the ids.
 */
public interface LogbookStore {
    List<String> getObraNames();
    boolean containsPartida(String obraName, String partidaName);
    void updateDate(String obraName, long today);
    List<Long> getAllDates();
    boolean containsObra(String obraName);
    List<Nota> getNotas(String obraName, String partidaName);
    void addNota(String obraName, String partidaName, String notaName, String body, String imagePath, Long entryTime, String videoPath);
    /**
     * This is true only when the note at that exact time carries the picture; the comparison
     * ignores case.
     */
    boolean hasExtraPicture(String obraName, String partidaName, long entryTime, String pictureName);
    List<Integer> getNotaCategoryFlags(String obraName);
    void addExtraPicture(String obraName, String partidaName, long entryTime, String pictureName);
    List<String> getPartidaNames(String obraName);
    void setDescription(String obraName, String description);
    List<String> getNotaCategories(String obraName);
    /**
     * Unlike the other methods, this one takes a note id rather than names.
     */
    ArrayList<String> getExtraPictures(int notaId);
    void updateNota(String obraName, String partidaName, long entryTime, String escrito, String imagePath, String videoPath);
    void deleteNota(String obraName, String partidaName, long entryTime);
    void deleteObra(String obraName);
    /**
     * An empty description gives an empty array rather than a single empty line.
     */
    String[] getDescriptionLines(String obraName);
    void setNotaCategoryFlag(String obraName, String partidaName, Integer value);
    void addPartida(String obraName, String partidaName, int value);
    List<Integer> getActiveNotaCategoryFlags(String obraName);
    void addObra(String obraName);
    List<Nota> getNotasByObra(String obraName);
    boolean hasNotaWithDate(String obraName, String partidaName, Long date);
}
