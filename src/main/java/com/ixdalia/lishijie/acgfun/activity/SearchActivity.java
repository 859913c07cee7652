/*
 * Hosts the search screen, which shows hot words and stored search history before a query and a
 * ComprehensiveSearchFragment with results after one. onCreate reads the stored comma-separated
 * history, builds the list and reads launch parameters from the intent URI, which may start a
 * search at once. It then requests hot words and subscribes to SearchRequest and HistoryRequest
 * events on RxBus. Each search, removal or clear rewrites the history string held in cache and
 * historyCache, and that string is saved through SearchHistoryStore on the back button and in
 * onDestroy. The list keeps an optional hot words row at position 0, which clearing and rebuilding
 * preserve.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Hot;
import com.ixdalia.lishijie.acgfun.bean.SearchHistory;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.HistoryRequest;
import com.ixdalia.lishijie.acgfun.event.SearchRequest;
import com.ixdalia.lishijie.acgfun.fragment.ComprehensiveSearchFragment;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.SearchDeleteHistoryItem;
import com.ixdalia.lishijie.acgfun.item.SearchHistoryHeaderItem;
import com.ixdalia.lishijie.acgfun.item.SearchHistoryItem;
import com.ixdalia.lishijie.acgfun.item.SearchHotItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.SearchHistoryStore;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Backs the pre-search list, whose rows are in order an optional SearchHotItem, a history
     * header, history entries and a delete row.
     */
    private ItemAdapter adapter;
    private RecyclerView resultRecycler;

    private ImageView backButton;
    private EditText searchEdit;
    private LinearLayout beforeLayout;
    private LinearLayout resultLayout;
    /**
     * Entries last passed to showHistory, replaced each time the history rows are rebuilt.
     */
    private List<SearchHistory> history;
    /**
     * Last searched text, set in search before showResultFragment copies it into the fragment
     * arguments.
     */
    private String keyword;
    /**
     * Comma-separated history string: the stored value at start, then the result of each add or
     * remove applied to it.
     */
    private String historyCache;
    private boolean hotLoading = false;
    /**
     * Stays null until the first search, removal or clear, so history is written back only after
     * one of those.
     */
    private String cache;
    /**
     * Set once history is cleared, and read by updateKeywordCache to start from an empty history.
     */
    private boolean historyCleared;

    @Override
    public void initPageName() {
        setPageName("Page_search");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Read before any search can run, so the first updateKeywordCache adds to the stored
        // history.
        historyCache = SearchHistoryStore.getHistory();

        // The adapter must exist before readSourcePage, which may search, and before history and
        // hot word rows are added.
        initRecycler();
        initViews();
        readSourcePage();
        // Hot words arrive asynchronously and are inserted at position 0, above the history that
        // loadHistory adds synchronously.
        releaseReleasables();
        loadHistory();
        subscribeEvents();
    }

    /**
     * With is_search true it searches content_id at once and puts it in the box; otherwise a
     * usable content_id only becomes the hint, which an empty Search action then uses as the
     * keyword.
     */
    private void readSourcePage() {
        Uri uri = this.getIntent().getData();
        boolean isSearch = uri.getBooleanQueryParameter("is_search", false);
        String contentId = uri.getQueryParameter("content_id");
        // Set before the parsing below, so it survives when a later number fails to parse and the
        // catch skips the reporting.
        String pageName = "";
        try {
            pageName = uri.getQueryParameter("page_name");
            int contentType = Integer.parseInt(uri.getQueryParameter("tag_id"));
            long authorId = Long.parseLong(uri.getQueryParameter("authorId"));
            String authorName = uri.getQueryParameter("author_name");
            long id = Long.parseLong(uri.getQueryParameter("contentId"));
            String name = uri.getQueryParameter("content_title");
            int type = Integer.parseInt(uri.getQueryParameter("content_type"));
            // Reports only when every parse succeeded and tag_id is positive; for example a
            // missing authorId makes Long.parseLong throw and nothing is reported.
            if (contentType > 0) {
                StatReporter.reportContentSearch(contentType, contentId, authorId, authorName, id, name, type, pageName);
                EventTracker.trackEntry(contentId, type, pageName);
            }
        } catch (Exception e) {
        }

        if (isSearch) {
            search(contentId, pageName);
            searchEdit.setText(contentId);
        } else if (!TextUtils.isEmpty(contentId) && !"null".equals(contentId)) {
            searchEdit.setHint(contentId);
        }

        String value = searchEdit.getText().toString();
        // An empty box gets focus and the keyboard; a filled one gets the cursor placed after its
        // last character.
        if (TextUtils.isEmpty(value)) {
            showKeyboard(searchEdit);
        } else {
            searchEdit.setSelection(value.length());
        }
    }

    /**
     * Posts the focus and keyboard request to run 100 ms later on the view's queue instead of at
     * once.
     */
    private void showKeyboard(final EditText editText) {
        if (editText == null) return;
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * Requests hot words one call at a time; hotLoading is cleared on both success and error so a
     * later call can request again.
     */
    private void releaseReleasables() {
        if (!hotLoading) {
            hotLoading = true;
            addDisposable(ApiService.getInstance().getHotWords(SessionManager.getInstance().getToken(),
                    System.currentTimeMillis(), 1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<List<Hot>>>() {
                        @Override
                        public void accept(@NonNull Wrapper<List<Hot>> listWrapper) throws
                                Exception {
                            hotLoading = false;
                            // A null wrapper, null data or an empty list adds no row.
                            if (listWrapper != null && listWrapper.data != null &&
                                    listWrapper.data.size() > 0) {
                                showHotWords(listWrapper.data);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            hotLoading = false;
                        }
                    }));
        }
    }

    /**
     * Inserted at 0 because afterTextChanged, clearHistory and removeHistory look for the hot row
     * only at the first position.
     */
    private void showHotWords(List<Hot> hots) {
        adapter.insertItem(0, SearchHotItem.of(hots));
    }

    /**
     * Splits the stored value on commas into one SearchHistory per part; for example "a,b" gives
     * entries "a" and "b", while an empty value shows nothing, not even the header.
     */
    private void loadHistory() {
        String value = SearchHistoryStore.getHistory();
        if (!TextUtils.isEmpty(value)) {
            String[] strings = value.split(",");
            if (strings.length > 0) {
                List<SearchHistory> histories = new ArrayList<>();
                for (int i = 0; i < strings.length; i++) {
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setContent(strings[i]);
                    histories.add(searchHistory);
                }
                showHistory(histories);
            }
        }
    }

    /**
     * Appends the header through addItem, then copies every current row (hot row and header
     * included), appends one row per entry and the delete row, and replaces the adapter contents
     * with one setItems call. It adds to what is already shown, so afterTextChanged clears the
     * adapter before calling it.
     */
    private void showHistory(List<SearchHistory> list) {
        adapter.addItem(SearchHistoryHeaderItem.create());
        this.history = list;
        List<ListItem> items = new ArrayList<>();
        items.addAll(adapter.getItems());
        for (SearchHistory h : history) {
            items.add(SearchHistoryItem.of(h));
        }

        items.add(SearchDeleteHistoryItem.create());
        adapter.setItems(items);
    }

    private void initRecycler() {
        adapter = new ItemAdapter(this);
        resultRecycler = (RecyclerView) findViewById(R.id.search_rv);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setAdapter(adapter);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        beforeLayout = (LinearLayout) findViewById(R.id.befor_ll);
        resultLayout = (LinearLayout) findViewById(R.id.result_ll);
        // The Search action uses the typed text, or the hint when the box is empty, and does
        // nothing when both are empty. Returning false leaves the action to the default handling
        // as well.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo
                        .IME_ACTION_SEARCH) {

                    String value = v.getText().toString();
                    if (TextUtils.isEmpty(value)) {
                        value = v.getHint().toString();
                    }

                    if (!TextUtils.isEmpty(value)) {
                        search(value, getPageName());
                    }
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text resets the list to the hot words row, if it is first, plus
                // history rebuilt from cache, or from the stored value read at start while cache is unset.
                if (TextUtils.isEmpty(s.toString())) {
                    beforeLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);

                    if (adapter.getItemCount() > 0) {
                        ListItem item = adapter.getItem(0);
                        adapter.clear();
                        if (item instanceof SearchHotItem) {
                            adapter.addItem(item);
                        }
                    }


                    // cache takes precedence once set, since it already holds every change made on
                    // this screen.
                    String value = cache != null ? cache : historyCache;
                    if (!TextUtils.isEmpty(value)) {
                        String[] strings = value.split(",");
                        if (strings.length > 0) {
                            List<SearchHistory> histories = new ArrayList<>();
                            for (int i = 0; i < strings.length; i++) {
                                SearchHistory searchHistory = new SearchHistory();
                                searchHistory.setContent(strings[i]);
                                histories.add(searchHistory);
                            }
                            showHistory(histories);
                        }
                    }
                }
            }
        });

        // Closes the screen and saves the history if it changed; onDestroy later saves the same
        // value again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (cache != null)
                    SearchHistoryStore.saveHistory(cache);
            }
        });
    }

    /**
     * Replaces whatever fragment is in search_fl, so each search shows a new fragment built for
     * the current keyword.
     */
    private void showResultFragment() {
        Bundle args = new Bundle();
        args.putString("search.key", keyword);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_fl, ComprehensiveSearchFragment.newInstance(args))
                .commit();
    }

    /**
     * SearchRequest events put the keyword in the box, move the cursor to its end and search with
     * the event's source page; HistoryRequest events clear history or delete one entry. The empty
     * error consumers keep a stream error from reaching RxJava's global error handler.
     */
    private void subscribeEvents() {

        addDisposable(RxBus.getInstance().toObservable(SearchRequest.class)
                .subscribe(new Consumer<SearchRequest>() {
                    @Override
                    public void accept(@NonNull SearchRequest searchRequest) throws Exception {
                        searchEdit.setText(searchRequest.keyword);
                        searchEdit.setSelection(searchRequest.keyword.length());
                        search(searchRequest.keyword, searchRequest.sourcePage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }));

        addDisposable(RxBus.getInstance().toObservable(HistoryRequest.class).
                subscribe(new Consumer<HistoryRequest>() {
                    @Override
                    public void accept(@NonNull HistoryRequest historyRequest) throws Exception {
                        if (HistoryRequest.TYPE_CLEAR == historyRequest.getType()) {
                            clearHistory();
                        } else if (HistoryRequest.TYPE_DELETE == historyRequest.getType()) {
                            removeHistory(historyRequest.getHistory());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * keyword must be set before showResultFragment builds the fragment arguments, and the results
     * layout replaces the pre-search layout last. The report always names "hotword" as the search
     * kind.
     */
    private void search(String value, String pageSource) {
        keyword = value;
        StatReporter.reportSearch("", "hotword", value, getPageName(), pageSource);
        EventTracker.trackSearch(value, pageSource);

        hideKeyboard(searchEdit);

        showResultFragment();

        // The keyword becomes part of the history shown the next time the text is cleared.
        updateKeywordCache(value);

        beforeLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Example: after a clear, historyCache still holds the history read at start and cache holds
     * the cleared value; when that value is empty, historyCache is reset to "" so the new keyword
     * is not added to the old entries.
     */
    private void updateKeywordCache(String keyword) {
        // After the history was cleared, start it over from this keyword.
        if (TextUtils.isEmpty(cache) && historyCleared) {
            historyCache = "";
        }
        cache = SearchHistoryStore.addKeyword(historyCache, keyword);
        // Both fields hold the same string from here on.
        historyCache = cache;
    }

    /**
     * Keeps only the hot row when it is first, stores the cleared value in cache and sets
     * historyCleared; historyCache is left as it was until updateKeywordCache resets it.
     */
    private void clearHistory() {
        ListItem hotItem = adapter.getItems().get(0);
        adapter.clear();
        if (hotItem instanceof SearchHotItem) {
            adapter.addItem(hotItem);
        }
        cache = SearchHistoryStore.clear();
        historyCleared = true;
    }

    /**
     * Removes the first history row whose content equals the given entry and notifies just that
     * position. It then removes the keyword from historyCache and keeps the result in both fields.
     */
    private void removeHistory(SearchHistory history) {
        List<ListItem> list = adapter.getItems();
        // Only one entry left besides the header and delete rows (and the hot words row): clear everything.
        if (list.get(0) instanceof SearchHotItem) {
            if (adapter.getItemCount() == 4) {
                clearHistory();
                return;
            }
        } else if (adapter.getItemCount() == 3) {
            clearHistory();
            return;
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ListItem listItem = list.get(i);
                if (listItem instanceof SearchHistoryItem) {
                    SearchHistory searchHistory = ((SearchHistoryItem) listItem).getHistory();
                    if (history.getContent().equals(searchHistory.getContent())) {
                        // Only the first match is removed, and the loop stops there.
                        list.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        }
        cache = SearchHistoryStore.removeKeyword(this.historyCache, history.getContent());
        this.historyCache = cache;
    }

    /**
     * Writes the history only if it changed on this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cache != null)
            SearchHistoryStore.saveHistory(cache);
    }
}
