package com.android.base.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.base.util.Logger;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds afinal's @ViewInject fields: each field gets the view with its id, and a non-empty click
 * names a method of the owner (private ones too) that the view's click runs, taking the View or
 * nothing.
 */
public class ViewInjector {

	private static final String TAG = "ViewInjector";

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Uses the fragment's root view, so it must run after onCreateView has returned.
	 */
	public static void initInjectedView(Fragment fragment) {
		initInjectedView(fragment, fragment.getView());
	}

	public static void initInjectedView(Object owner, View root) {
		if (owner == null || root == null) {
			return;
		}
		// Fields of the owner's own classes, subclass first; framework base classes hold none.
		for (Class<?> clazz = owner.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					injectField(owner, root, field, inject);
				}
			}
		}
	}

	private static void injectField(Object owner, View root, Field field, ViewInject inject) {
		View view = root.findViewById(inject.id());
		if (view == null) {
			return;
		}
		if (!field.getType().isInstance(view)) {
			Logger.w(TAG, "field " + field.getName() + " is " + field.getType().getName() + " but view is " + view.getClass().getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(owner, view);
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "cannot set field " + field.getName() + ": " + e);
			return;
		}
		String click = inject.click();
		if (click != null && click.trim().length() > 0) {
			Method method = findClickMethod(owner.getClass(), click.trim());
			if (method == null) {
				Logger.w(TAG, "click method " + click + " not found in " + owner.getClass().getName());
			} else {
				view.setOnClickListener(new MethodClickListener(owner, method));
			}
		}
	}

	private static Method findClickMethod(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
				// try the no-argument form, then the superclass
			}
			try {
				return c.getDeclaredMethod(name);
			} catch (NoSuchMethodException e) {
				// next superclass
			}
		}
		return null;
	}

	private static boolean isFrameworkClass(Class<?> clazz) {
		String name = clazz.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object owner;
		private final Method method;

		MethodClickListener(Object owner, Method method) {
			this.owner = owner;
			this.method = method;
			method.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			try {
				if (method.getParameterTypes().length == 1) {
					method.invoke(owner, v);
				} else {
					method.invoke(owner);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (java.lang.reflect.InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}
}
