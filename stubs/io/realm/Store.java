// Stand-in for Realm Java (io.realm), which can't run on the JVM: the rows of one store file, kept
// in memory while a Realm on it is open and written to the file (JSON, one list per class) on commit.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private static final Gson GSON = new Gson();
    private static final Map<String, Store> OPEN = new LinkedHashMap<String, Store>();

    final File file;
    long version;
    int refs;
    private final Map<Class<?>, List<RealmObject>> rows = new LinkedHashMap<Class<?>, List<RealmObject>>();
    private JsonObject unread = new JsonObject();

    private Store(File file) {
        this.file = file;
    }

    static synchronized Store open(RealmConfiguration config) {
        String key = config.file.getAbsolutePath();
        Store s = OPEN.get(key);
        if (s == null) {
            s = new Store(config.file);
            s.read();
            OPEN.put(key, s);
        }
        s.refs++;
        return s;
    }

    synchronized void release() {
        if (--refs <= 0) {
            synchronized (Store.class) {
                OPEN.remove(file.getAbsolutePath());
            }
        }
    }

    private void read() {
        if (!file.exists()) {
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            version = root.has("version") ? root.get("version").getAsLong() : 0;
            unread = root.has("classes") ? root.getAsJsonObject("classes") : new JsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Can't read realm file " + file, e);
        }
    }

    synchronized void write() {
        JsonObject classes = unread.deepCopy();
        for (Map.Entry<Class<?>, List<RealmObject>> e : rows.entrySet()) {
            classes.add(e.getKey().getName(), GSON.toJsonTree(e.getValue()));
        }
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("classes", classes);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write realm file " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
        List<RealmObject> list = rows.get(clazz);
        if (list == null) {
            list = new ArrayList<RealmObject>();
            JsonElement saved = unread.remove(clazz.getName());
            if (saved != null) {
                for (JsonElement el : saved.getAsJsonArray()) {
                    E row = GSON.fromJson(el, clazz);
                    row.store = this;
                    list.add(row);
                }
            }
            rows.put(clazz, list);
        }
        return new ArrayList<E>((List<E>) (List<?>) list);
    }

    synchronized boolean contains(RealmObject o) {
        List<RealmObject> list = rows.get(o.getClass());
        return list != null && list.contains(o);
    }

    synchronized void remove(RealmObject o) {
        List<RealmObject> list = rows.get(o.getClass());
        if (list != null) {
            list.remove(o);
        }
    }

    /**
     * Stores a copy of the object and returns it; a row with the same primary key is replaced
     * when update is set and refused otherwise.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object, boolean update) {
        Class<E> clazz = (Class<E>) object.getClass();
        all(clazz);
        List<RealmObject> list = rows.get(clazz);
        if (list.contains(object)) {
            return object;
        }
        E copy = GSON.fromJson(GSON.toJsonTree(object), clazz);
        copy.store = this;
        Field pk = primaryKey(clazz);
        if (pk != null) {
            Object id = value(object, pk.getName());
            for (int i = 0; i < list.size(); i++) {
                // A null key never matches here, so any number of rows with a null key are kept,
                // unlike Realm, where null is a key value that must be unique.
                if (id != null && id.equals(value(list.get(i), pk.getName()))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + id);
                    }
                    list.get(i).store = null;
                    list.set(i, copy);
                    return copy;
                }
            }
        }
        list.add(copy);
        return copy;
    }

    private static Field primaryKey(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f;
                }
            }
        }
        return null;
    }

    static Object value(Object o, String fieldName) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field not found: " + fieldName);
    }
}
