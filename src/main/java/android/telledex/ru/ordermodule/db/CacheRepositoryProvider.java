/*
 * Builds a new CacheRepository on each call with the cipher OrderKit holds at that moment, so a
 * later cipher change needs a new call.
 */
package android.telledex.ru.ordermodule.db;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.utils.OrderMapper;

public class CacheRepositoryProvider {

  public synchronized static ICacheRepository getRepository() {
    return new CacheRepository(new OrderDataBase(), OrderKit.getInstance().getCipher(), new OrderMapper());
  }
}
