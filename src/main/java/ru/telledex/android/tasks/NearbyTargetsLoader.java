/*
 * Builds the list of targets near a location from the repository. getTargets merges target lists
 * through mergeTargets, filters them by distance with the options from getFilterOptions, and sorts
 * the rest with a comparator using the location and recent reports; subclasses change the list and
 * the filter by overriding those two methods. appendDistinctTargets joins two lists, adding only
 * entries of the second that FlavorUtils does not judge the same as one already in the first.
 */
package ru.telledex.android.tasks;

import android.location.Location;
import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.location.LocationUtils;
import ru.telledex.android.helpers.sort.NearbyTargetsComparator;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

/**
 * Достает из базы данных близлежащие цели
 */
class NearbyTargetsLoader {
	IRepository repo;
	private FlavorUtils flavorUtils;

	NearbyTargetsLoader(IRepository repository, IFlavor flavor) {
		this.repo = repository;
        flavorUtils = new FlavorUtils(flavor);
	}

    LocationUtils.FilterOptions getFilterOptions() {
        return LocationUtils.FilterOptions.FILTER_ALL;
    }

	/**
	 * Поиск целей
	 */
	final List<ITarget> getTargets(Location location) {
        // Without a location no distance can be computed, so draft targets are returned unfiltered
        // and unsorted.
        if (location == null) {
			return repo.getDraftTargets();
		}

		//магазины
        List<ITarget> targets = mergeTargets();

		ArrayList<ITarget> nearbyTargets = LocationUtils.filterByDistance(targets, location, getFilterOptions());
		LongSparseArray<IVisit> recentReports = repo.getRecentReports();

		NearbyTargetsComparator comparator = new NearbyTargetsComparator(location, recentReports, App.getInstance());
		// Sorting runs after filtering, so only targets within range are ordered.
		Collections.sort(nearbyTargets, comparator);
		return nearbyTargets;
	}


    /**
     * @return список целей
     */
	List<ITarget> mergeTargets() {
        List<ITarget> tp = repo.getNearbyTargets();//точки
        List<ITarget> nds = repo.getDraftTargets();//нды

        return appendDistinctTargets(tp, nds);
    }


    /**
     * Either argument may be null. If the first is null or empty, the second is returned as is, or
     * a new empty list when it is null too; if the second is null or empty, the first is returned.
     * Otherwise the first list itself is extended and returned, so it must be mutable and the
     * caller's list changes. Example: first [A, B], second [B', C] with B' same as B gives [A, B,
     * C].
     */
    List<ITarget> appendDistinctTargets(List<ITarget> list1, List<ITarget> list2) {
        //нет первого списка - берем второй
        if (list1 == null || list1.isEmpty()) {
            if (list2 == null) {
                return new ArrayList<>();
            }
            return list2;

            //нет второго списка точек - возвращаем первый
        } else if (list2 == null || list2.isEmpty()) {
            return list1;

            //оба списка есть
        } else {
            List<ITarget> result = new ArrayList<>();
            for (ITarget newTarget: list2) {
                // Stays true unless a match is found; entries of the second list are not compared
                // with each other, so repeats within it are all added.
                boolean container = true;
                //если в списке магазинов/парков/etc уже есть нд
                for (ITarget oldTarget : list1) {
                    if (flavorUtils.isTargetSame(newTarget, oldTarget)) {
                        container = false;
                        break;
                    }
                }
                if (container) {
                    result.add(newTarget);
                }
            }
            // Additions are collected first and appended after the loop, so the inner scan only
            // sees the original first list.
            list1.addAll(result);
            return list1;
        }
    }

}
