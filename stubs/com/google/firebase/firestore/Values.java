// Stand-in for firebase-firestore (an in-memory database): value helpers. Normalises what the app
// writes (Integer/Short/Byte -> Long, Float -> Double, Date -> Timestamp, arrays and collections ->
// lists, objects -> maps through their getters and public fields), orders values the way Firestore
// does, and fills the app's model classes from stored maps (toObject).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

final class Values {
    /** Marks a field that a document does not have (a stored null is a value). */
    static final Object MISSING = new Object();

    private Values() {}

    // ---- writing ----

    /** Top-level data of set()/update(): a Map or an object mapped through its properties. */
    static Map<String, Object> normalizeData(Object data) {
        Object v = normalize(data);
        if (!(v instanceof Map)) throw new IllegalArgumentException("Invalid data: " + data);
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
        return m;
    }

    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double || v instanceof Timestamp || v instanceof DocumentReference
                || v instanceof FieldValue || v instanceof byte[]) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            // Non-string keys are turned into strings here; the SDK's mapper throws for maps with
            // non-string keys.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return m;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) v) l.add(normalize(o));
            return l;
        }
        if (v.getClass().isArray()) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) l.add(normalize(Array.get(v, i)));
            return l;
        }
        return beanToMap(v);
    }

    /** Getters (getX/isX) and public fields; a null @ServerTimestamp property gets the server time. */
    private static Map<String, Object> beanToMap(Object bean) {
        // A class with no getters or public fields gives an empty map here; the SDK throws
        // IllegalArgumentException for it as having no properties to serialize.
        Map<String, Object> m = new LinkedHashMap<>();
        Class<?> c = bean.getClass();
        try {
            for (Method g : c.getMethods()) {
                String n = g.getName();
                int p = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                if (p == 0 || n.length() == p || g.getParameterCount() != 0 || g.getReturnType() == void.class
                        || Modifier.isStatic(g.getModifiers()) || g.isBridge() || g.isSynthetic()
                        || g.getDeclaringClass() == Object.class) continue;
                String name = beanName(n.substring(p));
                Object value = g.invoke(bean);
                if (value == null && (g.isAnnotationPresent(ServerTimestamp.class) || fieldHasServerTimestamp(c, name))) {
                    m.put(name, FieldValue.serverTimestamp());
                } else {
                    m.put(name, normalize(value));
                }
            }
            for (Field f : c.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                Object value = f.get(bean);
                m.put(f.getName(), value == null && f.isAnnotationPresent(ServerTimestamp.class)
                        ? FieldValue.serverTimestamp() : normalize(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + c.getName(), e);
        }
        return m;
    }

    private static boolean fieldHasServerTimestamp(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(name) && f.isAnnotationPresent(ServerTimestamp.class)) return true;
            }
        }
        return false;
    }

    /** Bean property name: the leading capitals are lower-cased ("FCMToken" -> "fcmtoken"). */
    private static String beanName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    // ---- reading ----

    /** A dotted field path ("a.b") into document data, or MISSING. */
    static Object lookup(Map<String, Object> data, String path) {
        Object v = data;
        for (String part : path.split("\\.")) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(part)) return MISSING;
            v = ((Map<?, ?>) v).get(part);
        }
        return v;
    }

    /** Copies stored maps and lists so callers may change what they get. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(copy(o));
            return l;
        }
        return v;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> c) {
        return c.cast(convert(data, c));
    }

    private static Object convert(Object v, Type type) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (v == null || c == Object.class) return copy(v);
        if (c == String.class && v instanceof String) return v;
        if ((c == Boolean.class || c == boolean.class) && v instanceof Boolean) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            // A stored long outside the int range wraps silently here; the SDK's mapper throws
            // instead.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            // Reading into a short is allowed here; the SDK's mapper refuses to deserialise into
            // short.
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Number.class) return v;
        }
        if (v instanceof Timestamp && c == Timestamp.class) return v;
        if (v instanceof Timestamp && c == Date.class) return ((Timestamp) v).toDate();
        if (v instanceof DocumentReference && c == DocumentReference.class) return v;
        if (v instanceof String && c.isEnum()) {
            for (Object e : c.getEnumConstants()) if (((Enum<?>) e).name().equals(v)) return e;
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (v instanceof List && c.isAssignableFrom(ArrayList.class)) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(convert(o, args != null ? args[0] : Object.class));
            return l;
        }
        if (v instanceof Map && c.isAssignableFrom(HashMap.class)) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), convert(e.getValue(), args != null ? args[1] : Object.class));
            return m;
        }
        if (v instanceof Map && !c.isPrimitive() && !c.isInterface()) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
            return mapToBean(m, c);
        }
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + v.getClass().getName() + " to " + type.getTypeName());
    }

    /** Setters and public fields; a stored field matches a property exactly, else ignoring case. */
    private static Object mapToBean(Map<String, Object> data, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            Map<String, Object> props = new HashMap<>(); // property name -> Method or Field
            for (Method s : c.getMethods()) {
                if (s.getName().startsWith("set") && s.getName().length() > 3 && s.getParameterCount() == 1
                        && !Modifier.isStatic(s.getModifiers()) && !s.isBridge() && !s.isSynthetic()) {
                    props.put(beanName(s.getName().substring(3)), s);
                }
            }
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) props.put(f.getName(), f);
            }
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Object target = props.get(e.getKey());
                if (target == null) {
                    for (String name : new TreeSet<>(props.keySet())) {
                        if (name.toLowerCase(Locale.US).equals(e.getKey().toLowerCase(Locale.US))) target = props.get(name);
                    }
                }
                if (target instanceof Method) {
                    Method s = (Method) target;
                    Object value = convert(e.getValue(), s.getGenericParameterTypes()[0]);
                    if (value != null || !s.getParameterTypes()[0].isPrimitive()) s.invoke(bean, value);
                } else if (target instanceof Field) {
                    Field f = (Field) target;
                    Object value = convert(e.getValue(), f.getGenericType());
                    if (value != null || !f.getType().isPrimitive()) f.set(bean, value);
                }
                // Unknown fields are skipped silently, with or without @IgnoreExtraProperties.
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    // ---- ordering (Firestore's type order, numbers by value) ----

    private static int typeRank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof byte[]) return 5;
        if (v instanceof DocumentReference) return 6;
        if (v instanceof List) return 8;
        return 9;
    }

    static boolean sameType(Object a, Object b) {
        return typeRank(a) == typeRank(b);
    }

    static int compare(Object a, Object b) {
        int ra = typeRank(a), rb = typeRank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0: return 0;
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2: {
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
                if (Double.isNaN(x) || Double.isNaN(y)) return Boolean.compare(!Double.isNaN(x), !Double.isNaN(y));
                return x < y ? -1 : x > y ? 1 : 0;
            }
            case 3: return ((Timestamp) a).compareTo((Timestamp) b);
            // Strings compare by UTF-16 code units here; Firestore orders strings by their UTF-8
            // bytes, which differs for characters outside the Basic Multilingual Plane.
            case 4: return ((String) a).compareTo((String) b);
            case 5: {
                byte[] x = (byte[]) a, y = (byte[]) b;
                for (int i = 0; i < Math.min(x.length, y.length); i++) {
                    int c = Integer.compare(x[i] & 0xff, y[i] & 0xff);
                    if (c != 0) return c;
                }
                return Integer.compare(x.length, y.length);
            }
            case 6: return comparePaths(((DocumentReference) a).getPath(), ((DocumentReference) b).getPath());
            case 8: {
                List<?> x = (List<?>) a, y = (List<?>) b;
                for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                    int c = compare(x.get(i), y.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(x.size(), y.size());
            }
            default: {
                Map<?, ?> x = (Map<?, ?>) a, y = (Map<?, ?>) b;
                List<String> kx = new ArrayList<>(new TreeSet<>(x.keySet().stream().map(String::valueOf).toList()));
                List<String> ky = new ArrayList<>(new TreeSet<>(y.keySet().stream().map(String::valueOf).toList()));
                for (int i = 0; i < Math.min(kx.size(), ky.size()); i++) {
                    int c = kx.get(i).compareTo(ky.get(i));
                    if (c == 0) c = compare(x.get(kx.get(i)), y.get(ky.get(i)));
                    if (c != 0) return c;
                }
                return Integer.compare(kx.size(), ky.size());
            }
        }
    }

    /** Document paths compare segment by segment. */
    static int comparePaths(String a, String b) {
        String[] x = a.split("/"), y = b.split("/");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = x[i].compareTo(y[i]);
            if (c != 0) return c;
        }
        return Integer.compare(x.length, y.length);
    }
}
