/*
 * Shows the job categories returned by ApiClient.service.GetJobCategory in a vertical list and
 * saves the one the user taps. onCreate sets the act_list layout and calls bindViews, which sets
 * the fixed title, attaches the adapter, starts the request and wires the back button and row
 * clicks. While the request runs, the main layout is hidden behind a progress view; a failure or
 * an error status brings up a fading error layout instead. A tapped category's name and id are
 * written under Constants.jobCategoryNameKey and jobCategoryIdKey, and the screen then closes as
 * on a back press.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.JobCategoryAdapter;

import app.media.Constants;
import app.media.TempCleanupActivity;

import butterknife.ButterKnife;

import listener.RecyclerItemClickListener;
import com.callevel.kolang.Application.Utility.Raysaz;
import api.ApiClient;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActSelectJob extends TempCleanupActivity {

    private LinearLayout mainLayout;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout, errorLayout;
    private ImageView menuImage, tryImage;
    private TextView titleText;
    private JobCategoryAdapter adapter;
    private com.balysv.materialripple.MaterialRippleLayout backButton;


    /**
     * Looks up its views in the same act_list layout that ActSelectCity and ActSelectState use.
     * Because loadJobCategories is called here, the categories are fetched once each time the
     * screen is created.
     */
    private void bindViews() {
        recyclerView = ButterKnife.findById(this, R.id.ListContent);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        backButton = ButterKnife.findById(this, R.id.bMenu);
        tryImage = ButterKnife.findById(this, R.id.imgTry);

        titleText.setText("انتخاب شغل");

        Picasso.with(ActSelectJob.this).load(R.drawable.back).into(menuImage);
        Picasso.with(ActSelectJob.this).load(R.drawable.error_connection).into(tryImage);

        adapter = new JobCategoryAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActSelectJob.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadJobCategories();
        setupBackButton();
        setupItemClick();
    }

    /**
     * Nothing clears the adapter first, so each call appends to what is already shown; the only
     * call is from bindViews.
     */
    private void loadJobCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        ApiClient.service.GetJobCategory().enqueue(new Callback<List<JobCategoryViewModel>>() {
            @Override
            public void onFailure(Call<List<JobCategoryViewModel>> call, Throwable t) {

                // The main layout is shown again so the error layout inside it can fade in; no
                // retry is wired here, and the list stays empty.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(ActSelectJob.this, android.R.anim.fade_in);
                errorLayout.setAnimation(anim);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<JobCategoryViewModel>> call, Response<List<JobCategoryViewModel>> response) {
                // Only a successful response fills the list; an error status takes the failure
                // path.
                if (response.isSuccessful()) {

                    for (JobCategoryViewModel item : response.body()) {
                        adapter.addCategory(item);
                    }

                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    //set back button
    private void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //setup recycler click
    private void setupItemClick(){
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActSelectJob.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Logs the category name and its HasChild value; that value is only logged and
                // does not change what is saved.
                Log.d("Kolang", adapter.getCategory(position).getName() + "||" + adapter.getCategory(position).getHasChild());
                Raysaz.saveSetting(Constants.jobCategoryNameKey, adapter.getCategory(position).getName());
                // The id is stored as a string by appending it to an empty string, alongside the
                // name saved just before it.
                Raysaz.saveSetting(Constants.jobCategoryIdKey, "" + adapter.getCategory(position).getJobCategoryId());

                // Closes the screen right after both settings are written.
                onBackPressed();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * The layout must be set before bindViews, because bindViews looks up every view in it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        Log.d("Kolang", "1111111111111111");
        bindViews();
    }
}
