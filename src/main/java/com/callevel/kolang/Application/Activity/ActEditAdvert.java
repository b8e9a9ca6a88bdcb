/*
 * Edits one existing advert: onCreate takes the advert id from the launching intent, bindViews
 * wires the reused add-advert layout, and loadAdvert fills the form, the job, state and city ids,
 * the image and the map preview from the server. Job, state and city dialogs set the ids that
 * submit validation needs, and the map screen is read back through the static latitude and
 * longitude each time onResume calls updateMapPreview. A gallery pick runs onActivityResult, then
 * ImageLoadTask copies and, if large, shrinks the file before uploadPhoto sends it on its own. The
 * submit button validates the form and submitAdvert sends the edited fields.
 */
package com.callevel.kolang.Application.Activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.AddAdvertiseItem;
import com.callevel.kolang.Network.Model.AdvertiseItem;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.dialogs.ListDialog;

import app.media.AppUtils;
import app.media.TempCleanupActivity;
import app.media.Constants;
import app.media.MediaFileHelper;

import api.ApiClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActEditAdvert extends TempCleanupActivity {

    /**
     * Working folder under Constants.dataDir for the picked image; it is emptied on every new
     * pick, and ImageLoadTask copies the picked file into it before decoding.
     */
    private static String imageCacheDir;
    // -13 marks an unset location or selection
    public static double latitude = -13, longitude = -13;
    /**
     * The pair last drawn into mapImage, which updateMapPreview compares against the static
     * latitude and longitude to decide whether a new point came back from the map screen.
     */
    private double savedLatitude, savedLongitude;
    private MaterialRippleLayout addressButton;
    private MaterialRippleLayout galleryButton;
    private ProgressWheel loadingWheel;
    private RelativeLayout loadingProgressLayout;
    private RelativeLayout errorConnectionLayout;
    private RelativeLayout cityButtonLayout;
    private RelativeLayout stateButtonLayout;
    private RelativeLayout jobButtonLayout;
    private RelativeLayout tryUploadLayout;
    private RelativeLayout imageUploadLayout;
    private RelativeLayout loadingUploadLayout;
    private LinearLayout mainLayout;
    private EditText titleInput, mobileInput, phoneInput, descriptionInput, emailInput, addressInput;
    private TextView menuTitleText, jobText, stateText, cityText, validateText, selectAddressText;
    private TextView favListText, submitText;
    private ImageView menuImage, mapImage, selectMapImage, uploadImage, selectGalleryImage;
    private MaterialRippleLayout menuButton;
    private MaterialRippleLayout submitButton;
    private MaterialRippleLayout tryButton;
    /**
     * jobPath is the breadcrumb built while drilling into job categories; advertId is the long Id
     * extra turned into text and is used for loading, saving and uploading; imagePath is the file
     * path ImageLoadTask resolved for the last pick.
     */
    private String jobPath, advertId, imagePath;
    /**
     * The three ids stay -13 until loadAdvert or a dialog fills them, and setSubmitClickListener
     * refuses to submit while any of them is -13.
     */
    private long jobId = -13;
    private long stateId = -13;
    private long cityId = -13;
    /**
     * Rewritten several times by ImageLoadTask: picked content uri, then file uri, then the copy
     * in imageCacheDir, then possibly the compressed file; uploadPhoto sends whatever it names
     * last.
     */
    private Uri imageUri;
    /**
     * Request code passed to startActivityForResult by the gallery button and matched in
     * onActivityResult.
     */
    private int galleryRequestCode = 1;
    /**
     * Sent with the edit, and decides whether the address button clears the point or opens the map
     * screen.
     */
    private boolean hasLocation;
    /**
     * Kept after decoding so the upload retry can show the same preview again without decoding the
     * file a second time.
     */
    private Bitmap selectedBitmap;

    static {
        imageCacheDir = Constants.dataDir + "Temp/";
    }

    /**
     * Locks the main inputs and builds the edit payload from the form plus the current ids and
     * static coordinates, then sends it with EditAdvertise; every outcome unlocks the inputs
     * again.
     */
    private void submitAdvert() {
        loadingWheel.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        descriptionInput.setEnabled(false);
        mobileInput.setEnabled(false);
        phoneInput.setEnabled(false);
        titleInput.setEnabled(false);
        Log.d(Constants.appName, latitude + "");
        Log.d(Constants.appName, longitude + "");
        // Coordinates go as text through string concatenation, so an unset point is sent as
        // "-13.0" together with hasLocation false.
        AddAdvertiseItem data = new AddAdvertiseItem(titleInput.getText().toString(),
                mobileInput.getText().toString(), phoneInput.getText().toString(),
                emailInput.getText().toString(), jobId, cityId,
                descriptionInput.getText().toString(), latitude + "", addressInput.getText().toString(),
                longitude + "", hasLocation);
        // The stored user token and the advert id go together in one argument, joined by a single
        // space.
        Call<GetUserResponse> call = ApiClient.service.EditAdvertise(Raysaz.getSetting(Constants.userTokenKey, "") + " " + advertId, data);
        call.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {

                // The inputs are unlocked before the type switch, so a type-2 reply leaves the
                // form editable for another attempt.
                if (response.isSuccessful()) {
                    loadingWheel.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    descriptionInput.setEnabled(true);
                    mobileInput.setEnabled(true);
                    phoneInput.setEnabled(true);
                    titleInput.setEnabled(true);
                    // Type 10 closes the screen after a toast. Type 2 logs the server message,
                    // shows the error toast and the form stays open.
                    switch (response.body().getType()) {
                        case 2:
                            Log.d(Constants.appName, response.body().getMessage());
                            AppUtils.showToast(Constants.errorMessage);
                            break;
                        case 10:
                            AppUtils.showToast("آگهی شما با موفقیت ویرایش شد");
                            finish();
                            break;
                    }
                    // Coordinates are cleared once the edit is saved; a rejected edit keeps its
                    // point for the next submit.
                    if (response.body().getType() == 10) {
                        latitude = -13;
                        longitude = -13;
                        savedLatitude = latitude;
                        savedLongitude = longitude;
                    }
                    Log.d(Constants.appName, response.message());
                } else {
                    // A non-2xx reply goes through onFailure, so it gets the same unlocking and
                    // error toast as a network failure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                Log.d(Constants.appName, "" + t.getMessage());
                loadingWheel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                descriptionInput.setEnabled(true);
                mobileInput.setEnabled(true);
                phoneInput.setEnabled(true);
                titleInput.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. loadAdvert
     * is asynchronous, so all listeners below are set before any server reply can reach the views.
     */
    private void bindViews() {
        titleInput = ButterKnife.findById(this, R.id.edTitleAdvert);
        phoneInput = ButterKnife.findById(this, R.id.edPhone);
        mobileInput = ButterKnife.findById(this, R.id.edMobile);
        descriptionInput = ButterKnife.findById(this, R.id.edDes);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        menuTitleText = ButterKnife.findById(this, R.id.tvMenu);
        submitButton = ButterKnife.findById(this, R.id.bSubmit);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        emailInput = ButterKnife.findById(this, R.id.edEmail);
        errorConnectionLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        loadingProgressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        tryButton = ButterKnife.findById(this, R.id.bTry);
        addressInput = ButterKnife.findById(this, R.id.edAddress);
        cityText = ButterKnife.findById(this, R.id.tvCity);
        jobText = ButterKnife.findById(this, R.id.tvJob);
        stateText = ButterKnife.findById(this, R.id.tvState);
        jobButtonLayout = ButterKnife.findById(this, R.id.bJob);
        stateButtonLayout = ButterKnife.findById(this, R.id.bState);
        cityButtonLayout = ButterKnife.findById(this, R.id.bCity);
        addressButton = ButterKnife.findById(this, R.id.bAddress);
        selectMapImage = ButterKnife.findById(this, R.id.imgSelectMap);
        mapImage = ButterKnife.findById(this, R.id.imgMap);
        validateText = ButterKnife.findById(this, R.id.tvValidate);
        selectAddressText = ButterKnife.findById(this, R.id.tvSelectAddress);
        galleryButton = ButterKnife.findById(this, R.id.bGallery);
        imageUploadLayout = ButterKnife.findById(this, R.id.ImageUpload);
        loadingUploadLayout = ButterKnife.findById(this, R.id.LoadingButtonUpload);
        uploadImage = ButterKnife.findById(this, R.id.imgUpload);
        selectGalleryImage = ButterKnife.findById(this, R.id.imgSelectGallery);
        submitText = ButterKnife.findById(this, R.id.tvSubmitAdvert);
        favListText = ButterKnife.findById(this, R.id.bFavList);
        tryUploadLayout = ButterKnife.findById(this, R.id.bTryUpload);
        // The layout is the one used for adding adverts, so the submit label and the header title
        // are replaced with the edit wording here.
        submitText.setText("ویرایش آگهی");
        Picasso.with(this).load(R.drawable.googlemap).into(selectMapImage);
        Picasso.with(this).load(R.drawable.select_image).into(selectGalleryImage);
        menuTitleText.setText("ویرایش آگهی");
        Picasso.with(this).load(R.drawable.back).into(menuImage);
        loadAdvert();
        setSubmitClickListener();
        setRetryClickListener();
        setBackClickListener();
        setJobClickListener();
        setStateClickListener();
        setCityClickListener();
        setAddressClickListener();
        setFavoriteClickListener();
        setUploadRetryClickListener();
        setGalleryClickListener();
    }

    /**
     * Syncs the preview with the static coordinates after the screen resumes. A hidden preview is
     * shown only once both values are set; a shown one is reloaded only when latitude and
     * longitude both differ from the saved pair. Any exception puts the screen back in the
     * no-location state.
     */
    private void updateMapPreview() {
        try {
            if (mapImage.getVisibility() == View.GONE) {
                if (latitude != -13 && longitude != -13) {
                    // The Static Maps URL uses the same pair twice, once as the map centre and
                    // once as the marker position, so the marker always sits in the middle of the
                    // image.
                    Picasso.with(Raysaz.context)
                            .load("http://maps.googleapis.com/maps/api/staticmap?center="
                                    + latitude + "," + longitude + "&zoom=16&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid|color:0xf40000|label:|"
                                    + latitude + "," + longitude + "&key=YOUR_GOOGLE_MAPS_API_KEY")
                            .placeholder(R.drawable.googlemap)
                            .into(mapImage);
                    mapImage.setVisibility(View.VISIBLE);
                    // Recording the drawn point here lets the second branch skip reloading when
                    // the same coordinates come back again.
                    savedLatitude = latitude;
                    savedLongitude = longitude;
                    selectMapImage.setVisibility(View.GONE);
                    selectAddressText.setText("حذف موقعیت");
                    hasLocation = true;
                    Log.d(Constants.appName, "lat" + latitude + " long" + longitude);
                }
            } else {
                if (savedLongitude != longitude && savedLatitude != latitude) {
                    Picasso.with(Raysaz.context)
                            .load("http://maps.googleapis.com/maps/api/staticmap?center="
                                    + latitude + "," + longitude + "&zoom=16&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid|color:0xf40000|label:|"
                                    + latitude + "," + longitude + "&key=YOUR_GOOGLE_MAPS_API_KEY")
                            .placeholder(R.drawable.googlemap)
                            .into(mapImage);
                    savedLatitude = latitude;
                    savedLongitude = longitude;
                    selectAddressText.setText("حذف موقعیت");
                    hasLocation = true;
                    Log.d(Constants.appName, "lat" + latitude + " long" + longitude);
                }
            }
        } catch (Exception ex) {
            // Whatever failed, the screen returns to the unselected state: the picker image is
            // shown, the preview is hidden, and hasLocation is false.
            selectMapImage.setVisibility(View.VISIBLE);
            mapImage.setVisibility(View.GONE);
            selectAddressText.setText("انتخاب مکان روی نقشه");
            hasLocation = false;
        }
    }

    /**
     * Copies src into the folder dst under the same file name. dst is made with mkdir, which
     * creates only that last folder, so its parent must already exist.
     */
    private void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        if (!dst.exists()) {
            dst.mkdir();
        }

        File fileDest = new File(dst, new File(src.getPath()).getName());
        OutputStream out = new FileOutputStream(fileDest);
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of stream, so the loop ends there, and each pass writes only the
        // len bytes that were actually read.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Hides the form behind the progress layout and fetches the advert by advertId. On success it
     * fills every field and stores the ids, so the advert can be saved again without reopening any
     * dialog; on failure it shows the error layout over the form.
     */
    private void loadAdvert() {
        loadingProgressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        Call<AdvertiseItem> call = ApiClient.service.GetSingleAdvertise(advertId);
        call.enqueue(new Callback<AdvertiseItem>() {
            @Override
            public void onResponse(Call<AdvertiseItem> call, Response<AdvertiseItem> response) {
                if (response.isSuccessful()) {
                    // The image area starts out visible with the server's image, and the upload
                    // spinner is hidden because nothing is being sent yet.
                    uploadImage.setVisibility(View.VISIBLE);
                    imageUploadLayout.setVisibility(View.VISIBLE);
                    loadingUploadLayout.setVisibility(View.GONE);
                    titleInput.setText(response.body().getTitle());
                    addressInput.setText(response.body().getAddress());
                    emailInput.setText(response.body().getEmail());
                    phoneInput.setText(response.body().getPhone());
                    mobileInput.setText(response.body().getMobile());
                    cityText.setText(response.body().getCity());
                    stateText.setText(response.body().getProvince());
                    jobText.setText(response.body().getJobCategory());
                    jobText.setText(response.body().getJobCategory());
                    descriptionInput.setText(response.body().getDescription());
                    jobId = response.body().getJobId();
                    stateId = response.body().getStateId();
                    cityId = response.body().getCityId();
                    Picasso.with(Raysaz.context).load(response.body().getImageUrl()).into(uploadImage);
                    // With the map active, the preview is drawn from the server's coordinate
                    // strings, which are also parsed into the static pair that the submit sends
                    // back.
                    if (response.body().isMapActive()) {
                        Picasso.with(Raysaz.context)
                                .load("http://maps.googleapis.com/maps/api/staticmap?center="
                                        + response.body().getLatitude() + "," + response.body().getLongitude() + "&zoom=16&scale=2&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid|color:0xf40000|label:|"
                                        + response.body().getLatitude() + "," + response.body().getLongitude() + "&key=YOUR_GOOGLE_MAPS_API_KEY")
                                .into(mapImage);
                        latitude = Double.parseDouble(response.body().getLatitude());
                        longitude = Double.parseDouble(response.body().getLongitude());
                        selectMapImage.setVisibility(View.GONE);
                        mapImage.setVisibility(View.VISIBLE);
                        selectAddressText.setText("حذف موقعیت");
                        hasLocation = true;
                    } else {
                        // Without a map point, the static pair is cleared too, so coordinates left
                        // over from an earlier screen are not sent with this advert.
                        latitude = -13;
                        longitude = -13;
                        selectMapImage.setVisibility(View.VISIBLE);
                        mapImage.setVisibility(View.GONE);
                        selectAddressText.setText("انتخاب مکان روی نقشه");
                        hasLocation = false;
                    }
                    loadingProgressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AdvertiseItem> call, Throwable t) {
                // The form is made visible under the fading error layout; the try button hides
                // that layout and calls loadAdvert again.
                loadingProgressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                Animation fade_in_animation = AnimationUtils.loadAnimation(ActEditAdvert.this, android.R.anim.fade_in);
                errorConnectionLayout.setAnimation(fade_in_animation);
                errorConnectionLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works as a toggle. With a point set, a tap clears it and goes back to the picker image;
     * without one, a tap opens ActGoogleMap marked as an edit, and the chosen point is shown when
     * onResume runs updateMapPreview.
     */
    private void setAddressClickListener() {
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocation) {
                    selectAddressText.setText("انتخاب مکان روی نقشه");
                    hasLocation = false;
                    latitude = -13;
                    longitude = -13;
                    // The saved pair is cleared along with the current one, so the next pick is
                    // handled by the hidden-preview branch of updateMapPreview as a fresh point.
                    savedLatitude = latitude;
                    savedLongitude = longitude;
                    selectMapImage.setVisibility(View.VISIBLE);
                    mapImage.setVisibility(View.GONE);
                } else {
                    Intent myIntent = new Intent(ActEditAdvert.this, ActGoogleMap.class);
                    myIntent.putExtra("Type", "Edit");
                    startActivity(myIntent);
                }
            }
        });
    }

    /**
     * Needs imageUri to name a local file. The gallery button stays disabled until the call ends,
     * so a second pick cannot start a parallel upload.
     */
    private void uploadPhoto(){
        loadingUploadLayout.setVisibility(View.VISIBLE);
        galleryButton.setEnabled(false);
        // The file that imageUri names goes up with the stored token and this advert's id as its
        // code, as ActAddNewAdvert.uploadPhoto sends its own.
        File file = new File(imageUri.getPath());
        // The part's content type comes from the file's extension through AppUtils.getMimeType,
        // and the form field is named "file".
        RequestBody pic = RequestBody.create(MediaType.parse(AppUtils.getMimeType(file.getPath())), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), pic);
        RequestBody uid = RequestBody.create(MultipartBody.FORM, Raysaz.getSetting(Constants.userTokenKey, ""));
        RequestBody advcode = RequestBody.create(MultipartBody.FORM, advertId);
        Call<String> call = ApiClient.service.Upload(image, uid, advcode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner and the gallery button are restored first, so every outcome leaves
                // the picker usable.
                loadingUploadLayout.setVisibility(View.GONE);
                galleryButton.setEnabled(true);
                if (response.isSuccessful()) {
                    // Only a body of "10" counts as success; any other successful body gets the
                    // server-problem toast, and no retry is offered for it.
                    switch (response.body()) {
                        case "10":
                            AppUtils.showToast("عکس مورد نظر با موفقیت آپلود شد");
                            break;
                        default:
                            AppUtils.showToast("مشکل در سرور");
                            break;
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadingUploadLayout.setVisibility(View.GONE);
                galleryButton.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
                // The retry layout appears only on this failure path; tapping it sends the same
                // imageUri again.
                tryUploadLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setBackClickListener() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Cities depend on the chosen province, so the dialog opens only once stateId is set and loads
     * the cities for that id; otherwise it shows a toast asking for the province first.
     */
    private void setCityClickListener() {
        cityButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stateId != -13) {
                    final ListDialog dialog = new ListDialog(ActEditAdvert.this);
                    dialog.setupList("انتخاب شهرستان", 3);
                    dialog.loadCities(stateId + "");
                    ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The 3 passed to getItemAt matches the list kind given to setupList,
                            // so the item is read back as a CityViewModel.
                            CityViewModel data = (CityViewModel) dialog.getItemAt(position, 3);
                            cityId = data.getId();
                            cityText.setText(data.getName());
                            dialog.dismiss();
                        }
                    });
                } else {
                    AppUtils.showToast("لطفا در ابتدا استان خود را انتخاب کنید");
                }
            }
        });
    }

    private void setFavoriteClickListener() {
        favListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ActEditAdvert.this, ActFavorite.class);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Opens a drill-down dialog over job categories. Each tap adds the item's name to jobPath, so
     * tapping "A", which has children, and then the leaf "B" gives "A > B"; the dialog closes and
     * the label is set only on a leaf.
     */
    private void setJobClickListener() {
        jobButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ListDialog dialog = new ListDialog(ActEditAdvert.this);
                dialog.setupList("انتخاب شغل", 1);
                // Each opening starts a fresh breadcrumb. jobId is -13, not selected, from here
                // until a leaf is tapped.
                jobPath = "";
                jobId = -13;
                ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        JobCategoryViewModel data = (JobCategoryViewModel) dialog.getItemAt(position, 1);
                        if (jobPath.length() == 0) {
                            jobPath = data.getName();
                        } else {
                            jobPath = jobPath + " > " + data.getName();
                        }
                        if (data.getHasChild()) {
                            // Children load into the same dialog and list, so the click listener
                            // stays in place and keeps extending the same jobPath.
                            dialog.loadJobCategories(data.getJobCategoryId(), false);
                        } else {
                            jobText.setText(jobPath);
                            dialog.dismiss();
                        }
                        // jobId takes only a leaf's id; a category with children leaves it at -13,
                        // so validation still asks for a job.
                        jobId = data.getHasChild() ? -13 : data.getJobCategoryId();
                    }
                });
            }
        });
    }

    private void setGalleryClickListener() {
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker intent comes from AppUtils, and its result comes back to
                // onActivityResult under galleryRequestCode.
                Intent intent = AppUtils.createImagePickerIntent(ActEditAdvert.this);
                startActivityForResult(intent, galleryRequestCode);
            }
        });
    }

    /**
     * A new province clears cityId and resets the city label, because the old city may not belong
     * to it; submit then stops at the city check until a city is chosen.
     */
    private void setStateClickListener() {
        stateButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ListDialog dialog = new ListDialog(ActEditAdvert.this);
                dialog.setupList("انتخاب استان", 2);
                ListView list = ButterKnife.findById(dialog, R.id.AlertList);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProvinceViewModel data = (ProvinceViewModel) dialog.getItemAt(position, 2);
                        stateId = data.getId();
                        stateText.setText(data.getName());
                        cityId = -13;
                        cityText.setText("لطفا شهرستان خود را انتخاب کنید");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and stops: job,
     * province, city, title, address, description, then mobile, which must also pass
     * AppUtils.isValidPhone. Email and the landline number are not checked.
     */
    private void setSubmitClickListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateText.setVisibility(View.GONE);
                if (jobId == -13) {
                    validateText.setText("لطفا شغل خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                if (stateId == -13) {
                    validateText.setText("لطفا استان خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                if (cityId == -13) {
                    validateText.setText("لطفا شهرستان خود را انتخاب کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                // EditText.length counts characters, so a field holding only spaces passes these
                // emptiness checks.
                if (titleInput.length() == 0) {
                    validateText.setText("لطفا عنوان آگهی را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                if (addressInput.length() == 0) {
                    validateText.setText("لطفا آدرس را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                if (descriptionInput.length() == 0) {
                    validateText.setText("لطفا توضیحات را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                }
                if (mobileInput.length() == 0) {
                    validateText.setText("لطفا تلفن همراه را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (!AppUtils.isValidPhone(mobileInput.getText().toString())) {
                        validateText.setText("لطفا شماره تلفن همراه را به درستی وارد کنید");
                        validateText.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                submitAdvert();
            }
        });
    }

    private void setRetryClickListener() {
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorConnectionLayout.setVisibility(View.GONE);
                loadAdvert();
            }
        });
    }

    /**
     * Reuses the last pick: the cached selectedBitmap is shown again and the file that imageUri
     * still names is uploaded.
     */
    private void setUploadRetryClickListener(){
        tryUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryUploadLayout.setVisibility(View.GONE);
                uploadImage.setImageBitmap(selectedBitmap);
                imageUploadLayout.setVisibility(View.VISIBLE);
                uploadPhoto();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code changes nothing, so the earlier image and its
        // upload state stay as they were.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            // The previous selection is cleared first, so a failure during decoding cannot leave
            // an older bitmap or uri in place for the retry.
            imageUri = null;
            selectedBitmap = null;
            uploadImage.setImageBitmap(null);
            tryUploadLayout.setVisibility(View.GONE);
            // Emptying the working folder means copyFile writes into a folder that holds only the
            // new copy.
            AppUtils.deleteRecursively(new File(imageCacheDir));
            loadingUploadLayout.setVisibility(View.VISIBLE);
            new ImageLoadTask().execute(data);
        }
    }

    /**
     * finish is called instead of the default back handling, and the static coordinates are reset
     * so the next screen that reads them starts unset.
     */
    @Override
    public void onBackPressed() {
        finish();
        latitude = -13;
        longitude = -13;
        savedLatitude = latitude;
        savedLongitude = longitude;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_new_advert);
        Bundle bundle = getIntent().getExtras();
        // getLong gives 0 when there is no Id extra, so advertId then becomes "0".
        advertId = bundle.getLong("Id") + "";
        bundle.clear();
        hasLocation = false;
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMapPreview();
    }

    /**
     * Turns the picked result into an uploadable file off the main thread, then shows it and
     * starts uploadPhoto on the main thread. Fields of the activity are written here and read
     * later in onPostExecute.
     */
    private class ImageLoadTask extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {
            try {
                // The picked content uri is resolved to a file path through the MediaStore DATA
                // column of the first row of the query.
                imageUri = params[0].getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String selectedImagePath = cursor.getString(columnIndex);
                cursor.close();
                imageUri = Uri.fromFile(new File(selectedImagePath));
                imagePath = selectedImagePath;
            } catch (Exception ex) {
                // Any exception in that lookup switches to Constants.pendingImageUri, copied by
                // MediaFileHelper.copyToCameraFile; the pending uri is cleared after one use.
                imagePath = MediaFileHelper.copyToCameraFile(Constants.pendingImageUri);
                Constants.pendingImageUri = null;
                imageUri = Uri.fromFile(new File(imagePath));
            }
            try {
                // A failed copy is only logged; the next step still points imageUri at the
                // expected copy inside imageCacheDir.
                copyFile(new File(imageUri.getPath()), new File(imageCacheDir));
            } catch (Exception ex) {
                Log.d(Constants.appName, ex.getMessage());
            }
            ContentResolver cr = getContentResolver();
            // From here on the work uses the copy in imageCacheDir, under the same file name as
            // the source.
            imageUri = Uri.fromFile(new File(imageCacheDir + new File(imageUri.getPath()).getName()));
            try {
                // Opening and closing a stream checks that the copy can be read; if it throws,
                // decoding is skipped and selectedBitmap stays null.
                cr.openInputStream(imageUri).close();
                File preFile = new File(imageUri.getPath());
                // Size is counted in whole KB by integer division: 1,500,000 bytes gives 1464,
                // which is over 1000 and is shrunk, while 1,024,999 bytes gives 1000 and is
                // decoded at full size.
                if((preFile.length() / 1024) > 1000){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 4000x3000 image decodes as
                    // 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(preFile.getPath(), options);
                    // One fixed name in the app cache folder, so each large pick overwrites the
                    // previous compressed file.
                    File outFile = new File(getCacheDir(), "compressed_image.jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(outFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out); // Adjust quality as needed (0-100)
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The compressed JPEG, not the copy, becomes the file that uploadPhoto sends.
                    imageUri = Uri.fromFile(outFile);
                    selectedBitmap = bitmap;
                }else{
                    selectedBitmap = BitmapFactory.decodeFile(preFile.getPath());
                }
            } catch (Exception ex) {
                Log.d(Constants.appName, ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            uploadImage.setImageBitmap(selectedBitmap);
            imageUploadLayout.setVisibility(View.VISIBLE);
            uploadPhoto();
            Raysaz.clearMemory();
        }
    }
}
