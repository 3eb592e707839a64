package com.dalsafen.duplicatephotosfixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalsafen.duplicatephotosfixer.util.PrefernceUtil;
import com.dalsafen.duplicatephotosfixer.util.utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void markedPhotosAreDeletedThroughTheDeleteRequest() throws Exception {
        byte[] a = Photos.jpeg(Photos.picture(1, false));
        File a1 = Photos.add(context, "Test", "a1.jpg", a);
        File a2 = Photos.add(context, "Test", "a2.jpg", a);
        File a3 = Photos.add(context, "Test", "a3.jpg", a);
        byte[] b = Photos.jpeg(Photos.picture(2, false));
        Photos.add(context, "Test", "b1.jpg", b);
        Photos.add(context, "Test", "b2.jpg", b);
        MediaDeleteRequest system = MediaDeleteRequest.install();

        SliderMenu slider = Robolectric.buildActivity(SliderMenu.class).setup().get();
        Photos.awaitScan(slider);
        DetailGallery detail = openGroup(slider, List.of("a1.jpg", "a2.jpg", "a3.jpg"));
        Dialog summary = deleteMarked(detail, system, 0, 1);
        assertEquals(1001, shadowOf(detail).getLastIntentSenderRequest().requestCode);
        assertEquals(2, system.requested.size());
        assertEquals("2 duplicates deleted", ((TextView) summary.findViewById(R.id.filecount)).getText().toString());
        assertEquals(2, countGone(a1, a2, a3));
        assertEquals(2, PrefernceUtil.getTotalDupFilesDel());
        Dialog rateUs = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtRateUs) != null).findFirst().get();
        rateUs.findViewById(R.id.txtRemindLater).performClick();
        assertFalse(rateUs.isShowing());
        assertFalse(PrefernceUtil.getFirstCurrentDateTime().isEmpty());

        summary.findViewById(R.id.rescan).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(slider).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(List.of(List.of("b1.jpg", "b2.jpg")), ScanTest.groups(slider));
        Intent resultIntent = shadowOf(slider).getNextStartedActivity();
        assertEquals(2, resultIntent.getIntExtra("delete_count", 0));
        ResultScreenActivity result = Robolectric.buildActivity(ResultScreenActivity.class, resultIntent).setup().get();
        assertEquals("2 duplicates deleted", ((TextView) result.findViewById(R.id.filecount)).getText().toString());
        result.findViewById(R.id.scanmore).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraScanDeletesTheMarkedPhotoByItsMediaUri() throws Exception {
        byte[] a = Photos.jpeg(Photos.picture(1, false));
        File a1 = Photos.addAt(context, "DCIM/Camera", "a1.jpg", a);
        File a2 = Photos.addAt(context, "DCIM/Camera", "a2.jpg", a);
        File a3 = Photos.addAt(context, "DCIM/Camera", "a3.jpg", a);
        MediaDeleteRequest system = MediaDeleteRequest.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_camera).performClick();
        SliderMenu slider = ScanTest.scan(shadowOf(main).getNextStartedActivity());

        DetailGallery detail = openGroup(slider, List.of("a1.jpg", "a2.jpg", "a3.jpg"));
        File marked = new File(DetailGallery.IMAGE_URLS.get(0).filePath);
        Dialog summary = deleteMarked(detail, system, 0);
        // allow() finds each file by its requested Uri's row, so only the marked photo's Uri removes it.
        assertEquals(1, system.requested.size());
        assertFalse(marked.exists());
        assertEquals(1, countGone(a1, a2, a3));
        // One of three is marked: the summary counts that one, and one more copy could still go.
        assertEquals("1 duplicates deleted", ((TextView) summary.findViewById(R.id.filecount)).getText().toString());
        assertEquals("1 duplicates remain", ((TextView) summary.findViewById(R.id.remain_files)).getText().toString());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.remain_files).getVisibility());
    }

    @Test
    public void summaryUpgradeOpensTheUpgradeScreenWhenNoScanScreenIsKept() {
        DetailGallery detail = preview(2);
        shadowOf(detail).callOnActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        summary().findViewById(R.id.upgrade).performClick();
        assertEquals(UpgradePremium.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the slider's group of the given file names in DetailGallery, as a tap on its row does. */
    private static DetailGallery openGroup(SliderMenu slider, List<String> names) {
        ListView list = slider.findViewById(R.id.list);
        list.performItemClick(null, ScanTest.groups(slider).indexOf(names), 0);
        DetailGallery detail = Robolectric.buildActivity(DetailGallery.class, shadowOf(slider).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** Marks the pages, deletes and confirms, lets the system allow the request; returns the summary dialog. */
    private static Dialog deleteMarked(DetailGallery detail, MediaDeleteRequest system, int... pages) throws Exception {
        for (int page : pages) {
            checkBox(detail, page).performClick();
        }
        shadowOf(detail).clickMenuItem(R.id.delete);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        for (int i = 0; i < 400 && shadowOf(detail).getLastIntentSenderRequest() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        system.allow();
        shadowOf(detail).callOnActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return summary();
    }

    /** The latest deletion summary shown. */
    private static Dialog summary() {
        Dialog summary = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.rescan) != null) {
                summary = dialog;
            }
        }
        assertNotNull(summary);
        return summary;
    }

    @Test
    public void rateUsOffersNeverAskAgainFromItsSecondShowing() {
        utility.showRateUsPopup(context);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, first.findViewById(R.id.txtNeverAskAgain).getVisibility());
        first.findViewById(R.id.txtRateUs).performClick();
        assertFalse(PrefernceUtil.getFirstCurrentDateTime().isEmpty());

        utility.showRateUsPopup(context);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.txtNeverAskAgain).performClick();
        assertFalse(second.isShowing());
        assertTrue(PrefernceUtil.getNeverAskAgain());
    }

    @Before
    public void setUp() {
        Constant.offline_delete = false;
        DetailGallery.sliderMenu = null;
    }

    /** A preview of the given number of photos, as SliderMenu hands a group to DetailGallery. */
    private static DetailGallery preview(int photos) {
        DetailGallery.IMAGE_URLS = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            ImageFileInfo info = new ImageFileInfo();
            info.filePath = "/sdcard/Pictures/a" + i + ".jpg";
            info.fileSize = 20000;
            DetailGallery.IMAGE_URLS.add(info);
        }
        DetailGallery detail = Robolectric.buildActivity(DetailGallery.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static CheckBox checkBox(DetailGallery detail, int page) {
        ViewPager pager = detail.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            CheckBox box = pager.getChildAt(i).findViewById(R.id.duplicate_chk);
            TextView path = pager.getChildAt(i).findViewById(R.id.img_path);
            if (path.getText().toString().equals(DetailGallery.IMAGE_URLS.get(page).filePath)) {
                return box;
            }
        }
        throw new AssertionError("page " + page + " is not shown");
    }

    @Test
    public void oneMarkedPhotoOfAGroupMustStayUnmarked() {
        DetailGallery detail = preview(2);
        checkBox(detail, 0).performClick();
        CheckBox last = checkBox(detail, 1);
        last.performClick();
        assertTrue(DetailGallery.IMAGE_URLS.get(0).isMark);
        assertFalse(DetailGallery.IMAGE_URLS.get(1).isMark);
        assertFalse(last.isChecked());
        assertEquals(detail.getString(R.string.all_photos_mark), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithNothingMarkedAsksForOne() {
        DetailGallery detail = preview(2);
        shadowOf(detail).clickMenuItem(R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.txtOk));
        assertNull(dialog.findViewById(R.id.txtDeleteMessage));
    }

    @Test
    public void offlineDeleteIsLimited() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DetailGallery detail = preview(5);
        for (int i = 0; i < 4; i++) {
            DetailGallery.IMAGE_URLS.get(i).isMark = true;
        }
        shadowOf(detail).clickMenuItem(R.id.delete);
        assertEquals(detail.getString(R.string.offline_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        DetailGallery.IMAGE_URLS.get(3).isMark = false;
        shadowOf(detail).clickMenuItem(R.id.delete);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMessage));

        Constant.offline_delete = true;
        shadowOf(detail).clickMenuItem(R.id.delete);
        assertEquals(detail.getString(R.string.offline_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static int countGone(File... files) {
        int gone = 0;
        for (File file : files) {
            gone += file.exists() ? 0 : 1;
        }
        return gone;
    }
}
