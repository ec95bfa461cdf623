/*
 * Response listing KPI templates, read through Gson from the "kpi_templates" JSON key. Each
 * template is a Parcelable pair of id and name.
 */
package ru.telledex.android.providers.kpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class KpiTemplatesListAnswer extends DefaultMstAnswer {
    @SerializedName("kpi_templates")
    private ArrayList<KpiTemplate> templates;

    public ArrayList<KpiTemplate> getTemplates() {
        return templates;
    }

    public static class KpiTemplate implements Parcelable {
        private long id;
        private String name;

        /**
         * A template built from a name alone keeps id 0, the long default.
         */
        public KpiTemplate(String name) {
            this.name = name;
        }

        /**
         * Must read in writeToParcel's order: id as a long, then name. Reordering one side without
         * the other garbles both values.
         */
        protected KpiTemplate(Parcel in) {
            id = in.readLong();
            name = in.readString();
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls CREATOR to rebuild single templates and sized arrays of them from a
         * Parcel.
         */
        public static final Creator<KpiTemplate> CREATOR = new Creator<KpiTemplate>() {
            @Override
            public KpiTemplate createFromParcel(Parcel in) {
                return new KpiTemplate(in);
            }

            @Override
            public KpiTemplate[] newArray(int size) {
                return new KpiTemplate[size];
            }
        };
    }
}
