/*
 * Contract for the encrypted order cache: save, read and delete entries by external id, and move
 * every entry from one cipher to another.
 */
package android.telledex.ru.ordermodule.db;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.Order;

public interface ICacheRepository {

  boolean saveOrder(Order order);

  Order getOrder(String externalId);

  boolean reEncryptCache(OrderKit.OrderCipher oldCipher, OrderKit.OrderCipher newCipher);

  boolean deleteOrder(String externalId);
}
