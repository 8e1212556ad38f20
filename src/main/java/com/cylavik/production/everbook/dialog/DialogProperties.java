package com.cylavik.production.everbook.dialog;

/**
 * What a dialog shown through showDialog displays. For the text input dialog, id is the part ID and
 * id2 the story ID.
 */
public class DialogProperties {

    private String title;
    private String message;
    private String id;
    private String id2;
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

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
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
