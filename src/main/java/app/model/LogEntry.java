/*
 * A logbook entry. The constructor uppercases and trims title, body and category, fixes a display
 * date from the timestamp and keeps only the file name of the main image. Extra photo names sit in
 * a list, and nextPhoto moves a shared index through the main image and those photos, which
 * currentPhoto then reads.
 */
package app.model;

import app.storage.ImageRotator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogEntry {
    private String title, body, category, dateLabel, imagePath;
    private String documentPath = "";
    private Date date;
    /**
     * Only getRemainingSlots relates this list to four; addPhoto and setPhotos accept any size.
     */
    private ArrayList<String> photos = new ArrayList<>(4);
    private boolean locked = false;
    /**
     * 0 points at the main image; 1 to n point at photos.get(index - 1).
     */
    private int photoIndex = 0;

    public LogEntry(String title, String body, String category, long timestamp, String imagePath) {
        this.title = title.toUpperCase().trim();
        this.body = body.toUpperCase().trim();
        this.date = new Date(timestamp);
        this.category = category.toUpperCase().trim();
        // Computed once here, so the label follows the constructor's timestamp only.
        this.dateLabel = formatDate(date);
        this.imagePath = toBaseName(imagePath);
    }

    public LogEntry(String title, String body, String category, long timestamp, String imagePath, String documentPath) {
        this(title, body, category, timestamp, imagePath);
        this.documentPath = documentPath;
    }

    public static String formatDate(Date date) {
        // Day number, abbreviated month in the default locale and the year, separated by slashes.
        return new SimpleDateFormat("d/MMM/yyy").format(date);
    }

    private String toBaseName(String imagePath) {
        // Only a path holding the platform separator is cut down to its last component; a bare
        // name passes unchanged.
        return imagePath.contains(File.separator) ? new File(imagePath).getName() : imagePath;
    }

    public static String addResSuffix(String imagePath) {
        // The suffix goes before the last dot, as ImageRotator names the copy, so "a.b.jpg" becomes
        // "a.b_RES.jpg". A name without a dot gets the suffix at its end.
        int insertPos = imagePath.contains(".") ? imagePath.lastIndexOf(".") : imagePath.length();
        return imagePath.substring(0, insertPos) + ImageRotator.RES_SUFFIX + imagePath.substring(insertPos);
    }

    public void addPhoto(String photoName) {
        photos.add(photoName);
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return date.getTime();
    }

    public String getCategory() {
        return category;
    }

    public int getRemainingSlots() {
        // Four minus the photos held; with one photo this gives 3.
        return 4 - photos.size();
    }

    public String getRemainingSlotsText() {
        return String.valueOf(getRemainingSlots());
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String currentPhoto() {
        return photoIndex == 0 ? imagePath : photos.get(photoIndex - 1);
    }

    public String getTitle() {
        return title;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public String nextPhoto() {
        // With two photos the index runs 0, 1, 2 and back to 0, returning the main image, each
        // photo, then the main image again.
        photoIndex++;
        if (photoIndex == (photos.size() + 1))
            photoIndex = 0;
        return currentPhoto();
    }

    public void setBody(String body) {
        // Stored as given, without the uppercasing and trimming the constructor applies.
        this.body = body;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setImagePath(String imagePath) {
        // Unlike the constructor and setDocumentPath, this keeps the path whole.
        this.imagePath = imagePath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = toBaseName(documentPath);
    }
}
