/*
 * Handles Firebase Cloud Messaging. A new token is sent to the server with the user's profile and
 * device details, and each incoming data message is shown according to its type, then reported
 * back as delivered. onNewToken leads to registerDevice, which waits for ProfileLoader before
 * calling RegisterFCM. onMessageReceived picks PushToken or Raysaz.showNotification from the
 * "type" key, then DeliveryMessage or Delivery from the "Event" key. Every server call is
 * enqueued, and its result is only logged.
 */
package com.callevel.kolang.FCM;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.media.AppUtils;
import app.media.Constants;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.FCMDelivery;
import com.callevel.kolang.Network.Model.FCMRegister;

import userprofile.ProfileLoader;

import api.ApiClient;

import push.PushToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageService extends FirebaseMessagingService {
    /**
     * Filled from the last profile ProfileLoader returned and overwritten on each token refresh.
     */
    private String profileName;
    private String profilePhone;
    private String profileCity;
    private String profileAddress;
    private String profileEmail;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The registration call runs only inside the profile callback, so it waits until the profile
     * has loaded.
     */
    private void registerDevice(String refreshedToken) {
        ProfileLoader.from(Raysaz.context).request(new ProfileLoader.Listener() {
            @Override
            public void onLoaded(ProfileLoader.Profile profile, Exception e) {
                profileName = profile.name;
                profilePhone = profile.phone;
                profileEmail = profile.email;
                profileCity = profile.city;
                profileAddress = profile.getAddress();

                // Sends the token, the SDK level as a string such as "33", the package name, the
                // profile name, phone and email, the fixed client string "DemoClient" and the
                // device id read under "Serial".
                ApiClient.service.RegisterFCM(new FCMRegister(refreshedToken, Build.VERSION.SDK_INT + "", Raysaz.context.getPackageName(), profileName, profilePhone, profileEmail, "DemoClient", AppUtils.getDeviceId("Serial"))).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        // The Boolean body is logged as "true", "false" or "null".
                        if (response.isSuccessful())
                            Log.d(Constants.appName, "" + response.body());
                        else
                            Log.d(Constants.appName, response.message());
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d(Constants.appName, t.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage RemoteMessage) {
        Intent intent = new Intent(this, ActMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // A message without a "type" or "Event" key, such as a plain notification, reads it as
        // "null", which matches no case, so nothing is shown and Delivery reports it.
        Log.d(Constants.appName, RemoteMessage.getData().get("type") + "");
        // "0" always uses PushToken; "1" uses Raysaz.showNotification, which also gets the image,
        // on API 23 and newer and PushToken below that. Any other value shows nothing.
        switch (RemoteMessage.getData().get("type") + "") {
            case "0":
                // PushToken is passed title, alert, Message_id, Event, EventId, EventTitle,
                // whereas showNotification gets title, alert, imageUrl, Event, EventTitle,
                // EventId, Message_id; the two orders differ, so edit each call against its own
                // callee.
                new PushToken(Raysaz.context, RemoteMessage.getData().get("title"), RemoteMessage.getData().get("alert"),
                        RemoteMessage.getData().get("Message_id"), RemoteMessage.getData().get("Event"), RemoteMessage.getData().get("EventId"), RemoteMessage.getData().get("EventTitle"));
                break;
            case "1":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Raysaz.showNotification(RemoteMessage.getData().get("title"), RemoteMessage.getData().get("alert"), RemoteMessage.getData().get("imageUrl"),
                            RemoteMessage.getData().get("Event"), RemoteMessage.getData().get("EventTitle"), RemoteMessage.getData().get("EventId"), RemoteMessage.getData().get("Message_id"));
                } else {
                    new PushToken(Raysaz.context, RemoteMessage.getData().get("title"), RemoteMessage.getData().get("alert"),
                            RemoteMessage.getData().get("Message_id"), RemoteMessage.getData().get("Event"), RemoteMessage.getData().get("EventId"), RemoteMessage.getData().get("EventTitle"));
                }
        }

        // report delivery of the push to the server
        switch (RemoteMessage.getData().get("Event") + "") {
            // "Message" events are reported through DeliveryMessage and every other event through
            // Delivery. Both send the device IMEI and Message_id.
            case "Message":
                ApiClient.service.DeliveryMessage(new FCMDelivery(AppUtils.getDeviceImei(), RemoteMessage.getData().get("Message_id"))).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful())
                            Log.d(Constants.appName, response.body() + "");
                        else
                            Log.d(Constants.appName, response.message());
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d(Constants.appName, t.getMessage());
                    }
                });
                break;
            default:
                // A missing "Event" key is read as "null" and also lands here.
                ApiClient.service.Delivery(new FCMDelivery(AppUtils.getDeviceImei(), RemoteMessage.getData().get("Message_id"))).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful())
                            Log.d(Constants.appName, response.body() + " Delivery");
                        else
                            Log.d(Constants.appName, response.message());
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d(Constants.appName, t.getMessage());
                    }
                });
        }
    }

    @Override
    public void onNewToken(final String refreshedToken) {
        Log.d("12345", "Refreshed token received");
        // Each refresh registers again, so the server gets the newest token with the current
        // profile.
        registerDevice(refreshedToken);
    }
}
