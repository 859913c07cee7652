/*
 * Tracks a coin balance and the progress toward the next reward, and draws them in a floating
 * badge with a progress bar. With no session id, everything is local: the day's action counts in
 * prefs are matched against reward tiers loaded from the API into GoldStore, and the total is
 * capped at 20. With a session, each action is sent to getGoldInfo and the reply updates
 * GoldStore. Coin state lives in GoldStore and prefs, shared by every instance; the badge views
 * belong to each instance, and badge updates are skipped until attachGoldView has run.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Gold;
import com.ixdalia.lishijie.acgfun.bean.GoldConfig;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.state.ActionType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class GoldManager {

    /**
     * When false, updateVisibility keeps the progress row hidden even while a target exists.
     */
    private boolean progressEnabled = true;

    private ProgressBar progressBar;
    private TextView totalText;
    /**
     * Set after the first failed tier load, so loadGoldConfig retries once per instance; it is
     * never cleared.
     */
    private boolean retried;
    /**
     * An elevated badge sits higher (60 dp bottom margin instead of 12 dp). It also hides itself
     * after a gain or once nothing more can be earned. Set it before attachGoldView, which reads
     * it for the margin.
     */
    private boolean elevated;

    private GoldStore goldStore;
    private AccountManager prefs;
    private LinearLayout container;
    private RelativeLayout progressLayout;

    /**
     * Holds pending API calls. It is rebuilt lazily whenever it is missing or disposed, because
     * each server reply and the final tier-load failure dispose it.
     */
    private CompositeDisposable disposables;
    private View goldView;

    private static GoldManager instance;

    /**
     * Public so each page can own an instance with its own badge. The state still comes from the
     * shared GoldStore and prefs.
     */
    public GoldManager() {
        goldStore = GoldStore.getInstance();
        prefs = AccountManager.get("acgfun.save.gold");
    }

    /**
     * A process-wide manager without a badge view, for reading and setting the coin state (kept in
     * GoldStore and prefs, so it agrees with every page's own manager).
     */
    public static synchronized GoldManager getInstance() {
        if (instance == null) {
            instance = new GoldManager();
        }
        return instance;
    }

    /**
     * The coin total: the server's for a session, the local (at most 20) for a guest.
     */
    public int getGold() {
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            return prefs.getGoldCount();
        }
        return goldStore.getGoldTotal();
    }

    /**
     * True once the reward tiers or the server's coin state have been loaded.
     */
    public boolean isEnabled() {
        return goldStore.isLoaded() || goldStore.getConfigs() != null;
    }

    /**
     * A new total reported elsewhere (the coin web page). A guest's local total is capped at 20.
     */
    public void setGoldNum(int num) {
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            prefs.setGoldTotal(Math.max(0, Math.min(num, 20)));
        } else {
            goldStore.setGoldTotal(num);
        }
    }

    public void hideGoldView() {
        if (goldView != null) {
            goldView.setVisibility(View.GONE);
        }
    }

    public void setElevated(boolean elevated) {
        this.elevated = elevated;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    /**
     * Loads the tiers first if the store isn't loaded. The read count is zeroed once per day in
     * GMT+8. Example: last reset at 23:50 yesterday and now 00:10 gives a start of 00:00 today;
     * since 23:50 is before that, the count resets and the reset time is stamped. Only the READ
     * count is reset here.
     */
    public void checkDailyReset() {
        if (!goldStore.isLoaded()) {
            loadGoldConfig();
        }

        long start = startOfDay(System.currentTimeMillis(), null);
        if (prefs.getResetTime() < start) {
            prefs.setDailyCount(ActionType.READ.code, 0);
            prefs.setResetTime(System.currentTimeMillis());
        }
    }

    /**
     * An empty zone means GMT+8. The result is midnight of the day containing time in that zone,
     * for example any moment of a given day mapping to 00:00:00.000 of it.
     */
    private long startOfDay(long time, String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = "GMT+8";
        }
        Calendar startOfToday = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        startOfToday.setTimeInMillis(time);
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        return startOfToday.getTimeInMillis();
    }

    /**
     * -1 marks an absent id or gold type; updateGold and the server call receive it unchanged.
     */
    public void loadGoldByTask(long id, int actionType) {
        updateGold(id, -1, actionType);
    }

    public void loadGoldByPair(int goldType, int actionType) {
        updateGold(-1, goldType, actionType);
    }

    public void loadGoldByType(int actionType) {
        updateGold(-1, -1, actionType);
    }

    /**
     * Reading the content with this id; each content pays at most once.
     */
    public void loadReadGold(long id, int actionType) {
        loadGoldByTask(id, actionType);
    }

    public void loadGoldByAction(int actionType) {
        loadGoldByType(actionType);
    }

    /**
     * The guest's local total travels in the gold-type slot. With a session the server receives
     * it; for a guest, the SYNC branch of updateGold ignores it.
     */
    public void syncGold() {
        loadGoldByPair(prefs.getGoldCount(), ActionType.SYNC.code);
    }

    /**
     * Run after the tiers load, so the badge's progress is recomputed from them.
     */
    public void syncGoldFromStart() {
        loadGoldByPair(0, ActionType.SYNC.code);
    }

    public void resetDailyCount() {
        prefs.resetDaily();
    }

    /**
     * An empty or null tier list leaves the store unchanged. On success it stores the tiers and
     * syncs from 0. On a second error it disposes the shared container, which also cancels any
     * other call still pending in it.
     */
    public void loadGoldConfig() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(ApiService.getInstance().getGoldConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<GoldConfig>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<GoldConfig>> response) throws Exception {
                        super.accept(response);
                        final List<GoldConfig> goldConfigs = response.data;

                        if (goldConfigs == null || goldConfigs.size() == 0) {
                            return;
                        }

                        goldStore.setConfigs(goldConfigs);

                        syncGoldFromStart();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (!retried) {
                            retried = true;
                            loadGoldConfig();
                        } else {
                            disposables.dispose();
                        }
                    }
                }));
    }

    private void updateGold(final long id, int goldType, final int actionType) {
        // Guest path: all state is in prefs and no coin request is made; only a tier load may go
        // to the network.
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            final int localTotal = prefs.getGoldCount();
            // SYNC awards nothing; it only recomputes progress from today's read count, or drops
            // the target once the guest is at the cap.
            if (actionType == ActionType.SYNC.code) {
                if (localTotal >= 20) {
                    goldStore.setHasProgress(false);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (goldStore.getConfigs() == null) {
                    // No tiers yet (a session's sync marks the store loaded without them): they
                    // are loaded, and their load syncs again.
                    loadGoldConfig();
                } else {
                    // Progress always follows the READ tiers, whatever action triggered the sync.
                    int dailyCount = prefs.getDailyCount(ActionType.READ.code);
                    updateProgressFor(dailyCount);
                    if (!goldStore.hasProgress() && progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            } else {
                // At the cap, the progress row is hidden, and so is an elevated badge. The
                // action's count is not recorded.
                if (localTotal >= 20) {
                    goldStore.setHasProgress(false);
                    if (progressBar != null) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    if (elevated && goldView != null) {
                        goldView.setVisibility(View.GONE);
                    }
                } else {
                    // A read of a known id pays at most once. Reads stop paying after the last
                    // read tier, when the next target is 0.
                    if (actionType == ActionType.READ.code && id != -1) {

                        if (prefs.isRewarded(String.valueOf(id))) {
                            if (elevated && goldView != null) {
                                goldView.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (goldStore.getNextNeedNum() == 0) {
                            if (elevated && goldView != null) {
                                goldView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }

                    // Maps needNum to goldLimit for this action. A tier pays when the day's count
                    // hits its needNum exactly. Example: with tiers {3:2, 5:3}, the 3rd action
                    // pays 2, the 4th pays nothing and the 5th pays 3.
                    Map<Integer, Integer> goldMap = new HashMap<>();
                    if (goldStore.getConfigs() == null) {
                        // reload gold config data
                        loadGoldConfig();
                        return;
                    }
                    List<GoldConfig> goldConfigs = goldStore.getConfigs().get(actionType);
                    for (GoldConfig goldConfig : goldConfigs) {
                        goldMap.put(goldConfig.needNum, goldConfig.goldLimit);
                    }

                    // The count includes the action now being recorded, so it is one more than the
                    // stored value.
                    int count = prefs.getDailyCount(actionType) + 1;
                    if (actionType == ActionType.READ.code) {
                        if (progressBar != null) {
                            updateProgressFor(count);
                            // A full bar is saved as 0, so the progress read back by
                            // updateVisibility starts empty for the next tier.
                            if (goldStore.getProgress() == 100) {
                                prefs.setGoldProgress(0);
                            } else {
                                prefs.setGoldProgress(goldStore.getProgress());
                            }
                        }
                    }

                    if (goldMap.containsKey(count)) {
                        int gain = goldMap.get(count);

                        showGainAnimation(gain, actionType);

                        // Example: a total of 18 plus a gain of 5 gives 23, which is capped at 20.
                        // The login dialog is offered and the progress target is dropped.
                        int newTotal = localTotal + gain;
                        if (newTotal >= 20) {
                            showLoginDialog();
                            newTotal = 20;
                            goldStore.setHasProgress(false);
                        }

                        RxBus.getInstance().post(new GoldChangeEvent(ActionType.SYNC.code));
                        prefs.setGoldTotal(newTotal);
                    } else {
                        animateProgress();
                    }

                    // The count is saved even when no tier paid, so progress toward the next tier
                    // advances.
                    prefs.setDailyCount(actionType, count);

                    // Non-read entry points pass -1, so only ids are marked as rewarded.
                    if (id != -1) {
                        prefs.markRewarded(String.valueOf(id));
                    }
                }
            }
        } else {
            // Session path: the server decides the award, and the reply is applied on the main
            // thread.
            if (disposables == null || disposables.isDisposed()) {
                disposables = new CompositeDisposable();
            }
            disposables.add(ApiService.getInstance().getGoldInfo(SessionManager.getInstance().getSessionId(),
                    id, goldType, actionType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<Gold>>() {
                        @Override
                        public void accept(@NonNull Wrapper<Gold> response) throws Exception {
                            super.accept(response);
                            final Gold gold = response.data;

                            if (gold != null) {
                                // A SYNC reply replaces the store's state. Progress arrives as a
                                // fraction and is stored times 100, so 0.4 becomes 40.
                                if (actionType == ActionType.SYNC.code) {
                                    goldStore.setLoaded(true);
                                    goldStore.setCurNeedNum(gold.curNeednum);
                                    // 1 is a non-zero marker meaning more can be earned; it is
                                    // overwritten with 0 below when all tiers are done.
                                    goldStore.setNextNeedNum(1);
                                    goldStore.setGoldTotal(gold.goldNum);
                                    goldStore.setProgress((int) (gold.progress * 100));
                                    // A progress of 1 with no next target means every tier is
                                    // done: the progress row and an elevated badge are hidden.
                                    if ((int) gold.progress == 1 && gold.nextNeednum == 0) {
                                        goldStore.setNextNeedNum(0);
                                        goldStore.setHasProgress(false);
                                        if (progressBar != null) {
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                        if (elevated && goldView != null) {
                                            goldView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        goldStore.setHasProgress(true);
                                        if (progressBar != null) {
                                            progressLayout.setVisibility(View.VISIBLE);
                                            progressBar.setProgress((int) (gold.progress * 100));
                                        }
                                    }
                                } else {
                                    if (actionType == ActionType.READ.code) {
                                        // A negative progress from the server hides the badge and
                                        // leaves the store's progress unchanged.
                                        if (gold.progress >= 0) {
                                            goldStore.setProgress((int) (gold.progress * 100));

                                            if ((int) gold.progress == 1 && gold.nextNeednum == 0) {
                                                goldStore.setNextNeedNum(0);
                                                if (elevated && goldView != null) {
                                                    goldView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                goldStore.setHasProgress(true);
                                                goldStore.setNextNeedNum(1);
                                            }

                                            goldStore.setCurNeedNum(gold.curNeednum);
                                        } else {
                                            if (goldView != null) {
                                                goldView.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // In a non-SYNC reply, goldNum is added to the stored total
                                    // and shown as the gain.
                                    if (gold.goldNum > 0) {
                                        int total = goldStore.getGoldTotal() + gold.goldNum;
                                        goldStore.setGoldTotal(total);
                                        showGainAnimation(gold.goldNum, actionType);
                                    } else if (actionType == ActionType.READ.code) {
                                        animateProgress();
                                    }
                                }

                                RxBus.getInstance().post(new GoldChangeEvent(ActionType.SYNC.code));
                            }
                            // Disposing after every reply or error also cancels any other call
                            // still in the container; the next request builds a new one.
                            disposables.dispose();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            disposables.dispose();
                        }
                    }));
        }
    }

    /**
     * Builds the badge once per instance. The container's context must be a BaseActivity, since it
     * is cast to one. The badge is 50 by 65 dp, anchored bottom-right with a 7 dp right margin.
     */
    public void attachGoldView(final RelativeLayout container) {
        if (goldView == null) {
            final BaseActivity activity = (BaseActivity) container.getContext();

            // Inflated without a parent, so its size and position come only from lp.
            goldView = LayoutInflater.from(activity).inflate(R.layout.gold_layout, null);
            totalText = (TextView) goldView.findViewById(R.id.total_tv);
            progressLayout = (RelativeLayout) goldView.findViewById(R.id.progress_rl);
            progressBar = (ProgressBar) goldView.findViewById(R.id.progress);
            progressBar.setMax(100);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    activity.getResources().getDimensionPixelOffset(R.dimen.spacing_50dp),
                    activity.getResources().getDimensionPixelOffset(R.dimen.spacing_65dp));
            lp.rightMargin = ScreenUtil.dp2px(activity, 7);
            if (elevated) {
                lp.bottomMargin = ScreenUtil.dp2px(activity, 60);
            } else {
                lp.bottomMargin = ScreenUtil.dp2px(activity, 12);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(goldView, lp);

            // A guest is sent to the login page; a session opens the coin web page through Router
            // with a channel query parameter.
            goldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
                        BaseActivity.startPage(activity, activity.getPageName(), LoginActivity.class);
                    } else {
                        Router.openUri(new StringBuilder("https://www.app.example/acgn-mygold/html/index.html").append("?channel_source=coins").toString());
                    }
                }
            });
        }
    }

    public void updateVisibility() {
        if (goldView != null && totalText != null) {
            // The visibility flag in prefs controls the whole badge. The progress row also needs
            // progressEnabled and a current target in the store.
            if (prefs.isGoldVisible()) {
                goldView.setVisibility(View.VISIBLE);
                if (progressEnabled && goldStore.hasProgress()) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // A guest's progress comes from the value saved in prefs by updateGold; with a
                    // session it comes from the store.
                    if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
                        int progress = prefs.getGoldProgress();
                        progressBar.setProgress(progress);
                    } else {
                        progressBar.setProgress(goldStore.getProgress());
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            } else {
                goldView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The shown flag is saved before the dialog opens, so it appears only while that flag is
     * unset. The login button acts only if there is still no session.
     */
    private void showLoginDialog() {
        if (goldView != null && !prefs.isLoginDialogShown()) {
            final Context context = goldView.getContext();
            prefs.setLoginDialogShown(true);
            new android.support.v7.app.AlertDialog.Builder(goldView.getContext())
                    .setTitle(context.getString(R.string.gold_title_dialog))
                    .setMessage(context.getString(R.string.gold_message_dialog))
                    .setNegativeButton(context.getString(R.string.gold_cancel_dialog),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(context.getString(R.string.gold_to_login_dialog),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
                                        BaseActivity.startPage(goldView.getContext(), "", LoginActivity.class);
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * Skipped if the user hid the badge or no badge is attached. Otherwise it shows the badge and
     * plays the "+gain" text animation.
     */
    private void showGainAnimation(final int gain, final int actionType) {
        if (!prefs.isGoldVisible()) {
            return;
        }

        if (goldView == null || totalText == null) {
            return;
        }

        goldView.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(goldView.getContext(), R.anim.gold_num_tv);
        totalText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is set at the start, so it is visible for the whole animation and
                // hidden again at its end. A read also animates the bar; any other action makes an
                // elevated badge schedule its own hide.
                totalText.setText("+" + String.valueOf(gain));
                if (actionType == ActionType.READ.code) {
                    animateProgress();
                } else {
                    if (elevated) {
                        hideViewDelayed();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                totalText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hideViewDelayed() {
        if (!prefs.isGoldVisible()) {
            return;
        }
        if (goldView == null) {
            return;
        }

        goldView.setVisibility(View.VISIBLE);
        // The badge stays visible for 500 ms, then plays its exit animation and is hidden when
        // that ends.
        goldView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Animation hide = AnimationUtils.loadAnimation(goldView.getContext(), R.anim.gold_view_exit);
                goldView.startAnimation(hide);
                hide.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goldView.setVisibility(View.GONE);
                    }
                });
            }
        }, 500);
    }

    /**
     * Animates the bar upward only, from its current value to the stored progress, over 800 ms.
     * Example: bar 20 and store 60 animate from 20 to 60. If the store is at or below the bar, as
     * after a reset to 0, nothing happens.
     */
    public void animateProgress() {
        if (!prefs.isGoldVisible()) {
            return;
        }

        if (progressLayout == null) {
            return;
        }

        // progressLayout and progressBar are set together in attachGoldView, so progressBar is
        // present here.
        int oldValue = progressBar.getProgress();
        if (goldStore.getProgress() >= 0 && goldStore.hasProgress()) {
            if (goldStore.getProgress() > oldValue) {
                ValueAnimator anim = ValueAnimator.ofInt(oldValue, goldStore.getProgress());
                anim.setDuration(800);
                anim.start();
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(value);

                        // Reaching 100 empties both the bar and the store, ready for the next
                        // tier.
                        if (value == 100) {
                            progressBar.setProgress(0);
                            goldStore.setProgress(0);
                        }
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With no next target the progress bar is removed. An elevated badge hides
                        // itself either way.
                        if (goldStore.getNextNeedNum() <= 0) {
                            goldStore.setHasProgress(false);
                            progressBar.setVisibility(View.GONE);
                        }

                        if (elevated) {
                            hideViewDelayed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Finds the first tier whose needNum is at least count. The tier before it, or 0, becomes the
     * current target and that tier the next; progress is count's percentage of the way between
     * them. Tier configs sharing a needNum collapse to the last one read.
     */
    private void updateProgressFor(int count) {
        List<GoldConfig> goldConfigs = goldStore.getConfigs().get(ActionType.READ.code);
        Map<Integer, Integer> goldMap = new HashMap<>();
        for (GoldConfig goldConfig : goldConfigs) {
            goldMap.put(goldConfig.needNum, goldConfig.goldLimit);
        }

        Set<Integer> readNumSet = goldMap.keySet();
        Integer[] values = new Integer[readNumSet.size()];
        values = readNumSet.toArray(values);
        // The keys come from a map, so they hold no duplicates.
        Arrays.sort(values); // sort needNum
        for (int i = 0; i < values.length; i++) {
            if (count > values[i]) {
                continue;
            }

            if (i == 0) {
                goldStore.setCurNeedNum(0);
            } else {
                goldStore.setCurNeedNum(values[i - 1]);
            }
            goldStore.setNextNeedNum(values[i]);
            // Example: with tiers 3, 5 and 10, a count of 4 gives current 3, next 5 and progress
            // (4−3)/(5−3)×100 = 50. A count of 3 gives current 0, next 3 and progress 100.
            int progress = (int) ((count - goldStore.getCurNeedNum()) * 1.0 / (goldStore.getNextNeedNum() - goldStore.getCurNeedNum()) * 100);
            goldStore.setProgress(progress);
            break;
        }

        // At or past the last tier there is nothing more to earn. Example: a count of 12 matches
        // no tier, so progress is left unchanged and next becomes 0. A count of 10 computes 100
        // and then also sets next to 0.
        if (count >= values[values.length - 1]) {
            goldStore.setNextNeedNum(0);
        }
    }
}
