/*
 * Process-wide registry keyed by interface class. The app registers one implementation per
 * interface, and framework code fetches it with the same class.
 */
package com.galdefen.android.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the implementation the app registered for a framework interface (UserManager,
 * WebViewPrivider, ...), so the framework never names the app's own classes.
 */
public final class ComponentLoader {
    private static final ComponentLoader INSTANCE = new ComponentLoader();

    /**
     * A concurrent map, so registration and lookups on different threads need no locking.
     */
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    private ComponentLoader() {
    }

    public static ComponentLoader getInstance() {
        return INSTANCE;
    }

    /** A later registration for the same interface replaces the earlier one. */
    public <T> void register(Class<T> type, T component) {
        components.put(type, component);
    }

    public <T> T get(Class<T> type) {
        Object component = components.get(type);
        // An unregistered interface fails at once with its class name instead of returning null.
        if (component == null) {
            throw new IllegalStateException("No component registered for " + type.getName());
        }
        return type.cast(component);
    }
}
