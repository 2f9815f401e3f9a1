/*
 * Stand-in for io.realm.Realm (the served Realm needs Android native libraries that can't load on
 * this JVM): one in-memory store shared by every instance and thread, keyed per model class by the
 * field marked @PrimaryKey.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, Map<Object, Object>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Returns a new instance on each call, unlike Realm, which hands back a cached per-thread
     * instance and needs Realm.init first.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Only locks the store: a throwing transaction keeps its writes, unlike Realm, which cancels
     * the write on an exception.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /** Stores a copy of the object, replacing the row with the same primary key. */
    public void insertOrUpdate(Object object) {
        // No check for an open write transaction, which Realm requires here.
        try {
            Object copy = object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            synchronized (STORE) {
                STORE.computeIfAbsent(object.getClass(), k -> new LinkedHashMap<>()).put(key(copy), copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Nothing to release: every instance shares the one in-memory store. */
    public void close() {
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    static List<Object> rows(Class<?> clazz) {
        synchronized (STORE) {
            return new ArrayList<>(STORE.getOrDefault(clazz, new HashMap<>()).values());
        }
    }

    static void delete(Object object) {
        synchronized (STORE) {
            Map<Object, Object> rows = STORE.get(object.getClass());
            if (rows != null) {
                rows.remove(key(object));
            }
        }
    }

    static Object value(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }

    private static Object key(Object object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return value(object, field.getName());
            }
        }
        throw new IllegalArgumentException("No @PrimaryKey in " + object.getClass());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
