// Stand-in for the UMeng update SDK's request base (u.upd.h): a request names its HTTP method, its GET URL and its JSON body.
package u.upd;

import org.json.JSONObject;

public abstract class h {
	public static final String GET = "GET";
	public static final String POST = "POST";

	public abstract String getHttpMethod();

	public abstract String toGetUrl();

	public abstract JSONObject toJson();
}
