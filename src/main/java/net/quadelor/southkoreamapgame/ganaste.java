/*
 * Win screen: shows the ganaste.htm asset in a full-screen WebView, vibrates for two seconds when
 * created and plays the aplausos clip while in the foreground. GanasteUrlHandler sends "intent:"
 * links containing "juego" to MainActivity and loads any other URL into the same WebView. The ad,
 * music lifecycle and back button follow the same pattern as MainActivity: a new ad load after
 * each close, a player created in onResume and released in onPause, and back leading to
 * MainActivity.
 */
package net.quadelor.southkoreamapgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ganaste extends Activity {
    public void releaseMusic()
    {
        // Releases the player from onResume before the "juego" link leaves this screen.
        mediaPlayer.release();
    }
    private MediaPlayer mediaPlayer;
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
    @Override
    public void onBackPressed() {
        // Back returns to the intro screen, not to the game activity that opened this one.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //*** inicio ins ad***
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Each closed ad starts the next load, so a later show call has an ad to show.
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
        WebView webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        webView.setWebViewClient(new GanasteUrlHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        layout.addView(webView);

        setContentView(layout);
        webView.loadUrl("file:///android_asset/ganaste.htm");
        // A 2000 ms vibration runs each time onCreate runs.
        vibrate(2000);
        //***** ad show
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    private void vibrate(int duracion)
    {
        // duracion is in milliseconds; Vibrator.vibrate requires the VIBRATE permission.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duracion);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The clip plays once per resume; it is not set to loop.
        mediaPlayer = MediaPlayer.create(ganaste.this, R.raw.aplausos);
        mediaPlayer.start();
    }
    private class GanasteUrlHandler extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only "intent:" links are checked for the keyword, on the lowercased URL.
            if (url.toLowerCase().startsWith("intent:")) {
                try {

                    // The "juego" link leads to MainActivity, after the music is released and this
                    // screen finished.
                    if (url.toLowerCase().contains("juego")) {
                        handler.removeCallbacksAndMessages(null);
                        releaseMusic();
                        finish();
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        interstitialAd.show();
                    }
                    url = url.replace("intent:?pal=", "");
                } catch (Exception e) {
                    // Failures are only logged under JSLogs; the URL still counts as handled.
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
