/*
 * Runs the planogram image download on a background thread inside a retained fragment with no
 * view, so the work outlives a recreated dialog. load starts a PlanogramHandlerThread that fetches
 * each planned planogram into the image loader's disk cache and posts progress and completion
 * messages to MyHandler. MyHandler forwards them to whichever DownloadPlanogramsDialogFragment is
 * currently set as displayFragment, and drops them while none is set.
 */
package ru.telledex.android.helpers.dialogs;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

import ru.telledex.android.App;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.PlanogramUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.PlanogramImage;

public class DownloadPlanogramsDataFragment extends Fragment {
    private static final int CODE_PROGRESS = 100;
    private static final int CODE_COMPLETED = 200;

    private DownloadPlanogramsDialogFragment displayFragment;
    private PlanogramHandlerThread workingThread;

    void setDisplayFragment(DownloadPlanogramsDialogFragment fragment) {
        this.displayFragment = fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its thread and its handler across activity recreation, so a new
        // dialog can find it by tag and reattach.
        setRetainInstance(true);
    }

    void load() {
        // Flags any earlier thread to stop at its next loop check before starting a new one; the
        // old thread may still finish its current image.
        cancel();
        // The handler is created on the calling thread and bound to its looper, so messages are
        // handled there; it holds the fragment only weakly.
        workingThread = new PlanogramHandlerThread(new MyHandler(this));
        workingThread.start();
    }

    boolean isRunning() {
        return workingThread != null && workingThread.isRunning();
    }

    void cancel() {
        if (workingThread != null) {
            workingThread.cancel();
        }
    }

    private static class PlanogramHandlerThread extends Thread {
        private boolean isRunning;
        private boolean isCancelled;

        private Handler handler;

        PlanogramHandlerThread(Handler handler) {
            super("planogram loader");
            this.handler = handler;
        }

        void cancel() {
            this.isCancelled = true;
        }

        @Override
        public void run() {
            isRunning = true;

            Set<Integer> ids = PlanogramUtils.getPlannedPlanogramIds();
            // The total reported to the dialog is the number of planned ids, not the number of
            // planograms the repository returns.
            int plannedPlanograms = ids.size();
            int loadedPlanograms = 0;

            try {
                Repository repository = new Repository();
                SparseArray<PlanogramImage> planograms = repository.getPlanograms(new ArrayList<>(ids));

                DisplayImageOptions options = buildDisplayOptions();

                for (int i = 0; i < planograms.size(); i++) {
                    // Cancelling breaks the loop but still falls through to notifyCompleted with
                    // the count so far, e.g. 2 of 5.
                    if (isCancelled) {
                        isRunning = false;
                        break;
                    }

                    notifyProgress(i, plannedPlanograms);

                    PlanogramImage planogram = planograms.valueAt(i);

                    Logger.debug(getClass(), "downloading: " + planogram);

                    // The returned bitmap is ignored; success is judged by the disk cache lookup
                    // below. For example, 3 planned with 2 found in cache completes as 2 of 3.
                    App.getImageLoader().loadImageSync(planogram.getUrl(), options);

                    // проверяем, попала ли картинка в дисковый кеш
                    if (DiskCacheUtils.findInCache(planogram.getUrl(), App.getImageLoader().getDiskCache()) != null) {
                        loadedPlanograms++;
                    }
                }

                notifyCompleted(loadedPlanograms, plannedPlanograms);

            } catch (Exception ex) {
                Logger.exception(DownloadPlanogramsDataFragment.class, "failed to download planogram", ex);
                // Completion is reported even after a failure, with the number of images loaded up
                // to that point.
                notifyCompleted(loadedPlanograms, plannedPlanograms);
            } finally {
                isRunning = false;
                // Drops progress messages still queued so none is handled after the completion
                // message, which was posted earlier and stays in the queue.
                handler.removeMessages(CODE_PROGRESS);
            }
        }

        private DisplayImageOptions buildDisplayOptions() {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);

            // картинку только кешируем на диск, без декодирования в память
            BitmapFactory.Options ropts = new BitmapFactory.Options();
            ropts.inJustDecodeBounds = true;
            builder.decodingOptions(ropts);
            return builder.build();
        }

        private void notifyProgress(int current, int total) {
            Logger.debug(DownloadPlanogramsDataFragment.class, "progress: " + current);

            Message msg = handler.obtainMessage(CODE_PROGRESS, current, total);
            handler.sendMessage(msg);
        }

        private void notifyCompleted(int current, int total) {
            Logger.debug(DownloadPlanogramsDataFragment.class, "completed : " + (current == total));

            Message msg = handler.obtainMessage(CODE_COMPLETED, current, total);
            handler.sendMessage(msg);
        }

        boolean isRunning() {
            return isRunning;
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<DownloadPlanogramsDataFragment> dataFragmentRef;

        MyHandler(DownloadPlanogramsDataFragment fragment) {
            dataFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment or its display dialog can be gone, for example while the dialog is
            // being recreated; the message is then lost.
            if (dataFragmentRef.get() == null || dataFragmentRef.get().displayFragment == null) {
                return;
            }

            DownloadPlanogramsDialogFragment dialog = dataFragmentRef.get().displayFragment;

            switch (msg.what) {
                case CODE_PROGRESS:
                    dialog.notifyProgress(msg.arg1, msg.arg2);
                    break;
                case CODE_COMPLETED:
                    dialog.notifyFinished(msg.arg1, msg.arg2);
                    break;
            }
        }
    }
}
