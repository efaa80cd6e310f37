/*
 * Turns a chosen day, shift and severity into a rain log entry whose body is a fixed sentence
 * naming that day's date, followed by the caller's extra text.
 */
package app.model;

import java.util.Date;
import java.util.Locale;

public class RainEventBuilder {

    private Day day;
    private Shift shift;
    private Severity severity;

    public RainEventBuilder(Day day, Shift shift, Severity severity) {
        this.day = day;
        this.shift = shift;
        this.severity = severity;
    }

    // Current date moved back by one or two days depending on the selected day
    private Date shiftedDate(Day selected) {
        long actualTime = new Date().getTime();
        // HOY matches no case and keeps the current time; 86400000 is one day in milliseconds.
        switch (selected) {
            case AYER:
                actualTime = actualTime - 86400000;
                break;
            case ANTE_AYER:
                actualTime = actualTime - 86400000 * 2;
                break;
        }
        return new Date(actualTime);
    }

    public LogEntry build(String additionalInfo) {

        Date today = new Date();
        // The enum name loses its underscore, so ANTE_AYER reads "ANTEAYER", followed by the
        // shifted date in parentheses.
        final String dayName =
                day.toString().replace("_", "") + " (" + LogEntry.formatDate(shiftedDate(day)) + ")";

        String text = String.format(Locale.getDefault(),
                "SE ASIENTA QUE EL DIA DE %s, LLOVIO DURANTE LA %s, " +
                        "CAUSANDO DAÑOS %s EN LA OBRA. \n",
                dayName, shift, severity).replace("\\N", "\n");

        text += additionalInfo;

        // The entry's timestamp is the current time, not the shifted day, and the LogEntry
        // constructor uppercases the whole body, additional text included.
        return new LogEntry("LLUVIAS", text, "LLUVIAS Y EFECTOS", today.getTime(), "");
    }


    public enum Day {
        HOY, AYER, ANTE_AYER
    }

    public enum Shift {
        MANANA, TARDE, NOCHE
    }

    public enum Severity {
        NULOS, MODERADOS, SEVEROS
    }

}
