// Stand-in for the Backendless client SDK: Backendless.Files, kept under the app's own files folder.
package com.backendless;

import android.graphics.Bitmap;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.files.BackendlessFile;

public class FileService {
    public final AndroidFiles Android = new AndroidFiles();

    FileService() {
    }

    /** Deletes backendless/<path> of the files folder; answers a fault when there is no such file. */
    public void remove(final String path, AsyncCallback<Void> callback) {
        LocalService.answer(callback, new LocalService.Call<Void>() {
            @Override
            public Void run() {
                Backendless.service().removeFile(path);
                return null;
            }
        });
    }

    public static class AndroidFiles {
        AndroidFiles() {
        }

        /** Writes the compressed image to backendless/<path>/<name>; the answer's URL is a file:// URL. */
        public void upload(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality, final String name,
                           final String path, AsyncCallback<BackendlessFile> callback) {
            LocalService.answer(callback, new LocalService.Call<BackendlessFile>() {
                @Override
                public BackendlessFile run() {
                    return Backendless.service().upload(bitmap, format, quality, name, path);
                }
            });
        }
    }
}
