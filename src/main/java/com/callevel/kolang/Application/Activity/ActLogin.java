/*
 * Collects an email and password, checks them on the device and sends them through
 * ApiClient.service.LoginUser, then maps the reply's type code to a message or to a saved session.
 * onCreate reads the MessageText extra and then builds the views, and initViews attaches every
 * button handler. While a request runs, the inputs and login button are disabled, and both the
 * response and failure callbacks turn them back on. Code 10 stores the token, full name and email
 * with Raysaz.saveSetting and closes the screen.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.callevel.kolang.Network.Model.LoginItem;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import app.dialogs.ForgetPasswordDialog;

import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Login screen. It checks input locally, sends the credentials with the device IMEI header, and shows
 * the server's result code as a message.
 */
public class ActLogin extends TempCleanupActivity {

    private TextView titleText;
    private ImageView menuIcon;
    private MaterialRippleLayout menuButton;
    private ImageView eyeIcon;
    /**
     * True while the password is masked. onCreate sets it to true before initViews so that it
     * matches the dis_pass icon shown first.
     */
    private boolean passwordHidden;
    private EditText passwordField;
    private EditText emailField;
    private TextView forgotPasswordButton;
    private TextView registerButton;
    private MaterialRippleLayout loginButton;
    private TextView validationMessage;
    private ProgressWheel loadingWheel;
    private TextView messageText;
    /**
     * Text from the MessageText extra, shown in messageText; it is read in onCreate before
     * initViews displays it.
     */
    private String message;


    private void initViews() {
        titleText = ButterKnife.findById(this, R.id.tvMenu);
        menuButton = ButterKnife.findById(this, R.id.bMenu);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);
        eyeIcon = ButterKnife.findById(this, R.id.bEye);
        passwordField = ButterKnife.findById(this, R.id.edPassword);
        registerButton = ButterKnife.findById(this, R.id.bRegister);
        loginButton = ButterKnife.findById(this, R.id.bLogin);
        validationMessage = ButterKnife.findById(this, R.id.tvValidate);
        emailField = ButterKnife.findById(this, R.id.edEmail);
        loadingWheel=ButterKnife.findById(this, R.id.LoadingButton);
        forgotPasswordButton = ButterKnife.findById(this, R.id.bForgetPassword);
        messageText = ButterKnife.findById(this, R.id.tvMessage);

        titleText.setText("ورود به حساب کاربری");
        messageText.setText(message);

        // Wraps each link's text from the layout in u tags, so both links show underlined.
        forgotPasswordButton.setText(Html.fromHtml(
                "<u>" + forgotPasswordButton.getText().toString() + "</u>"));
        registerButton.setText(Html.fromHtml(
                "<u>" + registerButton.getText().toString() + "</u>"));


        Picasso.with(this)
                .load(R.drawable.back)
                .into(menuIcon);



        Picasso.with(this)
                .load(R.drawable.dis_pass)
                .into(eyeIcon);

        passwordField.setTypeface(Raysaz.fontRegular);


        setupBackButton();

        setupPasswordToggle();

        setupRegisterButton();

        setupLoginButton();

        setupForgotPasswordButton();

    }

    /**
     * Disabling the button and both fields keeps a second tap from sending another request while
     * one is pending. Every path through the callbacks re-enables them, except code 10, which
     * closes the screen.
     */
    private void login() {

        loadingWheel.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
        passwordField.setEnabled(false);
        emailField.setEnabled(false);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String token = AppUtils.getDeviceImei();


        ApiClient.service.LoginUser(new LoginItem(email,password), token).enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {

                // Only 2xx replies are read here. Any other status is wrapped in HttpException and
                // passed to onFailure, so both kinds of error show the same generic message.
                if (response.isSuccessful()) {

                    loadingWheel.setVisibility(View.GONE);
                    loginButton.setEnabled(true);
                    emailField.setEnabled(true);
                    passwordField.setEnabled(true);

                    // Example: a body with type 1 sets its message and falls through to show it
                    // below. Type 10 saves the session and returns before that. An unknown type
                    // such as 7 returns silently and leaves the message hidden. Codes 0 and 4 set
                    // the same text, and a null body throws here.
                    switch (response.body().getType()) {
                        case 0:
                            validationMessage.setText("پست الکترونیک نامعتبراست");
                            break;
                        case 1:
                            validationMessage.setText("کلمه عبور اشتباه است");
                            break;
                        case 2:
                            validationMessage.setText(Constants.errorMessage);
                            break;
                        case 3:
                            validationMessage.setText("حساب کاربری شما غیر فعال است");
                            break;
                        case 4:
                            validationMessage.setText("پست الکترونیک نامعتبراست");
                            break;

                        case 10:
                            // The token comes from the reply's message field. The stored name is
                            // the name and family joined by one space, and the email is re-read
                            // from the field.
                            Raysaz.saveSetting(Constants.userTokenKey, response.body().getMessage());
                            Raysaz.saveSetting(Constants.userNameKey, response.body().getName() + " " + response.body().getFamily());
                            Raysaz.saveSetting(Constants.userEmailKey, emailField.getText().toString());

                            finish();
                            return;

                        default:
                            return;
                    }

                    // Reached only for codes 0 to 4; code 10 and the default case return first.
                    validationMessage.setVisibility(View.VISIBLE);


                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                // Restores the same controls as the success path, then shows the generic error
                // message.
                loadingWheel.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                emailField.setEnabled(true);
                passwordField.setEnabled(true);
                validationMessage.setText(Constants.errorMessage);
                validationMessage.setVisibility(View.VISIBLE);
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

    private void setupPasswordToggle() {
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, the icon and the transformation together, so the three
                // stay in step: hide_pass with plain text, dis_pass with masked text.
                if (passwordHidden) {
                    Picasso.with(ActLogin.this)
                            .load(R.drawable.hide_pass)
                            .into(eyeIcon);

                    passwordHidden = false;
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Picasso.with(ActLogin.this)
                            .load(R.drawable.dis_pass)
                            .into(eyeIcon);

                    passwordHidden = true;
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void setupForgotPasswordButton() {
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgetPasswordDialog(ActLogin.this).showDialog();
            }
        });

    }

    private void setupLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any earlier message, then checks in order for an empty email, an empty
                // password and a malformed email. The first failure shows its message and stops,
                // so login() runs only with both fields filled and an email that passes
                // AppUtils.isValidEmail.
                validationMessage.setVisibility(View.GONE);

                if (emailField.length() == 0) {
                    validationMessage.setText("لطفا پست الکترونیک خود را وارد کنید");
                    validationMessage.setVisibility(View.VISIBLE);
                    return;
                } else if (passwordField.length() == 0) {
                    validationMessage.setText("لطفا کلمه عبور را وارد کنید");
                    validationMessage.setVisibility(View.VISIBLE);
                    return;
                } else if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                    validationMessage.setText("لطفا پست الکترونیک خود را به درستی وارد کنید");
                    validationMessage.setVisibility(View.VISIBLE);
                    return;
                }

                login();


            }
        });
    }

    private void setupRegisterButton() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means back from the register screen does not return to this one.
                startActivity(new Intent(ActLogin.this, ActRegister.class));
                finish();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Requires the intent to carry extras, because a null getExtras() throws here. This must
        // run before initViews, which displays the value.
        message = getIntent().getExtras().getString("MessageText");

        passwordHidden = true;
        initViews();

    }


}
