/*
 * Declares the server API for Retrofit, which builds an implementation of this interface; every
 * endpoint is a POST resolved against the base URL Retrofit is set up with. Each method returns a
 * Call that sends nothing until executed or enqueued, then decodes the body into the stated model
 * type. Calls acting for a user take a token string as the authorization header, while the
 * province, city, job category and search lookups send none. Inputs go as JSON bodies, path
 * segments or multipart parts.
 */
package com.callevel.kolang.Network.Retrofit;

import com.callevel.kolang.Network.Model.AddAdvertiseItem;
import com.callevel.kolang.Network.Model.AdvertiseItem;
import com.callevel.kolang.Network.Model.AdvertiseListItem;
import com.callevel.kolang.Network.Model.ChangePassItem;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.Network.Model.FCMDelivery;
import com.callevel.kolang.Network.Model.FCMRegister;
import com.callevel.kolang.Network.Model.GetSplashData;
import com.callevel.kolang.Network.Model.GetUserResponse;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.Network.Model.LoginItem;
import com.callevel.kolang.Network.Model.ParameterSeedAdvancedSearch;
import com.callevel.kolang.Network.Model.ParameterSeedAdvertise;
import com.callevel.kolang.Network.Model.ParamsSearch;
import com.callevel.kolang.Network.Model.PostMessage;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.Network.Model.PreMyAdvertiseListItem;
import com.callevel.kolang.Network.Model.ProfileItem;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.Network.Model.RegisterItem;
import com.callevel.kolang.Network.Model.UpdateAppCheckerItem;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface Methods {

    /**
     * The caller passes the full header value, so any token prefix must already be in the string.
     */
    @POST("LoginUser")
    Call<GetUserResponse> LoginUser(@Body LoginItem loginItem,
                                    @Header("authorization") String authorization);

    @POST("RegisterNewUser")
    Call<GetUserResponse> RegisterNewUser(@Body RegisterItem register,
                                          @Header("authorization") String authorization);

    @POST("RequestPass")
    Call<GetUserResponse> RequestPass(@Header("authorization") String authorization);


    @POST("ChangePassUser")
    Call<GetUserResponse> ChangePassUser(@Body ChangePassItem item,
                                         @Header("authorization") String authorization);


    /**
     * Java names and paths differ here: GetProfile posts to GetProfileBook and EditProfile to
     * SetProfileBook.
     */
    @POST("GetProfileBook")
    Call<ProfileItem> GetProfile(@Header("authorization") String authorization);


    @POST("SetProfileBook")
    Call<GetUserResponse> EditProfile(@Header("authorization") String authorization,
                                      @Body ProfileItem item);

    @POST("GetAdvertiseListBook")
    Call<AdvertiseListItem> GetAdvertiseList(@Body ParameterSeedAdvertise seed);

    @POST("GetMyAdvertiseBook")
    Call<List<PreMyAdvertiseListItem>> GetMyAdvertise(@Header("authorization") String authorization);

    /**
     * GetSingleAdvertise, ManagementAdvert and DeleteAdvertise send no body or path value, so
     * which advertisement they act on can only be carried in the authorization string.
     */
    @POST("GetSingleAdvertiseBook")
    Call<AdvertiseItem> GetSingleAdvertise(@Header("authorization") String authorization);

    @POST("RequestManagementAdvertiseBook")
    Call<GetUserResponse> ManagementAdvert(@Header("authorization") String authorization);

    @POST("DeleteAdvertiseBook")
    Call<GetUserResponse> DeleteAdvertise(@Header("authorization") String authorization);

    /**
     * Retrofit URL-encodes the report text into the path segment before the trailing slash, and a
     * null report makes Retrofit throw instead of sending.
     */
    @POST("ReportAdvertiseBook/{report}/")
    Call<GetUserResponse> SendReport(@Header("authorization") String authorization,
                                     @Path("report") String report);

    @POST("SearchAdvertiseBook")
    Call<List<PreAdvertiseListItem>> GetSearchAdvertise(@Body ParamsSearch item);

    @POST("SearchProAdvertiseBook")
    Call<List<PreAdvertiseListItem>> SearchProAdvertiseItems(@Body ParameterSeedAdvancedSearch item);

    @POST("GetProvince")
    Call<List<ProvinceViewModel>> GetProvince();

    @POST("GetProvinceAvailable")
    Call<List<ProvinceViewModel>> GetProvinceAvailable();

    /**
     * The province key goes in as a string segment, so GetCity("5") posts to GetCity/5/.
     */
    @POST("GetCity/{id}/")
    Call<List<CityViewModel>> GetCity(@Path("id") String pkProvince);

    @POST("GetCityAvailable/{id}/")
    Call<List<CityViewModel>> GetCityAvailable(@Path("id") String pkProvince);

    @POST("GetJobCategory")
    Call<List<JobCategoryViewModel>> GetJobCategory();

    @POST("GetJobCategoryWithId/{parent}/")
    Call<List<JobCategoryViewModel>> GetJobCategoryWithId(@Path("parent") long parent);

    /**
     * Multipart request: the image part carries the file, while uid and advcode go as separate
     * form parts; the reply is read as a plain String.
     */
    @Multipart
    @POST("Upload-Image/{uid}/{advcode}/")
    Call<String> Upload(@Part MultipartBody.Part image, @Part("uid") RequestBody uid
            , @Part("advcode") RequestBody advcode);

    /**
     * AddTempAdvertise sends only the header, while AddAdvertise and EditAdvertise send a full
     * AddAdvertiseItem; their header and body parameters come in opposite orders, which changes
     * nothing on the wire.
     */
    @POST("AddTempAdvertiseBook")
    Call<GetUserResponse> AddTempAdvertise(@Header("authorization") String authorization);

    @POST("AddAdvertiseBook")
    Call<GetUserResponse> AddAdvertise(@Body AddAdvertiseItem item,
                                       @Header("authorization") String authorization);

    @POST("EditAdvertiseBook")
    Call<GetUserResponse> EditAdvertise(@Header("authorization") String authorization,
                                        @Body AddAdvertiseItem item);

    @POST("UpdateAdvertiseBook")
    Call<GetUserResponse> UpdateAdvertise(@Header("authorization") String authorization);

    /**
     * From here on the header is spelled Authorization; HTTP header names are case-insensitive, so
     * the server sees the same field.
     */
    @POST("GetSplash")
    Call<GetSplashData> GetSplash(@Header("Authorization") String authorization);

    @POST("SendMessageBook")
    Call<GetUserResponse> PostMessage(@Header("Authorization") String authorization,
                                      @Body PostMessage item);

    @POST("CheckUpdate")
    Call<UpdateAppCheckerItem> UpdateApp(@Header("Authorization") String authorization);

    /**
     * The four notification calls send JSON with no header and decode a bare boolean body; the
     * last three all reuse FCMDelivery.
     */
    @POST("FcmRegister")
    Call<Boolean> RegisterFCM(@Body FCMRegister item);

    @POST("FcmDelivery")
    Call<Boolean> Delivery(@Body FCMDelivery item);

    @POST("DeliveryMessage")
    Call<Boolean> DeliveryMessage(@Body FCMDelivery item);

    @POST("FcmClick")
    Call<Boolean> NotifyClicked(@Body FCMDelivery item);
}
