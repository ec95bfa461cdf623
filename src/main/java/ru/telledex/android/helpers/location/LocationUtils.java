package ru.telledex.android.helpers.location;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.helpers.UserOptions;
import ru.telledex.android.models.ITarget;

/**
 * Mostly conversion methods
 */
public final class LocationUtils {
    public static LatLng convert(@NonNull Location l) {
        return new LatLng(l.getLatitude()
                ,l.getLongitude());
    }
    public static Location convert(LatLng pos) {
        return makeLocation(pos.latitude, pos.longitude);
    }

    public static Location makeLocation(double lat, double lon) {
        // The provider name is left empty because these locations are only used for distance math.
        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    public static enum FilterOptions {
        FILTER_ALL,
        EXCLUDE_PLANNED
    }

    /**
     * Simple procedure for calculate target distances from user position
     * @return list of targets that passed through filter
     */
    public static ArrayList<ITarget> filterByDistance(List<ITarget> targets, Location current, FilterOptions filterOption) {
        ArrayList<ITarget> filtered = new ArrayList<>();
        // A null list or an unknown position gives an empty result, not an error.
        if (targets == null || current == null)
            return filtered;
        for (ITarget t : targets) {
            // with EXCLUDE_PLANNED, planned targets are kept regardless of distance
            if (filterOption == FilterOptions.EXCLUDE_PLANNED && t.isPlanned() || !isTargetFar(t,current))
                filtered.add(t);
        }
        return filtered;
    }

    /**
     * Check target for being too far from user
     * @return <tt>true</tt> means that target is far from current position, <tt>false</tt> that we may be near target
     */
    static boolean isTargetFar(ITarget target, @NonNull Location current) {
        // A target with no location is treated as far, so it is dropped unless kept as planned.
        if (target.getLocation() == null || current == null)
            return true;

        // Distance is in meters and compared against the user's nearby radius; a target exactly on
        // the radius counts as near.
        if (convert(target.getLocation()).distanceTo(current) > UserOptions.getInstance().getNearbyRaduisInMeters())
            return true;

        return false;
    }
}
