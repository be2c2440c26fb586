package r1;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class j_2 {
    /**
     * Maps a task key to its id; b holds the reverse mapping, and the two must change together.
     */
    @NonNull
    public final HashMap<String, Integer> a;
    @NonNull
    public final SparseArray<String> b;

    public j_2() {
        this(new HashMap<>(), new SparseArray<>());
    }

    /**
     * Writes both directions so d can later find the key from the id alone.
     */
    public void a(@NonNull com.liulishuo.okdownload.a task, int id) {
        final String key = b(task);
        a.put(key, id);
        b.put(id, key);
    }

    // Lookup key built from three properties of the task
    public String b(@NonNull com.liulishuo.okdownload.a task) {
        return task.f() + task.z() + task.b();
    }

    @Nullable
    public Integer c(@NonNull com.liulishuo.okdownload.a task) {
        final Integer id = a.get(b(task));
        if (id != null) return id;

        return null;
    }

    /**
     * An id with no entry in b is ignored, and a is then left untouched.
     */
    public void d(int id) {
        final String key = b.get(id);
        if (key != null) {
            a.remove(key);
            b.remove(id);
        }
    }

    public j_2(@NonNull HashMap<String, Integer> keyToId, @NonNull SparseArray<String> idToKey) {
        this.a = keyToId;
        this.b = idToKey;
    }
}
