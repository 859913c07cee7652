/*
 * Shows one slot of an image picker. An Image with an empty url shows the add button, which opens
 * ChangeImageActivity with the item's whole image list. Otherwise the button is hidden and the url
 * is loaded into the ImageView through GlideHelper.loadImageSafely.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.ChangeImageActivity;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.AddImageItem;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class ImageSelectViewHolder extends BaseViewHolder<AddImageItem>{
    private ImageView showImage;
    private LinearLayout addImageLayout;

    public ImageSelectViewHolder(View itemView) {
        super(itemView);
        showImage = itemView.findViewById(R.id.show_image_iv);
        addImageLayout = itemView.findViewById(R.id.add_image_ll);
    }

    @Override
    public void bind(final AddImageItem item) {
        final Image image = item.getImage();

        // TextUtils.isEmpty counts both null and "" as empty, so either one shows the add button.
        if(TextUtils.isEmpty(image.url)) {
            addImageLayout.setVisibility(View.VISIBLE);
            // The listener is set only in this branch; in the other branch the layout is GONE and
            // cannot be tapped.
            addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes every image from the item, not just this slot's image.
                    ChangeImageActivity.startChangeImage(activity,  item.getImages());
                }
            });

            showImage.setVisibility(View.GONE);
        }else{
            addImageLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            GlideHelper.loadImageSafely(imageLoader, activity, image.url, showImage);
        }

    }


}
