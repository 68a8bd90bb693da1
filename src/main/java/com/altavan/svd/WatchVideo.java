/*
 * Full-screen player for the video link passed under the intent extra "VU", as sent by
 * DownloadSheet.streamFB. onCreate builds the layout and attaches a MediaController and the URI to
 * the VideoView. It then waits for preparation to hide the spinner and start playback. An
 * interstitial ad is requested at the end of onCreate and shown over the player as soon as it
 * loads.
 */
package com.altavan.svd;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class WatchVideo extends AppCompatActivity {
    private VideoView mWVideo;
    private ProgressBar mPB;
    private String VideoURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and full-screen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.watch_video);


        mWVideo = findViewById(R.id.videoview);
        mPB = findViewById(R.id.wv_pb);
        Intent intent = getIntent();
        VideoURL = intent.getStringExtra("VU");

        // A missing "VU" extra makes Uri.parse throw. The exception is logged, and the VideoView
        // then never prepares, so the spinner stays visible.
        try {
            MediaController mMediaController = new MediaController(this);
            mMediaController.setAnchorView(mWVideo);

            Uri videoUrl = Uri.parse(VideoURL);

            mWVideo.setMediaController(mMediaController);
            mWVideo.setVideoURI(videoUrl);
            // Places the video surface above the activity window so other views do not cover it.
            mWVideo.setZOrderOnTop(true);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        mWVideo.requestFocus();
        // Playback starts only after preparation, which is asynchronous for a network URI. Hiding
        // the ProgressBar here marks the end of loading.
        mWVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mPB.setVisibility(View.GONE);
                mWVideo.start();
            }
        });
        showInterstitial();
    }
    private InterstitialAd mInterstitialAd;
    /**
     * Same load-and-show-on-load pattern as in DownloadSheet, with this activity as the context. A
     * failed load only logs the message and clears the field.
     */
    private void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.interstitial_full_screen1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("BottomSheet", "onAdLoaded");
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(WatchVideo.this);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("BottomSheet", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
}
