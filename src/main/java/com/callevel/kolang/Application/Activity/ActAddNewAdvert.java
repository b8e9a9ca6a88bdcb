/*
 * Collects a new advert's job category, province, city, contact fields, optional map point and one
 * photo, then sends them to the server. On creation the screen asks the server for a temporary
 * advert code and keeps the form hidden until it arrives. The photo upload later sends that code
 * with the image so both belong to the same advert. The map screen writes its point into the
 * static latitude/longitude pair, which onResume reads back through updateMapPreview, while
 * lat/lon remember what the preview currently shows. Ids and coordinates use -13 for unset, and
 * the submit listener's checks must all pass before submitAdvert runs.
 */
package com.callevel.kolang.Application.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.AddAdvertiseItem;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.Network.Retrofit.Methods;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.io.File;

import api.ApiClient;

import app.dialogs.ListDialog;

import app.media.AppUtils;
import app.media.Constants;
import app.media.FileUtils;
import app.media.TempCleanupActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActAddNewAdvert extends TempCleanupActivity {
    // Coordinates picked on the map screen; -13 means no location has been chosen
    public static double latitude = -13;
    public static double longitude = -13;
    private EditText edTitle, edMobile, edPhone, edDes, edEmail, edAddress;
    private MaterialRippleLayout addressButton, galleryButton, menuButton, retryButton, submitButton;
    private TextView menuTitle, cityText, jobText, stateText, addressText, validateText;
    private RelativeLayout errorLayout, progressLayout, jobButton, stateButton, cityButton;
    private LinearLayout mainLayout;
    private ImageView menuIcon, selectMapIcon, mapImage, selectGalleryIcon;
    private ProgressWheel loadingWheel;
    /**
     * Shared by all three picker launches and matched in onActivityResult, so any picker result
     * with this code and RESULT_OK is treated as a new photo.
     */
    private int imageRequestCode = 1;
    /**
     * shouldRequestPermission lets the branch without a rationale ask for storage access at most
     * once per activity instance; after that, taps in that state do nothing.
     */
    private boolean hasLocation, shouldRequestPermission = true;
    /**
     * jobPath is the breadcrumb text built while drilling down the job tree; advertCode is the
     * server-issued code that ties uploaded photos to this advert.
     */
    private String jobPath, advertCode;
    /**
     * All three ids start at -13, which the submit checks read as not selected; cityId is reset to
     * -13 whenever the province changes.
     */
    private long jobId = -13, stateId = -13, cityId = -13;
    private RelativeLayout imageUploadLayout, uploadLoadingLayout, googleMapLayout;
    private ImageView uploadImage;
    private TextView favoriteButton;
    /**
     * File path resolved from the last picked content URI, kept so the upload retry can send the
     * same file again.
     */
    private String imagePath;
    private RelativeLayout retryUploadLayout;

    /**
     * Directory emptied each time a new photo is picked.
     */
    private static String tempPath = Constants.dataDir + "Temp/";
    private Uri photoUri;
    private Bitmap selectedBitmap;
    /**
     * Compared with the int requestCode in onRequestPermissionsResult, where Java unboxes this
     * Integer.
     */
    private static final Integer PermReqCode = 1;
    // Coordinates currently shown in the map preview
    private double lat, lon;

    /**
     * The request branch runs only when both write and read storage are denied, so the picker
     * opens directly when either one is granted. When a rationale should be shown for both, the
     * request is repeated on every tap; otherwise it is made only the first time, as tracked by
     * shouldRequestPermission.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermReqCode);
            } else if (shouldRequestPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermReqCode);
                shouldRequestPermission = false;
            }
        } else {
            Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri mydir = Uri.parse("/whatever/path/you/want/");
            mIntent.setDataAndType(mydir, "image/*");
            startActivityForResult(Intent.createChooser(mIntent, "Open folder"), imageRequestCode);
        }
    }

    /**
     * The submit button and the title, mobile, phone and description fields are disabled while the
     * request is in flight so the same form can't be sent twice; every reply path below turns them
     * back on.
     */
    private void submitAdvert() {
        loadingWheel.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        edDes.setEnabled(false);
        edMobile.setEnabled(false);
        edPhone.setEnabled(false);
        edTitle.setEnabled(false);
        // The point goes to the server as text, for example "-13.0" when no point was picked.
        // hasLocation says whether they are a real location.
        AddAdvertiseItem item = new AddAdvertiseItem(edTitle.getText().toString(), edMobile.getText().toString(), edPhone.getText().toString(), edEmail.getText().toString(), jobId, cityId, edDes.getText().toString(), latitude + "", edAddress.getText().toString(), longitude + "", hasLocation);

        // The token comes from stored settings, with an empty string when none is saved, and is
        // passed with the item on each submit.
        Call<GetUserResponse> call = ApiClient.service.AddAdvertise(item, Raysaz.getSetting(Constants.userTokenKey, ""));
        call.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                Log.d(Constants.appName, t.getMessage() + "");
                loadingWheel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                edDes.setEnabled(true);
                edMobile.setEnabled(true);
                edPhone.setEnabled(true);
                edTitle.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
            }

            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                // A non-2xx reply is routed into onFailure with an HttpException, so one path
                // restores the form and shows the generic error toast.
                if (response.isSuccessful()) {
                    loadingWheel.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    edDes.setEnabled(true);
                    edMobile.setEnabled(true);
                    edPhone.setEnabled(true);
                    edTitle.setEnabled(true);
                    GetUserResponse r = response.body();
                    // Type 10 means the advert was stored and the screen closes. Type 2, no
                    // signed-in user, asks for a login, and any other type falls through with no
                    // action.
                    switch (r.getType()) {
                        case 2:
                            Log.d(Constants.appName, r.getMessage());
                            AppUtils.showToast("برای ثبت آگهی در ابتدا باید وارد حساب کاربری خود شوید");
                            break;
                        case 10:
                            AppUtils.showToast("آگهی شما با موفقیت به ثبت رسید");
                            finish();
                            break;
                    }
                    // The static point outlives this activity. It is cleared once the
                    // advert is stored, so the next advert starts with no location; a rejected
                    // advert keeps its point for the next submit.
                    if (r.getType() == 10) {
                        latitude = -13;
                        longitude = -13;
                        lat = latitude;
                        lon = longitude;
                    }
                    Log.d(Constants.appName, response.message());
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * Doesn't call super; finish() only schedules closing, so the static point is still reset here
     * and the next time this screen opens it starts with no location.
     */
    @Override
    public void onBackPressed() {
        finish();
        latitude = -13;
        longitude = -13;
        lat = latitude;
        lon = longitude;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasLocation is cleared before initViews, which starts the temp-advert request and
        // attaches every listener.
        setContentView(R.layout.act_add_new_advert);
        hasLocation = false;
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the request code matches, the picker opens whatever the grant results were.
        if (requestCode == PermReqCode) {
            Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri mydir = Uri.parse("/whatever/path/you/want/");
            mIntent.setDataAndType(mydir, "image/*");
            startActivityForResult(Intent.createChooser(mIntent, "Open folder"), imageRequestCode);

        }
    }

    /**
     * The one button toggles. With a location set, it clears both the static point and the preview
     * copy and shows the map icon again. Without one, it opens ActGoogleMap with Type "Add", whose
     * choice comes back through the static fields when onResume runs.
     */
    private void setupAddressClick() {
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocation) {
                    addressText.setText("انتخاب مکان روی نقشه");
                    hasLocation = false;
                    latitude = -13;
                    longitude = -13;
                    lat = -13;
                    lon = -13;
                    selectMapIcon.setVisibility(View.VISIBLE);
                    mapImage.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(ActAddNewAdvert.this, ActGoogleMap.class);
                    intent.putExtra("Type", "Add");
                    startActivity(intent);
                }
            }
        });
    }

    private void setupBackButton() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Cities depend on the province, so the dialog is only built once stateId is set and loads its
     * rows with that id as text; list type 3 is also passed to getItemAt so rows cast to
     * CityViewModel.
     */
    private void setupCityClick() {
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateId != -13) {
                    final ListDialog dialog = new ListDialog(ActAddNewAdvert.this);
                    dialog.setupList("انتخاب شهرستان", 3);
                    dialog.loadCities("" + stateId);
                    ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CityViewModel model = (CityViewModel) dialog.getItemAt(position, 3);
                            cityId = model.getId();
                            cityText.setText(model.getName());
                            dialog.dismissDialog();
                        }
                    });
                } else {
                    AppUtils.showToast("لطفا در ابتدا استان خود را انتخاب کنید");
                }
            }
        });
    }

    /**
     * Reply type 2 closes the screen and type 10 reveals the form and stores the message as
     * advertCode. Any other type leaves the progress layout showing. A failure or non-2xx reply
     * hides both layouts and fades in the error layout, whose retry button calls this again.
     */
    private void loadTempAdvert() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // The form stays hidden until this call reports type 10, so nothing can be filled in
        // before advertCode is known.
        Call<GetUserResponse> call = ApiClient.service.AddTempAdvertise(Raysaz.getSetting(Constants.userTokenKey, ""));
        call.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                // The form stays hidden on failure as well, so nothing can be filled in without an
                // advertCode.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                Animation fade_in = AnimationUtils.loadAnimation(ActAddNewAdvert.this, android.R.anim.fade_in);
                errorLayout.setAnimation(fade_in);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    GetUserResponse r = response.body();
                    switch (r.getType()) {
                        case 2:
                            Log.d(Constants.appName, "Header Error");
                            AppUtils.showToast("برای ثبت آگهی در ابتدا باید وارد حساب کاربری خود شوید");
                            finish();
                            break;
                        case 10:
                            progressLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            Log.d(Constants.appName, r.getMessage());
                            advertCode = r.getMessage();
                            break;
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * Opens the favorites screen on top of this one; the form and its state stay behind it.
     */
    private void setupFavoriteClick() {
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActAddNewAdvert.this, ActFavorite.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Every view lookup has to come before the setup calls, since each listener uses fields
     * assigned here. The temp request is enqueued before the listeners are attached, and its reply
     * arrives later through Retrofit's callback.
     */
    private void initViews() {
        edTitle = ButterKnife.findById(this, R.id.edTitleAdvert);
        edPhone = ButterKnife.findById(this, R.id.edPhone);
        edMobile = ButterKnife.findById(this, R.id.edMobile);
        edDes = ButterKnife.findById(this, R.id.edDes);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);
        menuTitle = ButterKnife.findById(this, R.id.tvMenu);
        submitButton = ButterKnife.findById(this, R.id.bSubmit);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        edEmail = ButterKnife.findById(this, R.id.edEmail);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        retryButton = ButterKnife.findById(this, R.id.bTry);
        edAddress = ButterKnife.findById(this, R.id.edAddress);
        cityText = ButterKnife.findById(this, R.id.tvCity);
        jobText = ButterKnife.findById(this, R.id.tvJob);
        stateText = ButterKnife.findById(this, R.id.tvState);
        jobButton = ButterKnife.findById(this, R.id.bJob);
        stateButton = ButterKnife.findById(this, R.id.bState);
        cityButton = ButterKnife.findById(this, R.id.bCity);
        addressButton = ButterKnife.findById(this, R.id.bAddress);
        selectMapIcon = ButterKnife.findById(this, R.id.imgSelectMap);
        mapImage = ButterKnife.findById(this, R.id.imgMap);
        validateText = ButterKnife.findById(this, R.id.tvValidate);
        addressText = ButterKnife.findById(this, R.id.tvSelectAddress);
        galleryButton = ButterKnife.findById(this, R.id.bGallery);
        imageUploadLayout = ButterKnife.findById(this, R.id.ImageUpload);
        uploadLoadingLayout = ButterKnife.findById(this, R.id.LoadingButtonUpload);
        uploadImage = ButterKnife.findById(this, R.id.imgUpload);
        selectGalleryIcon = ButterKnife.findById(this, R.id.imgSelectGallery);
        favoriteButton = ButterKnife.findById(this, R.id.bFavList);
        retryUploadLayout = ButterKnife.findById(this, R.id.bTryUpload);
        googleMapLayout = ButterKnife.findById(this, R.id.Relative_googlemap);

        // The static icons are loaded through Picasso from drawable resources.
        Picasso.with(this).load(R.drawable.googlemap).into(selectMapIcon);
        Picasso.with(this).load(R.drawable.select_image).into(selectGalleryIcon);
        menuTitle.setText("ثبت آگهی");
        Picasso.with(this).load(R.drawable.back).into(menuIcon);

        loadTempAdvert();
        setupSubmitClick();
        setupRetryClick();
        setupBackButton();
        setupJobClick();
        setupStateClick();
        setupCityClick();
        setupAddressClick();
        setupFavoriteClick();
        setupUploadRetryClick();
        setupGalleryClick();

        // The map picker is only offered when the Play Store is installed
        boolean isGoogleMapEnable = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the flag
            // stays false and the map block is hidden.
            getApplicationContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            isGoogleMapEnable = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!isGoogleMapEnable) {
            googleMapLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Job categories form a tree shown in one dialog. A category with children reloads the dialog
     * with its children and extends jobPath. A leaf writes jobPath into jobText and closes the
     * dialog. For example, tapping "A" (has children) and then "B" (a leaf) shows "A > B".
     */
    private void setupJobClick() {
        jobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListDialog dialog = new ListDialog(ActAddNewAdvert.this);
                dialog.setupList("انتخاب شغل", 1);
                // Each opening of the dialog restarts the breadcrumb path from empty and sets
                // jobId back to -13, not selected.
                jobPath = "";
                jobId = -13;
                ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        JobCategoryViewModel model = (JobCategoryViewModel) dialog.getItemAt(position, 1);
                        // An empty jobPath means this is the first tap since the dialog opened, so
                        // no separator is added.
                        if (jobPath.length() == 0) {
                            jobPath = model.getName();
                        } else {
                            jobPath += " > " + model.getName();
                        }
                        if (model.getHasChild()) {
                            dialog.loadJobCategories(model.getJobCategoryId(), false);
                        } else {
                            jobText.setText(jobPath);
                            dialog.dismissDialog();
                        }
                        // jobId holds the leaf's id once a leaf is tapped; a category with children
                        // leaves it at -13, so validation still asks for a job.
                        jobId = model.getHasChild() ? -13 : model.getJobCategoryId();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map screen writes its choice into the static point, so the preview is refreshed
        // each time this screen comes back to the foreground.
        updateMapPreview();
    }

    /**
     * Three cases, chosen by whether the preview is showing. If it is hidden and both coordinates
     * are set, the map image is loaded and the point is copied into lat/lon. If it is shown and
     * both coordinates differ from the copy, the image is reloaded. If it is shown and either
     * coordinate is -13, it goes back to the no-location state. For example, a pick of 35.7, 51.4
     * while hidden takes the first branch; a later resume with the same values matches no branch,
     * so nothing reloads.
     */
    private void updateMapPreview() {
        try {
            if (mapImage.getVisibility() == View.GONE) {
                if (latitude != -13 && longitude != -13) {
                    // The map is centred on the point with a marker at the same spot, zoom 16,
                    // scale 2, 600x300; Picasso shows the googlemap drawable until the image
                    // arrives.
                    String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=16" + "&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true" + "&markers=size:mid|color:0xf40000|label:|" + latitude + "," + longitude
                            + "&key=GOOGLE_MAPS_API_KEY";
                    Picasso.with(Raysaz.context).load(url).placeholder(R.drawable.googlemap).into(mapImage);
                    mapImage.setVisibility(View.VISIBLE);
                    lat = latitude;
                    lon = longitude;
                    selectMapIcon.setVisibility(View.GONE);
                    addressText.setText("حذف موقعیت");
                    // hasLocation is what submitAdvert sends to say the coordinates are real.
                    hasLocation = true;
                    Log.d(Constants.appName, "lat" + latitude + " long" + longitude);
                }
            } else if (lon != longitude && lat != latitude) {
                String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=16" + "&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true" + "&markers=size:mid|color:0xf40000|label:|" + latitude + "," + longitude
                        + "&key=GOOGLE_MAPS_API_KEY";
                Picasso.with(Raysaz.context).load(url).placeholder(R.drawable.googlemap).into(mapImage);
                lat = latitude;
                lon = longitude;
                addressText.setText("حذف موقعیت");
                hasLocation = true;
                Log.d(Constants.appName, "lat" + latitude + " long" + longitude);
            } else if (latitude == -13 || longitude == -13) {
                selectMapIcon.setVisibility(View.VISIBLE);
                mapImage.setVisibility(View.GONE);
                addressText.setText("انتخاب مکان روی نقشه");
                hasLocation = false;
            }
        } catch (Exception e) {
            selectMapIcon.setVisibility(View.VISIBLE);
            mapImage.setVisibility(View.GONE);
            addressText.setText("انتخاب مکان روی نقشه");
            hasLocation = false;
        }
    }

    private void setupGalleryClick() {
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permissions are asked for at runtime only from API 23 (M); on older
                // versions they are granted at install time, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStoragePermission();
                } else {
                    Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    Uri mydir = Uri.parse("/whatever/path/you/want/");
                    mIntent.setDataAndType(mydir, "image/*");
                    startActivityForResult(Intent.createChooser(mIntent, "Open folder"), imageRequestCode);
                }
            }
        });
    }

    /**
     * The chosen file is sent as a multipart part named "file". Its MIME type comes from
     * AppUtils.getMimeType applied to the path. While the upload runs, the gallery button is
     * disabled and the loading overlay is shown. On failure the retry layout appears, and its
     * click calls this method again with the same imagePath.
     */
    private void uploadPhoto() {
        uploadLoadingLayout.setVisibility(View.VISIBLE);
        galleryButton.setEnabled(false);
        // The upload builds its own Retrofit client, on the same server_url setting as ApiClient.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(getString(R.string.server_url)).build();
        Methods methods = retrofit.create(Methods.class);

        final File file = new File(imagePath);
        // RequestBody.create reads the file when the request is written, so the file at imagePath
        // must still exist at that moment.
        RequestBody pic = RequestBody.create(MediaType.parse(AppUtils.getMimeType(file.getPath())), file);

        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), pic);
        // The stored userTokenKey setting and advertCode travel as extra multipart fields next
        // to the image part named "file".
        RequestBody uid = RequestBody.create(MultipartBody.FORM, Raysaz.getSetting(Constants.userTokenKey, ""));
        // advertCode is set only by a type 10 reply to loadTempAdvert.
        RequestBody advcode = RequestBody.create(MultipartBody.FORM, advertCode);

        Call<String> call = methods.Upload(image, uid, advcode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is logged before the success check, so a non-2xx reply logs a null body
                // here.
                Log.i("12345", "onResponse: " + response.body());
                String m = "";
                if (response.isSuccessful()) {

                    // A body of exactly "10" counts as success. Any other body is shown as a
                    // server error, and a non-2xx response is handled as a failed upload.
                    switch (response.body()) {
                        case "10":
                            uploadLoadingLayout.setVisibility(View.GONE);
                            galleryButton.setEnabled(true);
                            m = "عکس مورد نظر با موفقیت آپلود شد";
                            break;
                        default:
                            uploadLoadingLayout.setVisibility(View.GONE);
                            galleryButton.setEnabled(true);
                            m = "مشکل در سرور";
                            break;
                    }
                    AppUtils.showToast(m);
                } else {
                    // Non-2xx replies go through onFailure, which also shows the retry layout.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                uploadLoadingLayout.setVisibility(View.GONE);
                galleryButton.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
                retryUploadLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A new province makes the old city meaningless, so cityId goes back to -13 and the city text
     * shows a prompt again, which forces a new city pick before submit.
     */
    private void setupStateClick() {
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListDialog dialog = new ListDialog(ActAddNewAdvert.this);
                dialog.setupList("انتخاب استان", 2);
                ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List type 2 makes getItemAt return a ProvinceViewModel for the tapped
                        // row.
                        ProvinceViewModel model = (ProvinceViewModel) dialog.getItemAt(position, 2);
                        stateId = model.getId();
                        stateText.setText(model.getName());
                        cityId = -13;
                        cityText.setText("لطفا شهرستان خود را انتخاب کنید");
                        dialog.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: job, province, city, title,
     * mobile (empty, then format via AppUtils.isValidPhone), address, then description. Email and
     * landline phone aren't checked. The message is hidden first so a fixed field clears the old
     * error.
     */
    private void setupSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateText.setVisibility(View.GONE);
                if (jobId == -13) {
                    validateText.setText("لطفا شغل خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (stateId == -13) {
                    validateText.setText("لطفا استان خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (cityId == -13) {
                    validateText.setText("لطفا شهرستان خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (edTitle.length() == 0) {
                    validateText.setText("لطفا عنوان آگهی را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (edMobile.length() == 0) {
                    validateText.setText("لطفا تلفن همراه را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (!AppUtils.isValidPhone(edMobile.getText().toString())) {
                    validateText.setText("لطفا شماره تلفن همراه را به درستی وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (edAddress.length() == 0) {
                    validateText.setText("لطفا آدرس را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else if (edDes.length() == 0) {
                    validateText.setText("لطفا توضیحات را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else {
                    submitAdvert();
                }
            }
        });
    }

    /**
     * Hiding the error layout first matters because loadTempAdvert shows only the progress layout
     * and leaves the error layout as it is.
     */
    private void setupRetryClick() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                loadTempAdvert();
            }
        });
    }

    /**
     * Because imagePath is only replaced by a new pick, this retries the last file that was
     * chosen.
     */
    private void setupUploadRetryClick() {
        retryUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryUploadLayout.setVisibility(View.GONE);
                // Retry shows the picked image again and repeats the upload with the current
                // imagePath.
                uploadImage.setImageURI(Uri.parse(imagePath));
                imageUploadLayout.setVisibility(View.VISIBLE);
                uploadPhoto();
            }
        });
    }

    /**
     * On a successful pick, the temp and camera directories are emptied, the retry and loading
     * overlays are hidden and the image panel is shown, all before the new path is resolved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current image and state untouched.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            galleryButton.setEnabled(false);
            photoUri = null;
            selectedBitmap = null;
            galleryButton.setEnabled(true);
            retryUploadLayout.setVisibility(View.GONE);
            AppUtils.deleteRecursively(new File(tempPath));
            AppUtils.deleteRecursively(new File("/data/data/com.callevel.kolang/camera"));
            uploadLoadingLayout.setVisibility(View.GONE);
            imageUploadLayout.setVisibility(View.VISIBLE);

            // FileUtils.getFilePath turns the content URI into a file path; when that returns
            // null, a toast asks for another file and no upload starts.
            imagePath = FileUtils.getFilePath(getApplicationContext(), data.getData());
            if (imagePath != null) {
                uploadImage.setImageURI(Uri.parse(imagePath));
            } else {
                Toast.makeText(this, "فایل عکس خود را تغییر دهید ", Toast.LENGTH_SHORT).show();
            }
            if (imagePath != null) {
                uploadPhoto();
            }
            Log.i("12345", "onActivityResult: " + imagePath);
        }
    }
}
