/*
 * Opens SavedVideosActivity under Robolectric after filling the FBVideos3 folder of external
 * storage, creating it empty or leaving it absent. The list appears only after other threads post
 * to the main looper, so the tests reuse FBVActivityTest.idleUntil to wait for the grid's adapter
 * or the info text. They then check that the progress bar is gone.
 */
package com.altavan.svd.savedVideos;

import static com.altavan.svd.FBVActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.altavan.svd.R;
import com.altavan.svd.WatchVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosActivityTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "FBVideos3");

    private SavedVideosActivity open() {
        return Robolectric.buildActivity(SavedVideosActivity.class).setup().get();
    }

    @Test
    public void gridListsTheFolderInReverseAndATapPlaysTheVideo() throws Exception {
        folder.mkdirs();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            new File(folder, name).createNewFile();
        }
        // Listed before the screen opens so the expected order is known. Item i should be files[2
        // - i], so with three files item 0 is the last file listed and item 2 the first.
        File[] files = folder.listFiles();
        SavedVideosActivity activity = open();
        GridView grid = activity.findViewById(R.id.saved_gridview);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(files[2 - i].getName(), ((VideoModel) grid.getAdapter().getItem(i)).getName());
        }

        // Position 1 shows files[2 - 1], the middle file in either order, so the click should play
        // files[1] with its path under VU.
        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(files[1].getPath(), play.getStringExtra("VU"));
    }

    @Test
    public void noVideosSaysSoWithTheFolderMissingOrEmpty() throws Exception {
        // No folder is created before this first open, which covers the missing case, while the
        // second open covers a folder that exists but is empty.
        SavedVideosActivity missing = open();
        idleUntil(() -> missing.findViewById(R.id.saved_tv_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.pb).getVisibility());

        folder.mkdirs();
        SavedVideosActivity empty = open();
        idleUntil(() -> empty.findViewById(R.id.saved_tv_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.pb).getVisibility());
        // Only the catch requests an interstitial here, and the stand-in's failure logs under this tag.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BottomSheet").isEmpty());
    }

    @Test
    public void backCloses() {
        SavedVideosActivity activity = open();
        activity.findViewById(R.id.sv_rel_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
