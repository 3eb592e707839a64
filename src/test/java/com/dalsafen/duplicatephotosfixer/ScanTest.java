/*
 * Runs the duplicate scan end to end under Robolectric. Photos are put into the media store
 * through Photos.add or written straight to external storage. A scan activity is then started from
 * MainActivity's buttons, or SliderMenu is opened directly with a folder extra. scan blocks on
 * Photos.awaitScan, and groups turns the result list back into sorted file names. Each test then
 * checks which files were grouped, the status text, or the processor's counters. Native graphics
 * mode makes Bitmap scaling and JPEG encoding give real pixels, which the hashing needs in order
 * to tell pictures apart.
 */
package com.dalsafen.duplicatephotosfixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.duplicatephotosfixer.util.LevelSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * The Robolectric application context, used by Photos.add, DBAdapter and the string lookups
     * alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Bitmap a;
    private byte[] aBytes;

    @Before
    public void setUp() {
        a = Photos.picture(1, false);
        // Encoded once, so a1.jpg and a2.jpg are byte-identical, while the scaled and cornered
        // files are encoded separately and differ in their bytes.
        aBytes = Photos.jpeg(a);
    }

    /** Two copies of a, a resized copy, a copy with a white corner and a different picture b. */
    private void addGallery() throws Exception {
        Photos.add(context, "Test", "a1.jpg", aBytes);
        Photos.add(context, "Test", "a2.jpg", aBytes);
        // A 480 by 360 copy is a near match only: it is grouped at the similar level but not at
        // the exact level, as exactLevelDropsNearMatchesThatSimilarKeeps shows.
        Photos.add(context, "Test", "a_small.jpg", Photos.jpeg(Bitmap.createScaledBitmap(a, 480, 360, true)));
        Photos.add(context, "Test", "a_corner.jpg", Photos.jpeg(Photos.picture(1, true)));
        Photos.add(context, "Test", "b.jpg", Photos.jpeg(Photos.picture(2, false)));
    }

    static SliderMenu scan(Intent intent) throws Exception {
        // setup runs create, start and resume, and that is what starts the scan; the result can be
        // read only after awaitScan returns.
        SliderMenu slider = Robolectric.buildActivity(SliderMenu.class, intent).setup().get();
        Photos.awaitScan(slider);
        return slider;
    }

    /** Each listed group as its sorted file names, with the random suffix the media store adds removed. */
    static List<List<String>> groups(SliderMenu slider) {
        ListView list = slider.findViewById(R.id.list);
        List<List<String>> groups = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String[] lines = list.getAdapter().getItem(i).toString().split("\n");
            List<String> names = new ArrayList<>();
            for (int j = 1; j < lines.length; j++) {
                // Strips a numeric suffix the store puts before the extension, so "a1-4821.jpg"
                // (or "a1--4821.jpg") becomes "a1.jpg"; sorting then makes the comparison
                // independent of listing order.
                names.add(new File(lines[j]).getName().replaceAll("-?-\\d+\\.jpg$", ".jpg"));
            }
            Collections.sort(names);
            groups.add(names);
        }
        return groups;
    }

    private SliderMenu scanAllFromMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_all).performClick();
        // Robolectric does not launch the SliderMenu intent itself; it is taken from the shadow
        // and started by scan.
        return scan(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanGroupsCopiesAndNearCopiesButNotAnotherPicture() throws Exception {
        addGallery();
        SliderMenu slider = scanAllFromMain();
        // The four versions of a form one group; b has no match and so is not listed at all.
        assertEquals(List.of(List.of("a1.jpg", "a2.jpg", "a_corner.jpg", "a_small.jpg")), groups(slider));
        // The status stays empty when at least one group is found.
        assertEquals("", ((TextView) slider.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void scanWithoutDuplicatesSaysSo() throws Exception {
        Photos.add(context, "Test", "a1.jpg", aBytes);
        Photos.add(context, "Test", "b.jpg", Photos.jpeg(Photos.picture(2, false)));
        SliderMenu slider = scanAllFromMain();
        // Files with no match are not listed, so no groups means the no_duplicates message is
        // shown instead.
        assertEquals(List.of(), groups(slider));
        assertEquals(context.getString(R.string.no_duplicates), ((TextView) slider.findViewById(R.id.status)).getText().toString());
    }

    /** Settings are applied through LevelSettings as MainActivity opens it; its scan button starts the scan. */
    private SliderMenu scanWithSettings(int radio) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_settings).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        LevelSettings settings = Robolectric.buildActivity(LevelSettings.class, settingsIntent).setup().get();
        // The level must be picked before the scan button, which finishes LevelSettings with a
        // result intent.
        settings.findViewById(radio).performClick();
        settings.findViewById(R.id.scan).performClick();
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver activity results on its own; MainActivity starts the scan
        // only once the settings result is handed back here.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        return scan(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exactLevelDropsNearMatchesThatSimilarKeeps() throws Exception {
        addGallery();
        assertEquals(List.of(List.of("a1.jpg", "a2.jpg")), groups(scanWithSettings(R.id.exact_radio)));
        // Both scans run on the same gallery in one test; the second may use hashes stored by the
        // first, so only the grouping rule differs.
        assertEquals(List.of(List.of("a1.jpg", "a2.jpg", "a_corner.jpg", "a_small.jpg")), groups(scanWithSettings(R.id.similar_radio)));
    }

    @Test
    public void rescanTakesStoredHashes() throws Exception {
        addGallery();
        SliderMenu first = scanAllFromMain();
        // On a first scan every one of the five photos has to be decoded.
        assertEquals(5, first.processor.foundBitmap);
        SliderMenu second = scanAllFromMain();
        // The rescan decodes nothing and finds all five hashes already stored, yet it must list
        // the same groups.
        assertEquals(0, second.processor.foundBitmap);
        assertEquals(5, second.processor.hashFound);
        assertEquals(groups(first), groups(second));
    }

    @Test
    public void scanOfAMediaStoreThatAnswersNothingFinishesEmpty() throws Exception {
        // Registers null for the media store authority, so the gallery query gets no answer; the
        // scan still has to finish and report no duplicates.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        SliderMenu slider = scanAllFromMain();
        assertEquals(context.getString(R.string.no_duplicates), ((TextView) slider.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void hashingWithTheLastChunkOverTheLimitLeavesNothingToCompare() throws Exception {
        // The scan only provides a live SliderMenu to build the processor on; the photo is added
        // after it, so the scan never sees it.
        SliderMenu slider = scanAllFromMain();
        File photo = Photos.add(context, "Test", "a1.jpg", aBytes);
        HashMap<String, FilePathURIModelClass> images = new HashMap<>();
        images.put(photo.getPath(), new FilePathURIModelClass(photo, Uri.EMPTY));
        ImageProcessor processor = new ImageProcessor(slider);
        // Called directly with 0 and a one-entry map; the assertion expects that no file info is
        // produced.
        processor.ReadAllHashes(0, images);
        assertTrue(processor.listImageFileInfo.isEmpty());
    }

    @Test
    public void aHashStoredForAPathIsFoundByThatPath() {
        DBAdapter db = new DBAdapter(context).open();
        byte[] hash = {1, 2, 3};
        // A positive result is required for the row to count as stored.
        assertTrue(db.insertHashesh(hash, "/sdcard/a.jpg", 20000) > 0);
        // try-with-resources closes the cursor before the database is closed.
        try (Cursor cursor = db.getFilePath("/sdcard/a.jpg")) {
            assertTrue(cursor.moveToFirst());
            assertArrayEquals(hash, cursor.getBlob(cursor.getColumnIndexOrThrow("fileHash")));
        }
        db.close();
    }

    @Test
    public void folderScanLeavesOutSmallFilesAndFolderOrHiddenNames() throws Exception {
        // Layout: a1 and a2 are copies; Folder_a.jpg and .a.jpg have excluded names; a3 sits in
        // the hidden .thumbs folder; a_tiny is under the size floor; and b is a different picture.
        File folder = new File(Environment.getExternalStorageDirectory(), "Chosen");
        File hidden = new File(folder, ".thumbs");
        assertTrue(hidden.mkdirs());
        for (String name : new String[]{"a1.jpg", "a2.jpg", "Folder_a.jpg", ".a.jpg"}) {
            Files.write(new File(folder, name).toPath(), aBytes);
        }
        Files.write(new File(hidden, "a3.jpg").toPath(), aBytes);
        byte[] small = Photos.jpeg(Bitmap.createScaledBitmap(a, 80, 60, true));
        // Confirms that the 80 by 60 copy really is at or below 15 * 1024 = 15360 bytes, so it
        // exercises the size filter rather than looking like a non-match.
        assertTrue(small.length <= 15 * 1024);
        Files.write(new File(folder, "a_tiny.jpg").toPath(), small);
        Files.write(new File(folder, "b.jpg").toPath(), Photos.jpeg(Photos.picture(2, false)));

        SliderMenu slider = scan(new Intent(context, SliderMenu.class).putExtra(DirectoryPicker.CHOSEN_DIRECTORY, folder.getPath()));
        assertEquals(List.of(List.of("a1.jpg", "a2.jpg")), groups(slider));
        // Only a1, a2 and b are read; the other four files never reach listImageFileInfo.
        assertEquals(3, slider.processor.listImageFileInfo.size());
    }

    @Test
    public void cameraScanReadsTheCameraFolder() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        Files.write(new File(camera, "a1.jpg").toPath(), aBytes);
        Files.write(new File(camera, "a2.jpg").toPath(), aBytes);
        // a3 is in the media store but outside DCIM/Camera, so the camera scan must leave it out
        // of the group.
        Photos.add(context, "Test", "a3.jpg", aBytes);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_camera).performClick();
        assertEquals(List.of(List.of("a1.jpg", "a2.jpg")), groups(scan(shadowOf(main).getNextStartedActivity())));
    }

    @Test
    public void leavingDuringAScanCancelsIt() throws Exception {
        addGallery();
        ActivityController<SliderMenu> controller = Robolectric.buildActivity(SliderMenu.class).setup();
        SliderMenu slider = controller.get();
        // The activity is torn down without awaitScan, so the hash task is still running when the
        // activity is destroyed.
        controller.pause().stop().destroy();
        assertTrue(slider.hashTask.isCancelled());
    }
}
