/*
 * Server answer whose "checkin_types" array is parsed into the list of SchemaInfo entries.
 */
package ru.telledex.android.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AvailableSchemaIdsAnswer extends DefaultMstAnswer {
    @SerializedName("checkin_types")
    public ArrayList<SchemaInfo> schemas;
}
