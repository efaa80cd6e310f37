package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.Date;

/**
 * ListPresenter reads getDate when a report starts and calls hideProgress once the completions
 * reach the count.
 */
public interface TimeView {
    Date getDate();
    void notifyRangeChanged(int positionStart, int itemCount);
    void showReportCreated();
    void hideProgress();
    void showNotas();
}
