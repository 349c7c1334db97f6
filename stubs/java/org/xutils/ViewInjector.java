/*
 * Stand-in for xUtils3's view injector (what x.view() returns): by reflection, sets the
 * @ContentView layout, fills @ViewInject fields with the views of those ids and sets @Event
 * methods as listeners, over the class and its superclasses.
 */
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ViewInjector {
    static final ViewInjector INSTANCE = new ViewInjector();

    private ViewInjector() {
    }

    /** Views looked up in the activity (after setting its @ContentView layout). */
    public void inject(final Activity activity) {
        ContentView content = findContentView(activity.getClass());
        if (content != null) {
            activity.setContentView(content.value());
        }
        injectObject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Views looked up in a view holder's or fragment's own view. */
    public void inject(Object handler, final View view) {
        injectObject(handler, new Finder() {
            @Override
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    /** Inflates the fragment's @ContentView layout, injects its views and returns it. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView content = findContentView(fragment.getClass());
        View view = content == null ? null : inflater.inflate(content.value(), container, false);
        if (view != null) {
            inject(fragment, view);
        }
        return view;
    }

    private interface Finder {
        View find(int id);
    }

    private static ContentView findContentView(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            ContentView content = c.getAnnotation(ContentView.class);
            if (content != null) {
                return content;
            }
        }
        return null;
    }

    private static void injectObject(final Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static, final, primitive and array fields are injected like any other here.
                // xUtils skips those fields.
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view == null) {
                    throw new IllegalStateException("no view " + field.getName() + " in " + c.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                Class<?> type = event.type();
                Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                                if (m.getDeclaringClass() == Object.class) {
                                    return m.invoke(this, args);
                                }
                                try {
                                    // Every call reaches the annotated method. xUtils drops an
                                    // onClick or onItemClick that comes within 300 ms of the
                                    // previous one.
                                    return method.invoke(handler, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                            }
                        });
                for (int id : event.value()) {
                    View view = finder.find(id);
                    if (view == null) {
                        continue;
                    }
                    try {
                        view.getClass().getMethod("set" + type.getSimpleName(), type).invoke(view, listener);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
