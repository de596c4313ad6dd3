/*
 * Checks Main under Robolectric: it inspects Main's view tree, its SoundPool through a shadow, and
 * its options menu handlers. Menu tests go through select, then read the dialog or started intent
 * that Robolectric recorded.
 */
package com.alnotor.thomas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Rebuilt before every test by start, so no dialog, played sound or started intent carries
     * over from one test to the next.
     */
    private Main main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Both calls must return true: the menu has to be populated by onCreateOptionsMenu before
     * findItem can locate id, and true from onOptionsItemSelected means Main handled the item
     * itself.
     */
    private void select(int id) {
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertTrue(main.onOptionsItemSelected(menu.findItem(id)));
    }

    @Test
    public void startShowsEveryImageButTheIconInRowsOfTwo() {
        assertEquals(main.getString(R.string.app_name), main.getActionBar().getTitle());
        assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());

        LinearLayout imageLayout = main.findViewById(R.id.imageLayout);
        int rows = imageLayout.getChildCount();
        List<String> shown = new ArrayList<String>();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = (LinearLayout) imageLayout.getChildAt(r);
            assertEquals(r == rows - 1 ? 1 : 2, row.getChildCount());
            for (int c = 0; c < row.getChildCount(); c++) {
                ImageView image = (ImageView) row.getChildAt(c);
                assertEquals(10, ((LinearLayout.LayoutParams) image.getLayoutParams()).topMargin);
                shown.add((String) image.getTag());
            }
        }
        // Every drawable resource except icon must appear as an image tag; sorting both lists
        // makes the comparison ignore display order while still catching a duplicate or a gap.
        List<String> drawables = new ArrayList<String>();
        for (Field f : R.drawable.class.getFields()) {
            drawables.add(f.getName());
        }
        drawables.remove("icon");
        Collections.sort(drawables);
        Collections.sort(shown);
        assertEquals(89, shown.size());
        assertEquals(drawables, shown);
    }

    @Test
    public void tapPlaysTheSoundOfTheSameName() throws Exception {
        // A view tagged icon has no sound of that name, so clicking it must play nothing; the loop
        // reads every raw id from R.raw's static fields, hence getInt(null).
        ShadowSoundPool sounds = shadowOf(main.soundPool);
        ImageView silent = new ImageView(main);
        silent.setTag("icon");
        main.onClick(silent);
        for (Field f : R.raw.class.getFields()) {
            assertFalse(sounds.wasResourcePlayed(f.getInt(null)));
        }

        // The tag names the sound: clicking thomas plays only R.raw.thomas, and percy stays
        // unplayed until its own image is clicked.
        main.findViewById(R.id.imageLayout).findViewWithTag("thomas").performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.thomas));
        assertFalse(sounds.wasResourcePlayed(R.raw.percy));
        main.findViewById(R.id.imageLayout).findViewWithTag("percy").performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.percy));
    }

    @Test
    public void aboutShowsItsDialog() {
        select(R.id.about);
        // Robolectric keeps the most recently created AlertDialog, which must be showing with the
        // About title and the expected opening of its message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The purpose of this application"));
    }

    @Test
    public void webSiteOpensTheSite() {
        select(R.id.web_site);
        // getNextStartedActivity returns the intent Main passed to startActivity; the site is
        // expected as a plain http address on a www host.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http", intent.getData().getScheme());
        assertTrue(intent.getData().getHost().startsWith("www."));
    }

    @Test
    public void appOpensTheStorePage() {
        select(R.id.app);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        // Masking lets other flags be set while still requiring CLEAR_WHEN_TASK_RESET.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    @Test
    public void appFallsBackToTheWebPageWithoutAStore() {
        // With checkActivities on, starting an intent that no registered activity handles throws,
        // so the market intent has no target. The browser filter needs CATEGORY_DEFAULT to match
        // implicit VIEW intents, and it leaves an https page with path /details as the only intent
        // that can start.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, https);

        select(R.id.app);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Uri page = intent.getData();
        assertEquals("https", page.getScheme());
        assertEquals("/details", page.getPath());
    }

    @Test
    public void otherItemsGoToTheActivity() {
        // An id Main does not handle must yield false, the result that tells the framework the
        // item was not consumed here.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
