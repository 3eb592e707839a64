/*
 * Robolectric tests of the start screen. One test walks the view tree for visible text and checks
 * the button labels and the promotion count. The other clicks each button in turn and checks which
 * screen the started intent names. Each test builds its own MainActivity through setup(), so every
 * check runs on a fully created screen. The second test also confirms that the launch itself
 * started LogService.
 */
package com.dalsafen.duplicatephotosfixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.duplicatephotosfixer.util.LevelSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Walks the tree depth-first and gathers the text of every shown TextView, Buttons included;
     * isShown() is false when the view or any ancestor is not visible, so hidden labels never
     * count.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The README's start command: launches the app's start screen and prints what it shows. */
    @Test
    public void showsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("MainActivity shows:");
        // Newlines are flattened so each label prints on one line.
        texts.forEach(text -> System.out.println("  " + text.replace('\n', ' ')));
        // containsAll ignores order and extra entries, so the screen may show more texts than
        // these eight labels.
        assertTrue(texts.containsAll(List.of(main.getString(R.string.scan_all), main.getString(R.string.scan_camera),
                main.getString(R.string.scan_folder), main.getString(R.string.scan_settings), main.getString(R.string.faq),
                main.getString(R.string.feedback), main.getString(R.string.upgrade), main.getString(R.string.hide_photos))));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.promotions)).getAdapter().getItemCount());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: button i must open screens[i], and both scan
        // buttons lead to SliderMenu.
        int[] buttons = {R.id.scan_all, R.id.scan_camera, R.id.scan_folder, R.id.scan_settings, R.id.faq, R.id.feedback, R.id.upgrade};
        Class<?>[] screens = {SliderMenu.class, SliderMenu.class, DirectoryPicker.class, LevelSettings.class, FAQ.class, Feedback.class, UpgradePremium.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building the started screen with that intent checks that it gets through setup
            // without throwing.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
        // No click starts this service; MainActivity's launch does, and the intent is read from
        // the application's queue rather than the activity's.
        assertEquals(LogService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
