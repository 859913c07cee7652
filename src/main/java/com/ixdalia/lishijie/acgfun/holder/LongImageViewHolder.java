/*
 * Shows one image of a graphic post, in a plain ImageView or a SubsamplingScaleImageView depending
 * on its shape. bind stores the Image and calls loadImage, which tags itemView with it and asks
 * layoutImage for a display size. If the Image carries both dimensions, layoutImage sizes the
 * container to the screen width, records the total height in GoldGainCache, and calls back at once
 * with the target size. Otherwise it downloads the bitmap and posts an ImageSizeEvent with the
 * real size instead of calling back, so nothing is displayed in that pass. Click and long-click
 * listeners are added only after a successful load, and they post events built from the current
 * tag.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.DetailDialogEvent;
import com.ixdalia.lishijie.acgfun.event.ImageClickEvent;
import com.ixdalia.lishijie.acgfun.event.ImageSizeEvent;
import com.ixdalia.lishijie.acgfun.item.GraphicImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GoldGainCache;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class LongImageViewHolder extends BaseViewHolder<GraphicImageItem> {
    private SubsamplingScaleImageView longImage;
    private ImageView showImage;
    private RelativeLayout imageContainer;
    /**
     * Image from the latest bind; loadImage stores it as itemView's tag.
     */
    private Image image;

    public LongImageViewHolder(View itemView) {
        super(itemView);
        showImage = itemView.findViewById(R.id.image_iv);
        longImage = itemView.findViewById(R.id.long_image_iv);
        imageContainer = itemView.findViewById(R.id.image_rl);
    }

    @Override
    public void bind(final GraphicImageItem item) {
        image = item.getGraphic().image;
        loadImage();
    }
    private void loadImage(){
        // Set before layoutImage runs, so every callback and listener below reads the image bound
        // at that moment.
        itemView.setTag(image);
        layoutImage(image, new SizeCallback() {
            @Override
            public void onSize(int width, int height) {

                final Image tag= (Image) itemView.getTag();
                final RequestOptions requestOptions = new RequestOptions();
                // Glide decodes at exactly the size from layoutImage instead of the view's
                // measured size.
                requestOptions.override(width,height);

                // images up to 4x taller than wide and gifs go into the plain ImageView
                if ((float) height / (float) width < 4.0F
                        || tag.url.contains(".gif")) {
                    longImage.setVisibility(View.GONE);
                    showImage.setVisibility(View.VISIBLE);

                    Glide.with(activity)
                            .load(tag.url)
                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed image gets no click action; returning false lets
                                    // Glide finish its own failure handling on the target.
                                    showImage.setOnClickListener(null);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    showImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Image tag= (Image) itemView.getTag();
                                            // Listeners read the tag at tap time and post nothing
                                            // if it is null.
                                            if (tag != null) {
                                                RxBus.getInstance().post(new ImageClickEvent(tag));
                                            }
                                        }
                                    });
                                    showImage.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            Image tag= (Image) itemView.getTag();
                                            if (tag != null) {
                                                RxBus.getInstance().post(new DetailDialogEvent(tag.url));
                                            }
                                            // Returning true consumes the long press, so on
                                            // release the click listener does not run.
                                            return true;
                                        }
                                    });
                                    // Returning false lets Glide put the drawable into showImage.
                                    return false;
                                }
                            }).into(showImage);
                }  else {
                    // With pan and zoom off, the scale view only displays the picture.
                    longImage.setPanEnabled(false); longImage.setZoomEnabled(false);
                    longImage.setVisibility(View.VISIBLE);
                    showImage.setVisibility(View.GONE);

                    // asFile gives a local file holding the downloaded image, which the scale view
                    // then decodes from its path.
                    Glide.with(activity)
                            .asFile()
                            .load(tag.url)
                            .apply(requestOptions)
                            .listener(new RequestListener<File>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                    longImage.setOnClickListener(null);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                    longImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Image tag= (Image) itemView.getTag();
                                            if (tag != null) {
                                                RxBus.getInstance().post(new ImageClickEvent(tag));
                                            }
                                        }
                                    });

                                    longImage.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            Image tag= (Image) itemView.getTag();
                                            if (tag != null) {
                                                RxBus.getInstance().post(new DetailDialogEvent(tag.url));
                                            }
                                            // Returns false, so the long press is reported as not
                                            // consumed, unlike the plain-image branch.
                                            return false;
                                        }
                                    });

                                    // Returning false lets the SimpleTarget below receive the
                                    // file.
                                    return false;
                                }
                            })
                            .into(new SimpleTarget<File>() {

                                @Override
                                public void onResourceReady(File file, Transition<? super File> transition) {
                                    longImage.setImage(ImageSource.uri(file.getAbsolutePath()));
                                }
                            });
                }
            }
        });
    }
    /**
     * Scales the image to the screen width with float math. For example, 800 x 1200 on a 1080
     * screen gives 1080 / 800 * 1200 = 1620; integer division would give 1 * 1200. The container
     * gets new RelativeLayout params with spacing_18dp above and below.
     */
    private void layoutImage(final Image image, final SizeCallback callback) {
        int width;
        // Requiring both dimensions to be nonzero keeps image.width out of a division by zero.
        if (image.height != 0 && image.width != 0) {
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            width = screenWidth;
            int height = (int) ((float)width / image.width * image.height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_18dp);
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_18dp);
            imageContainer.setLayoutParams(layoutParams);

            imageContainer.setBackground(activity.getResources().getDrawable(R.drawable.content_bg));
            // Records the height plus both margins, keyed by the activity's hashCode and the url.
            GoldGainCache.getInstance().putGain(activity.hashCode(),image.url,layoutParams.height+layoutParams.bottomMargin+layoutParams.topMargin);
            callback.onSize(width,layoutParams.height);

        } else {
            // This path never calls the callback; the measured size goes out on RxBus with the url
            // so a listener can match it.
            Glide.with(activity).asBitmap()
                    .load(image.url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The url comes from the image passed in, not from the tag at
                            // delivery time.
                            Image tag= (Image) itemView.getTag();
                            RxBus.getInstance().post(new ImageSizeEvent (resource.getWidth(),resource.getHeight(),image.url));
                        }
                    });
        }

    }
    /**
     * Receives the pixel width and height the image will be displayed at.
     */
    private interface SizeCallback {
        void onSize(int width, int height);
    }

}
