/*
 * Lazily builds one Retrofit instance on one OkHttp client and creates ApiService and AccountApi
 * from it, each only once. Requests pass through the network-check, sign and cache interceptors in
 * that order. A plain-part converter turns text multipart fields into request bodies, and Gson
 * handles all other bodies. Observable-returning calls are wrapped so that a Wrapper with code
 * 401, or an HTTP 401 error, posts LoginManager.refreshToken to the main thread, while the item or
 * error still reaches the subscriber.
 */
package com.ixdalia.lishijie.acgfun.net;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.net.interceptor.CacheInterceptor;
import com.ixdalia.lishijie.acgfun.net.interceptor.NetworkCheckInterceptor;
import com.ixdalia.lishijie.acgfun.net.interceptor.SignInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Part;

/**
 * Builds the Retrofit services of the app (ApiService, AccountApi) on one OkHttp client that
 * carries the interceptors of net.interceptor. The base URL is the string resource
 * api_base_url. Calls run on the io scheduler; every answer with code 401 (or an HTTP 401)
 * starts the shared token refresh of LoginManager, which logs out when the refresh fails.
 */
public final class ApiClient {

    /**
     * volatile lets the double-checked lazy init below hand fully built objects to other threads.
     */
    private static volatile Retrofit retrofit;
    private static volatile ApiService apiService;
    private static volatile AccountApi accountApi;

    private ApiClient() {
    }

    static ApiService getApiService() {
        if (apiService == null) {
            // The null check is repeated under the class lock, so two threads racing past the
            // first check create the service only once.
            synchronized (ApiClient.class) {
                if (apiService == null) {
                    apiService = getRetrofit().create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    static AccountApi getAccountApi() {
        if (accountApi == null) {
            synchronized (ApiClient.class) {
                if (accountApi == null) {
                    accountApi = getRetrofit().create(AccountApi.class);
                }
            }
        }
        return accountApi;
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                // The first call of either getter builds this, so ACGApplication.getContext() must
                // already return a context by then.
                if (retrofit == null) {
                    // OkHttp runs application interceptors in the order they were added: network
                    // check, then signing, then cache.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(new NetworkCheckInterceptor())
                            .addInterceptor(new SignInterceptor())
                            .addInterceptor(new CacheInterceptor())
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ACGApplication.getContext().getString(R.string.api_base_url))
                            .client(client)
                            .addConverterFactory(new PlainPartConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(new SessionCallAdapterFactory())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static void onUnauthorized() {
        // The refresh is posted to the main thread because the watch below fires on the io thread
        // that the call runs on. Each 401 posts a separate refresh call.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().refreshToken(null);
            }
        });
    }

    /**
     * The RxJava 2 adapter (asynchronous on the io scheduler) plus the 401 watch.
     */
    private static final class SessionCallAdapterFactory extends CallAdapter.Factory {

        /**
         * Calls made through this delegate execute on the io scheduler when they are subscribed.
         */
        private final CallAdapter.Factory delegate = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter =
                    (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            // Return types other than Observable, and types the delegate rejects, get the plain
            // adapter without the 401 watch.
            if (adapter == null || getRawType(returnType) != Observable.class) {
                return adapter;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    return ((Observable<?>) adapter.adapt(call))
                            .doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(Object item) throws Exception {
                                    // The watch only observes: the 401 Wrapper is still emitted to
                                    // the subscriber after the refresh has been scheduled.
                                    if (item instanceof Wrapper && ((Wrapper) item).code == 401) {
                                        onUnauthorized();
                                    }
                                }
                            })
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An HTTP 401 error is passed on in the same way after the
                                    // refresh is scheduled; other errors are left as they are.
                                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                        onUnauthorized();
                                    }
                                }
                            });
                }
            };
        }
    }

    /**
     * Multipart text fields (@Part String / numbers) go as text/plain, not as JSON.
     */
    private static final class PlainPartConverterFactory extends Converter.Factory {

        private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Only parameters annotated with @Part are handled here; any other body parameter
            // falls through.
            boolean part = false;
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof Part) {
                    part = true;
                }
            }
            if (!part || !isPlain(type)) {
                // Returning null lets Retrofit try the next factory, which here is Gson.
                return null;
            }
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // String.valueOf gives the plain text: for example, a long 42 is sent as 42
                    // and true as true, with no JSON quoting.
                    return RequestBody.create(TEXT, String.valueOf(value));
                }
            };
        }

        /**
         * Matches the exact type: String, plus int, long and boolean in boxed or primitive form.
         * Any other type, such as double, goes to Gson.
         */
        private static boolean isPlain(Type type) {
            return type == String.class || type == Integer.class || type == int.class
                    || type == Long.class || type == long.class || type == Boolean.class || type == boolean.class;
        }
    }
}
