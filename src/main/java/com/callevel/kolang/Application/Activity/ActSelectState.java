/*
 * Lets the user pick a province from the list returned by ApiClient.service.GetProvince. onCreate
 * sets the act_list layout and calls bindViews, which sets the fixed title, attaches the adapter,
 * starts the request and wires the back button and row clicks. While the request runs, the main
 * layout is hidden behind the progress view; a failure or an error status fades in the error
 * layout instead. Choosing a province saves its id and name, blanks the stored city and then
 * closes the screen.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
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

import adapter.ProvinceAdapter2;

import app.media.Constants;
import app.media.TempCleanupActivity;

import butterknife.ButterKnife;

import listener.RecyclerItemClickListener;
import com.callevel.kolang.Application.Utility.Raysaz;
import api.ApiClient;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActSelectState extends TempCleanupActivity {

    private LinearLayout mainLayout;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout, errorLayout;
    private ImageView menuImage, tryImage;
    private TextView titleText;
    /**
     * Filled once per screen by the province request; a clicked row is read back from it by
     * position.
     */
    private ProvinceAdapter2 adapter;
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

        titleText.setText("انتخاب استان");

        Picasso.with(ActSelectState.this).load(R.drawable.back).into(menuImage);
        Picasso.with(ActSelectState.this).load(R.drawable.error_connection).into(tryImage);

        adapter = new ProvinceAdapter2();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActSelectState.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadProvinces();
        setupBackButton();
        setupItemClick();
    }

    /**
     * Only the progress view shows until the answer arrives; on success every province is added in
     * response order, and anything else goes to onFailure.
     */
    private void loadProvinces() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        ApiClient.service.GetProvince().enqueue(new Callback<List<ProvinceViewModel>>() {
            @Override
            public void onFailure(Call<List<ProvinceViewModel>> call, Throwable t) {

                // No retry is attached, so after a failure the error layout stays shown until the
                // screen is closed.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(ActSelectState.this, android.R.anim.fade_in);
                errorLayout.setAnimation(anim);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<ProvinceViewModel>> call, Response<List<ProvinceViewModel>> response) {
                if (response.isSuccessful()) {

                    for (ProvinceViewModel item : response.body()) {
                        adapter.addProvince(item);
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
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActSelectState.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //reset city setting
                Raysaz.saveSetting(Constants.cityIdKey, "");
                Raysaz.saveSetting(Constants.cityNameKey, "");

                // The city keys are blanked first, so a city saved earlier does not stay set under
                // a newly chosen province; the province id is stored as a string by appending it
                // to an empty string.
                Raysaz.saveSetting(Constants.provinceIdKey, "" + adapter.getProvince(position).getId());
                Raysaz.saveSetting(Constants.provinceNameKey, adapter.getProvince(position).getName());

                onBackPressed();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * The layout is set before bindViews, which looks up every view in it and starts the province
     * request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);

        bindViews();
    }
}
