package r1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.IOException;

/**
 * Adds operations keyed by an int id to f_2; d can throw IOException to the caller.
 */
public interface i_2 extends f_2 {
    boolean a(int id);

    @Nullable
    c_2 c(int id);

    void d(@NonNull c_2 info, int blockIndex, long increaseBytes) throws IOException;

    void i(int id);

    boolean j(int id);

    void l(int id, @NonNull EndCause cause, @Nullable Exception realCause);
}
