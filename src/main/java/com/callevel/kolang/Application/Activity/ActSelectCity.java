/*
 * Lists the cities of one province, whose id and name arrive as the Id and Name extras, by
 * fetching them with ApiClient.service.GetCity. onCreate reads the extras into fields and calls
 * bindViews, which sets the title from the province name, attaches the adapter, starts the request
 * and wires the back button and row clicks. A tapped city's id and name are saved under
 * Constants.cityIdKey and cityNameKey through Raysaz.saveSetting, and then the screen closes as on
 * a back press.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.text.Html;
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

import adapter.CitySimpleAdapter;

import app.media.Constants;
import app.media.TempCleanupActivity;

import butterknife.ButterKnife;

import listener.RecyclerItemClickListener;
import com.callevel.kolang.Application.Utility.Raysaz;
import api.ApiClient;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActSelectCity extends TempCleanupActivity {

    private LinearLayout mainLayout;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout, errorLayout;
    private ImageView menuImage, tryImage;
    private TextView titleText;
    /**
     * Copied from the launching intent's extras in onCreate, before bindViews uses them for the
     * request and the title.
     */
    private String provinceId, provinceName;
    private CitySimpleAdapter adapter;
    private com.balysv.materialripple.MaterialRippleLayout backButton;


    private void bindViews() {
        recyclerView = ButterKnife.findById(this, R.id.ListContent);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        backButton = ButterKnife.findById(this, R.id.bMenu);
        tryImage = ButterKnife.findById(this, R.id.imgTry);

        // The province name is wrapped in b tags and passed through Html.fromHtml, so it shows in
        // bold after the fixed prefix.
        titleText.setText(Html.fromHtml("انتخاب شهر <b>" + provinceName + "</b>"));

        Picasso.with(ActSelectCity.this).load(R.drawable.back).into(menuImage);
        Picasso.with(ActSelectCity.this).load(R.drawable.error_connection).into(tryImage);

        adapter = new CitySimpleAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActSelectCity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadCities();
        setupBackButton();
        setupItemClick();
    }

    /**
     * The main layout stays hidden behind the progress view until an answer arrives; both outcomes
     * show it again.
     */
    private void loadCities() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        ApiClient.service.GetCity(provinceId).enqueue(new Callback<List<CityViewModel>>() {
            @Override
            public void onFailure(Call<List<CityViewModel>> call, Throwable t) {

                // No retry is wired here: the error layout fades in and the list stays empty until
                // the screen is left.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(ActSelectCity.this, android.R.anim.fade_in);
                errorLayout.setAnimation(anim);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<CityViewModel>> call, Response<List<CityViewModel>> response) {
                // Each returned city is added one at a time in response order; an error status is
                // wrapped in an HttpException and sent down the failure path.
                if (response.isSuccessful()) {

                    for (CityViewModel item : response.body()) {
                        adapter.addCity(item);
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
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActSelectCity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id is stored as a string by appending it to an empty string; both settings
                // are written before the screen closes.
                Raysaz.saveSetting(Constants.cityIdKey, "" + adapter.getCity(position).getId());
                Raysaz.saveSetting(Constants.cityNameKey, adapter.getCity(position).getName());

                onBackPressed();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);

        // Both values are copied into fields before the bundle is cleared, and bindViews then
        // reads only the fields.
        Bundle extras = getIntent().getExtras();
        provinceId = extras.getString("Id");
        provinceName = extras.getString("Name");
        extras.clear();

        bindViews();
    }
}
