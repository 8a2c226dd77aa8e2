/*
 * Holds a list of report reasons plus the OPTION_ codes 1 to 7; Report.reportId maps from the
 * report_id key.
 */
package com.obdario.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportsModel {
    public static final int OPTION_DELETE_CHAT_HISTORY = 1;
    public static final int OPTION_NAME_CARD = 2;
    public static final int OPTION_REPORT = 3;
    public static final int OPTION_BLACK_LIST = 4;
    public static final int OPTION_DELETE = 5;
    public static final int OPTION_NICKNAME = 6;
    public static final int OPTION_MARK_TOP = 7;

    public ArrayList<Report> reports = new ArrayList<>();

    /**
     * False when reports is null, which Gson can set, or when the list is empty.
     */
    public boolean checked() {
        return reports != null && !reports.isEmpty();
    }

    public static final class Report {
        public String desc;
        public String name;
        @SerializedName("report_id")
        public String reportId;
        public Boolean isSelected = false;
    }
}
