/*
 * Finds groups of visually similar photos by building a 4096-bit brightness hash per image and
 * comparing hashes by Hamming distance. ReadAllHashes must run first. It loads stored hashes from
 * the SliderMenu's database and splits the input files into chunks. For each chunk it computes the
 * missing hashes on a thread pool through CalculateHashInRunnable and GetImageHash, then writes
 * the chunk back to the database. Finally it unpacks every byte hash into longs.
 * compareForSimilarPhotos then puts each photo into the first group whose every member scores at
 * least 0.86 against it, or starts a new group. Pool workers share the info maps and counters
 * under this instance's lock, and cancellation is polled through hashTask throughout.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageProcessor {
    public final boolean bGetHashMultiThreaded=true;
    public final int THUMBNAIL_SIZE = 64;
    public final int THUMBNAIL_SIZE_MICRO = 64;
    public final int MAX_THREAD_COUNT = 1;
    public final int BitsInByte =  8;// taking 8 bits in one Byte
    public final int BytesInInt64 = 8;
    /**
     * Passed to GetImageHash as both rows and columns, giving 16 blocks; with a 64×64 thumbnail
     * each block is 16×16 and the blocks fill its 4096-entry pixel array exactly.
     */
    public final int MAX_IMAGE_PARTS = 4;// we will break a image in Parts Ex = 3 (Meaning we will have 3x3=9 parts of the thumbnail)
    /**
     * Returned by compareHashForPhotoNode when a hash is missing or the distance passes maxScore;
     * it lies below the 0.86 grouping threshold, so such pairs never group.
     */
    public final float MIN_VALUE_IF_NOT_MATCHED =0.70f;//if it didnt match at all elements, and so we have not even a value above this in score
    /**
     * Number of hash bits, 512 packed bytes × 8, and the denominator of the similarity score.
     */
    public int totLength=4096;
    /**
     * Largest Hamming distance that still reaches 0.86: (4096-573)/4096 ≈ 0.8601, while 574 would
     * give ≈ 0.8599, so comparison stops as soon as the distance exceeds it.
     */
    public long maxScore = 573L;
    private static final int ARGBAlphaShift = 24;
    private static final int ARGBRedShift = 16;
    private static final int ARGBGreenShift = 8;
    private static final int ARGBBlueShift = 0;
    /**
     * These tallies are updated by GetImageHash, the pool tasks and ReadAllHashes only while
     * holding this instance's lock.
     */
    public int notFoundBitmap = 0;
    public int foundBitmap = 0;
    public int hashFound=0,hashNotFound=0;
    /**
     * Every photo's ImageFileInfo keyed by the 1-based counter ReadAllHashes assigns; filled from
     * the database cache or by GetImageHash, then read by the comparison methods.
     */
    public HashMap<Integer,ImageFileInfo> listImageFileInfo=null;

    /**
     * Groups built by compareForSimilarPhotos in creation order; each node's parent field points
     * back into this list.
     */
    public List<DuplicatesGroup> arrAllFilesGrouping=null;

    SliderMenu duplicateInstance = null;
    ThumbnailExtractor thumbExtractor = null;
    /**
     * Counts files that went through GetImageHash, sent to the UI as progress;
     * compareForSimilarPhotos resets it.
     */
    private int processCount = 0;
    /**
     * Absolute path to the stored packed hash, loaded by readAllHashesFromDB and passed to the
     * hash bulk insert.
     */
    HashMap<String, byte[]> dbHashMap=null;
    /**
     * Paths that already have a database row, passed to the EXIF bulk insert.
     */
    HashMap<String, String> exifMap=null;
    /**
     * Path-keyed copy of the chunk being assembled in ReadAllHashes; the local variable of the
     * same name there is keyed by integer.
     */
    HashMap<String, FilePathURIModelClass> tempFileList=null;
    /**
     * ImageFileInfo entries of the current chunk only, cleared after each chunk's database write.
     */
    HashMap<Integer, ImageFileInfo> tempFileInfo=null;

    public ImageProcessor(Context context){
        listImageFileInfo=null;
        // The context must be a SliderMenu or this cast throws ClassCastException; its hashTask
        // and db are used by every stage below.
        duplicateInstance = (SliderMenu)context;
        thumbExtractor= new ThumbnailExtractor(context);
        processCount = 0;
        dbHashMap=new HashMap<>();
        exifMap=new HashMap<>();
        tempFileList=new HashMap<>();
        tempFileInfo=new HashMap<>();
    }

    /**
     * Never below 1, so a single-core device still gets one worker.
     */
    public int GetMaxThreads(){
            // Leave one cpu on system, i.e.if there are 4 core one is left and 3 is used
        return Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
    }

    /**
     * Returns early on cancellation, leaving listImageFileInfo partly filled; any other exception
     * is printed and swallowed, so callers cannot tell a full run from a partial one.
     */
    public void ReadAllHashes(int compareStopPhotosLimit, HashMap<String, FilePathURIModelClass> listFilePathURIModelClass){
        List<HashMap<String, FilePathURIModelClass>> tempFilePathURIList = null;
        HashMap<Integer, FilePathURIModelClass> tempFileList = null;
        List<HashMap<Integer, FilePathURIModelClass>> tempFileInfoList = null;
        try {

            // Fills dbHashMap and exifMap first so files that already have a stored hash skip
            // thumbnail work.
            readAllHashesFromDB();
            // divide the files into chunks
            int subCount=0;
            int keyCount=0;
            tempFilePathURIList=new ArrayList<>();
            tempFileList=null;
            tempFileInfoList=new ArrayList<>();
            listImageFileInfo=new HashMap<>();
            tempFileList=new HashMap<>();
            for (String str_filepath : listFilePathURIModelClass.keySet()) {

                if(duplicateInstance.hashTask.isCancelled())
                    return;

                // Keys start at 1 and follow the iteration order of the input map's key set.
                keyCount++;
                tempFileList.put(keyCount,listFilePathURIModelClass.get(str_filepath));
                this.tempFileList.put(str_filepath,listFilePathURIModelClass.get(str_filepath));
                    // subCount lags one file behind, so the flush happens after the 1001st file is
                    // added and each full chunk holds 1001 entries, copied before both maps are
                    // cleared; the continue skips the increment, so counting restarts from 0.
                    if(subCount>0&&subCount%1000==0){
                        tempFilePathURIList.add(new HashMap<String, FilePathURIModelClass>(this.tempFileList));
                        tempFileInfoList.add(new HashMap<Integer, FilePathURIModelClass>(tempFileList));
                        tempFileList.clear();
                        this.tempFileList.clear();
                        subCount=0;
                        continue;
                    }
                subCount++;
            }

            // The trailing subCount files are queued only when subCount is at most
            // compareStopPhotosLimit; if a flush happened on the very last file, subCount is 0 and
            // empty maps are queued.
            if(subCount<=compareStopPhotosLimit){
                tempFilePathURIList.add(new HashMap<String, FilePathURIModelClass>(this.tempFileList));
                tempFileInfoList.add(new HashMap<Integer, FilePathURIModelClass>(tempFileList));
            }

            this.tempFileList.clear();
            this.tempFileList=null;

            tempFileList.clear();
            tempFileList=null;


            // Chunks run one after another: each gets a fresh pool, is fully awaited, then saved
            // to the database before the next starts.
            for(int itr=0;itr<tempFileInfoList.size();itr++){

                //Creating a Thread Pool
                ExecutorService executor = Executors.newFixedThreadPool(Math.max(GetMaxThreads(),1));

                // On later passes this clears the previous chunk's map, the same object still held
                // in tempFileInfoList.
                if(tempFileList!=null){
                    tempFileList.clear();
                    tempFileList=null;
                }
                tempFileList=tempFileInfoList.get(itr);
                for (int key : tempFileList.keySet()) {

                    if (duplicateInstance.hashTask.isCancelled()) {
                        executor.shutdown();
                        return;
                    }

                    // A stored hash is reused as is; only files without one are handed to the
                    // pool.
                    if(dbHashMap.containsKey(tempFileList.get(key).getFile().getAbsolutePath())){

                        ImageFileInfo fileInfo = new ImageFileInfo();
                        fileInfo.byteArr = dbHashMap.get(tempFileList.get(key).getFile().getAbsolutePath());
                        fileInfo.filePath = tempFileList.get(key).getFile().getAbsolutePath();
                        fileInfo.fileSize = tempFileList.get(key).getFile().length();
                        fileInfo.keyNode = key;
                        fileInfo.fileMedia_URI = tempFileList.get(key).getFileURI();
                        // The pool's workers write the same maps and counters.
                        synchronized (this) {
                            listImageFileInfo.put(key, fileInfo);
                            tempFileInfo.put(key, fileInfo);
                            hashFound++;
                        }
                    }else{
                        executor.execute(new CalculateHashInRunnable(key,tempFileList.get(key).getFile().length(), tempFileList.get(key).getFile().getAbsolutePath(),tempFileList.get(key).getFileURI()));
                    }


                } //End of For Loop

                executor.shutdown();

                try {
                    // shutdown lets queued tasks finish, and this waits with no practical time
                    // limit for all of them before the chunk is saved.
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(duplicateInstance.hashTask.isCancelled())
                        return;
                }

                // The path-keyed chunk and this chunk's results go to the database together with
                // the maps of what it already held.
                duplicateInstance.db.open();
                duplicateInstance.db.bulkInsertExifInfo(tempFilePathURIList.get(itr),exifMap);
                duplicateInstance.db.bulkInsertHashes(tempFileInfo,dbHashMap);
                duplicateInstance.db.close();
                // Keeps the next chunk's insert limited to that chunk's own results.
                tempFileInfo.clear();
            }


            //========End of For Loop============

            for (Integer key : listImageFileInfo.keySet()) {

                try {
                    // Ceiling division: a 512-byte hash gives (512+7)/8 = 64 longs.
                    int int_count= (listImageFileInfo.get(key).byteArr.length +BytesInInt64-1)/BytesInInt64;
                    listImageFileInfo.get(key).hash=new long[int_count];
                    ByteBuffer byteBuffer = null;
                    try {
                        byteBuffer= ByteBuffer.wrap(listImageFileInfo.get(key).byteArr);
                        for (int i = 0, offset = 0; i < int_count; ++i, offset += BytesInInt64) {
                            // ByteBuffer reads big-endian by default, so the first stored byte
                            // becomes the top 8 bits of hash[0], matching the MSB-first packing in
                            // GetImageHash.
                            listImageFileInfo.get(key).hash[i]=byteBuffer.getLong(offset);
                        }
                    }finally {
                        byteBuffer.clear();
                    }
                }catch (Exception ex){
                    // A failure affects only this file; if its hash stays null,
                    // compareHashForPhotoNode scores it 0.70 against every other photo.
                    ex.printStackTrace();
                }
            }
            //========End of For Loop============

        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Any of these is null when no chunk was queued or the database read threw.
            if (tempFileList != null)
                tempFileList.clear();
            if (tempFilePathURIList != null)
                tempFilePathURIList.clear();
            if (tempFileInfoList != null)
                tempFileInfoList.clear();
        }
    }


    /**
     * Column 1 holds the path. The hash comes from blob column 14, or from column 16 when 14 is
     * null, and paths with neither get no cache entry. The row scan is skipped when
     * getAllHashValues returns no rows.
     */
    private void readAllHashesFromDB(){
        Cursor cursor=null;
        duplicateInstance.db.open();
        Cursor allHashes = duplicateInstance.db.getAllHashValues();
        int hashCount = allHashes.getCount();
        allHashes.close();
        if(hashCount>0) {

            try {
                cursor = duplicateInstance.db.getCommonFilePath();
                if (cursor.getCount() > 0)
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String filePath = cursor.getString(1);
                        exifMap.put(filePath, filePath);
                        if (cursor.getBlob(14) != null) {
                            dbHashMap.put(filePath, cursor.getBlob(14));
                        } else if (cursor.getBlob(16) != null) {
                            dbHashMap.put(filePath, cursor.getBlob(16));
                        }
                    }
            } finally {
                cursor.close();
                duplicateInstance.db.close();
            }
        } else {
            duplicateInstance.db.close();
        }
    }

    /**
     * Pool task for one file without a stored hash; GetImageHash stores its result itself, so run
     * only tallies success or failure.
     */
    public class CalculateHashInRunnable implements Runnable {
        private int key;
        private String file;
        private long fileSize;
        Uri fileMediaURI;
        public CalculateHashInRunnable(int key,long len, String file, Uri fileURI) {
            this.key = key;
            fileSize=len;
            this.file = file;
            fileMediaURI=fileURI;
        }

        public void run() {
            byte[] hash=GetImageHash( key, file, fileSize,MAX_IMAGE_PARTS,MAX_IMAGE_PARTS,fileMediaURI);
            // Same monitor that GetImageHash locks, since both lock the outer instance.
            synchronized (ImageProcessor.this) {
                if (hash != null)
                    hashFound++;
                else
                    hashNotFound++;
            }
        }

    }


    /**
     * Returns the unpacked bits as 0/1 bytes. It returns null when no thumbnail was made, the task
     * was cancelled, or an exception occurred before the bit array was created. The packed
     * 512-byte form goes into listImageFileInfo and tempFileInfo instead.
     */
    public byte[] GetImageHash(int keyNode, String filePath,long fileSize,int rows,int columns, Uri fileMedia_URI) {
        byte[] recordHashBit = null;

        Bitmap thumb =null;
        try {
            thumb = thumbExtractor.createImageThumbnail(filePath, ThumbnailExtractor.THUMBNAIL_KIND.NANO_KIND);

            if (thumb == null) {
                synchronized (this) { notFoundBitmap++; }
            } else {
                synchronized (this) { foundBitmap++; }

                if (duplicateInstance.hashTask.isCancelled()) return null;

                int tNatrualWidth = thumb.getWidth();
                int tNatrualHeight = thumb.getHeight();
                int pixel = 0;
                int greyTone = 0;
                // Grey values in block order, not raster order: every pixel of block 0 comes
                // before block 1.
                int[] allpixels = new int[4096];

                int[] medians = new int[columns * rows];
                int count = 0;
                // blocksize_x is the block height and blocksize_y its width. Integer division
                // drops any remainder, so a 66-pixel-wide thumbnail uses 16-pixel blocks and
                // ignores its last two columns. A side shorter than 4 gives 0, and the mean
                // division then throws.
                int blocksize_x = tNatrualHeight / rows;
                int blocksize_y = tNatrualWidth / columns;

                for (int array = 0, row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        int pixelCount = 0;
                        int sum = 0;

                        int y1 = blocksize_x * row;
                        int y2 = blocksize_x * (1 + row) - 1;
                        int x1 = blocksize_y * col;
                        int x2 = blocksize_y * (1 + col) - 1;
                        if (duplicateInstance.hashTask.isCancelled()) return null;
                        for (int y = y1; y <= y2; y++) {
                            for (int x = x1; x <= x2; x++) {
                                int blue = 0;
                                int red = 0;
                                int green = 0;
                                pixelCount += 1;
                                pixel = thumb.getPixel(x, y);

                                red = 0xff & (pixel >> ARGBRedShift);// >> 16
                                green = 0xff & (pixel >> ARGBGreenShift);//>> 8
                                blue = 0xff & (pixel  >> ARGBBlueShift); //>> 0

                                // calculate the average(mean) and store it
                                greyTone = ((red + green + blue) / 3);

                                allpixels[array] = greyTone;
                                sum += greyTone;
                                array += 1;
                            }
                        }
                        if (duplicateInstance.hashTask.isCancelled()) return null;

                        // medians holds each block's mean grey value, in the same block order as
                        // allpixels.
                        medians[count++] = sum / pixelCount;
                    }
                }

                recordHashBit = new byte[4096];

                // one bit per pixel: set when the pixel is brighter than its block's mean
                for (int k = 0, i = 0, outerRow = 0; outerRow < rows; outerRow++) {
                    // Revisits the blocks in the same order as the first pass, so k walks
                    // allpixels in step and i selects that block's mean.
                    for (int outerCol = 0; outerCol < columns; outerCol++) {
                        if (duplicateInstance.hashTask.isCancelled()) return null;
                        int y1 = blocksize_x * outerRow;
                        int y2 = blocksize_x * (1 + outerRow) - 1;
                        int x1 = blocksize_y * outerCol;
                        int x2 = blocksize_y * (1 + outerCol) - 1;

                        for (int y = y1; y <= y2; y++) {
                            for (int x = x1; x <= x2; x++) {
                                if (duplicateInstance.hashTask.isCancelled()) return null;
                                // A value equal to the mean gives 0, so a uniform block yields all
                                // zeros.
                                if (allpixels[k] > medians[i]) {
                                    recordHashBit[k++] = 1;
                                } else {
                                    recordHashBit[k++] = 0;
                                }
                            }
                        }
                        i++;
                    }
                }
                ImageFileInfo fileInfo = new ImageFileInfo();
                fileInfo.filePath = filePath;
                fileInfo.fileMedia_URI = fileMedia_URI;
                fileInfo.fileSize = fileSize;
                fileInfo.keyNode=keyNode;
                // 4096 bits / 8 = 512 bytes; Java zero-fills new arrays, so only the 1 bits need
                // OR-ing in.
                fileInfo.byteArr = new byte[512];

                // pack the bits, most significant bit first
                for (int b = 0, i = 0, k = 0; i < recordHashBit.length; i++) {

                    if (recordHashBit[i] == 1) {
                        // Since - binds tighter than <<, this is 1 << (7 - k); bits
                        // 1,0,1,0,0,0,0,0 give 0x80 | 0x20 = 0xA0.
                        fileInfo.byteArr[b] = (byte) (fileInfo.byteArr[b] | (byte) 1 << 7 - k);//left shift by bits (position in byte)
                    }
                    k++;
                    if (k == BitsInByte) {
                        k = 0;
                        b++;
                    }
                }
                // Pool workers run this concurrently, so the shared maps are written under the
                // instance lock.
                synchronized (this) {
                    listImageFileInfo.put(keyNode, fileInfo);
                    tempFileInfo.put(keyNode, fileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every call, failures included, so progress counts each processed file;
            // files with a stored hash never reach here and are not counted.
            synchronized (this) {
                processCount += 1;
                this.duplicateInstance.hashTask.updateCalculatingUI(processCount);
            }

            if (thumb != null) {
                // Frees the thumbnail's pixel memory once the hash is done or has failed.
                thumb.recycle();
            }

        }

        return recordHashBit;
    }

    /**
     * Must run after ReadAllHashes. The key set's order decides the grouping, since each photo
     * joins the first qualifying group; progress is reported once per photo.
     */
    public void compareForSimilarPhotos() {

        int count=0;
        processCount = 0;
        arrAllFilesGrouping=null;
        arrAllFilesGrouping=new ArrayList<DuplicatesGroup>();

        for (Integer key: listImageFileInfo.keySet()) {
            count++;

            comparePhotoNode(key);
            duplicateInstance.hashTask.updateProcessingUI(count, listImageFileInfo.size());

        }
    }


    /**
     * Greedy placement: a photo joins the first existing group whose members all score at least
     * 0.86 against it, else it founds a new group. match and matchesWithNodeKey record each node's
     * best partner and score.
     */
    void comparePhotoNode(int key){
        boolean bFileProcessed=false;
        for (DuplicatesGroup fileGroup:arrAllFilesGrouping) {

            if(duplicateInstance.hashTask.isCancelled()) //if applicationClosed
                return;
            try{

                if(duplicateInstance.hashTask.isCancelled()) //if applicationClosed
                    return;
                float maxIntersection = 0;
                int matchingKey=0;
                // the node joins a group only if it matches every member of it
                for (int matchingkey:fileGroup.childrenKey){

                    float intersection = compareHashForPhotoNode(key,matchingkey);
                    // One failing member breaks out with bFileProcessed false, and the next group
                    // is tried.
                    if(intersection>=0.86F){
                        if (intersection > maxIntersection)
                        {
                            maxIntersection = intersection;
                            matchingKey = matchingkey;
                        }
                        bFileProcessed = true;
                    } else {
                        bFileProcessed = false;
                        break;
                    }
                }

                if(bFileProcessed){
                    // A singleton member still holds its self-match of 1. The check below could
                    // never replace that, so it is repointed to the new node here.
                    if(fileGroup.childrenKey.size()==1){
                        //means currentNode and matching matched for an individual.
                        listImageFileInfo.get(matchingKey).match = maxIntersection;
                        listImageFileInfo.get(matchingKey).matchesWithNodeKey=key;
                    }

                    listImageFileInfo.get(key).match = maxIntersection;
                    listImageFileInfo.get(key).matchesWithNodeKey=matchingKey;

                    // In larger groups the best-matching member adopts the new node only if this
                    // score beats its recorded one.
                    if (listImageFileInfo.get(matchingKey).match < maxIntersection) {
                        //set new entires of current is better matched
                        listImageFileInfo.get(matchingKey).match = maxIntersection;
                        listImageFileInfo.get(matchingKey).matchesWithNodeKey=key;
                    }
                    listImageFileInfo.get(key).parent = fileGroup;
                    // Only the first qualifying group is joined; the break ends the search.
                    fileGroup.childrenKey.add(key);
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(duplicateInstance.hashTask.isCancelled()) //if applicationClosed
            return;
        if (!bFileProcessed){
            try{
                // A group founder points to itself with a perfect score until a second member
                // joins.
                listImageFileInfo.get(key).matchesWithNodeKey = key;
                listImageFileInfo.get(key).match = 1f;
                DuplicatesGroup fileImageGroup = new DuplicatesGroup();
                fileImageGroup.childrenKey.add(key);

                listImageFileInfo.get(key).parent=fileImageGroup;
                arrAllFilesGrouping.add(fileImageGroup);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Similarity is matching bits / 4096; for example 200 differing bits give (4096-200)/4096 ≈
     * 0.951. Returns 0 on cancellation or on an exception, such as a key with no entry in
     * listImageFileInfo.
     */
    float compareHashForPhotoNode(int srcKey, int matchingKey){
        float averageScore=0;
        long dist = 0;
        try{
            ImageFileInfo srcfileInfo=listImageFileInfo.get(srcKey);
            ImageFileInfo destfileInfo=listImageFileInfo.get(matchingKey);

            if(srcfileInfo.hash==null || destfileInfo.hash==null){
                return MIN_VALUE_IF_NOT_MATCHED;
            }else{
                for (int i=0;i<srcfileInfo.hash.length;i++) {
                    if(duplicateInstance.hashTask.isCancelled()) //if applicationClosed
                        return 0f;
                    // XOR leaves a 1 where the hashes differ, so summing set bits gives the
                    // Hamming distance; hashes unpacked from 512-byte arrays are both 64 longs.
                    dist += NumberOfSetBits(srcfileInfo.hash[i] ^ destfileInfo.hash[i]);
                    if(dist>maxScore)
                        return MIN_VALUE_IF_NOT_MATCHED;
                }
                averageScore=(totLength-dist)/(float)totLength;//totLength because one element gives 1 score
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return averageScore;
    }

    /**
     * Uses arithmetic >>, but every mask has its top bits clear, so negative inputs still count
     * correctly; -1L gives 64.
     */
    public static long NumberOfSetBits(long i ) // counts the set bits of a 64 bit value
    {
        // count bits in each 2-bit pair
        i = i - ((i >> 1) & 0x5555555555555555L);
        // add pairs into 4-bit counts
        i = (i & 0x3333333333333333L) + ((i >> 2) & 0x3333333333333333L);
        // add nibbles into 8-bit counts
        i = (i + (i >> 4)) & 0x0F0F0F0F0F0F0F0FL;
        // sum the byte counts into the lowest byte
        i = i + (i >> 8);
        i = i + (i >> 16);
        i = i + (i >> 32);
        // Each byte now also carries higher partial sums; the low byte holds the total of at most
        // 64, which the 0x7F mask keeps.
        i = i & 0x7F;
        return i;
    }

    /**
     * 32-bit form of the same count. Java masks an int shift distance to its low five bits, so >>
     * 56 shifts by 24. That returns the top byte, where the multiply by 0x01010101 has summed all
     * four byte counts.
     */
    public static int NumberOfSetBits32(int i)
    {
        i = i - ((i >> 1) & 0x55555555);
        i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
        return (((i + (i >> 4)) & 0x0F0F0F0F) * 0x01010101) >> 56;
    }

}
