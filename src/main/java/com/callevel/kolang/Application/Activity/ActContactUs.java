/*
 * Shows a contact screen with fixed contact details and a form that posts a name, email and
 * message to the server. initViews binds the views, prefills the form from stored settings, then
 * wires the back icon and the submit button. Submit checks the fields before sendMessage runs.
 * sendMessage disables the button and shows the loading wheel until the asynchronous callback
 * restores them, and it closes the screen only when the server answers with type 10.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.PostMessage;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import api.ApiClient;
import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActContactUs extends TempCleanupActivity {
    private MaterialRippleLayout submitButton;
    private ProgressWheel loadingWheel;
    private EditText nameInput, emailInput, messageInput;
    private TextView validationText, menuTitle, aboutText;
    private ImageView menuIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout_contact_us);
        initViews();
    }

    /**
     * Views must be bound before fillUserInfo and the click setup run, because both read or change
     * these fields. The back icon is loaded through Picasso from a local drawable.
     */
    private void initViews() {
        submitButton = ButterKnife.findById(this, R.id.bSubmit);
        loadingWheel = ButterKnife.findById(this, R.id.LoadingButton);
        nameInput = ButterKnife.findById(this, R.id.edName);
        emailInput = ButterKnife.findById(this, R.id.edEmail);
        messageInput = ButterKnife.findById(this, R.id.edMessage);
        validationText = ButterKnife.findById(this, R.id.tvValid);
        menuTitle = ButterKnife.findById(this, R.id.tvMenu);
        menuIcon = ButterKnife.findById(this, R.id.imgMenu);
        aboutText = ButterKnife.findById(this, R.id.tvAbout);

        aboutText.setText(Html.fromHtml("<p><span style=\"color:#FFA500\"><br>\n" +
                "شماره تماس: 03100000000_09100000000<br>\n" +
                "فکس: 03100000000<br>\n" +
                "ایمیل:info@contact.example</span></p>"));

        Picasso.with(this).load(R.drawable.back).into(menuIcon);
        menuTitle.setText("تماس با ما");

        fillUserInfo();

        setupSubmitClick();
        setupBackButton();
    }

    /**
     * A stored email or name is copied into its field and the field is disabled, so the user
     * cannot change it. Each setting is read twice, once to test its length and once to copy it.
     * Without a stored email only a hint is set. Without a stored name the field is left as it is
     * and stays editable.
     */
    private void fillUserInfo() {
        if (Raysaz.getSetting(Constants.userEmailKey, "").length() > 0) {
            emailInput.setText(Raysaz.getSetting(Constants.userEmailKey, ""));
            emailInput.setEnabled(false);
        } else {
            emailInput.setHint("پست الکترونیک خود را وارد کنید");
        }

        if (Raysaz.getSetting(Constants.userNameKey, "").length() > 0) {
            nameInput.setText(Raysaz.getSetting(Constants.userNameKey, ""));
            nameInput.setEnabled(false);
        }
    }

    /**
     * Submit stays disabled while the request is in flight, which blocks repeated taps from
     * sending duplicates. Every branch of the callback below turns it back on and hides the wheel.
     */
    private void sendMessage() {
        submitButton.setEnabled(false);
        loadingWheel.setVisibility(View.VISIBLE);

        // Users without a stored token send as unregistered
        String userToken;
        // With an empty userTokenKey setting, the literal "NotRegister" goes in its place, so the
        // request never carries an empty token.
        if (Raysaz.getSetting(Constants.userTokenKey,"").length()>0)
            userToken=Raysaz.getSetting(Constants.userTokenKey,"");
        else
            userToken= "NotRegister";


        // The request body is built from the text the three fields hold at send time, after the
        // submit checks have passed.
        Call<GetUserResponse> call = ApiClient.service.PostMessage(
                userToken,
                new PostMessage(
                        nameInput.getText().toString(),
                        emailInput.getText().toString(),
                        messageInput.getText().toString()
                )
        );
        Log.i("12345", "SendMessage: "+nameInput.getText());
        Log.i("12345", "SendMessage: "+emailInput.getText());
        Log.i("12345", "SendMessage: "+messageInput.getText());

        call.enqueue(new Callback<GetUserResponse>() {
            // A transport failure keeps the screen open and shows the shared error text in the
            // validation line rather than a toast. The typed message is kept, so the user can tap
            // submit again.
            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                submitButton.setEnabled(true);
                loadingWheel.setVisibility(View.GONE);
                validationText.setText(Constants.errorMessage);
                validationText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                Log.i("12345", "onResponse: " + call.request());
                if (response.isSuccessful()) {
                    submitButton.setEnabled(true);
                    loadingWheel.setVisibility(View.GONE);
                    Log.i("12345", ""+response.body().getType());
                    Log.i("12345", ""+response.body().getMessage());
                    Log.i("12345", ""+response.body().getTag());
                    Log.i("12345", ""+response.body().getFamily());
                    // Only type 10 shows a toast and closes the screen. Types 0 and 1 show the
                    // same toast and keep the form. Any other type matches no case, so the user
                    // sees only the re-enabled button.
                    switch (response.body().getType()) {
                        case 10:
                            AppUtils.showToast("پیام شما با موفقیت ثبت شد");
                            finish();
                            break;
                        case 0:
                            Toast.makeText(ActContactUs.this, "پیام شما ثبت نشد", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(ActContactUs.this, "پیام شما ثبت نشد", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    // An HTTP error status shows the response's status message as a toast. No type
                    // is read from the body on this path.
                    submitButton.setEnabled(true);
                    loadingWheel.setVisibility(View.GONE);
                    Toast.makeText(ActContactUs.this, response.message(), Toast.LENGTH_SHORT).show();
                    Log.i("12345", "onResponse: "+response.toString());
                    Log.i("12345", "onResponse: "+response.body());
                }
            }
        });
    }

    /**
     * The back icon behaves like the system back key.
     */
    private void setupBackButton() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in a fixed order: email, then message, then name. Only the first failing check is
     * shown. The validation line is hidden first, so an old message does not stay on screen after
     * the user corrects the field.
     */
    private void setupSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validationText.setVisibility(View.GONE);

                if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                    validationText.setText("لطفا پست الکترونیک خود را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else if (messageInput.length() == 0) {
                    validationText.setText("لطفا پیام خود را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else if (nameInput.length() == 0) {
                    validationText.setText("لطفا نام خود را وارد کنید");
                    validationText.setVisibility(View.VISIBLE);
                } else {
                    sendMessage();
                }
            }
        });
    }
}
