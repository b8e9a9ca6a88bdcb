/*
 * Runs end-to-end Robolectric tests of the advert screens against the stub server: adding and
 * editing an advert, the user's own adverts list, a single advert, favourites, reports and
 * management requests. Each test enters through the splash screen, moves on by tapping
 * RecyclerView rows with synthetic touch events, fills in forms and list dialogs, and then checks
 * the validation, toast or dialog text along with what the stub recorded in adverts, uploads,
 * files, reports and managementRequests. Putting an endpoint name into stub.failing drives the
 * error paths, and clearing it lets a retry succeed. An "expired-token" setting gives the server's
 * type 2 answer. The favourites table is emptied before every test.
 */
package com.callevel.kolang;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Activity.ActLogin;
import com.callevel.kolang.Application.Activity.ActSingleAdvert;
import com.callevel.kolang.Application.Activity.ActSplash;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Database.Model.Advert;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

import adapter.MyAdvertiseAdapter;
import app.media.Constants;
import stub.StubServer;

public class AdvertJobsTest extends AppHarness {

    /**
     * Runs before each test, emptying the local Advert table so the favourite tests start with
     * none stored and queryForId checks see only what the test itself stored.
     */
    @Before
    public void noFavourites() throws Exception {
        TableUtils.clearTable(Raysaz.databaseHelper.getConnectionSource(), Advert.class);
    }

    /** The app's way in: the splash screen, which opens ActMain. */
    private Activity main() {
        Activity splash = start(ActSplash.class, new Intent());
        // Each pass advances the main looper by 200 ms, until the splash screen has started its
        // next activity.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash);
    }

    /** ActMain's row 0 (advert 4, with a map) or 1 (advert 3), opened online. */
    private Activity single(int row) {
        Activity main = main();
        // The row is tapped in ActMain's list, and shown waits until the opened advert has loaded.
        tap(main.findViewById(R.id.ListAdvert), row);
        return shown(next(main));
    }

    private Activity shown(Activity a) {
        // Main becomes visible only after a screen's data has loaded, so waiting for it separates
        // loading from error states.
        waitUntil(() -> a.findViewById(R.id.Main).getVisibility() == VISIBLE);
        return a;
    }

    /** ActMyAdvert from the drawer, signed in: rows 5 (pending), 2, 1. */
    private RecyclerView myAdverts(Activity main) {
        // Profile row 2 opens ActMyAdvert; the list is returned only once it holds at least one
        // row.
        tap(main.findViewById(R.id.ListProfile), 2);
        RecyclerView list = next(main).findViewById(R.id.ListContent);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A finger tap, a second after the last, on a row's bottom edge (off its buttons). */
    private View tap(RecyclerView list, int position) {
        // Waits for the row to exist first, because adverts arrive after the screen opens.
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        // Moving the clock on by one second puts this tap a full second after any earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without a measure and layout the list has no child views and findViewByPosition returns
        // null; a fixed 1080 by 2400 exact size lays rows out the same way on every run.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 2400 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 2400);
        View row = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the same time and place, x 500, one pixel above the row's bottom,
        // reach the list as a plain tap on the row rather than on one of its buttons.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 500, row.getBottom() - 1, 0));
        }
        // The row is returned so callers can find its buttons, such as bEditAdvert.
        return row;
    }

    /** A MaterialRippleLayout hands its click listener to its child. */
    private static void click(View v) {
        (v instanceof MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Reads tvMessage from the latest toast's custom view; with no toast yet it gives "", so a
     * waitUntil keeps polling instead of failing.
     */
    private static String toast() {
        return message(ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView());
    }

    /**
     * Gives "" when no dialog exists or the latest one has been closed, so text from a dismissed
     * dialog is never matched.
     */
    private static String dialogText() {
        return message(getLatestDialog() == null || !getLatestDialog().isShowing() ? null : getLatestDialog().getWindow().getDecorView());
    }

    private static String message(View v) {
        return v == null ? "" : ((TextView) v.findViewById(R.id.tvMessage)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list dialog shown last. */
    private void pick(int position) {
        // Unlike the ActGoogleMap test's pick, this one clicks no button first, so two calls in a
        // row walk down a nested list in the same dialog.
        ListView list = getLatestDialog().findViewById(R.id.AlertList);
        // Waits for the list to be enabled, visible and long enough, since each level's rows load
        // after the previous pick.
        waitUntil(() -> list.isEnabled() && list.getVisibility() == VISIBLE && list.getCount() > position);
        list.performItemClick(null, position, 0);
    }

    private static void submitSays(Activity a, String message) {
        click(a, R.id.bSubmit);
        // The actual validation text is the failure message, and contains allows the expected
        // words to be part of a longer sentence.
        assertTrue(text(a, R.id.tvValidate), text(a, R.id.tvValidate).contains(message));
    }

    private static void opensLogin(Activity a, String message) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Class name and MessageText extra are joined, so one assertEquals checks both that the
        // login screen opens and why.
        assertEquals(ActLogin.class.getName() + message, i.getComponent().getClassName() + i.getStringExtra("MessageText"));
    }

    /** A PNG of noise, size pixels square: 700 makes a pick of over 1000 KB, which the app compresses. */
    private static String photo(int size) throws Exception {
        // Writes a temporary PNG file and returns its path, for gallery results and cursor rows.
        File f = File.createTempFile("photo", ".png");
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeding with the size makes the noise the same on every run, and noise leaves little for
        // PNG to compress: 700 by 700 RGB pixels is 1,470,000 bytes of raw data.
        Random noise = new Random(size);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, noise.nextInt());
        ImageIO.write(image, "png", f);
        return f.getPath();
    }

    @Test
    public void addAdvertChecksUploadsAndSubmits() throws Exception {
        signIn();
        Activity main = main();
        // Profile row 1 opens the add-advert screen.
        tap(main.findViewById(R.id.ListProfile), 1);
        Activity add = shown(next(main));
        // The first key in stub.adverts; later checks expect it to be the advert this screen
        // uploads the photo to and submits.
        long id = stub.adverts.keySet().iterator().next();

        submitSays(add, "شغل");
        click(add, R.id.bJob);
        // Two picks in one dialog, a category and then its first child, give the job label
        // "Building services > Plumbing".
        pick(0);
        pick(0);
        assertEquals("Building services > Plumbing", text(add, R.id.tvJob));
        submitSays(add, "لطفا استان");
        // Choosing a city before any state shows a toast instead of a list.
        click(add, R.id.bCity);
        assertTrue(toast().contains("در ابتدا استان"));
        click(add, R.id.bState);
        pick(0);
        submitSays(add, "شهرستان");
        click(add, R.id.bCity);
        pick(1);
        // Each submit's message names the next missing field, and the field is filled after the
        // check; edMobile appears twice, first with the bad "12345" for the format message and
        // then with a valid number.
        int[] fields = {R.id.edTitleAdvert, R.id.edMobile, R.id.edMobile, R.id.edAddress, R.id.edDes};
        String[] values = {"Tajrish Plumber", "12345", "09121112233", "Tajrish 1", "Leaks fixed."};
        String[] checks = {"عنوان", "لطفا تلفن همراه", "به درستی", "آدرس", "توضیحات"};
        for (int i = 0; i < fields.length; i++) {
            submitSays(add, checks[i]);
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }

        // The permission is granted first, so bGallery starts a pick intent that the test answers
        // with receiveResult.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(add, R.id.bGallery);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo(8)))));
        waitUntil(() -> toast().equals("عکس مورد نظر با موفقیت آپلود شد"));
        assertEquals(String.valueOf(id), stub.uploads.get(0).get("AdvertId"));

        click(add, R.id.bSubmit);
        waitUntil(add::isFinishing);
        assertTrue(toast().contains("به ثبت رسید"));
        StubServer.Advert a = stub.adverts.get(id);
        // status, cityId, categoryId and image show that the picks, the form and the uploaded file
        // name all reached the stored advert.
        assertEquals("pending 12 2 " + stub.uploads.get(0).get("File"), a.status + " " + a.cityId + " " + a.categoryId + " " + a.image);
        // The new advert appears as row 0 in the user's own adverts.
        assertEquals("Tajrish Plumber", ((MyAdvertiseAdapter) myAdverts(main).getAdapter()).getItem(0).getTitle());
    }

    @Test
    public void addAdvertErrorStatusesLeaveTheFormUsable() throws Exception {
        signIn();
        Activity main = main();
        // With AddTempAdvertiseBook failing, opening the add screen shows ErrorConnection, and
        // bTry, after the failure is cleared, loads the form.
        stub.failing.add("AddTempAdvertiseBook");
        tap(main.findViewById(R.id.ListProfile), 1);
        Activity add = next(main);
        waitUntil(() -> add.findViewById(R.id.ErrorConnection).getVisibility() == VISIBLE);
        stub.failing.clear();
        click(add, R.id.bTry);
        shown(add);

        stub.failing.add("Upload-Image");
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(add, R.id.bGallery);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo(8)))));
        // A failed upload shows bTryUpload, hides the upload spinner and leaves bGallery enabled
        // so another photo can be picked.
        waitUntil(() -> add.findViewById(R.id.bTryUpload).getVisibility() == VISIBLE);
        assertEquals(GONE, add.findViewById(R.id.LoadingButtonUpload).getVisibility());
        assertTrue(add.findViewById(R.id.bGallery).isEnabled());

        stub.failing.add("AddAdvertiseBook");
        click(add, R.id.bJob);
        pick(0);
        pick(0);
        click(add, R.id.bState);
        pick(0);
        click(add, R.id.bCity);
        pick(1);
        int[] fields = {R.id.edTitleAdvert, R.id.edMobile, R.id.edAddress, R.id.edDes};
        // One mobile-style string in every field passes all the text checks, so the submit reaches
        // the failing AddAdvertiseBook call.
        for (int field : fields) ((EditText) add.findViewById(field)).setText("09121112233");
        click(add, R.id.bSubmit);
        // Submit and the title field both enabled again mean the failed request has finished and
        // the form is usable, while the screen stays open.
        waitUntil(() -> add.findViewById(R.id.bSubmit).isEnabled() && add.findViewById(R.id.edTitleAdvert).isEnabled());
        assertFalse(add.isFinishing());
    }

    @Test
    public void jobDialogClosedBeforeALeafStillAsksForAJob() {
        signIn();
        Activity main = main();
        tap(main.findViewById(R.id.ListProfile), 1);
        Activity add = shown(next(main));
        click(add, R.id.bJob);
        pick(0); // a category with children
        // Dismissing the dialog before a leaf job is picked must leave the job unset.
        getLatestDialog().dismiss();
        submitSays(add, "شغل");

        RecyclerView mine = myAdverts(main);
        click(tap(mine, 1).findViewById(R.id.bEditAdvert));
        // The row's context is the ActMyAdvert activity, which started the edit screen.
        Activity edit = shown(next((Activity) mine.getContext()));
        click(edit, R.id.bJob);
        ListView jobs = getLatestDialog().findViewById(R.id.AlertList);
        // The job rows load before the dialog is dismissed, so the check covers closing a loaded
        // list without picking.
        waitUntil(() -> jobs.getCount() > 0);
        getLatestDialog().dismiss();
        submitSays(edit, "شغل");
    }

    @Test
    public void addAdvertWithUnknownTokenCloses() {
        signIn();
        // The token is replaced before the screen opens, so the screen's first request already
        // gets the type 2 answer and the screen closes itself with a toast.
        Raysaz.saveSetting(Constants.userTokenKey, "expired-token");
        Activity main = main();
        tap(main.findViewById(R.id.ListProfile), 1);
        Activity add = next(main);
        waitUntil(add::isFinishing);
        assertTrue(toast().contains("وارد حساب کاربری"));
    }

    @Test
    public void editAdvertUploadsWithRetryAndSaves() throws Exception {
        signIn();
        RecyclerView mine = myAdverts(main());
        click(tap(mine, 1).findViewById(R.id.bEditAdvert));
        Activity edit = shown(next((Activity) mine.getContext()));
        // Row 1 of the user's own adverts is the one whose title and state the edit form loads.
        assertEquals("Isfahan Electrician Isfahan", text(edit, R.id.edTitleAdvert) + " " + text(edit, R.id.tvState));

        // A gallery app, whose answer's DATA column names the photo's file.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList("_data"));
        String photo = photo(700);
        new File(Constants.dataDir).mkdirs(); // the app's data folder, which holds its image cache
        row.setResults(new Object[][]{{photo}});
        shadowOf(edit.getContentResolver()).setCursor(row);
        click(edit, R.id.bGallery);
        // The port is kept so the restarted stub listens on the same address the app already uses;
        // stopping it makes the first upload fail.
        int port = Uri.parse(stub.url()).getPort();
        stub.stop();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/7")));
        waitUntil(() -> edit.findViewById(R.id.bTryUpload).getVisibility() == VISIBLE);
        stub = StubServer.start(port);
        // Signing in again after the restart, because the stub is a new instance.
        signIn();
        click(edit, R.id.bTryUpload);
        waitUntil(() -> toast().equals("عکس مورد نظر با موفقیت آپلود شد"));
        assertEquals("2", stub.uploads.get(0).get("AdvertId"));
        String stored = stub.uploads.get(0).get("File");
        byte[] sent = stub.files.get(stored);
        // The upload starts with ffd8, the JPEG start marker, and is smaller than the source PNG,
        // so the picked photo was re-encoded and compressed before sending.
        assertEquals("ffd8 true", String.format("%02x%02x", sent[0], sent[1]) + " " + (sent.length < new File(photo).length()));

        ((EditText) edit.findViewById(R.id.edTitleAdvert)).setText("Isfahan Electrician 24h");
        click(edit, R.id.bSubmit);
        waitUntil(edit::isFinishing);
        assertTrue(toast().contains("ویرایش شد"));
        assertEquals("Isfahan Electrician 24h " + stored, stub.adverts.get(2L).title + " " + stub.adverts.get(2L).image);
    }

    @Test
    public void editAdvertPhotoThatCannotBeCopiedIsNotUploaded() {
        signIn();
        RecyclerView mine = myAdverts(main());
        click(tap(mine, 1).findViewById(R.id.bEditAdvert));
        Activity edit = shown(next((Activity) mine.getContext()));
        new File(Constants.dataDir).mkdirs(); // the app's data folder, which holds its image cache
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        click(edit, R.id.bGallery);
        // An answer with no picture: the app reads the camera's file, which was never written.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitUntil(() -> edit.findViewById(R.id.bTryUpload).getVisibility() == VISIBLE);
        // The empty result shows the general error toast and the retry button, and no upload
        // reaches the stub.
        assertEquals(Constants.errorMessage, toast());
        assertTrue(stub.uploads.isEmpty());
    }

    @Test
    public void editAdvertErrorStatusesLeaveTheFormUsable() throws Exception {
        signIn();
        RecyclerView mine = myAdverts(main());
        // With GetSingleAdvertiseBook failing the edit screen opens in its error state; after
        // clearing, bTry loads it.
        stub.failing.add("GetSingleAdvertiseBook");
        click(tap(mine, 1).findViewById(R.id.bEditAdvert));
        Activity edit = next((Activity) mine.getContext());
        waitUntil(() -> edit.findViewById(R.id.ErrorConnection).getVisibility() == VISIBLE);
        stub.failing.clear();
        click(edit, R.id.bTry);
        shown(edit);

        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList("_data"));
        row.setResults(new Object[][]{{photo(8)}});
        shadowOf(edit.getContentResolver()).setCursor(row);
        new File(Constants.dataDir).mkdirs();
        // The photo upload is set to fail and then the edit submit as well, checking that both
        // failures leave the form enabled and open.
        stub.failing.add("Upload-Image");
        click(edit, R.id.bGallery);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/7")));
        waitUntil(() -> edit.findViewById(R.id.bTryUpload).getVisibility() == VISIBLE);

        stub.failing.add("EditAdvertiseBook");
        click(edit, R.id.bSubmit);
        waitUntil(() -> edit.findViewById(R.id.bSubmit).isEnabled() && edit.findViewById(R.id.edTitleAdvert).isEnabled());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void myAdvertsOpenAndDeleteAfterConfirm() {
        signIn();
        RecyclerView list = myAdverts(main());
        // Row 2 of the user's own adverts is advert 1; tapping its Row view starts ActSingleAdvert
        // with Id 1.
        View row = tap(list, 2);
        click(row.findViewById(R.id.Row));
        Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ActSingleAdvert.class.getName() + 1, open.getComponent().getClassName() + open.getLongExtra("Id", 0));

        click(row.findViewById(R.id.bRemoveAdvert));
        assertTrue(dialogText().contains("حذف کنید"));
        // The row count stays at 3 while the confirm dialog is open, so deletion waits for
        // confirmation.
        assertEquals(3, list.getAdapter().getItemCount());
        click(getLatestDialog().findViewById(R.id.bSubmit));
        // After confirming, the list drops to two rows and the stub no longer holds advert 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(stub.adverts.containsKey(1L));
    }

    @Test
    public void myAdvertsErrorStatusesLeaveTheListUsable() {
        signIn();
        Activity main = main();
        stub.failing.add("GetMyAdvertiseBook");
        tap(main.findViewById(R.id.ListProfile), 2);
        Activity mine = next(main);
        waitUntil(() -> mine.findViewById(R.id.ErrorConnection).getVisibility() == VISIBLE);
        stub.failing.clear();
        click(mine, R.id.bTry);
        RecyclerView list = mine.findViewById(R.id.ListContent);
        // After bTry the list loads all three adverts.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        stub.failing.add("DeleteAdvertiseBook");
        click(tap(list, 2).findViewById(R.id.bRemoveAdvert));
        click(getLatestDialog().findViewById(R.id.bSubmit));
        waitUntil(() -> mine.findViewById(R.id.Main).getVisibility() == VISIBLE);
        // A failed delete shows the error toast and keeps all three rows.
        assertEquals(Constants.errorMessage + " 3", toast() + " " + list.getAdapter().getItemCount());

        // Clears old toasts, so the next check cannot read the delete's error toast.
        ShadowToast.reset();
        stub.failing.add("UpdateAdvertiseBook");
        click(tap(list, 2).findViewById(R.id.bUpdateAdvert));
        waitUntil(() -> mine.findViewById(R.id.Main).getVisibility() == VISIBLE);
        assertEquals(Constants.errorMessage, toast());
    }

    @Test
    public void myAdvertUpdateOnApprovedRows() {
        signIn();
        RecyclerView list = myAdverts(main());
        // Row 0 is the pending advert, which shows no update button.
        assertEquals(GONE, tap(list, 0).findViewById(R.id.bUpdateAdvert).getVisibility());
        // a row's holder bound again, from an approved advert to the pending one, hides the button
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder bound first to row 2 and then to row 0 checks that binding hides the button
        // again, not just that it starts hidden.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 2);
        adapter.bindViewHolder(holder, 0);
        assertEquals(GONE, holder.itemView.findViewById(R.id.bUpdateAdvert).getVisibility());
        // Row 2 updates successfully, while row 1 gets a different dialog beginning "این آگهی تا".
        click(tap(list, 2).findViewById(R.id.bUpdateAdvert));
        waitUntil(() -> dialogText().equals("بروزرسانی با موفقیت انجام شد"));
        click(tap(list, 1).findViewById(R.id.bUpdateAdvert));
        waitUntil(() -> dialogText().startsWith("این آگهی تا"));
    }

    @Test
    public void singleAdvertFieldsCallAndRoute() {
        Activity single = single(0);
        // Row 0 is advert 4, whose title, state and city, job and address are joined into one
        // string for a single check.
        assertEquals("Shemiran Kebab House|Tehran , Shemiranat|Restaurants|Tajrish Sq.", text(single, R.id.tvTitle)
                + "|" + text(single, R.id.tvLocation) + "|" + text(single, R.id.tvJob) + "|" + text(single, R.id.tvAddress));
        assertEquals(GONE + " " + VISIBLE, single.findViewById(R.id.EmailLayout).getVisibility() + " "
                + single.findViewById(R.id.PhoneLayout).getVisibility());

        click(single, R.id.bTell);
        ListView numbers = getLatestDialog().findViewById(R.id.ListContact);
        // The contact dialog lists both of the advert's numbers, the first one first.
        assertEquals("02100000004 09120000004", numbers.getItemAtPosition(0) + " " + numbers.getItemAtPosition(1));

        click(single, R.id.bRouting);
        // The routing intent's geo URI begins with the advert's coordinates.
        assertTrue(shadowOf(single).getNextStartedActivity().getDataString().startsWith("geo:35.8,51.43?"));
    }

    @Test
    public void singleAdvertRemovedAtTheServerSaysSoAndCloses() {
        Activity main = main();
        RecyclerView list = main.findViewById(R.id.ListAdvert);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Advert 3 is removed from the stub only after ActMain has listed it, so row 1 opens an
        // advert the server no longer has.
        stub.adverts.remove(3L);
        tap(list, 1);
        Activity single = next(main);
        waitUntil(single::isFinishing);
        assertEquals("آگهی مورد نظر حذف شده است", toast());
    }

    @Test
    public void singleAdvertErrorStatusesOfferRetry() {
        signIn();
        Activity main = main();
        stub.failing.add("GetSingleAdvertiseBook");
        tap(main.findViewById(R.id.ListAdvert), 1);
        Activity single = next(main);
        waitUntil(() -> single.findViewById(R.id.ErrorConnection).getVisibility() == VISIBLE);
        stub.failing.clear();
        click(single, R.id.bTry);
        shown(single);

        stub.failing.add("RequestManagementAdvertiseBook");
        click(single, R.id.bManagementAdvert);
        // bManagementAdvert is enabled again once the failed request has finished, and the error
        // toast is shown.
        waitUntil(() -> single.findViewById(R.id.bManagementAdvert).isEnabled());
        assertEquals(Constants.errorMessage, toast());
    }

    @Test
    public void favouriteFabStoresAndRemoves() throws Exception {
        Activity single = single(1);
        click(single, R.id.bFav);
        // The favourite is stored in the local database under the advert's id 3, with its name,
        // state and city.
        Advert stored = Raysaz.databaseHelper.getAdvertDao().queryForId(3L);
        assertEquals("Shiraz Math Tutor Fars Shiraz", stored.getName() + " " + stored.getState() + " " + stored.getCity());
        click(single, R.id.bFav);
        assertNull(Raysaz.databaseHelper.getAdvertDao().queryForId(3L));
    }

    @Test
    public void favouritesOpenOffline() {
        Activity single = single(1);
        click(single, R.id.bFav);
        click(single, R.id.bFavList);
        Activity favourites = next(single);
        RecyclerView list = favourites.findViewById(R.id.ListContent);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        // The favourites list opens the advert with Type true, and the stored copy is shown
        // without a server call.
        assertTrue(shadowOf(favourites).peekNextStartedActivity().getBooleanExtra("Type", false));
        Activity stored = shown(next(favourites));
        assertEquals("Shiraz Math Tutor|Fars , Shiraz|09170000003", text(stored, R.id.tvTitle) + "|"
                + text(stored, R.id.tvLocation) + "|" + text(stored, R.id.tvMobile));
    }

    @Test
    public void favouritesNoneStoredCloses() {
        Activity main = main();
        // With the table emptied in noFavourites, the favourites screen closes at once with a
        // toast.
        click(main, R.id.bFavList);
        assertTrue(next(main).isFinishing());
        assertTrue(toast().contains("هیچ علاقه مندی"));
    }

    @Test
    public void reportNeedsLoginThenSends() {
        Activity single = single(1);
        click(single, R.id.bReport);
        // Before sign-in, bReport starts the login screen with a message instead of the report
        // list.
        opensLogin(single, "جهت ارسال گزارش لطفا ثبت نام کنید");
        signIn();
        click(single, R.id.bReport);
        // Reason row 2 is sent as the report text for advert 3.
        pick(2);
        waitUntil(() -> toast().equals("گزارش شما با موفقیت ارسال گردید"));
        assertEquals("3 شماره تماس نادرست", stub.reports.get(0).get("AdvertId") + " " + stub.reports.get(0).get("Report"));
    }

    @Test
    public void reportAnsweredWithErrorOrBadTokenSaysSo() {
        signIn();
        Activity single = single(1);
        stub.failing.add("ReportAdvertiseBook");
        // First pass: the report call fails; second pass: the stub sees an unknown token; both
        // show the error toast, close the dialog and store no report.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(single, R.id.bReport);
            pick(2);
            waitUntil(() -> toast().equals(Constants.errorMessage));
            assertFalse(getLatestDialog().isShowing());
            stub.failing.clear();
            Raysaz.saveSetting(Constants.userTokenKey, "expired-token"); // the stub answers type 2
        }
        assertTrue(stub.reports.isEmpty());
    }

    @Test
    public void managementNeedsLoginThenFirstAndRepeat() {
        Activity single = single(1);
        click(single, R.id.bManagementAdvert);
        opensLogin(single, "جهت درخواست مدیریت لطفا ثبت نام کنید");
        signIn();
        click(single, R.id.bManagementAdvert);
        waitUntil(() -> toast().equals("درخواست شما با موفقیت ارسال گردید"));
        click(single, R.id.bManagementAdvert);
        waitUntil(() -> toast().equals("درخواست شما در حال بررسی است"));
        // Two clicks after sign-in store only one request; the second click gets the "already
        // under review" toast.
        assertEquals(1, stub.managementRequests.size());
    }
}
