package com.norronex.util.bookPageUtil;

/**
 * A reading mark: an extract of the text, the reading progress and when it was made.
 */
public class Label {

    private String details;
    private String progress;
    private String time;

    public String getDetails() {
        return details;
    }

    public String getProgress() {
        return progress;
    }

    public String getTime() {
        return time;
    }
}
