/*
 * Wraps Java reflection to create objects by class name, find declared methods and call them. The
 * invoke overloads resolve the method through getMethod, which makes it accessible so that private
 * methods can be called. Every failure reaches the caller as an exception.
 */
package com.evnelix.proxy.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */

public class MSReflectUtils 
{
	public static Object getObject(String className) throws Exception
	{
		Class<?> cls = Class.forName(className);
		// Needs a public no-argument constructor; without one, getConstructor throws
		// NoSuchMethodException.
		Constructor<?> cst = cls.getConstructor();
		Object object = cst.newInstance();
		
		return object;
	}

	public static Class<?> getClass(String className) throws Exception
	{
		Class<?> cls = Class.forName(className);
		return cls;
	}
	
	public static Class<?> getClass(Object object) throws Exception
	{
		return getClass(object.getClass().getName());
	}
	
	public static Method getMethod(Object object, String methodName, Class<?>... params) throws Exception 
	{
		return getMethod(object.getClass(), methodName, params);
	}

	public static Method getMethod(Class<?> cls, String methodName, Class<?>... params) throws Exception 
	{
		// getDeclaredMethod sees only methods declared on cls itself, so a method inherited from a
		// superclass is not found and this throws.
		Method method = cls.getDeclaredMethod(methodName, params);
		method.setAccessible(true);
		return method;
	}

	public static Object invoke(Object object, String methodName, Class<?>[] paramTypes, Object... args) throws Exception 
	{
		return invoke(object.getClass(), object, methodName, paramTypes, args);
	}

	public static Object invoke(Class<?> cls, Object object,String methodName, Class<?>[] paramTypes, Object... args) throws Exception 
	{
		Object result = null;
		Method method = getMethod(cls, methodName, paramTypes);
		result = method.invoke(object, args);
		return result;
	}
}
