/*
 * Full-screen pager viewer for a list of images passed in the launching intent. start() packs the
 * list and the tapped image into extras; onCreate reads them, finds the tapped image's position by
 * URL and builds one ImageFragment per image in a SimplePagerAdapter. A DetailDialog download is
 * opened either from the "more" icon for the current page or by an ImageActionEvent2 on the RxBus
 * carrying a URL; action 1 on that event closes the viewer. The storage permission is requested
 * first, and a denial finishes the activity.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.SimplePagerAdapter;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.event.ImageActionEvent2;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.fragment.ImageFragment;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.TouchViewPager;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionCallback;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionConstants;
import com.ixdalia.lishijie.acgfun.util.permission.PermissionRationale;
import com.ixdalia.lishijie.acgfun.widget.DetailDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity  extends BaseActivity
{
    private SimplePagerAdapter pagerAdapter;
    private TouchViewPager viewPager;
    private List<Image> images;
    private ImageView moreView;
    private DetailDialog downloader;

    @Override
    public void trackPage()
    {
        setPageName("Page_image");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        requestStoragePermission();
        // The window flag is set before the content view is inflated so the layout is laid out
        // full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Must run before loadImages, because setupPager uses viewPager and moreView and would get
        // null views otherwise.
        readSourcePage();
        loadImages();
        releaseReleasables();
    }

    private void readSourcePage()
    {
        viewPager = (TouchViewPager) findViewById(R.id.image_vp);
        moreView= (ImageView) findViewById(R.id.image_more_iv);
    }

    @Override
    protected void initLoadingHelper()
    {

    }

    @Override
    protected void releaseLoadingHelper()
    {

    }

    private void releaseReleasables()
    {
        addDisposable(RxBus.getInstance().toObservable(ImageActionEvent2.class).subscribe(new Consumer<ImageActionEvent2>()
        {
            @Override
            public void accept(ImageActionEvent2 event) throws Exception
            {
                // Events that arrive with no images are ignored, since downloadImage indexes into
                // the list.
                if(null == images || images.size() == 0) return;
                // action 2: download the image with the given url, action 1: close the viewer
                if (event.action == 2)
                {
                    // Defaults to 0, so a URL not found in the list downloads the first image
                    // rather than failing.
                    int index = 0;
                    for(int i = 0; i < images.size(); i++)
                    {
                        if(images.get(i).url.equals(event.url))
                        {
                            index = i;
                            break;
                        }
                    }
                    downloadImage(index);
                }
                else if(event.action == 1)
                {
                    finishActivity();
                }
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {

            }
        }));
    }

    private void loadImages()
    {
        Intent data = getIntent();
        // A missing extra becomes an empty list, which gives a pager with zero pages and makes the
        // event and click guards return early.
        images = data.getParcelableArrayListExtra("image.list");
        if (images == null) images = new ArrayList<>();
        Image image = data.getParcelableExtra("image.personal");
        // Falls back to page 0 when the tapped image is missing or not in the list; for list [a,
        // b, c] with tapped b the loop sets selected to 1.
        int selected = 0;
        if (images != null && images.size() > 0 && image != null)
        {
            for (int i = 0; i < images.size(); i++)
            {
                if (images.get(i).url.equals(image.url))
                {
                    selected = i;
                    break;
                }
            }
        }
        setupPager(images, selected);
    }

    private void setupPager(List<Image> images, int selected)
    {
        // One fragment per image in list order, so a pager position is also an index into images.
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < images.size(); i++)
        {
            Image image = images.get(i);
            Bundle args = new Bundle();
            args.putString("full.image.url", image.url);
            ImageFragment fragment = ImageFragment.newInstance(args);
            fragments.add(fragment);
        }
        pagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Selecting the page only after the adapter is set, since before that the pager has no
        // pages to move to.
        viewPager.setCurrentItem(selected);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        moreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (images == null || images.size() == 0) return;
                // The visible page index maps straight to images because fragments were built in
                // the same order.
                int index=viewPager.getCurrentItem();
                downloadImage(index);
            }
        });
    }

    private void downloadImage(int index)
    {
       // Skips the dialog once the activity is destroyed; the last dialog is kept in downloader so
       // onDestroy can dismiss it.
       if(!isDestroyed()) {
           downloader = new DetailDialog(this, images.get(index).url, -1L);
           downloader.showDialog();
       }
    }

    /**
     * The context is cast to both BaseActivity and Activity, so callers must pass an activity; the
     * intent is built and started on the UI thread and shared-element transition options are
     * attached.
     */
    public static void start(final Context context, final ArrayList<Image> images, final Image image)
    {
        ((BaseActivity)context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putParcelableArrayListExtra("image.list", images);
                intent.putExtra("image.personal", image);
                context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle());
            }
        });
        // Click tracking event for opening the zoomed view.
        RxBus.getInstance().post(new ClickEvent("graphic_zoom_image"));
    }

    private void finishActivity()
    {
        // finishAfterTransition exists from API 21 and plays the reverse scene transition; older
        // versions simply finish.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            finishAfterTransition();
        }
        else
        {
            super.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing the last download dialog stops it outliving the activity window.
        if (downloader != null)
            downloader.dismissDialog();
    }

    private void requestStoragePermission()
    {
        // Request code 101 also selects the rationale text, with the generic warning appended;
        // granting needs no action because setup already ran.
        requestPermissionsWithRationale(101, PermissionConstants.STORAGE, PermissionRationale.getRationale(this, 101) + getString(R.string.permission_warning), new PermissionCallback()
        {
            @Override
            public void onPermissionGranted(int requestCode, String... permissions)
            {

            }

            @Override
            public void onPermissionDenied(int requestCode, String... permissions)
            {
                finishActivity();
            }
        });
    }
}
