/*
 * Shows a password-change form whose submit button checks that both fields are filled, then sends
 * the current and new password to the server through ApiClient.service.ChangePassUser. While the
 * request runs, the fields, the button and every way of cancelling are disabled. Each failure path
 * turns them back on, while success shows a toast and dismisses. The numeric type in the response
 * body picks the outcome: 0 and 1 show an inline message, 10 is success, and every other type goes
 * to the shared failure handler, which shows Constants.errorMessage in the same text view.
 */
package app.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.ChangePassItem;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.media.AppUtils;
import app.media.Constants;
import app.media.LoadingDialog;
import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChangePasswordDialog extends LoadingDialog {
    private MaterialRippleLayout submitButton;
    private EditText currentPass, newPass;
    private TextView validateText;
    private ProgressWheel loadingWheel;

    /**
     * Inflates through Raysaz.context rather than the passed context, looks up the views and wires
     * the submit button; the request only ever starts from that click.
     */
    public ChangePasswordDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(Raysaz.context).inflate(R.layout.alert_change_password, null);
        setView(view);
        validateText = ButterKnife.findById(view, R.id.tvValidate);
        currentPass = ButterKnife.findById(view, R.id.edCurrentPass);
        newPass = ButterKnife.findById(view, R.id.edNewPass);
        loadingWheel = ButterKnife.findById(view, R.id.LoadingButton);
        submitButton = ButterKnife.findById(view, R.id.bSubmit);
        setupListeners();
    }

    private void changePassword() {
        loadingWheel.setVisibility(View.VISIBLE);
        newPass.setEnabled(false);
        currentPass.setEnabled(false);
        submitButton.setEnabled(false);
        // Blocks back-press and outside-touch dismissal so the dialog cannot close while the call
        // is pending; both are restored in every branch except success, which dismisses instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Both texts pass through AppUtils.toEnglishDigits before being wrapped in the request
        // item.
        ChangePassItem changePassItem = new ChangePassItem(AppUtils.toEnglishDigits(currentPass.getText().toString()),
                AppUtils.toEnglishDigits(newPass.getText().toString()));
        // The second argument joins the saved user token and the device IMEI with one space; with
        // no stored token the value starts with an empty string followed by that space.
        Call<GetUserResponse> changePass = ApiClient.service.ChangePassUser(changePassItem, Raysaz.getSetting(Constants.userTokenKey, "") + " " + AppUtils.getDeviceImei());
        changePass.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    switch (response.body().getType()) {
                        case 0:
                        case 1:
                            validateText.setText("کلمه عبور جاری اشتباه است");
                            validateText.setVisibility(View.VISIBLE);
                            loadingWheel.setVisibility(View.GONE);
                            currentPass.setEnabled(true);
                            newPass.setEnabled(true);
                            submitButton.setEnabled(true);
                            setCancelable(true);
                            setCanceledOnTouchOutside(true);
                            break;
                        // There is no break, so type 2 logs and then runs the default branch,
                        // ending in onFailure like any unlisted type.
                        case 2:
                            Log.d(Constants.appName, "Header Error");
                        default:
                            onFailure(call, new IllegalStateException("Type " + response.body().getType()));
                            break;
                        case 10:
                            AppUtils.showToast("کلمه عبور شما با موفقیت تغییر یافت");
                            dismissDialog();
                            break;
                    }
                } else {
                    // Non-2xx HTTP codes reuse onFailure, so unlocking the form and showing the
                    // error happens in one place.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                loadingWheel.setVisibility(View.GONE);
                currentPass.setEnabled(true);
                newPass.setEnabled(true);
                submitButton.setEnabled(true);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                validateText.setText(Constants.errorMessage);
                validateText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any message left from the previous attempt before validating again.
                validateText.setVisibility(View.GONE);
                // Only emptiness is checked: the two passwords are not compared, and whitespace
                // counts as input.
                if (newPass.length() == 0 || currentPass.length() == 0) {
                    validateText.setText("لطفا کلمه عبور جاری و کلمه عبور جدید را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else {
                    changePassword();
                }
            }
        });
    }
}
