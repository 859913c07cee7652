package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.ACGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords as one comma-separated string, newest first, at most 10. addKeyword, removeKeyword
 * and clear return the new string; saveHistory stores it.
 */
public class SearchHistoryStore {

    private static final String PREFS = "search_history";
    private static final String KEY = "history";
    private static final int MAX = 10;

    private static SharedPreferences prefs() {
        return ACGApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getHistory() {
        return prefs().getString(KEY, "");
    }

    public static void saveHistory(String history) {
        prefs().edit().putString(KEY, history == null ? "" : history).apply();
    }

    /**
     * The keyword moves to the front ("b" added to "a,b,c" gives "b,a,c"); commas in it become
     * spaces; an empty keyword changes nothing.
     */
    public static String addKeyword(String history, String keyword) {
        String word = keyword == null ? "" : keyword.replace(',', ' ').trim();
        List<String> words = split(history);
        if (word.isEmpty()) {
            return TextUtils.join(",", words);
        }
        words.remove(word);
        words.add(0, word);
        while (words.size() > MAX) {
            words.remove(words.size() - 1);
        }
        return TextUtils.join(",", words);
    }

    public static String removeKeyword(String history, String keyword) {
        List<String> words = split(history);
        if (keyword != null) {
            words.remove(keyword.trim());
        }
        return TextUtils.join(",", words);
    }

    /**
     * Empties the stored history and returns the empty string.
     */
    public static String clear() {
        saveHistory("");
        return "";
    }

    private static List<String> split(String history) {
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            for (String w : history.split(",")) {
                if (!w.trim().isEmpty() && !words.contains(w.trim())) {
                    words.add(w.trim());
                }
            }
        }
        return words;
    }
}
