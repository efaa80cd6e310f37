package com.telvovex.projectLogbook.OutterLayer.store;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.ExtraPictures;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Obra;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Partida;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed LogbookStore. Methods resolve names to ids first, project before record, because
 * record ids are looked up within a project.
 */
public class RoomLogbookStore implements LogbookStore {

    private final RoomAppDatabase database;

    public RoomLogbookStore(RoomAppDatabase database){
        this.database = database;
    }

    @Override
    public List<String> getAllNames(){
        List<Obra> getName = database.obraDao().getAllObras();
        // The capacity matches the project count, since one name is added per project.
        List<String> listing = new ArrayList<>(getName.size());
        for(Obra projectInfo : getName){
            listing.add(projectInfo.obraName);
        }
        return listing;
    }

    @Override
    public boolean existsInGroup(String groupName, String entryName){
        //retrieve id of the current project
        int idPartida = database.obraDao().findUidByName(groupName);
        // Only an id above zero counts as found; zero or negative means the entry is absent.
        return database.partidaDao().findPartidaUid(entryName, idPartida)>0;
    }

    @Override
    public void updateDate(String projectName, long today){
        Obra info = database.obraDao().findObraByName(projectName);
        // Only lastModifiedDatabase changes; the rest of the fetched project is written back
        // unchanged.
        info.lastModifiedDatabase = today;
        database.obraDao().updateObra(info);
    }

    @Override
    public List<Long> getAllDates() {
        return database.obraDao().getLastModifiedDates();
    }

    @Override
    public boolean containsGroup(String projectName){
        // Only an id above zero counts as an existing project.
        return database.obraDao().findUidByName(projectName)>0;
    }

    @Override
    public List<Nota> getEntries(String projectName, String partidaName){
        int idPartida = database.obraDao().findUidByName(projectName);//look for the project id
        int idContador = database.partidaDao().findPartidaUid(partidaName, idPartida);//look for the record id
        return database.notaDao().getNotasByObraAndPartida(idContador, idPartida);//return the list
    }

    @Override
    public void addEntry(String projectName, String partidaName, String notaName, String body, String imagePath, Long entryTime, String videoPath){
        int idPartida = database.obraDao().findUidByName(projectName);
        // The new note stores both the project id and the record id resolved above.
        int idContador = database.partidaDao().findPartidaUid(partidaName, idPartida);
        Nota notaInfo = new Nota();
        notaInfo.obraId            = idPartida;
        notaInfo.partidaId = idContador;
        notaInfo.notaTitle         = notaName;
        notaInfo.body         = body;
        notaInfo.pictureName      = imagePath;
        notaInfo.date        = entryTime;
        notaInfo.videoName        = videoPath;
        database.notaDao().insert(notaInfo);
    }

    @Override
    public boolean containsTag(String projectName, String partidaName, long entryTime, String tagName){
        int idPartida = database.obraDao().findUidByName(projectName);
        int idContador = database.partidaDao().findPartidaUid(partidaName, idPartida);
        int idRegistro   = database.notaDao().countNotas(idContador, idPartida, entryTime);
        // A negative id means no note has this exact timestamp, so there are no tags to check.
        if(idRegistro<0){
            return false;
        }
        List<String> tags = getNotes(idRegistro);
        for (String tag : tags){
            // Case is ignored, so "Foo" and "foo" match.
            if(tag.equalsIgnoreCase(tagName)){
                return true;
            }
        }
        return false;
    }


    @Override
    public List<Integer> getEntryPositions(String recordName){
        int projectId = database.obraDao().findUidByName(recordName);
        return database.partidaDao().getNotaCategoryFlagsByObra(projectId);
    }

    @Override
    public void addNote(String partidaName, String notaName, long entryTime, String tagName){
        // Here partidaName is looked up as the project and notaName as the record within it. The
        // tag row is linked to the note with this exact timestamp.
        int idPartida = database.obraDao().findUidByName(partidaName);
        int idContador = database.partidaDao().findPartidaUid(notaName, idPartida);
        int idRegistro   = database.notaDao().countNotas(idContador, idPartida, entryTime);
        ExtraPictures tagInfo = new ExtraPictures();
        tagInfo.notaId = idRegistro;
        tagInfo.pictureName = tagName;
        database.extraPicturesDao().insert(tagInfo);
    }

    @Override
    public List<String> getLabels(String projectName){
        List<String> listing = new ArrayList<>();
        int idPartida = database.obraDao().findUidByName(projectName);

        List<Partida> tagList = database.partidaDao().getPartidasByObra(idPartida);
        for (Partida tagName : tagList){
            listing.add(tagName.partidaName);
        }
        return listing;
    }


    @Override
    public void setDescription(String groupName, String description) {
        Obra info = database.obraDao().findObraByName(groupName);
        info.obraCounter = description;
        // The description goes into obraCounter and is written with save rather than update.
        database.obraDao().replaceObra(info);
    }

    @Override
    public boolean hasEntryWithDate(String projectName, String recordName, Long entryTime){
        //goal: return if there is and entry with the same date
        int idPartida = database.obraDao().findUidByName(projectName);
        int idContador = database.partidaDao().findPartidaUid(recordName, idPartida);
        // The match is on the exact timestamp within this project and record; null means no such
        // entry.
        Nota confusion = database.notaDao().getNota(idContador, idPartida, entryTime);
        return confusion != null;
    }


    @Override
    public List<String> getTags(String projectName){
        List<String> listing = new ArrayList<>();
        int idProyecto = database.obraDao().findUidByName(projectName);

        List<Partida> tagList = database.partidaDao().getNotaCategoryPartidas(idProyecto);
        for (Partida tagName : tagList){
            listing.add(tagName.partidaName);
        }
        return listing;
    }

    @Override
    public ArrayList<String> getNotes(int entryId){
        //goal: collect the picture names linked to the entry
        List<String> tagList = database.extraPicturesDao().getPictureNames(entryId);
        // The names are copied into a new ArrayList to meet the return type, so changes to it stay
        // out of the DAO's list.
        return new ArrayList<>(tagList);
    }

    @Override
    public void updateEntry(String projectName, String partidaName, long entryTime, String escrito, String imagePath, String videoPath){
        int idPartida = database.obraDao().findUidByName(projectName);//look for the project id
        int idContador = database.partidaDao().findPartidaUid(partidaName, idPartida);//look for the record id
        // The note is found by its exact timestamp. Only body, picture and video change; the title
        // and date stay as they were.
        Nota notaInfo = database.notaDao().getNota(idContador, idPartida, entryTime);
        notaInfo.body        = escrito;
        notaInfo.pictureName      = imagePath;
        notaInfo.videoName        = videoPath;
        database.notaDao().update(notaInfo);
    }

    @Override
    public void deleteEntry(String projectName, String entryNmae, long entryTime){
        int idPartida = database.obraDao().findUidByName(projectName);//look for the project id
        int idContador = database.partidaDao().findPartidaUid(entryNmae, idPartida);//look for the record id
        Nota notaInfo = database.notaDao().getNota(idContador, idPartida, entryTime);
        database.notaDao().delete(notaInfo);
    }

    @Override
    public void deleteGroup(String groupName){
        Obra info = database.obraDao().findObraByName(groupName);
        database.obraDao().deleteObras(info);
    }

    @Override
    public String[] getDescriptionLines(String groupName){
        //goal create an string to show the project description
        String description = database.obraDao().findCounterByName(groupName);
        // This guard is needed because "".split("\n") gives one empty line rather than none.
        if(description.isEmpty()){
            return new String[0];
        }
        return description.split("\n");
    }

    @Override
    public void setTagValue(String projectName, String entryBack, Integer value) {
        int idProyecto = database.obraDao().findUidByName(projectName);//look for the project id
        // The tag is found by its name within the project only.
        Partida tagInfo = database.partidaDao().findPartidaByNameAndObra(entryBack, idProyecto);//look for the tag by its name within the project
        tagInfo.useAsNotaCategory = value;
        database.partidaDao().updatePartidas(tagInfo);
    }

    @Override
    public void addTag(String projectName, String partidaNombre, int value){
        // Empty names are skipped without notice, so no nameless tag is stored.
        if(partidaNombre.isEmpty()){
            return;
        }
        int idProyecto = database.obraDao().findUidByName(projectName);
        Partida notaInfo = new Partida(partidaNombre, idProyecto, value);
        database.partidaDao().insertPartida(notaInfo);
    }


    @Override
    public List<Integer> getTagPositions(String entryName){
        int projectId = database.obraDao().findUidByName(entryName);
        List<Integer> positions = database.partidaDao().getActiveNotaCategoryFlags(projectId);
        return positions;
    }

    @Override
    public void addGroup(String groupName){
        // Empty group names are skipped without notice, so no nameless project is stored.
        if(groupName.isEmpty()){
            return;
        }
        Obra info = new Obra(groupName);
        database.obraDao().insertObra(info);
    }

    @Override
    public List<Nota> getEntriesFor(String entryName){
        int idPartida = database.obraDao().findUidByName(entryName);
        List<Nota> listing = database.notaDao().getNotasByObra(idPartida);
        return listing;
    }


}
