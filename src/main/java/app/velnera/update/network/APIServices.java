/*
 * Retrofit interface with three calls resolved against the client's base URL. The two form-encoded
 * POSTs are parsed into ApiResponse, and the GET is returned as a raw Gson JsonObject.
 */
package app.velnera.update.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APIServices {

    // REQUESTS API CALL TO LOG IN
    @FormUrlEncoded
    @POST("auth")
    Call<ApiResponse> requestForLoginAPI(@Field("username") String userNameStr, @Field("password") String passwordStr, @Field("app") String appStr);

    @FormUrlEncoded
    @POST("api/apiGetDays")
    Call<ApiResponse> requestForRemainingDays(@Field("userjusdtsf") String nullStr);

    /**
     * The body is left as an untyped JsonObject, so the caller must read its keys itself.
     */
    @GET("servers/list")
    Call<JsonObject> requestForServerApi();



}
