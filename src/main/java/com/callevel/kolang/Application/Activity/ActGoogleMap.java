/*
 * Lets the user pick a point on a map and passes its coordinates to the add or edit advert screen
 * through that screen's static latitude and longitude fields; the intent's "Type" extra chooses
 * the screen. onCreate asks for location permission and requests the map. onMapReady warns when no
 * location provider is on, then enables the my-location layer and starts the Play Services client
 * once fine location is granted. When the client connects, onConnected requests fused updates, and
 * the first fix in onLocationChanged marks the device's spot, moves the camera there and stops the
 * updates. A map tap replaces the picked marker and writes the coordinates; back writes -13 to
 * both instead.
 */
package com.callevel.kolang.Application.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import app.media.LoadingDialog;

import app.media.AppUtils;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActGoogleMap extends FragmentActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private GoogleMap map;
    /**
     * Magenta marker for the latest device fix; it is removed and re-added on each fix.
     */
    private Marker currentMarker;
    /**
     * Marker for the tapped point; at most one exists, because each tap removes the previous one
     * before adding its own.
     */
    private Marker pickedMarker;

    private android.location.Location lastLocation;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private TextView titleText;
    private MaterialRippleLayout submitButton;
    private MaterialRippleLayout menuButton;
    private ImageView menuIcon;
    /**
     * Value of the "Type" extra. "Add" and "Edit" pick which screen's static coordinates the tap
     * and back handlers write; any other value writes nothing.
     */
    private String pickType;
    /**
     * Reused as the GPS prompt in onMapReady and closed from onLocationChanged once a provider is
     * on.
     */
    private LoadingDialog loadingDialog;


    /**
     * Runs after setContentView, since each view is looked up in the inflated layout; it also
     * creates the loading dialog that onMapReady and onLocationChanged use.
     */
    private void initViews() {
        submitButton = ButterKnife.findById(this, R.id.bSubmit);
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);
        menuButton = ButterKnife.findById(this, R.id.bMenu);

        Picasso.with(this)
                .load(R.drawable.back)
                .into(menuIcon);



        titleText.setText("انتخاب موقعیت");

        loadingDialog = new LoadingDialog(this);



        setupBackButton();
        setupSubmitButton();

    }

    private void setupBackButton() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit only closes the screen. Each map tap has already written its coordinates,
                // so the caller reads them from the static fields.
                finish();
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // With no provider on, the dialog cannot be dismissed by back or an outside tap. Its
        // submit button opens the system location settings and its cancel button closes this
        // screen. It stays open until a fix arrives while a provider is on.
        if (!AppUtils.hasLocationProvider()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.showMessage("لطفا GPS خود را فعال کنید.", R.drawable.gps);
            ((TextView) ButterKnife.findById(loadingDialog, R.id.tvSubmit)).setText("روشن کردن");
            ButterKnife.findById(loadingDialog, R.id.bSubmit)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });

            ButterKnife.findById(loadingDialog, R.id.bCancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //Initialize Google Play Services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the client is built and the my-location layer enabled only after a
            // runtime grant of fine location; onRequestPermissionsResult does this later if the
            // grant comes after this point. Below 6.0 permissions are granted at install, so the
            // else branch skips the check.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildApiClient();
                map.setMyLocationEnabled(true);
            }
        } else {
            buildApiClient();
            map.setMyLocationEnabled(true);
        }



        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Removing the old pick first keeps a single picked marker on the map.
                if (pickedMarker != null)
                    pickedMarker.remove();


                double latitude = latLng.latitude;
                double longitude = latLng.longitude;


                // Example: with Type "Add", a tap at 35.7, 51.4 sets ActAddNewAdvert.latitude to
                // 35.7 and longitude to 51.4. A null Type makes this string switch throw
                // NullPointerException.
                switch (pickType) {
                    case "Add":
                        ActAddNewAdvert.latitude=latitude;
                        ActAddNewAdvert.longitude=longitude;
                        break;

                    case "Edit":
                        ActEditAdvert.latitude=latitude;
                        ActEditAdvert.longitude=longitude;
                        break;
                }




                // The marker is placed for every Type, including ones the switch ignores.
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(latitude, longitude));
                pickedMarker = map.addMarker(options);
                pickedMarker.setPosition(new LatLng(latitude, longitude));

            }
        });

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Registers this activity for both connection callbacks and the location API. connect()
     * returns at once, and onConnected runs when the connection is up, which is where updates are
     * requested. A failed connection goes to onConnectionFailed, which does nothing, so no fixes
     * follow.
     */
    protected synchronized void buildApiClient() {

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Returns true if both location permissions are already held. Otherwise it asks for both and
     * returns false. Both branches send the same request. Request code 99 must match the case in
     * onRequestPermissionsResult.
     */
    public boolean requestLocationPermission() {

        int accessFineLocationPermission = ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        int accessCoarseLocationPermission = ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

        if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED ||
                accessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {

                ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        99);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        99);
            }
            return false;
        } else {
            return true;
        }

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Unlike submit, leaving by back overwrites any stored tap, so the caller sees -13 for both
     * values rather than an earlier pick.
     */
    @Override
    public void onBackPressed() {
        // Reset the picked coordinates to the -13 placeholder
        switch (pickType) {
            case "Add":
                ActAddNewAdvert.latitude = -13;
                ActAddNewAdvert.longitude = -13;
                break;

            case "Edit":
                ActEditAdvert.latitude = -13;
                ActEditAdvert.longitude = -13;
                break;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.frag_google_map);
        // Requires the launching intent to carry extras, because getExtras() returns null
        // otherwise and this line throws. Type is read before the map is requested, so the tap and
        // back handlers can rely on it.
        pickType = getIntent().getExtras().getString("Type");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The returned flag is ignored; the grant or denial is handled in
            // onRequestPermissionsResult.
            requestLocationPermission();
        }


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady receives the map once it is ready.
        mapFragment.getMapAsync(this);

        initViews();

    }

    /**
     * Disconnecting the client when the screen closes also ends its location updates, which are
     * still running when no fix arrived before the user left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * Handles one fix. It redraws the my-position marker, stores the fix in ActAddNewAdvert's
     * static coordinates and centres the camera. It then removes the location updates, so later
     * fixes are not delivered unless updates are requested again.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {

        // Closes the GPS prompt only when a provider is now on.
        if (AppUtils.hasLocationProvider())
            loadingDialog.close();

        lastLocation = location;

        if (currentMarker != null) {
            currentMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("موقعیت من");

        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        currentMarker = map.addMarker(markerOptions);

        ActAddNewAdvert.latitude=latLng.latitude;
        ActAddNewAdvert.longitude = latLng.longitude;


        // The first animation zooms to 14, moveCamera then jumps straight to the fix, and the
        // final call animates to the fix at zoom 15, which is where the camera ends up.
        map.animateCamera(CameraUpdateFactory.zoomTo(14));
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));

        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case 99:
                // Only the first result is checked. That is fine location, because
                // requestLocationPermission puts it first in the array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {



                    if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED

                            && ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {

                        // The null check stops a second client from being built when onMapReady
                        // already built one.
                        if (apiClient == null) {
                            buildApiClient();
                        }

                        map.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "permission denied",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Both intervals are 1000 ms, so fixes may arrive as often as once a second at balanced
        // power; onLocationChanged removes the updates after the first one.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);


        // Updates are requested only when both fine and coarse location are granted. Otherwise the
        // client stays connected but delivers no fixes.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                    locationRequest, this);

        }

    }

}
