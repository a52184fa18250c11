/*
 * Looks up classes, fields and methods by name through reflection, then reads, writes or invokes
 * them on instances or on classes. Every method lookup goes through getMethodByAllSuperClass,
 * which tries the owner's own class first and then each superclass in turn, so after
 * setAccessible(true) both private and inherited methods can be called. Field access searches only
 * the class itself. Failures are caught, logged through Logger.e and turned into a null or default
 * result, except in the two invokeMethodWithThrows variants, which log and then rethrow.
 */
package com.android.base.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 ：通过反射访问Java对象
 * 通过反射来获取对象中的方法、属性等并给予运行<br>
 * <br>
 */
public class ReflectionUtils {
	/**
	 * 根据类名得到Class
	 * @param className
	 * @return
	 */
	 public static Class getClassName(String className){		
		 return getClassName(null, className);
	}
	
	/**
	 * 根据包名和类名得到Class
	 * @param path
	 * @param className
	 * @return
	 */
	public static Class getClassName(String path, String className){		
		// Package and simple name are joined with a dot only when path is non-empty: path "com.a"
		// with className "B" gives "com.a.B", while a null or empty path uses className alone. A
		// class that cannot be loaded is logged and yields null.
		try {
			StringBuilder name = new StringBuilder();
			if (!TextUtils.isEmpty(path)) {
				name.append(path).append(".");
			}
			name.append(className);
			return Class.forName(name.toString());
		} catch (Exception e) {
			Logger.e("getClass error:" + e.toString());
		}
		return null;
	}
	
	/**
	 * 获取Java对象中属性值
	 * @param owner
	 * @param fieldName
	 * @return
	 */
	public static Object getProperty(Object owner, String fieldName){
		Object o = null;
		try {
			// A null owner fails here with NullPointerException, which the catch turns into a null
			// result.
			Class ownerClass = owner.getClass();
			// getDeclaredField sees only fields declared on the owner's runtime class. A field
			// inherited from a superclass is not found, so the exception is logged and null is
			// returned.
			Field field = ownerClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			o = field.get(owner);
		} catch (Exception e) {
			Logger.e("getProperty error:"+e.toString());
		}
		return o;
	}
	
	/**
	 * 设置Java对象中的属性值
	 * @param owner
	 * @param fieldName
	 * @param value
	 * @return
	 */
	public static Object setProperty(Object owner,String fieldName,Object value){
		try {
			Class ownerClass = owner.getClass();			
			Field field =ownerClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (Exception e) {
			Logger.e("setProperty error:"+e.toString());
		}
		// Null is returned after both a successful and a failed set, so a failure shows up only in
		// the log.
		return null;
	}
	
	/**
	 * 获取Java类的静态属性值
	 * @param className
	 * @param fieldName
	 * @return
	 */
	public static Object getStaticProperty(String className, String fieldName) {
		return getStaticProperty(className, fieldName, null);
	}
	
	/**
	 * 获取Java类的静态属性值
	 * @param className
	 * @param fieldName
	 * @return
	 */
	public static Object getStaticProperty(String className, String fieldName, Object defaulValue) {
		// Starts from the caller's default so that a missing class or field returns it. Once get
		// succeeds, its result replaces the default even if that result is null.
		Object o = defaulValue;
		try {
			Class ownerClass = Class.forName(className);
			Field field = ownerClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			// For a static field the object argument of get is ignored, so passing the Class
			// object works the same as passing null.
			o = field.get(ownerClass);
		} catch (Exception e) {
			Logger.e("getStaticProperty error:"+e.toString());
		}
		return o;
	}
	
	/**
	 * 设置Java类的静态属性值
	 * @param className
	 * @param fieldName
	 * @param value
	 */
	public static void setStaticProperty(String className,String fieldName,Object value){
		try {
			Class ownerClass = Class.forName(className);
			Field field =ownerClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			Logger.e("setStaticProperty error:"+e.toString());
		}

	}
	
	/**
	 * 调用Java对象中的方法
	 * @param owner
	 * @param methodName
	 * @return
	 */
	public static Object invokeMethod(Object owner, String methodName) {
		Object o = null;
		if(owner==null){
			return null;
		}
		try {
			// If no class in the chain declares the method, the lookup returns null. The next
			// setAccessible then throws NullPointerException, which the catch turns into a null
			// result.
			Method method = getMethodByAllSuperClass(owner.getClass(), methodName, null);
			method.setAccessible(true);
			o = method.invoke(owner);
			
		} catch (Exception e) {
			Logger.e("invokeMethod error:"+e.toString());
			e.printStackTrace();
		}
		return o;
	}

	public static Object invokeMethodWithThrows(Object owner, String methodName) throws InvocationTargetException, IllegalAccessException{
		Object o = null;
		if(owner==null){
			return null;
		}
		try {
			Method method = getMethodByAllSuperClass(owner.getClass(), methodName, null);
			method.setAccessible(true);
			o = method.invoke(owner);

		} catch (Exception e) {
			Logger.e("invokeMethod error:"+e.toString());
			e.printStackTrace();
			// Rethrows after logging. A failing target reaches the caller as
			// InvocationTargetException, an access problem as IllegalAccessException, and a
			// missing method as the NullPointerException from the null lookup result.
			throw e;
		}
		return o;
	}
	
	/**
	  * 调用Java对象的方法
	  * @param owner
	  * @param methodName
	  * @param args
	  * @return
	  */
	   public static Object invokeMethod(Object owner, String methodName, Object[] args) {
		Object o = null;
		if(owner==null){
			return null;
		}
		try {
			Class ownerClass = owner.getClass();
			Class[] argsClass = null;
			// Parameter types come from each argument's runtime class, so only a method declared
			// with exactly those classes matches: an Integer argument does not find a method
			// taking int or Number. A null element fails at getClass and the call returns null.
			// Null or empty args leave argsClass null, which getDeclaredMethod treats as no
			// parameters.
			if (args != null && args.length > 0) {
				argsClass = new Class[args.length];
				int j = args.length;
				for (int i = 0; i < j; i++) {
					argsClass[i] = args[i].getClass();
				}
			}
			Method method = getMethodByAllSuperClass(ownerClass, methodName, argsClass);
			method.setAccessible(true);
			o = method.invoke(owner, args);
			
		} catch (Exception e) {
			Logger.e("invokeMethod error:"+e.toString());
		}
		return o;
	}

	/**
	 * 调用Java对象的方法
	 * @param owner
	 * @param methodName
	 * @param args
	 * @return
	 */
	public static Object invokeMethod(Object owner, String methodName, Class[] argsClass, Object[] args) {
		Object o = null;
		if(owner==null){
			return null;
		}
		try {
			Class ownerClass = owner.getClass();

			// The caller's argsClass is used as given, which is how methods with primitive or
			// supertype parameters are reached, for example int.class for an int parameter.
			Method method = getMethodByAllSuperClass(ownerClass, methodName, argsClass);
			method.setAccessible(true);
			o = method.invoke(owner, args);

		} catch (Exception e) {
			Logger.e("invokeMethod error:"+e.toString());
		}
		return o;
	}

	/**
	 * 调用Java对象的方法
	 * @param owner
	 * @param methodName
	 * @param args
	 * @return
	 */
	public static Object invokeMethodWithThrows(Object owner, String methodName, Class[] argsClass, Object[] args) throws InvocationTargetException, IllegalAccessException{
		Object o = null;
		if(owner==null){
			return null;
		}
		try {
			Class ownerClass = owner.getClass();

			Method method = getMethodByAllSuperClass(ownerClass, methodName, argsClass);
			method.setAccessible(true);
			o = method.invoke(owner, args);

		} catch (Exception e) {
			Logger.e("invokeMethod error:"+e.toString());
			throw e;
		}
		return o;
	}

	/**
	 * 调用Java类的静态方法
	 * @param className
	 * @param methodName
	 * @return
	 */
	public static Object invokeStaticMethod(String className, String methodName) {
		Object o = null;
		try {
			Class ownerClass = Class.forName(className);
			if (ownerClass != null) {
				Method method = getMethodByAllSuperClass(ownerClass, methodName, null);
				method.setAccessible(true);
				// invoke receives null as the target, so only a static method can be called this
				// way.
				o = method.invoke(null);
			}

		} catch (Exception e) {
			Logger.e("invokeStaticMethod error:"+e.toString());
		}
		return o;
	}

	
	/**
	 * 调用Java类的静态方法
	 * @param className
	 * @param methodName
	 * @param args
	 * @return
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
		Object o = null;
		try {
			Class ownerClass = Class.forName(className);
			Class[] argsClass = null;
			if (args != null && args.length > 0) {
				argsClass = new Class[args.length];
				int j = args.length;
				for (int i = 0; i < j; i++) {
					argsClass[i] = args[i].getClass();
				}
			}
			Method method = getMethodByAllSuperClass(ownerClass, methodName, argsClass);
			method.setAccessible(true);
			o = method.invoke(null, args);
		} catch (Exception e) {
			Logger.e("invokeStaticMethod error:"+e.toString());
		}
		return o;
	}

	/**
	 * 调用Java类的静态方法
	 * @param className
	 * @param methodName
	 * @param args
	 * @return
	 */
	public static Object invokeStaticMethod(String className, String methodName, Class[] argsClass, Object[] args) {
		Object o = null;
		try {
			Class ownerClass = Class.forName(className);
			Method method = getMethodByAllSuperClass(ownerClass, methodName, argsClass);
			method.setAccessible(true);
			o = method.invoke(null, args);
		} catch (Exception e) {
			Logger.e("invokeStaticMethod error:"+e.toString());
		}
		return o;
	}

	private static Method getMethodByAllSuperClass(Class<?> clazz, String name, Class<?>[] parameterTypes) {
		Method method = null;
		try {
			// getDeclaredMethod finds methods of any visibility, but only those declared on this
			// exact class.
			method = clazz.getDeclaredMethod(name, parameterTypes);
		} catch (Exception e) {
			Logger.d("NoSuchMethodException: maybe in super class " + name);
			// Superclasses are searched nearest first, so an override in a closer ancestor is
			// returned before the method it overrides. If no class declares the method, null is
			// returned.
			List<Class<?>> classes = getAllSuperclasses(clazz);
			for (Class<?> clz : classes) {
				try {
					method = clz.getDeclaredMethod(name, parameterTypes);
					return method;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return method;
		}
		return method;
	}

	private static List<Class<?>> getAllSuperclasses(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();

		// Climbs until getSuperclass returns null, which happens above Object. The list therefore
		// runs from the direct parent up to Object and is empty when cls is Object itself.
		Class<?> superclass = cls.getSuperclass();
		while (superclass != null) {
			classes.add(superclass);
			superclass = superclass.getSuperclass();
		}
		return classes;
	}

}
