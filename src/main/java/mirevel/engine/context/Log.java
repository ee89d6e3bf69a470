/*
 * Two static helpers that print one message per line, info to System.out and errors to System.err.
 */
package mirevel.engine.context;

/**
 * 引擎日志：信息写到标准输出，错误写到标准错误
 */
public class Log {

	public static void info(String message) {
		System.out.println(message);
	}

	public static void error(String message) {
		System.err.println(message);
	}
}
