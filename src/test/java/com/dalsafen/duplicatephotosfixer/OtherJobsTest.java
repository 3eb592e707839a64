/*
 * Robolectric tests of the screens and background jobs reached from MainActivity: the FAQ list,
 * the feedback form's checks and mail intent, the nested folder picker and its result chain, push
 * notifications and the log files. The open() helper clicks a start-screen button and builds the
 * activity that click queued. A test therefore gets a live screen that holds the intent
 * MainActivity gave it. Push tests go through push(), which feeds MyFirebaseMessagingService one
 * message and reads back the notification it posted.
 */
package com.dalsafen.duplicatephotosfixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.duplicatephotosfixer.util.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /**
     * The application context, used for the system services and the package manager that the
     * screens under test also reach.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the screen that the given button of MainActivity opens. */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so a later open() sees only the
        // intent from its own click.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void faqExpandsItsAnswer() {
        FAQ faq = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.faq, FAQ.class);
        ExpandableListView list = faq.findViewById(R.id.expand_list);
        // The adapter must have exactly one group per entry of the group string array.
        assertEquals(faq.getResources().getStringArray(R.array.group).length, list.getExpandableListAdapter().getGroupCount());
        // expandGroup returns true only when the group was collapsed and is now expanded.
        assertTrue(list.expandGroup(0));
        TextView answer = (TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The answer is compared with the HTML-rendered resource, so markup in the string must not
        // appear in the view.
        assertEquals(Html.fromHtml(faq.getString(R.string.group_one)).toString(), answer.getText().toString());
    }

    @Test
    public void feedbackChecksTheFormInOrderThenSendsMail() {
        Feedback feedback = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.feedback, Feedback.class);
        EditText title = feedback.findViewById(R.id.feedbacktitle_edit);
        EditText email = feedback.findViewById(R.id.email_edit);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();

        // The network toast appears even though a title is set, so connectivity is checked before
        // any field.
        shadowOf(cm).setActiveNetworkInfo(null);
        title.setText("Crash");
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // A title of only a space is rejected like an empty one.
        title.setText(" ");
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.enterfeedbacktitle), ShadowToast.getTextOfLatestToast());

        title.setText("Crash");
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.enteremailfeedback), ShadowToast.getTextOfLatestToast());

        // Each step fixes only the field the previous toast named, so every toast reports the
        // first check that still fails.
        email.setText("user@example");
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.validemail), ShadowToast.getTextOfLatestToast());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Gives the package manager an app that resolves the mailto SENDTO intent the form sends.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        email.setText("user@example.com");
        ((EditText) feedback.findViewById(R.id.feedbacktbriefedit)).setText("It stops");
        feedback.findViewById(R.id.feeedback).performClick();
        // The sent intent carries the email field as the recipient array, the title as the subject
        // and the brief as the body.
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[]{"user@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Crash", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int position(DirectoryPicker picker, String name) {
        ListView list = picker.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries match on the file's last path part, not the full path.
            if (((CustomSelectionInfo) list.getAdapter().getItem(i)).getFilePath().getName().equals(name)) {
                return i;
            }
        }
        // Failing with the folder name makes a missing entry clear in the test report.
        throw new AssertionError(name + " is not listed");
    }

    /** Taps the listed entry; returns the intent of the nested picker it starts. */
    private static Intent tap(DirectoryPicker picker, int position) {
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, position, 0);
        // A folder tap opens a nested picker for a result instead of changing this picker's list.
        return shadowOf(picker).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pickerReturnsTheChosenFolderAndMainScansIt() {
        File root = Environment.getExternalStorageDirectory();
        File chosen = new File(root, "Chosen");
        // Chosen gets a subfolder so that its own picker has an entry to list, Inner at position
        // 0.
        assertTrue(new File(chosen, "Inner").mkdirs());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_folder).performClick();
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        DirectoryPicker roots = Robolectric.buildActivity(DirectoryPicker.class, pickIntent).setup().get();
        // The first picker lists storage roots, with the external storage directory first, and
        // choosing is disabled at that level.
        assertEquals(root, ((CustomSelectionInfo) ((ListView) roots.findViewById(R.id.list)).getAdapter().getItem(0)).getFilePath());
        assertTrue(!roots.findViewById(R.id.btnChoose).isEnabled());

        DirectoryPicker rootFolders = Robolectric.buildActivity(DirectoryPicker.class, tap(roots, 0)).setup().get();
        DirectoryPicker chosenFolders = Robolectric.buildActivity(DirectoryPicker.class, tap(rootFolders, position(rootFolders, "Chosen"))).setup().get();
        assertEquals(0, position(chosenFolders, "Inner"));
        // Choosing in the innermost picker sets its result to the absolute path of the folder it
        // shows.
        chosenFolders.findViewById(R.id.btnChoose).performClick();

        Intent answer = shadowOf(chosenFolders).getResultIntent();
        assertEquals(chosen.getAbsolutePath(), answer.getStringExtra(DirectoryPicker.CHOSEN_DIRECTORY));
        // The pickers' intents differ only in extras, which Robolectric does not tell apart: results go by request code.
        shadowOf(rootFolders).callOnActivityResult(DirectoryPicker.PICK_DIRECTORY, Activity.RESULT_OK, answer);
        // Each picker's result is handed to the picker that opened it, and that picker's own
        // result then goes one level up; roots finishes once it has passed the answer on.
        shadowOf(roots).callOnActivityResult(DirectoryPicker.PICK_DIRECTORY, Activity.RESULT_OK, shadowOf(rootFolders).getResultIntent());
        assertTrue(roots.isFinishing());
        // Clearing the queue leaves the scan intent as the only activity main has left to report.
        shadowOf(main).clearNextStartedActivities();
        // MainActivity answers the PICK_FOLDER result by starting SliderMenu with the chosen path.
        shadowOf(main).callOnActivityResult(MainActivity.PICK_FOLDER, Activity.RESULT_OK, shadowOf(roots).getResultIntent());
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(SliderMenu.class.getName(), scan.getComponent().getClassName());
        assertEquals(chosen.getAbsolutePath(), scan.getStringExtra(DirectoryPicker.CHOSEN_DIRECTORY));
    }

    /** Hands the service a message as the host delivers it, with a notification part when a title is given; returns what it shows. */
    private Notification push(String title, String picture) {
        // The keys follow the bundle layout FCM delivers; a null title leaves out the notification
        // keys and makes a data-only message.
        Bundle message = new Bundle();
        message.putString("from", "/topics/news");
        if (title != null) {
            message.putString("gcm.n.title", title);
            message.putString("gcm.n.body", "Faster scans");
        }
        message.putString(MyFirebaseMessagingService.FCM_PARAM, picture);
        // setupService creates the service, and the message goes straight to onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageNotificationOpensTheNewsScreen() throws Exception {
        Notification notification = push("New version", "");
        // The notification must use the channel named by the notification_channel_id resource.
        assertEquals(context.getString(R.string.notification_channel_id), notification.getChannelId());
        assertEquals("New version", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        FirebaseNews_Activity news = Robolectric.buildActivity(FirebaseNews_Activity.class, open).setup().get();
        // With an empty picture, the news screen shows the parameter name, a colon and two line
        // breaks.
        assertEquals(MyFirebaseMessagingService.FCM_PARAM + ": \n\n", ((TextView) news.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void eachPushOpensItsOwnPictureAndADataOnlyPushStillNotifies() {
        push("New version", "file:///news/one.jpg");
        Notification second = push("Tips", "file:///news/two.jpg");
        // The second notification must open with its own picture in the intent, not the picture
        // from the first push.
        assertEquals("file:///news/two.jpg", shadowOf(second.contentIntent).getSavedIntent().getStringExtra(MyFirebaseMessagingService.FCM_PARAM));
        // A message without a title still posts a notification that opens its picture.
        Notification dataOnly = push(null, "file:///news/three.jpg");
        assertEquals("file:///news/three.jpg", shadowOf(dataOnly.contentIntent).getSavedIntent().getStringExtra(MyFirebaseMessagingService.FCM_PARAM));
    }

    @Test
    public void logServiceMakesTheDaysLogFiles() {
        // External storage must read as mounted before MainActivity starts the service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // startCommand with flags 0 and start id 1 runs the service's start work once.
        Robolectric.buildService(LogService.class, started).create().startCommand(0, 1);
        // Today's date in yyyy-MM-dd form names both files, so the test expects files written on
        // the day it runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File logs = new File(Environment.getExternalStorageDirectory(), "DPF/Logs");
        assertTrue(new File(logs, "logcat-" + day + ".log").isFile());
        // Two files are expected: the plain log and the _self log.
        assertTrue(new File(logs, "logcat-" + day + "_self.log").isFile());
    }
}
