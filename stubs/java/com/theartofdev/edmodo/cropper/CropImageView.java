// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no package registry
// serves: only the option types the app passes to CropImage's builder. No crop view is drawn by
// this stand-in (see CropImageActivity).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        ON
    }

    /** The shape of the crop window. */
    public enum CropShape {
        RECTANGLE
    }
}
