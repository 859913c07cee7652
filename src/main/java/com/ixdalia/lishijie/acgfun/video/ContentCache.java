package com.ixdalia.lishijie.acgfun.video;

import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The videos of the video screen by content id, so that a page scrolled back to (or jumped to from
 * the recommend panel) gets the copy with its latest like state, danmaku and next picture. Holds
 * the most recently used MAX_SIZE entries.
 */
public class ContentCache {

    private static final int MAX_SIZE = 200;

    private static ContentCache instance;

    private final Map<Long, ContentRecommend> contents = new LinkedHashMap<Long, ContentRecommend>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, ContentRecommend> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public static synchronized ContentCache getInstance() {
        if (instance == null) {
            instance = new ContentCache();
        }
        return instance;
    }

    private ContentCache() {
    }

    /**
     * The cached content with this id, or null.
     */
    public synchronized ContentRecommend get(long contentId) {
        return contents.get(contentId);
    }

    /**
     * Adds a content seen for the first time. A copy already cached is kept, since it may carry
     * changes (likes, danmaku) the new one lacks; use {@link #update} to replace it.
     */
    public synchronized void put(ContentRecommend content) {
        if (content != null && !contents.containsKey(content.contentId)) {
            contents.put(content.contentId, content);
        }
    }

    /**
     * Stores this copy of the content, replacing the cached one.
     */
    public synchronized void update(ContentRecommend content) {
        if (content != null) {
            contents.put(content.contentId, content);
        }
    }
}
