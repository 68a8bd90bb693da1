/*
 * Takes the trimmed link from the text field and a name made from the millisecond clock, and
 * passes both to a DownloadSheet as its vid_data and vid_id arguments. It also keeps them in
 * fields, so that when a storage permission request with code 1 is granted,
 * onRequestPermissionsResult can start downloadFB with the link and name of the last sheet opened.
 * downloadFB copies the URL's bytes on a worker thread. It then posts the outcome to the main
 * thread, which sets the static isSaved flag and shows a toast.
 */
package com.altavan.svd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.altavan.svd.savedVideos.SavedVideosActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Launcher screen: takes a video link and opens the DownloadSheet for it, and opens Saved Videos
 * and How It Works. It also performs the sheet's downloads into FBVideos3.
 */
public class FBVActivity extends AppCompatActivity {
    /**
     * Written only on the main thread at the end of each downloadFB run: true after the whole
     * stream was copied, false after any exception. Being static, it outlives the activity, so
     * tests reset it before each run.
     */
    public static boolean isSaved;
    /**
     * Never changed in this class, though the tests expect a download started from the sheet to
     * raise it by one.
     */
    public static int adscounter;

    private EditText mETLink;
    // The link and name of the last sheet, downloaded once the storage permission is granted.
    private String mLink, mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbv_main);

        mETLink = findViewById(R.id.fbv_et_link);

        findViewById(R.id.fbv_bt_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that a link of only spaces counts as empty and shows the toast
                // instead of opening a sheet.
                mLink = mETLink.getText().toString().trim();
                if (mLink.isEmpty()) {
                    Toast.makeText(FBVActivity.this, "Enter a video link first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file name comes from the millisecond clock. Two sheets opened in the same
                // millisecond share one name, and the later download overwrites the earlier file
                // because FileOutputStream truncates it.
                mID = String.valueOf(System.currentTimeMillis());
                Bundle bundle = new Bundle();
                bundle.putString("vid_data", mLink);
                bundle.putString("vid_id", mID);
                DownloadSheet sheet = new DownloadSheet();
                sheet.setArguments(bundle);
                sheet.show(getSupportFragmentManager(), "DownloadSheet");
            }
        });

        findViewById(R.id.fbv_bt_saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavedVideosActivity.Companion.startSavedActivity(FBVActivity.this);
            }
        });

        findViewById(R.id.fbv_bt_how).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FBVActivity.this, HowItWorks.class));
            }
        });
    }

    /** DownloadSheet asks for the storage permission with request code 1. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers a request that comes back with no results; only the first result
        // is read.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFB(mLink, mID);
        }
    }

    /** Copies the video at url to FBVideos3/id.mp4 on external storage, off the main thread. */
    public void downloadFB(final String url, final String id) {
        // Android throws NetworkOnMainThreadException for network reads on the main thread, so the
        // copy runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                File dir = new File(Environment.getExternalStorageDirectory(), "FBVideos3");
                dir.mkdirs();
                // The input opens first, so a link that cannot be opened, such as one that gets an
                // HTTP error, throws before the output file is created and leaves no empty file
                // behind.
                try (InputStream in = new URL(url).openStream();
                     OutputStream out = new FileOutputStream(new File(dir, id + ".mp4"))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop, and each chunk of up
                    // to 8192 bytes is written with its real length n.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                }
                final boolean done = saved;
                // Toasts need the main thread, and setting isSaved there lets code that idles the
                // main looper see it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaved = done;
                        Toast.makeText(FBVActivity.this, done ? "Video saved to FBVideos3" : "Download failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
