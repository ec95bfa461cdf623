/*
 * Keeps the current entrance photo path and a snapshot of it taken at each pause, and carries both
 * through parcels and into the photo database as "STREET" photos. setEntrancePhoto refuses changes
 * once the visit count reaches two. autoPause and userPause copy the current photo into the first
 * slot before the base pause runs. reset clears only the current photo, while dirtiness and photo
 * count are derived from the two fields.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcel;

import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.report.BaseReportPhoto;

@Deprecated
public abstract class EntrancePhotoReport extends BaseReport {

    String initialPhotoName;
    String firstInitialPhotoName;

    protected EntrancePhotoReport(int id, ITarget target, boolean skipMerchRouteTourInput, long userId) {
        super(id, target, skipMerchRouteTourInput, userId);
    }

    /**
     * Reads the two extra fields after the base data, in the same order writeToParcel writes them,
     * so the parcel layout stays in step.
     */
    public EntrancePhotoReport(Parcel in) {
        super(in);
        initialPhotoName = in.readString();
        firstInitialPhotoName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(initialPhotoName);
        dest.writeString(firstInitialPhotoName);
    }

    // Initial photo methods

    @Override
    public String getEntrancePhoto() {
        return initialPhotoName;
    }

    @Override
    public void setEntrancePhoto(String entrancePhotoPath) {
        // With a visit count of 2 or more the call throws, so the photo can only be set during the
        // first two visits.
        if (getVisitTimeInfo().getVisitCount() >= 2) throw new IllegalStateException("exceeded visit count : 2");
        this.initialPhotoName = entrancePhotoPath;
    }

    @Override
    public void autoPause()
    {
        // Snapshots the current photo before the base pause logic runs, so the path taken before
        // the pause is kept even if the current one later changes.
        firstInitialPhotoName = initialPhotoName;
        super.autoPause();
    }

    @Override
    public void userPause()
    {
        firstInitialPhotoName = initialPhotoName;
        super.userPause();
    }

    @Override
    public boolean hasEntrancePhoto() {
        return !Strings.isNullOrEmpty(initialPhotoName);
    }

    @Override
    public void resetEntrancePhoto() {
        // Only the current photo is cleared; the snapshot kept at a pause survives a reset.
        initialPhotoName = null;
    }

    @Override
    public void reset() {
        super.reset();
        resetEntrancePhoto();
    }

    @Override
    public boolean isDirty() {
        return hasEntrancePhoto();
    }

    @Override
    public void savePhotos(int reportId) {
        ReportPhotoDataBase.addPhoto(new BaseReportPhoto(reportId, getEntrancePhoto(), "STREET"));

        // The snapshot is stored as a second "STREET" photo only when a pause has set it.
        if (firstInitialPhotoName != null)
            ReportPhotoDataBase.addPhoto(new BaseReportPhoto(reportId, firstInitialPhotoName, "STREET"));
    }

    @Override
    public int getPhotoCount() {
        // Null and empty paths both count as absent; for example, a current photo plus a non-empty
        // snapshot gives 2.
        int count = 0;
        if (!Strings.isNullOrEmpty(initialPhotoName)) count++;
        if (!Strings.isNullOrEmpty(firstInitialPhotoName)) count++;
        return count;
    }

    public String getFirstEntrancePhotoPath() {
        return firstInitialPhotoName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
