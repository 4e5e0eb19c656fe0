/*
 * Stand-in for ARouter's (com.alibaba:arouter-api) LogisticsCenter. The real init loads the route
 * tables that arouter-compiler generated from @Route, found by scanning dex files. This one reads
 * the @Route annotation (kept in the class file with CLASS retention, so invisible to reflection)
 * straight from the class file of each activity the app's manifest declares.
 */
package com.alibaba.android.arouter.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class LogisticsCenter {
    private static final String TAG = "ARouter::";
    private static final String ROUTE_DESC = "Lcom/alibaba/android/arouter/facade/annotation/Route;";

    private LogisticsCenter() {
    }

    /**
     * ARouter's init also takes a thread pool and loads group, provider and interceptor indexes,
     * filling routes per group on first navigation; this stub takes only the context and registers
     * every manifest activity's route at once.
     */
    public static synchronized void init(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.activities == null) {
            return;
        }
        ClassLoader loader = context.getClassLoader();
        // @Route on fragments or providers gives no route in this stub, since only manifest
        // activities are read, while ARouter registers those types too.
        for (ActivityInfo activity : info.activities) {
            Map<String, Object> route = readRoute(loader, activity.name);
            if (route == null) {
                continue;
            }
            String path = (String) route.get("path");
            String group = (String) route.get("group");
            if (group == null || group.isEmpty()) {
                group = path.substring(1, path.indexOf('/', 1) > 0 ? path.indexOf('/', 1) : path.length());
            }
            int priority = route.containsKey("priority") ? (Integer) route.get("priority") : -1;
            int extras = route.containsKey("extras") ? (Integer) route.get("extras") : Integer.MIN_VALUE;
            try {
                Class<?> destination = Class.forName(activity.name, false, loader);
                Warehouse.routes.put(path, RouteMeta.build(RouteType.ACTIVITY, destination, path, group,
                        priority, extras));
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "No class for the manifest's activity " + activity.name);
            }
        }
    }

    /** The element values of the class's @Route, or null when it has none or cannot be read. */
    static Map<String, Object> readRoute(ClassLoader loader, String className) {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return new ClassFile(buffer.toByteArray()).route();
        } catch (IOException e) {
            Log.w(TAG, "Cannot read the class file of " + className, e);
            return null;
        }
    }

    /** Just enough of the class-file format (JVMS 4) to find a class-level annotation. */
    private static final class ClassFile {
        private final DataInputStream in;
        private Object[] pool;

        ClassFile(byte[] bytes) {
            in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        }

        Map<String, Object> route() throws IOException {
            if (in.readInt() != 0xCAFEBABE) {
                return null;
            }
            in.readUnsignedShort();
            in.readUnsignedShort();
            readPool();
            in.readUnsignedShort(); // access flags
            in.readUnsignedShort(); // this class
            in.readUnsignedShort(); // super class
            skip(in.readUnsignedShort() * 2); // interfaces
            skipMembers(); // fields
            skipMembers(); // methods
            int attributes = in.readUnsignedShort();
            for (int i = 0; i < attributes; i++) {
                String name = (String) pool[in.readUnsignedShort()];
                int length = in.readInt();
                if ("RuntimeInvisibleAnnotations".equals(name) || "RuntimeVisibleAnnotations".equals(name)) {
                    int count = in.readUnsignedShort();
                    for (int a = 0; a < count; a++) {
                        Map<String, Object> values = new HashMap<>();
                        String type = readAnnotation(values);
                        if (ROUTE_DESC.equals(type)) {
                            return values;
                        }
                    }
                } else {
                    skip(length);
                }
            }
            return null;
        }

        private void readPool() throws IOException {
            int count = in.readUnsignedShort();
            pool = new Object[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: pool[i] = in.readUTF(); break;
                    case 3: pool[i] = in.readInt(); break;
                    case 4: pool[i] = in.readFloat(); break;
                    case 5: pool[i] = in.readLong(); i++; break;
                    case 6: pool[i] = in.readDouble(); i++; break;
                    case 7: case 8: case 16: case 19: case 20: skip(2); break;
                    case 15: skip(3); break;
                    case 9: case 10: case 11: case 12: case 17: case 18: skip(4); break;
                    default: throw new IOException("Unknown constant pool tag " + tag);
                }
            }
        }

        private void skipMembers() throws IOException {
            int count = in.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                skip(6);
                int attributes = in.readUnsignedShort();
                for (int a = 0; a < attributes; a++) {
                    skip(2);
                    skip(in.readInt());
                }
            }
        }

        /** Reads one annotation, putting its constant element values into values; returns its type. */
        private String readAnnotation(Map<String, Object> values) throws IOException {
            String type = (String) pool[in.readUnsignedShort()];
            int pairs = in.readUnsignedShort();
            for (int i = 0; i < pairs; i++) {
                String name = (String) pool[in.readUnsignedShort()];
                Object value = readElementValue();
                if (values != null && value != null) {
                    values.put(name, value);
                }
            }
            return type;
        }

        private Object readElementValue() throws IOException {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 's': case 'I': case 'J': case 'D': case 'F': case 'Z':
                case 'B': case 'C': case 'S':
                    return pool[in.readUnsignedShort()];
                case 'c': skip(2); return null;
                case 'e': skip(4); return null;
                case '@': readAnnotation(null); return null;
                case '[':
                    int count = in.readUnsignedShort();
                    for (int i = 0; i < count; i++) {
                        readElementValue();
                    }
                    return null;
                default: throw new IOException("Unknown element value tag " + (char) tag);
            }
        }

        private void skip(int n) throws IOException {
            in.skipBytes(n);
        }
    }
}
