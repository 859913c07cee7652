/*
 * Lets the user rebuild an image set of up to nine pictures by tapping cells in a three-column
 * grid of the device's images, then hands the set back to the caller. The starting set comes from
 * the intent, is filtered and numbered in onCreate, and stays in selectedImages for the page's
 * life. Each album shown later swaps in those same objects, so the pick numbers drawn in the grid
 * stay in step across albums. Taps arrive as ImageSelectEvent on RxBus and go to toggleSelection,
 * which renumbers and redraws. Albums load on an io thread only after the media or storage
 * permission is granted; once loaded, the title opens FolderActivity, and the chosen album comes
 * back through onActivityResult.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.PickAdapter;
import com.ixdalia.lishijie.acgfun.bean.Folder;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ImageSelectEvent;
import com.ixdalia.lishijie.acgfun.item.ImageItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.media.FolderLoader;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 替换图集: changes an image set. It opens with the set (under "change.image.list") picked in a
 * grid of the device's images (the title opens the albums), up to 9 in pick order; done returns
 * the new set under "change.image.list" with result code 1 (request code 1).
 */
public class ChangeImageActivity extends BaseActivity {

    /**
     * Key for the image list both in the starting intent and in the returned result.
     */
    public static final String EXTRA_IMAGE_LIST = "change.image.list";
    public static final int REQUEST_CODE_CHANGE_IMAGE = 1;
    public static final int RESULT_IMAGES_CHANGED = 1;

    private static final int MAX_IMAGES = 9;
    /**
     * Matched in onActivityResult to recognise the album picker's reply.
     */
    private static final int REQUEST_CODE_FOLDER = 1;
    private static final int REQUEST_CODE_STORAGE = 103;

    private PickAdapter adapter;
    private TextView emptyView;
    /**
     * Albums from FolderLoader, empty until the load delivers; while empty, tapping the title does
     * nothing.
     */
    private ArrayList<Folder> folders = new ArrayList<>();
    /**
     * The images of the album shown, in grid order.
     */
    private List<Image> shownImages = new ArrayList<>();
    /**
     * The set, in pick order; each image's flag is its number (1..9).
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * The list may hold entries without a url or with repeated urls; onCreate drops them.
     */
    public static void startChangeImage(BaseActivity activity, ArrayList<Image> images) {
        Intent intent = new Intent(activity, ChangeImageActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, images);
        activity.startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGE);
    }

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageChangeImage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_image);
        setToolbarTitle(getString(R.string.activity_pick_image_all));
        setToolbarRightText(getString(R.string.ui_done));

        // The set may hold an empty "add" slot: only images with a url count.
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        // Keeps only the first image for each url and stops taking images once nine are in. For
        // example, [x with url u, an empty slot, y with url u] becomes [x] with flag 1.
        if (images != null) {
            for (Image image : images) {
                if (image != null && !TextUtils.isEmpty(image.url) && indexOf(selectedImages, image.url) < 0
                        && selectedImages.size() < MAX_IMAGES) {
                    image.isSelected = true;
                    selectedImages.add(image);
                }
            }
        }
        // Gives the kept images flags 1..n in list order before any grid is drawn.
        renumber();

        emptyView = (TextView) findViewById(R.id.empty_tv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.change_image_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PickAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to choose from until loadFolders has delivered a non-empty list.
                if (folders.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ChangeImageActivity.this, FolderActivity.class);
                intent.putParcelableArrayListExtra(FolderActivity.EXTRA_FOLDER_LIST, folders);
                intent.putExtra(FolderActivity.EXTRA_FOLDER_TYPE, FolderActivity.FOLDER_TYPE_IMAGE);
                startActivityForResult(intent, REQUEST_CODE_FOLDER);
            }
        });

        // Each event carries a grid position, which toggleSelection looks up in shownImages, so
        // the grid order must be the one showFolder built.
        addDisposable(RxBus.getInstance().toObservable(ImageSelectEvent.class).subscribe(new Consumer<ImageSelectEvent>() {
            @Override
            public void accept(@NonNull ImageSelectEvent event) throws Exception {
                // The image pickers share this event: only the page on screen takes it.
                if (getResumeTime() > 0) {
                    toggleSelection(event.position);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));

        // Android 13 and later ask for the media kind itself.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Granting starts loadFolders; refusing closes the page without setting a result here.
        requestPermissionsWithRationale(REQUEST_CODE_STORAGE, new String[]{permission},
                getString(R.string.activity_change_image_permission) + getString(R.string.permission_warning),
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String... permissions) {
                        loadFolders();
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String... permissions) {
                        finish();
                    }
                });
    }

    private void loadFolders() {
        addDisposable(Observable.create(new ObservableOnSubscribe<ArrayList<Folder>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<Folder>> e) throws Exception {
                // FolderLoader.load runs on an io thread; the list is handed to the main thread,
                // where it replaces folders and the first album is shown.
                e.onNext(FolderLoader.load(ChangeImageActivity.this));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Folder>>() {
            @Override
            public void accept(@NonNull ArrayList<Folder> list) throws Exception {
                folders = list;
                // The first album holds all images.
                showFolder(folders.isEmpty() ? null : folders.get(0));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed load shows an empty grid with the empty text. folders is left as it
                // was, so the title stays inert.
                showFolder(null);
            }
        }));
    }

    /**
     * Fills the grid with the album's images; those in the set are the set's own objects, so a
     * pick shows in every album.
     */
    private void showFolder(Folder folder) {
        // shownImages is the album's own list, so the set() below writes the set's objects into
        // that album's list.
        shownImages = folder == null || folder.images == null ? new ArrayList<Image>() : folder.images;
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < shownImages.size(); i++) {
            Image image = shownImages.get(i);
            int index = indexOf(selectedImages, image.url);
            if (index >= 0) {
                image = selectedImages.get(index);
                shownImages.set(i, image);
            } else {
                // Images outside the set are reset so a number from an earlier pick is not drawn.
                image.isSelected = false;
                image.flag = -1;
            }
            items.add(ImageItem.of(image));
        }
        adapter.setItems(items);
        if (folder != null && !TextUtils.isEmpty(folder.name)) {
            setToolbarTitle(folder.name);
        }
        emptyView.setText(getString(R.string.activity_change_image_empty));
        emptyView.setVisibility(shownImages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap adds the image at the end of the set, or takes it out (the later ones move up a
     * number). The set holds at most 9.
     */
    private void toggleSelection(int position) {
        // -1 while the cell is being removed.
        if (position < 0 || position >= shownImages.size()) {
            return;
        }
        Image image = shownImages.get(position);
        int index = indexOf(selectedImages, image.url);
        // Removing frees a slot and renumber closes the gap: removing the second of [a, b, c]
        // leaves a as 1 and c as 2.
        if (index >= 0) {
            selectedImages.remove(index);
            image.isSelected = false;
            image.flag = -1;
        } else {
            // The tenth add is refused with a toast and nothing changes.
            if (selectedImages.size() >= MAX_IMAGES) {
                Toast.makeText(this, getString(R.string.activity_change_image_image_prompt), Toast.LENGTH_SHORT).show();
                return;
            }
            image.isSelected = true;
            selectedImages.add(image);
        }
        renumber();
        // The whole grid is redrawn because one removal changes the numbers on other cells.
        adapter.notifyDataSetChanged();
    }

    private void renumber() {
        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).flag = i + 1;
        }
    }

    /**
     * Matches by url only, so the same picture held in different Image objects counts once; a null
     * url never matches.
     */
    private static int indexOf(List<Image> images, String url) {
        if (url == null) {
            return -1;
        }
        for (int i = 0; i < images.size(); i++) {
            if (url.equals(images.get(i).url)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album picker's positive reply with data switches the album; cancelling keeps
        // the current grid.
        if (requestCode == REQUEST_CODE_FOLDER && resultCode == FolderActivity.RESULT_FOLDER_SELECTED && data != null) {
            Folder folder = data.getParcelableExtra(FolderActivity.EXTRA_FOLDER_SELECTED);
            if (folder != null) {
                showFolder(folder);
            }
        }
    }

    /**
     * Done: returns the set; an empty set is refused.
     */
    @Override
    public void onBackAction() {
        super.onBackAction();
        // An empty set gets a toast and no result is set here.
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, getString(R.string.activity_change_image_ok_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The returned images carry isSelected true and flags 1..n in pick order.
        data.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, selectedImages);
        setResult(RESULT_IMAGES_CHANGED, data);
        finish();
    }
}
