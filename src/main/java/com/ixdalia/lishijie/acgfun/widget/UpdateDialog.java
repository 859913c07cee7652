/*
 * Fills the title, description and button label from a Version. The OK button then either starts a
 * FileDownloader task, hands an already finished task over again for installing, or reports a
 * missing URL. The flags forced, downloading and released, along with the current and finished
 * task, are shared between the click handlers, the download callbacks and dismiss, so the button
 * label follows the download's stage. release pauses a running task, drops the listener and is
 * what lets a forced dialog close.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Version;
import com.ixdalia.lishijie.acgfun.util.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Offers a new app version and downloads its package (to ImageLoader.getApkPath(versionCode))
 * with progress shown in the dialog. An optional update (show) can be put off or closed; a forced
 * one (showForced) cannot be dismissed at all, and once downloaded it keeps offering to install.
 * The DownloadListener hears the download's progress, completion and failure.
 */
public class UpdateDialog extends Dialog {

    public interface DownloadListener {
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(BaseDownloadTask task);

        void onError(BaseDownloadTask task, Throwable e);
    }

    private final TextView titleText;
    private final TextView descText;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView laterButton;
    private final TextView okButton;

    private Version version;
    private boolean forced;
    private DownloadListener downloadListener;
    private BaseDownloadTask task;
    /**
     * The task that finished for the current version; kept across show calls with the same
     * versionCode so a second offer goes straight to installing.
     */
    private BaseDownloadTask completedTask;
    /**
     * True from the download's start until it completes, pauses or fails; it blocks the OK button
     * and stops bind from resetting the progress views.
     */
    private boolean downloading;
    /**
     * Once set, dismiss works even for a forced dialog, and a finished download no longer calls
     * dismiss.
     */
    private boolean released;

    public UpdateDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        if (window != null) {
            // A fixed 300dp width; the height follows the content.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleText = (TextView) findViewById(R.id.dialog_update_title_tv);
        descText = (TextView) findViewById(R.id.dialog_update_desc_tv);
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_pb);
        progressText = (TextView) findViewById(R.id.dialog_update_progress_tv);
        laterButton = (TextView) findViewById(R.id.dialog_update_later_tv);
        okButton = (TextView) findViewById(R.id.dialog_update_ok_tv);

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forced mode hides this button, and this check keeps it inert anyway.
                if (!forced) {
                    dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Offers the update; the user may put it off. */
    public void show(Version version) {
        forced = false;
        bind(version);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        laterButton.setVisibility(View.VISIBLE);
        show();
    }

    /** Requires the update: no way to close the dialog. */
    public void showForced(Version version) {
        forced = true;
        bind(version);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        laterButton.setVisibility(View.GONE);
        show();
    }

    /** A forced update stays on screen until release. */
    @Override
    public void dismiss() {
        // Every dismissal goes through here, including the one after an optional download
        // finishes.
        if (forced && !released) {
            return;
        }
        super.dismiss();
    }

    /**
     * Stops a running download and closes the dialog (the page is going away).
     */
    public void release() {
        released = true;
        // Only a task still running is paused.
        if (task != null && downloading) {
            task.pause();
        }
        downloading = false;
        downloadListener = null;
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void bind(Version version) {
        // Showing versionCode 12 twice keeps the finished task; a different code or a null version
        // drops it, so that package is downloaded anew.
        if (this.version == null || version == null || this.version.versionCode != version.versionCode) {
            completedTask = null;
        }
        this.version = version;
        if (version == null) {
            return;
        }
        titleText.setText(TextUtils.isEmpty(version.versionName) ? "发现新版本" : "发现新版本 " + version.versionName);
        descText.setText(version.desc == null ? "" : version.desc);
        descText.setVisibility(TextUtils.isEmpty(version.desc) ? View.GONE : View.VISIBLE);
        // During a running download the progress views are left alone, so showing the dialog again
        // still shows progress.
        if (!downloading) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            okButton.setEnabled(true);
            okButton.setText(completedTask != null ? "立即安装" : "立即更新");
        }
    }

    private void onOk() {
        // Taps during a download, or before any version is bound, do nothing.
        if (downloading || version == null) {
            return;
        }
        if (completedTask != null) {
            // already downloaded: hand it over for installing again
            if (downloadListener != null) {
                downloadListener.onCompleted(completedTask);
            }
            return;
        }
        // The message reuses progressText, which stays visible until the next bind hides it.
        if (TextUtils.isEmpty(version.url)) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("下载地址无效");
            return;
        }
        startDownload();
    }

    private void startDownload() {
        downloading = true;
        okButton.setEnabled(false);
        okButton.setText("正在下载");
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
        // The file path is keyed by versionCode, so each version gets its own file.
        task = FileDownloader.getImpl().create(version.url)
                .setPath(ImageLoader.getApkPath("" + version.versionCode))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // 3,145,728 of 10,485,760 bytes gives 30%; the long product avoids int
                        // overflow once soFarBytes passes about 21 MB, and an unknown total leaves
                        // the bar unchanged but is still reported.
                        if (totalBytes > 0) {
                            int percent = (int) (soFarBytes * 100L / totalBytes);
                            progressBar.setProgress(percent);
                            progressText.setText(percent + "%");
                        }
                        if (downloadListener != null) {
                            downloadListener.onProgress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        downloading = false;
                        // Kept so a later OK can hand the same finished task over again.
                        completedTask = task;
                        progressBar.setProgress(100);
                        progressText.setText("下载完成");
                        okButton.setEnabled(true);
                        okButton.setText("立即安装");
                        // An optional update closes itself once downloaded, while a forced one
                        // stays open with the install label.
                        if (!forced && !released) {
                            dismiss();
                        }
                        if (downloadListener != null) {
                            downloadListener.onCompleted(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The next OK calls startDownload, which creates a new task.
                        downloading = false;
                        okButton.setEnabled(true);
                        okButton.setText("继续下载");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        downloading = false;
                        // The progress bar keeps its last percentage.
                        progressText.setText("下载失败，请重试");
                        okButton.setEnabled(true);
                        okButton.setText("重新下载");
                        if (downloadListener != null) {
                            downloadListener.onError(task, e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        task.start();
    }
}
