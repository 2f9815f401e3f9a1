/*
 * Builds the Retrofit APIServices proxy on top of OkHttp with a Gson converter, with or without a
 * token interceptor. Both the service and the singleton are static, so each construction
 * overwrites what earlier callers get from getApiServices.
 */
package app.velnera.update.network;

import app.velnera.TokenInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {


    /**
     * Static and shared by every instance, so getApiServices returns the service built most
     * recently.
     */
    public static APIServices apiServices;

    public static RestClient restClient;

    public RestClient(String url) {

            OkHttpClient client = new OkHttpClient.Builder().build();
            apiServices = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(url)
                    .build()
                    .create(APIServices.class);



    }

    public RestClient(String url, String token) {


            final TokenInterceptor interceptor = new TokenInterceptor();
            // The interceptor holds the token and is registered on the OkHttp client, so it runs
            // for every request the service sends.
            interceptor.token = token;

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();


            //finally create the service with our interceptor
            apiServices = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(url)
                    .build()
                    .create(APIServices.class);

    }


    public static RestClient getInstance(String url, String token) {
        // Always rebuilds the client and replaces both statics, even when the URL and token have
        // not changed.
        restClient = new RestClient(url, token);
        return restClient;
    }

    public static RestClient getInstance(String url) {
        // Once an instance exists, url is ignored; that includes an instance built with a token.
        if (restClient == null)
            restClient = new RestClient(url);
        return restClient;
    }

    public APIServices getApiServices() {
        return apiServices;
    }

}
