/*
 * Checks how DanmuParser reads a comment's comma-separated timeline (time, x, y, color, optional
 * unit) into a Danmu, and that it copies the id.
 */
package com.ixdalia.lishijie.acgfun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DanmuParserTest {

    /**
     * Only the timeline varies between cases; id 7 shows that the id is carried over.
     */
    private static Danmu parse(String timeline) {
        Danmuku danmuku = new Danmuku();
        danmuku.id = 7;
        danmuku.content = "弹幕";
        danmuku.timeline = timeline;
        return DanmuParser.parseDanmu(danmuku);
    }

    @Test
    public void readsTheTimelineAsThePagesSendIt() {
        Danmu page = parse("15230,40,312,#FF6699,dp");
        assertEquals(15230, page.time);
        assertEquals(40f, page.x, 0f);
        assertEquals(312f, page.y, 0f);
        assertEquals("#FF6699", page.color);
        assertTrue(page.isDp());
        assertEquals(7, page.id);

        // a video's timeline has no place: the time is kept, the rest stays unset
        Danmu video = parse("5200,no,no,#FF6699");
        // "no" in the x and y places is not numeric, so both keep their default while the time
        // still parses.
        assertEquals(5200, video.time);
        assertEquals(0f, video.y, 0f);
        // Without a fifth field the unit is not dp.
        assertFalse(video.isDp());

        // any other unit than dp is no unit
        assertEquals("", parse("1,2,3,#FFFFFF,px").unit);
    }
}
