/*
 * Drives the like control at the bottom of the detail page: the own-like state as a static icon or
 * a Lottie animation, up to 18 liker avatars, and the like count. A tap calls like(), which sends
 * the API request and immediately posts a LikeEvent. The constructor's RxBus subscription receives
 * every LikeEvent for the bound content id, including its own, flips local state with toggleLike
 * and re-renders with animation. State is copied from ContentDetail only on the first bind. The
 * liking flag blocks a second request while one is pending.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.UserDetail;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.event.LikeEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.CountFormatter;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 详情页的点赞视图。
 */

public class LikeView implements View.OnClickListener {

    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private LottieAnimationView likeAnimation;
    private RelativeLayout avatarContainer;
    private TextView likeCountView;

    /**
     * Likers with usable avatars, null when the server list was null or empty; toggleLike appends
     * or removes the current user here.
     */
    private List<UserDetail> likeUsers;
    /**
     * selfLike 1 means liked; any other value renders as not liked.
     */
    private int likeCount, selfLike;
    /**
     * True from request start until its success or error callback.
     */
    private boolean liking = false;

    private ContentDetail content;
    private BaseActivity activity;

    public LikeView(View contentView, BaseActivity activity) {
        this.activity = activity;
        likeLayout = (LinearLayout) contentView.findViewById(R.id.detail_like_ll);
        likeIcon = (ImageView) contentView.findViewById(R.id.like_iv);
        likeAnimation = (LottieAnimationView) contentView.findViewById(R.id.like_lav);
        likeIcon.setOnClickListener(this);
        likeAnimation.setOnClickListener(this);
        avatarContainer = (RelativeLayout) contentView.findViewById(R.id.like_avatar_rl);
        likeCountView = (TextView) contentView.findViewById(R.id.like_count_tv);
        // 监听点赞事件。
        activity.addDisposable(RxBus.getInstance().toObservable(LikeEvent.class).subscribe(new Consumer<LikeEvent>() {
            @Override
            public void accept(LikeEvent likeEvent) throws Exception {
                // Events before the first bind or for other content are ignored.
                if (content == null || likeEvent.getContentId() != content.contentId) {
                    return;
                }
                // 切换自己的点赞状态
                toggleLike();
                // Passing null works because the first bind has already stored content.
                bind(true, null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    public int getLayoutHeight() {
        return likeLayout.getMeasuredHeight();
    }

    public void bind(boolean withAnim, ContentDetail content) {
        // Only the first call copies from content; later calls, including bind(true, null) from
        // the event handler, render the locally kept fields. A different content passed later is
        // ignored.
        if (this.content == null) {
            this.content = content;
            likeUsers = filterAvatars(content.user);
            selfLike = content.selfLike;
            likeCount = content.like;
        }
        // 是否点赞了
        if (selfLike == 1) {
            likeIcon.setVisibility(View.GONE);
            likeAnimation.setVisibility(View.VISIBLE);
            if (withAnim) {
                likeAnimation.playAnimation();
            }
        } else {
            likeIcon.setVisibility(View.VISIBLE);
            likeAnimation.setVisibility(View.GONE);
        }
        // Avatars are rebuilt from scratch on each bind so removed likers disappear.
        avatarContainer.removeAllViews();
        // 点赞列表。
        if (likeUsers != null && likeUsers.size() > 0) {
            avatarContainer.setVisibility(View.VISIBLE);
            int avatarSize = activity.getResources().getDimensionPixelOffset(R.dimen.common_avatar_24dp);
            int overlap = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_7dp);
            int size = likeUsers.size(), limit = 0;
            // Only the last 18 entries are drawn: with 25 users limit is 7 and indices 7 to 24 are
            // shown. Because toggleLike appends the current user at the end, a new like always
            // falls inside this window.
            if (size > 18) {
                limit = size - 18;
            }
            // index counts only avatars actually added, so a skipped entry leaves no gap in the
            // row.
            for (int i = limit, index = 0; i < size; i++) {
                UserDetail user = likeUsers.get(i);
                if (TextUtils.isEmpty(user.avatar)) {
                    continue;
                }
                ImageView avatar = new ImageView(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
                // The right margin grows by avatarSize minus overlap per added avatar: if
                // avatarSize is 72 px and overlap 21 px, index 0 gets 0, index 1 gets 51 and index
                // 2 gets 102.
                lp.rightMargin = index * avatarSize - index * overlap;
                avatar.setLayoutParams(lp);
                GlideHelper.loadImageCropped(null, activity, user.avatar, avatar);
                avatarContainer.addView(avatar);
                index++;
            }
        } else {
            avatarContainer.setVisibility(View.GONE);
        }
        // 点赞数。
        if (likeCount > 0) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(activity.getString(R.string.activity_graphic_like_count) +
                    CountFormatter.format(activity, likeCount));
        } else {
            likeCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for null or empty input, otherwise a new list without entries whose avatar is
     * empty or equals one of four fixed URLs. The result can be an empty list, which bind treats
     * like no likers.
     */
    private List<UserDetail> filterAvatars(List<UserDetail> users) {
        if (users == null || users.size() == 0) {
            return null;
        }
        List<UserDetail> list = new ArrayList<>();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            UserDetail user = users.get(i);
            if (TextUtils.isEmpty(user.avatar)) {
                continue;
            }
            if (user.avatar.equals("http://m.dfs.meizu.com/group3/M09/D0/AB/CgOUhFnA1qSAFkmpAACYy-Vrmo0412.png")) {
                continue;
            }
            if (user.avatar.equals("http://www.site.example/utils/avatar.png")) {
                continue;
            }
            if (user.avatar.equals("https://www.site.example/utils/CgOUhFnA1qSAFkmpAACYy-Vrmo0412.png")) {
                continue;
            }
            if (user.avatar.equals("https://www.site.example/utils/avatar.png")) {
                continue;
            }
            list.add(user);
        }
        return list;
    }

    /**
     * 在这里处理自己的点赞数、点赞用户、点赞状态。
     */
    private void toggleLike() {
        // Any value other than 1 becomes 1, so the flip is a two-state toggle.
        if (selfLike == 1) {
            selfLike = 0;
        } else {
            selfLike = 1;
        }
        long uid = AccountManager.getInstance().getUid();
        // The self entry is built on both paths but only added when liking.
        UserDetail self = new UserDetail();
        self.uid = uid;
        self.avatar = AccountManager.getInstance().getAvatar();
        if (selfLike == 0) {
            // 取消点赞。
            --likeCount;
            if (likeUsers != null && likeUsers.size() > 0) {
                // Removes the first entry with the current uid and stops right away; continuing
                // the for-each after remove would throw ConcurrentModificationException.
                for (UserDetail user : likeUsers) {
                    if (uid == user.uid) {
                        // 将自己的头像移除。
                        likeUsers.remove(user);
                        break;
                    }
                }
            }
        } else {
            // 点赞。
            ++likeCount;
            // likeUsers is null when the first bind found no usable avatars, so it is created on
            // the first own like.
            if (likeUsers == null) {
                likeUsers = new ArrayList<>();
            }
            likeUsers.add(self);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_iv:
            case R.id.like_lav:
                if (content != null) {
                    like(activity, content.contentId);
                    // The click label is chosen from selfLike as read after like() has returned.
                    if (selfLike == 0) {
                        RxBus.getInstance().post(new ClickEvent("like_up_author"));
                    } else if (selfLike == 1) {
                        RxBus.getInstance().post(new ClickEvent("unlike_up_author"));
                    }
                }
                break;
        }
    }

    /**
     * 点赞或者取消点赞，来源为详情页的底部。
     */
    public void like(BaseActivity activity, long contentId) {
        // Returns silently while a request is pending, without an activity, or for a non-positive
        // content id.
        if (liking) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (contentId <= 0) {
            return;
        }
        // Without a session token the login page opens and no like state changes.
        if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            BaseActivity.startPage(activity, activity.getPageName(), LoginActivity.class);
        } else {
            liking = true;
            // The request carries the token, the current time in milliseconds, the content id and
            // selfLike as it was before this tap toggled it; the result is observed on the main
            // thread.
            activity.addDisposable(ApiService.getInstance().like(SessionManager.getInstance().getToken(), System.currentTimeMillis(),
                    contentId, selfLike).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<String>>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Wrapper<String> stringWrapper) throws Exception {
                    // The response body is not inspected; success and error both only clear the
                    // liking flag.
                    liking = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    liking = false;
                }
            }));
            // The LikeEvent goes out without waiting for the response, so the displayed state
            // flips at once through the constructor's subscriber.
            RxBus.getInstance().post(new LikeEvent(contentId, selfLike, "detail_under_content"));
        }
    }
}
