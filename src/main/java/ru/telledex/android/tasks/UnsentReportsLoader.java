/*
 * Turns every visit from the repository history into an upload list item on a background thread,
 * one item per visit in history order.
 */
package ru.telledex.android.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.adapters.ReportsUploadAdapter;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.models.baseReport.IVisit;

public class UnsentReportsLoader extends AsyncTaskLoader<List<ReportsUploadAdapter.UploadItem>> {
	private final IRepository repository;

	public UnsentReportsLoader(Context context, IRepository repository) {
		super(context);
		this.repository = repository;
	}


	@Override
	public List<ReportsUploadAdapter.UploadItem> loadInBackground() {
		List<IVisit> visits = repository.getHistory();
		List<ReportsUploadAdapter.UploadItem> items = new ArrayList<>();

		// Every item gets a cache size of zero; no size is measured here.
		int cacheSize = 0;

		for (IVisit visit : visits) {
			items.add(new ReportsUploadAdapter.UploadItem(visit, cacheSize));
		}
		return items;
	}


}
