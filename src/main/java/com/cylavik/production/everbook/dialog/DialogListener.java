package com.cylavik.production.everbook.dialog;

public interface DialogListener {

    enum AnswerEnum {
        Positive,
        Negative,
        Neutral
    }

    /**
     * dialogType tells which dialog answered: 1 for text saved, 2 for a confirmed yes. answer
     * may be null.
     */
    public void DialogOptionSelected(int dialogType, DialogAnswer answer);
}
