/*
 * Runs the publishing screens against a FakeMediaStore filled per test and the test server: an
 * article with images and a tag, a video with a typed tag, and smaller cases for tag entry, picker
 * albums and the images permission. Screens are started through start, which records each
 * controller so tearDown can destroy whatever is still alive. next peeks at the request a screen
 * made and starts the target, leaving the request queued, and giveBack later pops that same
 * request to hand the finished screen's result back. Each next from a screen must therefore be
 * matched by a giveBack on that screen in the same order, since both read the same queue of
 * requests.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing an article or a video, with images and a video that the test puts in the device's
 * media store.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestSupport {

    private static final String PHONE = "13800000000";

    /**
     * Every controller built through start, in start order, so tearDown can stop and destroy each
     * screen that has not been destroyed yet.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // The fake store is installed and both media permissions granted before login, so every
        // picker started later can read media.
        FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        login(PHONE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Screens already destroyed are skipped, as pausing a destroyed controller again would
            // fail.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // the account store outlives the test's application
        AccountManager.getInstance().setFolderName("");
        LoginManager.getInstance().logout();
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        // setup runs the screen through create, start and resume, so its views are ready when it
        // is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    private <T extends Activity> T start(Class<T> cls) {
        // A plain explicit intent for screens that are entered directly, without a caller.
        return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    /** The screen that from started for a result, started as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeking, not taking, keeps the request queued for the giveBack that later pops it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(intent, cls);
    }

    /** Hands the result of the finished screen back to the one that started it. */
    private static void giveBack(Activity to, Activity from) {
        // Results are only handed back once the screen finished, so a screen that stayed open
        // fails with its own name in the message.
        assertTrue(from.getClass().getSimpleName() + " has not finished", from.isFinishing());
        ShadowActivity done = shadowOf(from);
        // This pops the oldest request the caller made, which is why giveBack calls follow the
        // order of the next calls on that caller.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, done.getResultCode(), done.getResultIntent());
    }

    private static <V extends View> V laidOut(Activity a, int id) {
        View v = a.findViewById(id);
        // A fixed width of 1080 pixels and a height of up to 20000 lets lists and tag layouts
        // create a child for every entry.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        @SuppressWarnings("unchecked") V view = (V) v;
        return view;
    }

    /** The child of a laid-out list or tag layout that shows the text, or null. */
    private static View childWithText(Activity a, int layoutId, int textId, String text) {
        ViewGroup layout = laidOut(a, layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView name = layout.getChildAt(i).findViewById(textId);
            if (name != null && text.equals(name.getText().toString())) return layout.getChildAt(i);
        }
        return null;
    }

    private static void typeTag(AddTagActivity add, String text) {
        ViewGroup added = laidOut(add, R.id.add_tag_tfl);
        // The tag input lives in the last child of the added-tags layout, and the Enter key down
        // event is what submits it.
        EditText input = added.getChildAt(added.getChildCount() - 1).findViewById(R.id.tag_et);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static ServerState.Upload upload(ServerState state, String field) {
        // Returns the first upload whose form field matches and fails the test when no upload used
        // that field.
        for (ServerState.Upload u : state.uploads().values()) {
            if (u.field.equals(field)) return u;
        }
        throw new AssertionError("no upload " + field);
    }

    @Test
    public void publishesAnArticleWithTwoImagesAndATag() throws Exception {
        // The last argument orders the images, so newer sorts before older in the picker.
        Uri older = FakeMediaStore.addImage("Camera", "older.png", 64, 48, 100);
        Uri newer = FakeMediaStore.addImage("Camera", "newer.png", 30, 20, 200);

        PublishSubjectFirstActivity first = start(PublishSubjectFirstActivity.class);
        first.findViewById(R.id.publish_graphic_ll).performClick();
        PublishSubjectSecondActivity second = next(first, PublishSubjectSecondActivity.class);
        ((EditText) second.findViewById(R.id.input_title_et)).setText("周末的两张图");
        RecyclerView editor = laidOut(second, R.id.image_rv);
        EditText paragraph = editor.getChildAt(0).findViewById(R.id.input_paragraph_et);
        // Inserting at the selection imitates typing into the first paragraph row of the editor.
        paragraph.getText().insert(paragraph.getSelectionStart(), "开头的话");

        second.findViewById(R.id.add_image_tv).performClick();
        ImagePickActivity pick = next(second, ImagePickActivity.class);
        assertTrue(idleUntil(() -> ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildCount() == 2));
        // newest first: the older image is the second cell; picked first
        ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildAt(1).performClick();
        ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildAt(0).performClick();
        pick.findViewById(R.id.ok_tv).performClick();
        giveBack(second, pick);
        // After two images the editor holds five rows, while the published article below has three
        // items.
        assertEquals(5, editor.getAdapter().getItemCount());

        second.findViewById(R.id.go_next_tv).performClick();
        PublishSubjectThirdActivity third = next(second, PublishSubjectThirdActivity.class);
        // Recommended tags load asynchronously; publishing stays disabled until a tag is chosen.
        assertTrue(idleUntil(() -> childWithText(third, R.id.normal_tag_tfl, R.id.tag_tv, "新番") != null));
        assertFalse(third.findViewById(R.id.action_tv).isEnabled());
        childWithText(third, R.id.normal_tag_tfl, R.id.tag_tv, "新番").performClick();
        third.findViewById(R.id.action_tv).performClick();

        assertTrue(idleUntil(third::isFinishing));
        ServerState.Item article = server.state().published().get(0);
        assertEquals("周末的两张图", article.title);
        assertEquals(100, article.author);
        // The tags are compared through the list's toString, so "[新番]" means exactly one tag.
        assertEquals("[新番]", article.tags.toString());
        assertEquals(3, article.items.size());
        assertEquals("开头的话", article.items.get(0).text);
        assertEquals(64, (int) article.items.get(1).image.width);
        assertEquals(30, (int) article.items.get(2).image.width);
        List<ServerState.Upload> uploads = new ArrayList<>(server.state().uploads().values());
        assertEquals(2, uploads.size());
        // Uploads are compared in the map's iteration order, which matches the pick order: older
        // first, then newer.
        assertArrayEquals(FakeMediaStore.bytes(older), uploads.get(0).bytes);
        assertArrayEquals(FakeMediaStore.bytes(newer), uploads.get(1).bytes);
        assertEquals(text(R.string.activity_publish_publish_success), ShadowToast.getTextOfLatestToast());

        // the publish chain closes with result 101
        giveBack(second, third);
        giveBack(first, second);
        assertTrue(first.isFinishing());
    }

    @Test
    public void publishesAVideoWithATypedTag() throws Exception {
        // Any bytes do for the clip; the test only checks that the same bytes reach the server as
        // the "video" upload.
        byte[] clip = "not really an mp4, but its bytes".getBytes("UTF-8");
        FakeMediaStore.addVideo("clip.mp4", clip, 15000);

        PublishSubjectFirstActivity first = start(PublishSubjectFirstActivity.class);
        first.findViewById(R.id.publish_video_ll).performClick();
        PublishVideoActivity video = next(first, PublishVideoActivity.class);
        ((EditText) video.findViewById(R.id.input_title_et)).setText("开箱小视频");
        ((EditText) video.findViewById(R.id.input_desc_et)).setText("限定版到手");
        // Going on stays disabled until a video has been picked.
        assertFalse(video.findViewById(R.id.go_next_tv).isEnabled());
        video.findViewById(R.id.add_video_ll).performClick();
        VideoPickActivity pick = next(video, VideoPickActivity.class);
        assertTrue(idleUntil(() -> ((RecyclerView) laidOut(pick, R.id.video_pick_rv)).getChildCount() == 1));
        ((RecyclerView) laidOut(pick, R.id.video_pick_rv)).getChildAt(0).performClick();
        pick.findViewById(R.id.action_tv).performClick();
        giveBack(video, pick);
        video.findViewById(R.id.go_next_tv).performClick();

        PublishSubjectThirdActivity third = next(video, PublishSubjectThirdActivity.class);
        third.findViewById(R.id.add_new_tag_tv).performClick();
        AddTagActivity add = next(third, AddTagActivity.class);
        // The typed tag comes back through AddTagActivity's result and is the only tag on the
        // published item.
        typeTag(add, "开箱视频");
        add.findViewById(R.id.action_tv).performClick();
        giveBack(third, add);
        third.findViewById(R.id.action_tv).performClick();

        assertTrue(idleUntil(third::isFinishing));
        ServerState.Item published = server.state().published().get(0);
        assertEquals("开箱小视频", published.title);
        assertEquals("限定版到手", published.desc);
        assertTrue(published.isVideo());
        assertEquals("[开箱视频]", published.tags.toString());
        assertEquals(upload(server.state(), "video").url, published.video.url);
        assertArrayEquals(clip, upload(server.state(), "video").bytes);

        // As for the article, the results travel back through each screen until first finishes.
        giveBack(video, third);
        giveBack(first, video);
        assertTrue(first.isFinishing());
    }

    /**
     * Starts the third step directly with the extras it reads, skipping the earlier screens for
     * the tag-only cases.
     */
    private PublishSubjectThirdActivity thirdStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishSubjectThirdActivity.class)
                .putExtra("article.type", 2).putExtra("article.title", "标题");
        return start(intent, PublishSubjectThirdActivity.class);
    }

    @Test
    public void anEmptyTagNameIsRefused() {
        PublishSubjectThirdActivity third = thirdStep();
        third.findViewById(R.id.add_new_tag_tv).performClick();
        AddTagActivity add = next(third, AddTagActivity.class);
        // A name of only spaces is refused with a toast as soon as Enter is pressed.
        typeTag(add, "  ");
        assertEquals(text(R.string.activity_add_tag_empty_prompt), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.action_tv).performClick();
        giveBack(third, add);

        // With no tag added, the tag screen answers RESULT_CANCELED and the third step still has
        // nothing to publish with.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertFalse(third.findViewById(R.id.action_tv).isEnabled());
    }

    @Test
    public void aTypedTagAlreadyChosenIsNotChosenTwice() {
        PublishSubjectThirdActivity third = thirdStep();
        assertTrue(idleUntil(() -> childWithText(third, R.id.normal_tag_tfl, R.id.tag_tv, "新番") != null));
        childWithText(third, R.id.normal_tag_tfl, R.id.tag_tv, "新番").performClick();
        third.findViewById(R.id.add_new_tag_tv).performClick();
        AddTagActivity add = next(third, AddTagActivity.class);
        typeTag(add, "新番");
        add.findViewById(R.id.action_tv).performClick();
        giveBack(third, add);

        // Typing a tag that is already chosen adds no second chip, so one chosen tag remains.
        assertEquals(1, ((ViewGroup) laidOut(third, R.id.choice_tag_tfl)).getChildCount());
        // a tap on the recommended tag now takes it out again
        childWithText(third, R.id.normal_tag_tfl, R.id.tag_tv, "新番").performClick();
        // The tag is taken out again, so publishing is disabled once more.
        assertFalse(third.findViewById(R.id.action_tv).isEnabled());
    }

    @Test
    public void anAlbumChosenInThePickerShowsOnlyItsImages() throws Exception {
        FakeMediaStore.addImage("Camera", "c1.png", 20, 20, 100);
        FakeMediaStore.addImage("Screenshots", "s1.png", 20, 20, 200);
        FakeMediaStore.addImage("Screenshots", "s2.png", 20, 20, 300);
        ImagePickActivity pick = start(ImagePickActivity.class);
        // With all three images listed newest first, c1, the oldest, is the third cell.
        assertTrue(idleUntil(() -> ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildCount() == 3));
        // newest first: c1 is the last cell; picked before the album changes
        ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildAt(2).performClick();

        pick.findViewById(R.id.folder_tv).performClick();
        FolderActivity albums = next(pick, FolderActivity.class);
        View screenshots = childWithText(albums, R.id.folder_rv, R.id.folder_tv, "Screenshots");
        assertNotNull(screenshots);
        // The album row shows its image count followed by the count string: two screenshots here.
        assertEquals("2" + text(R.string.activity_pick_image_count),
                ((TextView) screenshots.findViewById(R.id.image_count_tv)).getText().toString());
        screenshots.findViewById(R.id.folder_rl).performClick();
        giveBack(pick, albums);

        assertEquals("Screenshots", ((TextView) pick.findViewById(R.id.folder_tv)).getText().toString());
        // Choosing the album narrows the grid to its two images.
        assertEquals(2, ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildCount());
        // a pick in this album comes second
        ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildAt(0).performClick();
        // The number continues from the pick made in the other album, so this image is numbered 2,
        // not 1.
        assertEquals("2", ((TextView) ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildAt(0)
                .findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void thePickerAsksForTheImagesPermissionFirst() throws Exception {
        FakeMediaStore.addImage("Camera", "c1.png", 20, 20, 100);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImagePickActivity pick = start(ImagePickActivity.class);
        // With the permission denied, the picker asks for READ_MEDIA_IMAGES when it starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(pick).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is given to the application first and then delivered by hand, since the shadow
        // does not answer the request itself.
        pick.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(idleUntil(() -> ((RecyclerView) laidOut(pick, R.id.pick_image_rv)).getChildCount() == 1));
    }
}
