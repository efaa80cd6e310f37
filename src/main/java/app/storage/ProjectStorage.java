/*
 * Lays out each project as a folder under ProjectLogbook in the given root, holding catalogue,
 * general info, data file, SQLite database, special notes and the Pictures, NotasPictures and
 * Reportes folders. Every getter that returns a project path also creates the folders along it, so
 * asking for a path leaves directories behind. The other methods build on these getters to create
 * uniquely named media files, list projects and copy a whole project between two storage roots.
 */
package app.storage;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProjectStorage {

    private File root;

    public ProjectStorage(File rootDir) {
        // Every project path hangs off this folder; it is not created here.
        root = new File(rootDir, "ProjectLogbook");
    }


    /**
     * The three folders are looked up without their getters, which would create them.
     */
    private boolean hasProjectData(String projectName) {
        // A project counts if any one of these files or folders exists; listProjects uses this to
        // hide bare directories.
        return getCatalogFile(projectName).exists() ||
                hasDatabase(projectName) ||
                getGeneralInfoFile(projectName).exists() ||
                new File(getProjectDir(projectName), "NotasPictures").exists() ||
                new File(getProjectDir(projectName), "Pictures").exists() ||
                new File(getProjectDir(projectName), "Reportes").exists() ||
                getSpecialNotesFile(projectName).exists();
    }

    private void copyFile(File in, File out) throws IOException {
        // A missing source is skipped without error, so copyProject can pass optional files.
        if (in.exists()) {
            out.getParentFile().mkdirs();
            out.createNewFile();
            // copyStream closes both streams, also when the copy fails.
            copyStream(new FileInputStream(in), new FileOutputStream(out));
        }
    }

    private void copyStream(InputStream contentIn, OutputStream contentOut) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        try {
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            while ((read = contentIn.read(buffer)) != -1)
                contentOut.write(buffer, 0, read);
        } finally {
            contentIn.close();
            contentOut.close();
        }
    }

    private String timestampedName(String name) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // Slashes become dashes so the name stays one path component; "a/b" gives "a-b_" followed
        // by the time in yyyyMMdd_HHmmss form.
        return name.replace("/", "-").trim() + "_" + timestamp;
    }

    private void createSubfolders(String projectName, String[] pathParts) {
        File innerDir = getPicturesDir(projectName);
        // Each part becomes a folder directly under Pictures, with slashes turned into dashes.
        for (String part : pathParts)
            new File(innerDir, part.replace("/", "-")).mkdirs();
    }

    public boolean hasDatabase(String projectName) {
        return getDatabaseFile(projectName).exists();
    }

    public boolean hasNoteFile(String projectName, String photoName) {
        return new File(getNotesPicturesDir(projectName), photoName).exists();
    }

    public boolean hasResizedNoteFile(String projectName, String photoName) {

        // A null or empty name is reported missing without touching the file system.
        if (photoName == null || photoName.isEmpty())
            return false;

        // The suffix goes before the last dot, so "x.y.jpg" becomes "x.y_RES.jpg". A name without
        // a dot gets it at its end.
        int insertPoint = photoName.contains(".") ? photoName.lastIndexOf(".") : photoName.length();
        String resFileName = photoName.substring(0, insertPoint) +
                ImageRotator.RES_SUFFIX + photoName.substring(insertPoint);

        return new File(getNotesPicturesDir(projectName), resFileName).exists();
    }

    public boolean hasNoteFileNamed(String projectName, String photoPath) {
        return new File(getNotesPicturesDir(projectName), photoPath).exists();
    }

    public boolean hasCatalog(String projectName) {
        return getCatalogFile(projectName).exists();
    }

    /**
     * Replaces the project's catalogue with the bytes the descriptor reads.
     */
    public void importCatalogo(FileDescriptor source, String projectName) throws IOException {
        copyStream(new FileInputStream(source), new FileOutputStream(getCatalogFile(projectName)));
    }

    public void copyProject(String projectName,
                            ProjectStorage inStorage, ProjectStorage outStorage) {
        // Asking the source storage for these paths creates its project folders, even when nothing
        // is then copied.
        File catIn = inStorage.getCatalogFile(projectName);
        File genInfoIn = inStorage.getGeneralInfoFile(projectName);
        File dataIn = inStorage.getDataFile(projectName);
        File dbIn = inStorage.getDatabaseFile(projectName);
        // SQLite keeps its shared-memory and write-ahead log files beside the database; copying
        // them with it carries over changes not yet merged into the main file.
        File dbShmIn = new File(dbIn.getAbsolutePath().replace(".sqlite", ".sqlite-shm"));
        File dbWalIn = new File(dbIn.getAbsolutePath().replace(".sqlite", ".sqlite-wal"));
        File notesIn = inStorage.getSpecialNotesFile(projectName);
        File notesPicIn = inStorage.getNotesPicturesDir(projectName);
        File reportsDirIn = inStorage.getReportsDir(projectName);

        try {
            copyFile(catIn, outStorage.getCatalogFile(projectName));
            copyFile(genInfoIn, outStorage.getGeneralInfoFile(projectName));
            copyFile(dataIn, outStorage.getDataFile(projectName));
            copyFile(dbIn, outStorage.getDatabaseFile(projectName));
            copyFile(dbShmIn, new File(outStorage.getDatabaseFile(projectName).getAbsolutePath().replace(".sqlite", ".sqlite-shm")));
            copyFile(dbWalIn, new File(outStorage.getDatabaseFile(projectName).getAbsolutePath().replace(".sqlite", ".sqlite-wal")));
            copyFile(notesIn, outStorage.getSpecialNotesFile(projectName));

            if (notesPicIn.exists() && notesPicIn.isDirectory()) {
                // Only the direct entries of the folder are copied, each to a file of the same
                // name.
                for (File sourceFile : notesPicIn.listFiles()) {
                    File destFile = new File(outStorage.getNotesPicturesDir(projectName), sourceFile.getName());
                    copyFile(sourceFile, destFile);
                }
            }

            if (reportsDirIn.exists() && reportsDirIn.isDirectory()) {
                for (File sourceReport : reportsDirIn.listFiles()) {
                    File dest = new File(
                            outStorage.getReportsDir(projectName), sourceReport.getName());
                    copyFile(sourceReport, dest);
                }
            }

        } catch (IOException ioe) {
            // The first failing copy ends the method, later files are not attempted, and the error
            // is only printed.
            ioe.printStackTrace();
        }
    }


    public void prepareFolders(String projectName) {
        // Called for the side effect: both getters create their folders.
        getPicturesDir(projectName);
        getNotesPicturesDir(projectName);
    }

    public File createNotePicture(String projectName, String title) throws IOException {
        String baseDir = getNotesPicturesDir(projectName).getAbsolutePath();
        // Spaces become dashes and slashes underscores before the timestamp is added;
        // createTempFile then inserts a unique number before ".jpg", so two notes with one title
        // in the same second still get separate files.
        return File.createTempFile(timestampedName(
                title.replace(" ", "-").replace("/", "_")), ".jpg", new File(baseDir));
    }


    public File createPicture(String projectName, String fileName) throws IOException {
        String[] path = {fileName};
        // fileName serves both as the subfolder under Pictures and as the file's prefix, so each
        // picture lands in a folder named after its own prefix.
        createSubfolders(projectName, path);
        String pathName = getPicturesDir(projectName).getAbsolutePath() + File.separator
                + fileName.replace("/", "-");
        // The folder made above must exist, since createTempFile writes into it.
        return File.createTempFile(timestampedName(fileName), ".jpg", new File(pathName));
    }

    public File createNoteVideo(String projectName, String title) throws IOException {
        String baseDir = getNotesPicturesDir(projectName).getAbsolutePath();
        // Same naming as createNotePicture, with an ".mp4" suffix.
        return File.createTempFile(timestampedName(
                title.replace(" ", "-").replace("/", "_")), ".mp4", new File(baseDir));
    }

    public File getReportsDir(String projectName) {
        File output = new File(getProjectDir(projectName), "Reportes");
        output.mkdirs();
        return output;
    }


    public String[] listProjects() {
        File rootDir = getRootDir();
        // File.list returns null when the root is missing or unreadable, and that null is passed
        // on as is.
        return rootDir.list((File dir, String name) -> {
            File target = new File(dir, name);
            return target.isDirectory() && hasProjectData(name);
        });
    }

    public File getDatabaseFile(String projectName) {
        // Only the parent folder is made; the database file itself is left to whoever opens it.
        File output = new File(getProjectDir(projectName), "obrasAPP.sqlite");
        output.getParentFile().mkdirs();
        return output;
    }

    public File getDataFile(String projectName) {
        File dataFile = new File(getProjectDir(projectName), "app.data");
        dataFile.getParentFile().mkdirs();
        return dataFile;
    }

    public File getProjectDir(String projectName) {
        File projectDir = new File(root, projectName);
        projectDir.mkdirs();
        return projectDir;
    }

    public File getRootDir() {
        return root;
    }

    public File getCatalogFile(String projectName) {
        File catalogFile = new File(getProjectDir(projectName), "catalogo.csv");
        catalogFile.getParentFile().mkdirs();
        return catalogFile;
    }

    public File getGeneralInfoFile(String projectName) {
        File infoFile = new File(getProjectDir(projectName), "InformacionGeneral.txt");
        infoFile.getParentFile().mkdirs();
        return infoFile;
    }

    public long getDatabaseLastModified(String projectName) {
        // File.lastModified gives 0 when the database does not exist yet.
        return getDatabaseFile(projectName).lastModified();
    }


    public File getNotesPicturesDir(String projectName) {
        File imagesFile = new File(getProjectDir(projectName), "NotasPictures");
        imagesFile.mkdirs();
        return imagesFile;
    }

    public File[] listNotesJpgs(String projectName) {
        // Matches "jpg" anywhere in the name, in any case, so "a.JPG" and "jpg_notes.txt" both
        // pass.
        return getNotesPicturesDir(projectName)
                .listFiles((file, name) -> name.toLowerCase().contains("jpg"));
    }


    public File getPicturesDir(String projectName) {
        File imagesFile = new File(getProjectDir(projectName), "Pictures");
        imagesFile.mkdirs();
        return imagesFile;
    }

    public File getSpecialNotesFile(String projectName) {
        File output = new File(getProjectDir(projectName), "special_notes.json");
        output.getParentFile().mkdirs();
        return output;
    }

}
