/*
 * Drives the game screen under Robolectric, building it fresh and tapping intent: links through
 * Screens.tap. The tests check what each link does to the sound players, the toasts, the speech
 * engine, the default shared preferences and the next activity started. The best time is kept
 * under maxrec and the first-launch time under fechainstal. Delayed relaunches are reached by
 * idling the main looper for set times. Within one test, preferences and the players list carry
 * over, so later assertions read what earlier taps and opens wrote.
 */
package net.quadelor.southkoreamapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

public class JuegoTest extends Screens {
    /**
     * This is the same default preferences file the game uses, so a value put here before open()
     * is what the screen reads.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private juego open() {
        return Robolectric.buildActivity(juego.class).setup().get();
    }

    @Test
    public void opensThePageWithTheBestTimeAndLoopingMusicAndStoresTheFirstLaunch() {
        juego screen = open();
        // With no stored best time, the URL carries maxrec=0.
        assertEquals("file:///android_asset/index.htm?maxrec=0&fin=1", shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals(State.STARTED, state(player(R.raw.fondo4)));
        assertTrue(player(R.raw.fondo4).isLooping());
        // fechainstal holds seconds since the epoch as a string, and the 60-second window allows
        // for the time between setup and this line.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - Long.parseLong(preferences.getString("fechainstal", ""))) < 60);
    }

    @Test
    public void minivibVibratesPlaysToastsAndSpeaksTheName() {
        ActivityController<juego> controller = Robolectric.buildActivity(juego.class).setup();
        juego screen = controller.get();
        // The part after minivib: is a name with underscores: the toast shows it upper-cased with
        // spaces, and the speech engine says it with spaces.
        tap(screen, "intent:minivib:North_Jeolla");
        assertEquals(200, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(State.STARTED, state(player(R.raw.exito)));
        assertEquals("NORTH JEOLLA", ShadowToast.getTextOfLatestToast());
        // The test acts as the engine and reports it ready, and only then is the spoken name
        // checked.
        shadowOf(screen.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("North Jeolla", shadowOf(screen.tts).getLastSpokenText());
        TextToSpeech first = screen.tts;
        tap(screen, "intent:minivib:Seoul");
        // The Seoul tap made the newest player, so the second-newest is the success sound from the
        // first tap.
        assertEquals("a second name releases the first success sound", State.END, state(players.get(players.size() - 2)));
        assertTrue("and shuts the first speech engine down", shadowOf(first).isShutdown());
        // The engine from the second tap is shut down only when the full lifecycle runs to
        // destroy.
        controller.pause().stop().destroy();
        assertTrue("leaving the game shuts the last engine down", shadowOf(screen.tts).isShutdown());
    }

    @Test
    public void ganasteStoresANewBestPlaysApplauseAndOpensTheWinScreen() {
        juego screen = open();
        // With no best stored yet, the time after ganaste: is stored exactly as given, 01:05.
        tap(screen, "intent:ganaste:01:05");
        assertEquals("01:05", preferences.getString("maxrec", ""));
        assertEquals(State.STARTED, state(player(R.raw.aplausos)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("01:05"));
        assertEquals(ganaste.class.getName(), started(screen));
    }

    @Test
    public void onlyAFasterTimeReplacesTheBestAndARelaunchShowsIt() {
        // This seeds a best of 01:05. Then 02:00 is slower and must leave it, and 00:59 is faster
        // and must replace it, with applause only for the faster time.
        preferences.edit().putString("maxrec", "01:05").commit();
        juego screen = open();
        tap(screen, "intent:ganaste:02:00");
        assertEquals("01:05", preferences.getString("maxrec", ""));
        assertNull("no applause", player(R.raw.aplausos));
        assertEquals(ganaste.class.getName(), started(screen));
        tap(screen, "intent:ganaste:00:59");
        assertEquals("00:59", preferences.getString("maxrec", ""));
        assertEquals(State.STARTED, state(player(R.raw.aplausos)));
        // A fresh open must read the new best back into the page URL.
        assertEquals("file:///android_asset/index.htm?maxrec=00:59&fin=1", shadowOf(webView(open())).getLastLoadedUrl());
    }

    @Test
    public void ganasteWithNoDigitsIsLoggedAndOpensNothing() {
        juego screen = open();
        // A value with no digits after ganaste: must fail quietly: it is logged, nothing is stored
        // and nothing is started.
        tap(screen, "intent:ganaste:none");
        assertTrue(ShadowLog.getLogsForTag("JSLogs").get(0).msg.startsWith("Webview Error:"));
        assertNull(started(screen));
        assertEquals("", preferences.getString("maxrec", ""));
    }

    @Test
    public void timeupStopsMusicPlaysTheBombAndSaysTimeRanOut() {
        juego screen = open();
        tap(screen, "intent:timeup");
        assertEquals(State.END, state(player(R.raw.fondo4)));
        assertEquals(State.STARTED, state(player(R.raw.bomba1)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SE ACABO EL TIEMPO"));
    }

    @Test
    public void terminoAndRestartRelaunchTheGameAfterTheirDelays() {
        juego screen = open();
        tap(screen, "intent:termino");
        // Idling 1100 ms is not yet enough, but 100 ms more (1200 ms in all) brings the relaunch,
        // so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(started(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("TH GAME HAS JUST STARTED AGAIN!!", ShadowToast.getTextOfLatestToast());
        assertEquals(juego.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        juego other = open();
        tap(other, "intent:restart");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(juego.class.getName(), started(other));
    }

    @Test
    public void bombaAndTheGameSoundsStopTheMusicAndPlay() {
        juego screen = open();
        tap(screen, "intent:bomba");
        assertEquals(State.END, state(player(R.raw.fondo4)));
        assertEquals(State.STARTED, state(player(R.raw.bomba1)));
        // One ad comes from setup and one from the bomba tap.
        assertEquals(2, adsShown());
        String[] links = {"circlewon", "crosswon", "empate"};
        int[] sounds = {R.raw.bomba1, R.raw.aplausos, R.raw.empate};
        for (int i = 0; i < links.length; i++) {
            // The list is cleared so that player() sees only the fresh screen's players, and its
            // fondo4 and link sound aren't mixed up with earlier ones.
            players.clear();
            tap(open(), "intent:" + links[i]);
            assertEquals(links[i], State.END, state(player(R.raw.fondo4)));
            assertEquals(links[i], State.STARTED, state(player(sounds[i])));
        }
        tap(screen, "intent:sonidoyupi");
        assertEquals(State.STARTED, state(player(R.raw.limpio3)));
    }

    @Test
    public void ad2ShowsAnAdAndAdxbOnlyAfterTheFirstDay() {
        juego screen = open();
        tap(screen, "intent:ad2");
        assertEquals(2, adsShown());
        tap(screen, "intent:adxb");
        // Right after first launch, adxb shows nothing, so the count stays at the two from setup
        // and ad2.
        assertEquals("first day", 2, adsShown());
        // The value is 25 hours before now, in the same seconds-as-string form, so the new screen
        // sees more than a day since first launch.
        long dayAndHourAgo = System.currentTimeMillis() / 1000 - 25 * 3600;
        preferences.edit().putString("fechainstal", String.valueOf(dayAndHourAgo)).commit();
        juego later = open();
        tap(later, "intent:adxb");
        assertEquals("one on opening, one for adxb", 4, adsShown());
    }

    @Test
    public void gohomeGosabroMasappsAndCompartirLeaveTheGame() {
        juego screen = open();
        tap(screen, "intent:gohome");
        assertEquals(MainActivity.class.getName(), started(screen));
        tap(screen, "intent:gosabro");
        // started() and getNextStartedActivity() both take the intent off the queue, so each tap's
        // intent is read before the next tap.
        assertEquals("http://www.developer.example", shadowOf(screen).getNextStartedActivity().getDataString());
        tap(screen, "intent:masapps");
        assertEquals("https://play.google.com/store/apps/developer?id=developer.example", shadowOf(screen).getNextStartedActivity().getDataString());
        tap(screen, "intent:compartir");
        assertEquals(Intent.ACTION_CHOOSER, started(screen));
    }

    @Test
    public void musicOnOffAndReset() {
        juego screen = open();
        tap(screen, "intent:musicoff");
        assertEquals(State.END, state(player(R.raw.fondo4)));
        tap(screen, "intent:musicon");
        assertEquals(State.STARTED, state(player(R.raw.fondo4)));
        tap(screen, "intent:reset");
        // reset releases the old music player and makes a new looping one, which leaves the old
        // player second-newest.
        assertEquals(State.END, state(players.get(players.size() - 2)));
        assertEquals(State.STARTED, state(player(R.raw.fondo4)));
        assertTrue(player(R.raw.fondo4).isLooping());
    }

    @Test
    public void backFinishesTheGameForTheStartScreen() {
        juego screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
    }
}
