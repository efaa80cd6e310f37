/*
 * Runs on a thread of the caller's choosing. position is not used for any work; it is only echoed
 * to onCompleted so the listener can tell which run finished. The listener is called even when
 * files is null or empty.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.ImageRotator;

/**
 * Calls ImageRotator.correctOrientation with the given quality on each JPEG in the list, then
 * reports position to the listener.
 */
public class ImageCompressor implements Runnable{

    private CompletionCallback listener;
    private int quality;
    private List<File> files = new ArrayList<>();
    private int position;

    public interface CompletionCallback{

        void onCompleted(int position);
    }

    public ImageCompressor(List<File> files, int quality, CompletionCallback listener, int position){

        this.files = files;
        this.quality = quality;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run(){

        if (files!=null && files.size()!=0) {

            for (File file : files) {

                // Directories are skipped. Names match by a case-insensitive substring, so
                // "photo.JPG" qualifies, and so does any name containing "jpg" elsewhere, such as
                // "jpg_notes.txt".
                if (file.isFile())
                    if (file.getName().toLowerCase().contains("jpg") || file.getName().toLowerCase().contains("jpeg"))
                        ImageRotator.correctOrientation(file, quality);
            }
        }

        listener.onCompleted(position);
    }
}
