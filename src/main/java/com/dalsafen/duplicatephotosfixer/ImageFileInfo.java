/*
 * Serializable record for one image: its name, size, path, type and URIs, plus slots for hash
 * data, a match score, the DuplicatesGroup it belongs to, key numbers and a mark flag.
 */
package com.dalsafen.duplicatephotosfixer;

import android.net.Uri;

import java.io.Serializable;

// Object class
public class ImageFileInfo implements Serializable{

    private static final long serialVersionUID = 8494502880448183790L;
    public String   	     fileName;
    public long        	     fileSize;
    public Uri 	             fileMedia_URI;
    public Uri 	             fileUri   = null;
    /**
     * The hash, byte and MD5 fields start as null and stay null until they are set elsewhere.
     */
    public long[]            hash 	   = null;
    public byte[]     	     byteArr   = null;
    public String            md5       = null;
    public String   	     filePath;
    public String            fileType;
    public float  	         match;
    public DuplicatesGroup   parent;
    public int 			     keyNode;
    public int               matchesWithNodeKey;
    public boolean            isMark = false;
    public int               groupNumber;
}
