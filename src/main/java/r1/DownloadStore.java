package r1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.IOException;

/**
 * Adds operations keyed by an int id to BreakpointStore; onSyncToFilesystemSuccess can throw
 * IOException to the caller.
 */
public interface DownloadStore extends BreakpointStore {
    boolean a(int id);

    @Nullable
    BreakpointInfo getAfterCompleted(int id);

    void onSyncToFilesystemSuccess(@NonNull BreakpointInfo info, int blockIndex, long increaseBytes) throws IOException;

    void onTaskStart(int id);

    boolean j(int id);

    void onTaskEnd(int id, @NonNull EndCause cause, @Nullable Exception realCause);
}
