/*
 * Callback that is given a handler registry to register handlers on.
 */
package app.callback;

import androidx.annotation.NonNull;

/**
 *
 * 由调用者向注册表登记处理器
 */
public interface RegistrationListener {

    void  onRegistered(@NonNull final HandlerRegistry<?> registry);

}
