/*
 * Runs the update-request library against an HTTP server bound to a loopback port the system
 * picks, so the base and report URL lists can point at paths that fail, answer JSON or answer
 * HTML. Each test swaps the static ApiUrls arrays for local URLs, and the after-hook puts the
 * saved arrays back so later tests see the library's own lists again. Every request that reaches
 * the server is logged in hits, and the tests compare that log with the order in which the library
 * should have tried the URLs.
 */
package com.zenrivo.travel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.telnenor.mobile.csdk.umupdate.request.ApiUrls;
import com.telnenor.mobile.csdk.umupdate.request.BaseUrlRetryRequest;
import com.telnenor.mobile.csdk.umupdate.request.EventReportRequest;
import com.telnenor.mobile.csdk.umupdate.request.MapGetRequest;
import com.telnenor.mobile.csdk.umupdate.request.StatusResponse;
import com.zenrivo.travel.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update-request library against a loopback server: /down answers 503, /ok JSON, anything else HTML. */
public class UmupdateRequestTest extends AppTestBase {
	/**
	 * Captured when the test object is built, before any test replaces the static arrays, so
	 * stop() can restore them.
	 */
	private final String[] baseUrls = ApiUrls.baseUrls, reportUrls = ApiUrls.reportUrls;
	/**
	 * Copy-on-write because the server's handler threads append while the test thread reads and
	 * clears the list.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port; url() reads the real one back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().toString());
			String path = ex.getRequestURI().getPath();
			// Only /ok gets a JSON body, with status 2; /down is answered 503 and any other path
			// 200 with an HTML body.
			byte[] body = (path.equals("/ok") ? "{\"status\":2}" : "<html>update</html>").getBytes("UTF-8");
			ex.sendResponseHeaders(path.equals("/down") ? 503 : 200, body.length);
			ex.getResponseBody().write(body);
			// Closing the exchange ends the response so the client sees the whole body.
			ex.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		ApiUrls.baseUrls = baseUrls;
		ApiUrls.reportUrls = reportUrls;
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Tries the base URLs in order and returns the first reply carrying JSON, status read from it; when all fail, the last result. */
	@Test
	public void requestWithFallback() throws Exception {
		// Opening and then closing a socket gives a port with nothing listening, so the first base
		// URL fails at connect and never shows up in hits.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ApiUrls.baseUrls = new String[] { "http://127.0.0.1:" + closed.getLocalPort() + "/x", url("/down"), url("/ok"), url("/later") };
		MapGetRequest req = new MapGetRequest(Collections.<String, Object>singletonMap("appkey", "k1"));
		StatusResponse res = new BaseUrlRetryRequest().requestWithFallback(req);
		// Status 2 is read from the /ok body, and /later is never requested because the search
		// stops at the first reply carrying JSON.
		assertEquals(2, res.status);
		assertEquals(Arrays.asList("/down?appkey=k1", "/ok?appkey=k1"), hits);

		hits.clear();
		ApiUrls.baseUrls = new String[] { url("/down"), url("/html") };
		res = new BaseUrlRetryRequest().requestWithFallback(req);
		// Neither URL gives JSON, so the result is the last one tried, with json null and status
		// left at 0.
		assertNull(res.json);
		assertEquals(0, res.status);
		assertEquals(Arrays.asList("/down?appkey=k1", "/html?appkey=k1"), hits);
	}

	/** The filtered query drops date, action_type, time and ts; the GET URL keeps them; send() reports the event. */
	@Test
	public void eventReport() throws Exception {
		ApiUrls.reportUrls = new String[] { url("/report") };
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("event", "open");
		p.put("date", "2024-05-01");
		p.put("action_type", 1);
		p.put("time", "12:00");
		p.put("ts", 1714557600L);
		EventReportRequest e = new EventReportRequest(p);
		// Only event survives the filter; the other four keys appear only in the full GET URL.
		assertEquals(url("/report?event=open"), e.getFilteredQuery());
		// The colon in the time value is percent-encoded as %3A, and the keys keep their insertion
		// order from the LinkedHashMap.
		String all = "/report?event=open&date=2024-05-01&action_type=1&time=12%3A00&ts=1714557600";
		assertEquals(url(all), e.toGetUrl());
		e.send();
		// send() can return before the request arrives, so the test polls hits for the full query.
		waitFor(() -> hits.contains(all));
	}
}
