/*
 * Binds one danmu row: text, nickname, avatar, an optional quoted reply line, and a like icon,
 * with the row's border and fill colours taken from the danmu's parsed colour. Most interactions
 * become RxBus events. Tapping the reply line posts a reply event with true. Tapping the text or
 * the row posts one with reply set to false when signed in, and opens login when not.
 * Long-pressing either posts a report event. Likes go through the network, and the icon changes
 * only after success.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReplyEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReportEvent;
import com.ixdalia.lishijie.acgfun.item.BarrageItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountHelper;
import com.ixdalia.lishijie.acgfun.util.DanmuParser;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class DanmuViewHolder extends BaseViewHolder<BarrageItem> {

    RelativeLayout barrageLayout;
    TextView descTv;
    ImageView likeIcon;
    ImageView avatarIv;
    TextView nicknameTv;
    TextView replyTv;
    View divider;
    LinearLayout commonLayout;

    public DanmuViewHolder(View itemView) {
        super(itemView);
        barrageLayout = (RelativeLayout) itemView.findViewById(R.id.barrage_rl);
        descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        likeIcon = (ImageView) itemView.findViewById(R.id.like_iv);
        avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
        nicknameTv = (TextView) itemView.findViewById(R.id.nickname_tv);
        replyTv = (TextView) itemView.findViewById(R.id.reply_tv);
        divider = (View) itemView.findViewById(R.id.divider_view);
        commonLayout = (LinearLayout) itemView.findViewById(R.id.danmu_common_ll);
    }

    @Override
    public void bind(BarrageItem item) {
        final Danmuku danmuku = item.getDanmuku();
        if (danmuku != null) {
            // Only line feeds are removed, so the text shows on one line; carriage returns are
            // left in place.
            String content = danmuku.content.replace("\n", "");
            int like = danmuku.like;
            String avatar = danmuku.avatar;
            String nickname = danmuku.name;
            String replyNickname = danmuku.replyName;
            String replyContent = danmuku.replyContent;
            descTv.setText(content);
            nicknameTv.setText(nickname);
            // For example, replyName "A" and replyContent "hi" give "@A：hi", with a full-width
            // colon. This line is hidden when the reply content is empty.
            String replyText = "@" + replyNickname + "：" + replyContent;
            replyText = replyText.replace("\n", "");
            replyTv.setText(replyText);
            replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the taps on the text and the row, this tap posts its event without
                    // checking the session.
                    RxBus.getInstance().post(new DanmuReplyEvent(danmuku, true));
                }
            });
            updateLikeIcon(like);
            descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty session id counts as signed out and opens the login screen
                    // instead of posting.
                    String sessionId = SessionManager.getInstance().getSessionId();
                    if (TextUtils.isEmpty(sessionId)) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        DanmuReplyEvent event = new DanmuReplyEvent(danmuku);
                        event.setReply(false);
                        RxBus.getInstance().post(event);
                    }
                }
            });
            // Both visibilities are set on every bind, so a recycled row shows the reply line and
            // divider only when this danmu has reply content.
            if (TextUtils.isEmpty(replyContent)) {
                replyTv.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                replyTv.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            // Passes null for the fragment, unlike the other holders, so only the activity is
            // given to the image loader.
            GlideHelper.loadImageCropped(null, activity, avatar, avatarIv);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLike(activity, danmuku);
                }
            });

            // Returning true consumes the long press, so no click is delivered after it.
            barrageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RxBus.getInstance().post(new DanmuReportEvent(danmuku));
                    return true;
                }
            });
            // The text view has its own click listener and takes its own touches, so it needs its
            // own long-press handler to report.
            descTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RxBus.getInstance().post(new DanmuReportEvent(danmuku));
                    return true;
                }
            });
            barrageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sessionId = SessionManager.getInstance().getSessionId();
                    if (TextUtils.isEmpty(sessionId)) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        DanmuReplyEvent event = new DanmuReplyEvent(danmuku);
                        event.setReply(false);
                        RxBus.getInstance().post(event);
                    }
                }
            });
            // The colour index selects from both resource arrays, so it must be within the length
            // of each. Every entry must be a colour string that Color.parseColor accepts, or it
            // throws.
            Danmu danmu = DanmuParser.parseDanmu(danmuku);
            int colorIndex = DanmuParser.getColorIndex(activity, danmu.color);
            String[] bgColor = activity.getResources().getStringArray(R.array.reply_bg_color);
            String[] strokeColor = activity.getResources().getStringArray(R.array.reply_stroke_color);
            divider.setBackgroundColor(Color.parseColor(strokeColor[colorIndex]));
            // The layout's background must be a GradientDrawable, or this cast throws. The stroke
            // is 1 pixel wide.
            GradientDrawable gradientDrawable = (GradientDrawable) commonLayout.getBackground();
            gradientDrawable.setStroke(1, Color.parseColor(strokeColor[colorIndex]));
            gradientDrawable.setColor(Color.parseColor(bgColor[colorIndex]));
        }
    }

    /**
     * Opens login when there is no session. Otherwise it asks the server for the opposite of the
     * current state. On success it flips the local value, posts a danmu_like ClickEvent only when
     * turning the like on, and redraws the icon. Errors are ignored, leaving both the state and
     * the icon unchanged.
     */
    private void toggleLike(BaseActivity context, final Danmuku danmuku) {
        String sessionId = SessionManager.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            String user = AccountHelper.getInstance().getUser();
            // The last argument is the requested state: like 1 sends 0, and any other value sends
            // 1.
            context.addDisposable(ApiService.getInstance().likeDanmu(user, System.currentTimeMillis(), danmuku.contentId, danmuku.id, danmuku.like == 1 ? 0 : 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<String>>() {
                        @Override
                        public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                            if (danmuku.like == 1) {
                                danmuku.like = 0;
                            } else {
                                danmuku.like = 1;
                                RxBus.getInstance().post(new ClickEvent("danmu_like"));
                            }
                            updateLikeIcon(danmuku.like);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                        }
                    }));
        }
    }

    /**
     * Only 0 shows the default icon; every other value shows the selected icon.
     */
    private void updateLikeIcon(int like) {
        if (like == 0) {
            likeIcon.setImageResource(R.drawable.barrage_like_default);
        } else {
            likeIcon.setImageResource(R.drawable.barrage_like_selected);
        }
    }

}
