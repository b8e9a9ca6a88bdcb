/*
 * Drives ActMain and the select screens against the stub server, each test entering through
 * launch(), which keeps ActMain's controller in main so the helpers read its views and started
 * intents. Replies arrive on real network threads, so every wait goes through waitUntil, and
 * idleFor moves the looper clock inside those conditions. Touch helpers build MotionEvents and
 * dispatch them, so the screens' own gesture code runs rather than only click listeners. Tests
 * cover paging, retry and pull refresh, the state, city and job filter dialogs with Back unwinding
 * them, drawer rows, header cards, the update download, and select screens whose stored settings
 * ActMain shows on resume.
 */
package com.callevel.kolang;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Activity.*;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import adapter.PreAdvertiseAdapter;
import app.media.Constants;
import stub.StubServer;

/** Main screen jobs and the select screens, from ActSplash against the stub. */
public class MainScreenTest extends AppHarness {
    /**
     * Where the update tests expect the download; cleanUp deletes it and then its folders.
     */
    private static final File APK = new File("/sdcard/Android/data/com.callevel.kolang/Version/KolangUpdate.apk");
    /**
     * Set by launch(), so every helper that reads views or started intents needs launch() to have
     * run first; tests also pause and resume it to make ActMain re-read stored settings.
     */
    private ActivityController<ActMain> main;

    @After
    public void cleanUp() {
        // Only the native-graphics test turns these flags on; resetting them keeps real draws and
        // animations from carrying into later tests.
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(false);
            ShadowView.setUseRealViewAnimations(false);
        }
        // Only what the update download creates: the file, then its folders while they are empty.
        for (File f = APK; !f.getPath().equals("/"); f = f.getParentFile()) f.delete();
    }

    /** Starts the app at ActSplash and builds the ActMain it opens, with its extras. */
    private ActMain launch() {
        ActSplash splash = start(ActSplash.class, new Intent());
        // idleFor inside the condition moves the looper clock 100 ms on every poll, so timed steps
        // of the splash elapse while waitUntil also sleeps in real time.
        waitUntil(() -> idleFor(100) && shadowOf(splash).peekNextStartedActivity() != null);
        // Built from the splash's own intent so ActMain gets the extras the splash put there, and
        // kept as a controller for pause and resume.
        main = Robolectric.buildActivity(ActMain.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Popping this intent leaves opened() to see only what later taps start.
        shadowOf(main.get()).getNextStartedActivity(); // its storage permission request
        return main.get();
    }

    /**
     * Always true, so it can be joined with && inside a waitUntil condition.
     */
    private boolean idleFor(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /**
     * Advert ids in adapter order, which is the form the assertions compare.
     */
    private List<Long> ids() {
        PreAdvertiseAdapter adapter = (PreAdvertiseAdapter) this.<RecyclerView>view(R.id.ListAdvert).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getPkAdvertise());
        return ids;
    }

    private <T extends View> T view(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return text((View) view(id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        click(view(id));
    }

    /** A MaterialRippleLayout hands its click listener to its child. */
    private void click(View v) {
        (v instanceof MaterialRippleLayout ? ((MaterialRippleLayout) v).getChildAt(0) : v).performClick();
    }

    /**
     * Returns at once if called before a load has shown either spinner, so it must follow the step
     * that starts loading.
     */
    private void waitLoaded() {
        waitUntil(() -> !shown(R.id.ProgressLoading) && !shown(R.id.LoadMore));
    }

    /**
     * Idling first finishes pending layout; tests pass a y far past the end to reach the bottom of
     * the scroll view.
     */
    private void scrollTo(int y) {
        shadowOf(getMainLooper()).idle();
        view(R.id.Nested).scrollTo(0, y);
    }

    /** A finger drag down from the top of the list, then released. */
    private void pullDown() {
        View pull = view(R.id.PullDown);
        scrollTo(0);
        // All events share one timestamp t; the moves run from y 50 to 600 in steps of 50, twelve
        // in all.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, x, 5, 0));
        for (int y = 50; y <= 600; y += 50) pull.dispatchTouchEvent(obtain(t, t, ACTION_MOVE, x, y, 0));
        pull.dispatchTouchEvent(obtain(t, t, ACTION_UP, x, 600, 0));
        // A second of looper time lets the release animation end and the refresh begin.
        idleFor(1000);
    }

    /** A finger tap on the view, dispatched to the list that holds it, a while after the last one. */
    private void tap(RecyclerView list, View view) {
        idleFor(500);
        // The view's own rectangle is moved into the list's coordinates, so the centre lands where
        // the list finds that child; a row at offset 200 with height 100 gives centre y 250.
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(obtain(t, t, ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(getMainLooper()).idle();
    }

    private void tapRow(RecyclerView list, int pos) {
        // findViewByPosition returns null for rows not laid out, so the row is scrolled into view
        // and laid out first.
        list.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        tap(list, list.getLayoutManager().findViewByPosition(pos));
    }

    /** Taps a row of a select screen once it lists count rows; the screen closes. */
    private void select(Activity a, int count, int pos) {
        RecyclerView list = a.findViewById(R.id.ListContent);
        // Waiting for the exact count makes sure loading has finished and the tapped position is
        // the expected row.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        tapRow(list, pos);
        // A select screen finishes itself once a row is picked.
        assertTrue(a.isFinishing());
    }

    /** Picks a row of the ListDialog open now, once it lists count rows. */
    private void pick(int count, int pos) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.AlertList);
        // The wait also covers the dialog reloading after a pick, such as going one level into a
        // job category.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.isEnabled() && list.getAdapter().getCount() == count);
        // A fresh row view is made for the click; position and id are both pos.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** What the last tap opened: an activity, a chooser or a dialog. */
    private String opened() {
        // A started activity takes precedence over a dialog; a chooser intent has no component, so
        // its action is returned, otherwise the regex keeps only the simple class name, turning a
        // full ActAbout name into "ActAbout".
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        if (i == null) return ShadowDialog.getLatestDialog().getClass().getSimpleName();
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private void addAdverts(int n) {
        for (int i = 0; i < n; i++) {
            StubServer.Advert a = new StubServer.Advert();
            // Ids start at 100, so addAdverts(21) adds 100 to 120, all approved in city 41.
            a.id = 100 + i;
            a.title = "Advert " + a.id;
            a.cityId = 41;
            a.status = "approved";
            stub.adverts.put(a.id, a);
        }
    }

    @Test
    public void listPagesOnScrollUntilAShortPage() {
        addAdverts(21); // 25 approved adverts: pages of 10, 10 and 5
        launch();
        assertEquals(10, ids().size());
        // Each scroll to the bottom loads one more page, giving 20 and then 25.
        for (int size : new int[]{20, 25}) {
            scrollTo(100000);
            waitLoaded();
            assertEquals(size, ids().size());
        }
        scrollTo(100000); // the short page ended the paging: no further request
        assertFalse(shown(R.id.LoadMore));
        assertEquals(25, ids().size());
    }

    @Test
    public void aLoadingPageIsAskedForOnceAndItsErrorStatusEndsTheLoading() {
        addAdverts(21);
        launch();
        scrollTo(100000);
        View nested = view(R.id.Nested);
        int bottom = nested.getScrollY();
        nested.scrollTo(0, bottom - 1); // more scroll events at the bottom before the page arrives
        nested.scrollTo(0, bottom);
        // Half a second of real time lets any duplicate request come back; still having 20 proves
        // that only one page was added.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(20, ids().size());

        // The stub answers this method with an error status; loading stops, the error toast shows
        // and the list keeps its 20 rows.
        stub.failing.add("GetAdvertiseListBook");
        scrollTo(100000);
        waitUntil(() -> !shown(R.id.LoadMore));
        assertEquals(Constants.errorMessage, text(ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)));
        assertEquals(20, ids().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pull's release animation must run to start the refresh
    public void failedLoadRetriesAndPullRefreshesFromTheTop() throws Exception {
        // Real draws and view animations let the pull's release animation run; cleanUp turns them
        // off again.
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        // Saved so the stub can come back on the port that the app's server_url names.
        int port = Uri.parse(stub.url()).getPort();
        // With no server the first load fails and the error view replaces the content.
        stub.stop();
        launch();
        waitUntil(() -> shown(R.id.ErrorConnection) && !shown(R.id.ContentMain));
        stub = StubServer.start(port);
        // bTry retries the load against the restarted stub.
        click(R.id.bTry);
        waitLoaded();
        assertTrue(shown(R.id.ContentMain));
        // The stub's four seeded adverts, newest first.
        assertEquals(Arrays.asList(4L, 3L, 2L, 1L), ids());

        addAdverts(1); // advert 100 now heads the list
        pullDown();
        waitUntil(() -> ids().size() == 5);
        assertEquals(100L, (long) ids().get(0));

        stub.stop(); // a failed refresh keeps the list and says so
        pullDown();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Constants.errorMessage, text(ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)));
        assertEquals(5, ids().size());
        stub = StubServer.start(port);
    }

    @Test
    public void filterDialogsReloadTheListAndBackUnwindsThem() {
        ActMain a = launch();
        // Each filter button opens a ListDialog, and each pick reloads the main list.
        click(R.id.bState);
        pick(3, 0); // Tehran, Isfahan, Fars: Gilan has no approved advert
        waitLoaded();
        assertEquals("Tehran", text(R.id.tvState));
        assertEquals(Arrays.asList(4L, 1L), ids());
        // The city row appears only once a state is set, and the job row only once a city is set.
        assertTrue(shown(R.id.LayoutCity) && !shown(R.id.LayoutJob));

        click(R.id.bCity);
        pick(2, 0); // Tehran, Shemiranat
        waitLoaded();
        assertEquals("Tehran", text(R.id.tvCity));
        assertEquals(Arrays.asList(1L), ids());
        assertTrue(shown(R.id.LayoutJob));

        click(R.id.bJob);
        pick(3, 0); // Building services has children: the dialog goes one level in
        pick(2, 1); // Electrical
        waitLoaded();
        assertEquals("Building services > Electrical", text(R.id.tvJob));
        assertTrue(ids().isEmpty());

        // Each Back steps one filter level out and reloads the list; the five expected id lists
        // follow in order, after which no filter is left.
        for (String expected : new String[]{"[1]", "[1]", "[4, 1]", "[4, 1]", "[4, 3, 2, 1]"}) {
            a.onBackPressed();
            waitLoaded();
            assertEquals(expected, ids().toString());
        }
        assertFalse(shown(R.id.LayoutCity) || shown(R.id.LayoutJob));
        assertEquals("انتخاب استان", text(R.id.tvState));
        // With no filter left, Back finishes ActMain.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterListAnsweredWithServerErrorClosesWithMessage() {
        launch();
        // The province list request gets an error status, so the open dialog closes itself and a
        // toast shows the error.
        stub.failing.add("GetProvinceAvailable");
        click(R.id.bState);
        Dialog list = ShadowDialog.getLatestDialog();
        waitUntil(() -> !list.isShowing());
        assertEquals(Constants.errorMessage, text(ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)));
    }

    @Test
    public void jobDialogLeftInsideACategoryOpensAgainAtTheTopLevel() {
        launch();
        click(R.id.bState);
        pick(3, 0);
        click(R.id.bCity);
        pick(2, 0);
        waitLoaded();
        click(R.id.bJob);
        pick(3, 0); // Building services: the dialog lists its children
        ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.AlertList);
        waitUntil(() -> children.isEnabled() && children.getAdapter().getCount() == 2);
        // Cancelling is what Back does to a dialog.
        ShadowDialog.getLatestDialog().cancel(); // left with Back
        click(R.id.bJob);
        // Picking from three rows here shows the dialog reopened at the top-level categories
        // rather than at the two children.
        pick(3, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pick(2, 1); // Electrical
        waitLoaded();
        assertEquals("Building services > Electrical", text(R.id.tvJob));
        assertTrue(ids().isEmpty());
    }

    @Test
    public void drawersOpenTheScreensOfTheirPositions() {
        launch();
        click(R.id.bMenu);
        // Guest drawer rows in order; the last one starts a chooser, which opened() reports by its
        // action.
        String[] guest = {"ActFavorite", "ActLogin", "ActContactUs", "ActAbout", Intent.ACTION_CHOOSER};
        for (int i = 0; i < guest.length; i++) {
            tapRow(view(R.id.ListDrawer), i);
            assertEquals(guest[i], opened());
        }

        signIn();
        // Pause and resume make ActMain read the stored login, so the profile list replaces the
        // guest drawer.
        main.pause().resume();
        assertEquals("Ali Rezaei", text(R.id.bRegister));
        // Two of these rows open dialogs instead of activities; opened() then falls back to the
        // latest dialog's class.
        String[] user = {"ActFavorite", "ActAddNewAdvert", "ActMyAdvert", "ChangePasswordDialog", "LoadingDialog",
                "ActContactUs", "ActAbout", Intent.ACTION_CHOOSER};
        for (int i = 0; i < user.length; i++) {
            tapRow(view(R.id.ListProfile), i);
            assertEquals(user[i], opened());
        }
    }

    @Test
    public void screenOverMainRotatedAndClosedKeepsTheTempFiles() throws Exception {
        launch();
        File photo = new File(Constants.dataDir + "Temp/photo.jpg"); // where the advert screens keep a picked photo
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        click(R.id.bMenu);
        // Row 3 of the guest drawer opens ActAbout.
        tapRow(view(R.id.ListDrawer), 3);
        ActivityController<ActAbout> about = Robolectric.buildActivity(ActAbout.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        about.recreate(); // a rotation
        shadowOf(about.get()).setIsTaskRoot(false); // as Android says of a screen over ActMain
        about.get().onBackPressed();
        about.pause().stop().destroy();
        // Closing a screen that sits over ActMain must leave files under Temp in place.
        assertTrue(photo.exists());
        photo.delete();
    }

    @Test
    public void headerCardsOpenTheirAdvertOrUrl() {
        ActMain a = launch();
        RecyclerView headers = view(R.id.ListHeader);
        shadowOf(getMainLooper()).idle();
        View row = headers.getLayoutManager().findViewByPosition(2); // cards: advert 4, advert 1, a URL
        tap(headers, row.findViewById(R.id.bCard1));
        Intent advert = shadowOf(a).getNextStartedActivity();
        assertEquals(ActSingleAdvert.class.getName(), advert.getComponent().getClassName());
        // The card passes its advert's id as the Id extra.
        assertEquals(4L, advert.getLongExtra("Id", 0));
        tap(headers, row.findViewById(R.id.bCard3));
        Intent url = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/kolang", url.getAction() + " " + url.getDataString());
    }

    @Test
    public void headerHolderBoundAgainShowsOnlyTheNewRowsImage() throws Exception {
        // A deep copy, so adding the property leaves row 1 as it was.
        JsonObject pngs = stub.headers.get(1).deepCopy(); // a second two-card row, its first card a PNG
        pngs.addProperty("ImageUrl1", "header-3.png");
        stub.headers.add(pngs);
        launch();
        RecyclerView headers = view(R.id.ListHeader);
        RecyclerView.Adapter adapter = headers.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 4);
        // A holder of view type 2, the two-card row, is made and bound by hand so the test decides
        // when it is rebound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(headers, 2);
        adapter.bindViewHolder(holder, 1); // first card a GIF, its download under way
        Thread.sleep(1000); // the download ends while the list scrolls on: the holder is recycled for row 3
        // The holder goes into the pool by hand, as the list does on scroll; assertSame shows the
        // pool hands this same holder back for type 2.
        headers.getRecycledViewPool().putRecycledView(holder);
        assertSame(holder, headers.getRecycledViewPool().getRecycledView(2));
        adapter.bindViewHolder(holder, 3);
        idleFor(500);
        ImageView gif = holder.itemView.findViewById(R.id.gifRow1);
        // The late GIF must not land in the rebound holder: the GIF view is hidden and empty, and
        // the image view of the new PNG row is visible.
        assertEquals(View.GONE, gif.getVisibility());
        assertNull(gif.getDrawable());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgRow1).getVisibility());
    }

    @Test
    public void storageAnswerStartsUpdateCheckWhichDownloadsTheApk() throws Exception {
        // A higher version from the stub makes the update check offer a download.
        stub.version = "2.0";
        ActMain a = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Grant result 0 is PERMISSION_GRANTED, and request code 1 matches the request ActMain
        // made.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{0});
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof dialogs.UpdateDialog);
        assertTrue(text(update.findViewById(R.id.tvUpdateVersion)).contains("2.0"));
        click(update.findViewById(R.id.bUpdateSubmit));

        // The install intent is started through the application, so the wait reads the
        // application's shadow rather than the activity's.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Canonical paths make the comparison hold even when the two paths are written
        // differently.
        assertEquals(APK.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
        // The file on disk must equal, byte for byte, what the stub served.
        assertArrayEquals(stub.files.get(StubServer.APK), Files.readAllBytes(APK.toPath()));

        // A downloaded file that can't be read as an APK: its folder is deleted, the download offered again.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{0});
        // Nothing is left under the folder that holds Version.
        assertFalse(APK.getParentFile().getParentFile().exists());
        // A new UpdateDialog is shown, not the first one again.
        assertNotSame(update, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogs.UpdateDialog);
    }

    @Test
    public void updateOfUnderAKilobyteDownloadsAndInstalls() throws Exception {
        stub.version = "2.0";
        // The stub serves 700 bytes; the length check shows the whole file was written.
        stub.files.put(StubServer.APK, new byte[700]);
        ActMain a = launch();
        a.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bUpdateSubmit));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(700, APK.length());
    }

    @Test
    public void selectStateStoresTheProvinceThatMainShows() {
        ActMain a = launch();
        click(R.id.bBackState);
        Activity state = next(a);
        // Pausing ActMain first means main.resume() below runs its resume and shows the stored
        // province.
        main.pause();
        select(state, 4, 1); // all provinces; Isfahan
        // Row 1 of the four provinces has id 2, stored as a string.
        assertEquals("2", Raysaz.getSetting(Constants.provinceIdKey, ""));
        main.resume();
        assertEquals("Isfahan", text(R.id.tvState));
        assertTrue(shown(R.id.LayoutCity));
    }

    @Test
    public void selectStateErrorStatusShowsTheErrorView() {
        ActMain a = launch();
        stub.failing.add("GetProvince");
        click(R.id.bBackState);
        Activity state = next(a);
        // With GetProvince failing, the select screen shows its error view and hides its spinner.
        waitUntil(() -> state.findViewById(R.id.ErrorConnection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, state.findViewById(R.id.ProgressLoading).getVisibility());
    }

    @Test
    public void selectCityStoresTheCityThatMainShows() {
        launch();
        Raysaz.saveSetting(Constants.provinceIdKey, "2"); // the province ActSelectState stored
        Raysaz.saveSetting(Constants.provinceNameKey, "Isfahan");
        main.pause();
        // The province id reaches ActSelectCity as the string extra Id.
        select(start(ActSelectCity.class, new Intent().putExtra("Id", "2").putExtra("Name", "Isfahan")), 2, 1); // Kashan
        // Row 1 of Isfahan's two cities has id 22.
        assertEquals("22", Raysaz.getSetting(Constants.cityIdKey, ""));
        main.resume();
        assertEquals("Kashan", text(R.id.tvCity));
        assertTrue(shown(R.id.LayoutJob));
    }

    @Test
    public void selectJobStoresTheJobThatMainShows() {
        launch();
        Raysaz.saveSetting(Constants.provinceIdKey, "2"); // the province and city stored before
        Raysaz.saveSetting(Constants.cityIdKey, "22");
        main.pause();
        select(start(ActSelectJob.class, new Intent()), 6, 3); // all categories; Education
        // Row 3 of the six categories has id 4.
        assertEquals("4", Raysaz.getSetting(Constants.jobCategoryIdKey, ""));
        main.resume();
        assertEquals("Education", text(R.id.tvJob));
    }
}
