package com.telvovex.projectLogbook.OutterLayer.store;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;

import java.util.ArrayList;
import java.util.List;

/**
 * Name-based storage for projects, records, notes and tags. Callers pass names, and
 * implementations resolve the ids.
 */
public interface LogbookStore {
    List<String> getAllNames();
    boolean existsInGroup(String groupName, String entryName);
    void updateDate(String projectName, long today);
    List<Long> getAllDates();
    boolean containsGroup(String projectName);
    List<Nota> getEntries(String projectName, String partidaName);
    void addEntry(String projectName, String partidaName, String notaName, String body, String imagePath, Long entryTime, String videoPath);
    /**
     * This is true only when the note at that exact time carries the tag; the comparison ignores
     * case.
     */
    boolean containsTag(String projectName, String partidaName, long entryTime, String tagName);
    List<Integer> getEntryPositions(String recordName);
    void addNote(String partidaName, String notaName, long entryTime, String tagName);
    List<String> getLabels(String projectName);
    void setDescription(String groupName, String description);
    List<String> getTags(String projectName);
    /**
     * Unlike the other methods, this one takes a note id rather than names.
     */
    ArrayList<String> getNotes(int waypoint);
    void updateEntry(String projectName, String partidaName, long entryTime, String escrito, String imagePath, String videoPath);
    void deleteEntry(String projectName, String entryNmae, long entryTime);
    void deleteGroup(String groupName);
    /**
     * An empty description gives an empty array rather than a single empty line.
     */
    String[] getDescriptionLines(String groupName);
    void setTagValue(String projectName, String entryBack, Integer value);
    void addTag(String nombreTabla, String partidaNombre, int value);
    List<Integer> getTagPositions(String entryName);
    void addGroup(String groupName);
    List<Nota> getEntriesFor(String entryName);
    boolean hasEntryWithDate(String name, String item, Long date);
}
