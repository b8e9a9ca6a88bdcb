/*
 * Shows one list dialog that is configured per use. setupList picks a list type, installs a fresh
 * adapter for it and, for some types, loads its rows from the server. Job categories, provinces
 * and available provinces load at once; city and reason lists start empty and are filled by later
 * loadCities, loadAvailableCities or addReason calls. Each loader hides the list behind a progress
 * view until its call returns, and any network or HTTP failure closes the dialog and shows
 * Constants.errorMessage as a toast. Callers read chosen rows back through getItemAt and send a
 * report with sendReport using the reason adapter.
 */
package app.dialogs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import adapter.CheckBoxListAdapter;
import adapter.CityListAdapter;
import adapter.JobCategoryListAdapter;
import adapter.ProvinceAdapter;
import app.media.AppUtils;
import app.media.Constants;
import app.media.LoadingDialog;
import model.AlertListItem;
import api.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ListDialog extends LoadingDialog {
    private TextView titleText;
    private ListView alertList;
    /**
     * The adapters stay null until setupList creates the one matching its listType. Each loader
     * and getItemAt uses its adapter without a null check, so the matching setupList call must
     * come first.
     */
    private ProvinceAdapter provinceAdapter;
    private CityListAdapter cityAdapter;
    private JobCategoryListAdapter jobCategoryAdapter;
    private CheckBoxListAdapter reasonAdapter;
    /**
     * Full-size progress view shown in place of the list during initial loads.
     */
    private RelativeLayout progressLayout;
    /**
     * Small spinner shown while the list stays visible but disabled, used for category drill-down
     * and report sending.
     */
    private ProgressWheel loadingWheel;

    public ListDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(Raysaz.context).inflate(R.layout.alert_list, null);
        setView(view);
        // Outside taps do not close the dialog, but back-press still can.
        setCanceledOnTouchOutside(false);
        alertList = ButterKnife.findById(view, R.id.AlertList);
        titleText = ButterKnife.findById(view, R.id.tvTitleAlert);
        progressLayout = ButterKnife.findById(view, R.id.ProgressLoading);
        loadingWheel = ButterKnife.findById(view, R.id.LoadingAlert);
    }

    private void loadProvinces() {
        progressLayout.setVisibility(View.VISIBLE);
        alertList.setVisibility(View.GONE);
        Call<List<ProvinceViewModel>> getProvinces = ApiClient.service.GetProvince();
        getProvinces.enqueue(new Callback<List<ProvinceViewModel>>() {
            @Override
            public void onResponse(Call<List<ProvinceViewModel>> call, Response<List<ProvinceViewModel>> response) {
                if (response.isSuccessful()) {
                    // Rows are appended rather than replacing earlier ones; the adapter is empty
                    // only if setupList has just created it.
                    List<ProvinceViewModel> model = response.body();
                    for (ProvinceViewModel provinceViewModel : model) {
                        provinceAdapter.addProvince(provinceViewModel);
                    }
                    progressLayout.setVisibility(View.GONE);
                    alertList.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<ProvinceViewModel>> call, Throwable t) {
                // Any failure, including a non-2xx code routed from onResponse, closes the whole
                // dialog rather than offering a retry.
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    private void loadAvailableProvinces() {
        progressLayout.setVisibility(View.VISIBLE);
        alertList.setVisibility(View.GONE);
        // Same flow as loadProvinces but uses the GetProvinceAvailable endpoint, still filling
        // provinceAdapter.
        Call<List<ProvinceViewModel>> getProvinces = ApiClient.service.GetProvinceAvailable();
        getProvinces.enqueue(new Callback<List<ProvinceViewModel>>() {
            @Override
            public void onResponse(Call<List<ProvinceViewModel>> call, Response<List<ProvinceViewModel>> response) {
                if (response.isSuccessful()) {
                    List<ProvinceViewModel> model = response.body();
                    for (ProvinceViewModel provinceViewModel : model) {
                        provinceAdapter.addProvince(provinceViewModel);
                    }
                    progressLayout.setVisibility(View.GONE);
                    alertList.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<ProvinceViewModel>> call, Throwable t) {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    /**
     * Public because setupList with type 3 installs an empty cityAdapter and leaves loading to the
     * caller, for example setupList(title, 3) followed by loadCities(provinceId).
     */
    public void loadCities(String id) {
        progressLayout.setVisibility(View.VISIBLE);
        alertList.setVisibility(View.GONE);
        final Call<List<CityViewModel>> getCities = ApiClient.service.GetCity(id);
        getCities.enqueue(new Callback<List<CityViewModel>>() {
            @Override
            public void onResponse(Call<List<CityViewModel>> call, Response<List<CityViewModel>> response) {
                if (response.isSuccessful()) {
                    List<CityViewModel> model = response.body();
                    for (CityViewModel cityViewModel : model) {
                        cityAdapter.addCity(cityViewModel);
                    }
                    progressLayout.setVisibility(View.GONE);
                    alertList.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<CityViewModel>> call, Throwable t) {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    /**
     * Fills the same cityAdapter as loadCities, but from the GetCityAvailable endpoint.
     */
    public void loadAvailableCities(String id) {
        progressLayout.setVisibility(View.VISIBLE);
        alertList.setVisibility(View.GONE);
        final Call<List<CityViewModel>> getCities = ApiClient.service.GetCityAvailable(id);
        getCities.enqueue(new Callback<List<CityViewModel>>() {
            @Override
            public void onResponse(Call<List<CityViewModel>> call, Response<List<CityViewModel>> response) {
                if (response.isSuccessful()) {
                    List<CityViewModel> model = response.body();
                    for (CityViewModel cityViewModel : model) {
                        cityAdapter.addCity(cityViewModel);
                    }
                    progressLayout.setVisibility(View.GONE);
                    alertList.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<CityViewModel>> call, Throwable t) {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    /**
     * setupList passes parentId 0 for the first level. isFullScreen true swaps the list for the
     * full progress view, while false keeps the current rows visible but disabled under the small
     * wheel.
     */
    public void loadJobCategories(long parentId, boolean isFullScreen) {
        if (isFullScreen) {
            progressLayout.setVisibility(View.VISIBLE);
            alertList.setVisibility(View.GONE);
        } else {
            loadingWheel.setVisibility(View.VISIBLE);
            alertList.setEnabled(false);
        }
        // Cleared before the request so the new level replaces the old one instead of being
        // appended to it.
        jobCategoryAdapter.clear();
        final Call<List<JobCategoryViewModel>> getCategories = ApiClient.service.GetJobCategoryWithId(parentId);
        getCategories.enqueue(new Callback<List<JobCategoryViewModel>>() {
            @Override
            public void onResponse(Call<List<JobCategoryViewModel>> call, Response<List<JobCategoryViewModel>> response) {
                if (response.isSuccessful()) {
                    List<JobCategoryViewModel> model = response.body();
                    for (JobCategoryViewModel categoryViewModel : model) {
                        jobCategoryAdapter.addCategory(categoryViewModel);
                    }
                    // Both indicators are reset because either may have been shown, depending on
                    // isFullScreen.
                    progressLayout.setVisibility(View.GONE);
                    alertList.setVisibility(View.VISIBLE);
                    loadingWheel.setVisibility(View.GONE);
                    alertList.setEnabled(true);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<JobCategoryViewModel>> call, Throwable t) {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        });
    }

    // listType: 1 job categories, 2 provinces, 3 cities, 4 reasons, 5 available provinces
    public void setupList(String title, int listType) {
        // The dialog is shown before any adapter or data exists, so the loaders' progress view
        // appears inside an already visible dialog.
        showDialog();
        // The title is wrapped in bold tags and parsed as HTML, so any markup inside title is
        // interpreted as well.
        titleText.setText(Html.fromHtml("<b>" + title + "</b>"));
        switch (listType) {
            case 1:
                jobCategoryAdapter = new JobCategoryListAdapter();
                alertList.setAdapter(jobCategoryAdapter);
                // Loads the top level of the category tree with the full-size progress view.
                loadJobCategories(0, true);
                break;
            case 2:
                provinceAdapter = new ProvinceAdapter();
                alertList.setAdapter(provinceAdapter);
                loadProvinces();
                break;
            case 3:
                cityAdapter = new CityListAdapter();
                alertList.setAdapter(cityAdapter);
                // Cities need a province id, so loading is left to loadCities or
                // loadAvailableCities.
                break;
            case 4:
                reasonAdapter = new CheckBoxListAdapter();
                alertList.setAdapter(reasonAdapter);
                // Reason rows are supplied by the caller through addReason rather than fetched.
                break;
            case 5:
                provinceAdapter = new ProvinceAdapter();
                alertList.setAdapter(provinceAdapter);
                loadAvailableProvinces();
                break;
        }
    }

    /**
     * Requires a prior setupList with type 4, which creates reasonAdapter.
     */
    public void addReason(AlertListItem alertListItem) {
        reasonAdapter.addItem(alertListItem);
    }

    /**
     * listType should match the type given to setupList. Values outside 1 to 4 yield null, and a
     * type whose adapter was never created throws NullPointerException.
     */
    public Object getItemAt(int position, int listType) {
        switch (listType) {
            case 1:
                return jobCategoryAdapter.getItem(position);
            case 2:
                return provinceAdapter.getItem(position);
            case 3:
                return cityAdapter.getItem(position);
            case 4:
                return reasonAdapter.getItem(position);
            default:
                return null;
        }
    }

    /**
     * reasonPosition indexes reasonAdapter, so setupList type 4 and addReason must already have
     * run. The target id is appended to the saved user token with one space and sent as a single
     * argument next to the reason id.
     */
    public void sendReport(int reasonPosition, String id) {
        String reasonId = reasonAdapter.getItem(reasonPosition).getId();
        alertList.setEnabled(false);
        loadingWheel.setVisibility(View.VISIBLE);
        final Call<GetUserResponse> sendReport = ApiClient.service.SendReport(Raysaz.getSetting(Constants.userTokenKey, "") + " " + id, reasonId);
        sendReport.enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    // Only type 10 counts as sent; every other type goes to onFailure, which
                    // closes the dialog with the error toast.
                    switch (response.body().getType()) {
                        case 10:
                            AppUtils.showToast("گزارش شما با موفقیت ارسال گردید");
                            dismissDialog();
                            break;
                        default:
                            onFailure(call, new IllegalStateException("Type " + response.body().getType()));
                            break;
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
                alertList.setEnabled(true);
                loadingWheel.setVisibility(View.GONE);
            }
        });
    }
}
