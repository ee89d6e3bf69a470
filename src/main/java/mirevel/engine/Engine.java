/*
 * Loads each key=value argument into the Etf context, then prints the return code of
 * CBQueryOrder.QueryOrder.
 */
package mirevel.engine;

import mirevel.atc.https.CBQueryOrder;
import mirevel.engine.context.Etf;

/**
 * 启动：把每个 key=value 参数放入上下文，执行 QueryOrder 并打印其返回码
 */
public class Engine {

	public static void main(String[] args) {
		for (String arg : args) {
			int i = arg.indexOf('=');
			// Splits at the first '='; an argument without one makes substring throw and the
			// program stops.
			Etf.setChildValue(arg.substring(0, i), arg.substring(i + 1));
		}
		System.out.println(CBQueryOrder.QueryOrder());
	}
}
