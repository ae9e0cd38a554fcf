/*
 * Keeps one shared registry that creates each manager class lazily through its no-argument
 * constructor and then fills its null fields according to their type. init must run first, because
 * it fixes the application context and the "brinoren_sdk" preferences that this filling hands out,
 * and it clears the registry when the context changes. getManager and setState call each other. A
 * new manager is put into the registry before its fields are filled, so when two managers refer to
 * each other the recursion finds the instance already there and stops. For example, A fills its B
 * field, B fills its A field, and that lookup finds A.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates each manager once and gives it its state: every instance field still null whose type is
 * Context, SharedPreferences, SharedPreferences.Editor, LocationManager, InfraLock (a new lock per
 * field) or another manager is set right after the manager is created.
 */
final class FactoryManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final FactoryManager sInstance = new FactoryManager();

    /**
     * Keyed by the class the caller asked for, and holds one instance per class.
     */
    private final Map<Class<?>, Object> mManagers = new HashMap<Class<?>, Object>();
    private Context mContext;
    private SharedPreferences mPreferences;

    static FactoryManager getInstance() {
        return sInstance;
    }

    /**
     * Called by ManagerBrinoren.initialize and UtilsGeneral.isBrinorenInitialized before any
     * manager is used. Another application context (a new application under test) starts over.
     */
    synchronized void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != mContext) {
            mContext = applicationContext;
            mPreferences = mContext.getSharedPreferences("brinoren_sdk", Context.MODE_PRIVATE);
            mManagers.clear();
            // The GPS data object is not created through getManager, so its null fields are filled
            // here directly, and it is not added to the registry.
            setState(ManagerGPSData.getInstance(mContext));
        }
    }

    synchronized <T> T getManager(Class<T> type) {
        Object manager = mManagers.get(type);
        if (manager == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                // Lets managers whose no-argument constructor is private or package-private be
                // created.
                constructor.setAccessible(true);
                manager = constructor.newInstance();
            } catch (Exception e) {
                // Any failure, including a class without a no-argument constructor, becomes an
                // unchecked IllegalStateException.
                throw new IllegalStateException("Cannot create " + type.getSimpleName(), e);
            }
            mManagers.put(type, manager);
            setState(manager);
        }
        return type.cast(manager);
    }

    private void setState(Object manager) {
        try {
            for (Field field : manager.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Fields that are already set are left alone. A primitive field boxes to a
                // non-null value, so primitive fields are always skipped too.
                if (field.get(manager) != null) {
                    continue;
                }
                if (type == Context.class) {
                    field.set(manager, mContext);
                } else if (type == SharedPreferences.class) {
                    field.set(manager, mPreferences);
                } else if (type == SharedPreferences.Editor.class) {
                    // Each Editor field gets the result of its own edit() call.
                    field.set(manager, mPreferences.edit());
                } else if (type == LocationManager.class) {
                    field.set(manager, mContext.getSystemService(Context.LOCATION_SERVICE));
                } else if (type == InfraLock.class) {
                    field.set(manager, new InfraLock());
                } else if (ModelManager.class.isAssignableFrom(type)) {
                    field.set(manager, getManager(type));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
