package com.dalsafen.duplicatephotosfixer;

import java.io.File;

// Object class for one row of the folder picker.
public class CustomSelectionInfo {

    private File filePath;
    private boolean isDir;

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }
}
