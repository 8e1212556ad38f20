package com.cylavik.production.everbook.dialog;

/**
 * The text a dialog answers with, handed to DialogListener.DialogOptionSelected.
 */
public class DialogAnswer {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
