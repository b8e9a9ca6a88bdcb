/*
 * Shows the splash screen, asks the server whether an update is due, fetches the first page of
 * advertisements, then opens ActMain with the update details as intent extras. onCreate resets the
 * state and picks a page size. loadSplash fills the update fields and chains to loadAdvertise,
 * which stores the lists in the public static fields and opens ActMain after a 1.5 second pause.
 * Any failed or non-2xx call opens ActMain at once with the values gathered so far. Because
 * onPause finishes the activity, every pending callback checks isFinishing, so a splash the user
 * has left opens nothing.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.media.AppUtils;
import app.media.TempCleanupActivity;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.AdvertiseHeaderItem;
import com.callevel.kolang.Network.Model.AdvertiseListItem;
import com.callevel.kolang.Network.Model.GetSplashData;
import com.callevel.kolang.Network.Model.ParameterSeedAdvertise;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

import statusbar.StatusBarStyler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActSplash extends TempCleanupActivity {
    /**
     * Public and static, so it outlives this activity; loadAdvertise replaces it with the server's
     * headers, or with null when that list is empty.
     */
    public static List<AdvertiseHeaderItem> advertiseHeaders = new ArrayList<>();
    /**
     * Replaced by loadAdvertise with the server's first page of items.
     */
    public static List<PreAdvertiseListItem> preAdvertiseList = new ArrayList<>();
    /**
     * Number of items asked for in the first advertisement page, set in onCreate from the screen
     * size: 20 for "L", 25 for "XL", 10 otherwise.
     */
    private int pageSize;
    /**
     * True when the first page came back full, e.g. 10 items for a page size of 10, and passed to
     * ActMain as the "Scroll" extra.
     */
    private boolean scroll;
    /**
     * isUpdate, description, version and appUrl are copied from the splash response and passed to
     * ActMain unchanged.
     */
    private boolean isUpdate;
    private String description;
    private String version;
    private String appUrl;

    private void loadSplash() {
        // Stays 0 when the package info cannot be read or versionName is not a plain number, such
        // as "1.4.2", so the request then carries "0.0".
        double appVersion = 0;
        PackageInfo pInfo;
        try {
            pInfo = Raysaz.context.getPackageManager().getPackageInfo(Raysaz.context.getPackageName(), 0);
            appVersion = Double.parseDouble(pInfo.versionName);
        } catch (Exception exception) {
        }
        // The request string is the device IMEI, one space, then the version, e.g. "<imei>
        // 1.4".
        ApiClient.service.GetSplash(AppUtils.getDeviceImei() + " " + appVersion).enqueue(new Callback<GetSplashData>() {
            @Override
            public void onResponse(Call<GetSplashData> call, Response<GetSplashData> response) {
                // A 2xx response fills the update fields before the advertisement request starts,
                // so ActMain gets them however that second call ends.
                if (response.isSuccessful()) {
                    isUpdate = response.body().isUpdate();
                    description = response.body().getDescription();
                    version = response.body().getVer();
                    appUrl = response.body().getUrl();
                    loadAdvertise();
                } else {
                    // A non-2xx reply is wrapped in HttpException and handed to onFailure, so
                    // ActMain still opens, with the defaults set in onCreate.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetSplashData> call, Throwable t) {
                // A splash already left (onPause finished it) opens nothing.
                if (isFinishing())
                    return;
                // The same five extras are set in all three places that open ActMain; a key
                // renamed in one must be renamed in all.
                Intent i = new Intent(ActSplash.this, ActMain.class);
                i.putExtra("isUpdate", isUpdate);
                i.putExtra("Description", description);
                i.putExtra("Scroll", scroll);
                i.putExtra("AppUrl", appUrl);
                i.putExtra("Ver", version);
                ActSplash.this.startActivity(i);
                // Replaces the default window animation with a fade for the switch to ActMain.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private void loadAdvertise() {
        // pageSize is sent as the Count. The other parameters are sent as 0.
        ApiClient.service.GetAdvertiseList(new ParameterSeedAdvertise(0, pageSize, 0, 0, 0)).enqueue(new Callback<AdvertiseListItem>() {
            @Override
            public void onResponse(Call<AdvertiseListItem> call, Response<AdvertiseListItem> response) {
                if (response.isSuccessful()) {
                    advertiseHeaders = response.body().getAdvertiseHeader().size() == 0 ? null : response.body().getAdvertiseHeader();
                    preAdvertiseList = response.body().getPreAdvertiseList();
                    // a full first page means more items can be loaded by scrolling
                    if (response.body().getPreAdvertiseList().size() >= pageSize)
                        scroll = true;
                    // The 1.5 second delay keeps the splash on screen after both calls succeed;
                    // the failure paths open ActMain without it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The user may leave during the delay, and onPause has then finished
                            // the activity, so this check stops ActMain from opening.
                            if (isFinishing())
                                return;
                            Intent i = new Intent(ActSplash.this, ActMain.class);
                            i.putExtra("isUpdate", isUpdate);
                            i.putExtra("Description", description);
                            i.putExtra("AppUrl", appUrl);
                            i.putExtra("Scroll", scroll);
                            i.putExtra("Ver", version);
                            ActSplash.this.startActivity(i);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }, 1500);
                } else {
                    // A non-2xx reply falls through to onFailure, which opens ActMain at once with
                    // scroll still false.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AdvertiseListItem> call, Throwable t) {
                if (isFinishing())
                    return;
                Intent i = new Intent(ActSplash.this, ActMain.class);
                i.putExtra("isUpdate", isUpdate);
                i.putExtra("Description", description);
                i.putExtra("AppUrl", appUrl);
                i.putExtra("Scroll", scroll);
                i.putExtra("Ver", version);
                ActSplash.this.startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        // These defaults matter because onFailure can send them before any response has filled
        // them.
        isUpdate = false;
        scroll = false;
        description = "";
        version = "";
        appUrl = "";
        StatusBarStyler statusBarStyler = new StatusBarStyler(this);
        statusBarStyler.setLightStatus(true);
        statusBarStyler.setStatusColor(Color.parseColor("#20000000"));
        // page size of the advertise list depends on the screen size
        switch (AppUtils.getScreenSizeName()) {
            case "L":
                pageSize = 20;
                break;
            case "XL":
                pageSize = 25;
                break;
            default:
                pageSize = 10;
        }
        // Started last, after pageSize is set, because loadAdvertise reads it.
        loadSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starting ActMain pauses this activity, so the splash closes and Back from ActMain does
        // not return to it; leaving the app during loading closes it too.
        finish();
    }
}
