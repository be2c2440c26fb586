package app.callback;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

/**
 *
 * 按类型登记处理器的注册表
 */
public interface HandlerRegistry<T extends HandlerRegistry<T>> {

    /**
     * Register for consumption of value of type
     *
     * @param eventType   value class
     * @param handler     value handler
     * @param <U>         value type
     *
     * @return self
     */
    @NonNull
    <U> T register(@NonNull final Class<U> eventType, @NonNull final Consumer<? super U> handler);

}
