package com.ixdalia.lishijie.acgfun.server;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Everything the backend replacement knows, in memory: seeded from seed.json, changed by the
 * requests (ApiHandler). Tests read it through the public accessors. Not thread-safe by itself:
 * ApiHandler serializes the requests on this object.
 */
public class ServerState {

    // ---- rows (the seed file uses the same field names) ----

    public static class User {
        public long uid;
        public String name;
        public String avatar;
        public String desc;
        public String phone;
        public String password;
        /** followers from before the seed (the real followers are added on top) */
        public int fans;
        public int gold;
        /** the coins of the guest time were added (gold/action sync) */
        public boolean guestGoldMerged;
        /** check-in dates, yyyy-MM-dd */
        public Set<String> checkins = new TreeSet<>();
        /** messages older than this (ms) were already delivered */
        public long messagesReadTs;
    }

    public static class Media {
        public String url;
        public float width;
        public float height;
    }

    public static class Video {
        public String url;
        public String image;
        public String width;
        public String height;
        public String size;
    }

    /** A paragraph of an article: type 1 text, 2 image. */
    public static class Para {
        public int type;
        public String text;
        public Media image;
    }

    public static class Item {
        public long id;
        public int type;
        public String title;
        public String desc;
        public long author;
        public List<String> tags = new ArrayList<>();
        public List<Integer> channels = new ArrayList<>();
        public List<Media> images = new ArrayList<>();
        public Video video;
        public List<Para> items = new ArrayList<>();
        /** shown as a web page (content/count answers 1) */
        public boolean h5;
        public int views;
        /** likes from before the seed (the real likes are added on top) */
        public int likes;
        public double ageHours;
        public long createTime;
        public boolean published;

        public boolean isVideo() {
            return type == 101 || type == 301;
        }
    }

    public static class TagRow {
        public int id;
        public String name;
        public String color;
        public String image;
    }

    public static class TabRow {
        public int id;
        public String name;
        /** 2: a label tab (contents by tag name), else a channel */
        public int type;
        public int status;
        public boolean draggable;
    }

    public static class BannerRow {
        public long id;
        public String image;
        public long contentId;
    }

    public static class HotWord {
        public String key;
        public int count;
    }

    public static class Danmu {
        public long id;
        public long contentId;
        public long uid;
        public String content;
        public String timeline;
        /** the replied danmu (0 for none) */
        public long replyId;
        public double ageHours;
        public long createTime;
        /** seed only: who liked it */
        public List<Long> likedBy;
        /** uid -> time of the like */
        public Map<Long, Long> likes = new LinkedHashMap<>();
    }

    public static class LikeRow {
        public long uid;
        public long contentId;
        public double ageHours;
    }

    public static class FollowRow {
        public long uid;
        public long author;
    }

    public static class Comment {
        public long id;
        public long contentId;
        public long uid;
        public String content;
        public double ageHours;
        public Set<Long> likes = new LinkedHashSet<>();
    }

    public static class VersionRow {
        public int versionCode;
        public String versionName;
        public String desc;
        public String url;
        public boolean force;
    }

    public static class GoldTier {
        public int needNum;
        public int goldLimit;
    }

    public static class Report {
        public long reporter;
        public long danmuId;
        public long contentId;
        public long userId;
        public String reason;
        public long time;
    }

    public static class Upload {
        public String field;
        public String fileName;
        public String contentType;
        public byte[] bytes;
        public String url;
    }

    public static class Device {
        public String imei;
        public String pushToken;
        public String uid;
        public int pushOn;
        public long time;
    }

    public static class GuideChoice {
        public int gender;
        public List<Long> authors = new ArrayList<>();
        public List<Integer> tagIds = new ArrayList<>();
        public long time;
    }

    public static class Session {
        public long uid;
        public long expiresAt;
        /** the refresh token issued with it (a refresh ends this session) */
        public String refreshToken;
    }

    static class Seed {
        List<User> users;
        List<TagRow> tags;
        List<TabRow> tabs;
        List<Item> contents;
        List<BannerRow> banners;
        List<HotWord> hotWords;
        List<Danmu> danmu;
        List<LikeRow> likes;
        List<FollowRow> follows;
        List<Comment> comments;
        VersionRow version;
        List<GoldTier> goldConfig;
        int checkinGold;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final long startTime = System.currentTimeMillis();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Item> contents = new LinkedHashMap<>();
    final List<TagRow> tags = new ArrayList<>();
    final List<TabRow> tabs = new ArrayList<>();
    final List<BannerRow> banners = new ArrayList<>();
    final List<HotWord> hotWords = new ArrayList<>();
    final Map<Long, Danmu> danmu = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    /** contentId -> (uid -> time of the like) */
    final Map<Long, Map<Long, Long>> likes = new HashMap<>();
    /** uid -> followed authors */
    final Map<Long, Set<Long>> follows = new HashMap<>();
    /** uid -> (contentId -> last view time), oldest first */
    final Map<Long, LinkedHashMap<Long, Long>> history = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Long> refreshTokens = new HashMap<>();
    /** phone -> [code, expiry ms] of the code not used yet */
    final Map<String, Object[]> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** one-time tokens of a checked phone -> phone */
    final Map<String, String> opTokens = new HashMap<>();
    /** "uid|date|action" -> count of the day */
    final Map<String, Integer> goldCounts = new HashMap<>();
    /** "uid|date|contentId" of the reads already counted */
    final Set<String> goldReads = new java.util.HashSet<>();
    final List<Report> reports = new ArrayList<>();
    final List<Long> published = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<GuideChoice> guideChoices = new ArrayList<>();
    final List<Map<String, String>> loadTimes = new ArrayList<>();
    /** client key + feed -> ids already served in the feed */
    final Map<String, Set<Long>> served = new HashMap<>();
    VersionRow version = new VersionRow();
    List<GoldTier> goldConfig = new ArrayList<>();
    int checkinGold = 5;
    long tokenTtl = 2 * 3600 * 1000L;
    long nextId = 1;

    /** Loads the seed text ({port} already replaced by the caller). */
    void load(String seedJson) {
        Seed seed = new Gson().fromJson(seedJson, Seed.class);
        for (User u : seed.users) {
            if (u.checkins == null) u.checkins = new TreeSet<>();
            users.put(u.uid, u);
        }
        for (Item c : seed.contents) {
            c.createTime = ago(c.ageHours);
            if (c.tags == null) c.tags = new ArrayList<>();
            if (c.channels == null) c.channels = new ArrayList<>();
            if (c.images == null) c.images = new ArrayList<>();
            if (c.items == null) c.items = new ArrayList<>();
            contents.put(c.id, c);
        }
        tags.addAll(seed.tags);
        tabs.addAll(seed.tabs);
        banners.addAll(seed.banners);
        hotWords.addAll(seed.hotWords);
        for (Danmu d : seed.danmu) {
            d.createTime = ago(d.ageHours);
            d.likes = new LinkedHashMap<>();
            if (d.likedBy != null) {
                for (Long uid : d.likedBy) d.likes.put(uid, d.createTime + 60000);
            }
            danmu.put(d.id, d);
        }
        for (LikeRow l : seed.likes) likesOf(l.contentId).put(l.uid, ago(l.ageHours));
        for (FollowRow f : seed.follows) followsOf(f.uid).add(f.author);
        for (Comment c : seed.comments) {
            if (c.likes == null) c.likes = new LinkedHashSet<>();
            comments.put(c.id, c);
        }
        if (seed.version != null) version = seed.version;
        if (seed.goldConfig != null) goldConfig = seed.goldConfig;
        if (seed.checkinGold > 0) checkinGold = seed.checkinGold;
        long max = 100000;
        for (long id : users.keySet()) max = Math.max(max, id);
        for (long id : contents.keySet()) max = Math.max(max, id);
        for (long id : danmu.keySet()) max = Math.max(max, id);
        for (long id : comments.keySet()) max = Math.max(max, id);
        nextId = max + 1;
    }

    private long ago(double hours) {
        return startTime - (long) (hours * 3600000);
    }

    long newId() {
        return nextId++;
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String randomCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    Map<Long, Long> likesOf(long contentId) {
        return likes.computeIfAbsent(contentId, k -> new LinkedHashMap<>());
    }

    Set<Long> followsOf(long uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    // ---- sessions ----

    /** Starts a session: [token, refreshToken, expiry ms]. */
    Object[] newSession(long uid) {
        String token = randomToken(16);
        String refresh = randomToken(16);
        Session s = new Session();
        s.uid = uid;
        s.expiresAt = System.currentTimeMillis() + tokenTtl;
        s.refreshToken = refresh;
        sessions.put(token, s);
        refreshTokens.put(refresh, uid);
        return new Object[]{token, refresh, s.expiresAt};
    }

    /** Uses up a refresh token: its user (null when unknown); the session it came with ends. */
    Long takeRefreshToken(String refresh) {
        Long uid = refreshTokens.remove(refresh);
        if (uid != null) sessions.values().removeIf(x -> refresh.equals(x.refreshToken));
        return uid;
    }

    /** The user of a live token, 0 for an unknown or expired one. */
    public synchronized long sessionUid(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return 0;
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return 0;
        }
        return s.uid;
    }

    // ---- derived values ----

    int likeCount(Item c) {
        return c.likes + likesOf(c.id).size();
    }

    int fans(User u) {
        int n = u.fans;
        for (Set<Long> f : follows.values()) if (f.contains(u.uid)) n++;
        return n;
    }

    List<Item> contentsOf(long uid) {
        List<Item> list = new ArrayList<>();
        for (Item c : feed()) if (c.author == uid) list.add(c);
        return list;
    }

    /** All contents, newest first. */
    List<Item> feed() {
        List<Item> list = new ArrayList<>(contents.values());
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    TagRow tagByName(String name) {
        for (TagRow t : tags) if (t.name.equalsIgnoreCase(name)) return t;
        return null;
    }

    TagRow tagById(int id) {
        for (TagRow t : tags) if (t.id == id) return t;
        return null;
    }

    int tagUse(String name) {
        int n = 0;
        for (Item c : contents.values()) for (String t : c.tags) if (t.equalsIgnoreCase(name)) n++;
        return n;
    }

    // ---- accessors for tests ----

    public synchronized List<Item> contents() {
        return feed();
    }

    public synchronized Item content(long id) {
        return contents.get(id);
    }

    public synchronized Map<Long, User> users() {
        return new LinkedHashMap<>(users);
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    /** uids that like a content, oldest first. */
    public synchronized Set<Long> likes(long contentId) {
        return new LinkedHashSet<>(likesOf(contentId).keySet());
    }

    public synchronized int likeCount(long contentId) {
        Item c = contents.get(contentId);
        return c == null ? 0 : likeCount(c);
    }

    public synchronized Set<Long> follows(long uid) {
        return new LinkedHashSet<>(followsOf(uid));
    }

    public synchronized int fans(long uid) {
        User u = users.get(uid);
        return u == null ? 0 : fans(u);
    }

    public synchronized List<Danmu> danmu() {
        return new ArrayList<>(danmu.values());
    }

    public synchronized List<Danmu> danmuOf(long contentId) {
        List<Danmu> list = new ArrayList<>();
        for (Danmu d : danmu.values()) if (d.contentId == contentId) list.add(d);
        return list;
    }

    public synchronized Comment comment(long id) {
        return comments.get(id);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** Contents published through the API, oldest first. */
    public synchronized List<Item> published() {
        List<Item> list = new ArrayList<>();
        for (long id : published) list.add(contents.get(id));
        return list;
    }

    public synchronized Map<String, Upload> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** The last verify code sent to a phone (also in the log), null when none. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Contents the user viewed, newest first. */
    public synchronized List<Long> history(long uid) {
        List<Long> ids = new ArrayList<>(history.computeIfAbsent(uid, k -> new LinkedHashMap<>()).keySet());
        Collections.reverse(ids);
        return ids;
    }

    public synchronized Set<String> checkins(long uid) {
        User u = users.get(uid);
        return u == null ? Collections.<String>emptySet() : new TreeSet<>(u.checkins);
    }

    public synchronized int gold(long uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.gold;
    }

    public synchronized Map<String, Device> devices() {
        return new LinkedHashMap<>(devices);
    }

    public synchronized List<GuideChoice> guideChoices() {
        return new ArrayList<>(guideChoices);
    }

    public synchronized List<HotWord> hotWords() {
        return new ArrayList<>(hotWords);
    }

    public synchronized List<TagRow> tags() {
        return new ArrayList<>(tags);
    }

    /** The version record the update check compares with (changeable by tests). */
    public synchronized VersionRow version() {
        return version;
    }

    /** Lifetime of new access tokens. */
    public synchronized void setTokenTtl(long ms) {
        tokenTtl = ms;
    }

    /** Lets every access token expire now (refresh tokens stay valid). */
    public synchronized void expireTokens() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }
}
