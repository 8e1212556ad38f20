// Stand-in for the Backendless service: keeps its tables, signed-in user, device channels and subscriptions in this process.
package com.backendless;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.BackendlessFile;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.Message;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PushPolicyEnum;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Rows are maps of column name to value, copied from the objects saved (never the objects
 * themselves); a relation is kept as a {@link Ref} to (table, objectId), a list relation as a list
 * of them. Tables are named by the model's simple class name; BackendlessUser rows live in
 * "Users". Column defaults come from assets/backendless/schema.json, e.g. {"Users": {"totalXp": 0}}.
 */
final class LocalService {
    static final String USERS = "Users";
    static final String SCHEMA_ASSET = "backendless/schema.json";

    static final String CODE_NOT_FOUND = "1000";
    static final String CODE_BAD_QUERY = "1001";
    static final String CODE_FAILED = "1002";
    static final String CODE_LOGIN_FAILED = "3003";
    static final String CODE_NOT_LOGGED_IN = "3023";
    static final String CODE_FILE = "6000";

    private static final Set<String> SYSTEM_COLUMNS =
            new HashSet<>(Arrays.asList("objectId", "created", "updated", "ownerId"));

    /** A stored relation: the row of table(type) with this objectId. */
    static final class Ref {
        final Class<?> type;
        final String id;

        Ref(Class<?> type, String id) {
            this.type = type;
            this.id = id;
        }

        String table() {
            return tableName(type);
        }
    }

    interface Call<T> {
        T run();
    }

    private final Context context;
    private final Map<String, Map<String, Object>> defaults;
    /**
     * Unlike the hosted service, whose tables persist on its server, rows live only in this map
     * and are gone when initApp makes a new LocalService.
     */
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> tables = new HashMap<>();
    private String currentUserId;
    private Set<String> deviceChannels;
    private final List<Subscription> subscriptions = new ArrayList<>();

    LocalService(Context context) {
        this.context = context;
        this.defaults = loadDefaults(context);
    }

    // ---- answers

    /** Runs the call now and posts its result or fault to the main thread, after this returns. */
    static <T> void answer(final AsyncCallback<T> callback, Call<T> call) {
        // A call that throws here surfaces only through handleFault, never to the caller, just as
        // an SDK async call would, though the work ran synchronously.
        try {
            final T result = call.run();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.handleResponse(result);
                }
            });
        } catch (RuntimeException e) {
            final BackendlessFault fault = e instanceof BackendlessException
                    ? ((BackendlessException) e).getFault()
                    : new BackendlessFault(CODE_FAILED, String.valueOf(e));
            post(new Runnable() {
                @Override
                public void run() {
                    callback.handleFault(fault);
                }
            });
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static BackendlessException fault(String code, String message) {
        return new BackendlessException(new BackendlessFault(code, message));
    }

    // ---- data

    @SuppressWarnings("unchecked")
    synchronized <E> E save(E entity) {
        Ref ref = store(entity, new IdentityHashMap<Object, Ref>(), new Date(), true);
        return (E) read(ref, new HashMap<String, Object>());
    }

    synchronized Long remove(Object entity) {
        String id = objectIdOf(entity);
        Map<String, Map<String, Object>> table = table(tableName(entity.getClass()));
        if (id == null || table.remove(id) == null)
            throw notFound(tableName(entity.getClass()), id);
        return System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    synchronized <E> E findById(Class<E> type, String id) {
        if (id == null || !table(tableName(type)).containsKey(id))
            throw notFound(tableName(type), id);
        return (E) read(new Ref(type, id), new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    synchronized <E> E findEnd(Class<E> type, boolean first) {
        List<String> ids = new ArrayList<>(table(tableName(type)).keySet());
        if (ids.isEmpty())
            throw fault(CODE_NOT_FOUND, "Table " + tableName(type) + " has no objects");
        String id = first ? ids.get(0) : ids.get(ids.size() - 1);
        return (E) read(new Ref(type, id), new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    synchronized <E> BackendlessCollection<E> find(Class<E> type, BackendlessDataQuery query) {
        QueryOptions options = query == null || query.getQueryOptions() == null
                ? new QueryOptions() : query.getQueryOptions();
        WhereClause where = WhereClause.parse(query == null ? null : query.getWhereClause());
        WhereClause.RowResolver resolver = new WhereClause.RowResolver() {
            @Override
            public Map<String, Object> rowOf(Ref ref) {
                return LocalService.this.rowOf(ref);
            }
        };
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(tableName(type)).values()) {
            if (where.matches(row, resolver))
                rows.add(row);
        }
        if (!options.getSortBy().isEmpty()) {
            final List<String> columns = new ArrayList<>();
            final List<Boolean> descending = new ArrayList<>();
            for (String option : options.getSortBy()) {
                String[] words = option.trim().split("\\s+");
                columns.add(words[0]);
                descending.add(words.length > 1 && "desc".equalsIgnoreCase(words[1]));
            }
            // Rows equal on every column keep the order they were made in, reversed when the
            // first column sorts descending ("created desc" is then the reverse of "created asc").
            final Map<Map<String, Object>, Integer> made = new IdentityHashMap<>();
            for (Map<String, Object> row : rows)
                made.put(row, made.size());
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    for (int i = 0; i < columns.size(); i++) {
                        int result = compareValues(a.get(columns.get(i)), b.get(columns.get(i)));
                        if (result != 0)
                            return descending.get(i) ? -result : result;
                    }
                    int result = Integer.compare(made.get(a), made.get(b));
                    return descending.get(0) ? -result : result;
                }
            });
        }
        int total = rows.size();
        int from = Math.min(Math.max(options.getOffset(), 0), total);
        int to = Math.min(from + Math.max(options.getPageSize(), 0), total);
        Map<String, Object> seen = new HashMap<>();
        ArrayList<E> page = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to))
            page.add((E) read(new Ref(type, (String) row.get("objectId")), seen));
        return new BackendlessCollection<>(page, total);
    }

    // ---- users

    /**
     * Finds the user whose keyProperty is keyValue (or, failing that, whose email matches the
     * profile's), or makes a new one; sets email and copies each profile key through the fields
     * mapping (profile key -> user property), saves it and signs it in.
     */
    synchronized BackendlessUser signIn(Map<String, String> profile, Map<String, String> fieldsMapping,
                                        String keyProperty, String keyValue) {
        String email = profile.get("email");
        BackendlessUser user = null;
        if (keyProperty != null && keyValue != null)
            user = findUser(keyProperty, keyValue);
        if (user == null && email != null)
            user = findUser("email", email);
        if (user == null)
            user = new BackendlessUser();
        if (email != null)
            user.setProperty("email", email);
        if (fieldsMapping != null) {
            for (Map.Entry<String, String> field : fieldsMapping.entrySet()) {
                if (profile.containsKey(field.getKey()))
                    user.setProperty(field.getValue(), profile.get(field.getKey()));
            }
        }
        BackendlessUser saved = save(user);
        currentUserId = saved.getObjectId();
        return saved;
    }

    private BackendlessUser findUser(String property, Object value) {
        for (Map<String, Object> row : table(USERS).values()) {
            if (value.equals(row.get(property)))
                return (BackendlessUser) read(new Ref(BackendlessUser.class, (String) row.get("objectId")),
                        new HashMap<String, Object>());
        }
        return null;
    }

    synchronized void logout() {
        if (currentUserId == null)
            throw fault(CODE_NOT_LOGGED_IN, "Not logged in");
        currentUserId = null;
    }

    // ---- messaging

    synchronized void registerDevice(List<String> channels) {
        deviceChannels = new HashSet<>(channels);
    }

    synchronized void unregisterDevice() {
        deviceChannels = null;
    }

    /**
     * A push (policy ONLY or a push broadcast) reaches this device only when it is registered on
     * the channel, as the broadcast the manifest's BackendlessBroadcastReceiver listens for; a
     * message with no ONLY policy goes to the channel's subscribers.
     */
    synchronized MessageStatus publish(String channel, Object message, PublishOptions publishOptions,
                                       DeliveryOptions deliveryOptions) {
        String messageId = UUID.randomUUID().toString();
        boolean push = deliveryOptions != null
                && (deliveryOptions.getPushPolicy() == PushPolicyEnum.ONLY || deliveryOptions.getPushBroadcast() != 0);
        boolean toSubscribers = deliveryOptions == null || deliveryOptions.getPushPolicy() != PushPolicyEnum.ONLY;
        // Where the real service hands a push to a cloud messaging server for delivery, here the
        // broadcast goes straight to this app, and only when this device registered the channel.
        if (push && deviceChannels != null && deviceChannels.contains(channel)) {
            final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
            intent.setPackage(context.getPackageName());
            if (publishOptions != null && publishOptions.getHeaders() != null) {
                for (Map.Entry<String, String> header : publishOptions.getHeaders().entrySet())
                    intent.putExtra(header.getKey(), header.getValue());
            }
            post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
        if (toSubscribers) {
            final Message delivered = new Message(messageId, message);
            for (final Subscription subscription : subscriptions) {
                if (!subscription.channel.equals(channel))
                    continue;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSubscribed(subscription)) {
                            List<Message> messages = new ArrayList<>();
                            messages.add(delivered);
                            subscription.messageCallback.handleResponse(messages);
                        }
                    }
                });
            }
        }
        return new MessageStatus(messageId);
    }

    synchronized Subscription subscribe(String channel, AsyncCallback<List<Message>> messageCallback) {
        Subscription subscription = new Subscription(this, channel, messageCallback);
        subscriptions.add(subscription);
        return subscription;
    }

    synchronized void cancel(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    private synchronized boolean isSubscribed(Subscription subscription) {
        return subscriptions.contains(subscription);
    }

    // ---- files, kept under the app's files folder: backendless/<path>/<name>

    synchronized BackendlessFile upload(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String name, String path) {
        File folder = new File(new File(context.getFilesDir(), "backendless"), path);
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out))
                throw fault(CODE_FILE, "Could not compress " + path + "/" + name);
        } catch (IOException e) {
            throw fault(CODE_FILE, "Could not write " + path + "/" + name + ": " + e.getMessage());
        }
        // A real upload answers with a URL on the Backendless file server; this one answers with
        // the local file's own URL, valid only on this device.
        return new BackendlessFile(Uri.fromFile(file).toString());
    }

    synchronized void removeFile(String path) {
        File file = new File(new File(context.getFilesDir(), "backendless"), path);
        if (!file.isFile() || !file.delete())
            throw fault(CODE_FILE, "File not found: " + path);
    }

    // ---- storing objects

    /**
     * Stores obj (top: the object the caller saves) and returns its reference. A related object
     * with an objectId is only linked; one without is created in the same save. The identity map
     * ends cycles.
     */
    private Ref store(Object obj, IdentityHashMap<Object, Ref> saved, Date now, boolean top) {
        Ref known = saved.get(obj);
        if (known != null)
            return known;
        String id = objectIdOf(obj);
        Map<String, Object> row;
        boolean created = id == null;
        if (created) {
            Ref ref = new Ref(obj.getClass(), UUID.randomUUID().toString());
            saved.put(obj, ref);
            row = new HashMap<>();
            Map<String, Object> columnDefaults = defaults.get(ref.table());
            if (columnDefaults != null)
                row.putAll(columnDefaults);
            row.put("objectId", ref.id);
            row.put("created", new Date(now.getTime()));
            row.put("ownerId", currentUserId);
            table(ref.table()).put(ref.id, row);
        } else {
            Ref ref = new Ref(obj.getClass(), id);
            saved.put(obj, ref);
            if (!top)
                return ref;
            row = table(ref.table()).get(id);
            if (row == null)
                throw notFound(ref.table(), id);
        }
        row.put("updated", new Date(now.getTime()));
        for (Map.Entry<String, Object> property : propertiesOf(obj).entrySet()) {
            if (SYSTEM_COLUMNS.contains(property.getKey()))
                continue;
            Object value = toStored(property.getValue(), saved, now);
            // A new row keeps its column default where the object has no value.
            if (value == null && created)
                continue;
            row.put(property.getKey(), value);
        }
        writeSystemColumns(obj, row);
        return saved.get(obj);
    }

    private Object toStored(Object value, IdentityHashMap<Object, Ref> saved, Date now) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character)
            return value;
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object member : (Collection<?>) value)
                list.add(toStored(member, saved, now));
            return list;
        }
        return store(value, saved, now, false);
    }

    private static Map<String, Object> propertiesOf(Object obj) {
        if (obj instanceof BackendlessUser)
            return ((BackendlessUser) obj).getProperties();
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Field field : fieldsOf(obj.getClass()))
                properties.put(field.getName(), field.get(obj));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    private static String objectIdOf(Object obj) {
        Object id = propertiesOf(obj).get("objectId");
        return id instanceof String ? (String) id : null;
    }

    // The caller's object gets the ids and dates the service gave it.
    private static void writeSystemColumns(Object obj, Map<String, Object> row) {
        for (String column : SYSTEM_COLUMNS) {
            Object value = copy(row.get(column));
            if (obj instanceof BackendlessUser) {
                ((BackendlessUser) obj).setProperty(column, value);
            } else {
                for (Field field : fieldsOf(obj.getClass())) {
                    if (field.getName().equals(column))
                        set(field, obj, value);
                }
            }
        }
    }

    // ---- reading objects

    /** Builds a fresh object for the row; seen holds this read's objects, one per row. */
    private Object read(Ref ref, Map<String, Object> seen) {
        String key = ref.table() + "/" + ref.id;
        if (seen.containsKey(key))
            return seen.get(key);
        Map<String, Object> row = rowOf(ref);
        if (row == null)
            return null;
        if (ref.type == BackendlessUser.class) {
            BackendlessUser user = new BackendlessUser();
            seen.put(key, user);
            for (Map.Entry<String, Object> column : row.entrySet())
                user.setProperty(column.getKey(), fromStored(column.getValue(), seen));
            return user;
        }
        Object obj;
        try {
            java.lang.reflect.Constructor<?> constructor = ref.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + ref.type.getName(), e);
        }
        seen.put(key, obj);
        for (Field field : fieldsOf(ref.type)) {
            Object value = row.get(field.getName());
            if (Collection.class.isAssignableFrom(field.getType())) {
                // A list relation never set reads back as an empty list.
                set(field, obj, value == null ? new ArrayList<>() : fromStored(value, seen));
            } else {
                set(field, obj, fromStored(value, seen));
            }
        }
        return obj;
    }

    private Object fromStored(Object value, Map<String, Object> seen) {
        if (value instanceof Ref)
            return read((Ref) value, seen);
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object member : (List<?>) value) {
                Object read = fromStored(member, seen);
                // A member whose row was removed is left out.
                if (read != null || !(member instanceof Ref))
                    list.add(read);
            }
            return list;
        }
        return copy(value);
    }

    private static Object copy(Object value) {
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static void set(Field field, Object obj, Object value) {
        Class<?> type = field.getType();
        if (value == null) {
            if (type.isPrimitive())
                return;
        } else {
            value = convertNumber(value, type);
            if (!box(type).isInstance(value))
                return;
        }
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convertNumber(Object value, Class<?> type) {
        if (!(value instanceof Number))
            return value;
        Number number = (Number) value;
        Class<?> boxed = box(type);
        if (boxed == Integer.class)
            return number.intValue();
        if (boxed == Long.class)
            return number.longValue();
        if (boxed == Double.class)
            return number.doubleValue();
        if (boxed == Float.class)
            return number.floatValue();
        if (boxed == Short.class)
            return number.shortValue();
        if (boxed == Byte.class)
            return number.byteValue();
        return value;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive())
            return type;
        if (type == int.class)
            return Integer.class;
        if (type == long.class)
            return Long.class;
        if (type == double.class)
            return Double.class;
        if (type == float.class)
            return Float.class;
        if (type == boolean.class)
            return Boolean.class;
        if (type == short.class)
            return Short.class;
        if (type == byte.class)
            return Byte.class;
        return Character.class;
    }

    // ---- tables

    static String tableName(Class<?> type) {
        return type == BackendlessUser.class ? USERS : type.getSimpleName();
    }

    private Map<String, Object> rowOf(Ref ref) {
        Map<String, Map<String, Object>> table = tables.get(ref.table());
        return table == null ? null : table.get(ref.id);
    }

    private LinkedHashMap<String, Map<String, Object>> table(String name) {
        LinkedHashMap<String, Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    private static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked")
            Comparable<Object> comparable = (Comparable<Object>) a;
            return comparable.compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BackendlessException notFound(String table, String id) {
        return fault(CODE_NOT_FOUND, "No object with id " + id + " in " + table);
    }

    /**
     * The hosted service takes column defaults from the table schema kept on its server; here they
     * come from an app asset, and with no context, as before initApp, there are none.
     */
    private static Map<String, Map<String, Object>> loadDefaults(Context context) {
        Map<String, Map<String, Object>> defaults = new HashMap<>();
        if (context == null)
            return defaults;
        String text;
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // No schema file: the tables have no column defaults.
            return defaults;
        }
        try {
            JSONObject schema = new JSONObject(text);
            for (Iterator<String> tableNames = schema.keys(); tableNames.hasNext(); ) {
                String tableName = tableNames.next();
                JSONObject columns = schema.getJSONObject(tableName);
                Map<String, Object> values = new HashMap<>();
                for (Iterator<String> names = columns.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Object value = columns.get(name);
                    values.put(name, value == JSONObject.NULL ? null : value);
                }
                defaults.put(tableName, values);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad " + SCHEMA_ASSET, e);
        }
        return defaults;
    }
}
