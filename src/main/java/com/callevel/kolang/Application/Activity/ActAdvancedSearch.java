/*
 * Lets the user filter advertisements by province, city, job category and name, then shows the
 * matching results page by page in a RecyclerView. Each picker opens a ListDialog and stores the
 * chosen id in a field, where -13 means nothing chosen. The search button resets paging and calls
 * searchAdvertises, which locks the inputs, requests 20 items through ApiClient and, on success,
 * appends them to the adapter and swaps the form for the list. A scroll listener requests further
 * pages with the same stored filters, coordinated through pageIndex, loading and lastLoadedCount.
 * Back from the list returns to the form instead of closing the screen.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.ParameterSeedAdvancedSearch;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.List;

import adapter.PreAdvertiseAdapter;
import api.ApiClient;
import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;
import app.dialogs.ListDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActAdvancedSearch extends TempCleanupActivity {

    private RelativeLayout stateLayout;
    private RelativeLayout jobLayout;
    private RelativeLayout cityLayout;

    private ImageView menuImage;

    private TextView jobText;
    private TextView cityText;
    private TextView menuText;
    private TextView stateText;

    private MaterialRippleLayout menuButton;
    private MaterialRippleLayout searchButton;

    private ProgressWheel loadingWheel;
    private TextView warningText;

    private ScrollView searchLayout;

    /**
     * Zero-based page last requested; the scroll listener raises it, and a failed later page
     * lowers it again.
     */
    private int pageIndex;

    /**
     * -13 means no province chosen; it is still sent to the server, as the string "-13".
     */
    private long stateId;
    private long cityId;

    /**
     * Id of the category last tapped, including a parent category whose children were then listed.
     */
    private long jobId;

    private EditText nameEdit;
    /**
     * Captured when search is pressed and reused for every later page, so edits to the field
     * afterwards do not change paging.
     */
    private String nameQuery;

    /**
     * Breadcrumb of the categories tapped in one dialog session, joined with " > ".
     */
    private String jobTitle;

    private RecyclerView resultList;
    private PreAdvertiseAdapter adapter;

    private int visibleChildCount;
    private int totalItemCount;
    private int firstVisiblePosition;

    /**
     * Item count at which the last requested page was seen arriving; compared against the current
     * count to tell when the next page is in.
     */
    private int lastLoadedCount = 0;
    /**
     * While true, the scroll listener requests no further page.
     */
    private boolean loading = true;

    /**
     * Number of items before the end of the list at which the next page is requested.
     */
    private int loadThreshold = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_advanced_search);
        // All three filters start as -13, the not-chosen marker checked by the city picker.
        stateId = -13L;
        cityId = -13L;
        jobId = -13L;
        nameQuery="";
        initViews();

    }


    @Override
    public void onBackPressed() {
        Log.d(Constants.appName, "O");
        // With results showing, back hides the list and brings the form back; the results stay in
        // the adapter until the next search clears them.
        if (resultList.getVisibility() == View.VISIBLE) {
            resultList.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            nameEdit.setFocusable(true);
            Log.d(Constants.appName, "Y");
        } else {
            Log.d(Constants.appName, "v");
            super.onBackPressed();
        }
    }

    private void initMenuButton() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initCityPicker() {
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities are listed per province, so without a province only a warning is shown.
                if (stateId != -13) {
                    final ListDialog dialog = new ListDialog(ActAdvancedSearch.this);
                    dialog.setupList("انتخاب شهرستان", 3);
                    dialog.loadCities("" + stateId);
                    ListView listView = ButterKnife.findById(dialog, R.id.AlertList);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // getItemAt is given the same 3 as setupList, and its result is cast
                            // to CityViewModel.
                            CityViewModel city = (CityViewModel) dialog.getItemAt(position, 3);
                            cityId = city.getId();
                            cityText.setText(city.getName());
                            dialog.dismissDialog();
                        }
                    });
                } else {
                    warningText.setText("لطفا در ابتدا استان خود را انتخاب کنید");
                }
            }
        });
    }

    private void initJobPicker() {
        jobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListDialog dialog = new ListDialog(ActAdvancedSearch.this);
                dialog.setupList("انتخاب شغل", 1);
                ListView listView = ButterKnife.findById(dialog, R.id.AlertList);
                // Reset on every opening so the breadcrumb starts fresh instead of extending an
                // earlier selection.
                jobTitle = "";
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        JobCategoryViewModel job = (JobCategoryViewModel) dialog.getItemAt(position, 1);
                        // First tap gives "A", a second tap on a child gives "A > B".
                        if (jobTitle.length() == 0) {
                            jobTitle = job.getName();
                        } else {
                            jobTitle = jobTitle + " > " + job.getName();
                        }
                        // A category with children reloads the dialog with those children and
                        // keeps it open; only a leaf writes the text and closes it.
                        if (job.getHasChild())
                            dialog.loadJobCategories(job.getJobCategoryId(), false);
                        else {
                            jobText.setText(jobTitle);
                            dialog.dismissDialog();
                        }
                        // Runs in both branches, so the id follows each tap, leaf or not.
                        jobId = job.getJobCategoryId();
                    }
                });
            }
        });
    }

    private void initSearchButton() {

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningText.setText("شما میتوانید با انتخاب هر کدام از موارد زیر جستجوی خود را بهتر کنید");
                nameQuery=nameEdit.getText().toString();
                AppUtils.setSoftInputAlwaysHidden(ActAdvancedSearch.this);
                // A new search starts again at page 0 with an empty list and fresh paging state.
                pageIndex = 0;
                // Together with loading = true, a zero count means the scroll listener stays
                // blocked until the first page adds at least one item.
                lastLoadedCount = 0;
                loading = true;
                // Without clearing, the new results would be appended after the old ones.
                adapter.clear();
                searchAdvertises(pageIndex, "" + stateId, "" + cityId, "" + jobId, nameQuery);
            }
        });
    }

    private void initStatePicker() {
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListDialog dialog = new ListDialog(ActAdvancedSearch.this);
                dialog.setupList("انتخاب استان", 2);
                ListView listView = ButterKnife.findById(dialog, R.id.AlertList);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProvinceViewModel state = (ProvinceViewModel) dialog.getItemAt(position, 2);
                        stateId = state.getId();
                        stateText.setText(state.getName());
                        // The old city may belong to another province, so it is reset to -13 and
                        // its label restored.
                        cityId = -13;
                        cityText.setText("لطفا شهرستان خود را انتخاب کنید");
                        dialog.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Disables the search button, pickers and name field while a request is pending, so the
     * filters cannot change and no second search starts from the form.
     */
    private void searchAdvertises(int pageIndex, String state, String city, String jobIndex, String name) {
        loadingWheel.setVisibility(View.VISIBLE);
        searchButton.setEnabled(false);
        stateLayout.setEnabled(false);
        cityLayout.setEnabled(false);
        nameEdit.setEnabled(false);
        jobLayout.setEnabled(false);
        Log.d(Constants.appName, "Ok");
        // Each request asks for 20 items of the given zero-based page.
        ApiClient.service.SearchProAdvertiseItems(new ParameterSeedAdvancedSearch(pageIndex, 20, state, city, jobIndex, name)).enqueue(new Callback<List<PreAdvertiseListItem>>() {
            @Override
            public void onResponse(Call<List<PreAdvertiseListItem>> call, Response<List<PreAdvertiseListItem>> response) {
                // Only a successful response switches to the list; an error status takes the
                // failure path, which re-enables the inputs.
                if (response.isSuccessful()) {
                    loadingWheel.setVisibility(View.GONE);
                    searchButton.setEnabled(true);
                    stateLayout.setEnabled(true);
                    cityLayout.setEnabled(true);
                    nameEdit.setEnabled(true);
                    jobLayout.setEnabled(true);
                    // Items are appended, so later pages extend the list after the earlier ones.
                    for (PreAdvertiseListItem item : response.body()) {
                        adapter.addItem(item);
                    }
                    // Only now is the form hidden; a failed first page leaves the form up for
                    // another try.
                    resultList.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                } else {
                    // Wrapping the error response in an HttpException sends it through onFailure,
                    // so both paths share the re-enabling and the warning.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<PreAdvertiseListItem>> call, Throwable t) {
                loadingWheel.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                stateLayout.setEnabled(true);
                cityLayout.setEnabled(true);
                nameEdit.setEnabled(true);
                jobLayout.setEnabled(true);
                warningText.setText(Constants.errorMessage);
                // A failed further page is asked for again at the next scroll.
                if (pageIndex > 0) {
                    // The parameter pageIndex shadows the field here, so the field is reached
                    // through ActAdvancedSearch.this. For page 0 nothing is undone.
                    ActAdvancedSearch.this.pageIndex--;
                    // Unblocks the scroll listener so the same page is asked for again.
                    loading = false;
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout, and before any
     * listener can fire.
     */
    private void initViews() {

        nameEdit = ButterKnife.findById(this, R.id.edName);

        stateLayout = ButterKnife.findById(this, R.id.bState);
        jobLayout = ButterKnife.findById(this, R.id.bJob);
        cityLayout = ButterKnife.findById(this, R.id.bCity);

        menuImage = ButterKnife.findById(this, R.id.imgMenu);

        jobText = ButterKnife.findById(this, R.id.tvJob);
        cityText = ButterKnife.findById(this, R.id.tvCity);
        menuText = ButterKnife.findById(this, R.id.tvMenu);
        stateText = ButterKnife.findById(this, R.id.tvState);

        menuButton = ButterKnife.findById(this, R.id.bMenu);
        searchButton = ButterKnife.findById(this, R.id.bSearchAdvertise);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        warningText = ButterKnife.findById(this, R.id.tvWarning);

        searchLayout = ButterKnife.findById(this, R.id.SearchLayout);
        resultList = ButterKnife.findById(this, R.id.ListContent);

        menuText.setText("جستجوی پیشرفته");
        Picasso.with(this).load(R.drawable.back).into(menuImage);

        adapter = new PreAdvertiseAdapter();

        // Vertical layout manager; the scroll listener casts it back to LinearLayoutManager to
        // find the first visible position.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);

        resultList.setLayoutManager(llm);
        resultList.setAdapter(adapter);

        initMenuButton();
        initStatePicker();
        initJobPicker();
        initCityPicker();
        initSearchButton();
        initScrollListener();
    }

    private void initScrollListener() {
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count is the number of item views currently laid out, which approximates
                // the visible items.
                visibleChildCount = recyclerView.getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                LinearLayoutManager layoutManager = (LinearLayoutManager) resultList.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // `loading` stays true until the item count grows past the count seen last time,
                // i.e. until the requested page has arrived, or until its request fails.
                // `lastLoadedCount` starts at 0.
                if (loading) {
                    if (totalItemCount > lastLoadedCount) {
                        loading = false;
                        lastLoadedCount = totalItemCount;
                    }
                }

                // Load the next page when the end of the list is near
                if (!loading && (totalItemCount - visibleChildCount) <= (firstVisiblePosition + loadThreshold)) {

                    // Example: 20 items, 8 laid out, first visible 7: 20 − 8 = 12 ≤ 7 + 5 = 12, so
                    // page 1 is requested.
                    pageIndex++;
                    searchAdvertises(pageIndex, "" + stateId, "" + cityId, "" + jobId, nameQuery);
                    // Set after the call returns; the request is asynchronous, so its callback
                    // runs later and a failure's loading = false is not overwritten here.
                    loading = true;
                }

            }
        });
    }
}
