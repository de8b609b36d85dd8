// Stand-in for the UMeng update SDK's request executor (u.upd.i): sends a request over HttpURLConnection (GET to its URL,
// or POST of its JSON body) and builds the reply class from the JSON object it gets back (from null when none came).
package u.upd;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class i {
	private Map<String, String> headers = new HashMap<String, String>();

	public i setHeader(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public <T extends k> T execute(h request, Class<T> replyClass) {
		JSONObject json = null;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(request.toGetUrl()).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			for (Map.Entry<String, String> e : headers.entrySet())
				c.setRequestProperty(e.getKey(), e.getValue());
			c.setRequestMethod(request.getHttpMethod());
			JSONObject body = request.toJson();
			if (h.POST.equals(request.getHttpMethod()) && body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			if (c.getResponseCode() / 100 == 2) {
				InputStream in = c.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
				in.close();
				json = new JSONObject(buf.toString("UTF-8"));
			}
		} catch (Exception e) {
			Log.w("u.upd.i", "request failed: " + e);
		} finally {
			if (c != null)
				c.disconnect();
		}
		try {
			return replyClass.getConstructor(JSONObject.class).newInstance(json);
		} catch (Exception e) {
			Log.e("u.upd.i", "cannot build " + replyClass.getName(), e);
			return null;
		}
	}
}
