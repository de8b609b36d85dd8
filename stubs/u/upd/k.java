// Stand-in for the UMeng update SDK's reply base (u.upd.k): a reply is built from the JSON the server sent, null when none came.
package u.upd;

import org.json.JSONObject;

public class k {
	public k(JSONObject json) {
	}
}
