/*
 * Exercises the simple search screen and the advanced search form against the stub server. Each
 * test seeds extra approved adverts with addAdverts and reaches its screen: ActSearch through the
 * splash and the main screen, ActAdvancedSearch started directly. It then types a query or picks
 * filters and checks the rows, paging and visibility the screen shows. Failures are injected by
 * adding an endpoint name to stub.failing and clearing it again, to check that an error unlocks
 * the inputs and a failed page is requested again later. Paging is driven by scrollToEnd; pages
 * seen here hold 15 rows in ActSearch and 20 in the advanced form.
 */
package com.callevel.kolang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Activity.ActAdvancedSearch;
import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Activity.ActSearch;
import com.callevel.kolang.Application.Activity.ActSingleAdvert;
import com.callevel.kolang.Application.Activity.ActSplash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import app.media.Constants;
import stub.StubServer;

/** ActSearch and ActAdvancedSearch against the stub. */
public class SearchTest extends AppHarness {

    /** Approved adverts at the stub, titled title + " " + i. */
    private void addAdverts(String title, int count, long cityId, long categoryId) {
        for (int i = 0; i < count; i++) {
            StubServer.Advert a = new StubServer.Advert();
            // Each id is 100 plus the number of adverts stored so far, e.g. with 5 already stored
            // the new ones get 105, 106 and so on.
            a.id = 100 + stub.adverts.size();
            // Numbered from 0, so the newest of a batch is title + " " + (count - 1); the tests
            // expect it first, e.g. "Welder 17" out of 18.
            a.title = title + " " + i;
            a.cityId = cityId;
            a.categoryId = categoryId;
            a.status = "approved";
            // Set a month after today so the expiry never falls before the test date.
            a.expire = LocalDate.now().plusDays(30);
            stub.adverts.put(a.id, a);
        }
    }

    /** ActSearch as the app reaches it: splash, main screen, its search button. */
    private ActSearch openSearch() {
        ActSplash splash = start(ActSplash.class, new Intent());
        // Each poll sleeps 100 ms of clock time so the splash's delayed start of the main screen
        // comes due.
        waitUntil(() -> { SystemClock.sleep(100); return shadowOf(splash).peekNextStartedActivity() != null; });
        Activity main = next(splash);
        assertTrue(main instanceof ActMain);
        // bSearch on the main screen opens ActSearch; the same id also names the search button
        // inside ActSearch.
        click(main, R.id.bSearch);
        return (ActSearch) next(main);
    }

    /** A MaterialRippleLayout hands its click listener to its child. */
    private static void click(Activity activity, int id) {
        // Ripple-wrapped buttons resolve by id to the wrapper, so the wrapper's child is the view
        // that gets clicked.
        View view = activity.findViewById(id);
        (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildView() : view).performClick();
    }

    private static int rows(RecyclerView list) {
        // Counts adapter items rather than laid-out children, so rows not yet on screen are
        // counted too.
        return list.getAdapter().getItemCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Idling before the scroll lets pending layout settle so the item count is current; idling
        // after runs what the scroll listeners posted, such as a next-page request.
        idle();
        // Reaching the last item is where the app's listener asks for another page, as the paging
        // tests below show.
        list.scrollToPosition(rows(list) - 1);
        idle();
    }

    private static String title(RecyclerView list, int position) {
        // findViewByPosition returns only laid-out rows, so callers idle or scroll first; a row
        // off screen makes this line throw NullPointerException.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvTitleAdvert)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a ListDialog picker and taps the row named name once the list has loaded. */
    private void pick(Activity activity, int button, String... names) {
        click(activity, button);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.AlertList);
        for (String name : names) {
            // A one-element array because the lambda below cannot assign a captured local
            // variable.
            int[] at = {-1};
            waitUntil(() -> {
                // The scan reads rows only while the list is enabled and visible, so a list still
                // loading matches nothing and the wait polls again.
                for (int i = 0; list.isEnabled() && list.getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
                    // Rows are built fresh from the adapter instead of taken from the ListView's
                    // children, so rows outside the visible area are found too.
                    View row = list.getAdapter().getView(i, null, list);
                    // If a name appears twice, the later index wins.
                    if (((TextView) row.findViewById(R.id.tvItem)).getText().toString().equals(name)) at[0] = i;
                }
                return at[0] >= 0;
            });
            // Several names step down a hierarchy in the same dialog: "Building services" and then
            // "Plumbing" yield the label "Building services > Plumbing".
            list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        }
        // The dialog must have closed after the last pick.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchListsMatchesPagesToAShortPageAndOpensAnAdvert() {
        // 18 matches make one full page of 15 and a short page of 3.
        addAdverts("Welder", 18, 11, 2);
        ActSearch search = openSearch();
        RecyclerView list = search.findViewById(R.id.ListContent);
        View loadMore = search.findViewById(R.id.LoadMore);
        // counts the pages the app's scroll listener (run after this one) asks for: it shows LoadMore as it sends one
        int[] pageLoads = {0};
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                boolean shown = loadMore.getVisibility() == View.VISIBLE;
                // The posted check runs after both listeners have run and adds 1 only when
                // LoadMore went from hidden to shown during this scroll.
                list.post(() -> pageLoads[0] += !shown && loadMore.getVisibility() == View.VISIBLE ? 1 : 0);
            }
        });
        ((EditText) search.findViewById(R.id.edSearch)).setText("welder");
        click(search, R.id.bSearch);
        // The first page of 15 arrives newest first.
        waitUntil(() -> rows(list) == 15);
        idle();
        assertEquals("Welder 17", title(list, 0));
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 18);
        // the short page of 3 ends the paging: scrolling to its end asks for nothing more
        scrollToEnd(list);
        // Scrolling back up and down again would request another page if paging had not ended;
        // pageLoads staying at 1 shows it had.
        list.scrollToPosition(0);
        scrollToEnd(list);
        assertEquals(1, pageLoads[0]);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(18, rows(list));

        // Row 17 is the oldest match, "Welder 0"; it is tapped with a down and up pair rather than
        // performClick.
        View row = list.getLayoutManager().findViewByPosition(17);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity advert = next(search);
        assertTrue(advert instanceof ActSingleAdvert);
        waitUntil(() -> text(advert, R.id.tvTitle).equals("Welder 0"));
    }

    @Test
    public void searchErrorStatusesUnlockAndPagesKeepTheQuerySent() {
        addAdverts("Welder", 18, 11, 2);
        ActSearch search = openSearch();
        RecyclerView list = search.findViewById(R.id.ListContent);
        EditText box = search.findViewById(R.id.edSearch);
        box.setText("welder");
        // While this endpoint name is in the set the stub answers the search with an error, so the
        // first search fails.
        stub.failing.add("SearchAdvertiseBook");
        click(search, R.id.bSearch);
        // The box becoming enabled again marks the failed request as finished.
        waitUntil(box::isEnabled);
        assertEquals(View.GONE, search.findViewById(R.id.ProgressLoading).getVisibility());

        stub.failing.clear();
        click(search, R.id.bSearch);
        waitUntil(() -> rows(list) == 15);
        // a failed further page keeps the results and the next scroll asks for it again
        stub.failing.add("SearchAdvertiseBook");
        scrollToEnd(list);
        // LoadMore hides again after the failed page, while the 15 rows stay shown.
        waitUntil(() -> search.findViewById(R.id.LoadMore).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        stub.failing.clear();
        // text typed but not sent changes no page
        box.setText("electrician");
        list.scrollToPosition(0);
        scrollToEnd(list);
        // The retried page still uses "welder": 18 rows, the last of them "Welder 0".
        waitUntil(() -> rows(list) == 18);
        scrollToEnd(list);
        assertEquals("Welder 0", title(list, 17));
    }

    @Test
    @Config(qualifiers = "large")
    public void searchOnALargeScreenListsMatches() {
        // With the large-screen qualifier, the same flow finds the stub's single "electrician"
        // match.
        ActSearch search = openSearch();
        EditText box = search.findViewById(R.id.edSearch);
        box.setText("electrician");
        click(search, R.id.bSearch);
        waitUntil(box::isEnabled);
        assertEquals(1, rows(search.findViewById(R.id.ListContent)));
    }

    @Test
    public void searchByKeyboardSkipsAnEmptyBoxAndMenuButtonClearsThenGoesBack() throws Exception {
        ActSearch search = openSearch();
        RecyclerView list = search.findViewById(R.id.ListContent);
        EditText box = search.findViewById(R.id.edSearch);
        // an empty box sends nothing, by button or keyboard
        click(search, R.id.bSearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, search.findViewById(R.id.ProgressLoading).getVisibility());
        assertTrue(box.isEnabled());
        // Sleeping and then idling gives a request time to arrive; an empty list afterwards shows
        // none was sent.
        Thread.sleep(300);
        idle();
        assertEquals(0, rows(list));

        box.setText("electrician");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list) == 1);
        idle();
        assertEquals("Isfahan Electrician", title(list, 0));

        // The first bMenu press only clears the box; the second finishes the activity.
        click(search, R.id.bMenu);
        assertEquals("", box.getText().toString());
        assertFalse(search.isFinishing());
        click(search, R.id.bMenu);
        assertTrue(search.isFinishing());
    }

    @Test
    public void advancedSearchPicksFiltersListsAndPagesMatchesAndBackReturnsToTheForm() {
        // The 24 Plumbers are the ones expected to match the picks below; the 3 with city 12 and
        // the 3 with category 6 are there to be filtered out.
        addAdverts("Plumber", 24, 11, 2);
        addAdverts("Plumber elsewhere", 3, 12, 2);
        addAdverts("Tehran cook", 3, 11, 6);
        ActAdvancedSearch form = start(ActAdvancedSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAdvancedSearch.class));
        // no city picker before a province
        click(form, R.id.bCity);
        // No dialog opened at all, only the warning text.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("لطفا در ابتدا استان خود را انتخاب کنید", text(form, R.id.tvWarning));

        pick(form, R.id.bState, "Tehran");
        pick(form, R.id.bCity, "Tehran");
        pick(form, R.id.bJob, "Building services", "Plumbing");
        assertEquals("Tehran", text(form, R.id.tvState));
        assertEquals("Tehran", text(form, R.id.tvCity));
        assertEquals("Building services > Plumbing", text(form, R.id.tvJob));
        ((EditText) form.findViewById(R.id.edName)).setText("plumb");
        click(form, R.id.bSearchAdvertise);
        RecyclerView list = form.findViewById(R.id.ListContent);
        // The first page holds 20 rows; the results list replaces the form.
        waitUntil(() -> rows(list) == 20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.SearchLayout).getVisibility());
        idle();
        assertEquals("Plumber 23", title(list, 0));
        // 24 new Plumbers and the seeded "Tehran Plumbing 24h"
        scrollToEnd(list);
        // 20 + 5: the second page is short, holding the last 4 Plumbers and the seeded advert.
        waitUntil(() -> rows(list) == 25);
        scrollToEnd(list);
        assertEquals("Tehran Plumbing 24h", title(list, 24));

        // Back hides the results and shows the form again instead of finishing.
        form.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.SearchLayout).getVisibility());
        assertFalse(form.isFinishing());
    }

    @Test
    public void advancedSearchAgainAfterBackListsOnlyTheNewMatches() {
        ActAdvancedSearch form = start(ActAdvancedSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAdvancedSearch.class));
        pick(form, R.id.bState, "Tehran");
        pick(form, R.id.bCity, "Shemiranat");
        click(form, R.id.bSearchAdvertise);
        RecyclerView list = form.findViewById(R.id.ListContent);
        // Also waits for the button so the search has fully finished before going back.
        waitUntil(() -> rows(list) == 1 && form.findViewById(R.id.bSearchAdvertise).isEnabled());
        scrollToEnd(list);
        assertEquals("Shemiran Kebab House", title(list, 0));
        waitUntil(() -> form.findViewById(R.id.bSearchAdvertise).isEnabled());

        form.onBackPressed();
        // a new province drops the city picked before
        pick(form, R.id.bState, "Fars");
        assertEquals("لطفا شهرستان خود را انتخاب کنید", text(form, R.id.tvCity));
        // Searching Fars with no city picked lists the stub's one match there.
        click(form, R.id.bSearchAdvertise);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        idle();
        assertEquals(1, rows(list));
        assertEquals("Shiraz Math Tutor", title(list, 0));

        // The first back returns from the results to the form; the second finishes the activity.
        form.onBackPressed();
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    @Test
    public void advancedSearchErrorStatusesUnlockTheFormAndKeepPaging() {
        addAdverts("Plumber", 24, 11, 2);
        ActAdvancedSearch form = start(ActAdvancedSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAdvancedSearch.class));
        // The advanced form uses its own endpoint name, separate from ActSearch's.
        stub.failing.add("SearchProAdvertiseBook");
        click(form, R.id.bSearchAdvertise);
        waitUntil(() -> form.findViewById(R.id.bSearchAdvertise).isEnabled());
        // The warning shows the app's shared error message, the loading button hides, and the
        // inputs are usable again.
        assertEquals(Constants.errorMessage, text(form, R.id.tvWarning));
        assertEquals(View.GONE, form.findViewById(R.id.LoadingButton).getVisibility());
        assertTrue(form.findViewById(R.id.bState).isEnabled() && form.findViewById(R.id.edName).isEnabled());

        stub.failing.clear();
        ((EditText) form.findViewById(R.id.edName)).setText("plumber");
        click(form, R.id.bSearchAdvertise);
        RecyclerView list = form.findViewById(R.id.ListContent);
        waitUntil(() -> rows(list) == 20);
        // a failed further page is asked for again at the next scroll
        stub.failing.add("SearchProAdvertiseBook");
        scrollToEnd(list);
        // The failed page re-enables the button; the next scroll then fetches the remaining 4
        // rows.
        waitUntil(() -> form.findViewById(R.id.bSearchAdvertise).isEnabled());
        stub.failing.clear();
        list.scrollToPosition(0);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 24);
    }
}
