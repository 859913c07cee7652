/*
 * Checks that UserMessageMerger.buildMessageList puts received-like messages in order of update
 * time, newest first, even when they are weeks apart. Each message is built alike so that only its
 * time decides its place.
 */
package com.ixdalia.lishijie.acgfun.util;

import static org.junit.Assert.assertEquals;

import com.ixdalia.lishijie.acgfun.bean.ContentReceivedLike;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.UserMessage;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserMessageMergerTest {

    /**
     * One day in milliseconds. 24 * 3600 is worked out as an int, and the 1000L then makes the
     * product a long of 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Gives every like the same cover, the same single user and a like count of 1, so likes differ
     * only in contentId, title and updateTime.
     */
    private static ContentReceivedLike likeOf(long contentId, long time) {
        ContentReceivedLike like = new ContentReceivedLike();
        like.contentId = contentId;
        like.type = 201;
        like.title = "c" + contentId;
        Image cover = new Image();
        cover.url = "http://localhost/c.png";
        like.imageList = Collections.singletonList(cover);
        User user = new User();
        user.name = "u";
        user.avatar = "http://localhost/a.png";
        like.users = Collections.singletonList(user);
        like.likeCount = 1;
        like.updateTime = time;
        return like;
    }

    @Test
    public void messagesWeeksApartStillComeNewestFirst() {
        long now = System.currentTimeMillis();
        UserMessage message = new UserMessage();
        // The list is given out of order. Content 2 is now, 4 is a day old, 1 is thirty days old
        // and 3 is forty days old, so newest first must read 2, 4, 1, 3.
        message.contentReceivedLike = Arrays.asList(likeOf(1, now - 30 * DAY), likeOf(2, now), likeOf(3, now - 40 * DAY),
                likeOf(4, now - DAY));
        List<Long> order = new ArrayList<>();
        for (UserMessageVO vo : UserMessageMerger.buildMessageList(message, true)) {
            order.add(vo.contentId);
        }
        assertEquals(Arrays.asList(2L, 4L, 1L, 3L), order);
    }
}
