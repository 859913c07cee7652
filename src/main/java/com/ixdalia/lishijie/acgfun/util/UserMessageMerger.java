/*
 * Flattens the four message groups of a UserMessage into one list of UserMessageVO rows, newest
 * first. Each group has its own loop, which stamps a type code: 4 received danmaku, 1 content
 * like, 2 danmaku like, 3 reply. Every row also gets the current user's id and the shared hasNew
 * flag. Each loop sits in its own try block, so a failure in one group keeps the rows already
 * built and moves on to the next group.
 */
package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.bean.ContentReceivedDanmaku;
import com.ixdalia.lishijie.acgfun.bean.ContentReceivedLike;
import com.ixdalia.lishijie.acgfun.bean.DanmakuReceivedLike;
import com.ixdalia.lishijie.acgfun.bean.DanmakuReceivedReply;
import com.ixdalia.lishijie.acgfun.bean.UserMessage;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息合并
 */

public class UserMessageMerger {

    /**
     * hasNew is copied unchanged onto every row.
     */
    public static List<UserMessageVO> buildMessageList(UserMessage userMessage, final boolean hasNew) {
        List<UserMessageVO> list = new ArrayList<>();

        try {
            // A null group list throws here, and that group contributes nothing.
            for (ContentReceivedDanmaku danmaku : userMessage.contentReceivedDanmaku) {
                UserMessageVO vo = new UserMessageVO();
                vo.userId = AccountManager.getInstance().getUserId();
                vo.contentId = danmaku.contentId;
                vo.contentType = danmaku.type;
                vo.contentTitle = danmaku.title;
                vo.type = 4;
                vo.danmuId = 0;
                vo.danmuContent = "";
                vo.bitmapList = danmaku.getImageList();
                // The cover is the first image, so an item with an empty image list throws and
                // ends this group's loop; rows added earlier stay.
                vo.coverBitmap = danmaku.imageList.get(0).url;
                vo.lastName = danmaku.getLastName();
                // The count is the source's like count here and in the two like groups.
                vo.count = danmaku.likeCount;
                vo.lastDate = danmaku.getLastDate();
                vo.hasNew = hasNew;
                list.add(vo);
            }
        } catch (Exception e) {

        }

        try {
            for (ContentReceivedLike like : userMessage.contentReceivedLike) {
                UserMessageVO vo = new UserMessageVO();
                vo.userId = AccountManager.getInstance().getUserId();
                vo.contentId = like.contentId;
                vo.contentType = like.type;
                vo.contentTitle = like.title;
                vo.type = 1;
                vo.danmuId = 0;
                vo.danmuContent = "";
                vo.bitmapList = like.getImageList();
                vo.coverBitmap = like.imageList.get(0).url;
                vo.lastName = like.getLastName();
                vo.count = like.likeCount;
                vo.lastDate = like.getLastDate();
                vo.hasNew = hasNew;
                list.add(vo);
            }
        } catch (Exception e) {

        }

        try {
            for (DanmakuReceivedLike like : userMessage.danmakuReceivedLike) {
                UserMessageVO vo = new UserMessageVO();
                vo.userId = AccountManager.getInstance().getUserId();
                vo.contentId = like.contentId;
                vo.contentType = like.type;
                vo.contentTitle = like.title;
                vo.type = 2;
                // Danmaku likes carry the danmaku id and text, which the content groups leave at 0
                // and empty.
                vo.danmuId = like.danmakuId;
                vo.danmuContent = like.content;
                vo.bitmapList = like.getImageList();
                vo.coverBitmap = like.imageList.get(0).url;
                vo.lastName = like.getLastName();
                vo.count = like.likeCount;
                vo.lastDate = like.getLastDate();
                vo.hasNew = hasNew;
                list.add(vo);
            }
        } catch (Exception e) {

        }

        try {
            for (DanmakuReceivedReply reply : userMessage.danmakus) {
                UserMessageVO vo = new UserMessageVO();
                vo.userId = AccountManager.getInstance().getUserId();
                vo.contentId = reply.contentId;
                vo.contentType = reply.type;
                vo.contentTitle = "";
                // Replies have no title. The replier's avatar is the only image in the list, the
                // name is the replier's, and each reply counts once.
                vo.type = 3;
                vo.danmuId = reply.id;
                vo.danmuContent = reply.content;
                vo.bitmapList = Arrays.asList(reply.avatar);
                vo.coverBitmap = reply.imageList.get(0).url;
                vo.lastName = reply.name;
                vo.count = 1;
                // A reply's date is its creation time.
                vo.lastDate = reply.createTime;
                vo.hasNew = hasNew;
                list.add(vo);
            }
        } catch (Exception e) {

        }


        // The arguments are swapped so the latest lastDate sorts first: rows dated 5 and 9 come
        // out as 9 then 5. Equal dates keep their group order, since Collections.sort is stable.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareVo((UserMessageVO) object1, (UserMessageVO) object2);
            }

            public int compareVo(UserMessageVO vo1, UserMessageVO vo2) {
                // Compared as longs: a difference of more than ~24 days overflows an int.
                return Long.compare(vo2.lastDate, vo1.lastDate);
            }
        });

        return list;
    }
}
