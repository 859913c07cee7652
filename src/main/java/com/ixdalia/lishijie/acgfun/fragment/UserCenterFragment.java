/*
 * Shows the user center: a profile header that switches between a logged-out and a logged-in
 * layout, above a RecyclerView whose first rows are fixed function cells followed by user message
 * rows. Profile data is fetched from the API, with values stored in AccountManager used when the
 * request finally fails. Messages come from two sources: a MessageCache read on the
 * BackgroundExecutor that parks its result in pendingMessages, and pages fetched from the API;
 * showMessages and flushPendingMessages merge both into the list just below the cells. RxBus
 * events drive loading, deleting, read marking, cell clicks and gold refresh, while needsCacheSave
 * marks the list dirty so that pausing or a visibility change writes it back to the cache.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.CheckInActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.activity.MyInfoUpdateActivity;
import com.ixdalia.lishijie.acgfun.activity.MyLikedActivity;
import com.ixdalia.lishijie.acgfun.activity.SettingActivity;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.UserDetail;
import com.ixdalia.lishijie.acgfun.bean.UserMessage;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.data.db.dao.MessageCache;
import com.ixdalia.lishijie.acgfun.event.AvatarChangedEvent;
import com.ixdalia.lishijie.acgfun.event.EntryClickEvent;
import com.ixdalia.lishijie.acgfun.event.GoldChangeEvent;
import com.ixdalia.lishijie.acgfun.event.MessageReadEvent;
import com.ixdalia.lishijie.acgfun.event.DeleteMessageEvent;
import com.ixdalia.lishijie.acgfun.event.UnreadMessageEvent;
import com.ixdalia.lishijie.acgfun.event.UserCenterTabEvent;
import com.ixdalia.lishijie.acgfun.event.ContentViewEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.UserFuncCellItem;
import com.ixdalia.lishijie.acgfun.item.MessageItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.state.ActionType;
import com.ixdalia.lishijie.acgfun.util.BackgroundExecutor;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.UserMessageMerger;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 个人中心页
 */

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Number of function cells added at the top of the adapter in initViews; message rows start at
   * this index, so every insert and search uses it as the first message position and must change
   * with the cell count.
   */
  private static final int HEADER_COUNT = 3;
  private ImageView avatarView;
  private TextView nicknameView;
  private TextView introduceView;
  private LinearLayout noLoginLayout;
  private LinearLayout hasLoginLayout;
  /**
   * Account id used to gate message loading and page navigation; read from AccountManager when the
   * view is built and replaced with the session id by the session listener, empty meaning logged
   * out.
   */
  private String userId;
  private SessionManager.SessionListener loginListener;
  private Context context;
  private ItemAdapter messageAdapter;
  private UserDetail userDetail;
  private LinearLayoutManager layoutManager;
  private RecyclerView messageList;
  /**
   * Keeps a single message request in flight: set before subscribing and cleared in both the
   * success and the error handler.
   */
  private boolean loadingMessages = false;
  /**
   * Cached messages waiting to be merged: an empty placeholder while the cache read runs, the
   * cached list once it arrives, and null after a merge has consumed a non-empty list.
   */
  private List<UserMessageVO> pendingMessages;
  /**
   * True until the cache has been requested for the current login; reset on logout so the next
   * login reads the cache again.
   */
  private boolean firstLoad = true;
  /**
   * Dirty flag set whenever message rows change; saveMessageCache writes only while it is set and
   * clears it before writing.
   */
  private boolean needsCacheSave = false;

  /**
   * Arguments are attached only when a bundle is given.
   */
  public static UserCenterFragment newInstance(Bundle bundle) {
    UserCenterFragment fragment = new UserCenterFragment();
    if (bundle != null) {
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  @Override
  public void trackPageView() {
    trackPage("Page_usercenter");
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Kept so event callbacks that run later can still start activities.
    context = getActivity();
    return inflater.inflate(R.layout.fragment_usercenter_for_message, container, false);
  }

  @Override
  protected void initView(View contentView) {
    // userId must be read before the listeners are registered and before the profile request,
    // which is made only when an id is stored.
    releaseCancelables();
    initViews(contentView);
    registerEventListeners();
    if (!TextUtils.isEmpty(userId)) {
      loadUserDetail(userId);
    }
  }

  private void releaseCancelables() {
    // Only copies the stored account id into userId.
    userId = AccountManager.getInstance().getUserId();
  }

  private void applyStatusBarPadding(View contentView) {
    LinearLayout userMessageLayout = (LinearLayout) contentView.findViewById(R.id.user_message_ll);
    // Replaces the top padding with the status bar height so the header sits below the status bar;
    // the other paddings are kept.
    userMessageLayout.setPadding(userMessageLayout.getPaddingLeft(),
        ScreenUtil.getStatusBarHeight(getContext()),
        userMessageLayout.getPaddingRight(),
        userMessageLayout.getPaddingBottom());
  }

  private void initViews(View contentView) {
    applyStatusBarPadding(contentView);
    avatarView = (ImageView) contentView.findViewById(R.id.user_avatar_iv);
    nicknameView = (TextView) contentView.findViewById(R.id.user_nickname_tv);
    introduceView = (TextView) contentView.findViewById(R.id.user_introduce_tv);
    noLoginLayout = (LinearLayout) contentView.findViewById(R.id.user_no_login_ll);
    hasLoginLayout = (LinearLayout) contentView.findViewById(R.id.user_has_login_ll);
    contentView.findViewById(R.id.no_login_setting_iv).setOnClickListener(this);
    contentView.findViewById(R.id.login_setting_iv).setOnClickListener(this);
    noLoginLayout.setOnClickListener(this);
    hasLoginLayout.setOnClickListener(this);
    // Starts in the logged-out look; bindUserDetail switches it once a profile is available.
    noLoginLayout.setVisibility(View.VISIBLE);
    hasLoginLayout.setVisibility(View.GONE);
    messageList = (RecyclerView) contentView.findViewById(R.id.message_rv);
    // Change animations are turned off so rows replaced through setItem update in place.
    messageList.getItemAnimator().setChangeDuration(0);
    messageAdapter = new ItemAdapter(getContext(), this);
    layoutManager = new LinearLayoutManager(getContext());
    messageList.setLayoutManager(layoutManager);
    messageList.setAdapter(messageAdapter);
    // Cell order fixes their positions at 0, 1 and 2; the gold handler relies on gold being at
    // index 1.
    messageAdapter.addItem(UserFuncCellItem.of("like"));
    messageAdapter.addItem(UserFuncCellItem.of("gold"));
    messageAdapter.addItem(UserFuncCellItem.of("sign"));
    messageList.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(getContext()));
  }

  /**
   * Runs on every session change. With a session id it reloads the profile and the cache (the
   * cache only if firstLoad is set); without one it resets firstLoad and removes every message
   * row, leaving the function cells. Rows are gathered into a separate list first so the adapter's
   * list is not changed while it is iterated.
   */
  private void refreshLoginState() {
    noLoginLayout.setVisibility(View.VISIBLE);
    hasLoginLayout.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
      loadUserDetail(userId);
      loadMessageCache();
    } else {
      firstLoad = true;
      List<ListItem> removed = new ArrayList<>();
      for (ListItem item : messageAdapter.getItems()) {
        if (item instanceof MessageItem) {
          removed.add(item);
        }
      }
      if (removed.size() > 0) {
        messageAdapter.removeItems(removed);
      }
    }
  }

  /**
   * The result is handled on the main thread and the subscription is registered through
   * addCancelable. A null wrapper or null data leaves the screen unchanged. On error, ErrorHandler
   * either retries, this time with the session id, or falls back to a profile built from the name,
   * description and avatar stored in AccountManager.
   */
  private void loadUserDetail(String userId) {
    addCancelable(
        ApiService.getInstance().getUserDetail(userId, System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new ResultChecker<Wrapper<UserDetail>>() {
              @Override
              public void accept(@NonNull Wrapper<UserDetail> userDetailWrapper) throws Exception {
                super.accept(userDetailWrapper);
                if (userDetailWrapper != null && userDetailWrapper.data != null) {
                  userDetail = userDetailWrapper.data;
                  bindUserDetail(userDetailWrapper.data);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Exception {
                ErrorHandler.handleError(getActivity(), throwable, new ErrorHandler.ErrorCallback() {
                  @Override
                  public void onRetry() {
                    loadUserDetail(SessionManager.getInstance().getSessionId());
                  }

                  @Override
                  public void onFailure() {
                    userDetail = new UserDetail();
                    userDetail.name = AccountManager.getInstance().getUserName();
                    userDetail.desc = AccountManager.getInstance().getUserDesc();
                    userDetail.avatar = AccountManager.getInstance().getUserAvatar();
                    bindUserDetail(userDetail);
                  }
                });
              }
            }));
  }

  /**
   * Skipped when no user id is set or a request is already running. An empty fetch result still
   * shows any cached messages through flushPendingMessages, and so does a failed request. A
   * non-empty result marks the list dirty and goes through showMessages together with the cached
   * messages.
   */
  private void loadMessageList(int page) {
    if (!TextUtils.isEmpty(userId) && !loadingMessages) {
      loadingMessages = true;
      addCancelable(
          ApiService.getInstance().getUserMessages(userId, page).observeOn(AndroidSchedulers.mainThread()).subscribe(
              new ResultChecker<Wrapper<UserMessage>>() {
                @Override
                public void accept(Wrapper<UserMessage> userMessageWrapper) throws Exception {
                  super.accept(userMessageWrapper);
                  loadingMessages = false;
                  List<UserMessageVO> allMessages =
                      UserMessageMerger.buildMessageList(userMessageWrapper.data,
                          true);
                  if (allMessages == null || allMessages.size() == 0) {
                    flushPendingMessages();
                  } else {
                    needsCacheSave = true;
                    // While the tab is not visible, the unread state is announced to other
                    // listeners instead.
                    if (!getUserVisibleHint()) {
                      RxBus.getInstance().post(new UnreadMessageEvent(true));
                    }
                    showMessages(allMessages);
                  }
                }
              }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  loadingMessages = false;
                  flushPendingMessages();
                }
              }));
    }
  }

  /**
   * Cached messages are appended after the fetched ones and then the whole list is walked from
   * last to first, each message being inserted at HEADER_COUNT. For [A, B, C] this inserts C, then
   * B in front of it, then A, so the rows read A, B, C below the cells in list order.
   */
  private void showMessages(List<UserMessageVO> allMessages) {
    if (pendingMessages != null && pendingMessages.size() > 0) {
      allMessages.addAll(pendingMessages);
      pendingMessages = null;
    }
    for (int i = allMessages.size() - 1; i >= 0; i--) {
      UserMessageVO messageVO = allMessages.get(i);
      // type 为 3 的消息不与列表中已有的条目合并
      if (messageVO.type != 3) {
        // For other types an equal row already in the list is replaced. If the old row still had
        // unseen content, its bitmap entries missing from the new message are carried over and the
        // count grows by how many were carried: new count 2 with {x, y}, old {y, z} gives {x, y,
        // z} and count 3.
        int cachedIndex = indexOfMessage(messageVO);
        if (cachedIndex != -1) {
          UserMessageVO cachedMessage =
              ((MessageItem) messageAdapter.getItem(cachedIndex)).getMessage();
          if (cachedMessage.hasNew) {
            // removeAll changes the old row's list in place so it keeps only entries the new
            // message lacks, which prevents duplicates when they are appended.
            cachedMessage.bitmapList.removeAll(messageVO.bitmapList);
            messageVO.bitmapList.addAll(cachedMessage.bitmapList);
            int currentNewMessageCount = messageVO.count;
            messageVO.count = currentNewMessageCount + cachedMessage.bitmapList.size();
          }
          messageAdapter.removeItem(cachedIndex);
        }
      }
      messageAdapter.insertItem(HEADER_COUNT, MessageItem.of(messageVO));
    }
  }

  /**
   * Does the same merge as showMessages for cached messages alone. An empty placeholder also
   * returns early without being cleared, so a cache read that finishes later can still replace it.
   */
  private void flushPendingMessages() {
    if (pendingMessages == null || pendingMessages.size() == 0) {
      return;
    }
    for (int i = pendingMessages.size() - 1; i >= 0; i--) {
      UserMessageVO messageVO = pendingMessages.get(i);
      if (messageVO.type != 3) {
        int cachedIndex = indexOfMessage(messageVO);
        if (cachedIndex != -1) {
          UserMessageVO cachedMessage =
              ((MessageItem) messageAdapter.getItem(cachedIndex)).getMessage();
          if (cachedMessage.hasNew) {
            cachedMessage.bitmapList.removeAll(messageVO.bitmapList);
            messageVO.bitmapList.addAll(cachedMessage.bitmapList);
            int currentNewMessageCount = messageVO.count;
            messageVO.count = currentNewMessageCount + cachedMessage.bitmapList.size();
          }
          messageAdapter.removeItem(cachedIndex);
        }
      }
      messageAdapter.insertItem(HEADER_COUNT, MessageItem.of(messageVO));
    }
    // Cleared so the same cached messages are not merged twice.
    pendingMessages = null;
  }

  /**
   * Linear search over the message rows using UserMessageVO's equals; returns -1 when the adapter
   * holds only the cells or no row matches.
   */
  private int indexOfMessage(UserMessageVO messageVO) {
    if (messageAdapter == null || messageAdapter.getItemCount() <= HEADER_COUNT) {
      return -1;
    }
    for (int i = HEADER_COUNT; i < messageAdapter.getItemCount(); i++) {
      if (messageAdapter.getItem(i) instanceof MessageItem
          && messageVO.equals(((MessageItem) messageAdapter.getItem(i)).getMessage())) {
        return i;
      }
    }
    return -1;
  }

  private void registerEventListeners() {
    // The session listener stays registered until onDestroyView removes it, and it updates userId
    // before refreshing.
    loginListener = new SessionManager.SessionListener() {
      @Override
      public void onSessionChanged(String sessionId) {
        userId = sessionId;
        refreshLoginState();
      }
    };
    SessionManager.getInstance().addListener(loginListener);
    addCancelable(
        RxBus.getInstance().toObservable(DeleteMessageEvent.class).subscribe(new Consumer<DeleteMessageEvent>() {
          @Override
          public void accept(DeleteMessageEvent deleteMessageEvent) throws Exception {
            if (deleteMessageEvent != null) {
              // The event's position indexes the adapter directly, so it counts the function
              // cells.
              messageAdapter.removeItem(deleteMessageEvent.position);
              needsCacheSave = true;
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        }));
    addCancelable(
        RxBus.getInstance().toObservable(MessageReadEvent.class).subscribe(new Consumer<MessageReadEvent>() {
          @Override
          public void accept(MessageReadEvent messageReadEvent) throws Exception {
            if (messageReadEvent != null) {
              int position = messageReadEvent.position;
              // The position must hold a MessageItem; the same message object is rewrapped in a
              // new item so the row is rebound with hasNew cleared.
              UserMessageVO vo = ((MessageItem) messageAdapter.getItem(position)).getMessage();
              vo.hasNew = false;
              needsCacheSave = true;
              messageAdapter.setItem(position, MessageItem.of(vo));
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        }));
    addCancelable(
        RxBus.getInstance().toObservable(ContentViewEvent.class).subscribe(new Consumer<ContentViewEvent>() {
          @Override
          public void accept(ContentViewEvent contentViewEvent) throws Exception {
            if (contentViewEvent != null) {
              // Forwards the requested page; the request is dropped while another load is running.
              loadMessageList(contentViewEvent.page);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        }));
    addCancelable(
        RxBus.getInstance().toObservable(UserCenterTabEvent.class).subscribe(new Consumer<UserCenterTabEvent>() {
          @Override
          public void accept(UserCenterTabEvent userCenterTabEvent) throws Exception {
            // The tab was opened while logged in: new messages are fetched, and the cached ones
            // are shown with them. Queued behind the cache read of loadMessageCache (the same
            // single thread), then run on the main thread.
            BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
              @Override
              public void run() {
                messageList.post(new Runnable() {
                  @Override
                  public void run() {
                    loadMessageList(1);
                  }
                });
              }
            });
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        }));
    addCancelable(
        RxBus.getInstance().toObservable(EntryClickEvent.class).subscribe(new Consumer<EntryClickEvent>() {
          @Override
          public void accept(@NonNull EntryClickEvent entryClickEvent) throws Exception {
            // cellType matches the keys given to UserFuncCellItem in initViews.
            if (entryClickEvent != null && !TextUtils.isEmpty(entryClickEvent.cellType)) {
              if ("like".equals(entryClickEvent.cellType)) {
                startPageOrLogin(MyLikedActivity.class);
                StatReporter.reportTagClick("like");
                EventTracker.trackEvent("like");
              } else if ("sign".equals(entryClickEvent.cellType)) {
                startPageOrLogin(CheckInActivity.class);
                StatReporter.reportTagClick("sign");
                EventTracker.trackEvent("sign");
              } else if ("gold".equals(entryClickEvent.cellType)) {
                // The coin page opens through Router only when a session id exists, otherwise the
                // login page opens; the click is reported in both cases.
                if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
                  BaseActivity.startPage(context, getPageName(), LoginActivity.class);
                } else {
                  Router
                      .openUri("https://www.app.example/acgn-mygold/html/index.html"
                          + "?channel_source=coins");
                }
                StatReporter.reportTagClick("coins");
                EventTracker.trackEvent("coins");
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {

          }
        }));
    addCancelable(
        RxBus.getInstance()
            .toObservable(GoldChangeEvent.class)
            .subscribe(new Consumer<GoldChangeEvent>() {
              @Override
              public void accept(GoldChangeEvent goldChangeEvent) throws Exception {
                // Only the SYNC action refreshes; index 1 is the gold cell, replaced with a fresh
                // cell so it rebinds.
                if (goldChangeEvent.action == ActionType.SYNC.code) {
                  messageAdapter.setItem(1, UserFuncCellItem.of("gold"));
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {

              }
            }));
  }

  /**
   * The message objects are gathered on the calling thread. The executor then clears the cache and
   * writes them back, so the cache always mirrors the current rows.
   */
  private void saveMessageCache() {
    if (needsCacheSave) {
      needsCacheSave = false;
      final List<UserMessageVO> datas = new ArrayList<>();
      for (ListItem item : messageAdapter.getItems()) {
        if (item instanceof MessageItem) {
          datas.add(((MessageItem) item).getMessage());
        }
      }
      BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          MessageCache messageCache =
              new MessageCache(DatabaseHelper.getInstance().getDatabase());
          messageCache.clear();
          messageCache.saveMessages(datas);
        }
      });
    }
  }

  /**
   * Runs once per login and only when a user id is stored. The placeholder is installed before the
   * read starts.
   */
  private void loadMessageCache() {
    if (firstLoad && !TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
      final List<UserMessageVO> placeholder = new ArrayList<>();
      pendingMessages = placeholder;
      firstLoad = false;
      BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          MessageCache messageCache =
              new MessageCache(DatabaseHelper.getInstance().getDatabase());
          // Read on the executor thread, handed over on the main thread and consumed later by
          // showMessages or flushPendingMessages.
          final List<UserMessageVO> cached =
              messageCache.loadMessages(AccountManager.getInstance().getCacheKey());
          messageList.post(new Runnable() {
            @Override
            public void run() {
              // The result is stored only if pendingMessages still holds this same placeholder; if
              // it was replaced or cleared meanwhile, the read is dropped.
              if (pendingMessages == placeholder) {
                pendingMessages = cached;
              }
            }
          });
        }
      });
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Persists read, deleted or newly fetched rows whenever the fragment pauses.
    saveMessageCache();
  }

  @Override
  public void setUserVisibleHint(boolean hidden) {
    super.setUserVisibleHint(hidden);
    if (!hidden) {
      saveMessageCache();
    } else {
      RxBus.getInstance().post(new UnreadMessageEvent(false));
      if (firstLoad) {
        loadMessageCache();
      } else if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
        for (int i = 0; i < messageAdapter.getItemCount(); i++) {
          ListItem listItem = messageAdapter.getItem(i);
          if (listItem instanceof MessageItem) {
            UserMessageVO vo = ((MessageItem) listItem).getMessage();
            if (vo.hasNew) {
              vo.hasNew = false;
              messageAdapter.setItem(i, MessageItem.of(vo));
              needsCacheSave = true;
            }
          }
        }
        saveMessageCache();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only when a profile is already known and the result carries request code 1, result code
    // 1 and data. The returned profile's name and description are shown. A non-empty avatar is
    // loaded; otherwise the previous avatar is copied into the new profile so it is kept.
    if (null != userDetail) {
      if (requestCode == 1 && resultCode == 1 && null != data) {
        UserDetail userDetail =
            data.getParcelableExtra("user.info.result");
        if (null != userDetail) {
          String headImg = this.userDetail.avatar;
          this.userDetail = userDetail;
          nicknameView.setText(userDetail.name);
          introduceView.setText(userDetail.desc);
          if (!TextUtils.isEmpty(this.userDetail.avatar)) {
            GlideHelper.loadImageDiskCache(this, getActivity(), this.userDetail.avatar, avatarView);
          } else {
            userDetail.avatar = headImg;
          }
        }
      }
    }
  }

  /**
   * Shows the logged-in header. A non-empty avatar is stored, loaded and announced through
   * AvatarChangedEvent; without one the stored avatar is loaded cropped. The name is also saved to
   * AccountManager.
   */
  private void bindUserDetail(UserDetail userDetail) {
    noLoginLayout.setVisibility(View.GONE);
    hasLoginLayout.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(userDetail.avatar)) {
      AccountManager.getInstance().setUserAvatar(userDetail.avatar);
      GlideHelper.loadImageDiskCache(this, null, userDetail.avatar, avatarView);
      RxBus.getInstance()
          .post(new AvatarChangedEvent(userDetail.avatar));
    } else {
      GlideHelper.loadImageCropped(this, null, AccountManager.getInstance()
          .getUserAvatar(), avatarView);
    }
    introduceView.setText(userDetail.desc);
    nicknameView.setText(userDetail.name);
    AccountManager.getInstance().setUserName(userDetail.name);
  }

  /**
   * The logged-out header opens login. The logged-in header opens profile editing when userId is
   * set, otherwise login. Both settings icons open settings.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.user_no_login_ll:
        StatReporter.reportTagClick("user_avatar");
        EventTracker.trackEvent("user_avatar");
        BaseActivity.startPage(context, getPageName(), LoginActivity.class);
        break;
      case R.id.user_has_login_ll:
        StatReporter.reportTagClick("user_avatar");
        EventTracker.trackEvent("user_avatar");
        if (TextUtils.isEmpty(userId)) {
          BaseActivity.startPage(context, getPageName(), LoginActivity.class);
        } else {
          MyInfoUpdateActivity.start((BaseActivity) getContext(),
              userDetail, getPageName());
        }
        break;
      case R.id.login_setting_iv:
      case R.id.no_login_setting_iv:
        BaseActivity.startPage(getContext(), getPageName(), SettingActivity.class);
        StatReporter.reportTagClick("setting");
        EventTracker.trackEvent("setting");
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroyView() {
    // The listener refers to this fragment's views, so it is removed when they go away.
    SessionManager.getInstance().removeListener(loginListener);
    super.onDestroyView();
  }

  /**
   * Opens the given page when userId is set, otherwise the login page.
   */
  private void startPageOrLogin(Class<?> clazz) {
    if (TextUtils.isEmpty(userId)) {
      BaseActivity.startPage(context, getPageName(), LoginActivity.class);
    } else {
      BaseActivity.startPage(context, getPageName(), clazz);
    }
  }
}
