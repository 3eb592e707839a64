/*
 * Serializable holder that pairs a File with its Uri, read and replaced through plain getters and
 * setters.
 */
package com.dalsafen.duplicatephotosfixer;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

// Object class
public class FilePathURIModelClass implements Serializable{

    private static final long serialVersionUID = 8494502880448183790L;
    public File  file;
    /**
     * Both fields are public, so they can also be set directly without the setters.
     */
    public Uri   fileURI;

    // Constructor
    public FilePathURIModelClass(File file, Uri fileURI){
        this.file 	 = file;
        this.fileURI = fileURI;
    }

    // Getters and Setters methods.

    public File getFile() {
        return file;
    }

    public void setFile(File file){
        this.file = file;
    }

    public Uri getFileURI(){
        return fileURI;
    }

    public void setFileURI(Uri fileURI){
        this.fileURI = fileURI;
    }
}
