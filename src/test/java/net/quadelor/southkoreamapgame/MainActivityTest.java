/*
 * Checks the start screen, built anew before every test. It loads intro.htm, plays fondo2 while
 * resumed and shows an ad on opening. Its links either leave for the game, open a share chooser,
 * view the developer page or load in place. Back finishes the screen and starts a new
 * MainActivity.
 */
package net.quadelor.southkoreamapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class MainActivityTest extends Screens {
    private ActivityController<MainActivity> controller;
    private MainActivity screen;

    @Before
    public void open() {
        // setup takes the screen through create, start and resume, which is when the music and the
        // first ad are expected.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get();
    }

    @Test
    public void opensIntroWithMusicWhileResumedAndAnAd() {
        assertEquals("file:///android_asset/intro.htm", shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals(State.STARTED, state(player(R.raw.fondo2)));
        assertEquals(1, adsShown());
        // Showing an ad uses it up, so isLoaded is true only if a fresh ad was loaded afterwards.
        assertTrue("the next ad is requested", screen.interstitialAd.isLoaded());
        controller.pause();
        assertEquals(State.END, state(player(R.raw.fondo2)));
    }

    @Test
    public void juegoLinkLeavesForTheGameAndShowsAnAd() {
        tap(screen, "intent:juego");
        assertEquals(State.END, state(player(R.raw.fondo2)));
        assertTrue(screen.isFinishing());
        assertEquals(juego.class.getName(), started(screen));
        assertEquals(2, adsShown());
    }

    @Test
    public void compartirLinkOpensAShareChooser() {
        tap(screen, "intent:compartir");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual share intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", share.getType());
        assertEquals("SOUTH KOREA PUZZLE GAME", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("map of SOUTH KOREA"));
    }

    @Test
    public void masappsLinkViewsTheDeveloperPage() {
        tap(screen, "intent:masapps");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=developer.example", view.getDataString());
    }

    @Test
    public void otherLinkLoadsInTheSameWebView() {
        // A link that isn't an intent: link loads in the same WebView and starts nothing.
        tap(screen, "file:///android_asset/other.htm");
        assertEquals("file:///android_asset/other.htm", shadowOf(webView(screen)).getLastLoadedUrl());
        assertNull(started(screen));
    }

    @Test
    public void backStartsAFreshStartScreen() {
        // Back relaunches the same class rather than simply closing.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
    }
}
