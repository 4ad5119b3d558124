package net.quadelor.southkoreamapgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screens' tests and the start share: sound under Robolectric, the WebView, a tap. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void playSounds() {
        // Robolectric decodes no media: every sound is taken as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The newest player made for a sound resource. */
    ShadowMediaPlayer player(int resId) {
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == resId) {
                found = player;
            }
        }
        return found;
    }

    /** The screen's WebView: the one child of the LinearLayout under the content view. */
    static WebView webView(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Hands a link to the screen's WebViewClient as the WebView does when it is tapped. */
    static void tap(Activity screen, String url) {
        WebView webView = webView(screen);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
