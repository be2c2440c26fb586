/*
 * Implements MiniAppDao and declares only getRequiredConverters, which returns an empty list.
 */
package app.dao;

import java.util.Collections;
import java.util.List;

public final class MiniAppInfoDao implements MiniAppDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
