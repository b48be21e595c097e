/*
 * Reflection helpers that turn a class name, constructor signature or argument list into a class,
 * constructor or new instance. Each lookup failure is raised as IllegalArgumentException with the
 * original exception as cause. The constructor helpers make the constructor accessible, so
 * non-public constructors can be used.
 */
package kd.data.disf.utils;

import java.lang.reflect.Constructor;

import org.apache.commons.lang3.ClassUtils;

/**
 * 类与实例的反射工具
 */
public class IDataBeanUtil {

	/**
	 * Throws IllegalArgumentException when the class is not found.
	 */
	public static Class<?> getClassByName(String className) {
		try {
			// commons-lang ClassUtils.getClass also resolves primitive names such as int.
			return ClassUtils.getClass(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Class not found: " + className, e);
		}
	}

	public static <T> Constructor<T> getConstructor(Class<T> clazz, Class<?>... parameterTypes) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No such constructor in " + clazz.getName(), e);
		}
	}

	/**
	 * Creates an instance through the constructor whose parameters take the args.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getClassNewInstance(Class<T> clazz, Object... args) {
		// The first declared constructor that accepts the arguments wins, and
		// getDeclaredConstructors gives no fixed order, so when several overloads match, the one
		// chosen is not fixed.
		for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			if (acceptArgs(constructor.getParameterTypes(), args)) {
				try {
					constructor.setAccessible(true);
					// An exception thrown inside the constructor arrives as
					// InvocationTargetException, which is wrapped like the other reflection
					// errors.
					return (T) constructor.newInstance(args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException("No constructor of " + clazz.getName() + " takes the given arguments");
	}

	private static boolean acceptArgs(Class<?>[] parameterTypes, Object[] args) {
		// Only an exact count matches, so varargs constructors need the array passed as one
		// argument.
		if (parameterTypes.length != args.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			// A null argument matches any non-primitive parameter; commons-lang isAssignable
			// allows autoboxing, so an Integer matches an int parameter.
			if (args[i] == null ? parameterTypes[i].isPrimitive() : !ClassUtils.isAssignable(args[i].getClass(), parameterTypes[i])) {
				return false;
			}
		}
		return true;
	}
}
