package api;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Retrofit.Methods;
import com.callevel.kolang.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service of the app. It is built when the class loads, on the base URL of
 * the server_url setting, so Raysaz.context must be set before the first use.
 */
public class ApiClient {
    public static Methods service;

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Raysaz.context.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(Methods.class);
    }

    public ApiClient() {
    }
}
