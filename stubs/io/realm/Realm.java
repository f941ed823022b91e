// Stand-in for Realm (Realm runs only on devices): a small working object store. Objects live in
// memory, one list per class, and are written as JSON to a file under the app's files folder,
// named by the configuration, at each commit, so they last across restarts of the app. Queries
// return the stored objects themselves, so setters inside a transaction change the stored row.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Realm> OPEN = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();

    private final File file;
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;
    private int references;

    private Realm(File file) {
        this.file = file;
        load();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a Realm instance");
        }
        File file = new File(appContext.getFilesDir(), defaultConfiguration.name);
        // Instances are shared by file across all threads here, whereas Realm keeps a separate
        // instance for each thread.
        Realm realm = OPEN.get(file.getAbsolutePath());
        if (realm == null) {
            realm = new Realm(file);
            OPEN.put(file.getAbsolutePath(), realm);
        }
        realm.references++;
        return realm;
    }

    /** Each getDefaultInstance is closed once; the last close lets the next one read the file anew. */
    public void close() {
        synchronized (Realm.class) {
            if (--references == 0) {
                OPEN.remove(file.getAbsolutePath());
            }
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        save();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        // Reloading builds new objects from the file, so objects fetched before the cancel stop
        // being the stored rows and later setters on them are lost, unlike Realm's managed
        // objects.
        load();
    }

    /**
     * This stub's refresh does nothing, while Realm's brings the instance up to the newest
     * committed data.
     */
    public void refresh() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        for (E stored : objects(clazz)) {
            if (String.valueOf(fieldValue(stored, key.getName())).equals(String.valueOf(primaryKeyValue))) {
                // A taken key throws IllegalArgumentException here, whereas Realm throws its
                // RealmPrimaryKeyConstraintException.
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        try {
            E object = clazz.newInstance();
            key.set(object, key.getType() == long.class || key.getType() == Long.class
                    ? ((Number) primaryKeyValue).longValue() : primaryKeyValue);
            table(clazz).add(object);
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        return new ArrayList<>((List<E>) (List<?>) table(clazz));
    }

    boolean delete(List<? extends RealmObject> objects) {
        checkInTransaction();
        boolean changed = false;
        for (RealmObject object : objects) {
            changed |= table(object.getClass()).remove(object);
        }
        return changed;
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz.getName());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz.getName(), table);
        }
        return table;
    }

    private void load() {
        tables.clear();
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey(), true, Realm.class.getClassLoader());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    table(clazz).add((RealmObject) GSON.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                rows.add(GSON.toJsonTree(object));
            }
            root.add(entry.getKey(), rows);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }
}
