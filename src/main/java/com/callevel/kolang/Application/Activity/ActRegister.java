/*
 * Collects the name, family name, email, mobile number and password, checks them locally in a
 * fixed order, and only when all pass posts them to the registration endpoint together with the
 * device IMEI. While the request runs, the loading wheel shows and the submit button and most
 * inputs are disabled; both response paths turn them back on. On type 10 the token, display name
 * and email are saved to settings and the screen closes, while types 0 and 2 show a message in
 * validateText. passwordHidden tracks whether the password field masks its text and is flipped by
 * the eye icon.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.RegisterItem;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;
import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class ActRegister extends TempCleanupActivity {


    private TextView titleText;
    private TextView validateText;
    private MaterialRippleLayout menuButton;
    private MaterialRippleLayout submitButton;
    private ImageView menuImage;
    private ImageView eyeImage;
    /**
     * Set to true in onCreate, matching the dis_pass icon loaded in initViews; each tap on the eye
     * flips it and swaps both the icon and the field's transformation method.
     */
    private boolean passwordHidden;
    private EditText passwordEdit;
    private EditText emailEdit;
    private EditText mobileEdit;
    private EditText familyEdit;
    private EditText nameEdit;
    private ProgressWheel loadingWheel;

    private void initViews(){
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        eyeImage = ButterKnife.findById(this, R.id.bEye);
        passwordEdit = ButterKnife.findById(this, R.id.edPassword);
        emailEdit = ButterKnife.findById(this, R.id.edEmail);
        mobileEdit = ButterKnife.findById(this, R.id.edMobile);
        familyEdit = ButterKnife.findById(this, R.id.edFamily);
        nameEdit = ButterKnife.findById(this, R.id.edName);
        submitButton =ButterKnife.findById(this, R.id.bSubmit);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        validateText = ButterKnife.findById(this, R.id.tvValidate);


        titleText.setText("ثبت نام کاربر");
        Picasso.with(this).load(R.drawable.back).into(menuImage);
        Picasso.with(this).load(R.drawable.dis_pass).into(eyeImage);

        passwordEdit.setTypeface(Raysaz.fontRegular);
        setupBackButton();
        setupPasswordToggle();
        setupSubmitButton();

    }


    /**
     * Reached only from the submit button after every local check has passed.
     */
    private void submitRegistration(){

        loadingWheel.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        emailEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        familyEdit.setEnabled(false);
        passwordEdit.setEnabled(false);

        // RegisterItem takes email, password, name, family and mobile in that order, which differs
        // from the order the fields are checked on screen.
        ApiClient.service.RegisterNewUser(new RegisterItem(emailEdit.getText().toString(),passwordEdit.getText().toString(),
                nameEdit.getText().toString(),familyEdit.getText().toString(),mobileEdit.getText().toString()), AppUtils.getDeviceImei()).enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, retrofit2.Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    loadingWheel.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    emailEdit.setEnabled(true);
                    nameEdit.setEnabled(true);
                    familyEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);

                    // A type other than 10, 0 or 2 matches no case, so the controls are re-enabled
                    // but no message is shown.
                    switch (response.body().getType()){
                        case 10:
                            // On type 10 the message field carries the value stored under
                            // userTokenKey, which later requests read back as their token; the
                            // display name is kept as "name family".
                            Raysaz.saveSetting(Constants.userTokenKey,response.body().getMessage());
                            Raysaz.saveSetting(Constants.userNameKey,response.body().getName()+" "+response.body().getFamily());
                            // The saved email is taken from the input field, not from the
                            // response.
                            Raysaz.saveSetting(Constants.userEmailKey,emailEdit.getText().toString());
                            AppUtils.showToast("ثبت نام با موفقیت انجام شد");
                            // Closing the screen returns to whichever screen opened it.
                            finish();
                            break;
                        // Type 0 means the email is already registered; the message is shown
                        // inline instead of as a toast.
                        case 0:
                            validateText.setVisibility(View.VISIBLE);
                            validateText.setText("پست الکترونیک تکراری فوق موجود است");
                            break;
                        // Type 2 reports the generic error inline.
                        case 2:
                            validateText.setVisibility(View.VISIBLE);
                            validateText.setText(Constants.errorMessage);
                            break;
                    }
                } else {
                    // Non-2xx responses are wrapped in an HttpException and handled by onFailure,
                    // so HTTP and network errors restore the controls the same way.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {

                // Failure re-enables the same controls that the success path re-enables and shows
                // the generic error inline.
                loadingWheel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                emailEdit.setEnabled(true);
                nameEdit.setEnabled(true);
                familyEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(Constants.errorMessage);
            }
        });
    }

    private void setupBackButton(){
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupPasswordToggle(){

        eyeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the text is masked, a tap reveals it with HideReturnsTransformationMethod;
                // otherwise it masks it again with PasswordTransformationMethod.
                if(passwordHidden){
                    Picasso.with(ActRegister.this).load(R.drawable.hide_pass).into(eyeImage);
                    passwordHidden = false;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    Picasso.with(ActRegister.this).load(R.drawable.dis_pass).into(eyeImage);
                    passwordHidden = true;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * The checks run top to bottom and only the first failing one shows its message; for example,
     * an empty name together with a bad email shows only the name message.
     */
    private void setupSubmitButton(){
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any earlier message is hidden first, so a submit that passes every check does
                // not leave a stale error visible.
                validateText.setVisibility(View.GONE);

                if(nameEdit.length()==0){
                    validateText.setText("لطفا نام را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(familyEdit.length() == 0){
                    validateText.setText("لطفا نام خانوادگی را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(emailEdit.length() == 0){
                    validateText.setText("لطفا پست الکترونیک را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(!AppUtils.isValidEmail(emailEdit.getText().toString())){
                    validateText.setText("لطفا پست الکترونیک را به درستی وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(mobileEdit.length() == 0){
                    validateText.setText("لطفا شماره تلفن همراه را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(!AppUtils.isValidPhone(mobileEdit.getText().toString())){
                    validateText.setText("لطفا شماره تلفن همراه را به درستی وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else if(passwordEdit.length() == 0){
                    validateText.setText("لطفا کلمه عبور را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                }else{
                    submitRegistration();
                }



            }
        });


    }

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // Set before initViews so the masked state agrees with the dis_pass icon that initViews
        // loads.
        passwordHidden = true;
        initViews();
	}
}
