/*
 * Runs an advertisement search screen: a query typed in the edit box is sent to
 * ApiClient.service.GetSearchAdvertise, either by the keyboard's search action or by the search
 * button, and the returned items fill a vertical list. Each new search resets the paging counters
 * and calls loadSearchResults with restart true, which clears the list once the answer arrives.
 * Scrolling near the list's end then asks for the next page of the saved searchQuery. The fields
 * page, hasMore, loading and previousTotal are shared between the scroll listener and the network
 * callbacks, and searchCount lets the answers of an older search be ignored.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PreAdvertiseAdapter;

import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import listener.RecyclerItemClickListener;
import com.callevel.kolang.Application.Utility.Raysaz;
import api.ApiClient;
import com.callevel.kolang.Network.Model.ParamsSearch;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * All views are looked up and wired in bindViews, which onCreate calls after setContentView and
 * after pageSize is chosen.
 */
public class ActSearch extends TempCleanupActivity {

    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private EditText searchEdit;
    private MaterialRippleLayout menuButton;
    private MaterialRippleLayout searchButton;
    private ImageView menuImage,searchImage,tryImage;
    private PreAdvertiseAdapter adapter;
    /**
     * Items requested per page. onCreate sets it from the screen size name; any name other than
     * "N", "L" or "XL" leaves it at 0.
     */
    private int pageSize;
    /**
     * Scroll figures read on each onScrolled call: the first visible position, the number of child
     * views on screen and the adapter's item count.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Item count seen when the last page landed; loading is cleared only once the count grows past
     * it.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so no page is requested while the list is still empty: a count of 0 is not
     * above previousTotal 0.
     */
    private boolean loading = true;
    /**
     * How many items may remain below the visible ones before the next page is asked for.
     */
    private int visibleThreshold = 5;
    /**
     * Zero-based page index sent to the server; each new search resets it to 0.
     */
    private int page;
    /**
     * Cleared when a page returns fewer items than pageSize; while false, scrolling near the end
     * sends no request.
     */
    private boolean hasMore;
    /**
     * Shown while a further page is in flight and hidden again by either callback.
     */
    private RelativeLayout loadMoreLayout;
    /**
     * The query of the last search sent, which its further pages ask for, and the number of
     * searches sent, by which the answers of an earlier search are dropped.
     */
    private String searchQuery;
    private int searchCount;

    /**
     * With non-empty text, the keyboard's search action resets all paging state and starts a fresh
     * search at page 0. The listener returns true for the search action even when the box is
     * empty, so that action counts as consumed, and false for any other action.
     */
    private void setupSearchEditor(){
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.length() > 0){
                        page = 0;
                        hasMore = true;
                        loading = true;
                        visibleThreshold = 5;
                        firstVisibleItem = 0;
                        visibleItemCount = 0;
                        totalItemCount = 0;
                        previousTotal = 0;
                        loadSearchResults(searchEdit.getText().toString(), page,true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The menu button acts as back while the box is empty and clears the text otherwise;
     * setupTextWatcher swaps its icon to match.
     */
    private void setupMenuButton(){
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.length() == 0)
                    onBackPressed();
                else
                    searchEdit.setText("");
            }
        });
    }

    /**
     * Does the same reset and fresh search as the keyboard action, but first hides the soft
     * keyboard; with an empty box it does nothing.
     */
    private void setupSearchButton(){
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.length() > 0){

                    AppUtils.setSoftInputAlwaysHidden(ActSearch.this);

                    page = 0;
                    hasMore = true;
                    loading = true;
                    visibleThreshold = 5;
                    firstVisibleItem = 0;
                    visibleItemCount = 0;
                    totalItemCount = 0;
                    previousTotal = 0;

                    loadSearchResults(searchEdit.getText().toString(), page,true);
                }
            }
        });
    }

    /**
     * Opens ActSingleAdvert for the tapped row, passing its advertise id, its title and a Type
     * extra of false; long presses do nothing.
     */
    private void setupItemClick(){
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActSearch.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ActSearch.this, ActSingleAdvert.class);
                intent.putExtra("Id", adapter.getItem(position).getPkAdvertise());
                intent.putExtra("Name", adapter.getItem(position).getTitle());
                intent.putExtra("Type", false);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Only onTextChanged acts: an empty box shows the back icon in menuImage and any text shows
     * the exit icon, which matches what a click on the menu button does.
     */
    private void setupTextWatcher(){
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEdit.length() == 0)
                    Picasso.with(Raysaz.context).load(R.drawable.back).into(menuImage);
                else
                    Picasso.with(Raysaz.context).load(R.drawable.exit).into(menuImage);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * No search is sent from here; the list stays empty until a query is submitted.
     */
    private void bindViews(){
        recyclerView = ButterKnife.findById(this, R.id.ListContent);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        searchEdit = ButterKnife.findById(this, R.id.edSearch);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        tryImage = ButterKnife.findById(this, R.id.imgTry);
        searchImage = ButterKnife.findById(this, R.id.imgSearch);
        searchButton = ButterKnife.findById(this, R.id.bSearch);
        loadMoreLayout = ButterKnife.findById(this, R.id.LoadMore);

        Picasso.with(ActSearch.this).load(R.drawable.back).into(menuImage);
        Picasso.with(ActSearch.this).load(R.drawable.search).into(searchImage);

        adapter = new PreAdvertiseAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActSearch.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        setupSearchButton();
        setupMenuButton();
        setupSearchEditor();
        setupTextWatcher();
        setupItemClick();
        setupScrollListener();
    }

    //load the next page when the list is scrolled near its end
    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                firstVisibleItem = ((LinearLayoutManager) ActSearch.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // loading is cleared when a new page has grown the item count, or when a page
                // request fails. A page still in flight leaves loading true, so no further page
                // is requested meanwhile.
                if(loading){
                    if(totalItemCount > previousTotal){
                        loading =false;
                        previousTotal = totalItemCount;
                    }
                }

                // Example: with 15 items, 5 on screen and the first visible item at position 5, 15
                // - 5 = 10 is not above 5 + 5 = 10, so page becomes 1 and that page is requested.
                if(!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem +visibleThreshold)){
                    // page is advanced even when hasMore is false. In that case no request goes
                    // out, but loading is still set, and because the count no longer grows, later
                    // scrolls send nothing more.
                    page++;

                    if (hasMore){
                        loadMoreLayout.setVisibility(View.VISIBLE);

                        loadSearchResults(searchQuery, page, false);
                    }

                    loading = true;
                }
            }
        });

    }

    //set Search Result
    private void loadSearchResults(String query, int nPage, final boolean restart) {

        if (restart){
            searchQuery = query;
            searchCount++;
            progressLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            searchButton.setEnabled(false);
            searchEdit.setEnabled(false);
        }
        // Captured after any increment, so both callbacks can tell which search this request
        // belongs to.
        final int search = searchCount;

        // Asks the server for page nPage of query, with pageSize as the page length.
        ApiClient.service.GetSearchAdvertise(new ParamsSearch(nPage, pageSize, query)).enqueue(new Callback<List<PreAdvertiseListItem>>() {
            @Override
            public void onFailure(Call<List<PreAdvertiseListItem>> call, Throwable t) {
                // The answer of an earlier search, come after a new search was sent, is dropped.
                if (search != searchCount)
                    return;

                progressLayout.setVisibility(View.GONE);
                // A failed new search leaves the list hidden. A failed further page keeps the
                // results shown, and the next scroll asks for that page again.
                if (restart)
                    recyclerView.setVisibility(View.GONE);
                else {
                    page--;
                    loading = false;
                }
                loadMoreLayout.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
                searchEdit.setEnabled(true);
            }

            @Override
            public void onResponse(Call<List<PreAdvertiseListItem>> call, Response<List<PreAdvertiseListItem>> response) {
                // Dropped as in onFailure.
                if (search != searchCount)
                    return;
                if (response.isSuccessful()) {

                    // Only the first page of a new search replaces the list; later pages are
                    // appended.
                    if (restart)
                        adapter.clear();

                    adapter.addItems(response.body());

                    // Example: 9 items when pageSize is 20 marks the last page. A page exactly
                    // pageSize long keeps hasMore true even if nothing follows it.
                    if (response.body().size() < pageSize)
                        hasMore = false;

                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadMoreLayout.setVisibility(View.GONE);
                    searchButton.setEnabled(true);
                    searchEdit.setEnabled(true);
                } else {
                    // An error status takes the failure path, so the stale-search check runs again
                    // and the views are restored the same way as after a network failure.
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * pageSize is chosen before bindViews because every request reads it; hasMore starts true so
     * the first search can page.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);

        switch (AppUtils.getScreenSizeName()) {
            case "N":
                pageSize = 15;
                break;
            case "L":
                pageSize = 20;
                break;
            case "XL":
                pageSize = 25;
                break;
        }

        hasMore = true;

        bindViews();
    }
}
