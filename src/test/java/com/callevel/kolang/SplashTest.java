/*
 * Launches the app through ActSplash with launchApp and checks the first state ActMain reaches.
 * With the stub answering, its advert list holds the approved stub adverts in the stub's order,
 * and its header list matches stub.headers. With the stub stopped, or the first-page call failing,
 * ActMain shows its connection error screen with a retry button. A failure of GetSplash alone
 * still lets ActMain show its content.
 */
package com.callevel.kolang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callevel.kolang.Application.Activity.ActMain;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import adapter.AdvertiseHeaderAdapter;
import adapter.PreAdvertiseAdapter;
import stub.StubServer;

/** The launch from ActSplash to ActMain. */
public class SplashTest extends AppHarness {

    @Test
    public void splashOpensMainWithTheFirstPageAndHeaders() {
        ActMain main = launchApp();
        PreAdvertiseAdapter adverts = (PreAdvertiseAdapter) ((RecyclerView) main.findViewById(R.id.ListAdvert)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adverts.getItemCount(); i++) titles.add(adverts.getItem(i).getTitle());
        List<String> approved = new ArrayList<>();
        // The list comparison is order-sensitive, so the app must list the approved adverts in the
        // order stub.adverts iterates them.
        for (StubServer.Advert advert : stub.adverts.values())
            if (advert.status.equals("approved")) approved.add(advert.title);
        assertEquals(approved, titles);
        AdvertiseHeaderAdapter headers = (AdvertiseHeaderAdapter) ((RecyclerView) main.findViewById(R.id.ListHeader)).getAdapter();
        assertEquals(stub.headers.size(), headers.getItemCount());
        // Only the first header's Type is compared, read from the stub's JSON row as an int.
        assertEquals(stub.headers.get(0).get("Type").getAsInt(), headers.getItem(0).getType());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ListHeader).getVisibility());
    }

    @Test
    public void withTheServerDownMainShowsItsRetryScreen() {
        // With the stub stopped, every request from the launch fails to connect.
        stub.stop();
        ActMain main = launchApp();
        waitUntil(() -> main.findViewById(R.id.ErrorConnection).getVisibility() == View.VISIBLE);
        // The error screen replaces the content, and the retry button is on screen.
        assertFalse(main.findViewById(R.id.ContentMain).isShown());
        assertTrue(main.findViewById(R.id.bTry).isShown());
    }

    @Test
    public void errorStatusesStillOpenMain() {
        stub.failing.add("GetSplash");
        ActMain main = launchApp();
        waitUntil(() -> main.findViewById(R.id.ContentMain).getVisibility() == View.VISIBLE);
        // Removed before the next launch, so only the first-page call fails there.
        stub.failing.remove("GetSplash");
        shadowOf(main).getNextStartedActivity(); // its storage permission request
        // the first page fails at the splash and again at the main screen, which offers a retry
        stub.failing.add("GetAdvertiseListBook");
        ActMain retry = launchApp();
        waitUntil(() -> retry.findViewById(R.id.ErrorConnection).getVisibility() == View.VISIBLE);
        // The loading indicator is hidden once the retry screen is up.
        assertEquals(View.GONE, retry.findViewById(R.id.ProgressLoading).getVisibility());
    }
}
