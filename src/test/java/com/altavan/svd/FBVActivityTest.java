/*
 * Drives FBVActivity and its DownloadSheet under Robolectric against a local HTTP server that
 * serves a fixed byte array at /v.mp4, so downloads need no outside network. open() builds the
 * activity, types a link and clicks open. tap() clicks a control inside the sheet, and both idle
 * the main looper afterwards so fragment transactions and posted work run. Downloads finish on a
 * worker thread, so idleUntil polls until the result reaches the main thread, and saved() then
 * reads the file from FBVideos3 to compare it with the served bytes.
 */
package com.altavan.svd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;

import com.altavan.svd.savedVideos.SavedVideosActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FBVActivityTest {
    /**
     * The content need not be a real video, since the tests only check that the saved file matches
     * these bytes exactly.
     */
    private static final byte[] VIDEO = "not really a video".getBytes();
    private HttpServer server;
    private String link;

    @Before
    public void serveVideo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            // Sending the exact length sets Content-Length, and close() ends the response so the
            // downloader's read reaches end of stream.
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        server.start();
        link = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        FBVActivity.isSaved = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Idles the main looper until done holds, for work that other threads post to it. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, before the final assert fails. The sleep
        // gives the worker thread time before the posted runnables are run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private FBVActivity open(String text) {
        FBVActivity activity = Robolectric.buildActivity(FBVActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fbv_et_link)).setText(text);
        openSheet(activity);
        return activity;
    }

    private void openSheet(FBVActivity activity) {
        activity.findViewById(R.id.fbv_bt_open).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private DownloadSheet sheet(FBVActivity activity) {
        return (DownloadSheet) activity.getSupportFragmentManager().findFragmentByTag("DownloadSheet");
    }

    private void tap(FBVActivity activity, int id) {
        sheet(activity).getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private File saved() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FBVideos3");
        File[] files = dir.listFiles();
        // Null when the folder is missing, since listFiles then returns null, or when it is empty.
        // Otherwise it returns the first entry, so the checks assume a single file in the folder.
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void launcherOpensSavedVideosAndHowItWorks() {
        FBVActivity activity = Robolectric.buildActivity(FBVActivity.class).setup().get();
        activity.findViewById(R.id.fbv_bt_saved).performClick();
        assertEquals(SavedVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.fbv_bt_how).performClick();
        assertEquals(HowItWorks.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyLinkOpensNoSheet() {
        FBVActivity activity = open("  ");
        assertNull(sheet(activity));
        assertEquals("Enter a video link first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetWatchesSharesAndCloses() {
        FBVActivity activity = open(link);
        // Each sheet button is expected to dismiss the sheet: watch starts WatchVideo with the
        // link under VU, share starts a chooser around an ACTION_SEND, and close starts nothing.
        tap(activity, R.id.ds_rel_watch);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchVideo.class.getName(), watch.getComponent().getClassName());
        assertEquals(link, watch.getStringExtra("VU"));
        assertNull(sheet(activity));

        openSheet(activity);
        tap(activity, R.id.ds_rel_share);
        // The started intent is a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sheet(activity));

        openSheet(activity);
        tap(activity, R.id.ds_rel_close);
        assertNull(sheet(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadWithPermissionSavesTheVideoAndCountsIt() throws Exception {
        // With the permission granted up front, the tap is expected to download at once rather
        // than ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int count = FBVActivity.adscounter;
        FBVActivity activity = open(link);
        // The expected file name is the sheet's vid_id argument plus .mp4, as downloadFB builds
        // it.
        String name = sheet(activity).getArguments().getString("vid_id") + ".mp4";
        tap(activity, R.id.ds_rel_download);
        idleUntil(() -> FBVActivity.isSaved);
        assertEquals(name, saved().getName());
        assertArrayEquals(VIDEO, Files.readAllBytes(saved().toPath()));
        assertEquals(count + 1, FBVActivity.adscounter);

        FBVActivity.isSaved = false;
        // No context serves none.mp4, so the server answers 404 and openStream throws, which takes
        // the failure path.
        activity.downloadFB(link.replace("v.mp4", "none.mp4"), "gone");
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FBVActivity.isSaved);
    }

    @Test
    public void downloadWithoutPermissionAsksForItAndDownloadsWhenGranted() throws Exception {
        // No permission is granted here, so the tap is expected to request it with code 1 and save
        // nothing yet.
        FBVActivity activity = open(link);
        tap(activity, R.id.ds_rel_download);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(saved());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the callback directly with a grant, as the system would after the user accepts.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> FBVActivity.isSaved);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved().toPath()));
    }
}
