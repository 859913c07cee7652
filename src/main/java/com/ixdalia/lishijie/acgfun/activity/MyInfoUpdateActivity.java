package com.ixdalia.lishijie.acgfun.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.UserDetail;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AvatarChangedEvent;
import com.ixdalia.lishijie.acgfun.net.ApiException;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.Constants;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * 编辑资料: the own avatar (picked and cropped through the cropper), nickname and description,
 * opened from the user centre's header. "Save" sends what changed to the server (setNickname for
 * the nickname, updateUserInfo for the description and the avatar) and answers request 1 with
 * result 1 and the updated profile under "user.info.result". Leaving without saving answers
 * nothing, unless the nickname was already stored before a later step failed.
 */
public class MyInfoUpdateActivity extends BaseActivity {

    public static final int REQUEST_CODE = 1;
    public static final int RESULT_UPDATED = 1;

    private static final String STATE_AVATAR = "info.avatar.uri";
    /**
     * Side in dp of the square the cropped avatar is asked for.
     */
    private static final int AVATAR_SIZE_DP = 200;

    private ImageView avatarView;
    private EditText nicknameEdit;
    private EditText descEdit;

    /**
     * The profile as the server holds it (updated once the nickname is stored).
     */
    private UserDetail userDetail;
    /**
     * The avatar picked here and not yet saved.
     */
    private Uri avatarUri;
    private boolean saving;

    /**
     * Opens the editor for the profile shown in the header; the header's host gets the result.
     */
    public static void start(BaseActivity activity, UserDetail detail, String page) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MyInfoUpdateActivity.class);
        if (detail != null) {
            intent.putExtra(Constants.USER_INFO, detail);
        }
        intent.putExtra(EXTRA_SOURCE_PAGE, page == null ? "" : page);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageModifyUserinfo);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_update);
        setToolbarTitle(getString(R.string.activity_my_info_update_title));
        setToolbarRightText(getString(R.string.activity_my_info_update_save));

        UserDetail detail = getIntent().getParcelableExtra(Constants.USER_INFO);
        if (detail == null) {
            // The header had no loaded profile yet: the stored one.
            AccountManager account = AccountManager.getInstance();
            detail = new UserDetail();
            detail.uid = account.getUid();
            detail.name = account.getUserName();
            detail.desc = account.getUserDesc();
            detail.avatar = account.getUserAvatar();
        }
        userDetail = detail;
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable(STATE_AVATAR);
        }

        avatarView = (ImageView) findViewById(R.id.info_avatar_iv);
        nicknameEdit = (EditText) findViewById(R.id.info_nickname_et);
        descEdit = (EditText) findViewById(R.id.info_desc_et);
        if (savedInstanceState == null) {
            nicknameEdit.setText(userDetail.name);
            nicknameEdit.setSelection(nicknameEdit.length());
            descEdit.setText(userDetail.desc);
        }
        showAvatar();
        findViewById(R.id.info_avatar_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (avatarUri != null) {
            outState.putParcelable(STATE_AVATAR, avatarUri);
        }
    }

    private void pickAvatar() {
        if (saving) {
            return;
        }
        int size = ScreenUtil.dip2px(this, AVATAR_SIZE_DP);
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setActivityTitle(getString(R.string.activity_my_info_update_crop_title))
                .setRequestedSize(size, size)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            return;
        }
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK && result != null && result.getUri() != null) {
            avatarUri = result.getUri();
            showAvatar();
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(this, R.string.activity_my_info_update_avatar_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picked avatar, else the saved one, else the default.
     */
    private void showAvatar() {
        String url = avatarUri != null ? avatarUri.toString() : userDetail.avatar;
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            GlideHelper.loadImageCropped(null, this, url, avatarView);
        }
    }

    /**
     * The title bar's "save".
     */
    @Override
    public void onBackAction() {
        super.onBackAction();
        save();
    }

    private void save() {
        if (saving) {
            return;
        }
        String nickname = nicknameEdit.getText().toString().trim();
        int length = nickname.codePointCount(0, nickname.length());
        if (length == 0) {
            Toast.makeText(this, R.string.ui_nickname_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        if (length > Constants.MAX_NICKNAME_LENGTH) {
            Toast.makeText(this, R.string.activity_nickname_length_error, Toast.LENGTH_SHORT).show();
            return;
        }
        String desc = descEdit.getText().toString().trim();
        boolean nicknameChanged = !nickname.equals(userDetail.name);
        boolean descChanged = !desc.equals(userDetail.desc == null ? "" : userDetail.desc);
        if (!nicknameChanged && !descChanged && avatarUri == null) {
            finish();
            return;
        }
        setSaving(true);
        // null: the description stays as it is.
        String newDesc = descChanged ? desc : null;
        if (nicknameChanged) {
            saveNickname(nickname, newDesc);
        } else {
            saveProfile(newDesc);
        }
    }

    private void saveNickname(final String nickname, final String desc) {
        addDisposable(ApiService.getInstance().setNickname(nickname, SessionManager.getInstance().getSessionId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<String>>() {
                    @Override
                    public void accept(Wrapper<String> wrapper) throws Exception {
                        super.accept(wrapper);
                        // The server answers the name it stored.
                        userDetail.name = TextUtils.isEmpty(wrapper.data) ? nickname : wrapper.data;
                        // Stored already: the header gets it even if a later step fails.
                        setResult(RESULT_UPDATED, resultIntent(userDetail));
                        if (desc != null || avatarUri != null) {
                            saveProfile(desc);
                        } else {
                            finishWithResult(userDetail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        int code = ErrorHandler.extractCode(throwable);
                        if (code == 10116) {
                            setSaving(false);
                            Toast.makeText(MyInfoUpdateActivity.this,
                                    R.string.activity_nickname_length_error, Toast.LENGTH_SHORT).show();
                        } else if (code == 10126) {
                            setSaving(false);
                            Toast.makeText(MyInfoUpdateActivity.this,
                                    R.string.activity_nickname_repeat_error, Toast.LENGTH_SHORT).show();
                        } else {
                            onSaveFailed(throwable);
                        }
                    }
                }));
    }

    /**
     * Sends the description (null: unchanged) and the picked avatar, if any.
     */
    private void saveProfile(final String desc) {
        final String token = SessionManager.getInstance().getSessionId();
        Observable<Wrapper<UserDetail>> request;
        if (avatarUri == null) {
            request = ApiService.getInstance().updateUserInfo(token, System.currentTimeMillis(), desc, null);
        } else {
            final Uri uri = avatarUri;
            // The image is read off the main thread, then sent.
            request = Observable.fromCallable(new Callable<MultipartBody.Part>() {
                @Override
                public MultipartBody.Part call() throws Exception {
                    return readAvatarPart(uri);
                }
            }).subscribeOn(Schedulers.io()).flatMap(new Function<MultipartBody.Part, ObservableSource<Wrapper<UserDetail>>>() {
                @Override
                public ObservableSource<Wrapper<UserDetail>> apply(MultipartBody.Part part) throws Exception {
                    return ApiService.getInstance().updateUserInfo(token, System.currentTimeMillis(), desc, part);
                }
            });
        }
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<UserDetail>>() {
                    @Override
                    public void accept(Wrapper<UserDetail> wrapper) throws Exception {
                        super.accept(wrapper);
                        UserDetail updated = wrapper.data;
                        if (updated == null) {
                            updated = copyOf(userDetail);
                            if (desc != null) {
                                updated.desc = desc;
                            }
                        }
                        if (TextUtils.isEmpty(updated.name)) {
                            updated.name = userDetail.name;
                        }
                        finishWithResult(updated);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onSaveFailed(throwable);
                    }
                }));
    }

    private void onSaveFailed(Throwable throwable) {
        setSaving(false);
        if (throwable instanceof AvatarReadException) {
            Toast.makeText(this, R.string.activity_my_info_update_avatar_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(throwable instanceof ApiException)) {
            Toast.makeText(this, R.string.activity_my_info_update_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ErrorHandler.handleError(this, throwable, new ErrorHandler.ErrorCallback() {
            @Override
            public void onRetry() {
                // The token was refreshed: the steps still to do run again.
                save();
            }

            @Override
            public void onLogin() {
                BaseActivity.startPage(MyInfoUpdateActivity.this, getPageName(), LoginActivity.class);
            }
        });
    }

    private void finishWithResult(UserDetail updated) {
        AccountManager account = AccountManager.getInstance();
        account.setUserName(updated.name);
        account.setUserDesc(updated.desc);
        if (avatarUri != null && !TextUtils.isEmpty(updated.avatar)) {
            account.setUserAvatar(updated.avatar);
            RxBus.getInstance().post(new AvatarChangedEvent(updated.avatar));
        }
        avatarUri = null;
        setResult(RESULT_UPDATED, resultIntent(updated));
        Toast.makeText(this, R.string.activity_my_info_update_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void setSaving(boolean saving) {
        this.saving = saving;
        setToolbarVisible(!saving);
    }

    private static Intent resultIntent(UserDetail detail) {
        Intent data = new Intent();
        data.putExtra(Constants.USER_INFO_RESULT, copyOf(detail));
        return data;
    }

    private static UserDetail copyOf(UserDetail detail) {
        UserDetail copy = new UserDetail();
        copy.uid = detail.uid;
        copy.name = detail.name;
        copy.avatar = detail.avatar;
        copy.desc = detail.desc;
        return copy;
    }

    /**
     * The picked image as the "avatar" file part.
     */
    private MultipartBody.Part readAvatarPart(Uri uri) throws AvatarReadException {
        ContentResolver resolver = getContentResolver();
        byte[] bytes;
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("no stream");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            throw new AvatarReadException(uri + ": " + e.getMessage());
        }
        if (bytes.length == 0) {
            throw new AvatarReadException(uri + " is empty");
        }
        String type = resolver.getType(uri);
        if (TextUtils.isEmpty(type)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = TextUtils.isEmpty(extension) ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (TextUtils.isEmpty(type)) {
            type = "image/jpeg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        String fileName = "avatar." + (TextUtils.isEmpty(extension) ? "jpg" : extension);
        return MultipartBody.Part.createFormData("avatar", fileName, RequestBody.create(MediaType.parse(type), bytes));
    }

    /**
     * The picked image could not be read.
     */
    private static class AvatarReadException extends IOException {
        AvatarReadException(String message) {
            super(message);
        }
    }
}
