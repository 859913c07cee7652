/*
 * Shows one full-size image named by the "full.image.url" argument. initView starts a progress
 * animation and calls releaseCancelables, which downloads the file through ImageLoader as either a
 * GIF or a still image. The shared downloadListener then replaces the progress view with a
 * Glide-driven GIF view, a SubsamplingScaleImageView or an error panel. Taps post
 * ImageActionEvent2 action 1 and long presses action 2 on RxBus, and onDestroyView cancels the
 * download for the URL.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.event.ImageActionEvent2;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.ImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageFragment extends BaseFragment {
    private SubsamplingScaleImageView imageView;
    private ImageView gifView;
    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView progressView;

    private AnimationDrawable loadingAnimation;
    private String imageUrl;
    /**
     * Chosen when the download starts and read in completed to pick which view shows the file.
     */
    private boolean isGif = false;

    @Override
    public void trackPageView() {
        trackPage("Page_image_fragment");
    }

    public static ImageFragment newInstance(Bundle args) {
        ImageFragment imageFragment = new ImageFragment();
        if (args != null) {
            imageFragment.setArguments(args);
        }
        return imageFragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    protected void initView(View view) {
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_iv);
        gifView = (ImageView) view.findViewById(R.id.gif_iv);
        errorLayout = (LinearLayout) view.findViewById(R.id.image_error_ll);
        errorText = (TextView) view.findViewById(R.id.image_error_tv);

        progressView = (ImageView) view.findViewById(R.id.progress_iv);
        // Posted so the background drawable is read and started after the view is attached; the
        // cast expects the progress view's background to be an AnimationDrawable.
        progressView.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation = (AnimationDrawable) progressView.getBackground();
                loadingAnimation.start();
            }
        });

        // The download starts only after every view is bound, since the listener callbacks touch
        // them.
        releaseCancelables();
    }

    @Override
    public void onDestroyView() {
        // The download for this URL is cancelled with the view; any callback that still arrives is
        // gated by isAdded.
        ImageLoader.cancelDownload(imageUrl);
        super.onDestroyView();
    }

    //读取参数并开始下载图片
    private void releaseCancelables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString("full.image.url");
            // A missing or empty URL starts no download, so the progress animation keeps running.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The test is a plain substring match anywhere in the URL, so a path ending ".gif"
                // or one with "gif" elsewhere both take the GIF path.
                if (imageUrl.contains("gif")) {
                    isGif = true;
                    //下载gif
                    ImageLoader.downloadGif(getContext(), imageUrl, downloadListener);
                } else {
                    isGif = false;
                    //下载普通
                    ImageLoader.downloadImage(getContext(), imageUrl, downloadListener);
                }
            }
        }
    }

    /**
     * One listener serves both downloads; only error and completed change the screen.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Views are touched only when isAdded() returns true.
            if (isAdded()) {
                progressView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // The message is chosen by network availability at the moment of failure.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    errorText.setText(ImageFragment.this.getString(R.string.activity_image_download_fail));
                } else {
                    errorText.setText(ImageFragment.this.getString(R.string.activity_image_download_fail_for_net));
                }
                errorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the error panel posts the same action 1 as tapping a loaded
                        // image.
                        RxBus.getDefault().post(new ImageActionEvent2(1, imageUrl));
                    }
                });
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {//下载完成
            if (isAdded()) {
                progressView.setVisibility(View.GONE);
                if (isGif) {
                    gifView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Glide bound to the fragment plays the GIF from the local file path that
                    // ImageLoader reports for this URL.
                    Glide.with(ImageFragment.this).asGif()
                            .load(ImageLoader.getGifPath(getContext(), imageUrl))
                            .into(gifView);

                    gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RxBus.getDefault().post(new ImageActionEvent2(1, imageUrl));
                        }
                    });

                    gifView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Action 2 marks a long press. Returning true consumes the press, so
                            // releasing it does not also fire the click.
                            RxBus.getDefault().post(new ImageActionEvent2(2, imageUrl));
                            return true;
                        }
                    });
                } else {
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // The still image is decoded from its local file, letting
                    // SubsamplingScaleImageView handle large images.
                    imageView.setImage(ImageSource.uri(ImageLoader.getImagePath(getContext(), imageUrl)));

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RxBus.getDefault().post(new ImageActionEvent2(1, imageUrl));
                        }
                    });

                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            RxBus.getDefault().post(new ImageActionEvent2(2, imageUrl));
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };
}
