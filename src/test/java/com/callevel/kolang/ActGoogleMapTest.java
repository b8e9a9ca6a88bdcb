/*
 * Drives the map-picking flow of the add and edit advert screens under Robolectric, with Play
 * services map delegates replaced by dynamic proxies that all share one InvocationHandler. The
 * handler records every MarkerOptions passed to addMarker and keeps the map-click listener, so a
 * test can tap the map by calling that listener and then check which markers were drawn. Setup
 * installs a Play Store package and the fake factory delegates before signing in, and teardown
 * resets the static coordinates on both screens, because those coordinates outlive each activity.
 * Each test opens ActGoogleMap from a screen's address button, hands it a fake GoogleMap, and
 * follows the chosen point into the advert the stub server receives.
 */
package com.callevel.kolang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callevel.kolang.Application.Activity.ActAddNewAdvert;
import com.callevel.kolang.Application.Activity.ActEditAdvert;
import com.callevel.kolang.Application.Activity.ActGoogleMap;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.media.Constants;
import stub.StubServer;

public class ActGoogleMapTest extends AppHarness {
    /**
     * Markers in the order the map added them; the tests read index 0 as the location marker and
     * index 1 as the tapped one. JUnit builds a new test instance for each test method, so the
     * list starts empty in each test.
     */
    private final List<MarkerOptions> markers = new ArrayList<>();
    /**
     * Set only once the map under test registers its click listener in onMapReady; until then it
     * is null, so tap before openMap would throw NullPointerException.
     */
    private zzaj clickListener;

    /** Stands in for a Play services delegate: records markers and the click listener. */
    private final InvocationHandler delegate = (proxy, method, args) -> {
        // Matching is by method name alone, so any overload with this name is caught, and argument
        // 0 is taken as the listener.
        if (method.getName().equals("setOnMapClickListener")) clickListener = (zzaj) args[0];
        if (method.getName().equals("addMarker")) {
            markers.add((MarkerOptions) args[0]);
            // The caller gets a zzt proxy instead of null, and calls on that proxy land back in
            // this same handler.
            return fake(zzt.class);
        }
        // Methods declared to return IObjectWrapper get a wrapper around the method name, so they
        // never return null; every other call returns null.
        return method.getReturnType() == IObjectWrapper.class ? ObjectWrapper.wrap(method.getName()) : null;
    };

    /**
     * Builds a proxy that implements only the given interface, loaded by that interface's class
     * loader, with each call routed to delegate; type.cast checks the result.
     */
    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, delegate));
    }

    /**
     * Runs before each test, so every screen opened in a test sees the Play Store, the fake
     * factories and a signed-in user.
     */
    @Before
    public void playServices() {
        // ActAddNewAdvert offers the map only when the Play Store is installed
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // CameraUpdateFactory and BitmapDescriptorFactory are handed fake delegates through zza,
        // so the map screen's factory calls also reach the shared handler.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(fake(zze.class));
        // Signing in comes last, after the fakes are in place; rejectedSubmit later reads the
        // saved token and swaps it out.
        signIn();
    }

    /**
     * Runs after each test: both screens keep their point in static fields, and -13 is the value
     * editPickBackAndNoGpsDialog expects once Back drops a point.
     */
    @After
    public void resetPoints() {
        ActAddNewAdvert.latitude = ActAddNewAdvert.longitude = ActEditAdvert.latitude = ActEditAdvert.longitude = -13;
    }

    /** Opens the map from the screen's address button and hands it a map, as the library would. */
    private ActGoogleMap openMap(Activity from, String type) {
        click(from.findViewById(R.id.bAddress));
        // next(from) gives the activity the screen just started, which must be the map.
        ActGoogleMap map = (ActGoogleMap) next(from);
        // The Type extra is "Add" or "Edit"; the edit test shows that with "Edit" the point lands
        // in ActEditAdvert while ActAddNewAdvert stays at -13.
        assertEquals(type, map.getIntent().getStringExtra("Type"));
        // onMapReady is called by hand with a GoogleMap around a fake delegate; this is where the
        // map registers the listener that fills clickListener.
        map.onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class)));
        return map;
    }

    private void tap(double lat, double lon) throws Exception {
        clickListener.onMapClick(new LatLng(lat, lon));
    }

    private void pick(Activity screen, int button, int position) {
        click(screen.findViewById(button));
        // The list dialog shown last is the one that the button just opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.AlertList);
        // Waits until the adapter is set, holds more than position rows and the list is enabled,
        // because the rows arrive after the click and a click any earlier would miss them.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position && list.isEnabled());
        list.performItemClick(null, position, 0);
    }

    /** A submit that the server turns down (type 2, a token it does not know); then the token is back. */
    private void rejectedSubmit(Activity screen) {
        // Keeps the current token; it must be put back afterwards, or the following real submit
        // would be turned down as well.
        String token = Raysaz.getSetting(Constants.userTokenKey, "");
        Raysaz.saveSetting(Constants.userTokenKey, "expired-token");
        click(screen.findViewById(R.id.bSubmit));
        // The submit button is enabled again only after the request has finished, so the token is
        // not restored while the call is still running.
        waitUntil(() -> screen.findViewById(R.id.bSubmit).isEnabled());
        Raysaz.saveSetting(Constants.userTokenKey, token);
    }

    /**
     * A MaterialRippleLayout passes the click to its child view, so that child is clicked in its
     * place.
     */
    private static void click(View v) {
        (v instanceof MaterialRippleLayout ? ((MaterialRippleLayout) v).<View>getChildView() : v).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mapTapIsShownAndSentWithTheNewAdvert() throws Exception {
        // setup() takes the activity through create, start and resume, as a user opening the
        // screen would.
        ActivityController<ActAddNewAdvert> add = Robolectric.buildActivity(ActAddNewAdvert.class, new Intent()).setup();
        ActAddNewAdvert screen = add.get();
        waitUntil(() -> screen.findViewById(R.id.Main).getVisibility() == View.VISIBLE);
        // With the Play Store installed in playServices, the map section is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Relative_googlemap).getVisibility());

        ActGoogleMap map = openMap(screen, "Add");
        // No dialog is showing here, unlike the edit test, where both location providers are off
        // and the GPS message appears.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        // The fix is fed in by hand; it draws marker 0 and already stores 35.7 as the add screen's
        // latitude.
        map.onLocationChanged(fix);
        assertEquals("موقعیت من", markers.get(0).getTitle());
        assertEquals(35.7, ActAddNewAdvert.latitude, 0);
        // The tap adds marker 1 at the tapped point and replaces the point taken from the GPS fix.
        tap(35.6892, 51.389);
        assertEquals(new LatLng(35.6892, 51.389), markers.get(1).getPosition());
        click(map.findViewById(R.id.bSubmit));
        assertTrue(map.isFinishing());

        // Pause and resume make the add screen pick up the static point, showing the map preview
        // and switching the address label.
        add.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgMap).getVisibility());
        assertEquals("حذف موقعیت", text(screen, R.id.tvSelectAddress));
        // paused and resumed again with the same point, the preview and the point stay
        add.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgMap).getVisibility());

        // Job row 2, state row 0 and city row 0 fill the required pickers, and the text fields
        // below complete the form.
        pick(screen, R.id.bJob, 2);
        pick(screen, R.id.bState, 0);
        pick(screen, R.id.bCity, 0);
        ((EditText) screen.findViewById(R.id.edTitleAdvert)).setText("Map pick");
        ((EditText) screen.findViewById(R.id.edMobile)).setText("09121234567");
        ((EditText) screen.findViewById(R.id.edAddress)).setText("Valiasr St");
        ((EditText) screen.findViewById(R.id.edDes)).setText("With a point");
        // a submit that the server turns down keeps the point for the next one
        rejectedSubmit(screen);
        click(screen.findViewById(R.id.bSubmit));
        waitUntil(screen::isFinishing);
        StubServer.Advert sent = stub.adverts.values().stream().filter(a -> "Map pick".equals(a.title)).findFirst().get();
        // The server receives the tapped latitude 35.6892 rather than the 35.7 from the fix, sent
        // as a string; mapActive marks that a point was sent.
        assertEquals("35.6892", sent.latitude);
        assertEquals("51.389", sent.longitude);
        assertTrue(sent.mapActive);
    }

    @Test
    public void editPickBackAndNoGpsDialog() throws Exception {
        // Advert id 2 is the one the stub holds and the last assertion reads back.
        ActivityController<ActEditAdvert> edit = Robolectric.buildActivity(ActEditAdvert.class,
                new Intent().putExtra("Id", 2L).putExtra("Name", "x")).setup();
        ActEditAdvert screen = edit.get();
        waitUntil(() -> screen.findViewById(R.id.Main).getVisibility() == View.VISIBLE);

        // No location provider: the GPS message shows; submit opens the settings, cancel leaves
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers turned off, the map finds no location source and
        // shows the GPS dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActGoogleMap map = openMap(screen, "Edit");
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertEquals("لطفا GPS خود را فعال کنید.", ((TextView) gps.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("روشن کردن", ((TextView) gps.findViewById(R.id.tvSubmit)).getText().toString());
        click(gps.findViewById(R.id.bSubmit));
        // The dialog's submit starts the system location-settings screen, read from the map
        // activity's started intents.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
        click(gps.findViewById(R.id.bCancel));
        assertTrue(map.isFinishing());
        // GPS is turned back on so that the later map openings show no dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Back drops the tapped point
        map = openMap(screen, "Edit");
        tap(36.1, 52.2);
        assertEquals(36.1, ActEditAdvert.latitude, 0);
        // bMenu acts as Back: the map closes and both coordinates return to -13, so after pause
        // and resume the preview stays hidden.
        click(map.findViewById(R.id.bMenu));
        assertTrue(map.isFinishing());
        assertEquals(-13, ActEditAdvert.latitude, 0);
        assertEquals(-13, ActEditAdvert.longitude, 0);
        edit.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.imgMap).getVisibility());

        // Submit keeps it for the edit screen, not the add screen
        map = openMap(screen, "Edit");
        tap(36.3, 52.5);
        // Submit keeps 36.3, 52.5 on the edit screen only; the add screen's latitude stays at -13.
        click(map.findViewById(R.id.bSubmit));
        edit.pause().resume();
        assertEquals(36.3, ActEditAdvert.latitude, 0);
        assertEquals(52.5, ActEditAdvert.longitude, 0);
        assertEquals(-13, ActAddNewAdvert.latitude, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgMap).getVisibility());
        assertEquals("حذف موقعیت", text(screen, R.id.tvSelectAddress));

        // a submit that the server turns down keeps the point for the next one
        rejectedSubmit(screen);
        click(screen.findViewById(R.id.bSubmit));
        waitUntil(screen::isFinishing);
        StubServer.Advert saved = stub.adverts.get(2L);
        // The three stored values are joined into one string, so a single assertEquals shows all
        // of them when one is wrong.
        assertEquals("36.3 52.5 true", saved.latitude + " " + saved.longitude + " " + saved.mapActive);
    }
}
