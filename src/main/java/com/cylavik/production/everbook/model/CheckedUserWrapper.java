package com.cylavik.production.everbook.model;

import com.backendless.BackendlessUser;

/**
 * A user found in the invite search together with whether its checkbox is ticked. Starts
 * unchecked.
 */
public class CheckedUserWrapper {

    private BackendlessUser user;
    private boolean checked;

    public CheckedUserWrapper(BackendlessUser user) {
        this.user = user;
    }

    public BackendlessUser getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
