/*
 * Runs the app's main screen: a bottom TabLayout bound to a NoScrollViewPager with four pages
 * (home, subscribe, find, user center), whose custom tab icons and colors are restyled by
 * updateBottomTabs each time onPageSelected fires. onCreate builds the views, subscribes to RxBus
 * events, runs a throttled version check, asks for permissions through PermissionHelper, routes
 * the launching Intent and, for a logged-in user, fetches messages. onNewIntent repeats only the
 * Intent routing. The fields currentTabIndex and hasUnreadMessage together decide which variant of
 * the "me" icon is drawn, and every Rx subscription is registered through addDisposable.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.FragmentListAdapter;
import com.ixdalia.lishijie.acgfun.bean.UserMessage;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;
import com.ixdalia.lishijie.acgfun.bean.Version;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.data.db.dao.MessageCache;
import com.ixdalia.lishijie.acgfun.event.BackPressEvent;
import com.ixdalia.lishijie.acgfun.event.DeviceInfoEvent;
import com.ixdalia.lishijie.acgfun.event.ItemUpdateEvent;
import com.ixdalia.lishijie.acgfun.event.PermissionGrantedEvent;
import com.ixdalia.lishijie.acgfun.event.ScrollTopEvent;
import com.ixdalia.lishijie.acgfun.event.UnreadMessageEvent;
import com.ixdalia.lishijie.acgfun.event.UserCenterTabEvent;
import com.ixdalia.lishijie.acgfun.fragment.HomeFragment;
import com.ixdalia.lishijie.acgfun.fragment.MySubscribeFragment;
import com.ixdalia.lishijie.acgfun.fragment.FindFragment;
import com.ixdalia.lishijie.acgfun.fragment.UserCenterFragment;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.ResponseUnwrapper;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.ApkInstaller;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.UserMessageMerger;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.ImageLoader;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionConstants;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;
import com.ixdalia.lishijie.acgfun.stats.SeenIdCache;
import com.ixdalia.lishijie.acgfun.video.VideoPlayerManager;
import com.ixdalia.lishijie.acgfun.video.VolumeManager;
import com.ixdalia.lishijie.acgfun.video.ScreenUtils;
import com.ixdalia.lishijie.acgfun.widget.NoScrollViewPager;
import com.ixdalia.lishijie.acgfun.widget.PermissionHelper;
import com.ixdalia.lishijie.acgfun.widget.UpdateDialog;

import java.util.List;

// 首页主Activity，包含底部4个Fragment的TabLayout+ViewPager管理
public class HomeActivity extends BaseActivity {

    // 底部4个tab的图标和文字引用
    private ImageView featuredIcon;
    /**
     * Text of the home tab. setRefreshState compares this text to decide whether the tab already
     * shows the refresh look, so the text also serves as that state.
     */
    private TextView featuredText;

    private TextView subscribeText;
    private ImageView subscribeIcon;

    private ImageView findIcon;
    private TextView findText;

    private ImageView meIcon;
    private TextView meText;

    // 首页tab的容器View
    private View featuredTabView;
    /**
     * The pager's current item is what decides which page is shown. Index 3 is the user center,
     * and several methods check for it to pick the selected variant of the "me" icon.
     */
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentListAdapter pagerAdapter;
    /**
     * Time of the last back press that only showed the exit toast. It starts at 0, so the first
     * press always falls outside the 3-second window.
     */
    private long lastBackPressTime;

    // 双击tab刷新的防抖时间戳
    private long lastTabClickTime = 0;

    // 当前选中的tab索引
    private int currentTabIndex;
    /**
     * Set by UnreadMessageEvent and by releaseReleasables, and read by updateBottomTabs. It lets
     * the "me" icon keep its badge while another tab is selected.
     */
    private boolean hasUnreadMessage;

    // 用户消息最后拉取时间
    private long lastUserMessageTime;
    /**
     * Created the first time a version other than type 3 arrives, then reused. It is released in
     * onDestroy.
     */
    private UpdateDialog updateDialog;
    /**
     * Makes sure only one device report is in flight at a time. It is cleared in both the success
     * callback and the error callback of sendDeviceInfo.
     */
    private boolean requestInProgress = false;

    // 权限请求helper
    private PermissionHelper permissionHelper;

    /**
     * The same UserCenterFragment instance that is added as page 3. It is kept so onActivityResult
     * can forward every result whose request code is not 101.
     */
    private UserCenterFragment fragmentDelegate;

    @Override
    protected void configureSwipeBack() {
        // 首页不支持滑动返回，避免与tab滑动冲突
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    protected boolean isNetMonitorEnabled() {
        return false;
    }

    @Override
    public void trackPage() {
    }

    @Override
    protected void initLoadingHelper() {
    }

    @Override
    protected void reportPageDuration() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the later steps, because handleIntentFragment and the event
        // subscribers use viewPager and the tab views.
        setContentView(R.layout.activity_home);
        initViews();
        registerEventSubscriptions();
        checkVersionUpdate();
        // The helper's callback is how the rationale dialog starts the actual system request in
        // requestPermissions.
        permissionHelper = new PermissionHelper(this, new PermissionHelper.Callback() {
            @Override
            public void onRequest() {
                requestPermissions();
            }
        });
        // The rationale is shown only when the main permission set is missing. It is told which of
        // the storage and phone permissions are already held.
        if (!PermissionConstants.hasPermission(this, PermissionConstants.PERMISSION_MAIN)) {
            // 显示权限说明对话框
            // 读取SD卡权限
            boolean hasStorage = PermissionConstants.hasPermission(this, PermissionConstants.PERMISSION_STORAGE);
            // 电话权限
            boolean hasPhone = PermissionConstants.hasPermission(this, PermissionConstants.PERMISSION_PHONE);
            permissionHelper.showRationale(hasStorage, hasPhone);
        }
        // The launching Intent is checked for both a fragment_type tab switch and a router URL.
        // onNewIntent does the same for later Intents.
        handleIntentFragment(getIntent());
        handleRouterIntent(getIntent());

        // 登录状态下拉取用户消息
        readSourcePage();
    }


    // 拉取用户消息，有新消息时更新角标并保存
    private void readSourcePage() {
        //如果已经登录了，拉取消息
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
            // Requests page 1 of the user's messages, and a failed request is silently ignored.
            // Callbacks are observed on the io scheduler, so the database save runs off the main
            // thread, while the badge update moves to the main thread inside releaseReleasables.
            addDisposable(ApiService.getInstance()
                    .getUserMessages(AccountManager.getInstance().getUserId(), 1)
                    .observeOn(Schedulers.io())
                    .subscribe(new ResultChecker<Wrapper<UserMessage>>() {
                        @Override
                        public void accept(Wrapper<UserMessage> userMessageWrapper) throws Exception {
                            // The ResultChecker base handling runs first, before the fetch time is
                            // recorded.
                            super.accept(userMessageWrapper);
                            lastUserMessageTime = System.currentTimeMillis();
                            if (userMessageWrapper.data != null) {
                                // MessageCache wraps the shared database from DatabaseHelper.
                                // UserMessageMerger turns the raw reply into UserMessageVO items.
                                MessageCache userMessageDao = new MessageCache(DatabaseHelper.getInstance().getDatabase());
                                List<UserMessageVO> userMessageVOs = UserMessageMerger.buildMessageList(userMessageWrapper.data, true);
                                // A null or empty merged list raises no badge and saves nothing.
                                // Only a non-empty list marks unread and is stored.
                                if (userMessageVOs != null && userMessageVOs.size() > 0) {

                                    releaseReleasables();

                                    userMessageDao.save(userMessageVOs);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }
    }

    // 在主线程标记有未读消息并显示角标
    private void releaseReleasables() {
        // Observable.just with a placeholder value is used only to move onto the main thread,
        // because the caller runs on an io thread. The emitted value itself is ignored.
        addDisposable(Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        hasUnreadMessage = true;
                        // With page 3 showing, the selected badge icon is drawn; otherwise the
                        // unselected badge icon is drawn. These are the same variants
                        // updateBottomTabs uses.
                        meIcon.setImageDrawable(getResources().getDrawable(viewPager.getCurrentItem() == 3 ? R.drawable.bottom_me_msg_selected : R.drawable.bottom_me_msg));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    // 注册RxBus事件监听：未读消息状态、设备信息上报
    private void registerEventSubscriptions() {
        // 未读消息状态变更，更新"我的"tab角标
        addDisposable(RxBus.getInstance().toObservable(UnreadMessageEvent.class).subscribe(new Consumer<UnreadMessageEvent>() {
            @Override
            public void accept(UnreadMessageEvent unreadEvent) throws Exception {
                // Null events are ignored. Otherwise hasUnreadMessage is overwritten, so a later
                // event with false clears the badge.
                if (unreadEvent != null) {
                    hasUnreadMessage = unreadEvent.hasUnread;

                    // Four icon variants are possible: selected with badge, selected plain,
                    // unselected with badge, unselected plain. For example, hasUnread false while
                    // page 1 is showing draws bottom_me.
                    int curPos = viewPager.getCurrentItem();
                    if (curPos == 3) {
                        //当前选中的是我，根据未读状态显示选中图标
                        if (hasUnreadMessage) {
                            meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_msg_selected));
                        } else {
                            meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_selected));
                        }
                    } else {
                        //带角标
                        if (hasUnreadMessage) {
                            meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_msg));
                        } else {
                            meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me));
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
        // 上报设备信息到服务端
        addDisposable(RxBus.getInstance().toObservable(DeviceInfoEvent.class).subscribe(new Consumer<DeviceInfoEvent>() {
            @Override
            public void accept(DeviceInfoEvent pushEvent) throws Exception {
                //上传设备以及推送相关信息
                String imei = ScreenUtil.getDeviceId(HomeActivity.this);
                // Nothing is sent without a push token. An empty user id is still passed along.
                String token = AccountManager.getInstance().getPushToken();
                String uid = AccountManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(token)) {
                    sendDeviceInfo(imei, token, uid);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    // 上报设备信息和推送token到服务端
    private void sendDeviceInfo(String imei, String token, String uid) {
        // While a report is in flight, further calls return at once, so a burst of DeviceInfoEvent
        // produces one request. Events dropped this way are not retried.
        if (!requestInProgress) {
            requestInProgress = true;
            // The push setting is sent as 1 when enabled and 0 otherwise.
            addDisposable(ApiService.getInstance()
                    .reportDevice(imei, token, uid, AccountManager.getInstance().isPushEnabled() ? 1 : 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<String>>() {
                        @Override
                        public void accept(Wrapper<String> stringWrapper) throws Exception {
                            super.accept(stringWrapper);
                            requestInProgress = false;

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            requestInProgress = false;
                        }
                    }));
        }
    }

    // 通过RxBus通知用户中心Fragment切换，如果已登录
    private void postFragmentEvent(int selectFragment) {
        // Logged-out users get no UserCenterTabEvent. The int is passed through unchanged: this
        // class posts 1 for an unrecognised fragment_type, and 0 when page 3 is selected or
        // reselected.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
            RxBus.getInstance().post(new UserCenterTabEvent(selectFragment));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //再次打开app的情况
        handleIntentFragment(intent);

        // The router extras are checked after the tab switch, so one Intent can both pick a tab
        // and open a URL.
        handleRouterIntent(intent);
    }

    // 处理Intent中的fragment_type，选择对应tab
    private void handleIntentFragment(Intent intent) {
        // Only the fragment_type query parameter of the Intent's data Uri is read. An Intent with
        // no data, or with an empty parameter, leaves the current tab unchanged.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String fragmentType = data.getQueryParameter("fragment_type");
                if (!TextUtils.isEmpty(fragmentType)) {
                    // Any value other than the three known names falls through to the user center
                    // branch. For example, an unknown value opens page 3 and posts 1.
                    if (fragmentType.equals("fragment_home")) {
                        //首页
                        updateBottomTabs(0);
                        // updateBottomTabs runs before setCurrentItem. onPageSelected then calls
                        // it again while currentTabIndex still holds the old index, so the restyle
                        // runs twice.
                        viewPager.setCurrentItem(0);
                    } else if (fragmentType.equals("fragment_subscribe")) {
                        //订阅
                        updateBottomTabs(1);
                        viewPager.setCurrentItem(1);
                    } else if (fragmentType.equals("fragment_search")) {
                        //搜索
                        updateBottomTabs(2);
                        viewPager.setCurrentItem(2);
                    } else {
                        //用户消息
                        postFragmentEvent(1);
                        updateBottomTabs(3);
                        viewPager.setCurrentItem(3);
                    }
                }
            }
        }
    }

    // 初始化底部TabLayout和ViewPager，添加4个Fragment
    private void initViews() {

        viewPager = ((NoScrollViewPager) findViewById(R.id.home_vp));
        tabLayout = (TabLayout) findViewById(R.id.home_tl);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page within range of any other. No page's
        // views are torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);//设置Fragment缓存数
        tabLayout.setupWithViewPager(viewPager);

        // 创建4个Fragment并添加到ViewPager
        fragmentDelegate = UserCenterFragment.newInstance(null);
        // The order of the addFragment calls fixes the page indexes used throughout this class: 0
        // home, 1 subscribe, 2 find, 3 user center.
        pagerAdapter.addFragment(HomeFragment.newInstance(null));
        pagerAdapter.addFragment(MySubscribeFragment.newInstance(null));
        pagerAdapter.addFragment(FindFragment.newInstance(null));
        pagerAdapter.addFragment(fragmentDelegate);


        // The tabs are read only after all four fragments are added, because setupWithViewPager
        // builds them from the adapter.
        TabLayout.Tab Tab1 = tabLayout.getTabAt(0);
        TabLayout.Tab Tab2 = tabLayout.getTabAt(1);
        TabLayout.Tab Tab3 = tabLayout.getTabAt(2);
        TabLayout.Tab Tab4 = tabLayout.getTabAt(3);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Every tab inflates the same bottom_view_layout. Only the icon, text and color set below
        // differ between tabs.
        featuredTabView = inflater.inflate(R.layout.bottom_view_layout, null);
        View subscribeTabView = inflater.inflate(R.layout.bottom_view_layout, null);
        View findTabView = inflater.inflate(R.layout.bottom_view_layout, null);
        View meTabView = inflater.inflate(R.layout.bottom_view_layout, null);

        Tab1.setCustomView(featuredTabView);
        Tab2.setCustomView(subscribeTabView);
        Tab3.setCustomView(findTabView);
        Tab4.setCustomView(meTabView);

        featuredIcon = ((ImageView) featuredTabView.findViewById(R.id.bottom_tab_iv));
        featuredText = ((TextView) featuredTabView.findViewById(R.id.bottom_tab_tv));
        // The initial styling matches page 0 being selected and currentTabIndex's default of 0.
        // updateBottomTabs skips a position equal to currentTabIndex, so this state is not
        // reapplied for page 0 until another tab has been selected.
        featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured_selected));
        featuredText.setText(R.string.activity_home_home);
        featuredText.setTextColor(getResources().getColor(R.color.color_0AD8F0));

        subscribeIcon = ((ImageView) subscribeTabView.findViewById(R.id.bottom_tab_iv));
        subscribeText = ((TextView) subscribeTabView.findViewById(R.id.bottom_tab_tv));
        subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_subscribe));
        subscribeText.setText(R.string.activity_home_subscribe);
        subscribeText.setTextColor(getResources().getColor(R.color.black_alpha_40));

        findIcon = ((ImageView) findTabView.findViewById(R.id.bottom_tab_iv));
        findText = ((TextView) findTabView.findViewById(R.id.bottom_tab_tv));
        findIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tab_find));
        findText.setText(R.string.activity_home_find);
        findText.setTextColor(getResources().getColor(R.color.black_alpha_40));


        meIcon = ((ImageView) meTabView.findViewById(R.id.bottom_tab_iv));
        meText = ((TextView) meTabView.findViewById(R.id.bottom_tab_tv));
        // The "me" icon starts without a badge. The badge appears only once an event or a message
        // fetch sets hasUnreadMessage.
        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me));
        meText.setText(R.string.activity_home_me);
        meText.setTextColor(getResources().getColor(R.color.black_alpha_40));

        // viewPager滑动切换时更新底部tab状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 滑动时更新底部tab样式
                updateBottomTabs(position);
                // currentTabIndex is updated after updateBottomTabs because that method compares
                // the new position with the previous index and does nothing when they match.
                // Reordering these two lines would stop all restyling on swipes.
                currentTabIndex = viewPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // tab重选时发送对应的刷新事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //重复点击了viewpager tab
                HomeActivity.this.onTabReselected();

                // 当前在我的页面时通知用户中心
                if (currentTabIndex == 3) {
                    postFragmentEvent(0);
                }
            }
        });
    }

    /**
     * Switches the home tab between the refresh look and the normal selected home look. The text
     * comparison stops repeated calls from resetting the drawable. Only the icon and text change;
     * the color stays as it is and the selected tab does not matter.
     */
    public void setRefreshState(boolean isRefresh) {
        if (isRefresh) {
            if (!featuredText.getText().toString().equals(getString(R.string.activity_home_refresh))) {
                featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_refresh));
                featuredText.setText(getString(R.string.activity_home_refresh));
            }
        } else {
            if (!featuredText.getText().toString().equals(getString(R.string.activity_home_home))) {
                featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured_selected));
                featuredText.setText(getString(R.string.activity_home_home));
            }
        }
    }

    // 重复点击tab时发送刷新事件，1秒内只处理一次
    private void onTabReselected() {
        // Taps within 1000 ms of the last handled tap are dropped. For example, with the last tap
        // handled at 10 000 ms, a tap at 10 600 ms gives 600 < 1000 and is ignored, while a tap at
        // 11 000 ms is handled. lastTabClickTime is updated only for handled taps.
        if (System.currentTimeMillis() - lastTabClickTime >= 1000) {
            lastTabClickTime = System.currentTimeMillis();
            // Acts only when the recorded index matches the pager's item. ScrollTopEvent carries
            // 1, 2 or 3 for pages 0, 1 and 2; page 3 posts nothing here.
            if (currentTabIndex == viewPager.getCurrentItem()) {
                //重复点击了相同的tab
                if (currentTabIndex == 0) {
                    //首页,刷新首页数据
                    RxBus.getInstance().post(new ScrollTopEvent(1));
                    // The home tab is also returned from a possible refresh look to its selected
                    // home look, the same result setRefreshState(false) gives.
                    featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured_selected));
                    featuredText.setText(getString(R.string.activity_home_home));
                } else if (currentTabIndex == 1) {
                    //关注
                    RxBus.getInstance().post(new ScrollTopEvent(2));
                } else if (currentTabIndex == 2) {
                    //搜索
                    RxBus.getInstance().post(new ScrollTopEvent(3));
                }
            }
        }
    }

    // 更新底部tab的图标和文字颜色，选中项高亮显示
    private void updateBottomTabs(int _position) {
        // Nothing happens when the position equals currentTabIndex, so callers must update that
        // field only after calling this. Each case rewrites all four tabs: the chosen tab gets its
        // selected drawable and color_0AD8F0, the others black_alpha_40. Positions outside 0–3
        // match no case.
        if (currentTabIndex != _position) {
            switch (_position) {
                case 0:
                    featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured_selected));
                    featuredText.setText(R.string.activity_home_home);
                    featuredText.setTextColor(getResources().getColor(R.color.color_0AD8F0));

                    subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_subscribe));
                    subscribeText.setText(R.string.activity_home_subscribe);
                    subscribeText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    findIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tab_find));
                    findText.setText(R.string.activity_home_find);
                    findText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    // An unselected "me" tab keeps its badge variant as long as hasUnreadMessage
                    // is set. The same check is repeated in cases 1 and 2.
                    if (hasUnreadMessage) {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_msg));
                    } else {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me));
                    }
                    meText.setText(R.string.activity_home_me);
                    meText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    break;
                case 1:
                    featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured));
                    featuredText.setText(R.string.activity_home_home);
                    featuredText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_subscribe_selected));
                    subscribeText.setText(R.string.activity_home_subscribe);
                    subscribeText.setTextColor(getResources().getColor(R.color.color_0AD8F0));

                    findIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tab_find));
                    findText.setText(R.string.activity_home_find);
                    findText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    if (hasUnreadMessage) {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_msg));
                    } else {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me));
                    }
                    meText.setText(R.string.activity_home_me);
                    meText.setTextColor(getResources().getColor(R.color.black_alpha_40));
                    break;
                case 2:
                    featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured));
                    featuredText.setText(R.string.activity_home_home);
                    featuredText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_subscribe));
                    subscribeText.setText(R.string.activity_home_subscribe);
                    subscribeText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    findIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tab_find_selected));
                    findText.setText(R.string.activity_home_find);
                    findText.setTextColor(getResources().getColor(R.color.color_0AD8F0));

                    if (hasUnreadMessage) {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_msg));
                    } else {
                        meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me));
                    }
                    meText.setText(R.string.activity_home_me);
                    meText.setTextColor(getResources().getColor(R.color.black_alpha_40));
                    break;
                case 3:
                    featuredIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_featured));
                    featuredText.setText(R.string.activity_home_home);
                    featuredText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_subscribe));
                    subscribeText.setText(R.string.activity_home_subscribe);
                    subscribeText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    findIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tab_find));
                    findText.setText(R.string.activity_home_find);
                    findText.setTextColor(getResources().getColor(R.color.black_alpha_40));

                    // Selecting page 3 draws bottom_me_selected without the badge, even when
                    // hasUnreadMessage is set, and notifies the user center with 0. A later
                    // UnreadMessageEvent can redraw the icon with the badge.
                    meIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_me_selected));
                    meText.setText(R.string.activity_home_me);
                    meText.setTextColor(getResources().getColor(R.color.color_0AD8F0));
                    postFragmentEvent(0);
                    break;
            }
        }
    }

    // 版本检查：每2小时检查一次是否有新版本可下载
    private void checkVersionUpdate() {
        // 7 200 000 ms is 2 hours. The stored check time is written only in showUpdate for a type
        // 1 version, so after a forced update, a type 3 reply, a version that is not newer or a
        // failed request, the next launch checks again.
        if (System.currentTimeMillis() - AccountManager.getInstance().getLastUpdateCheckTime() >= 7200000L) {
            // 多长时间检查一次更新
            addDisposable(ApiService.getInstance().getVersion()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<Version>>() {
                        @Override
                        public void accept(Wrapper<Version> versionWrapper) throws Exception {
                            // 有最新版
                            Version version = ResponseUnwrapper.create().unwrap(versionWrapper);
                            // Only a versionCode above this fixed value leads to showUpdate; any
                            // other reply is dropped silently.
                            if (version.versionCode > 10000500) {
                                // 有更新新的版本
                                showUpdate(version);

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }

    }

    // 显示升级弹窗，含下载和安装流程
    private void showUpdate(final Version version) {
        // type 3 does nothing at all. type 1 records the check time and shows the prompt through
        // show. type 2 shows it through showForced. Any other value still creates the dialog and
        // attaches the listener, but shows nothing.
        if (version.type == 3) {
            // 没什么功能
        } else {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(this);
            }
            if (version.type == 1) {
                // 提示版本更新
                AccountManager.getInstance().setLastUpdateCheckTime(System.currentTimeMillis());
                updateDialog.show(version);
            } else if (version.type == 2) {
                // 强制版本更新
                updateDialog.showForced(version);
            }
            // The listener is replaced on each call. Only completion acts: it installs the APK
            // from the path ImageLoader.getApkPath returns for the versionCode converted to a
            // string. Progress and errors are ignored.
            updateDialog.setDownloadListener(new UpdateDialog.DownloadListener() {
                @Override
                public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void onCompleted(BaseDownloadTask task) {
                    ApkInstaller.install(HomeActivity.this,
                            ImageLoader.getApkPath("" + version.versionCode));
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable e) {

                }
            });
        }
    }

    // 请求应用所需的全部权限
    private void requestPermissions() {


        // Request code 201 is used with the main permission set and an empty rationale string. The
        // outcome is not handled here; it is broadcast as PermissionGrantedEvent.
        requestPermissionsWithRationale(201, PermissionConstants.PERMISSION_MAIN, "",
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String... permissions) {
                        RxBus.getInstance().post(new PermissionGrantedEvent());
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String... permissions) {
                        // A partial denial still signals listeners as a grant when the phone
                        // permission ends up held. With phone still missing, nothing is posted.
                        boolean hasPhone = PermissionConstants.hasPermission(HomeActivity.this, PermissionConstants.PERMISSION_PHONE);
                        // 检测是否需要刷新个人中心
                        if (hasPhone) {
                            RxBus.getInstance().post(new PermissionGrantedEvent());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The singletons the pages share are released here, before super.onDestroy: the
        // orientation lock, focus cache, seen-id cache, image loader and video player. Muting is
        // also cleared so later playback starts unmuted.
        ScreenUtils.unlockOrientation(this);
        FocusCache.getInstance().release();
        SeenIdCache.getInstance().reset();
        if (updateDialog != null) {
            updateDialog.release();
        }
        ImageLoader.release();

        // 释放权限helper
        if (permissionHelper != null) {
            permissionHelper.release();
        }

        VolumeManager.getInstance().setMuted(false);
        VideoPlayerManager.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);

        // Results with code 101 carry an item id and a count in these extras and are rebroadcast
        // as ItemUpdateEvent. A zero id or zero count is dropped, and a missing extra defaults to
        // 0. Every other request code goes to the user center fragment.
        if (_requestCode == 101) {
            if (_data != null) {
                long id = _data.getLongExtra("content.content.id", 0);
                int position = _data.getIntExtra("content.view.count", 0);
                if (id != 0 && position != 0) {
                    RxBus.getInstance().post(new ItemUpdateEvent(id, position));
                }
            }
        } else {
            fragmentDelegate.onActivityResult(_requestCode, _resultCode, _data);
        }
    }

    @Override
    public void onBackPressed() {
        // 首页双击back退出：第一次按提示"再按一次退出"，3秒内再按退出
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            RxBus.getInstance().post(new BackPressEvent());
            Toast.makeText(this, getString(R.string.activity_home_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    // 处理Router路由跳转，如果check_type为acg_router则交给Router处理url
    private void handleRouterIntent(Intent intent) {

        // The url extra must be non-empty and check_type must equal acg_router. The URL is then
        // passed to Router.openUri unchanged.
        if (intent != null) {
            String type = intent.getStringExtra("check_type");
            String url = intent.getStringExtra("url");

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type) && type.equals("acg_router")) {
                Router.openUri(url);
            }
        }
    }
}
