package userprofile;

import android.content.Context;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.ProfileItem;

import api.ApiClient;
import app.media.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the signed-in user's profile with GetProfile and the stored token. The listener always
 * gets a Profile: a failed load gives an empty one together with the exception.
 */
public class ProfileLoader {

    public interface Listener {
        void onLoaded(Profile profile, Exception e);
    }

    /**
     * The user's name (first name and family joined by one space, null when the answer has no
     * name), phone, email and city. The server's profile has no city, so city and the address
     * stay null.
     */
    public static class Profile {
        public String name;
        public String phone;
        public String email;
        public String city;

        public String getAddress() {
            return city;
        }
    }

    public static ProfileLoader from(Context context) {
        return new ProfileLoader();
    }

    public void request(final Listener listener) {
        ApiClient.service.GetProfile(Raysaz.getSetting(Constants.userTokenKey, "")).enqueue(new Callback<ProfileItem>() {
            @Override
            public void onResponse(Call<ProfileItem> call, Response<ProfileItem> response) {
                Profile profile = new Profile();
                if (response.isSuccessful()) {
                    if (response.body().getName() != null)
                        profile.name = response.body().getName() + " " + response.body().getFamily();
                    profile.phone = response.body().getMobile();
                    profile.email = response.body().getEmail();
                    listener.onLoaded(profile, null);
                } else {
                    listener.onLoaded(profile, new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ProfileItem> call, Throwable t) {
                listener.onLoaded(new Profile(), new Exception(t));
            }
        });
    }
}
