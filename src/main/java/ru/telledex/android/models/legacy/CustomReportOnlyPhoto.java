/*
 * Turns the custom report into a photo-only report with schema id 3, whose content is one photo
 * category held under the PHOTO_LIST key of photoCategoryMap. Its JSON carries only the common
 * fields and an empty evaluations object. Photo counting, saving and reset add this category's
 * photos on top of what the parent handles. Validation checks only that the first category has at
 * least the minimum number of photos, and the Parcel form appends the map as a count followed by
 * key and list pairs.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.VisitConstants;
import ru.telledex.android.models.report.BaseReportPhoto;
import ru.telledex.android.models.reportPepsi.PhotoCategoryModel;

@Deprecated
public class CustomReportOnlyPhoto extends CustomReport {
    public static final String PHOTO_LIST = "photoList";
    /**
     * Maps a key to its photo categories; the constructor creates only the PHOTO_LIST entry.
     */
    protected HashMap<String, List<PhotoCategoryModel>> photoCategoryMap = new HashMap<>(); // key -> value(list of photos)


    public CustomReportOnlyPhoto(ITarget target, long userId) {
        // Fixed schema id 3 and schema name, and the report is never optional.
        super(3 ,"custom_report",target, false, userId);
        initPhotoesOnly();
    }

    private void initPhotoesOnly() {
        PhotoCategoryModel model = new PhotoCategoryModel("code","title", "Добавить фото");
        model.setValue("value");

        // singletonList gives a fixed-size list holding one category; after a Parcel round trip
        // the list is an ArrayList instead.
        photoCategoryMap.put(PHOTO_LIST, Collections.singletonList(model));
    }


    public CustomReportOnlyPhoto(Parcel in) {
        super(in);
        photoCategoryMap = new HashMap<>();
        // Reads the count, then each key followed by its typed list, matching writeToParcel; if
        // PHOTO_LIST is absent, getPhotoList returns null.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            List<PhotoCategoryModel> value = new ArrayList<>();
            in.readTypedList(value, PhotoCategoryModel.CREATOR);
            this.photoCategoryMap.put(key, value);
        }
    }

    @Override
    public String getType() {
        return "CUSTOM_REPORT_PHOTO";
    }

    @Override
    public int getPhotoCount() {
        int count = super.getPhotoCount();

        // Example: a parent count of 2 plus 3 photos in the category gives 5.
        return count + countPhotos(getPhotoList());
    }


    public List<PhotoCategoryModel> getPhotoList() {
        return photoCategoryMap.get(PHOTO_LIST);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.photoCategoryMap.size());
        for (Map.Entry<String, List<PhotoCategoryModel>> entry : this.photoCategoryMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
    }

    @Override
    protected JSONObject getReportJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addCommonJsonInfo(this, jsonObject);
        // Screens are left out, so evaluations is always an empty object for this report.
        jsonObject.put("evaluations", new JSONObject());
        return jsonObject;
    }

    @Override
    public void savePhotos(int reportId) {
        super.savePhotos(reportId);
        savePhotosFromList(reportId, getPhotoList());
    }

    public int countPhotos(Collection<PhotoCategoryModel> models) {
        int count = 0;

        for (PhotoCategoryModel model : models) {
            // Null or empty photo lists add nothing.
            if (model.getPhotoList() != null && model.getPhotoList().isEmpty() == false) {
                count += model.getPhotoList().size();
            }
        }
        return count;
    }

    public static void savePhotosFromList(int reportId, Collection<PhotoCategoryModel> models) {
        for (PhotoCategoryModel model : models) {
            for (String item : model.getPhotoList()) {
                if (item != null) {
                    // Saved rows use schema id 3 and question id 0, with the category code carried
                    // instead of a question.
                    ReportPhotoDataBase.addPhoto(new BaseReportPhoto(reportId, 3, 0, item, model.getCode()));
                }
            }
        }
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public CustomReportOnlyPhoto createFromParcel(Parcel source) {
            return new CustomReportOnlyPhoto(source);
        }

        @Override
        public CustomReportOnlyPhoto[] newArray(int size) {
            return new CustomReportOnlyPhoto[size];
        }
    };

    @Override
    public void reset() {
        super.reset();
        // After the parent has cleared the screens and the task, every category in every map entry
        // loses its files and its value.
        for (List<PhotoCategoryModel> list : photoCategoryMap.values()) {
            for (PhotoCategoryModel model : list) {
                clearPhotoModel(model);
            }
        }
    }


    @Override
    public void validateModel() throws IllegalStateException {
        // Replaces the screen validation of CustomReport: only the first category's photo count is
        // checked, against PHOTO_REPORT_MIN_PHOTOS.
        PhotoCategoryModel photoCategoryModel = getPhotoList().get(0);
        List<String> photolist = photoCategoryModel.getPhotoList();
        if (photolist.size() < VisitConstants.PHOTO_REPORT_MIN_PHOTOS) {
            throw new IllegalStateException();
        }

    }

    public static void clearPhotoModel(PhotoCategoryModel model) {
        // Deletes each file before clearing the list, then empties the value.
        for (String p : model.getPhotoList()) {
            FileUtils.deleteFile(p);
        }
        model.getPhotoList().clear();
        model.setValue("");
    }

}
