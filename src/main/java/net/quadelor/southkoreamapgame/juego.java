/*
 * Runs the game page in a WebView and carries out the sounds, ads, screen changes and best-time
 * records that the page asks for through "intent:" links. onCreate stores the first-launch time
 * and reads the saved best time from default SharedPreferences, then loads index.htm with that
 * time in the query string. JuegoUrlHandler tests each intercepted link against a list of
 * keywords. A link can fire several branches, because only two of them return early. Looping
 * background music lives from onResume to onPause, while separate players for result sounds,
 * effects and applause are replaced one clip at a time through releasePlayer.
 */
package net.quadelor.southkoreamapgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class juego extends Activity {
    /**
     * Stop and release that accepts null. It is used for the sound players, which are null before
     * their first sound, so that a new sound does not leave the previous player alive.
     */
    private void releasePlayer(final MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    /**
     * Best-time text. onCreate puts "0" here when nothing is saved, for the page's query string.
     * The win branch reloads it from storage and uses "60000" as its own value for no record yet.
     */
    String maxRecord = "";
    /**
     * Digits of the saved best time as an int, e.g. "03:10" gives 310, compared with the new time
     * in the win branch.
     */
    int maxRecordTime = 0;
    /**
     * Set to non-empty text only when the win branch saves a new record; its length decides
     * whether applause plays.
     */
    String recordMessage = "";

    /**
     * bombPlayer carries every result clip (bomba1, aplausos and empate), so starting one result
     * sound stops the previous one.
     */
    private MediaPlayer bombPlayer;
    private MediaPlayer soundPlayer;
    /**
     * Looping music: onResume creates it, onPause releases it, and the music keywords release or
     * recreate it.
     */
    private MediaPlayer backgroundMusic;
    private MediaPlayer applausePlayer;

    /**
     * A new engine is created for each spoken name in the minivib branch and shut down in
     * onDestroy; it is null until the first name.
     */
    TextToSpeech tts;
    /**
     * Main-thread handler; every postDelayed call in this class goes through it, including the
     * delayed restarts for "termino" and "restart".
     */
    final Handler handler = new Handler();
    //*** interstitialAd***
    InterstitialAd interstitialAd;
    //***inicio interstitialAd***

    private void requestAd() {

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();


        interstitialAd.loadAd(adRequest);
    }
    //*** end ad ***

    private void vibrate(int duracion) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duracion);
    }

    // fecha de instalacion.
    int installedOverDay = 0;
    /**
     * Success-sound player for the minivib branch, kept apart from the result and effect players
     * so the clips can overlap.
     */
    private MediaPlayer exitoPlayer;
    /**
     * Releases without recreating. Music comes back only through onResume, restartBackgroundMusic,
     * or the "musicon" and "reset" links.
     */
    public void stopBackgroundMusic() {
        backgroundMusic.release();
    }
    public void restartBackgroundMusic() {
        // The old player is released first so it does not keep its resources once the field points
        // to the new one.
        backgroundMusic.release();
        backgroundMusic = MediaPlayer.create(this, R.raw.fondo4);
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the game and returns to the intro screen.
        finish();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Obtener Record Guardado
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is used here only on first launch, to store the install time.
        final SharedPreferences.Editor editor = p.edit();
        // The install time is kept as the text of Unix seconds; the empty default marks the first
        // launch.
        String fechaInstalacion = p.getString("fechainstal", ""); // a unix timestamp
        // fecha actual
        Long tsLong = System.currentTimeMillis() / 1000;
        String fechaAhora = tsLong.toString();
        // cuando no hay fecha en el sharedpreferences guardar la fecha actual.
        if (fechaInstalacion.equals("")) {
            fechaInstalacion = fechaAhora;

            editor.putString("fechainstal",fechaInstalacion);
            editor.apply();
        }
        // la fecha instalada unixstamp
        Long tsFechaInstalacion = Long.parseLong(fechaInstalacion);

        // Whole hours since the first launch, rounded down by integer division. The flag needs
        // more than 24, so at least 25 whole hours: 89999 s gives 24 and leaves it at 0, and 90000
        // s gives 25 and sets it.
        Long hours = (tsLong - tsFechaInstalacion) / 3600;
        if (hours > 24) // el juego se instalo hace mas de un dia.
        {
            // Read only by the "adxb" branch, which shows an ad only once this is 1.
            installedOverDay = 1; // una un dia tengamos una bandera con el juego.
        }
        // A missing record becomes "0" so the page always gets a value.
        maxRecord = p.getString("maxrec", "");
        if (maxRecord.length() == 0) {
            maxRecord = "0";
        }
        //*** inicio ins ad***
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // A new ad is requested after each close, so the same InterstitialAd can serve the next
        // show call in the handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });

        requestAd();
        //** end *****

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        WebView webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        webView.setWebViewClient(new JuegoUrlHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        // Best time and fin=1 reach the page as query parameters, e.g.
        // index.htm?maxrec=02:35&fin=1.
        String urlMaxRecord = "file:///android_asset/index.htm?maxrec=";
        String url = urlMaxRecord + maxRecord + "&fin=1";
        webView.loadUrl(url);
        // webview -> layout web
        layout.addView(webView);
        // The load requested above runs in the background, so this shows only an ad that is
        // already loaded at this point.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which creates a new looping player each time.
        backgroundMusic.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates new looping music, so music plays again after "musicoff" once the
        // screen comes back.
        backgroundMusic = MediaPlayer.create(this, R.raw.fondo4);
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            // Frees the last speech engine; earlier engines were shut down in the minivib branch
            // when they were replaced.
            tts.shutdown();
        }
    }
    private class JuegoUrlHandler extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every keyword is tested against the lowercased URL, in this order and without else,
            // so one link may trigger several actions. "gosabro" and "masapps" return at once and
            // skip the later tests.
            if (url.toLowerCase().startsWith("intent:")) {
                try {
                    if (url.toLowerCase().contains("bomba")) {
                        stopBackgroundMusic();
                        // releasePlayer stops the previous result sound, if any, before the field
                        // is reused.
                        releasePlayer(bombPlayer);
                        bombPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        bombPlayer.start();
                        //intersticial ad
                        interstitialAd.show();
                    }
                    if (url.toLowerCase().contains("timeup")) {
                        stopBackgroundMusic();
                        releasePlayer(bombPlayer);
                        bombPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        bombPlayer.start();

                        // Long toast saying the time ran out. Background music stays off until a
                        // music link or the next resume.
                        Toast toast = Toast.makeText(
                                getBaseContext(),
                                "PERDISTE PORQUE SE ACABO EL TIEMPO !! Tienes que encontrar todas las bombas en menos de 3 minutos",
                                Toast.LENGTH_LONG);
                        toast.show();
                        Runnable r = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(r, 4400);
                    }
                    if (url.toLowerCase().contains("termino")) {
                        // After 1200 ms a toast appears and the activity restarts with its own
                        // launch intent, so onCreate runs again and reloads the page.
                        Runnable r = new Runnable() {
                            public void run() {
                                Toast toast = Toast.makeText(
                                        getBaseContext(),
                                        "TH GAME HAS JUST STARTED AGAIN!!",
                                        Toast.LENGTH_LONG);
                                toast.show();
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        };
                        handler.postDelayed(r, 1200);
                    }
                    if (url.toLowerCase().contains("circlewon")) {
                        stopBackgroundMusic();
                        releasePlayer(bombPlayer);
                        bombPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        bombPlayer.start();
                    }
                    if (url.toLowerCase().contains("crosswon")) {
                        stopBackgroundMusic();
                        releasePlayer(bombPlayer);
                        // A cross win plays the aplausos clip on the same player, while a circle
                        // win plays bomba1.
                        bombPlayer = MediaPlayer.create(getBaseContext(), R.raw.aplausos);
                        bombPlayer.start();
                    }
                    if (url.toLowerCase().contains("empate")) {
                        stopBackgroundMusic();
                        releasePlayer(bombPlayer);
                        bombPlayer = MediaPlayer.create(getBaseContext(), R.raw.empate);
                        bombPlayer.start();
                    }
                    if (url.toLowerCase().contains("ad1")) {
                        Runnable r = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(r, 100);
                    }
                    if (url.toLowerCase().contains("ad2")) {
                        // Shows without a condition, unlike "adxb" below, which waits for the
                        // install-age flag.
                        interstitialAd.show();
                    }
                    if (url.toLowerCase().contains("adxb")) {
                        // On this link, ads appear only after the game has been installed for more
                        // than 24 whole hours, as computed in onCreate.
                        if (installedOverDay == 1) { // si ya se instalo
                            interstitialAd.show();
                        }
                    }
                    if (url.toLowerCase().contains("undo")) {
                        Runnable r = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(r, 100);
                    }
                    if (url.toLowerCase().contains("gohome")) {
                        // This activity is not finished, so it stays in the back stack under the
                        // intro screen.
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                    }
                    if (url.toLowerCase().contains("musicon")) {
                        restartBackgroundMusic();
                    }
                    if (url.toLowerCase().contains("musicoff")) {
                        stopBackgroundMusic();
                    }

                    if (url.toLowerCase().contains("gosabro")) {
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse("http://www.developer.example"));
                        startActivity(myWebLink);
                        return true;
                    }
                    if (url.toLowerCase().contains("compartir")) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "Hello, I want to share with you a Free Android Game, which will help you learn the map of SOUTH KOREA, you can install it from this link: https://play.google.com/store/apps/details?id=example.developer.southkoreamapgame";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SOUTH KOREA PUZZLE GAME");
                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    }
                    if (url.toLowerCase().contains("masapps")) {
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse("https://play.google.com/store/apps/developer?id=developer.example"));
                        startActivity(myWebLink);
                        return true;
                    }
                    if (url.toLowerCase().contains("restart")) {
                        // After 100 ms this activity is launched again with its own intent, as
                        // with "termino" but without the toast.
                        Runnable r = new Runnable() {
                            public void run() {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        };
                        handler.postDelayed(r, 100);
                    }
                    if (url.toLowerCase().contains("reset")) {
                        // Restarts only the background music; the page itself is not reloaded.
                        restartBackgroundMusic();
                    }
                    if (url.toLowerCase().contains("sonidoyupi")) {
                        // soundPlayer is separate from bombPlayer, so this clip can overlap a
                        // result sound.
                        releasePlayer(soundPlayer);
                        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.limpio3);
                        soundPlayer.start();
                    }
                    if (url.toLowerCase().contains("minivib")) {
                        // eliminamos intent valores.
                        vibrate(200);
                        // Besides a 200 ms vibration, the success clip replaces any still playing
                        // on exitoPlayer.
                        releasePlayer(exitoPlayer);
                        exitoPlayer = MediaPlayer.create(getBaseContext(), R.raw.exito);
                        exitoPlayer.start();
                        // The prefix is removed as exact lowercase text, while the test above
                        // ignores case. For example, "intent:minivib:north_gyeongsang" leaves
                        // "north_gyeongsang", which becomes "north gyeongsang" and the toast
                        // "NORTH GYEONGSANG".
                        url = url.replace("intent:minivib:", "");
                        String pais = url.replace("_", " ");
                        Toast.makeText(getBaseContext(), pais.toUpperCase(), Toast.LENGTH_LONG).show();
                        // A new engine is created for each name, and the previous one is shut
                        // down first, so its pending init never runs on the new field. Speech
                        // starts only in onInit, once the engine reports it is ready, and uses the
                        // captured name.
                        if (tts != null) {
                            tts.shutdown();
                        }
                        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // Any status other than ERROR counts as ready. English, pitch 1.5
                                // and rate 0.6 are set on this engine before it speaks.
                                if (status != TextToSpeech.ERROR) {
                                    tts.setLanguage(Locale.ENGLISH);

                                    float pitch = 1.5F;
                                    tts.setPitch(pitch);
                                    float speed = 0.6F;
                                    tts.setSpeechRate(speed);
                                    // From Lollipop on, the four-argument speak with a null
                                    // utterance id is used; older versions have only the
                                    // three-argument form. QUEUE_FLUSH drops any speech still
                                    // queued.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tts.speak(pais, TextToSpeech.QUEUE_FLUSH, null, null);
                                    } else {
                                        tts.speak(pais, TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                            }
                        });
                    }
                    if (url.toLowerCase().contains("ganaste")) {
                        // Music stops for the win; the time text is read from the rest of the URL.
                        stopBackgroundMusic();
                        url = url.replace("intent:ganaste:", ""); // SABER SI HUBO UN NUEVO RECORD ???
                        // SI EL record nuevo es X tiempo menor que el anterior
                        // Only digits are kept. "intent:ganaste:02:35" becomes "02:35" and then
                        // 235. If the text has no digits, or more digits than an int holds,
                        // parseInt throws. The catch below then logs it and the win screen is not
                        // opened.
                        String inputAsString = url.replaceAll("[^0-9]", "");
                        int tiempoNuevo = Integer.parseInt(inputAsString);
                        // Cleared on every win, so applause follows only a record set by this win.
                        recordMessage = "";
                        //Obtener Record Guardado
                        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        final SharedPreferences.Editor editor = p.edit();

                        // The stored record is time text saved at an earlier record, e.g. "03:10".
                        // When nothing is saved, "60000" is used, and any parsed time below it
                        // counts as a new record.
                        maxRecord = p.getString("maxrec", "");
                        if (maxRecord.length() < 1) {
                            maxRecord = "60000";
                        }
                        String maxRecordAsString = maxRecord.replaceAll("[^0-9]", "");
                        // Worked case: saved "03:10" gives 310, and a new "02:35" gives 235, which
                        // is smaller, so it becomes the record.
                        maxRecordTime = Integer.parseInt(maxRecordAsString);
                        if (tiempoNuevo < maxRecordTime) {
                            maxRecord = String.valueOf(tiempoNuevo);
                            maxRecord = maxRecord.replace(":", "");
                            if (maxRecord.length() == 1) {
                                maxRecord = "00:0" + maxRecord;
                            }
                            if (maxRecord.length() == 2) {
                                maxRecord = "00:" + maxRecord;
                            }
                            if (maxRecord.length() > 2) {
                                maxRecord = maxRecord.substring(0, maxRecord.length() - 3) + ":" + maxRecord.substring(maxRecord.length() - 2);
                            }
                            // The saved record, and the value left in maxRecord, is the time text
                            // as it came in the URL, e.g. "02:35"; onCreate later sends this text
                            // to the page.
                            editor.putString("maxrec",url);
                            editor.apply();
                            ////messages
                            recordMessage = "Felicitaciones Haz Hecho un Nuevo Record !! \n\n";
                            maxRecord = url;
                        }

                        // Applause only on a new record, on its own player so it can overlap the
                        // result sound.
                        if (recordMessage.length() > 1) {
                            releasePlayer(applausePlayer);
                            applausePlayer = MediaPlayer.create(getBaseContext(), R.raw.aplausos);
                            applausePlayer.start();
                        }
                        // Still "60000" only when no record was saved and the new time did not
                        // beat 60000.
                        if (maxRecord.equals("60000")) {
                            maxRecord = "(Aun No Hay)";
                        }
                        // The toast shows the time text from the URL. ganaste opens on top, and
                        // this activity is not finished.
                        Toast.makeText(getBaseContext(), "CONGRATULATIONS !!!, You completed the Game in: " + url + " minutes !!", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getBaseContext(), ganaste.class));
                    }
                    url = url.replace("intent:?pal=", "");
                } catch (Exception e) {
                    // Failures, including a time with no digits, are only logged under JSLogs, and
                    // the URL still counts as handled.
                    Log.d("JSLogs", "Webview Error:" + e.getMessage());
                }
            } else {
                // Other URLs load in this WebView, and returning true stops it from loading them
                // itself.
                view.loadUrl(url);
            }
            return true;
        }
    }
}
