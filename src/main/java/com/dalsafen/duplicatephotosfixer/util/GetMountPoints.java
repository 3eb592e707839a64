package com.dalsafen.duplicatephotosfixer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the roots of the device's storages: the primary external storage first, then each other
 * volume that holds an app files folder, such as an SD card.
 */
public class GetMountPoints {

    private final Context context;

    public GetMountPoints(Context context) {
        this.context = context;
    }

    public ArrayList<File> returnAllMountPoints() {
        ArrayList<File> mountPoints = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        mountPoints.add(primary);
        for (File appFiles : context.getExternalFilesDirs(null)) {
            // An app files folder is <root>/Android/data/<package>/files; null for a volume that
            // is not mounted.
            if (appFiles == null || appFiles.getAbsolutePath().startsWith(primary.getAbsolutePath())) {
                continue;
            }
            String path = appFiles.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            File root = new File(end > 0 ? path.substring(0, end) : path);
            if (!mountPoints.contains(root)) {
                mountPoints.add(root);
            }
        }
        return mountPoints;
    }
}
