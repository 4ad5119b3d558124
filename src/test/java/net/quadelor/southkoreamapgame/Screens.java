/*
 * Base for the screens' tests and for Launch. It runs them under Robolectric, records every
 * MediaPlayer created, and reaches each screen's WebView to hand it links. JUnit runs this class's
 * @Before before any @Before in a subclass, so recording has begun before MainActivityTest builds
 * its screen.
 */
package net.quadelor.southkoreamapgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screens' tests and the start share: sound under Robolectric, the WebView, a tap. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Holds one fresh list per test instance, in creation order, so the newest player is always
     * last.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void playSounds() {
        // Robolectric decodes no media: every sound is taken as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The newest player made for a sound resource. */
    MediaPlayer player(int resId) {
        MediaPlayer found = null;
        // Scans every player and keeps the last match, so with two fondo4 players the newer one is
        // returned; it returns null if none was made.
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == resId) {
                found = player;
            }
        }
        return found;
    }

    static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /** The class, or else the action, of the next activity a screen started; null for none. */
    static String started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // This takes the intent off the queue, so a second call gives the next intent or null.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** How many ads the ad stand-in has shown. */
    static int adsShown() {
        // Counts every log line under that tag, so ads from all screens in the test add up.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** The screen's WebView: the one child of the LinearLayout under the content view. */
    static WebView webView(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Hands a link to the screen's WebViewClient as the WebView does when it is tapped. */
    static void tap(Activity screen, String url) {
        WebView webView = webView(screen);
        // The return value is ignored, so handling can only be seen through its effects.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
