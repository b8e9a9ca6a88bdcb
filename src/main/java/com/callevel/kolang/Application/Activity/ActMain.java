/*
 * Main screen that pages a list of adverts from the server, filtered by province, city and job
 * category, above a header list of promoted cards, with a side drawer of menu entries. onCreate
 * reads update details and the first paging flag from the launch extras, picks a page size from
 * the screen size and calls initViews. initViews binds every view and listener, then shows the
 * rows the splash screen already fetched or asks the server for page 0. Every filter pick, back
 * press, pull and bottom scroll changes the shared fields provinceId, cityId, jobCategoryId,
 * pageIndex and hasMorePages, then calls loadAdverts with one of three modes. The answer to the
 * storage permission request starts the update check, and onResume redraws the drawer for the
 * current login state.
 */
package com.callevel.kolang.Application.Activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.AdvertiseHeaderItem;
import com.callevel.kolang.Network.Model.AdvertiseListItem;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.FCMDelivery;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.ParameterSeedAdvertise;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import adapter.AdvertiseHeaderAdapter;
import adapter.DrawerMenuAdapter;
import adapter.PreAdvertiseAdapter;

import app.dialogs.ChangePasswordDialog;
import app.media.LoadingDialog;
import app.dialogs.ListDialog;
import dialogs.UpdateDialog;

import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import listener.RecyclerItemClickListener;

import api.ApiClient;

import push.PushState;
import push.PushToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.io.File;

public class ActMain extends TempCleanupActivity
{

    /**
     * Pulling down from the top starts pullRefreshMode. Both loadAdverts callbacks stop its
     * spinner for that mode, so it never spins on after an answer.
     */
    private SwipyRefreshLayout pullDownLayout;
    /**
     * Holds the rows of every page loaded so far. Next pages append to it, while a full reload
     * (before the request) and a refresh (after a successful answer) empty it first.
     */
    private PreAdvertiseAdapter advertAdapter;
    private ImageView stateImage, jobImage, searchImage, menuImage, cityImage;
    private MaterialRippleLayout cityButton, stateButton, jobButton, menuButton, searchButton, retryButton;
    private NestedScrollView nestedScrollView;
    /**
     * The visibility of loadMoreLayout also acts as the busy flag for paging. The scroll listener
     * asks for no new page while it is shown.
     */
    private RelativeLayout errorConnectionLayout, progressLayout, loadMoreLayout;
    private TextView backStateButton, stateText, cityText, jobText, editProfileButton, registerButton, favoriteListButton;
    private LinearLayout contentLayout;
    private RecyclerView drawerList, profileList, headerList;
    /**
     * Filled from a response's header items, or from the splash data on start, and emptied on the
     * same steps as advertAdapter.
     */
    private AdvertiseHeaderAdapter headerAdapter;
    /**
     * pageIndex starts at 0. Every filter change, refresh and back step sets it back to 0. Only
     * the scroll listener moves it forward, and a failed next page moves it back.
     */
    private int pageSize, pageIndex;
    /**
     * Starts from the "Scroll" launch extra. It is set back to true on each filter change, refresh
     * and back step, and set to false when a page comes back with fewer rows than pageSize.
     */
    private boolean hasMorePages;
    private ImageView profileImage;
    private DrawerLayout drawerLayout;
    /**
     * These come from the launch extras and are null when a key is missing. checkForUpdate reads
     * them only when updateRequired is true.
     */
    @Nullable
    private String updateUrl, updateVersion, updateDescription;
    private boolean updateRequired;
    /**
     * Both drawer lists use the same adapter type, filled with different items. The click handlers
     * switch on the row position, so their case numbers must follow the order each populate method
     * adds rows in.
     */
    private DrawerMenuAdapter drawerAdapter, profileAdapter;
    /**
     * onRequestPermissionsResult compares its request code with this value, and that decides
     * whether the update check runs.
     */
    private static final Integer storagePermissionRequestCode = 1;
    /**
     * The visibility of these two rows records how deep the filter goes. onBackPressed reads it to
     * decide which level to step back.
     */
    private CardView jobLayout, cityLayout;

    private RecyclerView advertList;

    /**
     * Each id goes into the server request as is, and 0 is the value set when that filter level is
     * cleared.
     */
    private long provinceId = 0, jobCategoryId = 0, cityId = 0;
    /**
     * Set to true once the job dialog has stepped into a parent category. The next pick in that
     * dialog is then taken as the final choice, whether or not it has children.
     */
    private boolean inJobSubCategory;
    /**
     * The mode values are final ints with constant values, so they are compile-time constants and
     * can be case labels in loadAdverts' switches.
     */
    private final int nextPageMode = 2;
    private final int fullReloadMode = 1;
    private final int pullRefreshMode = 3;
    private String jobPathText;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // Reads the launch extras. A missing boolean key gives false and a missing string key
        // gives null, so with no "Scroll" extra the first bottom scroll loads nothing until a
        // filter change, refresh or back step sets hasMorePages to true.
        Bundle bundle = getIntent().getExtras();
        updateRequired = bundle.getBoolean("isUpdate");
        updateDescription = bundle.getString("Description");
        updateVersion = bundle.getString("Ver");
        updateUrl = bundle.getString("AppUrl");
        hasMorePages = bundle.getBoolean("Scroll");

        inJobSubCategory = false;
        pageIndex = 0;

        // Bigger screens fetch more rows per request. For example, on an "L" screen pageSize is
        // 20, so a page of 19 rows ends paging for the current filter.
        switch (AppUtils.getScreenSizeName())
        {
            case "N":
                pageSize = 10;
                break;
            case "L":
                pageSize = 20;
                break;
            case "XL":
                pageSize = 25;
                break;
            default:
                pageSize = 10;
                break;
        }

        // The instance token is fetched only to write it to the log. A failed task is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
        {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task)
            {
                if (!task.isSuccessful())
                {
                    return;
                }
                Log.d("MyFirebaseMsgService", task.getResult().getToken());
            }
        });
        // Subscribes the device to a messaging topic so that messages sent to the topic reach it.
        // The result of the subscription is not checked.
        FirebaseMessaging.getInstance().subscribeToTopic("allUser").addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {

            }
        });
        // The views must be bound before anything calls loadAdverts, and initViews itself may
        // start the first load through loadSplashData.
        initViews();
        // The answer (request code 1) starts the update check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
    }

    /**
     * Picking a city keeps the province, clears the job category, shows the job row with its
     * placeholder label and reloads page 0 with the new filter.
     */
    private void bindCityButton()
    {
        cityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog lists only the cities of the current provinceId, which is passed as a
                // string. The 3 given to setupList is given to getItemAt again, so the tapped item
                // is read back as a CityViewModel.
                final ListDialog dialog = new ListDialog(ActMain.this);
                dialog.setupList("انتخاب شهرستان", 3);
                dialog.loadAvailableCities(provinceId + "");
                ListView listView = ButterKnife.findById(dialog, R.id.AlertList);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        CityViewModel cityViewModel = (CityViewModel) dialog.getItemAt(position, 3);
                        cityId = cityViewModel.getId();
                        // Set back to 0 because the job label is reset to its placeholder just
                        // below, so the id and the label stay in step.
                        jobCategoryId = 0;
                        cityText.setText(cityViewModel.getName());
                        jobLayout.setVisibility(View.VISIBLE);
                        jobText.setText("انتخاب فروشگاه یا خدمات");
                        // Paging starts over because the rows already shown belong to the old
                        // filter.
                        pageIndex = 0;
                        hasMorePages = true;
                        loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
                        dialog.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Opens the profile edit screen. The button is shown only while a user name is stored (see
     * updateLoginView).
     */
    private void bindEditProfileButton()
    {
        editProfileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActMain.this, ActEditProfile.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tells the server once for each of the two push message ids that is set, sending the device
     * IMEI with the id. Both answers are ignored and any exception is swallowed, so a problem here
     * never stops initViews, which calls it before loading data.
     */
    private void notifyFcmClicked()
    {
        try
        {
            // A null or empty id means there is no push message to report, so no request is sent.
            if (PushToken.messageId != null && PushToken.messageId.length() > 0)
            {
                FCMDelivery fcm = new FCMDelivery(AppUtils.getDeviceImei(), PushToken.messageId);
                Call<Boolean> call = ApiClient.service.NotifyClicked(fcm);
                call.enqueue(new Callback<Boolean>()
                {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response)
                    {
                        response.isSuccessful();
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t)
                    {

                    }
                });
            }
            // Checked separately from the first id, so both requests can go out when both ids are
            // set.
            if (PushState.messageId != null && PushState.messageId.length() > 0)
            {
                FCMDelivery fcm = new FCMDelivery(AppUtils.getDeviceImei(), PushState.messageId);
                Call<Boolean> call = ApiClient.service.NotifyClicked(fcm);
                call.enqueue(new Callback<Boolean>()
                {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response)
                    {
                        response.isSuccessful();
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t)
                    {

                    }
                });

            }

        } catch (Exception ignore)
        {

        }

    }

    /**
     * Opens the favorites screen from the button in the drawer header.
     */
    private void bindFavoriteButton()
    {
        favoriteListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActMain.this, ActFavorite.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Lets the user walk the job category tree in one dialog, up to two levels deep, and reloads
     * page 0 when a final category is picked.
     */
    private void bindJobButton()
    {
        jobButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ListDialog dialog = new ListDialog(ActMain.this);
                dialog.setupList("انتخاب شغل", 1);
                // Reset on every open so the path shown on the button only holds the picks from
                // this dialog, for example "Parent > Child". A dialog left inside a category
                // starts again at the top level.
                jobPathText = "";
                inJobSubCategory = false;
                ListView listView = ButterKnife.findById(dialog, R.id.AlertList);
                listView.setOnItemClickListener(new ListView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The tapped name is added to the path before the branch is chosen. For
                        // example, picking "A", which has children, gives "A" and reloads the list
                        // with A's children. Then picking "B" gives "A > B", and because
                        // inJobSubCategory is now true that pick is final.
                        JobCategoryViewModel jobCategoryViewModel = (JobCategoryViewModel) dialog.getItemAt(position, 1);
                        if (jobPathText.length() == 0)
                        {
                            jobPathText = jobCategoryViewModel.getName();
                        } else
                        {
                            jobPathText = jobPathText + " > " + jobCategoryViewModel.getName();
                        }
                        // A pick from the child list always ends the dialog, even if that child
                        // has children of its own.
                        if (inJobSubCategory)
                        {
                            inJobSubCategory = false;
                            jobCategoryId = jobCategoryViewModel.getJobCategoryId();
                            pageIndex = 0;
                            hasMorePages = true;
                            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
                            jobText.setText(jobPathText);
                            dialog.dismissDialog();
                        } else if (jobCategoryViewModel.getHasChild())
                        {
                            dialog.loadJobCategories(jobCategoryViewModel.getJobCategoryId(), false);
                            jobCategoryId = jobCategoryViewModel.getJobCategoryId();
                            inJobSubCategory = true;
                        } else
                        {
                            jobText.setText(jobPathText);
                            inJobSubCategory = false;
                            jobCategoryId = jobCategoryViewModel.getJobCategoryId();
                            pageIndex = 0;
                            hasMorePages = true;
                            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
                            dialog.dismissDialog();
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends the user to the login screen with a warning message to show there, and closes the
     * drawer behind it.
     */
    private void bindRegisterButton()
    {
        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActMain.this, ActLogin.class);
                intent.putExtra("MessageText", "جهت ثبت آگهی لطفا ثبت نام کنید");
                intent.putExtra("MessageType", "warning");
                startActivity(intent);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Binds every view by id, loads the icons, wires the three recycler lists to their adapters,
     * and only then fills data and attaches listeners, because loadSplashData adds items to the
     * adapters and may start loadAdverts.
     */
    private void initViews()
    {
        advertList = ButterKnife.findById(this, R.id.ListAdvert);
        headerList = ButterKnife.findById(this, R.id.ListHeader);
        jobButton = ButterKnife.findById(this, R.id.bJob);
        stateButton = ButterKnife.findById(this, R.id.bState);
        drawerList = ButterKnife.findById(this, R.id.ListDrawer);
        jobText = ButterKnife.findById(this, R.id.tvJob);
        stateText = ButterKnife.findById(this, R.id.tvState);
        drawerLayout = ButterKnife.findById(this, R.id.drawerLayout);
        searchImage = ButterKnife.findById(this, R.id.imgSearch);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        backStateButton = ButterKnife.findById(this, R.id.bBackState);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        profileImage = ButterKnife.findById(this, R.id.imgProfile);
        searchButton = ButterKnife.findById(this, R.id.bSearch);
        headerList = ButterKnife.findById(this, R.id.ListHeader);
        profileList = ButterKnife.findById(this, R.id.ListProfile);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        errorConnectionLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        contentLayout = ButterKnife.findById(this, R.id.ContentMain);
        retryButton = ButterKnife.findById(this, R.id.bTry);
        jobImage = ButterKnife.findById(this, R.id.imgJob);
        stateImage = ButterKnife.findById(this, R.id.imgState);
        cityButton = ButterKnife.findById(this, R.id.bCity);
        cityText = ButterKnife.findById(this, R.id.tvCity);
        cityLayout = ButterKnife.findById(this, R.id.LayoutCity);
        loadMoreLayout = ButterKnife.findById(this, R.id.LoadMore);
        jobLayout = ButterKnife.findById(this, R.id.LayoutJob);
        cityImage = ButterKnife.findById(this, R.id.imgCity);
        registerButton = ButterKnife.findById(this, R.id.bRegister);
        editProfileButton = ButterKnife.findById(this, R.id.bEditProfile);
        favoriteListButton = ButterKnife.findById(this, R.id.bFavList);
        pullDownLayout = ButterKnife.findById(this, R.id.PullDown);
        nestedScrollView = ButterKnife.findById(this, R.id.Nested);


        // The search button is made visible here whatever visibility the layout gives it.
        searchButton.setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.drawable.menu).into(menuImage);
        Picasso.with(this).load(R.drawable.location).into(stateImage);
        Picasso.with(this).load(R.drawable.location).into(cityImage);
        Picasso.with(this).load(R.drawable.job).into(jobImage);
        Picasso.with(this).load(R.drawable.user).into(profileImage);
        Picasso.with(this).load(R.drawable.search).into(searchImage);


        drawerAdapter = new DrawerMenuAdapter();
        // Each list gets its own vertical layout manager, because a layout manager can serve only
        // one RecyclerView.
        LinearLayoutManager drawerLayoutManager = new LinearLayoutManager(Raysaz.context);
        drawerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        drawerList.setHasFixedSize(true);
        drawerList.setItemViewCacheSize(20);
        drawerList.setDrawingCacheEnabled(true);
        drawerList.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_AUTO);

        drawerList.setLayoutManager(drawerLayoutManager);
        drawerList.setAdapter(drawerAdapter);
        // Fills the logged-out menu. bindDrawerListTouch handles positions 0 to 4 in this
        // adapter's order.
        drawerAdapter.populateDefaultItems();


        profileAdapter = new DrawerMenuAdapter();
        LinearLayoutManager profileLayoutManager = new LinearLayoutManager(Raysaz.context);
        profileLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        profileList.setHasFixedSize(true);
        profileList.setNestedScrollingEnabled(false);
        profileList.setLayoutManager(profileLayoutManager);
        profileList.setAdapter(profileAdapter);
        // Fills the logged-in menu. bindProfileListTouch handles positions 0 to 7 in this
        // adapter's order.
        profileAdapter.populateUserItems();


        advertAdapter = new PreAdvertiseAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(Raysaz.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        advertList.setHasFixedSize(true);
        advertList.setItemViewCacheSize(20);
        advertList.setDrawingCacheEnabled(true);
        advertList.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_AUTO);
        advertList.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls as part of nestedScrollView. The scroll
        // listener on that view is what finds the bottom and asks for the next page.
        advertList.setNestedScrollingEnabled(false);
        advertList.setAdapter(advertAdapter);

        headerAdapter = new AdvertiseHeaderAdapter();

        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(Raysaz.context);
        headerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        headerList.setItemViewCacheSize(20);
        headerList.setDrawingCacheEnabled(true);
        headerList.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_AUTO);
        headerList.setHasFixedSize(true);
        headerList.setNestedScrollingEnabled(false);
        headerList.setLayoutManager(headerLayoutManager);
        headerList.setAdapter(headerAdapter);

        // Reports a push message that may have been tapped, before any data is loaded. The call
        // swallows its own failures.
        notifyFcmClicked();
        // Shows prefetched rows or starts the first server load. The adapters must already be
        // attached at this point.
        loadSplashData();
        bindScrollListener();
        bindJobButton();
        bindBackStateClick();
        bindMenuButton();
        bindStateButton();
        bindRegisterButton();
        bindProfileListTouch();
        bindRetryButton();
        bindAdvertListTouch();
        bindCityButton();
        bindSearchButton();
        bindHeaderListTouch();
        bindEditProfileButton();
        bindDrawerListTouch();
        bindFavoriteButton();
        bindSwipeRefresh();
    }

    /**
     * Opens the side drawer from the right edge. Every close in this class uses the same gravity.
     */
    private void bindMenuButton()
    {
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Pages on by watching the outer scroll view, not the recycler, because the recycler does not
     * scroll by itself (see initViews).
     */
    private void bindScrollListener()
    {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // The last child of the scroll view wraps all the content, so its bottom edge
                // marks the end of the scrollable area.
                View view = v.getChildAt(v.getChildCount() - 1);
                // diff is how far the content's bottom lies below the visible bottom. For example,
                // a child bottom of 3000, a view height of 1000 and scrollY 2000 give a diff of 0,
                // which counts as reaching the end.
                int diff = view.getBottom() - (v.getHeight() + v.getScrollY());
                // Each scroll event at the bottom while hasMorePages is true and no page is
                // loading (its LoadMore row shown) moves to the next page. hasMorePages only
                // turns false once a short page arrives.
                if (loadMoreLayout.getVisibility() == View.VISIBLE)
                    return;
                if (diff <= 0 && hasMorePages)
                {
                    pageIndex = pageIndex + 1;
                    loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, nextPageMode);
                }
            }
        });
    }

    /**
     * Opens the search screen. This screen's filters are not passed to it.
     */
    private void bindSearchButton()
    {
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActMain.this, ActSearch.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a header card's link in whatever app handles ACTION_VIEW for it.
     */
    private void openUrl(final String url)
    {
        String url_complete = url;

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url_complete = "http://" + url;


        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_complete));
        startActivity(intent);
    }

    /**
     * Picking a province sets the top filter level, clears the city and job category below it, and
     * reloads page 0.
     */
    private void bindStateButton()
    {
        stateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ListDialog dialog = new ListDialog(ActMain.this);
                dialog.setupList("انتخاب استان", 5);
                // The back key and touches outside do not close this dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ListView listView = ButterKnife.findById(dialog, R.id.AlertList);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The 5 passed to setupList and the 2 passed here are different values.
                        // The tapped item is cast to ProvinceViewModel.
                        ProvinceViewModel provinceViewModel = (ProvinceViewModel) dialog.getItemAt(position, 2);
                        provinceId = provinceViewModel.getId();
                        cityId = 0;
                        jobCategoryId = 0;
                        stateText.setText(provinceViewModel.getName());
                        // The job row is hidden and the city row shown, so the user has to pick a
                        // city before a job category.
                        jobLayout.setVisibility(View.GONE);
                        cityLayout.setVisibility(View.VISIBLE);
                        cityText.setText("انتخاب شهرستان");
                        pageIndex = 0;
                        hasMorePages = true;
                        loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
                        dialog.dismissDialog();
                    }
                });
            }
        });
    }

    // mode: 1 = full reload, 2 = next page, 3 = pull to refresh
    private void loadAdverts(int pageIndex, long cityId, long jobId, long stateId, final int mode)
    {
        // The steps before the request depend on the mode. A full reload shows the spinner, hides
        // the content and empties both adapters. Next page shows the LoadMore row, which the
        // scroll listener takes as busy. Pull to refresh changes nothing until the answer arrives.
        switch (mode)
        {
            case fullReloadMode:
                progressLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                headerAdapter.clear();
                advertAdapter.clear();
                break;
            case nextPageMode:
                loadMoreLayout.setVisibility(View.VISIBLE);
                break;
        }
        // The pageIndex parameter hides the field of the same name. The request uses the value
        // passed in, while the failure path changes the field through ActMain.this.
        Call<AdvertiseListItem> listCall = ApiClient.service.GetAdvertiseList(new ParameterSeedAdvertise(pageIndex, pageSize, cityId, jobId, stateId));
        listCall.enqueue(new Callback<AdvertiseListItem>()
        {
            @Override
            public void onResponse(Call<AdvertiseListItem> call, Response<AdvertiseListItem> response)
            {
                // An HTTP error status goes through onFailure with an HttpException, so it gets
                // the same per-mode error handling as a network failure.
                if (response.isSuccessful())
                {
                    Log.d(Constants.appName, response.body().getAdvertiseHeader().size() + "");
                    switch (mode)
                    {
                        // Headers are filled only on page 0 loads. The header list is hidden when
                        // the response has none.
                        case fullReloadMode:
                            if (response.body().getAdvertiseHeader().size() == 0)
                            {
                                headerList.setVisibility(View.GONE);
                            } else
                            {
                                headerList.setVisibility(View.VISIBLE);
                                for (AdvertiseHeaderItem value : response.body().getAdvertiseHeader())
                                {
                                    headerAdapter.addItem(value);
                                }
                            }
                            progressLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            break;
                        case nextPageMode:
                            loadMoreLayout.setVisibility(View.GONE);
                            break;
                        // A refresh empties the adapters only after a successful answer, so a
                        // failed refresh leaves the old rows on screen.
                        case pullRefreshMode:
                            pullDownLayout.setRefreshing(false);
                            advertAdapter.clear();
                            headerAdapter.clear();
                            if (response.body().getAdvertiseHeader().size() == 0)
                            {
                                headerList.setVisibility(View.GONE);
                            } else
                            {
                                headerList.setVisibility(View.VISIBLE);
                                for (AdvertiseHeaderItem value : response.body().getAdvertiseHeader())
                                {
                                    headerAdapter.addItem(value);
                                }
                            }
                            break;
                    }

                    // Rows are appended in every mode. After a full reload or a refresh the
                    // adapter was empty, so the rows replace the old list, and after a next page
                    // they extend it.
                    advertAdapter.addItems(response.body().getPreAdvertiseList());
                    // A short page means the server has no more rows. For example, with pageSize
                    // 10 a response of 7 rows turns paging off, while exactly 10 rows keep it on,
                    // and then the next page may come back empty.
                    if (response.body().getPreAdvertiseList().size() < pageSize)
                    {
                        hasMorePages = false;
                    }

                } else
                {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AdvertiseListItem> call, Throwable throwable)
            {
                Log.i("12345", "onFailure: " + throwable.getMessage());
                throwable.printStackTrace();
                // A failed full reload hides both the content and the spinner and fades in the
                // error layout, whose retry button loads again. The other two modes keep the rows
                // already shown and only show a toast.
                switch (mode)
                {
                    case fullReloadMode:
                        progressLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        Animation in = AnimationUtils.loadAnimation(ActMain.this, android.R.anim.fade_in);
                        errorConnectionLayout.setAnimation(in);
                        errorConnectionLayout.setVisibility(View.VISIBLE);
                        break;
                    case nextPageMode:
                        AppUtils.showToast(Constants.errorMessage);
                        loadMoreLayout.setVisibility(View.GONE);
                        // The failed page is asked for again at the next scroll.
                        ActMain.this.pageIndex--;
                        break;
                    case pullRefreshMode:
                        pullDownLayout.setRefreshing(false);
                        AppUtils.showToast(Constants.errorMessage);
                        break;
                }
            }
        });
    }

    /**
     * Opens the screen for choosing a state.
     */
    private void bindBackStateClick()
    {
        backStateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActMain.this, ActSelectState.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Retries with the current filters and the current pageIndex, always as a full reload.
     */
    private void bindRetryButton()
    {
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                errorConnectionLayout.setVisibility(View.GONE);
                loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
            }
        });
    }

    /**
     * Called from onResume, so a login or logout done in another activity is reflected when the
     * user returns. A non-empty setting under userNameKey switches to the logged-in drawer and
     * shows that value in bold on the register button.
     */
    private void updateLoginView()
    {
        if (Raysaz.getSetting(Constants.userNameKey, "").length() > 0)
        {
            registerButton.setText(Html.fromHtml("<b>" + Raysaz.getSetting(Constants.userNameKey, "") + "</b>"));
            editProfileButton.setVisibility(View.VISIBLE);
            profileList.setVisibility(View.VISIBLE);
            drawerList.setVisibility(View.GONE);

        } else
        {
            registerButton.setText(Html.fromHtml("<b>" + "ثبت نام / ورود" + "</b>"));
            editProfileButton.setVisibility(View.GONE);
            drawerList.setVisibility(View.VISIBLE);
            profileList.setVisibility(View.GONE);
        }
        // The saved province and city names are shown, or the placeholders when nothing is saved.
        // This only changes the labels and rows, not the filter ids used in requests.
        if (Raysaz.getSetting(Constants.provinceIdKey, "").length() > 0)
        {
            cityLayout.setVisibility(View.VISIBLE);
            stateText.setText(Raysaz.getSetting(Constants.provinceNameKey, "انتخاب استان"));
            cityText.setText(Raysaz.getSetting(Constants.cityNameKey, "انتخاب شهرستان"));
            stateButton.setEnabled(true);
        }
        if (Raysaz.getSetting(Constants.cityIdKey, "").length() > 0)
        {
            jobLayout.setVisibility(View.VISIBLE);
            // While a saved job label is shown, province changes are blocked. The check above
            // enables the button again only when the provinceIdKey setting is non-empty, and it runs
            // before this one, so this block decides the final state.
            stateButton.setEnabled(false);
            jobText.setText(Raysaz.getSetting(Constants.jobCategoryNameKey, "انتخاب فروشگاه یا خدمات"));
        }
    }

    /**
     * Tapping an advert row opens its detail screen with the advert's key and title, and Type
     * false.
     */
    private void bindAdvertListTouch()
    {
        advertList.addOnItemTouchListener(new RecyclerItemClickListener(ActMain.this, advertList, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                intent.putExtra("Id", advertAdapter.getItem(pos).getPkAdvertise());
                intent.putExtra("Name", advertAdapter.getItem(pos).getTitle());
                intent.putExtra("Type", false);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos)
            {

            }
        }));
    }

    /**
     * Uses the header and advert lists the splash screen left in its static fields, so the first
     * screen needs no request.
     */
    private void loadSplashData()
    {

        try
        {
            // If a list is null, size() throws and the catch below loads page 0 from the server
            // instead.
            if (ActSplash.advertiseHeaders.size() > 0)
            {
                headerList.setVisibility(View.VISIBLE);
                for (AdvertiseHeaderItem value : ActSplash.advertiseHeaders)
                {
                    headerAdapter.addItem(value);
                }
            } else
            {
                headerList.setVisibility(View.GONE);
            }

            // An empty prefetched advert list also falls back to a server load with the current
            // filters.
            if (ActSplash.preAdvertiseList.size() > 0)
            {
                advertAdapter.addItems(ActSplash.preAdvertiseList);
            } else
            {
                Log.d(Constants.appName, "size :" + ActSplash.preAdvertiseList.size() + " Seed:" + pageIndex);
                loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
            }

            // Both lists are used only once. After this, a later call finds null and takes the
            // catch path.
            ActSplash.advertiseHeaders = null;
            ActSplash.preAdvertiseList = null;

        } catch (Exception ignore)
        {
            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
        }

    }

    /**
     * Positions 0 to 4 of the logged-out drawer: favorites, new advert, contact, about, share.
     */
    private void bindDrawerListTouch()
    {
        drawerList.addOnItemTouchListener(new RecyclerItemClickListener(ActMain.this, drawerList, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                switch (pos)
                {
                    case 0:
                        Intent favoriteIntent = new Intent(ActMain.this, ActFavorite.class);
                        startActivity(favoriteIntent);
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        break;
                    case 1:
                        // With no user name stored, adding an advert sends the user to login with
                        // a warning, and the drawer stays open.
                        if (Raysaz.getSetting(Constants.userNameKey, "").length() == 0)
                        {
                            Intent intent = new Intent(ActMain.this, ActLogin.class);
                            intent.putExtra("MessageText", "جهت ثبت آگهی لطفا ثبت نام کنید");
                            intent.putExtra("MessageType", "warning");
                            startActivity(intent);
                        } else
                        {
                            Intent intent = new Intent(ActMain.this, ActAddNewAdvert.class);
                            startActivity(intent);
                            drawerLayout.closeDrawer(Gravity.RIGHT);

                        }
                        break;
                    case 2:
                        Intent contactIntent = new Intent(ActMain.this, ActContactUs.class);
                        startActivity(contactIntent);
                        break;
                    case 3:
                        Intent aboutUsIntent = new Intent(ActMain.this, ActAbout.class);
                        startActivity(aboutUsIntent);
                        break;
                    case 4:
                        // Shares a fixed invitation text through the system chooser.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "سلام دوست عزیـز\n" +
                                "من از نرم افزار 'کلنگ' استفاده کردم و لذت بردم\n" +
                                "  از شما دعوت میکنم از این نرم افزار دیدن فرمایید.\n" +
                                "https://cafebazaar.ir/app/com.callevel.kolang");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "معرفی به دوستان ..."));
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v, int pos)
            {

            }
        }));
    }

    /**
     * Runs only when the launch extras set updateRequired. It looks for an update package
     * downloaded earlier and compares version names parsed as doubles to choose the dialog.
     */
    private void checkForUpdate()
    {
        if (updateRequired)
            try
            {
                String APKLocation = "/sdcard/Android/" + Constants.altDataDir + "Version/KolangUpdate.apk";
                File f = new File(APKLocation);
                if (f.exists())
                {
                    // If the server's version is newer than the package on disk, that package is
                    // out of date and a download is offered. For example, server 1.6 against a
                    // saved 1.5.
                    if (Double.parseDouble(updateVersion) > Double.parseDouble(Raysaz.context.getPackageManager().getPackageArchiveInfo(APKLocation, 0).versionName))
                    {
                        new UpdateDialog(ActMain.this).showUpdate(updateDescription, updateVersion, updateUrl, "download");
                    }

                    // If the package on disk is newer than the installed app, installing it is
                    // offered. For example, server 1.5, saved 1.5 and installed 1.4 give only the
                    // install dialog.
                    if (Double.parseDouble(Raysaz.context.getPackageManager().getPackageInfo(Raysaz.context.getPackageName(), 0).versionName) < Double.parseDouble(Raysaz.context.getPackageManager().getPackageArchiveInfo(APKLocation, 0).versionName))
                    {
                        new UpdateDialog(ActMain.this).showUpdate(updateDescription, updateVersion, updateUrl, "install");
                    }
                } else
                {
                    // With no saved package, a download is always offered.
                    new UpdateDialog(ActMain.this).showUpdate(updateDescription, updateVersion, updateUrl, "download");
                }

            } catch (Exception e)
            {
                // The old data folder is removed before the check runs again.
                String dataDir = "/sdcard/Android/data/" + Constants.dataDir_old;
                File f = new File(dataDir);
                // Checks again only once the old download's folder is deleted, so an exception
                // that the folder does not cause is not repeated without end.
                if (f.exists())
                    AppUtils.deleteRecursively(f);
                else
                    return;
                if (!f.exists())
                    checkForUpdate();
            }
    }

    /**
     * Tapping a header row attaches click handlers to its cards. The row's type, 1, 2 or 3,
     * decides how many cards get one, so the cards respond only after their row has been tapped.
     */
    private void bindHeaderListTouch()
    {
        headerList.addOnItemTouchListener(new RecyclerItemClickListener(ActMain.this, headerList, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                int type = headerAdapter.getItem(pos).getType();
                final TextView tvHeader1;
                CardView bCard1;
                CardView bCard2;
                CardView bCard3;
                final TextView tvHeader2;
                final TextView tvHeader3;

                switch (type)
                {
                    case 3:
                        tvHeader1 = ButterKnife.findById(v, R.id.tvHeader1);
                        tvHeader2 = ButterKnife.findById(v, R.id.tvHeader2);
                        tvHeader3 = ButterKnife.findById(v, R.id.tvHeader3);
                        bCard1 = ButterKnife.findById(v, R.id.bCard1);
                        bCard2 = ButterKnife.findById(v, R.id.bCard2);
                        bCard3 = ButterKnife.findById(v, R.id.bCard3);

                        bCard1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Each card's target is stored in the tags of its text view. The
                                // binding must put a Long under tag_id and a non-null value under
                                // tag_url. An id above 0 opens that advert, and any other id opens
                                // the url.
                                long id = (long) tvHeader1.getTag(R.string.tag_id);
                                String url = tvHeader1.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        bCard2.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                long id = (long) tvHeader2.getTag(R.string.tag_id);
                                String url = tvHeader2.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        bCard3.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                long id = (long) tvHeader3.getTag(R.string.tag_id);
                                String url = tvHeader3.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        break;
                    // Same card handling as the three-card case, for the first two cards.
                    case 2:

                        tvHeader1 = ButterKnife.findById(v, R.id.tvHeader1);
                        tvHeader2 = ButterKnife.findById(v, R.id.tvHeader2);
                        bCard1 = ButterKnife.findById(v, R.id.bCard1);
                        bCard2 = ButterKnife.findById(v, R.id.bCard2);
                        bCard1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                long id = (long) tvHeader1.getTag(R.string.tag_id);
                                String url = tvHeader1.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        bCard2.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                long id = (long) tvHeader2.getTag(R.string.tag_id);
                                String url = tvHeader2.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        break;
                    // Same card handling, for the first card only.
                    case 1:
                        tvHeader1 = ButterKnife.findById(v, R.id.tvHeader1);
                        bCard1 = ButterKnife.findById(v, R.id.bCard1);
                        bCard1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                long id = (long) tvHeader1.getTag(R.string.tag_id);
                                String url = tvHeader1.getTag(R.string.tag_url).toString();
                                if (id > 0)
                                {
                                    Intent intent = new Intent(ActMain.this, ActSingleAdvert.class);
                                    intent.putExtra("Id", id);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Type", false);
                                    startActivity(intent);
                                } else
                                {
                                    openUrl(url);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v, int pos)
            {

            }
        }));
    }

    /**
     * Only a pull from the top refreshes, and it restarts at page 0. Pulls in the other direction
     * do nothing.
     */
    private void bindSwipeRefresh()
    {
        pullDownLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction)
            {
                if (direction == SwipyRefreshLayoutDirection.TOP)
                {
                    pageIndex = 0;
                    hasMorePages = true;
                    loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, pullRefreshMode);
                }
            }
        });
    }

    /**
     * Positions 0 to 7 of the logged-in drawer: favorites, new advert, my adverts, change
     * password, logout, contact, about, share.
     */
    private void bindProfileListTouch()
    {
        profileList.addOnItemTouchListener(new RecyclerItemClickListener(ActMain.this, profileList, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                Intent intent;
                switch (pos)
                {
                    case 0:
                        intent = new Intent(ActMain.this, ActFavorite.class);
                        startActivity(intent);
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        break;
                    case 1:
                        intent = new Intent(ActMain.this, ActAddNewAdvert.class);
                        startActivity(intent);
                        drawerLayout.closeDrawer(Gravity.RIGHT);

                        break;
                    case 2:
                        intent = new Intent(ActMain.this, ActMyAdvert.class);
                        startActivity(intent);
                        drawerLayout.closeDrawer(Gravity.RIGHT);

                        break;
                    case 3:
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        new ChangePasswordDialog(ActMain.this).showDialog();
                        break;
                    case 4:
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        // The loading dialog is used as a confirmation here. Logout happens only
                        // when its submit button is pressed, and closing it any other way leaves
                        // the user logged in.
                        final LoadingDialog dialog = new LoadingDialog(ActMain.this);
                        dialog.show("آیا میخواهید از حساب کاربری خود خارج شوید؟", R.drawable.exit_profile);
                        MaterialRippleLayout confirmButton = ButterKnife.findById(dialog, R.id.bSubmit);
                        confirmButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Logging out empties the three settings. updateLoginView then sees an
                                // empty userNameKey and swaps back to the logged-out drawer.
                                Raysaz.saveSetting(Constants.userTokenKey, "");
                                Raysaz.saveSetting(Constants.userNameKey, "");
                                Raysaz.saveSetting(Constants.userEmailKey, "");
                                dialog.close();
                                updateLoginView();
                                profileList.setVisibility(View.GONE);
                                drawerList.setVisibility(View.VISIBLE);

                            }
                        });
                        break;
                    case 5:
                        intent = new Intent(ActMain.this, ActContactUs.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(ActMain.this, ActAbout.class);
                        startActivity(intent);
                        break;
                    case 7:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "سلام دوست عزیـز\n" +
                                "من از نرم افزار 'کلنگ' استفاده کردم و لذت بردم\n" +
                                "  از شما دعوت میکنم از این نرم افزار دیدن فرمایید.\n" +
                                "https://cafebazaar.ir/app/com.callevel.kolang");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "معرفی به دوستان ..."));
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        break;
                }

            }

            @Override
            public void onItemLongClick(View v, int pos)
            {

            }
        }));
    }

    /**
     * Back undoes one filter step at a time before leaving. With a province, city and job picked,
     * the presses go: clear the job label, hide the job row, clear the city label, hide the city
     * row, clear the province, then finish. Each step before finish reloads page 0.
     */
    @Override
    public void onBackPressed()
    {
        // An open drawer takes the first back press, and the filters stay as they are.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        if (jobLayout.getVisibility() == View.VISIBLE)
        {
            // The label is compared with the placeholder text that the city pick and
            // updateLoginView also set, so this text must stay the same in all places.
            if (!jobText.getText().toString().equals("انتخاب فروشگاه یا خدمات"))
            {
                jobText.setText("انتخاب فروشگاه یا خدمات");
            } else
            {
                jobLayout.setVisibility(View.GONE);
            }
            jobCategoryId = 0;
            pageIndex = 0;
            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
            hasMorePages = true;
            return;
        }

        if (cityLayout.getVisibility() == View.VISIBLE)
        {
            if (!cityText.getText().toString().equals("انتخاب شهرستان"))
            {
                cityText.setText("انتخاب شهرستان");
            } else
            {
                cityLayout.setVisibility(View.GONE);
            }
            cityId = 0;
            pageIndex = 0;
            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
            hasMorePages = true;
            return;
        }
        // The province is judged by its label alone, because the state row is never hidden.
        if (!stateText.getText().toString().equals("انتخاب استان"))
        {
            stateText.setText("انتخاب استان");
            provinceId = 0;
            cityId = 0;
            jobCategoryId = 0;
            pageIndex = 0;
            loadAdverts(pageIndex, cityId, jobCategoryId, provinceId, fullReloadMode);
            hasMorePages = true;
        } else
        {
            finish();
        }
    }

    /**
     * Runs after each return from another screen, so a login, logout or profile edit done there
     * shows up in the drawer.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        updateLoginView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.exit(0);
    }


    /**
     * The update check runs whether the permission was granted or denied. Only the request code is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode)
        {
            checkForUpdate();
        }
    }
}
