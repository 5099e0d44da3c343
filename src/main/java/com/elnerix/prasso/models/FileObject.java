/*
 * Describes one file: its java.io.File, name, path, order, a reference number, size, a
 * last-downloaded text and a flag for whether download progress is shown. setFile is the only
 * member that does more than store its argument.
 */
package com.elnerix.prasso.models;

import android.util.Log;

import java.io.File;

public class FileObject {

    private File file;
    private String fileName;
    private int fileOrder;
    private String filePath;
    private int fileRef;
    /**
     * fileSize is a float with no unit fixed here, so every writer and reader must use the same
     * one.
     */
    private float fileSize;
    private String lastDownloadedOn;

    private boolean isDownloadProgressVisible;


    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileOrder() {
        return fileOrder;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileRef() {
        return fileRef;
    }

    public boolean isDownloadProgressVisible() {
        return isDownloadProgressVisible;
    }

    public float getFileSize() {
        return fileSize;
    }

    public String getLastDownloadedOn() {
        return lastDownloadedOn;
    }

    public void setDownloadProgressVisible(boolean downloadProgressVisible) {
        isDownloadProgressVisible = downloadProgressVisible;
    }

    public void setFile(File file) {
        // Logs the file's string form, or the text "empty value" when file is null, to the Android
        // debug log under the tag FileString before storing it, so null is accepted and shows up
        // in the log.
        if (file != null)
            Log.d("FileString",file+"");
        else
            Log.d("FileString","empty value");
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileOrder(int fileOrder) {
        this.fileOrder = fileOrder;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileRef(int fileRef) {
        this.fileRef = fileRef;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastDownloadedOn(String lastDownloadedOn) {
        this.lastDownloadedOn = lastDownloadedOn;
    }
}
