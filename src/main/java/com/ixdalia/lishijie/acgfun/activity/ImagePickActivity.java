/*
 * Grid picker that lets the user choose up to nine images from one device media folder and return
 * them to the caller. readSourcePage restores the earlier selection from the intent, then
 * releaseReleasables wires the views, subscribes to ImageSelectEvent and asks for read permission;
 * a grant loads folders off the main thread and shows the saved or first folder. Taps arrive as
 * bus events, and toggleSelection keeps each pick's order number in the Image's flag.
 * FolderActivity can swap folders via onActivityResult, and OK returns the selection with result
 * code 1 under "change.image.list".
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
import android.widget.ImageView;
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
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.adapter.PickAdapter;
import com.ixdalia.lishijie.acgfun.bean.Folder;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ImageSelectEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.PickImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.media.FolderLoader;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "ImagePickActivity";

    /**
     * Used for the FolderActivity request here and also by start() as the request code the caller
     * receives back.
     */
    private static final int REQUEST_CODE_FOLDER = 0x1;
    private static final int REQUEST_CODE_STORAGE = 103;

    private ImageView backView;
    private TextView okView;
    private TextView folderView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ItemAdapter adapter;
    private ArrayList<Folder> folders;
    private AccountManager settings;
    private ArrayList<Image> selectedImages;

    @Override
    public void trackPage()
    {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        readSourcePage();
        // Order matters: releaseReleasables reads settings and subscribes handlers that use
        // selectedImages, both set in readSourcePage.
        releaseReleasables();
    }

    private void readSourcePage()
    {
        settings = AccountManager.getInstance();
        selectedImages = getIntent().getParcelableArrayListExtra("change.image.list");
        if (selectedImages == null)
        {
            selectedImages = new ArrayList<>();
        }
        folders = new ArrayList<>();
    }

    private void releaseReleasables()
    {
        backView = (ImageView) findViewById(R.id.back_iv);
        folderView = (TextView) findViewById(R.id.folder_tv);
        okView = (TextView) findViewById(R.id.ok_tv);
        recyclerView = (RecyclerView) findViewById(R.id.pick_image_rv);
        // Three thumbnails per row.
        layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PickAdapter(this);
        recyclerView.setAdapter(adapter);
        backView.setOnClickListener(this);
        folderView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // An empty saved folder name shows the "all" label instead.
        if (TextUtils.isEmpty(settings.getFolderName()))
        {
            folderView.setText(getString(R.string.activity_pick_image_all));
        }
        else
        {
            folderView.setText(settings.getFolderName());
        }
        // The selection subscription is set up before any images are loaded.
        subscribeEvents();
        // Android 13 and later ask for the media kind itself.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Folders load only on grant; a denial closes the picker.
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

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_iv:
                finish();
                break;
            case R.id.folder_tv:
                Intent intent = new Intent(this, FolderActivity.class);
                // The folder list sent is whatever loadFolders stored, empty if loading has not
                // finished.
                intent.putParcelableArrayListExtra("pick.folder.list", folders);
                intent.putExtra("pick.folder.type", 2);
                startActivityForResult(intent, REQUEST_CODE_FOLDER);
                break;
            case R.id.ok_tv:
                // Confirming with nothing picked only shows a prompt and keeps the picker open.
                if (selectedImages.size() == 0)
                {
                    Toast.makeText(this, getString(R.string.activity_change_image_ok_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data=new Intent();
                data.putParcelableArrayListExtra("change.image.list",selectedImages);
                // Result code 1 is not RESULT_OK (-1), so the caller must check for 1 itself.
                setResult(1,data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the folder screen counts as a folder choice.
        if (requestCode == REQUEST_CODE_FOLDER && resultCode == 2)
        {
            if (data == null) return;
            Folder folder = data.getParcelableExtra("pick.folder.selected");
            if (folder == null || TextUtils.isEmpty(folder.name)) return;
            // Choosing the folder already shown, compared case-insensitively with the label text,
            // leaves the grid as is.
            if (folder.name.equalsIgnoreCase(folderView.getText().toString())) return;
            updateImages(folder.images);
            folderView.setText(folder.name);
            // Saved so the next launch opens on this folder.
            settings.setFolderName(folder.name);
        }
    }

    private void subscribeEvents()
    {
        addDisposable(RxBus.getInstance().toObservable(ImageSelectEvent.class).subscribe(new Consumer<ImageSelectEvent>()
        {
            @Override
            public void accept(@NonNull ImageSelectEvent event) throws Exception
            {
                toggleSelection(event);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception
            {

            }
        }));
    }

    /**
     * Example: picks A(1), B(2), C(3); unpicking B gives lastFlag 2, the loop drops C to 2 and
     * leaves A at 1, then B leaves with flag -1. Picking D next counts two others and gives D flag
     * 3. A tenth pick is refused by the nine-image limit.
     */
    private void toggleSelection(ImageSelectEvent event)
    {
        int index = event.position;
        List<ListItem> items = adapter.getItems();
        if (items == null || items.size() <= 0) return;
        // Every grid item is a PickImageItem, and the event position is its adapter index.
        PickImageItem item = (PickImageItem) items.get(index);
        Image image=item.getImage();
        boolean isPicked = image.isSelected;
        int lastFlag = image.flag;
        int currentFlag = 0;
        // count the other picked images and, when unpicking, shift the later pick numbers down by one
        for (int i = 0; i < selectedImages.size(); i++)
        {
            Image siblingImage=selectedImages.get(i);
            // A reference comparison, which works because updateImages swaps selected Image
            // objects into the folder lists.
            if (siblingImage != image)
            {
                currentFlag++;
            }
            int siblingFlag = siblingImage.flag;
            if (isPicked && siblingFlag > lastFlag)
            {
                siblingFlag--;
                siblingImage.flag = siblingFlag;
            }
        }
        if (isPicked)
        {
            selectedImages.remove(image);
            image.isSelected = false;
            image.flag = -1;
        }
        else
        {
            if(selectedImages.size() >= 9)
            {
                Toast.makeText(this, getString(R.string.activity_change_image_image_prompt), Toast.LENGTH_SHORT).show();
                return;
            }
            image.isSelected = true;
            image.flag = currentFlag + 1;
            selectedImages.add(image);
        }
        // The same item goes back with mutated image state, and updateItems redraws the numbers
        // and check marks.
        items.set(index, item);
        adapter.updateItems(items);
    }

    private void loadFolders()
    {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Folder>>()
        {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<Folder>> e) throws Exception
            {
                // Runs on the io scheduler and also stores the result in the field FolderActivity
                // later receives.
                folders = FolderLoader.load(ImagePickActivity.this);
                if (folders != null && !folders.isEmpty())
                {
                    e.onNext(folders);
                    e.onComplete();
                }
                else
                {
                    // An empty result is reported as an error, which the error consumer ignores,
                    // leaving the grid empty.
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Folder>>()
        {
            @Override
            public void accept(@NonNull List<Folder> folders) throws Exception
            {
                if (ImagePickActivity.this.folders != null && !ImagePickActivity.this.folders.isEmpty())
                {
                    for (Folder folder : folders)
                    {
                        // A null saved name never matches, since equalsIgnoreCase(null) returns
                        // false.
                        if (folder.name.equalsIgnoreCase(settings.getFolderName()))
                        {
                            updateImages(folder.images);
                            return;
                        }
                    }
                    // no saved folder matched: fall back to the first folder
                    if(0 != folders.size())
                    {
                        updateImages(folders.get(0).images);
                    }
                }
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception
            {

            }
        }));
    }

    private void updateImages(List<Image> imageList)
    {
        // Each folder image with the same URL as a selected image is replaced by that selected
        // object, so its flag and checked state show and toggleSelection's reference check finds
        // it; the passed list is changed in place.
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++)
        {
            for (int j = 0; j < selectedImages.size(); j++)
            {
                Image image = selectedImages.get(j);
                if (image.url.equals(imageList.get(i).url))
                {
                    imageList.set(i, image);
                    break;
                }
            }
            items.add(PickImageItem.of(imageList.get(i)));
        }
        // The grid is rebuilt from scratch for each folder.
        adapter.clearItems();
        adapter.addItems(items);
    }

    /**
     * The caller's current selection is passed in so earlier picks show as checked and keep their
     * order numbers.
     */
    public static void start(BaseActivity activity, ArrayList<Image> images)
    {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putParcelableArrayListExtra("change.image.list",images);
        activity.startActivityForResult(intent, REQUEST_CODE_FOLDER);
    }
}
