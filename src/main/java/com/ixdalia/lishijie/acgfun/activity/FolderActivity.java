/*
 * Builds the rows from the albums passed in the intent, keeping only albums that hold media of the
 * requested type, and keeps those albums in `folders` in the same order as the rows. A tap reaches
 * the page as a `FolderClickEvent` on the bus, carrying the row position. `selectFolder` maps that
 * position back to `folders`, puts the album in the result and closes the page. The bus
 * subscription lives until `onDestroy` through `addDisposable`.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Folder;
import com.ixdalia.lishijie.acgfun.event.FolderClickEvent;
import com.ixdalia.lishijie.acgfun.item.FolderImageItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Album list of the pickers. It gets the albums under "pick.folder.list" and what they hold under
 * "pick.folder.type" (2 images, 1 videos); a tap on an album returns it under
 * "pick.folder.selected" with result code 2.
 */
public class FolderActivity extends BaseActivity {

    public static final String EXTRA_FOLDER_LIST = "pick.folder.list";
    public static final String EXTRA_FOLDER_TYPE = "pick.folder.type";
    public static final String EXTRA_FOLDER_SELECTED = "pick.folder.selected";

    public static final int FOLDER_TYPE_VIDEO = 1;
    public static final int FOLDER_TYPE_IMAGE = 2;
    public static final int RESULT_FOLDER_SELECTED = 2;

    private ItemAdapter adapter;
    /**
     * The albums shown, in the order of the rows.
     */
    private List<Folder> folders = new ArrayList<>();

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageFolder);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        setToolbarTitle(getString(R.string.activity_folder_title));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.folder_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);

        // Without the extra the page lists images; any value other than 1 also reads
        // `folder.images`.
        int type = getIntent().getIntExtra(EXTRA_FOLDER_TYPE, FOLDER_TYPE_IMAGE);
        ArrayList<Folder> all = getIntent().getParcelableArrayListExtra(EXTRA_FOLDER_LIST);
        List<ListItem> items = new ArrayList<>();
        if (all != null) {
            for (Folder folder : all) {
                // The row shows the album's first image or video, so empty albums are left out.
                if (folder == null) {
                    continue;
                }
                List<?> media = type == FOLDER_TYPE_VIDEO ? folder.videos : folder.images;
                if (media == null || media.isEmpty()) {
                    continue;
                }
                // Both lists grow together and only here, so row N always shows `folders.get(N)`;
                // `selectFolder` relies on this, and filtering one list without the other would
                // return the wrong album.
                folders.add(folder);
                items.add(FolderImageItem.of(folder, type));
            }
        }
        adapter.setItems(items);

        TextView emptyView = (TextView) findViewById(R.id.empty_tv);
        // Visibility is only ever set to visible, so with albums to show the empty text keeps
        // whatever the layout gives it.
        if (folders.isEmpty()) {
            emptyView.setText(getString(R.string.activity_folder_empty));
            emptyView.setVisibility(View.VISIBLE);
        }

        addDisposable(RxBus.getInstance().toObservable(FolderClickEvent.class).subscribe(new Consumer<FolderClickEvent>() {
            @Override
            public void accept(@NonNull FolderClickEvent event) throws Exception {
                selectFolder(event.position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));
    }

    private void selectFolder(int position) {
        // -1 while the row is being removed.
        if (position < 0 || position >= folders.size() || isFinishing()) {
            return;
        }
        Intent data = new Intent();
        // The cast picks the `Parcelable` overload of `putExtra`; the caller reads the album back
        // under `pick.folder.selected`.
        data.putExtra(EXTRA_FOLDER_SELECTED, (Parcelable) folders.get(position));
        setResult(RESULT_FOLDER_SELECTED, data);
        finish();
    }
}
