package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream into another off the main thread and closes both streams afterwards. The
 * callback runs only when the copy was complete.
 */
public class StreamCopyTask extends AsyncTask<Void, Void, Void> {

    public interface CopyCallback {

        void onFinished(boolean success);
    }

    private CopyCallback callback;

    private OutputStream output;

    private InputStream input;

    private boolean success;

    private boolean failed = false;

    public StreamCopyTask(CopyCallback callback, InputStream input, OutputStream output, boolean success){
        this.callback = callback;
        this.input = input;
        this.output = output;
        this.success = success;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Copies in 1 KB chunks until read signals the end of the stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch(IOException ex){
            ex.printStackTrace();
            failed = true;
        } finally {
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Passes the value given to the constructor, and nothing after a failed copy.
        if (!failed)
            callback.onFinished(success);
    }
}
