// Stand-in for the UMeng update SDK's request with a base URL (u.upd.j), which a retrying client may change between attempts.
package u.upd;

public abstract class j extends h {
	protected String baseUrl;

	public j(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
