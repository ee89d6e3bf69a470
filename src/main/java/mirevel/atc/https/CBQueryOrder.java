/*
 * Sends a bank order query and copies the XML reply into the shared Etf context. The request's
 * merchant number, order numbers and signature are read from Etf and posted to the URL held under
 * "bankurl". A 200 reply is parsed, and every element's name and text is written back into Etf.
 * Returns 0 on success, or -1 after logging any failure.
 */
package mirevel.atc.https;

import java.io.InputStream;
import java.util.Iterator;

import javax.inject.Named;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;

/**
 * 中行查询订单信息
 * 
 */
public class CBQueryOrder {

	/**
	 * One static client is shared by every call, while each call builds its own PostMethod.
	 */
	public static HttpClient client = new HttpClient();

	/**
	 * 生成请求参数信息
	 * 
	 */
	public static NameValuePair[] getRequestData() {
		// A context value that is null is sent as an empty string rather than being omitted.
		NameValuePair[] data = {
                new NameValuePair("merchantNo", Etf.getChildValue("merchantNo") == null ? "" : Etf.getChildValue("merchantNo")),
                new NameValuePair("orderNos", Etf.getChildValue("orderNos") == null ? "" : Etf.getChildValue("orderNos")),
                new NameValuePair("signData", Etf.getChildValue("signData") == null ? "" : Etf.getChildValue("signData")) };
		return data;
	}

	@Named("QueryOrder")
	public static int QueryOrder() {
		PostMethod post = new PostMethod(Etf.getChildValue("bankurl"));
		// The default handler retries a failed request up to three times.
		post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		NameValuePair[] data = getRequestData();
		post.setRequestBody(data);
		try {
			int statusCode = client.executeMethod(post);
			// A non-200 status is logged and returns -1; its body is not parsed.
			if (statusCode != HttpStatus.SC_OK) {
				Log.error("执行原子函数QueryOrder 中行查询订单信息出错：" + post.getStatusLine());
				return -1;
			}
			InputStream resStream = post.getResponseBodyAsStream();
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				Document doc = reader.read(resStream);
				// The root element itself is not stored; only its descendants reach Etf.
				iteratorXml(doc.getRootElement());
			} catch (DocumentException e) {
				Log.error("执行原子函数QueryOrder 解析响应信息出错：" + e.getMessage());
				return -1;
			}
		} catch (Exception e) {
			Log.error("执行原子函数QueryOrder 出错：" + e.getMessage());
			return -1;
		} finally {
			// Runs on every path, including each -1 return.
			post.releaseConnection();
		}
		// Reached only after the whole reply has been parsed and stored.
		return 0;
	}

	public static void iteratorXml(Element root) {
		// Walks depth-first, storing a parent before its children. Names are flat keys, so repeats
		// overwrite: for <a><b>1</b><b>2</b></a>, b ends as "2".
		for (Iterator iter = root.elementIterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			Log.info("解析XML,节点key:" + element.getName() + ";value:" + element.getText());
			Etf.setChildValue(element.getName(), element.getText());
			iteratorXml(element);
		}
	}
}
