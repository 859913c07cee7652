/*
 * Lets the user pick one video from the device and hands it back to the screen that started the
 * picker. onCreate builds a three-column grid, subscribes to VideoClickEvent on RxBus and asks for
 * read permission. A grant runs the MediaStore scan on an io thread, and showVideos fills the
 * adapter on the main thread. If permission is denied, the picker closes. Clicks toggle one
 * selected position, which also drives the toolbar state. The done action reads that position back
 * into `videos`. Positions in `videos` and in the adapter match because showVideos makes one row
 * per video, in the same order.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.PickAdapter;
import com.ixdalia.lishijie.acgfun.bean.LocalVideo;
import com.ixdalia.lishijie.acgfun.event.VideoClickEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.PickVideoItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the device's videos, newest first. One video can be picked; done returns it under
 * "change.video" with result code 1 (request code 1).
 */
public class VideoPickActivity extends BaseActivity {

    /**
     * Passed to startActivityForResult by launch. The caller gets it back together with
     * RESULT_VIDEO_PICKED and the EXTRA_VIDEO extra.
     */
    public static final int REQUEST_CODE_VIDEO = 1;
    public static final int RESULT_VIDEO_PICKED = 1;
    public static final String EXTRA_VIDEO = "change.video";

    /**
     * Request code of the permission request; it comes back to the PermissionCallback methods.
     */
    private static final int REQUEST_CODE_STORAGE = 102;

    private PickAdapter adapter;
    private TextView emptyView;
    /**
     * Replaced as a whole by showVideos, never edited in place. Index i here is the grid cell at
     * adapter position i.
     */
    private List<LocalVideo> videos = new ArrayList<>();
    /**
     * Position of the picked video, -1 while none is picked.
     */
    private int selectedPosition = -1;

    public static void launch(PublishVideoActivity activity) {
        Intent intent = new Intent(activity, VideoPickActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pick);
        setToolbarTitle(getString(R.string.activity_video_pick_title));
        setToolbarRightText(getString(R.string.ui_done));
        // Runs before any video is loaded, so the toolbar starts in its nothing-picked state
        // (selectedPosition is -1).
        updateDoneButton();

        emptyView = (TextView) findViewById(R.id.empty_tv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_pick_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PickAdapter(this);
        recyclerView.setAdapter(adapter);

        // Each VideoClickEvent carries an adapter position, and toggleSelection checks that
        // position against `videos`. The error consumer does nothing.
        addDisposable(RxBus.getInstance().toObservable(VideoClickEvent.class).subscribe(new Consumer<VideoClickEvent>() {
            @Override
            public void accept(@NonNull VideoClickEvent event) throws Exception {
                toggleSelection(event.position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        // Android 13 and later ask for the media kind itself.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Loading waits for the grant. On a denial the activity finishes without calling
        // setResult, so the caller gets RESULT_CANCELED and no extra.
        requestPermissionsWithRationale(REQUEST_CODE_STORAGE, new String[]{permission},
                getString(R.string.activity_video_pick_permission) + getString(R.string.permission_warning),
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String... permissions) {
                        loadVideos();
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String... permissions) {
                        finish();
                    }
                });
    }

    private void loadVideos() {
        // scanVideos queries the ContentResolver and checks files, so it runs on Schedulers.io().
        // The result is handed to the main thread because showVideos touches views. If the scan
        // throws, an empty list is shown, which reveals the empty tip.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<LocalVideo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<LocalVideo>> e) throws Exception {
                e.onNext(scanVideos());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LocalVideo>>() {
            @Override
            public void accept(@NonNull List<LocalVideo> list) throws Exception {
                showVideos(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                showVideos(new ArrayList<LocalVideo>());
            }
        }));
    }

    private void showVideos(List<LocalVideo> list) {
        videos = list;
        // Any earlier pick is dropped because its position referred to the old list.
        selectedPosition = -1;
        List<ListItem> items = new ArrayList<>();
        for (LocalVideo video : videos) {
            items.add(PickVideoItem.of(video, false));
        }
        adapter.setItems(items);
        emptyView.setText(getString(R.string.activity_video_pick_empty));
        // The empty text shows only when the scan found nothing; otherwise it is hidden.
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        updateDoneButton();
    }

    /**
     * The device's videos (MediaStore), newest first. The thumbnail is the system's one when it
     * has made it, else the video file itself (the image loader takes a frame of it).
     */
    private List<LocalVideo> scanVideos() {
        List<LocalVideo> list = new ArrayList<>();
        // Maps a video _ID to its thumbnail path. Only paths that name an existing file are kept.
        Map<Long, String> thumbs = new HashMap<>();
        Cursor thumbCursor = null;
        try {
            thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA}, null, null, null);
        } catch (RuntimeException e) {
            // Newer systems may not keep the old thumbnail table: the videos' own frames are used.
        }
        if (thumbCursor != null) {
            try {
                while (thumbCursor.moveToNext()) {
                    String path = thumbCursor.getString(1);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        thumbs.put(thumbCursor.getLong(0), path);
                    }
                }
            } finally {
                thumbCursor.close();
            }
        }
        // Column indexes 0, 1 and 2 below follow this projection: _ID, DATA, DURATION. `SIZE > 0`
        // leaves out zero-byte entries, and the DATE_MODIFIED DESC order gives newest first. A
        // null cursor yields an empty list.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                MediaStore.Video.Media.SIZE + " > ?", new String[]{"0"},
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose file no longer exists are skipped, so list positions count only
                // playable files.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                LocalVideo video = new LocalVideo();
                video.path = path;
                video.duration = cursor.getLong(2);
                String thumb = thumbs.get(cursor.getLong(0));
                // For example, a video with _ID 42 and no row in `thumbs` gets its own path as
                // thumbPath.
                video.thumbPath = thumb != null ? thumb : path;
                list.add(video);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * A tap picks the video (the one picked before is let go); a tap on the picked one lets it go.
     */
    private void toggleSelection(int position) {
        // -1 while the cell is being removed.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        // Trace: with 2 picked, a tap on 5 resets cell 2 to unpicked, sets selectedPosition to 5
        // and marks cell 5. A second tap on 5 resets cell 5 and sets selectedPosition back to -1.
        int previous = selectedPosition;
        if (previous >= 0 && previous < videos.size()) {
            adapter.setItem(previous, PickVideoItem.of(videos.get(previous), false));
        }
        if (previous == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
            adapter.setItem(position, PickVideoItem.of(videos.get(position), true));
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        // The picked state sets the toolbar colour and whether the toolbar is visible.
        boolean picked = selectedPosition >= 0;
        setToolbarTitleRes(getResources().getColor(picked ? R.color.color_0AD8F0 : R.color.black_alpha_20));
        setToolbarVisible(picked);
    }

    /**
     * Done: returns the picked video.
     */
    @Override
    public void onBackAction() {
        // The superclass action runs first. With no valid pick the method returns there and sends
        // no result. The cast needs LocalVideo to be Parcelable, or it throws ClassCastException.
        super.onBackAction();
        if (selectedPosition < 0 || selectedPosition >= videos.size()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_VIDEO, (Parcelable) videos.get(selectedPosition));
        setResult(RESULT_VIDEO_PICKED, data);
        finish();
    }
}
