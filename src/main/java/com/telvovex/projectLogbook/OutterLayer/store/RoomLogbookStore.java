package com.telvovex.projectLogbook.OutterLayer.store;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.ExtraPictures;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Obra;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Partida;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed LogbookStore. Methods resolve names to ids first, obra before partida, because
 * partida ids are looked up within an obra.
 */
public class RoomLogbookStore implements LogbookStore {

    private final RoomAppDatabase database;

    public RoomLogbookStore(RoomAppDatabase database){
        this.database = database;
    }

    @Override
    public List<String> getObraNames(){
        List<Obra> obras = database.obraDao().getAllObras();
        // The capacity matches the obra count, since one name is added per obra.
        List<String> listing = new ArrayList<>(obras.size());
        for(Obra obraInfo : obras){
            listing.add(obraInfo.obraName);
        }
        return listing;
    }

    @Override
    public boolean containsPartida(String obraName, String partidaName){
        //retrieve id of the current obra
        int idObra = database.obraDao().findUidByName(obraName);
        // Only an id above zero counts as found; zero or negative means the partida is absent.
        return database.partidaDao().findPartidaUid(partidaName, idObra)>0;
    }

    @Override
    public void updateDate(String obraName, long today){
        Obra info = database.obraDao().findObraByName(obraName);
        // Only lastModifiedDatabase changes; the rest of the fetched obra is written back
        // unchanged.
        info.lastModifiedDatabase = today;
        database.obraDao().updateObra(info);
    }

    @Override
    public List<Long> getAllDates() {
        return database.obraDao().getLastModifiedDates();
    }

    @Override
    public boolean containsObra(String obraName){
        // Only an id above zero counts as an existing obra.
        return database.obraDao().findUidByName(obraName)>0;
    }

    @Override
    public List<Nota> getNotas(String obraName, String partidaName){
        int idObra = database.obraDao().findUidByName(obraName);//look for the obra id
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);//look for the partida id
        return database.notaDao().getNotasByObraAndPartida(idPartida, idObra);//return the list
    }

    @Override
    public void addNota(String obraName, String partidaName, String notaName, String body, String imagePath, Long entryTime, String videoPath){
        int idObra = database.obraDao().findUidByName(obraName);
        // The new note stores both the obra id and the partida id resolved above.
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);
        Nota notaInfo = new Nota();
        notaInfo.obraId            = idObra;
        notaInfo.partidaId = idPartida;
        notaInfo.notaTitle         = notaName;
        notaInfo.body         = body;
        notaInfo.pictureName      = imagePath;
        notaInfo.date        = entryTime;
        notaInfo.videoName        = videoPath;
        database.notaDao().insert(notaInfo);
    }

    @Override
    public boolean hasExtraPicture(String obraName, String partidaName, long entryTime, String pictureName){
        int idObra = database.obraDao().findUidByName(obraName);
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);
        int idNota   = database.notaDao().findNotaUid(idPartida, idObra, entryTime);
        // A negative id means no note has this exact timestamp, so there are no pictures to check.
        if(idNota<0){
            return false;
        }
        List<String> pictures = getExtraPictures(idNota);
        for (String picture : pictures){
            // Case is ignored, so "Foo" and "foo" match.
            if(picture.equalsIgnoreCase(pictureName)){
                return true;
            }
        }
        return false;
    }


    @Override
    public List<Integer> getNotaCategoryFlags(String obraName){
        int idObra = database.obraDao().findUidByName(obraName);
        return database.partidaDao().getNotaCategoryFlagsByObra(idObra);
    }

    @Override
    public void addExtraPicture(String obraName, String partidaName, long entryTime, String pictureName){
        // The picture row is linked to the note with this exact timestamp.
        int idObra = database.obraDao().findUidByName(obraName);
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);
        int idNota   = database.notaDao().findNotaUid(idPartida, idObra, entryTime);
        ExtraPictures pictureInfo = new ExtraPictures();
        pictureInfo.notaId = idNota;
        pictureInfo.pictureName = pictureName;
        database.extraPicturesDao().insert(pictureInfo);
    }

    @Override
    public List<String> getPartidaNames(String obraName){
        List<String> listing = new ArrayList<>();
        int idObra = database.obraDao().findUidByName(obraName);

        List<Partida> partidas = database.partidaDao().getPartidasByObra(idObra);
        for (Partida partida : partidas){
            listing.add(partida.partidaName);
        }
        return listing;
    }


    @Override
    public void setDescription(String obraName, String description) {
        Obra info = database.obraDao().findObraByName(obraName);
        info.obraCounter = description;
        // The description goes into obraCounter and is written with save rather than update.
        database.obraDao().replaceObra(info);
    }

    @Override
    public boolean hasNotaWithDate(String obraName, String partidaName, Long entryTime){
        //goal: return if there is and entry with the same date
        int idObra = database.obraDao().findUidByName(obraName);
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);
        // The match is on the exact timestamp within this obra and partida; null means no such
        // entry.
        Nota nota = database.notaDao().getNota(idPartida, idObra, entryTime);
        return nota != null;
    }


    @Override
    public List<String> getNotaCategories(String obraName){
        List<String> listing = new ArrayList<>();
        int idObra = database.obraDao().findUidByName(obraName);

        List<Partida> partidas = database.partidaDao().getNotaCategoryPartidas(idObra);
        for (Partida partida : partidas){
            listing.add(partida.partidaName);
        }
        return listing;
    }

    @Override
    public ArrayList<String> getExtraPictures(int notaId){
        //goal: collect the picture names linked to the entry
        List<String> pictureNames = database.extraPicturesDao().getPictureNames(notaId);
        // The names are copied into a new ArrayList to meet the return type, so changes to it stay
        // out of the DAO's list.
        return new ArrayList<>(pictureNames);
    }

    @Override
    public void updateNota(String obraName, String partidaName, long entryTime, String escrito, String imagePath, String videoPath){
        int idObra = database.obraDao().findUidByName(obraName);//look for the obra id
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);//look for the partida id
        // The note is found by its exact timestamp. Only body, picture and video change; the title
        // and date stay as they were.
        Nota notaInfo = database.notaDao().getNota(idPartida, idObra, entryTime);
        notaInfo.body        = escrito;
        notaInfo.pictureName      = imagePath;
        notaInfo.videoName        = videoPath;
        database.notaDao().update(notaInfo);
    }

    @Override
    public void deleteNota(String obraName, String partidaName, long entryTime){
        int idObra = database.obraDao().findUidByName(obraName);//look for the obra id
        int idPartida = database.partidaDao().findPartidaUid(partidaName, idObra);//look for the partida id
        Nota notaInfo = database.notaDao().getNota(idPartida, idObra, entryTime);
        database.notaDao().delete(notaInfo);
    }

    @Override
    public void deleteObra(String obraName){
        Obra info = database.obraDao().findObraByName(obraName);
        database.obraDao().deleteObras(info);
    }

    @Override
    public String[] getDescriptionLines(String obraName){
        //goal create an string to show the obra description
        String description = database.obraDao().findCounterByName(obraName);
        // This guard is needed because "".split("\n") gives one empty line rather than none.
        if(description.isEmpty()){
            return new String[0];
        }
        return description.split("\n");
    }

    @Override
    public void setNotaCategoryFlag(String obraName, String partidaName, Integer value) {
        int idObra = database.obraDao().findUidByName(obraName);//look for the obra id
        // The partida is found by its name within the obra only.
        Partida partidaInfo = database.partidaDao().findPartidaByNameAndObra(partidaName, idObra);//look for the partida by its name within the obra
        partidaInfo.useAsNotaCategory = value;
        database.partidaDao().updatePartidas(partidaInfo);
    }

    @Override
    public void addPartida(String obraName, String partidaName, int value){
        // Empty names are skipped without notice, so no nameless partida is stored.
        if(partidaName.isEmpty()){
            return;
        }
        int idObra = database.obraDao().findUidByName(obraName);
        Partida partidaInfo = new Partida(partidaName, idObra, value);
        database.partidaDao().insertPartida(partidaInfo);
    }


    @Override
    public List<Integer> getActiveNotaCategoryFlags(String obraName){
        int idObra = database.obraDao().findUidByName(obraName);
        List<Integer> positions = database.partidaDao().getActiveNotaCategoryFlags(idObra);
        return positions;
    }

    @Override
    public void addObra(String obraName){
        // Empty obra names are skipped without notice, so no nameless obra is stored.
        if(obraName.isEmpty()){
            return;
        }
        Obra info = new Obra(obraName);
        database.obraDao().insertObra(info);
    }

    @Override
    public List<Nota> getNotasByObra(String obraName){
        int idObra = database.obraDao().findUidByName(obraName);
        List<Nota> listing = database.notaDao().getNotasByObra(idObra);
        return listing;
    }


}
