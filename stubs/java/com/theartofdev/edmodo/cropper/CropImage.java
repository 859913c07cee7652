// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no package registry
// serves: only what the app calls. activity()...start(activity) opens CropImageActivity, which
// hands back the picked image unchanged (nothing is cropped); the caller gets it in
// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";
    static final String OPTION_TITLE = "activityTitle";

    private CropImage() {
    }

    /**
     * A crop of an image the user picks first.
     */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /**
     * A crop of the given image.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result carried by the crop activity's result intent, or null without one.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        // What the real crop screen is drawn with; this stand-in only shows the title.
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putString("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.putString("cropShape", cropShape.name());
            return this;
        }

        public ActivityBuilder setBorderLineColor(int color) {
            options.putInt("borderLineColor", color);
            return this;
        }

        public ActivityBuilder setBorderLineThickness(float thickness) {
            options.putFloat("borderLineThickness", thickness);
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            options.putInt("guidelinesColor", color);
            return this;
        }

        public ActivityBuilder setGuidelinesThickness(float thickness) {
            options.putFloat("guidelinesThickness", thickness);
            return this;
        }

        public ActivityBuilder setBorderCornerColor(int color) {
            options.putInt("borderCornerColor", color);
            return this;
        }

        public ActivityBuilder setBorderCornerThickness(float thickness) {
            options.putFloat("borderCornerThickness", thickness);
            return this;
        }

        public ActivityBuilder setBorderCornerOffset(float offset) {
            options.putFloat("borderCornerOffset", offset);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.putCharSequence(OPTION_TITLE, title);
            return this;
        }

        /**
         * The size in pixels the cropped image is resized to.
         */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            options.putInt("requestedWidth", reqWidth);
            options.putInt("requestedHeight", reqHeight);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OPTIONS, options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The cropped image; here the picked image itself.
         */
        public Uri getUri() {
            return uri;
        }

        /**
         * Why the crop failed (result code CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE), or null.
         */
        public Exception getError() {
            return error;
        }
    }
}
