/*
 * Shows the intro page from the app assets in a full-screen WebView with JavaScript on, and turns
 * links from that page into app actions. MainUrlHandler receives every navigation. URLs starting
 * with "intent:" are matched by keyword to open the game activity, a share chooser or a store
 * page, and every other URL is loaded back into the same WebView. Background music is created in
 * onResume and released in onPause, so each foreground period gets a new player. One interstitial
 * ad is requested in onCreate and requested again each time one is closed.
 */
package net.quadelor.southkoreamapgame;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
    /**
     * Releases the player created in onResume; the game link calls it before leaving this screen.
     */
    public void releaseMusic()
    {
        mediaPlayer.release();
    }
    private MediaPlayer mediaPlayer;
    /**
     * Handler bound to the main thread; the game link clears its pending callbacks before
     * finishing.
     */
    final Handler handler = new Handler();
    //*** interstitialAd***
    InterstitialAd interstitialAd;
   //***inicio interstitialAd***
   private void requestAd() {

        // Builds a request and starts a background load. The listener set in onCreate calls this
        // again after every close, so the same InterstitialAd is loading an ad for the next show
        // call.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();

        interstitialAd.loadAd(adRequest);
    }
   //*** end ad ***
    @Override
    public void onBackPressed() {
        // Back never leaves the app. A new MainActivity is started and this one finished, so the
        // intro page loads again from scratch.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //*** inicio ins ad***
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Each closed ad starts the next load.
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

        // All page navigation goes through MainUrlHandler, so links on intro.htm are never handed
        // to another app by the WebView itself.
        webView.setWebViewClient(new MainUrlHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        layout.addView(webView);

        setContentView(layout);
        webView.loadUrl("file:///android_asset/intro.htm");
        //***** ad show
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new player is created on every resume because onPause released the previous one.
        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fondo2);
        mediaPlayer.start();
    }
    private class MainUrlHandler extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keywords are matched on the lowercased URL and tested one after another without
            // else. A URL holding several keywords, e.g. both "juego" and "compartir", runs each
            // matching branch.
            if (url.toLowerCase().startsWith("intent:")) {
                try {

                    if (url.toLowerCase().contains("juego")) {
                        // Stops the music and clears this handler's queue before finishing, then
                        // opens the game screen.
                        handler.removeCallbacksAndMessages(null);
                        releaseMusic();
                        finish();
                        startActivity(new Intent(getBaseContext(), juego.class));
                        //** ad
                        interstitialAd.show();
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
                        // Returns at once, so no later step runs for this URL.
                        return true;
                    }

                    url = url.replace("intent:?pal=", "");
                } catch (Exception e) {
                    // Any failure in the branches is only logged under the tag JSLogs, and the URL
                    // is still reported as handled.
                    Log.d("JSLogs", "Webview Error:" + e.getMessage());
                }
            } else {
                // Other URLs are loaded into this same WebView by hand. The true returned below
                // stops the WebView from loading them a second time.
                view.loadUrl(url);
            }
            return true;
        }
    }


}
