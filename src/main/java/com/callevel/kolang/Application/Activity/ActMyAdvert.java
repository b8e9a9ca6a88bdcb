/*
 * Shows the signed-in user's own adverts in a vertical list fetched from the server with the
 * stored token, and lets each row open its details, open the edit screen, delete the advert or
 * update it. onCreate binds the views and wires the listeners once, and onResume reloads the list
 * every time the screen comes to the front, so changes made on the edit screen appear on return. A
 * progress layout, the main list layout and a connection-error layout are toggled to show loading,
 * content or failure while requests run. Delete and update send the token and the advert id joined
 * by a space, and treat a response type of 10 as success.
 */
package com.callevel.kolang.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.PreMyAdvertiseListItem;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import adapter.MyAdvertiseAdapter;
import app.media.LoadingDialog;
import app.media.AppUtils;
import app.media.Constants;
import app.media.TempCleanupActivity;
import api.ApiClient;

import listener.RecyclerItemClickListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class ActMyAdvert extends TempCleanupActivity {


    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private LinearLayout mainLayout;
    private RelativeLayout errorLayout;
    private ImageView menuImage;
    private ImageView tryImage;
    private TextView menuTitle;
    private TextView favListButton;
    private MaterialRippleLayout menuButton;
    private MaterialRippleLayout tryButton;
    /**
     * Created in initViews and null until then; loadAdverts and the row listeners call into it,
     * which works because onCreate always runs initViews before onResume triggers the first load.
     */
    private MyAdvertiseAdapter adapter = null;

    /**
     * position is the adapter index of the row being deleted, so that the same row can be removed
     * locally once the server confirms, without reloading the whole list.
     */
    private void deleteAdvert(final long id, final int position) {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        // The request payload is the stored token followed by the advert id
        ApiClient.service.DeleteAdvertise(Raysaz.getSetting(Constants.userTokenKey, "")+" "+id).enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, retrofit2.Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    // Only type 10 removes the row; any other type leaves the list as it was and
                    // shows the generic error toast, so the user still sees the advert.
                    if(response.body().getType() == 10)
                        adapter.removeItem(position);
                    else
                        AppUtils.showToast(Constants.errorMessage);
                } else {
                    // Non-2xx responses are wrapped in an HttpException and routed into onFailure,
                    // so HTTP errors and network errors restore the views and show the toast the
                    // same way.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {

                // Unlike loadAdverts, a failed delete brings the list back instead of showing the
                // error layout, since the already-loaded rows are still valid.
                AppUtils.showToast(Constants.errorMessage);
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks up views in the act_list layout, so it must run after setContentView; it also builds
     * the adapter that every other method uses.
     */
    private void initViews(){
        recyclerView = ButterKnife.findById(this, R.id.ListContent);
        progressLayout = ButterKnife.findById(this, R.id.ProgressLoading);
        mainLayout = ButterKnife.findById(this, R.id.Main);
        errorLayout = ButterKnife.findById(this, R.id.ErrorConnection);

        menuImage = ButterKnife.findById(this, R.id.imgMenu);
        menuTitle = ButterKnife.findById(this, R.id.tvMenu);
        tryImage = ButterKnife.findById(this, R.id.imgTry);

        menuButton = ButterKnife.findById(this, R.id.bMenu);
        tryButton = ButterKnife.findById(this, R.id.bTry);
        favListButton = ButterKnife.findById(this, R.id.bFavList);

        menuTitle.setText("آگهی های من");
        Picasso.with(this).load(R.drawable.back).into(menuImage);
        Picasso.with(this).load(R.drawable.error_connection).into(tryImage);

        adapter = new MyAdvertiseAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(Raysaz.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adding or removing rows does not change its own size, so it
        // skips a full layout pass on each adapter change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.Background));
        // The button and row listeners are wired only after the adapter is attached, because the
        // row handlers read items from it.
        setupBackButton();
        setupFavListButton();
        setupTryButton();
        setupRowListeners();

    }

    /**
     * Clears the adapter before each request so a retry or a resume replaces the rows instead of
     * appending to them; for example, two resumes with 3 adverts would otherwise leave 6 rows.
     */
    private void loadAdverts(){

        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        adapter.clear();
        ApiClient.service.GetMyAdvertise(Raysaz.getSetting(Constants.userTokenKey, "")).enqueue(new Callback<List<PreMyAdvertiseListItem>>() {
            @Override
            public void onResponse(Call<List<PreMyAdvertiseListItem>> call, retrofit2.Response<List<PreMyAdvertiseListItem>> response) {
                if (response.isSuccessful()) {
                    // Items are appended in the order the server returns them; an empty list still
                    // shows the main layout, only with no rows.
                    for (PreMyAdvertiseListItem item : response.body()){
                        adapter.addItem(item);
                    }
                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    onFailure(call, new HttpException(response));
                }

            }
            @Override
            public void onFailure(Call<List<PreMyAdvertiseListItem>> call, Throwable t) {
                // On failure both the progress and list layouts are hidden and the error layout
                // fades in; its try button calls loadAdverts again.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setAnimation(AnimationUtils.loadAnimation(ActMyAdvert.this,android.R.anim.fade_in));
                errorLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Uses the same token-and-id payload as deleteAdvert but leaves the list untouched; the result
     * is reported only through a dialog or a toast.
     */
    private void updateAdvert(final long id) {
        progressLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

        ApiClient.service.UpdateAdvertise(Raysaz.getSetting(Constants.userTokenKey, "")+" "+id).enqueue(new Callback<GetUserResponse>() {
            @Override
            public void onResponse(Call<GetUserResponse> call, retrofit2.Response<GetUserResponse> response) {
                if (response.isSuccessful()) {
                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    // Type 10 shows a success dialog, type -9 shows the server's own message as a
                    // warning, and any other type falls back to the generic error toast.
                    if(response.body().getType() == 10){
                        final LoadingDialog dialog = new LoadingDialog(ActMyAdvert.this);
                        dialog.show("بروزرسانی با موفقیت انجام شد",R.drawable.check);

                        // The cancel button is hidden so the dialog offers only the submit button,
                        // whose handler just closes it.
                        ButterKnife.findById(dialog, R.id.bCancel).setVisibility(View.GONE);

                        ButterKnife.findById(dialog, R.id.bSubmit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                            }
                        });

                    }else if(response.body().getType() == -9){
                        // For -9 the text comes from the response's message field instead of a
                        // fixed string.
                        final LoadingDialog dialog = new LoadingDialog(ActMyAdvert.this);
                        dialog.show(response.body().getMessage(),R.drawable.warning);

                        ButterKnife.findById(dialog, R.id.bCancel).setVisibility(View.GONE);

                        ButterKnife.findById(dialog, R.id.bSubmit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                            }
                        });
                    }else{
                        AppUtils.showToast(Constants.errorMessage);
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GetUserResponse> call, Throwable t) {
                
                AppUtils.showToast(Constants.errorMessage);
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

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

    private void setupFavListButton(){
        favListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActMyAdvert.this,ActFavorite.class));
            }
        });
    }

    /**
     * Hides the error layout and loads again; loadAdverts then shows the progress layout while the
     * new request runs.
     */
    private void setupTryButton(){
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                loadAdverts();
            }
        });
    }

    private void setupRowListeners(){
        // The row's buttons get their listeners once the row is touched
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {
                        // Each touch sets fresh listeners on that row's views, replacing any set
                        // earlier, and every handler captures the position of this touch to look
                        // up the advert in the adapter.
                        ButterKnife.findById(view, R.id.Row).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detailIntent = new Intent(ActMyAdvert.this, ActSingleAdvert.class);
                                // The detail and edit screens both receive the advert id under
                                // "Id" and its title under "Name".
                                detailIntent.putExtra("Id",adapter.getItem(position).getPkAdvertise());
                                detailIntent.putExtra("Name",adapter.getItem(position).getTitle());
                                startActivity(detailIntent);
                            }
                        });

                        ButterKnife.findById(view, R.id.bEditAdvert).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ActMyAdvert.this, ActEditAdvert.class);
                                intent.putExtra("Id",adapter.getItem(position).getPkAdvertise());
                                intent.putExtra("Name",adapter.getItem(position).getTitle());
                                startActivity(intent);
                            }
                        });

                        // Delete goes through a confirmation dialog; only its submit button starts
                        // the request, after closing the dialog.
                        ButterKnife.findById(view, R.id.bRemoveAdvert).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final LoadingDialog dialog = new LoadingDialog(ActMyAdvert.this);
                                dialog.show("آیا میخواهید آگهی مورد نظر را حذف کنید؟",R.drawable.delete);

                                ButterKnife.findById(dialog, R.id.bSubmit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.close();
                                        // The position is passed on so deleteAdvert can drop
                                        // exactly this row when the server answers with type 10.
                                        deleteAdvert(adapter.getItem(position).getPkAdvertise(),position);
                                    }
                                });
                            }
                        });


                        ButterKnife.findById(view, R.id.bUpdateAdvert).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateAdvert(adapter.getItem(position).getPkAdvertise());
                            }
                        });
                    }



                    // Long presses are ignored.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );


    }


    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        initViews();

    }

    /**
     * Runs after onCreate on first start and again on every return to this screen, so the list is
     * always fetched fresh.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadAdverts();
    }
}
