/**
 * 银行订单查询服务的替身，不是银行：按 POST 的表单生成 XML 应答，只监听 127.0.0.1。
 */
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class BankServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			int status = 400;
			String xml = "<error>signData is empty</error>";
			if (!form.getOrDefault("signData", "").isEmpty()) {
				status = 200;
				xml = "";
				for (String orderNo : form.getOrDefault("orderNos", "").split(",")) {
					xml += "<order><orderNo>" + orderNo + "</orderNo><status>unpaid</status></order>";
				}
			}
			byte[] body = ("<response><merchantNo>" + form.getOrDefault("merchantNo", "") + "</merchantNo>" + xml + "</response>").getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
