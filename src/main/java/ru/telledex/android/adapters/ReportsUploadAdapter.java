/*
 * Shows one card per visit report awaiting upload, with name, address, finish time, a percentage
 * and a status line. The owning fragment supplies the list through updateDataSet and later reports
 * per-report upload status through notifyItemStatusChanged, which rewrites the matching item and
 * redraws only its row. A card's percentage comes from the report's delivery flags and how many of
 * its photos are still in the local photo table. Clicking a card that is not uploading and whose
 * photos are not delivered asks the fragment to open its bottom sheet for that report.
 */
package ru.telledex.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import java.util.List;

import org.joda.time.format.DateTimeFormatter;

import ru.telledex.android.R;
import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.fragments.ReportsUploadFragment;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.models.baseReport.IVisit;

public class ReportsUploadAdapter extends RecyclerView.Adapter<ReportsUploadAdapter.ViewHolder> {

    /**
     * Null until updateDataSet is called; getItemCount then reports 0, so no row reads it.
     */
    private List<UploadItem> dataset;
    private ReportsUploadFragment uploadFragment;

    /**
     * The fragment is passed on to every holder for its click callback.
     */
    public ReportsUploadAdapter(ReportsUploadFragment uploadFragment) {
        super();
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_report_to_upload, parent, false);
        return new ViewHolder(view, uploadFragment);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(dataset.get(position));
    }

    /**
     * The passed report replaces the stored instance so the redraw shows its newest delivery
     * flags; a report with no match changes nothing and triggers no redraw.
     */
    public void notifyItemStatusChanged(IVisit report, int status) {
        // Matches by local database id and updates only the first hit.
        for (int i = 0; i < getItemCount(); i++) {
            if (dataset.get(i).report.getDatabaseId() == report.getDatabaseId()) {
                UploadItem item = dataset.get(i);
                item.status = status;
                item.report = report;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataset == null ? 0 : dataset.size();
    }

    /**
     * Updates dataset
     *
     * @param dataset
     */
    public void updateDataSet(List<UploadItem> dataset) {
        // Only swaps the reference; no notify call is made, so rows on screen refresh only when
        // the caller notifies the adapter.
        this.dataset = dataset;
    }

    /**
     * Class for representing information about report status
     */
    public static class UploadItem {
        private IVisit report;
        private int status;

        public UploadItem(IVisit report, int status) {
            this.report = report;
            this.status = status;
        }

        public String getName() {
            return report.getName();
        }

        public String getAddress() {
            return report.getAddress();
        }

    }

    /**
     * Inner, non-static class so the click handler can read the adapter's current dataset.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.label_name)
        public TextView name;

        @Bind(R.id.label_address)
        public TextView address;

        @Bind(R.id.label_finish_time)
        public TextView finishedTime;

        @Bind(R.id.label_status)
        public TextView status;

        @Bind(R.id.label_progress)
        public TextView txtProgress;

        @Bind(R.id.progress)
        public ProgressBar progress;

        @Bind(R.id.layout_progress)
        View layoutProgress;

        @BindColor(R.color.secondary_dark_text_color)
        int colorSent;

        @BindColor(R.color.hotline_not_done_task_color)
        int colorUnsent;

        private DateTimeFormatter formatter;

        public ViewHolder(View itemView, final ReportsUploadFragment uploadFragment) {
            super(itemView);
            formatter = DateHelper.getHotlineFormatter();
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The item is read at click time, so the check sees the latest status and
                    // report written by notifyItemStatusChanged.
                    UploadItem uploadItem = dataset.get(position);
                    // status 0: the report is not being uploaded right now
                    if (uploadItem.status == 0 && !uploadItem.report.isDeliveredPhotos()) {
                        uploadFragment.showBottomSheetDialog(uploadItem.report);
                    }
                }
            });
        }

        /**
         * Called for each bind; it sets every view's text and visibility, so nothing from a
         * recycled row's earlier item is left showing.
         */
        void bind(UploadItem item) {
            IVisit report = item.report;
            name.setText(report.getName());
            address.setText(report.getAddress());
            finishedTime.setText(report.getVisitTimeInfo().getFinished().toString(formatter));

            //информация по отчету/"загрузке"((текстовая и графическая) составляется простым максимумом выбранной информации из
            //сохранения в локальную базу данных заполенных полей: загружен пустой ли отчет, или по фото по отдельности и по количеству)
            int photoCount = report.getPhotoCount();
            // Worked example with 3 photos: body delivered and 1 photo left in the table gives
            // max(3-1+1,1)=3, i.e. 75%; body delivered and none left gives 4, i.e. 100%; only
            // photos delivered gives 4; nothing delivered gives 0. More table rows than photoCount
            // still give at least 1, i.e. 25%.
            int reportProgressValue = 0;
            if (report.isDeliveredBody())
                reportProgressValue = Math.max(photoCount - ReportPhotoDataBase.getPhotosByReportId(report.getId()).size() + 1, 1);
            else if (report.isDeliveredPhotos())
                reportProgressValue = photoCount + 1;
            // One step is added to the photo count for the report body, so the divisor is never 0;
            // integer division truncates, e.g. 1 of 3 steps shows 33.
            reportProgressValue = reportProgressValue * 100 / (photoCount + 1);
            txtProgress.setText(String.valueOf(reportProgressValue));
            // status 1: the report is being uploaded
            if (item.status == 1) {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(reportProgressValue);
                layoutProgress.setVisibility(View.VISIBLE);
                status.setText(R.string.report_sending);
                status.setTextColor(colorUnsent);
            } else if (reportProgressValue == 100) {
                progress.setVisibility(View.INVISIBLE);
                layoutProgress.setVisibility(View.GONE);
                status.setText(R.string.report_sent);
                status.setTextColor(colorSent);
            } else {
                progress.setVisibility(View.INVISIBLE);
                layoutProgress.setVisibility(View.VISIBLE);
                status.setText(R.string.report_unsent);
                status.setTextColor(colorUnsent);
            }
        }
    }
}
