package com.brarelix.sdk.base.tool;

import java.lang.reflect.Field;

/**
 * Reflection helper.
 */
public class FtClassTools {

	/** Sets a (maybe private, maybe inherited) field of the target; false if that fails. */
	public static final boolean setFieldValue(Object target, String name, Object value) {
		for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return true;
			} catch (Exception e) {
				// try the super class
			}
		}
		return false;
	}
}
