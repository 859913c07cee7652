/*
 * Declares the backend calls as a Retrofit interface: each method maps to one endpoint and returns
 * an RxJava Observable, so nothing is sent until a caller subscribes. GET methods send their
 * arguments as query parameters, form POSTs as url-encoded fields, and the two upload calls as
 * multipart parts. Session-bound calls take token and ts as ordinary arguments, so every caller
 * must supply both each time. A caller then checks the wrapper's code itself or through
 * ApiSubscriber before reading data, and gets the implementation through getInstance().
 */
package com.ixdalia.lishijie.acgfun.net;

import android.content.Context;

import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Banner;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.bean.Day;
import com.ixdalia.lishijie.acgfun.bean.Gold;
import com.ixdalia.lishijie.acgfun.bean.GoldConfig;
import com.ixdalia.lishijie.acgfun.bean.GraphicDetail;
import com.ixdalia.lishijie.acgfun.bean.Hot;
import com.ixdalia.lishijie.acgfun.bean.SearchIndex;
import com.ixdalia.lishijie.acgfun.bean.ShareData;
import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.TagRecommend;
import com.ixdalia.lishijie.acgfun.bean.TimeContent;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.UserDetail;
import com.ixdalia.lishijie.acgfun.bean.UserMessage;
import com.ixdalia.lishijie.acgfun.bean.Version;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's backend (Retrofit, built by ApiClient). Every answer is a Wrapper: code 200 on
 * success, 401 when the token is not (or no longer) valid. "token" is the session token, "ts"
 * the client's time in ms. GET calls also get the signing fields of SignInterceptor (its "token"
 * is the session id, the same credential).
 */
public interface ApiService {

    /**
     * A static interface method, so callers can write ApiService.getInstance() without touching
     * ApiClient; it hands back whatever ApiClient.getApiService() returns, and that method decides
     * whether the instance is shared.
     */
    static ApiService getInstance() {
        return ApiClient.getApiService();
    }

    // ---- app, home tabs and feeds ----

    @GET("app/version")
    Observable<Wrapper<Version>> getVersion();

    @GET("home/tabs")
    Observable<Wrapper<List<Tab>>> getTabs(@Query("version") String version);

    /**
     * The context only travels as a request tag; it is not sent.
     */
    @GET("home/recommend")
    Observable<Wrapper<List<Content>>> getRecommendList(@retrofit2.http.Tag Context context, @Query("userId") String userId,
                                                        @Query("ts") long ts, @Query("width") int width);

    @GET("home/label")
    Observable<Wrapper<List<Content>>> getLabelContents(@Query("token") String token, @Query("ts") long ts,
                                                        @Query("label") String label, @Query("page") int page);

    /**
     * Answers one TimeContent object, not a List<Content> like the other home feeds, so its result
     * is handled differently from theirs.
     */
    @GET("home/time")
    Observable<Wrapper<TimeContent>> getTimeContents(@Query("token") String token, @Query("ts") long ts,
                                                     @Query("channel") int channel, @Query("since") int since,
                                                     @Query("pages") int pages);

    /**
     * Has no page argument, so each call requests the same channel response and this method cannot
     * page through it.
     */
    @GET("home/channel")
    Observable<Wrapper<List<Content>>> getChannelContents(@Query("token") String token, @Query("ts") long ts,
                                                          @Query("channel") int channel);

    // ---- content detail ----

    /**
     * 0 opens the native graphic page, anything else the H5 page.
     */
    @GET("content/count")
    Observable<Wrapper<Integer>> getCount(@Query("contentId") String contentId);

    /**
     * contentId is a String here, as in getCount and addViewCount, but a long in the detail, like
     * and danmu calls, so a caller holding a long id converts it first, e.g. with
     * String.valueOf(id).
     */
    @GET("content/graphic")
    Observable<Wrapper<GraphicDetail>> getGraphicDetail(@Query("contentId") String contentId);

    /**
     * Two overloads share content/detail and differ only in their fifth argument. Java picks this
     * one for a String, which is sent as deviceId, and the next one for an int, which is sent as
     * width. A single request therefore carries one of the two, never both.
     */
    @GET("content/detail")
    Observable<Wrapper<ContentDetail>> getContentDetail(@Query("token") String token, @Query("ts") long ts,
                                                        @Query("contentId") long contentId, @Query("channelId") int channelId,
                                                        @Query("deviceId") String deviceId);

    @GET("content/detail")
    Observable<Wrapper<ContentDetail>> getContentDetail(@Query("token") String token, @Query("ts") long ts,
                                                        @Query("contentId") long contentId, @Query("channelId") int channelId,
                                                        @Query("width") int width);

    /**
     * Sends no token, so the user is named by uid alone. startTs is a String, unlike the long ts
     * of the other calls, so the caller formats the start time itself.
     */
    @FormUrlEncoded
    @POST("content/loadtime")
    Observable<Wrapper<String>> reportLoadTime(@Field("contentId") long contentId, @Field("startTs") String startTs,
                                               @Field("deviceId") String deviceId, @Field("type") String type,
                                               @Field("uid") long uid);

    /**
     * Needs neither token nor ts, so share data can be fetched without a session.
     */
    @GET("content/share")
    Observable<Wrapper<ShareData>> getShareData(@Query("contentId") long contentId);

    /**
     * The order here is token, contentId, ts, not the token, ts order used elsewhere. contentId
     * and ts are both long, so a call that swaps them still compiles and silently sends the wrong
     * values.
     */
    @GET("content/relative")
    Observable<Wrapper<List<ContentRecommend>>> getRelativeAuthors(@Query("token") String token, @Query("contentId") long contentId,
                                                                   @Query("ts") long ts, @Query("page") int page);

    /**
     * Has the same token, contentId, ts order as getRelativeAuthors, so the same swap of two longs
     * would go unnoticed.
     */
    @GET("content/related-videos")
    Observable<Wrapper<List<ContentRecommend>>> getRelatedVideos(@Query("token") String token, @Query("contentId") long contentId,
                                                                 @Query("ts") long ts, @Query("page") int page);

    /**
     * Sends only the content id, as a String, with no token or ts.
     */
    @FormUrlEncoded
    @POST("content/view")
    Observable<Wrapper<String>> addViewCount(@Field("contentId") String contentId);

    // ---- likes of a content (selfLike = the state before the tap: 0 likes, 1 unlikes) ----

    @FormUrlEncoded
    @POST("content/like")
    Observable<Wrapper<String>> like(@Field("token") String token, @Field("ts") long ts,
                                     @Field("contentId") long contentId, @Field("selfLike") int selfLike);

    /**
     * like, likeContent and setLike build identical requests to content/like, so any change to
     * that endpoint's fields has to be made in all three.
     */
    @FormUrlEncoded
    @POST("content/like")
    Observable<Wrapper<String>> likeContent(@Field("token") String token, @Field("ts") long ts,
                                            @Field("contentId") long contentId, @Field("selfLike") int selfLike);

    @FormUrlEncoded
    @POST("content/like")
    Observable<Wrapper<String>> setLike(@Field("token") String token, @Field("ts") long ts,
                                        @Field("contentId") long contentId, @Field("selfLike") int selfLike);

    // ---- danmu (timeline = position text, content = the message) ----

    @GET("danmu/list")
    Observable<Wrapper<List<Danmuku>>> getDanmuList(@Query("token") String token, @Query("ts") long ts,
                                                    @Query("contentId") long contentId);

    /**
     * Identical to getDanmuList; both build the same danmu/list request.
     */
    @GET("danmu/list")
    Observable<Wrapper<List<Danmuku>>> getDanmakus(@Query("token") String token, @Query("ts") long ts,
                                                   @Query("contentId") long contentId);

    @FormUrlEncoded
    @POST("danmu/send")
    Observable<Wrapper<Danmuku>> sendDanmu(@Field("token") String token, @Field("ts") long ts, @Field("contentId") long contentId,
                                           @Field("timeline") String timeline, @Field("content") String content);

    /**
     * Identical to sendDanmu; both post the same fields to danmu/send.
     */
    @FormUrlEncoded
    @POST("danmu/send")
    Observable<Wrapper<Danmuku>> sendDanmaku(@Field("token") String token, @Field("ts") long ts, @Field("contentId") long contentId,
                                             @Field("timeline") String timeline, @Field("content") String content);

    /**
     * Takes the same fields as sendDanmu, then replyId and replyUid. Both are long, so passing
     * them in the wrong order compiles without complaint.
     */
    @FormUrlEncoded
    @POST("danmu/reply")
    Observable<Wrapper<Danmuku>> replyDanmu(@Field("token") String token, @Field("ts") long ts, @Field("contentId") long contentId,
                                            @Field("timeline") String timeline, @Field("content") String content,
                                            @Field("replyId") long replyId, @Field("replyUid") long replyUid);

    /**
     * like = the new state (1 liked, 0 not).
     */
    @FormUrlEncoded
    @POST("danmu/like")
    Observable<Wrapper<String>> likeDanmu(@Field("token") String token, @Field("ts") long ts, @Field("contentId") long contentId,
                                          @Field("danmuId") long danmuId, @Field("like") int like);

    /**
     * Sends no ts, unlike the other danmu calls. danmuId, contentId and userId are all long, so
     * their order at the call site can only be checked by hand.
     */
    @FormUrlEncoded
    @POST("danmu/report")
    Observable<Wrapper<String>> reportDanmu(@Field("token") String token, @Field("danmuId") long danmuId,
                                            @Field("reason") String reason, @Field("contentId") long contentId,
                                            @Field("userId") long userId);

    // ---- comments (toggles the like) ----

    @FormUrlEncoded
    @POST("comment/like")
    Observable<Wrapper<String>> likeComment(@Field("token") String token, @Field("ts") long ts,
                                            @Field("contentId") long contentId, @Field("commentId") long commentId);

    // ---- authors (focus = the new state: 1 follow, 0 unfollow) ----

    @FormUrlEncoded
    @POST("author/focus")
    Observable<Wrapper<String>> focusAuthor(@Field("token") String token, @Field("ts") long ts,
                                            @Field("uid") long uid, @Field("focus") int focus);

    /**
     * Pages through the authors the session follows; page is sent exactly as the caller gives it.
     */
    @GET("author/followed")
    Observable<Wrapper<List<Author>>> getFollowedAuthors(@Query("token") String token, @Query("ts") long ts,
                                                         @Query("page") int page);

    /**
     * Guide: authors to follow for a (possibly empty) user id.
     */
    @GET("author/recommend")
    Observable<Wrapper<List<Author>>> getRecommendAuthors(@Query("userId") String userId, @Query("ts") long ts);

    /**
     * Subscriptions tab: authors to follow for the session.
     */
    @GET("author/recommend")
    Observable<Wrapper<List<Author>>> getRecommendAuthors(@Query("ts") long ts, @Query("token") String token);

    /**
     * Find tab, "guess you like".
     */
    @GET("author/recommend")
    Observable<Wrapper<List<Author>>> getGuessAuthors(@Query("ts") long ts, @Query("token") String token);

    /**
     * Takes ts before token, like getGuessAuthors and one getRecommendAuthors overload. The two
     * getRecommendAuthors overloads differ only in parameter order: (String, long) sends the
     * string as userId and (long, String) sends it as token, so the argument order decides which
     * credential reaches author/recommend.
     */
    @GET("author/hot")
    Observable<Wrapper<List<Author>>> getHotAuthors(@Query("ts") long ts, @Query("token") String token);

    /**
     * An author's page: the author (with focus for the session) and the author's contents.
     */
    @GET("author/detail")
    Observable<Wrapper<Author>> getAuthorDetail(@Query("token") String token, @Query("ts") long ts, @Query("uid") long uid);

    /**
     * The author's contents page by page, with the author chosen by the long uid.
     */
    @GET("author/contents")
    Observable<Wrapper<List<Content>>> getAuthorContents(@Query("token") String token, @Query("ts") long ts,
                                                         @Query("uid") long uid, @Query("page") int page);

    // ---- find tab ----

    @GET("find/hint")
    Observable<Wrapper<String>> getSearchHint(@Query("ts") long ts);

    /**
     * Takes only ts, so banners load without a session.
     */
    @GET("find/banners")
    Observable<Wrapper<List<Banner>>> getBanners(@Query("ts") long ts);

    /**
     * Takes only ts, like getBanners and getSearchHint.
     */
    @GET("find/tags")
    Observable<Wrapper<List<Tag>>> getHotTags(@Query("ts") long ts);

    // ---- search and tags (search type: 1 all, 2 authors, 3 videos, 4 articles) ----

    @GET("search/hot")
    Observable<Wrapper<List<Hot>>> getHotWords(@Query("token") String token, @Query("ts") long ts, @Query("page") int page);

    /**
     * For example, search(token, ts, "cat", 1, 2) asks for the first page of author results for
     * "cat". Any other type value is sent unchanged.
     */
    @GET("search")
    Observable<Wrapper<SearchIndex>> search(@Query("token") String token, @Query("ts") long ts, @Query("key") String key,
                                            @Query("page") int page, @Query("type") int type);

    /**
     * Answers the same SearchIndex as search but takes no type, so the server decides which kinds
     * are included.
     */
    @GET("search/tag")
    Observable<Wrapper<SearchIndex>> searchByTag(@Query("token") String token, @Query("ts") long ts,
                                                 @Query("tag") String tag, @Query("page") int page);

    /**
     * Uses the same tag argument as searchByTag but answers a plain List<Content> instead of a
     * SearchIndex.
     */
    @GET("tag/contents")
    Observable<Wrapper<List<Content>>> getTagContents(@Query("token") String token, @Query("ts") long ts,
                                                      @Query("tag") String tag, @Query("page") int page);

    // ---- onboarding guide (gender: 1 boy, 0 girl, 3 none; ids comma-separated) ----

    @GET("guide/tags")
    Observable<Wrapper<List<Tag>>> getTags(@Query("userId") String userId, @Query("ts") long ts);

    /**
     * Sends no token or ts. The caller joins the ids into strings itself, so the authors 12 and 34
     * go out as toUids "12,34".
     */
    @FormUrlEncoded
    @POST("guide/subscribe")
    Observable<Wrapper<String>> subscribeTags(@Field("gender") int gender, @Field("toUids") String toUids,
                                              @Field("tagIds") String tagIds);

    // ---- the user's pages ----

    @GET("user/detail")
    Observable<Wrapper<UserDetail>> getUserDetail(@Query("userId") String userId, @Query("ts") long ts);

    /**
     * Identifies the user by userId and sends no ts, unlike getUserDetail.
     */
    @GET("user/messages")
    Observable<Wrapper<UserMessage>> getUserMessages(@Query("userId") String userId, @Query("page") int page);

    /**
     * The session's liked contents, page by page.
     */
    @GET("user/likes")
    Observable<Wrapper<List<Content>>> getMyLikeList(@Query("token") String token, @Query("ts") long ts, @Query("page") int page);

    /**
     * The session's viewing history, page by page, with the same parameters as getMyLikeList.
     */
    @GET("user/history")
    Observable<Wrapper<List<Content>>> getMyLookList(@Query("token") String token, @Query("ts") long ts, @Query("page") int page);

    /**
     * Contents of the followed authors.
     */
    @GET("user/subscribe-contents")
    Observable<Wrapper<List<Content>>> getSubscribeContents(@Query("token") String token, @Query("ts") long ts,
                                                            @Query("page") int page, @Query("size") int size);

    /**
     * nickname comes before token, and both are Strings, so swapping them compiles and sends the
     * token as the new nickname.
     */
    @FormUrlEncoded
    @POST("user/nickname")
    Observable<Wrapper<String>> setNickname(@Field("nickname") String nickname, @Field("token") String token);

    /**
     * A form POST with only the session fields; the answer is a Wrapper<String>.
     */
    @FormUrlEncoded
    @POST("user/checkin")
    Observable<Wrapper<String>> checkin(@Field("token") String token, @Field("ts") long ts);

    /**
     * The days of one month (month 1-12) with their check-in state.
     */
    @GET("user/checkin/days")
    Observable<Wrapper<List<Day>>> getCheckinDays(@Query("token") String token, @Query("ts") long ts,
                                                  @Query("year") int year, @Query("month") int month);

    /**
     * Multipart: desc (left out when null: unchanged) and an "avatar" file part (left out when
     * null); answers the updated user.
     */
    @Multipart
    @POST("user/info")
    Observable<Wrapper<UserDetail>> updateUserInfo(@Part("token") String token, @Part("ts") long ts,
                                                   @Part("desc") String desc, @Part MultipartBody.Part avatar);

    // ---- coins ----

    @GET("gold/config")
    Observable<Wrapper<List<GoldConfig>>> getGoldConfig();

    /**
     * Records one action (id and goldType -1 when unused) and answers the coin state.
     */
    @FormUrlEncoded
    @POST("gold/action")
    Observable<Wrapper<Gold>> getGoldInfo(@Field("token") String token, @Field("id") long id,
                                          @Field("goldType") int goldType, @Field("actionType") int actionType);

    // ---- device and push ----

    @FormUrlEncoded
    @POST("device/report")
    Observable<Wrapper<String>> reportDevice(@Field("imei") String imei, @Field("pushToken") String pushToken,
                                             @Field("uid") String uid, @Field("pushOn") int pushOn);

    // ---- publishing (type: 1 video, 2 graphic, 3 comics, 4 illustration) ----

    @GET("publish/tags")
    Observable<Wrapper<List<TagRecommend>>> getTagRecommends(@Query("token") String token, @Query("ts") long ts,
                                                             @Query("page") int page);

    /**
     * Multipart: text fields as text/plain parts ("texts" and "contentTypes" repeat, in order);
     * the files as "video", "images" and "coverImages" parts. Null parts are left out.
     */
    @Multipart
    @POST("publish")
    Observable<Wrapper<String>> publishArticle(@Part("token") String token, @Part("ts") long ts, @Part("type") int type,
                                               @Part("title") String title, @Part("tags") String tags,
                                               @Part("texts") List<String> texts, @Part("contentTypes") List<Integer> contentTypes,
                                               @Part MultipartBody.Part video, @Part List<MultipartBody.Part> images,
                                               @Part List<MultipartBody.Part> coverImages);

    // ---- session ----

    @FormUrlEncoded
    @POST("account/refresh")
    Observable<Wrapper<User>> refreshToken(@Field("ts") long ts, @Field("refreshToken") String refreshToken);
}
