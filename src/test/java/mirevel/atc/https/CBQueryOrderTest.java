/*
 * Runs CBQueryOrder.QueryOrder against a local HTTP server started on a free port before each
 * test, with its address stored in Etf as bankurl. The handler replies with whatever status and
 * answer the test has set, and records the first line of the request body as request.
 */
package mirevel.atc.https;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import mirevel.engine.context.Etf;

/**
 * QueryOrder 对一个假银行的测试
 */
public class CBQueryOrderTest {

	static HttpServer bank;
	static int status;
	static String answer;
	static String request;

	@Before
	public void startBank() throws IOException {
		bank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bank.createContext("/", exchange -> {
			request = new BufferedReader(new InputStreamReader(exchange.getRequestBody())).readLine();
			exchange.sendResponseHeaders(status, answer.length());
			exchange.getResponseBody().write(answer.getBytes());
			exchange.close();
		});
		bank.start();
		Etf.setChildValue("bankurl", "http://127.0.0.1:" + bank.getAddress().getPort() + "/");
	}

	@After
	public void stopBank() {
		bank.stop(0);
	}

	@Test
	public void storesTheParsedAnswer() {
		status = 200;
		// With two order elements the expected orderNo is A2, so a repeated tag keeps its last
		// value.
		answer = "<r><merchantNo>M1</merchantNo><order><orderNo>A1</orderNo></order><order><orderNo>A2</orderNo></order></r>";
		assertEquals(0, CBQueryOrder.QueryOrder());
		assertEquals("M1", Etf.getChildValue("merchantNo"));
		assertEquals("A2", Etf.getChildValue("orderNo"));
	}

	@Test
	public void errorPaths() {
		// Null context values are expected to be sent as empty form fields, as the assertion on
		// request below shows.
		Etf.setChildValue("merchantNo", null);
		Etf.setChildValue("orderNos", null);
		Etf.setChildValue("signData", null);
		status = 400;
		answer = "<r><error>E1</error></r>";
		assertEquals(-1, CBQueryOrder.QueryOrder());
		assertEquals("merchantNo=&orderNos=&signData=", request);
		assertEquals(null, Etf.getChildValue("error"));
		status = 200;
		answer = "not xml";
		assertEquals(-1, CBQueryOrder.QueryOrder());
		// Once the server is stopped the call cannot connect, and that must also return -1.
		bank.stop(0);
		assertEquals(-1, CBQueryOrder.QueryOrder());
	}
}
