/*
 * Maps domain orders to and from encrypted OrderCache rows. A save maps the order, encrypts it in
 * place with the cipher held since construction and writes it through OrderDataBase, and a read
 * runs the same steps in reverse. Re-encryption moves every stored row from one cipher to another.
 */
package android.telledex.ru.ordermodule.db;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.Order;
import android.telledex.ru.ordermodule.models.OrderCache;
import android.telledex.ru.ordermodule.utils.OrderMapper;

import java.util.List;

public class CacheRepository implements ICacheRepository {

  public CacheRepository(OrderDataBase orderDataBase, OrderKit.OrderCipher cipher, OrderMapper orderMapper) {
    mOrderDataBase = orderDataBase;
    mCipher = cipher;
    mOrderMapper = orderMapper;
  }

  @Override
  public boolean saveOrder(Order order) {
    boolean wasSaved = false;
    // When the mapper gives null, nothing is written and false is returned.
    OrderCache orderCache = mOrderMapper.toCache(order);
    if (null != orderCache) {
      orderCache.encryptSelf(mCipher);
      wasSaved = mOrderDataBase.saveOrder(orderCache);
    }
    return wasSaved;
  }

  @Override
  public Order getOrder(String externalId) {
    OrderCache orderCache = mOrderDataBase.getOrder(externalId);
    if (null != orderCache) {
      orderCache.decryptSelf(mCipher);
      return mOrderMapper.fromCache(orderCache);
    }
    return null;
  }

  @Override
  public boolean reEncryptCache(OrderKit.OrderCipher oldCipher, OrderKit.OrderCipher newCipher) {
    List<OrderCache> orderCaches = mOrderDataBase.getAllOrders();
    // Each cache is changed in place, so this same list is what saveOrders writes back. An empty
    // table gives an empty list, for which saveOrders returns true.
    for (OrderCache orderCache : orderCaches) {
      orderCache.decryptSelf(oldCipher);
      orderCache.encryptSelf(newCipher);
    }
    if (mOrderDataBase.saveOrders(orderCaches)) {
      return true;
    }
    // If the bulk write fails, every row is deleted through drop() before false is returned.
    mOrderDataBase.drop();
    return false;
  }

  @Override
  public boolean deleteOrder(String externalId) {
    return mOrderDataBase.deleteOrder(externalId);
  }

  private OrderDataBase mOrderDataBase;
  private OrderKit.OrderCipher mCipher;
  private OrderMapper mOrderMapper;
}
