package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.Date;

/**
 * ListPresenter reads getDate when an import starts and calls dismiss once the completions reach
 * the count.
 */
public interface TimeView {
    Date getDate();
    void setTime(int hour, int minutes);
    void showPicker();
    void dismiss();
    void onDateSet();
}
