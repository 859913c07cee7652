/*
 * Tests ImageActivity, the full-screen image viewer, by launching it with a list of images served
 * by the stub server and the image to start at. open binds the download service, optionally grants
 * storage, and builds the activity. page and waitLoaded reach the current pager fragment's view
 * and wait until its progress indicator is gone. The tests then check which view shows the image,
 * taps and long presses, saving to the Pictures folder, a storage denial and a load failure.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends ArticleTestSupport {

    /**
     * Both storage permissions are granted or denied together. Their order also matches the two
     * results passed in the denial test.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ImageActivity activity;

    /**
     * Builds Image beans that point at files under the stub server's files/img path; only url is
     * set.
     */
    private ArrayList<Image> images(String... names) {
        ArrayList<Image> list = new ArrayList<>();
        for (String name : names) {
            Image image = new Image();
            image.url = server.baseUrl() + "files/img/" + name;
            list.add(image);
        }
        return list;
    }

    /**
     * The list and the start image travel as the image.list and image.personal extras. Storage is
     * granted before setup only when asked; otherwise the activity stays open until a permission
     * result arrives.
     */
    private void open(ArrayList<Image> list, Image at, boolean storageGranted) {
        bindDownloadService();
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putParcelableArrayListExtra("image.list", list);
        intent.putExtra("image.personal", at);
        activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    /** The page views of the pager's current item. */
    private View page() {
        // Takes the fragment for the pager's current position from SimplePagerAdapter.getItem. Its
        // view is null until the fragment has been created.
        ViewPager pager = activity.findViewById(R.id.image_vp);
        return ((android.support.v4.app.Fragment) ((com.ixdalia.lishijie.acgfun.adapter.SimplePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem())).getView();
    }

    private void waitLoaded() {
        // Loaded means the progress view went GONE. This happens after a failed load too, so
        // callers afterwards check whether the image or the error row is showing.
        waitFor(() -> page() != null && page().findViewById(R.id.progress_iv).getVisibility() == View.GONE);
    }

    @Test
    public void opensAtTheTappedImageAndPagesThroughAll() {
        ArrayList<Image> list = images("v_1_640x360.png", "v_2_640x480.png", "v_3_640x360.png");
        // Opening at list.get(1) must put the pager on index 1 of its 3 pages.
        open(list, list.get(1), true);
        ViewPager pager = activity.findViewById(R.id.image_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitLoaded();
        assertEquals(View.VISIBLE, page().findViewById(R.id.image_iv).getVisibility());
        // Moving to index 2 loads that page as well, which shows its image and keeps the error row
        // hidden.
        pager.setCurrentItem(2);
        waitLoaded();
        assertEquals(View.VISIBLE, page().findViewById(R.id.image_iv).getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.image_error_ll).getVisibility());
    }

    @Test
    public void gifIsShownByTheGifView() {
        ArrayList<Image> list = images("anim_1.gif");
        open(list, list.get(0), true);
        waitLoaded();
        // A gif is shown in gif_iv, with the regular image view hidden.
        assertEquals(View.VISIBLE, page().findViewById(R.id.gif_iv).getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.image_iv).getVisibility());
    }

    @Test
    public void longPressOnTheGifSavesItAndKeepsTheViewer() {
        ArrayList<Image> list = images("anim_1.gif");
        open(list, list.get(0), true);
        waitLoaded();
        View gif = page().findViewById(R.id.gif_iv);
        // A down event, an idle past the long-press timeout plus 100 ms, then an up at the same
        // point form a long press rather than a tap. So the viewer stays open and a dialog shows.
        long down = SystemClock.uptimeMillis();
        gif.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        gif.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapOnTheImageClosesTheViewer() {
        ArrayList<Image> list = images("v_1_640x360.png");
        open(list, list.get(0), true);
        waitLoaded();
        page().findViewById(R.id.image_iv).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreSavesTheShownImageToThePictures() throws Exception {
        ArrayList<Image> list = images("v_1_640x360.png", "v_2_640x480.png");
        // Opening at the second image makes it the shown one, so the saved file must match that
        // image's bytes.
        open(list, list.get(1), true);
        waitLoaded();
        activity.findViewById(R.id.image_more_iv).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_save_image_tv).performClick();
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes into an acgfun folder under the public Pictures directory. Exactly one
        // file is expected there, named with the acgfun_ prefix.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "acgfun");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // the second image, as the server sent it
        assertTrue(saved[0].getName().startsWith("acgfun_"));
        assertArrayEquals(download(list.get(1).url), Files.readAllBytes(saved[0].toPath()));
    }

    /**
     * Fetches the same URL from the stub server again, so the saved bytes can be compared with
     * what it serves.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void deniedStorageClosesTheViewer() {
        ArrayList<Image> list = images("v_1_640x360.png");
        open(list, list.get(0), false);
        assertFalse(activity.isFinishing());
        // the user says no; the system would now explain before asking again
        for (String permission : STORAGE) {
            // With the rationale flag set for both permissions, a denial for both delivered under
            // the activity's request code 101 finishes the viewer.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageThatFailsToLoadSaysSoAndATapCloses() {
        // Loading missing.jpg fails, so after the progress view goes away the error row is the one
        // shown.
        ArrayList<Image> list = images("missing.jpg");
        open(list, list.get(0), true);
        waitLoaded();
        View error = page().findViewById(R.id.image_error_ll);
        assertEquals(View.VISIBLE, error.getVisibility());
        text(error, "图片加载失败，点击重试");
        // A tap on the error row finishes the viewer.
        error.performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
