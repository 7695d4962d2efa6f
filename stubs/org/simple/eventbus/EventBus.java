/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves. Delivers each posted
 * event, on the main thread, to every registered @Subscriber method whose tag matches and whose one
 * parameter accepts the event, each on its own: what a subscriber throws is logged. Subscribers are
 * held weakly, as the library does.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static EventBus sDefault;

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        for (Subscription s : subscriptions) {
            if (s.target.get() == subscriber) return;
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber a = m.getAnnotation(Subscriber.class);
                if (a != null && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m, a.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        Iterator<Subscription> it = subscriptions.iterator();
        while (it.hasNext()) {
            Object o = it.next().target.get();
            if (o == null || o == subscriber) it.remove();
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, String tag) {
        final List<Subscription> matched = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && s.accepts(event)) matched.add(s);
            }
        }
        if (matched.isEmpty()) return;
        // Every matched subscriber runs on the main thread here. AndroidEventBus instead honours
        // the thread mode each @Subscriber names, which can be the main thread, the posting thread
        // or an async thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Subscription s : matched) {
                    s.deliver(event);
                }
            }
        });
    }

    private static final class Subscription {
        final WeakReference<Object> target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = new WeakReference<>(target);
            this.method = method;
            this.tag = tag;
        }

        boolean accepts(Object event) {
            Class<?> p = box(method.getParameterTypes()[0]);
            return event == null || p.isInstance(event);
        }

        void deliver(Object event) {
            Object o = target.get();
            if (o == null) return;
            try {
                method.invoke(o, event);
            } catch (java.lang.reflect.InvocationTargetException | IllegalAccessException e) {
                // as the library does: a subscriber's failure is logged, the others still get the event
                Log.e("EventBus", "subscriber " + method + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }

        private static Class<?> box(Class<?> c) {
            if (!c.isPrimitive()) return c;
            if (c == int.class) return Integer.class;
            if (c == boolean.class) return Boolean.class;
            if (c == long.class) return Long.class;
            if (c == double.class) return Double.class;
            if (c == float.class) return Float.class;
            if (c == short.class) return Short.class;
            if (c == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
