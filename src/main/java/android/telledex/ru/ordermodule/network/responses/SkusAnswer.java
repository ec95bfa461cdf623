package android.telledex.ru.ordermodule.network.responses;

import android.telledex.ru.ordermodule.models.Sku;

import java.util.List;

/**
 * JSON response model for the SKU list request.
 */

public class SkusAnswer {

    /**
     * Gson maps the "skus" JSON key to this field by name.
     */
    public List<Sku> skus;
}
