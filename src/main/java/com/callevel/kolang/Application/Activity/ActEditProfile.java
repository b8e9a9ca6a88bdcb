/*
 * Edit-profile screen that fetches the current profile, lets the user change name, family and
 * mobile, and sends the changes back. initViews binds the views and starts loadProfile at once.
 * The submit listener checks the three inputs and only then calls saveProfile. Both requests run
 * asynchronously. saveProfile locks the inputs and the button until its callback either closes the
 * screen on type 10 or restores them through onFailure.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.ProfileItem;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import api.ApiClient;
import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads the profile with the stored userTokenKey token, lets the user edit name, family and
 * mobile, and saves them back with the same token.
 */
public class ActEditProfile extends TempCleanupActivity {
    private LinearLayout mainLayout;
    private RelativeLayout progressLayout, errorLayout;
    private MaterialRippleLayout menuButton, submitButton;
    private TextView titleText, emailText, validationText;
    private ProgressWheel loadingWheel;
    private ImageView menuIcon;
    private EditText nameInput, familyInput, mobileInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_profile);
        initViews();
    }

    /**
     * The title is set and the back icon is loaded before loadProfile starts. Because loadProfile
     * only enqueues its request, the click listeners are attached right after it returns, without
     * waiting for the response.
     */
    private void initViews() {
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        emailText = ButterKnife.findById(this, R.id.tvEmail);
        familyInput = ButterKnife.findById(this, R.id.edFamily);
        nameInput = ButterKnife.findById(this, R.id.edName);
        mobileInput = ButterKnife.findById(this, R.id.edMobile);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        validationText = ButterKnife.findById(this, R.id.tvValidate);
        submitButton = ButterKnife.findById(this, R.id.bSubmit);

        titleText = ButterKnife.findById(this, R.id.tvMenu);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);

        titleText.setText("ویرایش پروفایل");
        Picasso.with(this).load(R.drawable.back).into(menuIcon);

        loadProfile();

        setupMenuClick();
        setupSubmitClick();
    }

    /**
     * The inputs are disabled along with the button, so the values sent cannot be edited while the
     * request is pending. onFailure is the one place that undoes this. Both the non-10 branch and
     * the error-status branch of onResponse go through it.
     */
    private void saveProfile() {
        loadingWheel.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);

        familyInput.setEnabled(false);
        mobileInput.setEnabled(false);
        nameInput.setEnabled(false);

        // The first ProfileItem argument is an empty string. The other three come from the inputs
        // in the order name, family, mobile.
        ApiClient.service.EditProfile(
                Raysaz.getSetting(Constants.userTokenKey, ""),
                new ProfileItem(
                        "",
                        nameInput.getText().toString(),
                        familyInput.getText().toString(),
                        mobileInput.getText().toString()
                )
        ).enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                loadingWheel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                familyInput.setEnabled(true);
                mobileInput.setEnabled(true);
                nameInput.setEnabled(true);
                AppUtils.showToast(Constants.errorMessage);
            }

            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    // On type 10 the userNameKey setting becomes name and family joined by one
                    // space, so "A" and "B" give "A B". ActContactUs uses this setting to prefill
                    // and lock its name field.
                    if (response.body().getType() == 10) {
                        AppUtils.showToast("حساب کاربری با موفقیت ویرایش شد");

                        Raysaz.saveSetting(Constants.userNameKey, nameInput.getText().toString() + " " +
                                familyInput.getText().toString());
                        
                        finish();
                    } else {
                        onFailure(call, new Exception(response.body().getMessage()));
                    }
                } else {
                    // Wrapping an error status in HttpException lets it reuse onFailure's restore
                    // steps and toast.
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * The form stays hidden behind the progress layout until the profile arrives. A transport
     * failure or an error status replaces it with the error layout, faded in.
     */
    private void loadProfile() {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        ApiClient.service.GetProfile(Raysaz.getSetting(Constants.userTokenKey, "")).enqueue(new Callback<ProfileItem>() {
            @Override
            public void onFailure(Call<ProfileItem> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);

                // The fade-in is attached to the error layout before the layout is made visible,
                // so the animation plays as it appears.
                Animation fadeIn = AnimationUtils.loadAnimation(ActEditProfile.this, android.R.anim.fade_in);
                errorLayout.setAnimation(fadeIn);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ProfileItem> call, Response<ProfileItem> response) {
                // Email goes to a text view that cannot be edited, while name and family fill
                // their inputs. Mobile is set only when the Mobile field is non-null. Otherwise
                // the input stays empty, and submit will then ask for a number.
                if (response.isSuccessful()) {
                    emailText.setText(response.body().getEmail());
                    nameInput.setText(response.body().getName());
                    familyInput.setText(response.body().getFamily());
                    if (response.body().Mobile != null)
                        mobileInput.setText(response.body().getMobile());

                    // The form is revealed only after every field it shows has been filled.
                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * On this screen the top bar button, not the icon inside it, handles back.
     */
    private void setupMenuClick() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in order: name, family, mobile present, then mobile format through
     * AppUtils.isValidPhone. They stop at the first failure. An empty mobile gets its own message
     * before the format check is reached.
     */
    private void setupSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validationText.setVisibility(View.GONE);

                if (nameInput.length() == 0) {
                    validationText.setText("لطفا نام را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else if (familyInput.length() == 0) {
                    validationText.setText("لطفا نام خانوادگی را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else if (mobileInput.length() == 0) {
                    validationText.setText("لطفا تلفن همراه را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else if (!AppUtils.isValidPhone(mobileInput.getText().toString())) {
                    validationText.setText("لطفا شماره تلفن همراه را به درستی وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else {
                    saveProfile();
                }
            }
        });
    }
}
