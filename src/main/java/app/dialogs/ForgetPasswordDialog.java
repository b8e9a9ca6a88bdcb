/*
 * Collects an email address, checks it locally, and asks the server through
 * ApiClient.service.RequestPass to act on it. The submit handler rejects an empty or malformed
 * address with an inline message before any call is made. While the request runs, the field, the
 * button and dismissal are locked. A successful HTTP reply unlocks them before branching on the
 * response type: only type 10 closes the dialog, type 1 shows an inline message, and any other
 * type leaves the form open with nothing shown. Transport errors and non-2xx codes show
 * Constants.errorMessage inline.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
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

public class ForgetPasswordDialog extends LoadingDialog {
    private MaterialRippleLayout submitButton;
    private EditText emailField;
    private ProgressWheel loadingWheel;
    private TextView validateText;

    public ForgetPasswordDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(Raysaz.context).inflate(R.layout.alert_forget_password, null);
        setView(view);
        emailField = ButterKnife.findById(view, R.id.edEmail);
        submitButton = ButterKnife.findById(view, R.id.bSubmit);
        loadingWheel = ButterKnife.findById(view, R.id.LoadingButton);
        validateText = ButterKnife.findById(view, R.id.tvValidate);
        setupListeners();
    }

    /**
     * Locks the form and blocks back-press and outside taps until one of the callbacks answers.
     */
    private void sendRequest() {
        loadingWheel.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        emailField.setEnabled(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The address goes through AppUtils.toEnglishDigits and is sent without any user token.
        Call<GetUserResponse> sendRequest = ApiClient.service.RequestPass(AppUtils.toEnglishDigits(emailField.getText().toString()));
        sendRequest.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    // Unlocking happens before the switch, so the form stays usable for every
                    // type, including types with no case.
                    loadingWheel.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    emailField.setEnabled(true);
                    setCanceledOnTouchOutside(true);
                    setCancelable(true);
                    switch (response.body().getType()) {
                        case 10:
                            AppUtils.showToast("درخواست شما با موفقیت به ایمیلتان ارسال شد");
                            dismissDialog();
                            break;
                        case 1:
                            validateText.setText("ایمیل مورد نظر وجود ندارد");
                            validateText.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    // Non-2xx codes reuse onFailure, which unlocks the form and shows the generic
                    // error inline.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                loadingWheel.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                emailField.setEnabled(true);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                validateText.setText(Constants.errorMessage);
                validateText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateText.setVisibility(View.GONE);
                // Empty input gets its own message; a non-empty value must then pass
                // AppUtils.isValidEmail before sendRequest runs.
                if (emailField.length() == 0) {
                    validateText.setText("لطفا پست الکترونیک خود را وارد کنید");
                    validateText.setVisibility(View.VISIBLE);
                } else {
                    if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                        validateText.setText("لطفا پست الکترونیک خود را به درستی وارد کنید");
                        validateText.setVisibility(View.VISIBLE);
                        return;
                    }
                    sendRequest();
                }
            }
        });
    }
}
