/*
 * Produces a printable HTML photo report from a list of notes. createReportFile names a new
 * timestamped .html file in the storage's reports directory for a project, and buildHtml assembles
 * the stylesheet, a title header naming the project and one section per note, two notes to a page.
 * buildNoteSection fills a fixed template by replacing placeholder words and points each picture
 * at its suffixed copy in a sibling pictures folder.
 */
package app.notes;

import app.model.LogEntry;
import app.storage.ProjectStorage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportBuilder {

    /**
     * Inserted before a picture's extension to name the copy that the report shows in place of the
     * picture itself.
     */
    public static final CharSequence RES_SUFFIX = "_RES" ;

        public static File createReportFile(ProjectStorage storage, String obraName){
        File reportsPath = storage.getReportsDir(obraName);
        // The pattern gives day and month without leading zeros and the hour on a 12-hour clock,
        // with no separators: 5 March 2024 at 10:30:00 gives REPORTE-532024103000.html.
        String recordName = "REPORTE-"+(new SimpleDateFormat("dMyyyhhmmss")).format(new Date())+".html";

        return new File(reportsPath,recordName);
    }

    private String buildNoteSection(LogEntry note) {
        String format = "      <section class=\"main-container\">\n" +
                "\t<img src=\"../NotasPictures/NOTE-PICTURE\" />\n" +
                "\t<section class=\"text-container\">\n" +
                "\t  <div class=\"note-title\">NOTE-TITLE</div> <div class=\"note-date\">NOTE-DATE</div>\n" +
                "\t  <p class=\"note-body\">NOTE-BODY</p>\n" +
                "\t</section>\n" +
                "      </section>";
        // Each placeholder word is replaced wherever it occurs in the template, and the note's
        // text goes in as it is.
        format = format.replace("NOTE-TITLE",note.getTitle())
                .replace("NOTE-BODY", note.getBody())
                .replace("NOTE-DATE", note.getDateLabel());

        if (!note.getImagePath().equalsIgnoreCase("")){
            // The split is at the last dot, as ImageRotator names the copy, so "foto.v2.jpg"
            // becomes "foto.v2_RES.jpg". A path with no dot gets the suffix at its end.
            int extensionStart = note.getImagePath().contains(".") ? note.getImagePath().lastIndexOf(".") : note.getImagePath().length();
            String imagePath = note.getImagePath().substring(0, extensionStart);
            String imageExtension = note.getImagePath().substring(extensionStart);
            format = format.replace("NOTE-PICTURE", imagePath+RES_SUFFIX+imageExtension);
        } else{
            // With no picture the whole img line, newline included, is cut; this target must match
            // the template text exactly, or the img tag stays in the section.
            format = format.replace("<img src=\"../NotasPictures/NOTE-PICTURE\" />\n","");
        }


        return format;
    }

    public String buildHtml(String projectName, List<LogEntry> notes){

        String reportStyle = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <head>\n" +
                "    <title>REPORTE MINI-BITACORA DE OBRA</title>\n" +
                "    <meta charset=\"utf-8\"/>\n" +
                "    <style type=\"text/css\">\n" +
                "\n" +
                "      * {\n" +
                "      font-family: Arial, Helvetica, sans-serif;\n" +
                "      }\n" +
                "      \n" +
                "      .page {\n" +
                "      page-break-after: always;\n" +
                "      }\n" +
                "\n" +
                "      .main-container {\n" +
                "      display: flex;\n" +
                "      height: 9cm;\n" +
                "      justify-content: space-between;\n" +
                "      align-items: center;\n" +
                "      }\n" +
                "\n" +
                "      .main-container img {\n" +
                "      height: 6.5cm;\n" +
                "      width: 9.5cm;\n" +
                "      margin-right: 0.5cm;\n" +
                "      }\n" +
                "\n" +
                "      .main-container .text-container {\n" +
                "      padding-top: 1.25cm;\n" +
                "      padding-bottom: 0.50cm;\n" +
                "      display: flex;\n" +
                "      flex-direction: column;\n" +
                "      align-items: flex-start;\n" +
                "      align-self: stretch;\n" +
                "      flex-grow: 2;\n" +
                "      }\n" +
                "\n" +
                "      .note-title{\n" +
                "      font-weight: bold;\n" +
                "      font-size: x-large;\n" +
                "      }\n" +
                "\n" +
                "      .note-body {\n" +
                "      flex-grow: 2;\n" +
                "      }\n" +
                "\n" +
                "      .note-date{\n" +
                "      align-self: flex-end;\n" +
                "      order: 1;\n" +
                "      font-weight: bold;\n" +
                "      font-style: italic;\n" +
                "    }\n" +
                "\n" +
                "      .report-title {\n" +
                "      margin: 0;\n" +
                "      padding: 0;\n" +
                "      background-color: #3C64B3;\n" +
                "      height: 2.5cm;\n" +
                "      text-align: center;\n" +
                "      }\n" +
                "\n" +
                "    </style>\n" +
                "  </head>\n" +
                "  <body>\n";
        // Opens a page div that stays open for that page's notes; the loop below closes it.
        String header = "    <div class=\"page\">\n" +
                "      <div class=\"report-title\">\n" +
                "\t<h1>REPORTE FOTOGRAFICO</h1>\n" +
                "\t<h3>OBRA-NAME</h3>\n" +
                "\t</div>\n";

        // Underscores in the project name show as spaces, so "TORRE_NORTE" gives "TORRE NORTE".
        reportStyle += header.replace("OBRA-NAME", projectName.replace("_", " "));

        // Two notes per page; every new page starts with the header again
        for (int i = 0; i <=notes.size() ; i++) {
            // The loop runs one step past the last note, and that step closes the final page. With
            // three notes, i=0 and 1 fill page one, i=2 closes it and opens page two, and i=3
            // closes page two. An empty list still yields the header with its page closed.
            if (i==notes.size()){
                reportStyle+="</div>";
                break;
            }
            if (i!=0 && i%2==0){
                reportStyle+="</div>";
                reportStyle+=header.replace("OBRA-NAME", projectName.replace("_", " "));
            }
            reportStyle+= buildNoteSection(notes.get(i));
        }


        // The body and html tags are closed only after the last page div.
        reportStyle = reportStyle + " </body>\n" +
                "  </html>";

        return reportStyle;
    }
}
