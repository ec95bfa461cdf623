/*
 * Abstract base for KPI nodes carrying id, name, progress, fact, plan, an enabled flag and a
 * content type string, all written to and read from a Parcel. Subclasses inherit these fields and
 * the Parcel support, and each supplies its own secondary name.
 */
package ru.telledex.android.providers.kpi;

import android.os.Parcel;
import android.os.Parcelable;

import ru.telledex.android.models.json.DefaultMstAnswer;

public abstract class KpiHierarchy extends DefaultMstAnswer implements Parcelable {
    protected int id;
    protected String name;
    protected int progress;
    protected float fact;
    protected float plan;
    protected boolean enabled;
    protected String contentType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either sequence
     * without the other shifts every later value.
     */
    protected KpiHierarchy(Parcel in) {
        id = in.readInt();
        name = in.readString();
        progress = in.readInt();
        fact = in.readFloat();
        plan = in.readFloat();
        // The boolean travels as one byte, 1 for true and 0 for false.
        enabled = in.readByte() != 0;
        contentType = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPercent() {
        return progress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getFact() {
        return fact;
    }

    public float getPlan() {
        return plan;
    }

    public abstract String getSecondaryName();

    public KpiContentType getContentType() {
        // Parses the stored string by upper-casing it; a null value or an unknown name throws.
        return KpiContentType.valueOf(contentType.toUpperCase());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(progress);
        dest.writeFloat(fact);
        dest.writeFloat(plan);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
