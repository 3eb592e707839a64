package com.dalsafen.duplicatephotosfixer.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.dalsafen.duplicatephotosfixer.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Deletes files directly where the storage allows it, and otherwise through the tree Uri the user
 * granted (kept under key_internal_uri_extsdcard) or, from Android 11, a MediaStore delete request.
 */
public class FileUtil {

    /**
     * DetailGallery handles the result of the delete request under this code.
     */
    public static final int DELETE_REQUEST_CODE = 1001;

    /**
     * Keeps the tree Uri that the folder picker granted, with persistent write access.
     */
    public static void onActivityResultLollipop(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri treeUri = data.getData();
        PrefernceUtil.setSharedPreferenceUri(R.string.key_internal_uri_extsdcard, treeUri, activity);
        try {
            activity.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file, Context context) {
        if (file.delete() || !file.exists()) {
            return true;
        }
        DocumentFile document = getDocumentFile(file, context);
        return document != null && document.delete();
    }

    /**
     * True when a file can be created in the folder, directly or through the granted tree.
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return false;
        }
        File probe = new File(folder, "dpf_write_probe_" + System.nanoTime());
        try {
            if (probe.createNewFile()) {
                probe.delete();
                return true;
            }
        } catch (IOException | SecurityException ignored) {
        }
        DocumentFile document = getDocumentFile(folder, context);
        return document != null && document.canWrite();
    }

    /**
     * Android 11 and later: asks the system, in one request, to delete the given media; the
     * answer comes back to the activity under DELETE_REQUEST_CODE.
     */
    public static void deleteFile_On_UpperOS(List<Uri> uris, Activity activity) {
        activity.runOnUiThread(() -> {
            try {
                PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
                activity.startIntentSenderForResult(request.getIntentSender(), DELETE_REQUEST_CODE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException | RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Walks the granted tree down to the file, by the file's path below its storage root. Null
     * when no tree was granted or the file is not in it.
     */
    private static DocumentFile getDocumentFile(File file, Context context) {
        Uri treeUri = PrefernceUtil.getSharedPreferenceUri(R.string.key_internal_uri_extsdcard, context);
        if (treeUri == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        for (File root : new GetMountPoints(context).returnAllMountPoints()) {
            String rootPath = root.getAbsolutePath();
            if (!path.startsWith(rootPath + "/")) {
                continue;
            }
            DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
            for (String part : path.substring(rootPath.length() + 1).split("/")) {
                if (document == null) {
                    return null;
                }
                document = document.findFile(part);
            }
            return document;
        }
        return null;
    }
}
