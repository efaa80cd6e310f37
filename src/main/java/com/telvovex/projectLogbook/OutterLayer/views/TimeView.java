package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.Date;

/**
 * ListPresenter reads getSelectedDate when a report starts and calls hideProgress once the
 * completions reach the count.
 */
public interface TimeView {
    Date getSelectedDate();
    void notifyRangeChanged(int positionStart, int itemCount);
    void onReportCreated();
    void hideProgress();
    void updateNotesList();
}
