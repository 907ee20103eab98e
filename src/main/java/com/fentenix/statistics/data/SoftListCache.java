/*
 * Shared, synchronized buffer of package names that are waiting to be uploaded.
 */
package com.fentenix.statistics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 已安装软件列表，等待上报；toJson交出列表后清空
 */
public class SoftListCache {
	private static SoftListCache instance = null;
	private final List<String> packages = new ArrayList<String>();

	public static synchronized SoftListCache getInstance() {
		if (instance == null) {
			instance = new SoftListCache();
		}
		return instance;
	}

	public synchronized void add(String packageName) {
		packages.add(packageName);
	}

	public synchronized void clear() {
		packages.clear();
	}

	public synchronized int size() {
		return packages.size();
	}

	/**
	 * Hands over the list and empties it: after add(a) and add(b) it returns [a, b], and a second
	 * call returns null, because an empty list gives null rather than an empty array.
	 */
	public synchronized JSONArray toJson() {
		if (packages.isEmpty()) {
			return null;
		}
		JSONArray array = new JSONArray(packages);
		packages.clear();
		return array;
	}
}
