package com.callevel.kolang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Activity.ActSplash;
import com.callevel.kolang.Application.Utility.Raysaz;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.Constants;
import stub.StubServer;

/**
 * Base of the app's tests: Robolectric starts Raysaz from the manifest, and the stub server runs on
 * the port of the app's server_url setting. ActMain is never destroyed here, as its onDestroy exits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        stub = StubServer.start(Uri.parse(url).getPort());
        onlyTheStub();
    }

    /**
     * Picasso would also fetch the static map previews from Google's host; here every fetch but
     * the stub's fails, as on a device with no network.
     */
    private static void onlyTheStub() {
        final UrlConnectionDownloader downloader = new UrlConnectionDownloader(RuntimeEnvironment.getApplication());
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    if (!"127.0.0.1".equals(uri.getHost())) throw new IOException("no network but the stub");
                    return downloader.load(uri, networkPolicy);
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper, with real network threads going on, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity that the given one started last, built and shown as Android would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app from its launcher, ActSplash, and returns the ActMain that it opens. */
    protected ActMain launchApp() {
        ActSplash splash = start(ActSplash.class, new Intent());
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return (ActMain) next(splash);
    }

    /** Stores what a login leaves behind, for the seeded user of the stub. */
    protected void signIn() {
        Raysaz.saveSetting(Constants.userTokenKey, stub.login("ali@example.com"));
        Raysaz.saveSetting(Constants.userNameKey, "Ali Rezaei");
        Raysaz.saveSetting(Constants.userEmailKey, "ali@example.com");
    }
}
