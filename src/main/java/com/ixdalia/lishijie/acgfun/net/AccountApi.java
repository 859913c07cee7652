package com.ixdalia.lishijie.acgfun.net;

import com.ixdalia.lishijie.acgfun.bean.CodeToken;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account calls (Retrofit, built by ApiClient on the same client as ApiService): verify codes
 * by phone, login by verify code or password, password reset. The token refresh is
 * ApiService.refreshToken (LoginManager).
 */
public interface AccountApi {

    static AccountApi getInstance() {
        return ApiClient.getAccountApi();
    }

    // ---- verify codes ----

    @FormUrlEncoded
    @POST("account/code/send")
    Observable<Wrapper<String>> sendVerifyCode(@Field("phone") String phone, @Field("ts") long ts);

    /**
     * A right code answers an opToken that stands for the checked phone.
     */
    @FormUrlEncoded
    @POST("account/code/check")
    Observable<Wrapper<CodeToken>> checkVerifyCode(@Field("phone") String phone, @Field("ts") long ts,
                                                   @Field("code") String code);

    // ---- login ----

    /**
     * Logs in (registering a new phone) with a verify code; hand the User to
     * LoginManager.onLogin().
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<Wrapper<User>> login(@Field("phone") String phone, @Field("ts") long ts, @Field("code") String code);

    @FormUrlEncoded
    @POST("account/login/password")
    Observable<Wrapper<User>> loginByPassword(@Field("phone") String phone, @Field("ts") long ts,
                                              @Field("password") String password);

    // ---- password ----

    /**
     * Sets the password of the phone that the opToken (checkVerifyCode) stands for.
     */
    @FormUrlEncoded
    @POST("account/password/reset")
    Observable<Wrapper<String>> resetPassword(@Field("opToken") String opToken, @Field("password") String password,
                                              @Field("ts") long ts);
}
