/*
 * Keeps named string values in one static map shared by every caller in the process.
 */
package mirevel.engine.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎上下文：原子函数共用的命名值
 */
public class Etf {

	private static Map<String, String> values = new HashMap<String, String>();

	public static String getChildValue(String name) {
		// A missing name and a stored null both read back as null.
		return values.get(name);
	}

	public static void setChildValue(String name, String value) {
		values.put(name, value);
	}
}
