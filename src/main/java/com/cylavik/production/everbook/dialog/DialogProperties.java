/*
 * Holds what a dialog needs (title, message, the two ids, input type and hint) as plain fields,
 * set one by one before the dialog is built. Nothing is checked or copied: each getter returns
 * exactly what was last set.
 */
package com.cylavik.production.everbook.dialog;

/**
 * What a dialog shown through showDialog displays. For the text input dialog, id is the part ID.
 */
public class DialogProperties {

    /**
     * The String fields start as null and stay so until their setter runs, so a dialog built from
     * a partly filled object gets nulls for the rest.
     */
    private String title;
    private String message;
    private String id;
    private String storyId;
    private int inputType;
    private String hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public int getInputType() {
        return inputType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
