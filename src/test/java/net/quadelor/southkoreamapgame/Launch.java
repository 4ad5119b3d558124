/*
 * Keeps one live ActivityController. After each tap it idles the main looper, then drains every
 * intent the shown screen started. It brings up the last intent aimed at this package and keeps
 * any other as otherApp. report prints the screen's state, and for each new speech engine it
 * prints what was spoken once the engine is told it is ready.
 */
package net.quadelor.southkoreamapgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: it runs the app as Android would, under Robolectric, which needs a JUnit
 * runner. It starts the manifest's launcher activity, then taps each link of -Dlinks on the screen
 * showing and brings up the app's screen it started.
 * mvn -q test -Dtest=Launch -Dlinks="intent:juego intent:minivib:Seoul"
 */
public class Launch extends Screens {
    /**
     * This is never cleared, so report prints the last outside intent again after every later tap.
     */
    private Intent otherApp;
    /**
     * Remembers the engine already told it is ready, so each engine gets onInit only once.
     */
    private TextToSpeech answered;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen =
                bringUp(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        report(screen.get());
        // An unset or blank property splits into one empty string, which is skipped. Because of
        // trim and \\s+, extra spaces never make empty links in the middle.
        for (String link : System.getProperty("links", "").trim().split("\\s+")) {
            if (link.isEmpty()) {
                continue;
            }
            System.out.println("tap " + link);
            Activity shown = screen.get();
            tap(shown, link);
            // Two seconds is longer than the game's delayed relaunches (termino's fires between
            // 1100 and 1200 ms), so they are queued before the drain.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = null;
            for (Intent started; (started = shadowOf(shown).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as a chooser or a view, and intents for another
                // package go to otherApp. If several intents are app screens, the last one wins.
                if (started.getComponent() != null
                        && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    next = started;
                } else {
                    otherApp = started;
                }
            }
            if (next != null) {
                screen.pause();
                screen = bringUp(next);
            }
            report(screen.get());
        }
    }

    private static ActivityController<? extends Activity> bringUp(Intent intent) throws Exception {
        // An intent with no component would throw here, so only the launcher intent or intents
        // checked above are passed in.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private void report(Activity shown) {
        System.out.println("screen: " + shown.getClass().getSimpleName());
        System.out.println("  url: " + shadowOf(webView(shown)).getLastLoadedUrl());
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        if (otherApp != null) {
            // A chooser wraps the shared intent in EXTRA_INTENT, so its text is printed; otherwise
            // the outer intent's text is printed.
            Intent inner = otherApp.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("  other app: " + otherApp.getAction() + " " + otherApp.getData() + " "
                    + (inner != null ? inner : otherApp).getStringExtra(Intent.EXTRA_TEXT));
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != answered) {
            // The engine's part: it reports itself ready.
            answered = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            System.out.println("  spoken: " + shadowOf(tts).getLastSpokenText());
        }
    }
}
