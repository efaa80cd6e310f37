/*
 * Writes an HTML report to a file off the main thread. The presenter's state supplies the notes
 * since the given date, presenter.applyPositions is applied to them, and ReportBuilder builds the
 * HTML from those notes and the title. onPostExecute tells the presenter that the report is
 * written, even when writing threw, because the exception is only printed.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.presenters.ListPresenter;
import app.notes.ReportBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class ExportTask extends AsyncTask<Void, Void, Void> {

    private ListPresenter presenter;

    private File file;

    private String title;

    private Date date;

    public ExportTask(ListPresenter presenter, File file, String title, Date date){
        this.presenter = presenter;
        this.file = file;
        this.title = title;
        this.date = date;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ReportBuilder html = new ReportBuilder();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(
                    html.buildHtml(
                    title,
                    presenter.applyPositions(
                            presenter.getState().
                                    getNotesSince(date)
                    )
            ));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        presenter.onReportWritten();
    }
}
