/*
 * Holds the planogram_images list of PlanogramImage entries; unlike its neighbours it does not
 * extend DefaultMstAnswer.
 */
package ru.telledex.android.models.json.visit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.telledex.android.models.PlanogramImage;

public class PlanogramImagesJson {

    @SerializedName("planogram_images")
    public List<PlanogramImage> planogram_images;
}
