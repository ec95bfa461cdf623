package android.telledex.ru.ordermodule.network.responses;

import android.telledex.ru.ordermodule.models.Location;

import java.util.List;

/**
 * JSON response model for the locations list request.
 */
public class LocationsAnswer {

    /**
     * Gson maps the "locations" JSON key to this field by name.
     */
    public List<Location> locations;
}
