package com.cylavik.production.everbook.interfaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;

/**
 * Shows a progress dialog from the moment it is made until the call answers. Subclasses that
 * override handleResponse or handleFault call super so the dialog goes away; a fault also shows
 * its message in a toast.
 */
public class DefaultCallback<T> implements AsyncCallback<T> {

    private Context context;
    private ProgressDialog progressDialog;

    public DefaultCallback(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.everbook_please_wait));
        progressDialog.show();
    }

    @Override
    public void handleResponse(T response) {
        progressDialog.dismiss();
    }

    @Override
    public void handleFault(BackendlessFault fault) {
        progressDialog.dismiss();
        Toast.makeText(context, fault.getMessage(), Toast.LENGTH_LONG).show();
    }
}
