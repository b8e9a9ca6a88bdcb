/*
 * Shows one advert, loaded from the server or, in offline mode, from the local advert table, and
 * lets the user save it as a favorite, call it, report it, request to manage it or open a route to
 * it. onCreate reads the advert id and the mode from the intent extras, then initViews finds the
 * views, starts the matching load path and binds every click handler. The server path fills the
 * views in a Retrofit callback and caches the extra fields that saving a favorite needs; the
 * database path fills them through an AsyncTask's progress callback. Both load paths and the
 * favorite button keep the favorited flag and the button's tint in step: Red means stored, Gray
 * means not stored.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Database.Model.Advert;
import com.callevel.kolang.Network.Model.AdvertiseItem;
import com.callevel.kolang.Network.Model.FCMDelivery;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import model.AlertListItem;

import app.dialogs.ContactDialog;
import app.dialogs.ListDialog;

import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import api.ApiClient;

import push.PushState;
import push.PushToken;

import statusbar.StatusBarStyler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Extends TempCleanupActivity. All the state below is set either by the load paths or by the click
 * handlers bound in initViews.
 */
public class ActSingleAdvert extends TempCleanupActivity {
    //Vars
    private long advertId;
    /**
     * Province, city, raw latitude/longitude strings and image URL from the last successful server
     * response. They stay null until that response arrives, and the favorite button copies them
     * into the saved Advert.
     */
    private String province;
    private String city;
    private String latitudeText;
    private String longitudeText;
    private String imageUrl;
    /**
     * Row read from the database in offline mode; the favorite button saves this same object again
     * when re-favorited offline.
     */
    private Advert advert;
    /**
     * Coordinates parsed from the latitude/longitude strings only when the map is active;
     * otherwise they keep their default 0.0, and the routing button uses them either way.
     */
    private double mapLatitude, mapLongitude;
    /**
     * Taken from the "Type" extra; true means the advert comes from the local table instead of the
     * server.
     */
    private boolean offlineMode;
    /**
     * Mirrors whether the advert row exists locally; every change to it is paired with a Red or
     * Gray tint on fabFav.
     */
    private boolean favorited;
    private boolean mapActive;
    //Views
    private LinearLayout reportButton;
    private ProgressWheel loadingWheel;
    private CardView routingCard;
    private FloatingActionButton fabFav;
    private TextView titleAdvertText, titleText, jobText, locationText, mobileText, phoneText, emailText, addressText, descriptionText, favListText;
    private ImageView mapImage;
    private RelativeLayout progressLayout, errorLayout, mainLayout, phoneLayout, mobileLayout, emailLayout;
    private ImageView backImage, tellImage;
    /**
     * Package-private, unlike the other views; its height is forced to the screen width in
     * initViews.
     */
    SimpleDraweeView advertImage;
    private MaterialRippleLayout tryButton;
    private MaterialRippleLayout managementButton;
    private MaterialRippleLayout backButton;

    private CardView mapCard, descriptionCard;

    /**
     * Reports an opened push message back to the server, so the screen opening is counted for the
     * notification that led here.
     */
    private void notifyClicked() {
        //Report that the push message was opened
        try {
            // PushToken and PushState each hold their own message id, and a separate NotifyClicked
            // call is sent for each one that is non-empty. Both, one or neither call may go out.
            if (PushToken.messageId != null && PushToken.messageId.length() > 0) {
                ApiClient.service.NotifyClicked(new FCMDelivery(AppUtils.getDeviceImei(), PushToken.messageId)).enqueue(new Callback<Boolean>() {
                    // The result is ignored on success and on failure, so a failed report never
                    // affects the screen.
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful()) {
                            //Do Nothing
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        //Do Nothing
                    }
                });
            }
            if (PushState.messageId != null && PushState.messageId.length() > 0) {
                ApiClient.service.NotifyClicked(new FCMDelivery(AppUtils.getDeviceImei(), PushState.messageId)).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful()) {
                            //Do Nothing
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        //Do Nothing
                    }
                });
            }
        } catch (Exception e) {
            //Don't Handle error
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Toggles the advert's presence in the local advert table. Removing deletes the row found by
     * advertId; adding writes a new row, and the tint follows the new state.
     */
    private void bindFavButton() {
        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (favorited) {
                        favorited = false;
                        // The row is looked up again by id, because in online mode no Advert
                        // object is held in memory.
                        Advert a = Raysaz.databaseHelper.getAdvertDao().queryForId(advertId);
                        Raysaz.databaseHelper.getAdvertDao().delete(a);
                        fabFav.setBackgroundTintList(getResources().getColorStateList(R.color.Gray));
                    } else {
                        favorited = true;
                        Advert item = new Advert();
                        // Online, the row is built from the text now shown in the views plus the
                        // fields cached from the server response. If the response has not arrived
                        // yet, those cached fields are still null.
                        if (!offlineMode) {
                            item.setId(advertId);
                            item.setDescription(descriptionText.getText().toString());
                            item.setAddress(addressText.getText() + "");
                            item.setEmail(emailText.getText().toString());
                            item.setPhone(phoneText.getText().toString());
                            item.setName(titleText.getText().toString());
                            item.setMobile(mobileText.getText().toString());
                            item.setJobCategory(jobText.getText().toString());
                            item.setMapActive(mapActive);
                            item.setImageUrl(imageUrl);
                            item.setLatitude(latitudeText);
                            item.setLongitude(longitudeText);
                            item.setCity(city);
                            item.setState(province);
                        } else {
                            item = advert;
                        }
                        // createIfNotExists leaves an existing row with the same id in place
                        // instead of adding a duplicate.
                        Raysaz.databaseHelper.getAdvertDao().createIfNotExists(item);
                        fabFav.setBackgroundTintList(getResources().getColorStateList(R.color.Red));
                    }
                } catch (Exception c) {
                    Log.d(Constants.appName, c.getMessage() + " Error Write Fav");
                }
            }
        });
    }

    /**
     * Order matters: every view must be found before the load path runs, because both load paths
     * change view visibility at once. offlineMode must already be set, which onCreate does before
     * calling this.
     */
    private void initViews() {

        jobText = butterknife.ButterKnife.findById(this, R.id.tvJob);
        titleText = butterknife.ButterKnife.findById(this, R.id.tvTitle);
        titleAdvertText = butterknife.ButterKnife.findById(this, R.id.tvTitleAdvert);
        locationText = butterknife.ButterKnife.findById(this, R.id.tvLocation);
        mobileText = butterknife.ButterKnife.findById(this, R.id.tvMobile);
        phoneText = butterknife.ButterKnife.findById(this, R.id.tvPhone);
        emailText = butterknife.ButterKnife.findById(this, R.id.tvEmail);
        addressText = butterknife.ButterKnife.findById(this, R.id.tvAddress);

        errorLayout = butterknife.ButterKnife.findById(this, R.id.ErrorConnection);
        progressLayout = butterknife.ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = butterknife.ButterKnife.findById(this, R.id.Main);
        mapImage = butterknife.ButterKnife.findById(this, R.id.imgMap);
        advertImage = butterknife.ButterKnife.findById(this, R.id.imgAdvert);

        mapCard = butterknife.ButterKnife.findById(this, R.id.cardMapView);
        tryButton = butterknife.ButterKnife.findById(this, R.id.bTry);
        backImage = butterknife.ButterKnife.findById(this, R.id.imgBack);
        tellImage = butterknife.ButterKnife.findById(this, R.id.bTell);
        descriptionCard = butterknife.ButterKnife.findById(this, R.id.CardDescription);
        reportButton = butterknife.ButterKnife.findById(this, R.id.bReport);
        managementButton = butterknife.ButterKnife.findById(this, R.id.bManagementAdvert);
        loadingWheel = butterknife.ButterKnife.findById(this, R.id.LoadingButton);
        routingCard = butterknife.ButterKnife.findById(this, R.id.bRouting);
        fabFav = butterknife.ButterKnife.findById(this, R.id.bFav);
        backButton = butterknife.ButterKnife.findById(this, R.id.bBack);
        phoneLayout = butterknife.ButterKnife.findById(this, R.id.PhoneLayout);
        mobileLayout = butterknife.ButterKnife.findById(this, R.id.MobileLayout);
        emailLayout = butterknife.ButterKnife.findById(this, R.id.EmailLayout);
        descriptionText = butterknife.ButterKnife.findById(this, R.id.tvDes);
        favListText = butterknife.ButterKnife.findById(this, R.id.bFavList);

        // Picasso loads local drawables into the back icon and the favorite button.
        Picasso.with(this).load(R.drawable.back).into(backImage);
        Picasso.with(this).load(R.drawable.fav_off).into(fabFav);

        // Making the height equal to the screen width keeps the image square; for example, a
        // 1080-pixel-wide screen gives a 1080-pixel-tall image.
        advertImage.getLayoutParams().height = AppUtils.getScreenWidth(this);
        advertImage.requestLayout();

        // In offline mode the advert is a saved favorite by definition, so favorited is set to
        // true right away; onPostExecute sets it again later along with the Red tint.
        if (!offlineMode)
            loadAdvertFromServer();
        else {
            loadFromDatabase();
            favorited = true;
        }
        bindTryButton();
        bindTellButton();
        bindReportButton();
        bindManagementButton();
        bindRoutingButton();
        bindFavButton();
        bindFavListButton();
        // Runs on each creation of the screen, whichever load path is taken.
        notifyClicked();
        bindBackButton();

    }

    private void bindFavListButton() {
        favListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActSingleAdvert.this, ActFavorite.class));
            }
        });
    }

    /**
     * Shows the progress layout and hides the content until LoadAdvertTask ends.
     */
    private void loadFromDatabase() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        new LoadAdvertTask().execute(advertId);
    }

    /**
     * The query runs on a background thread. Its result reaches the UI thread through
     * publishProgress/onProgressUpdate, and onPostExecute then swaps progress for content.
     */
    private class LoadAdvertTask extends AsyncTask<Long, Advert, Void> {

        @Override
        protected Void doInBackground(Long... params) {
            try {
                // queryForId returns the row with this id, or null when none exists. A null row
                // makes onProgressUpdate throw, and its catch finishes the activity.
                advert = Raysaz.databaseHelper.getAdvertDao().queryForId(params[0]);
                publishProgress(advert);
            } catch (Exception c) {
                Log.d(Constants.appName, c.getMessage() + " Read Favorite");
                finish();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            fabFav.setBackgroundTintList(getResources().getColorStateList(R.color.Red));
            favorited = true;
        }

        @Override
        protected void onProgressUpdate(Advert... values) {
            super.onProgressUpdate(values);
            try {
                titleText.setText(values[0].getName());
                addressText.setText(values[0].getAddress());
                addressText.setText(values[0].getAddress());
                locationText.setText(values[0].getState() + " , " + values[0].getCity());
                jobText.setText(values[0].getJobCategory());
                // Each empty text field hides its card or row instead of showing a blank. A null
                // field throws, and the catch below finishes the activity.
                if (values[0].getDescription().length() > 0)
                    descriptionText.setText(values[0].getDescription());
                else
                    descriptionCard.setVisibility(View.GONE);
                if (values[0].getEmail().length() > 0)
                    emailText.setText(values[0].getEmail());
                else
                    emailLayout.setVisibility(View.GONE);
                if (values[0].getMobile().length() > 0)
                    mobileText.setText(values[0].getMobile());
                else
                    mobileLayout.setVisibility(View.GONE);
                if (values[0].getPhone().length() > 0)
                    phoneText.setText(values[0].getPhone());
                else
                    phoneLayout.setVisibility(View.GONE);
                // The static map image is built from the stored latitude and longitude strings,
                // and the same strings are parsed into mapLatitude/mapLongitude for routing. A
                // string that is not a number throws NumberFormatException, which the catch below
                // handles.
                if (values[0].isMapActive()) {
                    Picasso.with(Raysaz.context).load("http://maps.googleapis.com/maps/api/staticmap?center=" + values[0].getLatitude() + "," + values[0].getLongitude() + "&zoom=16&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid|color:0xf40000|label:|" + values[0].getLatitude() + "," + values[0].getLongitude() + "&key=YOUR_GOOGLE_MAPS_API_KEY").into(mapImage);
                    mapCard.setVisibility(View.VISIBLE);
                    mapLatitude = Double.parseDouble(values[0].getLatitude());
                    mapLongitude = Double.parseDouble(values[0].getLongitude());
                    mapImage.setVisibility(View.VISIBLE);
                } else {
                    mapCard.setVisibility(View.GONE);
                    mapImage.setVisibility(View.GONE);
                }
            } catch (Exception x) {
                Log.d(Constants.appName, x.getMessage() + " onProgress");
                finish();
            }
        }
    }

    private void bindManagementButton() {
        managementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty userNameKey setting sends the user to the login screen with a warning
                // message instead of making the request.
                if (Raysaz.getSetting(Constants.userNameKey, "").length() == 0) {
                    Intent intent = new Intent(ActSingleAdvert.this, ActLogin.class);
                    intent.putExtra("MessageText", "جهت درخواست مدیریت لطفا ثبت نام کنید");
                    intent.putExtra("MessageType", "warning");
                    startActivity(intent);
                } else {

                    // The wheel shows and the button is disabled so the request cannot be sent
                    // twice while it is pending. Both the success path and the failure path undo
                    // this.
                    loadingWheel.setVisibility(View.VISIBLE);
                    managementButton.setEnabled(false);

                    // The request text is the userTokenKey setting, then a space, then the advert
                    // id.
                    ApiClient.service.ManagementAdvert(Raysaz.getSetting(Constants.userTokenKey, "") + " " + advertId)
                            .enqueue(new Callback<GetUserResponse>() {
                                @Override
                                public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                                    if (response.isSuccessful()) {
                                        loadingWheel.setVisibility(View.GONE);
                                        managementButton.setEnabled(true);

                                        // Only type -9 and type 10 show a toast. Any other value
                                        // is just logged, and a null body throws here.
                                        switch (response.body().getType()) {

                                            case -9:
                                                AppUtils.showToast("درخواست شما در حال بررسی است");
                                                break;

                                            case 10:
                                                AppUtils.showToast("درخواست شما با موفقیت ارسال گردید");
                                                break;

                                        }
                                        Log.d(Constants.appName, "" + response.body().getType());
                                    } else {
                                        // An unsuccessful HTTP status is passed into onFailure, so
                                        // it gets the same reset and error toast as a network
                                        // failure.
                                        onFailure(call, new HttpException(response));
                                    }
                                    // Runs after either branch, so the HTTP status message is
                                    // logged for both success and failure.
                                    Log.d(Constants.appName, response.message());
                                }

                                @Override
                                public void onFailure(Call<GetUserResponse> call, Throwable t) {
                                    loadingWheel.setVisibility(View.GONE);
                                    managementButton.setEnabled(true);
                                    AppUtils.showToast(Constants.errorMessage);
                                }
                            });
                }
            }
        });
    }

    /**
     * Also used by the retry button. The progress layout covers the content and the call button
     * stays hidden until a successful response arrives.
     */
    private void loadAdvertFromServer() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        tellImage.setVisibility(View.GONE);

        try {
            // Decides the favorite tint from the local table. A missing row (null) or an empty
            // name throws on the substring call, and the catch then marks the advert as not
            // favorited.
            Advert n = Raysaz.databaseHelper.getAdvertDao().queryForId(advertId);
            n.getName().substring(0, 1);
            fabFav.setBackgroundTintList(getResources().getColorStateList(R.color.Red));
            favorited = true;
        } catch (Exception e) {
            fabFav.setBackgroundTintList(getResources().getColorStateList(R.color.Gray));
            favorited = false;
        }

        // The id is sent as a string. Retrofit runs the callbacks on the main thread, which lets
        // them touch the views.
        ApiClient.service.GetSingleAdvertise("" + advertId)
                .enqueue(new Callback<AdvertiseItem>() {
                    @Override
                    public void onResponse(Call<AdvertiseItem> call, Response<AdvertiseItem> response) {
                        if (response.isSuccessful()) {
                            titleText.setText(response.body().getTitle());
                            titleAdvertText.setText(response.body().getTitle());
                            tellImage.setVisibility(View.VISIBLE);

                            addressText.setText(response.body().getAddress());
                            locationText.setText(response.body().getProvince() + " , " + response.body().getCity());
                            jobText.setText(response.body().getJobCategory());
                            // Any null field in this block, such as a missing description or
                            // email, throws. The activity then shows a toast and finishes instead
                            // of showing a partly filled advert.
                            try {
                                AppUtils.loadImage(advertImage, Uri.parse(response.body().getImageUrl()));
                                if (response.body().getDescription().length() > 0)
                                    descriptionText.setText(response.body().getDescription());
                                else
                                    descriptionCard.setVisibility(View.GONE);
                                if (response.body().getEmail().length() > 0)
                                    emailText.setText(response.body().getEmail());
                                else
                                    emailLayout.setVisibility(View.GONE);
                                if (response.body().getMobile().length() > 0)
                                    mobileText.setText(response.body().getMobile());
                                else
                                    mobileLayout.setVisibility(View.GONE);
                                if (response.body().getPhone().length() > 0)
                                    phoneText.setText(response.body().getPhone());
                                else
                                    phoneLayout.setVisibility(View.GONE);
                            } catch (Exception x) {
                                AppUtils.showToast("آگهی مورد نظر حذف شده است");
                                finish();
                            }

                            // Same map handling as the offline path: the image is built from the
                            // raw strings, and the strings are parsed for the routing button.
                            if (response.body().isMapActive()) {
                                Picasso.with(Raysaz.context).load("http://maps.googleapis.com/maps/api/staticmap?center=" + response.body().getLatitude() + "," + response.body().getLongitude() + "&zoom=16&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid|color:0xf40000|label:|" + response.body().getLatitude() + "," + response.body().getLongitude() + "&key=YOUR_GOOGLE_MAPS_API_KEY").into(mapImage);
                                mapCard.setVisibility(View.VISIBLE);
                                mapLatitude = Double.parseDouble(response.body().getLatitude());
                                mapLongitude = Double.parseDouble(response.body().getLongitude());
                                mapImage.setVisibility(View.VISIBLE);

                            } else {
                                mapCard.setVisibility(View.GONE);
                                mapImage.setVisibility(View.GONE);
                            }

                            // These fields are cached only on success; the favorite button reads
                            // them when it builds a new row.
                            imageUrl = response.body().getImageUrl();
                            province = response.body().getProvince();
                            city = response.body().getCity();
                            mapActive = response.body().isMapActive();
                            latitudeText = response.body().getLatitude();
                            longitudeText = response.body().getLongitude();

                            progressLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        } else {
                            // A non-2xx status goes through the same error display as a network
                            // failure.
                            onFailure(call, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<AdvertiseItem> call, Throwable t) {
                        Log.d(Constants.appName, "" + t.getMessage());
                        progressLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        // The error layout fades in, and its retry button calls
                        // loadAdvertFromServer again.
                        errorLayout.setAnimation(AnimationUtils.loadAnimation(ActSingleAdvert.this, android.R.anim.fade_in));
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void bindReportButton() {
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Like the management button, a missing user name sends the user to login with a
                // warning instead of opening the report dialog.
                if (Raysaz.getSetting(Constants.userNameKey, "").length() == 0) {
                    Intent intent = new Intent(ActSingleAdvert.this, ActLogin.class);
                    intent.putExtra("MessageText", "جهت ارسال گزارش لطفا ثبت نام کنید");
                    intent.putExtra("MessageType", "warning");
                    startActivity(intent);
                } else {
                    // Five reason items are added to the dialog in a fixed order.
                    ListDialog dialog = new ListDialog(ActSingleAdvert.this);
                    dialog.setupList("گزارش", 4);
                    dialog.addReason(new AlertListItem(false, "محتوای صفحه نامناسب است"));
                    dialog.addReason(new AlertListItem(false, "اطلاعات وارد شده نادرست است"));
                    dialog.addReason(new AlertListItem(false, "شماره تماس نادرست"));
                    dialog.addReason(new AlertListItem(false, "آگهی نامناسب"));
                    dialog.addReason(new AlertListItem(false, "گروه بندی نامناسب"));

                    ListView l = butterknife.ButterKnife.findById(dialog, R.id.AlertList);
                    // The clicked row's position and the advert id, as a string, are passed to
                    // sendReport.
                    l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialog.sendReport(i, "" + advertId);
                        }
                    });
                }
            }
        });

    }

    private void bindRoutingButton() {
        routingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The geo URI reads latitude first, e.g. "geo:35.7,51.4".
                double latitude = mapLatitude;
                double longitude = mapLongitude;

                // The coordinates are also sent as an encoded q parameter with a label in
                // brackets, and z=16 sets the zoom. For example, the label part looks like
                // "35.7%2C51.4(...)". Any app that handles ACTION_VIEW for geo URIs can open it.
                String uri = "geo:" + latitude + "," + longitude;
                Uri gmmIntentUri = Uri.parse(uri + "?q=" + Uri.encode(latitude + "," + longitude + "(موقعیت من)") + "&z=16");
                startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
            }
        });
    }

    private void bindTellButton() {
        tellImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number rows are hidden when empty, but their text is still checked here, so
                // the dialog opens only if at least one number exists.
                if (phoneText.getText().length() == 0 && mobileText.getText().length() == 0) {
                    AppUtils.showToast("هیچ شماره ای ثبت نشده است");
                } else {
                    new ContactDialog(ActSingleAdvert.this).showContacts(phoneText.getText().toString(), mobileText.getText().toString());
                }
            }
        });
    }

    private void bindTryButton() {
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error layout is hidden first; loadAdvertFromServer then shows the progress
                // layout and checks the favorite state again.
                errorLayout.setVisibility(View.GONE);
                loadAdvertFromServer();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_advert);

        StatusBarStyler s = new StatusBarStyler(this);
        s.setTintEnabled(true);
        // ARGB colour with alpha 0x20 (32 of 255, about 12.5%) black, a light dark tint over the
        // status bar.
        s.setTintColor(Color.parseColor("#20000000"));

        android.os.Bundle extras = getIntent().getExtras();
        // Both extras must be present: getExtras() returning null would throw here. A missing "Id"
        // reads as 0, and a missing "Type" reads as false, which means online mode.
        advertId = extras.getLong("Id");
        offlineMode = extras.getBoolean("Type");
        // The id and mode are already copied into fields, so clearing the bundle does not affect
        // the rest of setup.
        extras.clear();

        initViews();

    }

}
