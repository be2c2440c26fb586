/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Base of the generated messages; E answers the numbered generated-code methods. */
public abstract class b3_2<M extends b3_2<M, B>, B extends v2_2<M, B>> implements k4_2 {
    private static final Map<Class<?>, b3_2<?, ?>> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /** Registers a message class's default instance. */
    protected static <T extends b3_2<?, ?>> void y(Class<T> type, T defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /** The schema of a message: its default instance, its info string and its field objects. */
    protected static Object v(k4_2 defaultInstance, String info, Object[] objects) {
        return new Object[] {defaultInstance, info, objects};
    }

    /** The shared empty repeated int field, which may not be changed. */
    protected static h3_2 r() {
        return EMPTY_INT_LIST;
    }

    /** An empty repeated field, which may not be changed. */
    protected static <E> j3_2<E> s() {
        return new ListImpl<>(new ArrayList<E>(), false);
    }

    /** A changeable copy of list. */
    protected static <E> j3_2<E> t(j3_2<E> list) {
        return new ListImpl<>(list, true);
    }

    /** The generated-code methods, numbered from 1 (4: a new instance, 5: a new builder, 6: the default instance). */
    protected abstract Object E(int method, Object arg0, Object arg1);

    private static final h3_2 EMPTY_INT_LIST = new IntListImpl();

    private static class ListImpl<E> extends ArrayList<E> implements j3_2<E> {
        private final boolean modifiable;

        ListImpl(Collection<E> items, boolean modifiable) {
            super(items);
            this.modifiable = modifiable;
        }

        @Override
        public boolean zzc() {
            return modifiable;
        }
    }

    private static final class IntListImpl extends ListImpl<Integer> implements h3_2 {
        IntListImpl() {
            super(new ArrayList<Integer>(), false);
        }
    }
}
