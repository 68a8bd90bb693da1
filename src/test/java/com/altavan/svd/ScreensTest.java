/*
 * Checks under Robolectric that WatchVideo hands its VU extra to the VideoView as the video URI.
 * It also checks that WatchVideo still opens, with no URI and without finishing, when the extra is
 * missing, and that HowItWorks finishes when its done button is clicked.
 */
package com.altavan.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void watchVideoPlaysTheLinkItIsGivenAndOpensWithoutOne() {
        Intent intent = new Intent().putExtra("VU", "http://127.0.0.1/v.mp4");
        WatchVideo watch = Robolectric.buildActivity(WatchVideo.class, intent).setup().get();
        VideoView video = watch.findViewById(R.id.videoview);
        // The shadow records the URI given to the view, since nothing is played here.
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(video).getVideoURIString());

        WatchVideo empty = Robolectric.buildActivity(WatchVideo.class, new Intent()).setup().get();
        assertNull(shadowOf((VideoView) empty.findViewById(R.id.videoview)).getVideoURIString());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void howItWorksDoneCloses() {
        HowItWorks how = Robolectric.buildActivity(HowItWorks.class).setup().get();
        how.findViewById(R.id.hiw_bt_done).performClick();
        assertTrue(how.isFinishing());
    }
}
