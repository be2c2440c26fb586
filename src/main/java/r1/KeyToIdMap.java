package r1;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;

import java.util.HashMap;

public class KeyToIdMap {
    /**
     * Maps a task key to its id; idToKeyMap holds the reverse mapping, and the two must change together.
     */
    @NonNull
    public final HashMap<String, Integer> keyToIdMap;
    @NonNull
    public final SparseArray<String> idToKeyMap;

    public KeyToIdMap() {
        this(new HashMap<>(), new SparseArray<>());
    }

    /**
     * Writes both directions so remove can later find the key from the id alone.
     */
    public void add(@NonNull DownloadTask task, int id) {
        final String key = generateKey(task);
        keyToIdMap.put(key, id);
        idToKeyMap.put(id, key);
    }

    // Lookup key built from three properties of the task
    public String generateKey(@NonNull DownloadTask task) {
        return task.getUrl() + task.getUri() + task.getFilename();
    }

    @Nullable
    public Integer get(@NonNull DownloadTask task) {
        final Integer id = keyToIdMap.get(generateKey(task));
        if (id != null) return id;

        return null;
    }

    /**
     * An id with no entry in idToKeyMap is ignored, and keyToIdMap is then left untouched.
     */
    public void remove(int id) {
        final String key = idToKeyMap.get(id);
        if (key != null) {
            keyToIdMap.remove(key);
            idToKeyMap.remove(id);
        }
    }

    public KeyToIdMap(@NonNull HashMap<String, Integer> keyToId, @NonNull SparseArray<String> idToKey) {
        this.keyToIdMap = keyToId;
        this.idToKeyMap = idToKey;
    }
}
