/*
 * Runs a case-insensitive substring match of one key over star names and aliases, writing the hits
 * into a list the caller can reuse between searches.
 */
package com.britenor.xxz.activity.numberstar.util;

import android.text.TextUtils;

import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Local star search over the alias index read from the search key file.
 */
public class SearchUtil {

	/**
	 * 按关键字搜索明星：名字或任一别名包含关键字（不分大小写）即匹配，每个明星最多出现一次，顺序与 all 相同。
	 * 
	 * @param key 关键字，前后空格忽略；为空时结果为空
	 * @param all 全部明星
	 * @param out 存放结果的列表，先被清空；为空时新建一个
	 * @return 存放结果的列表（out 本身或新建的列表），不会为空
	 */
	public static List<StarSearchEntity> search(String key, List<StarSearchEntity> all, List<StarSearchEntity> out) {
		if (out == null) {
			out = new ArrayList<StarSearchEntity>();
		}
		// Cleared before the inputs are checked, so a null key or list still leaves out empty;
		// passing all as out would empty the source before the loop runs.
		out.clear();
		if (key == null || all == null) {
			return out;
		}
		// Example: key " Ab " becomes "ab", which then matches a name or alias such as "xABy";
		// both sides are lowered with the same default locale.
		String k = key.trim().toLowerCase(Locale.getDefault());
		if (TextUtils.isEmpty(k)) {
			return out;
		}
		for (StarSearchEntity entity : all) {
			if (entity != null && matches(entity, k)) {
				out.add(entity);
			}
		}
		return out;
	}

	/**
	 * Returns at the first hit, so a star whose name and several aliases all match is still added
	 * once.
	 */
	private static boolean matches(StarSearchEntity entity, String key) {
		if (contains(entity.getStarName(), key)) {
			return true;
		}
		String[] names = entity.getAllname();
		if (names != null) {
			for (String name : names) {
				if (contains(name, key)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean contains(String name, String key) {
		return name != null && name.trim().toLowerCase(Locale.getDefault()).contains(key);
	}
}
