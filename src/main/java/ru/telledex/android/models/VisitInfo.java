/*
 * Keeps the planogram ids and questionary info of a visit. It converts the boxed id list into a
 * primitive array and parcels the array first and the list second.
 */
package ru.telledex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ru.telledex.android.models.json.visit.QuestionaryInfo;

public class VisitInfo implements Parcelable {
    private int[] planogrammIds;
    private List<QuestionaryInfo> questionaryInfoList;

    /**
     * Copies each Integer into the array by unboxing, so [3, 7] becomes int[]{3, 7}. The
     * questionary list is stored as given, not copied.
     */
    public VisitInfo(List<Integer> planogrammIdList, List<QuestionaryInfo> questionaryInfoList) {
        this.questionaryInfoList = questionaryInfoList;
        this.planogrammIds = new int[planogrammIdList.size()];
        for (int i = 0; i < planogrammIdList.size(); i++) {
            this.planogrammIds[i] = planogrammIdList.get(i);
        }
    }

    /**
     * Reads in the same order writeToParcel writes: the int array, then the typed list.
     */
    private VisitInfo(Parcel in) {
        planogrammIds = in.createIntArray();
        questionaryInfoList = in.createTypedArrayList(QuestionaryInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(planogrammIds);
        dest.writeTypedList(questionaryInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisitInfo> CREATOR = new Creator<VisitInfo>() {
        @Override
        public VisitInfo createFromParcel(Parcel in) {
            return new VisitInfo(in);
        }

        @Override
        public VisitInfo[] newArray(int size) {
            return new VisitInfo[size];
        }
    };

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getPlanogrammIds() {
        return planogrammIds;
    }

    public List<QuestionaryInfo> getQuestionaryInfoList() {
        return questionaryInfoList;
    }
}
