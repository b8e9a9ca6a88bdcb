/*
 * Lists the adverts saved in the local database as favorites and opens an advert's detail screen
 * when one is tapped. Each onResume clears the adapter and reloads from the database, so changes
 * made on the detail screen appear when the user returns. Loading reads all rows, then
 * FavoriteLoadTask passes them to the UI thread one at a time to become list items. An empty table
 * or a read error closes the screen instead.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Database.Model.Advert;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import adapter.PreAdvertiseAdapter;
import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;
import listener.RecyclerItemClickListener;

public class ActFavorite extends TempCleanupActivity {
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout, errorLayout;
    private LinearLayout mainLayout;
    private ImageView menuIcon;
    private MaterialRippleLayout menuButton;
    private TextView titleText;
    private PreAdvertiseAdapter favoriteAdapter;
    private ImageView retryIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        initViews();
    }

    @Override
    protected void onResume() {
        // onCreate runs initViews before the first onResume, so the adapter already exists here.
        // Clearing it first stops a reload from appending copies of rows that are already shown.
        super.onResume();
        favoriteAdapter.clear();
        loadFavorites();
    }

    private void initViews() {
        recyclerView = ButterKnife.findById(this, R.id.ListContent);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        retryIcon = ButterKnife.findById(this, R.id.imgTry);

        titleText.setText("لیست علاقه مندی ها");
        Picasso.with(this).load(R.drawable.back).into(menuIcon);

        favoriteAdapter = new PreAdvertiseAdapter();
        // The layout manager is built with Raysaz.context rather than the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Raysaz.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(favoriteAdapter);

        setupMenuClick();
        setupItemClick();
    }

    /**
     * queryForAll runs on the calling thread, which is the UI thread here. Only the conversion
     * into list items goes through the task.
     */
    private void loadFavorites() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        try {
            List<Advert> adverts = Raysaz.databaseHelper.getAdvertDao().queryForAll();

            // With no rows the screen finishes and shows a toast instead of an empty list.
            if (!adverts.isEmpty())
                new FavoriteLoadTask().execute(adverts);
            else {
                finish();
                AppUtils.showToast("هیچ علاقه مندی به ثبت نرسیده است");
            }

        } catch (Exception e) {
            // Any exception is logged with a fixed suffix, and the screen closes without a toast.
            Log.d(Constants.appName, e.getMessage() + " Read Favorite");
            finish();
        }
    }

    private void setupMenuClick() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupItemClick() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActFavorite.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent singleItem = new Intent(ActFavorite.this, ActSingleAdvert.class);
                singleItem.putExtra("Id", favoriteAdapter.getItem(position).getPkAdvertise());
                singleItem.putExtra("Name", favoriteAdapter.getItem(position).getTitle());
                singleItem.putExtra("Type", true);
                startActivity(singleItem);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    // Hands the stored favorites one by one to the UI thread, where they are added to the list
    private class FavoriteLoadTask extends AsyncTask<List<Advert>, Advert, Void> {
        @Override
        protected Void doInBackground(List<Advert>... adverts) {
            for (Advert advert : adverts[0])
                publishProgress(advert);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Advert... values) {
            super.onProgressUpdate(values);
            PreAdvertiseListItem item = new PreAdvertiseListItem();
            item.setPkAdvertise(values[0].getId());
            item.setImage(values[0].getImageUrl());
            item.setTitle(values[0].getName());
            item.setCategoryName(values[0].getJobCategory());
            item.setLocation(values[0].getCity() + " , " + values[0].getState());
            favoriteAdapter.addItem(item);
        }
    }
}
