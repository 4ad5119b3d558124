/*
 * Checks the win screen under Robolectric through the helpers in Screens. On setup the screen
 * loads its page, vibrates for 2000 ms, starts the applause and shows one ad. Pausing the screen
 * or tapping the juego link ends the applause. Leaving by that link or by back finishes the screen
 * and starts MainActivity.
 */
package net.quadelor.southkoreamapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class GanasteTest extends Screens {
    private ganaste open() {
        return Robolectric.buildActivity(ganaste.class).setup().get();
    }

    @Test
    public void opensTheWinPageVibratesAndApplaudsWhileResumed() {
        ActivityController<ganaste> controller = Robolectric.buildActivity(ganaste.class).setup();
        ganaste screen = controller.get();
        assertEquals("file:///android_asset/ganaste.htm", shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals(2000, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(State.STARTED, state(player(R.raw.aplausos)));
        assertEquals(1, adsShown());
        // Pause alone, with no stop or destroy, must be enough to release the applause player.
        controller.pause();
        assertEquals(State.END, state(player(R.raw.aplausos)));
    }

    @Test
    public void juegoLinkReleasesTheApplauseForTheStartScreen() {
        ganaste screen = open();
        tap(screen, "intent:juego");
        assertEquals(State.END, state(player(R.raw.aplausos)));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
        // One ad was counted at setup, so the second ad comes with leaving by the link.
        assertEquals(2, adsShown());
    }

    @Test
    public void backFinishesItForTheStartScreen() {
        ganaste screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
    }
}
