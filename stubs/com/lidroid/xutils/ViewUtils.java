// Stand-in for xUtils 2's ViewUtils, written from the app's callers: applies @ContentView, fills
// @ViewInject fields and binds @OnClick/@OnItemClick/@OnFocusChange methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); own(c); c = c.getSuperclass()) {
			ContentView layout = c.getAnnotation(ContentView.class);
			if (layout != null) {
				activity.setContentView(layout.value());
				break;
			}
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Views not found under root leave their field or listener untouched. */
	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); own(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				if (view != null) {
					field.setAccessible(true);
					try {
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				bind(handler, root, method);
			}
		}
	}

	/** The app's own classes: the walk stops at the framework's. */
	private static boolean own(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	private static void bind(final Object handler, View root, final Method method) {
		OnClick click = method.getAnnotation(OnClick.class);
		OnItemClick item = method.getAnnotation(OnItemClick.class);
		OnFocusChange focus = method.getAnnotation(OnFocusChange.class);
		// Only these three event annotations are bound here. Others, such as xUtils's
		// @OnLongClick, do nothing.
		int[] ids = click != null ? click.value() : item != null ? item.value()
				: focus != null ? focus.value() : new int[0];
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view == null) {
				continue;
			}
			if (click != null) {
				view.setOnClickListener(v -> call(handler, method, v));
			} else if (item != null) {
				setOnItemClickListener(view, (parent, v, position, rowId) -> call(handler, method, parent, v, position, rowId));
			} else {
				view.setOnFocusChangeListener((v, hasFocus) -> call(handler, method, v, hasFocus));
			}
		}
	}

	/** A PullToRefreshListView is no AdapterView but has a public setOnItemClickListener. */
	private static void setOnItemClickListener(View view, AdapterView.OnItemClickListener listener) {
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).setOnItemClickListener(listener);
			return;
		}
		try {
			view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class).invoke(view, listener);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void call(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
