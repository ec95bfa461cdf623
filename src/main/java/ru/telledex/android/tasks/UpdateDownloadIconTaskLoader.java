/*
 * Checks in the background whether the images of all planned planograms are already in the image
 * loader's disk cache. It reads the planned ids, fetches their image records from the repository
 * and looks up each URL in the disk cache, returning false once one is missing and true otherwise,
 * including when no records come back.
 */
package ru.telledex.android.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.SparseArray;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import ru.telledex.android.App;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.PlanogramUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.PlanogramImage;

public class UpdateDownloadIconTaskLoader extends AsyncTaskLoader<Boolean> {
	private final IRepository repository;



	public UpdateDownloadIconTaskLoader(Context context, IRepository repository){
		super(context);
		this.repository = repository;
	}

	@Override
	public Boolean loadInBackground() {

        // список идентификаторов плановых ноу
        Set<Integer> tp = PlanogramUtils.getPlannedPlanogramIds();
        //получить ссылки из базы данных
        SparseArray<PlanogramImage> unCachedPlanograms = repository.getPlanograms(new ArrayList<>(tp));

        Logger.info(getClass(), "uncached planograms size: " + unCachedPlanograms.size());


        //проверка - все ли ноу есть в кэше
        boolean allAreCached = true;
        // The loop stops at the first image not found, since one miss already decides the result.
        for(int pos=0; pos< unCachedPlanograms.size() && allAreCached; pos++) {
            PlanogramImage img = unCachedPlanograms.valueAt(pos);
            // The lookup is by URL, so an image cached under a different URL counts as missing.
            File imageCached = DiskCacheUtils.findInCache(img.getUrl(), App.getImageLoader().getDiskCache());
            if (imageCached == null) {
                allAreCached = false;
            }
        }
        return allAreCached;
    }


}
