/*
 * Collects candidate image files into allImages, keyed by absolute path, either from every
 * external media store image row or by walking a directory tree on disk. Both paths skip names
 * beginning with "Folder" or "folder" and files at or below the minimum size, and count what they
 * skip in public counters. Those counters and allImages are never reset here, so they add up
 * across calls. Every loop checks the hosting SliderMenu's hashTask and stops early once it is
 * cancelled. returnAllDirPath fills dirsPath, and getAllImagesFromGalleryForSelectedFolder then
 * queries the media store once per listed directory.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalsafen.duplicatephotosfixer.util.GetMountPoints;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Scanner {
    private Context cntx;

    private ImageValidator validator = null;
    /**
     * Lower size bound in bytes, 15 * 1024 = 15360. The checks use <=, so a 15360-byte file is
     * skipped and a 15361-byte file passes.
     */
    private int ignoreMinimumLength = 15*1024;
    /**
     * A path reached twice maps to one entry, because a later put replaces the earlier value.
     */
    public HashMap<String, FilePathURIModelClass> allImages = null;
    public ArrayList<String> dirsPath = null;
    public int folderFileExlusionCount = 0;
    /**
     * Raised for files that are too small and, depending on the caller, for missing or oversized
     * files too, so it is a total of every size-based skip.
     */
    public int ignoreMinFileLengthCount = 0;
    public SliderMenu duplicateInstance = null;
    /**
     * The context must be a SliderMenu or the cast throws ClassCastException. Its hashTask is the
     * cancellation flag read by every scanning loop.
     */
    public Scanner(Context context){
        cntx=context;
        allImages = new HashMap<>();
        dirsPath = new ArrayList<>();
        validator= new ImageValidator();
        duplicateInstance = (SliderMenu) context;
    }

    public HashMap<String, FilePathURIModelClass> getAllImages() {
        return allImages;
    }

    public void getAllImagesFromGallery() {
        String[] proj = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE

        };

        Cursor cursor = null;
        try {
            // The null projection returns all columns, which is why _ID can be read below even
            // though proj does not list it. A null cursor makes getCount throw, and the outer
            // catch only logs that.
            cursor = cntx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            int count = cursor.getCount();
            for(int i=0;i<count;i++) {
                cursor.moveToPosition(i);
                // Returning here still runs the outer finally, so the cursor is closed.
                if (duplicateInstance.hashTask.isCancelled())
                    return;
                // A failure on one row, such as a null DATA value making new File throw, is logged
                // and the loop moves on to the next row.
                try {
                    File dataOfFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    int DATA = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imagePath = Uri.parse(cursor.getString(DATA));
                    // The content Uri is the collection Uri with the row id appended, for example
                    // id 42 becomes EXTERNAL_CONTENT_URI/42.
                    Uri  imageUri  = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    Log.d("###qq", String.valueOf(imageUri));
                    Log.d("###qq", String.valueOf(imagePath));
                    if (dataOfFile.getName().startsWith("Folder") || dataOfFile.getName().startsWith("folder")) {
                    } else if (dataOfFile.length() <= ignoreMinimumLength) {
                        ignoreMinFileLengthCount++;
                        GlobalMethods.System_out_println(String.format("\tImage ignore length:\t%s", dataOfFile));
                    } else if (dataOfFile.exists()) {
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        // continue still runs the finally block below, so the running size is
                        // printed for this row as well.
                        if (size == null)
                            continue;
                        allImages.put(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), new FilePathURIModelClass(dataOfFile, imageUri));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs after every row, kept or skipped, and prints the current number of
                    // collected images.
                    GlobalMethods.System_out_println("" + allImages.size());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String getBucketId(String path){

        // The lowercased path's String.hashCode in decimal form, compared against the BUCKET_ID
        // column in the selected-folder query.
        return String.valueOf(path.toLowerCase().hashCode());
    }
    /**
     * Rebuilds dirsPath from path, then queries each directory's bucket, newest DATE_TAKEN first.
     * Rows whose file is missing or at most 15360 bytes only raise ignoreMinFileLengthCount. A
     * cancelled task stops the method between directories.
     */
    public void getAllImagesFromGalleryForSelectedFolder(String path,boolean isCamera) {
        String[] oProjection = new String[] { MediaStore.Images.Media.DATA};
        dirsPath.clear();
        returnAllDirPath(path,isCamera);
        if(dirsPath.size() > 0){
           for(String dPath:dirsPath) {
               if (duplicateInstance.hashTask.isCancelled())
                   return;
               String[] selectionArgs = new String[]{getBucketId(dPath)};
               String selectionClause = MediaStore.Images.Media.BUCKET_ID + " = ?";
               String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
               // try-with-resources closes each directory's cursor before the next query.
               try (Cursor cursor =cntx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, oProjection, selectionClause, selectionArgs, orderBy)) {
                   if (cursor.moveToFirst()) {
                       do {
                           File dataOfFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                           if (dataOfFile.getName().startsWith("Folder") || dataOfFile.getName().startsWith("folder")) {
                           } else if (!dataOfFile.exists() || dataOfFile.length() <= ignoreMinimumLength) {
                               ignoreMinFileLengthCount++;
                               GlobalMethods.System_out_println(String.format("\tImage ignore length:\t%s", dataOfFile));
                           }
                       } while (cursor.moveToNext());
                   }
               }
           }
        }
    }

    public void returnAllDirPath(String path,boolean isCamera){
        if(isCamera)
        {

            ArrayList<String> dirs = null;
            try {
               dirs = new ArrayList<>(6);
               ArrayList<File> mount_points = new GetMountPoints(cntx).returnAllMountPoints();
               // Only indexes 0 to 3 have cases, so at most the first two mount points are used.
               // One mount point gives two entries, three mount points still give four, and none
               // gives an empty list.
               for(int i=0;i<mount_points.size()*2;i++)
               {
                  switch (i)
                  {

                      case 0:
                          dirs.add(mount_points.get(0).getAbsolutePath() + "/DCIM/100MEDIA");
                          break;
                      case 1:
                          dirs.add(mount_points.get(0).getAbsolutePath() + "/DCIM/Camera");
                          break;
                      case 2:
                          dirs.add(mount_points.get(1).getAbsolutePath() + "/DCIM/100MEDIA");
                          break;
                      case 3:
                          dirs.add(mount_points.get(1).getAbsolutePath() + "/DCIM/Camera");
                          break;
                  }
               }
                // The entries are copied into dirsPath before the finally block clears the local
                // list.
                for(String dir:dirs){
                    dirsPath.add(dir);
                }
            }finally
            {
                dirs.clear();
            }

        }
        else {

            // dirsPath is empty only on the first call, because the caller clears it, so the root
            // is added once and recursive calls add only subdirectories.
            if(dirsPath.size() == 0)
                dirsPath.add(path);
            File f = new File(path);
            // listFiles returns null when path is not a directory or cannot be read, so that level
            // adds nothing.
            File files[] = f.listFiles();
            if (files == null)
                return;

            for (File file : files) {
                // Cancellation returns only from this level. Each enclosing call checks again
                // before its next entry.
                if (duplicateInstance.hashTask.isCancelled())
                    return;

                if (file.isDirectory()) {

                    // A hidden directory is logged and its whole subtree is left out.
                    if (file.getName().startsWith(".")) {
                        GlobalMethods.System_out_println(String.format("\tFolder is hidden:\t%s", file.getAbsolutePath()));
                    } else {
                        dirsPath.add(file.getAbsolutePath());
                        returnAllDirPath(file.getAbsolutePath(),isCamera);
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk over dirPath. Names beginning with "Android" or ".", whether files or
     * directories, are excluded and counted in folderFileExlusionCount. Directories recurse, and
     * files accepted by the validator are kept only when strictly between 15360 and 20 * 1024 *
     * 1024 = 20971520 bytes.
     */
    public void getAllImagesFromApiScan(File dirPath){
        File[] files = dirPath.listFiles();
        if (files != null) {
            for(int i = 0; i<files.length;i++){
                if (duplicateInstance.hashTask.isCancelled())
                    return;

                if (files[i].getName().startsWith("Android") || files[i].getName().startsWith(".")) {
                    GlobalMethods.System_out_println(String.format("\tExclude folder/file name:\t%s", (files[i])));
                    this.folderFileExlusionCount++;
                } else if (files[i].isDirectory()) {
                    getAllImagesFromApiScan(files[i]);
                }else if (files[i].getName().startsWith("Folder") || files[i].getName().startsWith("folder")){
                }else if(validator.validate(files[i].getAbsolutePath())){
                    if (files[i].length() <= ignoreMinimumLength){
                        ignoreMinFileLengthCount++;
                        GlobalMethods.System_out_println(String.format("\tImage ignore length:\t%s", files[i]));
                    }else if (files[i].length() >= 20 * 1024 * 1024){
                        ignoreMinFileLengthCount++;
                        GlobalMethods.System_out_println(String.format("\tImage ignore max length:\t%s", files[i]));
                    }else {
                        // Each kept file costs one extra media store query through mediaUri.
                        allImages.put(files[i].getAbsolutePath(), new FilePathURIModelClass(files[i],mediaUri(files[i])));
                    }

                }
            }
        }
    }

    /** The file's media store Uri, built from its row's _ID as in getAllImagesFromGallery; empty when the store has no row. */
    private Uri mediaUri(File file) {
        try (Cursor cursor = cntx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            // getLong(0) reads _ID because the projection holds that single column.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : Uri.parse("");
        }
    }

    /**
     * Case-sensitive suffix test that accepts all-lowercase or all-uppercase extensions only, so
     * "a.JPEG" passes and "a.Jpg" does not.
     */
    public boolean IsExtensionSupported(String f){
        return f.endsWith(".jpg") || f.endsWith(".JPG") || f.endsWith(".JPEG") || f.endsWith(".jpeg")
                || f.endsWith(".png") || f.endsWith(".PNG") || f.endsWith(".gif") || f.endsWith(".GIF")
                || f.endsWith(".tif") || f.endsWith(".TIF") || f.endsWith(".bmp") || f.endsWith(".BMP");
    }
}
