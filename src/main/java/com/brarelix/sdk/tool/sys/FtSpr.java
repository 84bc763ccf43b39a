package com.brarelix.sdk.tool.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferencesTools: SharedPreferences操作工具类库.
 */
public class FtSpr {

	/**
	 * Class-wide and mutable: every file opened after setDefaultCreateMode() uses the mode set
	 * last, not a mode per file.
	 */
	private static int DEFAULT_CREATE_MODE = Context.MODE_PRIVATE; // SharedPreference默认创建模式
	
	/**
	 * remove: 删除SharedPreference某个Key.
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @return 布尔值
	 */
	public static final boolean remove(Context context, String sprName, String valueKey) {
		boolean res = false;

		// A null context, an empty file name or an empty key returns false without opening the
		// file.
		if (context != null && !TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				// commit() writes synchronously and returns false when the write to disk fails, so
				// the result reports persistence, not just the in-memory edit.
				res = editor.remove(valueKey).commit();
			}
		}

		return res;
	}
	
	/**
	 * clear: 删除SharedPreference所有Key.
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @return 布尔值
	 */
	public static final boolean clear(Context context, String sprName) {
		boolean res = false;

		if (context != null && !TextUtils.isEmpty(sprName)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.clear().commit();
			}
		}

		return res;
	}
	
	/**
	 * contain: 判断SharedPreference是否含有该Key.
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @return 布尔值
	 */
	public static final boolean contain(Context context, String sprName, String valueKey) {
		boolean res = false;

		// There is no context check here; getSpr() returns null for a null context, so the result
		// stays false.
		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				res = s.contains(valueKey);
			}
		}

		return res;
	}

	/**
	 * saveAll: map转化写入SharedPreference.
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param map Map集合
	 * @return 布尔值
	 */
	public static final boolean saveAll(Context context, String sprName, final Map<String, ?> map) {
		boolean res = false;

		// A null or empty map returns false, not true.
		if (map != null && map.size() != 0) {
			SharedPreferences.Editor editor = getEditor(context, sprName);

			if (editor != null) {

				Set<String> set = map.keySet();
				if (set != null) {
					Iterator<String> keyIt = set.iterator();

					if (keyIt != null) {
						// Starts true once iteration begins. Null keys, null values and
						// unsupported types such as Double or Set are skipped without affecting
						// it.
						res = true;
						while (keyIt.hasNext()) {
							String key = keyIt.next();

							if (key != null) {
								Object obj = map.get(key);
								if (obj != null) {

									if (obj instanceof String) {
										// Each entry is committed on its own, so earlier entries
										// stay written if a later one fails. Because of the
										// short-circuit on res, once one commit fails, no later
										// entry is put or committed at all.
										res = (res && editor.putString(key, (String) obj).commit()) ? true : false;
									} else if (obj instanceof Integer) {
										res = (res && editor.putInt(key, (Integer) obj).commit()) ? true : false;
									} else if (obj instanceof Long) {
										res = (res && editor.putLong(key, (Long) obj).commit()) ? true : false;
									} else if (obj instanceof Boolean) {
										res = (res && editor.putBoolean(key, (Boolean) obj).commit()) ? true : false;
									} else if (obj instanceof Float) {
										res = (res && editor.putFloat(key, (Float) obj).commit()) ? true : false;
									}

								}
							}

						}
					}

				}

			}
		}

		return res;
	}

	/**
	 * getAll: 合并获取SharedPreference所在的Map集合.
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @return 返回Map数据集合
	 */
	public static final Map<String, ?> getAll(Context context, String sprName) {
		// Returns null, not an empty map, for an empty name or a null context.
		Map<String, ?> map = null;

		if (!TextUtils.isEmpty(sprName)) {
			SharedPreferences s = getSpr(context, sprName);

			if (s != null) {
				map = s.getAll();
			}
		}

		return map;
	}
	
	/**
	 * saveSprfloat: 保存SharedPreference中float值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param value Float值
	 * @return 布尔值
	 */
	public static final boolean saveSprfloat(Context context, String sprName, String valueKey, float value) {
		boolean res = false;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.putFloat(valueKey, value).commit();
			}
		}
		
		return res;
	}

	/**
	 * getSprFloat: 获取SharedPreference中float值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param defValue 默认float
	 * @return 浮点值
	 */
	public static final float getSprFloat(Context context, String sprName, String valueKey, float defValue) {
		// defValue comes back for an empty name or key or a null context. A key stored under
		// another type makes getFloat throw ClassCastException.
		float value = defValue;
		
		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				value = s.getFloat(valueKey, defValue);
			}
		}

		return value;
	}

	/**
	 * saveSprBoolean: 保存SharedPreference中boolean值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param value 布尔值
	 * @return 布尔值
	 */
	public static final boolean saveSprBoolean(Context context, String sprName, String valueKey, boolean value) {
		boolean res = false;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.putBoolean(valueKey, value).commit();
			}
		}

		return res;
	}

	/**
	 * getSprBoolean: 获取SharedPreference中boolean值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param defValue 默认布尔值
	 * @return 布尔值
	 */
	public static final boolean getSprBoolean(Context context, String sprName, String valueKey, boolean defValue) {
		boolean value = defValue;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				value = s.getBoolean(valueKey, defValue);
			}
		}

		return value;
	}

	/**
	 * saveSprString: 保存SharedPreference中String值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param value 字符串值
	 * @return 布尔值
	 */
	public static final boolean saveSprString(Context context, String sprName, String valueKey, String value) {
		boolean res = false;

		// A null string is refused with false rather than written.
		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey) && (value != null)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.putString(valueKey, value).commit();
			}
		}

		return res;
	}

	/**
	 * getSprString: 获取SharedPreference中String值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param defValue 默认字符串值
	 * @return 字符串值
	 */
	public static final String getSprString(Context context, String sprName, String valueKey, String defValue) {
		String value = defValue;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				value = s.getString(valueKey, defValue);
			}
		}

		return value;
	}

	/**
	 * saveSprLong: 保存SharedPreference中Long值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param value 长整值
	 * @return 布尔值
	 */
	public static final boolean saveSprLong(Context context, String sprName, String valueKey, long value) {
		boolean res = false;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.putLong(valueKey, value).commit();
			}
		}

		return res;
	}

	/**
	 * getSprLong: 获取SharedPreference中Long值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param defValue 默认长整值
	 * @return 长整值
	 */
	public static final long getSprLong(Context context, String sprName, String valueKey, long defValue) {
		long value = defValue;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				value = s.getLong(valueKey, defValue);
			}
		}

		return value;
	}

	/**
	 * saveSprInt: 保存SharedPreference中int值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param value 整数值
	 * @return 布尔值
	 */
	public static final boolean saveSprInt(Context context, String sprName, String valueKey, int value) {
		boolean res = false;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences.Editor editor = getEditor(context, sprName);
			if (editor != null) {
				res = editor.putInt(valueKey, value).commit();
			}
		}

		return res;
	}

	/**
	 * getSprInt: 获取SharedPreference中int值
	 * 
	 * @param context Context
	 * @param sprName SharedPreference文件名
	 * @param valueKey Key值
	 * @param defValue 默认整数值
	 * @return 整数形
	 */
	public static final int getSprInt(Context context, String sprName, String valueKey, int defValue) {
		int value = defValue;

		if (!TextUtils.isEmpty(sprName) && !TextUtils.isEmpty(valueKey)) {
			SharedPreferences s = getSpr(context, sprName);
			if (s != null) {
				value = s.getInt(valueKey, defValue);
			}
		}

		return value;
	}

	private static final SharedPreferences.Editor getEditor(Context context, String sprName) {
		SharedPreferences spr = getSpr(context, sprName);

		// Every call opens a fresh editor, so each public method commits only its own change.
		return spr != null ? spr.edit() : null;
	}

	private static final SharedPreferences getSpr(Context context, String sprName) {
		// Null for a null context or an empty name. Every caller treats null as failure or a
		// default.
		return (context != null && !TextUtils.isEmpty(sprName)) ? context.getSharedPreferences(sprName, DEFAULT_CREATE_MODE) : null;
	}

	public static final void setDefaultCreateMode(int defaultCreateMode) {
		// Only these three modes are accepted. Any other value is ignored and the current mode
		// stays.
		if (defaultCreateMode == Context.MODE_PRIVATE || defaultCreateMode == Context.MODE_WORLD_READABLE || defaultCreateMode == Context.MODE_WORLD_WRITEABLE) {
			DEFAULT_CREATE_MODE = defaultCreateMode;
		}
	}

}
