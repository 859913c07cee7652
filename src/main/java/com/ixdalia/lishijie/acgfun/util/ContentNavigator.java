/*
 * Opens a content detail screen for a content id or a Content bean. Types 101 and 301 go straight
 * to VideoActivity. Every other type first asks CountFetcher for a count keyed by the content id,
 * and in its callback picks GraphicActivity when the count is 0 and GraphicH5Activity otherwise.
 * Each path packs ids, channel and page information into intent extras. A HomeActivity caller
 * (and, for the Content overload, a MyLikedActivity caller) starts the screen for result with
 * request code 101, so it can receive a result; any other context just starts it.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.Intent;

import com.ixdalia.lishijie.acgfun.activity.GraphicActivity;
import com.ixdalia.lishijie.acgfun.activity.GraphicH5Activity;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.activity.MyLikedActivity;
import com.ixdalia.lishijie.acgfun.activity.VideoActivity;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Image;

import java.util.List;

public class ContentNavigator {
    /**
     * Shorthand that passes channel id 0.
     */
    public static void openContent(final Context context, final int type, final long id, final String sourcePage) {
        ContentNavigator.openContent(context, type, id, 0, sourcePage);
    }

    /**
     * In this overload the source page is stored under "content.page", while the Content overload
     * stores it under "source.page" and keeps "content.page" for an image URL.
     */
    public static void openContent(final Context context, int type, final long id, final int channelId, final String sourcePage) {
        // These two types skip the count lookup and build the intent at once.
        if (type == 101 || type == 301) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("content.type", type);
            intent.putExtra("content.content.id", id);
            intent.putExtra("content.channel.id", channelId);
            intent.putExtra("content.page", sourcePage);
            // startActivityForResult is only reachable through an Activity, hence the cast; a
            // non-activity Context falls through to startActivity.
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).startActivityForResult(intent, 101);
            } else {
                context.startActivity(intent);
            }
        } else {
            // The id is sent as a string. The intent is built only inside onCount, so nothing
            // opens until the callback runs.
            CountFetcher.getInstance().fetchCount(id + "", new CountFetcher.CountCallback() {
                @Override
                public void onCount(int count) {
                    Intent intent;
                    if (count == 0) {
                        intent = new Intent(context, GraphicActivity.class);
                    } else {
                        intent = new Intent(context, GraphicH5Activity.class);
                    }
                    intent.putExtra("content.type", type);
                    intent.putExtra("content.content.id", id);
                    intent.putExtra("content.channel.id", channelId);
                    intent.putExtra("content.page", sourcePage);
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).startActivityForResult(intent, 101);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * content must be non-null, since its type is read first. The request id and algorithm version
     * are each written under two keys.
     */
    public static void openContent(final Context context, final Content content, final int channelId, final String channelName, final String sourcePage) {
        if (content.type == 101 || content.type == 301) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("content.type", content.type);
            intent.putExtra("content.content.id", content.contentId);
            intent.putExtra("content.content.response.id", content.requestId);
            intent.putExtra("content.content.algorithm.version", content.algoVersion);
            intent.putExtra("content.channel.id", channelId);
            intent.putExtra("content.channel.name", channelName);
            intent.putExtra("source.page", sourcePage);
            intent.putExtra("request.id", content.requestId);
            intent.putExtra("algo.version", content.algoVersion);
            List<Image> images = content.imageList;
            // A null or empty imageList leaves "content.page" unset; otherwise it holds the first
            // image's URL.
            if (images != null && images.size() > 0) {
                intent.putExtra("content.page", images.get(0).url);
            }
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).startActivityForResult(intent, 101);
            } else if (context instanceof MyLikedActivity) {
                ((MyLikedActivity) context).startActivityForResult(intent, 101);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Same count lookup as the id overload; the choice between the two graphic screens
            // depends only on whether the count is 0.
            CountFetcher.getInstance().fetchCount(content.contentId + "", new CountFetcher.CountCallback() {
                @Override
                public void onCount(int count) {
                    Intent intent;
                    if (count == 0) {
                        intent = new Intent(context, GraphicActivity.class);
                    } else {
                        intent = new Intent(context, GraphicH5Activity.class);
                    }
                    intent.putExtra("content.type", content.type);
                    intent.putExtra("content.content.id", content.contentId);
                    intent.putExtra("content.content.response.id", content.requestId);
                    intent.putExtra("content.content.algorithm.version", content.algoVersion);
                    intent.putExtra("content.channel.id", channelId);
                    intent.putExtra("content.channel.name", channelName);
                    intent.putExtra("source.page", sourcePage);
                    intent.putExtra("request.id", content.requestId);
                    intent.putExtra("algo.version", content.algoVersion);
                    List<Image> images = content.imageList;
                    if (images != null && images.size() > 0) {
                        intent.putExtra("content.page", images.get(0).url);
                    }
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).startActivityForResult(intent, 101);
                    } else if (context instanceof MyLikedActivity) {
                        ((MyLikedActivity) context).startActivityForResult(intent, 101);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
