/*
 * Creates a new hotline event whose type depends on the app flavor: a location problem in the
 * merch flavor, otherwise an order.
 */
package ru.telledex.android.helpers;

import ru.telledex.android.App;
import ru.telledex.android.models.json.events.EventContent;

public final class HotlineComponentsFactory {

    public static EventContent createNewEvent(long userId, String facilityBaseId) {
        if (App.getInstance().isMerchFlavor()) {
            return EventContent.createNewEvent("LocationProblem", userId, facilityBaseId);
        } else {
            return EventContent.createNewEvent("Order", userId, facilityBaseId);
        }
    }


}
