/*
 * Drives MainActivity under Robolectric with touches, menu clicks, back keys and dialog buttons.
 * The tests check the shown letter and its background colour, speech through the shadowed
 * text-to-speech engine, menu check states, the ad's loaded flag and the navigation-bar flags.
 * Tests that check speech call initTts first, because the engine's init listener is only fired by
 * hand. startApp sets the controller, activity and letter fields that the helpers share.
 * settingsSurviveANewStart calls startApp a second time to point those fields at a new activity.
 */
package jp.zalderio.abcspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are menu item ids that the activity's menu must use, since clickMenuItem and findItem
     * look items up by them.
     */
    private static final int MENU_EXIT = 999;
    private static final int MENU_VOICE = 888;
    private static final int MENU_CASE = 777;
    /**
     * Tests mask the visibility with this value, so only these two bits matter and both must be
     * set.
     */
    private static final int NAVIGATION_BAR_HIDDEN =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextView letter;

    @Before
    public void start() {
        startApp();
    }

    private void startApp() {
        // setup() drives create, start and resume, so menus and resume-time state exist before
        // each test body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        letter = activity.findViewById(R.id.letterTextView);
    }

    /** Answers the TTS engine's init, with or without English, as the engine would. */
    private ShadowTextToSpeech initTts(boolean english) {
        // Availability is registered before the init callback fires. When english is false, no
        // locale is added.
        if (english) {
            ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        }
        // This takes the most recently created engine, which belongs to the current activity as
        // long as no later activity has been built.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private void touch(int action) {
        // Every touch uses the same point, so the tests vary only the action.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 300, 0));
    }

    private int background() {
        // The cast throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) letter.getBackground()).getColor();
    }

    private Menu preparedMenu() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Calling onPrepareOptionsMenu refreshes the check states, as the platform does before it
        // shows the menu.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private boolean adLoaded() {
        try {
            // The field is private, so it is read by reflection. Renaming it in MainActivity fails
            // this helper at run time with an AssertionError, not at compile time.
            Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
            ad.setAccessible(true);
            return ((InterstitialAd) ad.get(activity)).isLoaded();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private AlertDialog exitDialog() {
        // Idling lets dialog work posted by the click or key run before the latest dialog is read.
        // A missing dialog fails here with NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void startShowsAndSpeaksA() {
        assertEquals("A", letter.getText().toString());
        assertEquals(0xFFFFF100, background());
        ShadowTextToSpeech tts = initTts(true);
        assertEquals("A", tts.getLastSpokenText());
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
    }

    @Test
    public void touchDownAdvancesSpeaksAndWraps() {
        ShadowTextToSpeech tts = initTts(true);
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("B", letter.getText().toString());
        assertEquals("B", tts.getLastSpokenText());
        // The background colour changes along with the letter.
        assertEquals(0xFF009944, background());

        // Only ACTION_DOWN advances, so MOVE and UP leave the letter at B.
        touch(MotionEvent.ACTION_MOVE);
        touch(MotionEvent.ACTION_UP);
        assertEquals("B", letter.getText().toString());

        // B is index 1, and 24 more downs reach index 25, Z. One more down must wrap to A and
        // speak it.
        for (int i = 0; i < 24; i++) {
            touch(MotionEvent.ACTION_DOWN);
        }
        assertEquals("Z", letter.getText().toString());
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("A", letter.getText().toString());
        assertEquals("A", tts.getLastSpokenText());
    }

    @Test
    public void caseMenuShowsLowerCase() {
        Menu menu = preparedMenu();
        assertEquals(3, menu.size());
        // The case item starts checked while capitals show, and clicking it must both switch to
        // lowercase and uncheck it.
        assertTrue(menu.findItem(MENU_CASE).isChecked());

        shadowOf(activity).clickMenuItem(MENU_CASE);
        assertEquals("a", letter.getText().toString());
        assertFalse(preparedMenu().findItem(MENU_CASE).isChecked());

        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            for (int i = 0; i < 8; i++) {
                touch(MotionEvent.ACTION_DOWN);
            }
            assertEquals("i", letter.getText().toString());
        } finally {
            // Restoring in finally keeps a failed assertion from leaking the Turkish default into
            // later tests in the same JVM.
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void voiceMenuSilencesTouches() {
        ShadowTextToSpeech tts = initTts(true);
        assertTrue(preparedMenu().findItem(MENU_VOICE).isChecked());

        shadowOf(activity).clickMenuItem(MENU_VOICE);
        // Clearing first lets the null check prove that the touch spoke nothing.
        tts.clearLastSpokenText();
        touch(MotionEvent.ACTION_DOWN);
        assertNull(tts.getLastSpokenText());
        assertFalse(preparedMenu().findItem(MENU_VOICE).isChecked());
    }

    @Test
    public void voiceItemStaysUncheckedWithoutEnglish() {
        // A fresh activity never had its voice setting turned off, yet without English the item
        // must still read unchecked.
        initTts(false);
        assertFalse(preparedMenu().findItem(MENU_VOICE).isChecked());
    }

    @Test
    public void exitMenuShowsAdThenDialogWhoseOkFinishes() {
        // The ad must be loaded right after start and consumed by the exit, so it reads unloaded
        // while the dialog is showing.
        assertTrue(adLoaded());
        shadowOf(activity).clickMenuItem(MENU_EXIT);
        AlertDialog dialog = exitDialog();
        assertFalse(adLoaded());
        assertEquals("Exit " + activity.getString(R.string.app_name) + "?",
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any posted work from the OK click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsAdThenDialogWhoseNoAndCancelReloadTheAd() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = exitDialog();
        assertFalse(adLoaded());
        // Both No and cancel must reload the ad for the next exit attempt, and neither may finish
        // the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(adLoaded());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // cancel() is the dismissal path taken by back or an outside touch, which is separate from
        // the negative button.
        exitDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adLoaded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsSurviveANewStart() {
        shadowOf(activity).clickMenuItem(MENU_CASE);
        shadowOf(activity).clickMenuItem(MENU_VOICE);
        // The first activity is paused before a second is built, so both settings must outlast it.
        controller.pause();

        startApp();
        assertEquals("a", letter.getText().toString());
        ShadowTextToSpeech tts = initTts(true);
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("b", letter.getText().toString());
        // This engine is new and nothing was cleared, so null means nothing was spoken at start or
        // on the touch.
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void navigationBarIsHiddenOnResumeAndWhenTheMenuCloses() {
        // Resume must already have hidden the navigation bar.
        assertEquals(NAVIGATION_BAR_HIDDEN, letter.getSystemUiVisibility() & NAVIGATION_BAR_HIDDEN);
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
        // Zeroing the flags while the menu is open makes the final check prove that onPanelClosed
        // sets them again, rather than their surviving from resume.
        letter.setSystemUiVisibility(0);
        activity.onPanelClosed(Window.FEATURE_ACTION_BAR, menu);
        assertEquals(NAVIGATION_BAR_HIDDEN, letter.getSystemUiVisibility() & NAVIGATION_BAR_HIDDEN);
    }
}
