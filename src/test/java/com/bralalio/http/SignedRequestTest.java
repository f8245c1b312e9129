/*
 * Runs SignedRequest against a local HTTP server that echoes the request path and the raw body, so
 * each reply shows exactly what was posted. send starts a request, then sleeps and drains the main
 * looper until a callback fills a result slot or five seconds pass. The callback's thread is
 * recorded to check that delivery happens on the main thread. The api.server property is cleared
 * after each test so a redirect does not carry into the next.
 */
package com.bralalio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** 请求在后台线程以表单POST发出，结果在主线程回调；api.server 替换协议和主机 */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

	private HttpServer mServer;
	/**
	 * Slot 0 holds a success body and slot 1 a failure message; send clears both first.
	 */
	private final String[] mResult = new String[2];
	private Thread mCallbackThread;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					body.write(b);
				}
				// Path and body are joined by "?": a POST of mobile=13800000000 to /api/apiLogin
				// echoes /api/apiLogin?mobile=13800000000.
				byte[] reply = (ex.getRequestURI().getPath() + "?" + body.toString("UTF-8")).getBytes("UTF-8");
				// Only /missing answers 404, which drives the failure path.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		mServer.start();
	}

	@After
	public void stop() {
		System.clearProperty("api.server");
		mServer.stop(0);
	}

	private void send(String url, HashMap<String, String> params) throws Exception {
		mResult[0] = mResult[1] = null;
		new SignedRequest().send(url, params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				mCallbackThread = Thread.currentThread();
				mResult[0] = result;
			}

			@Override
			public void onFailure(String error) {
				mCallbackThread = Thread.currentThread();
				mResult[1] = error;
			}
		});
		long end = System.currentTimeMillis() + 5000;
		while (mResult[0] == null && mResult[1] == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Idling the main looper runs callbacks queued for the main thread; without it they
			// would not run and the loop would time out.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postsTheParamsAndAnswersOnTheMainThread() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", "13800000000");
		send("http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/apiLogin", params);
		assertEquals("/api/apiLogin?mobile=13800000000", mResult[0]);
		assertSame(Looper.getMainLooper().getThread(), mCallbackThread);
	}

	@Test
	public void theServerSettingMovesAPlaceholderHost() throws Exception {
		// Pointing the setting at the local server lets a request to the placeholder host reach it
		// with the path kept.
		System.setProperty("api.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
		send("https://u.finance-app.example/api/apiUserCenter", null);
		// Null params post an empty body, so only the trailing "?" remains.
		assertEquals("/api/apiUserCenter?", mResult[0]);
		send("https://u.finance-app.example/missing", null);
		// A 404 reaches onFailure as the text of an exception.
		assertEquals("java.lang.Exception: HTTP 404", mResult[1]);
	}

	@Test
	public void aRefusedConnectionFails() throws Exception {
		// Binding a socket and then closing it gives a port with nothing listening, so the
		// connection is refused.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		send("http://127.0.0.1:" + port + "/api/apiLogin", null);
		assertNotNull(mResult[1]);
	}
}
