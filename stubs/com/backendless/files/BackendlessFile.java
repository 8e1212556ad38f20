// Stand-in for the Backendless client SDK: an uploaded file, known by its URL.
package com.backendless.files;

public class BackendlessFile {
    private final String fileURL;

    public BackendlessFile(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getFileURL() {
        return fileURL;
    }
}
