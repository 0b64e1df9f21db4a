// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: start-up and home scripts (start_ad.php, ad_list.php, updateapp.php),
 * seeded from data/start.json.
 */
public class StartScripts {
	/** vcode of start_ad.php and ad_list.php (Start_Activity.getpic, Home_Activity.getTheBroadCast). */
	static final String AD_VCODE = StubServer.md5(StubServer.md5("abcdef") + StubServer.md5("2"));

	public static void register(StubServer s) {
		s.register("start_ad.php", new Script() {
			public Object answer(Request r) {
				if (!StubServer.vcodeIs(r, AD_VCODE)) {
					return StubServer.fail("vcode error");
				}
				return StubServer.ok(ads(StubServer.data("start").getAsJsonArray("start")));
			}
		});
		s.register("ad_list.php", new Script() {
			public Object answer(Request r) {
				if (!StubServer.vcodeIs(r, AD_VCODE)) {
					return StubServer.fail("vcode error");
				}
				JsonObject data = StubServer.data("start");
				String city = r.param("city_id");
				JsonObject byCity = data.getAsJsonObject("ads");
				JsonArray ids = city != null && byCity.has(city) ? byCity.getAsJsonArray(city) : data.getAsJsonArray("fallback");
				return StubServer.ok(ads(ids));
			}
		});
		s.register("updateapp.php", new Script() {
			public Object answer(Request r) {
				if (!StubServer.vcodeIs(r, AD_VCODE)) {
					return StubServer.fail("vcode error");
				}
				// UpdateManager reads rs.version (an integer compared with the app's versionCode), rs.content, rs.url
				JsonObject v = StubServer.data("start").getAsJsonObject("version");
				return StubServer.ok(StubServer.map("version", v.get("version").getAsString(),
						"url", StubServer.page(v.get("page").getAsString()), "content", v.get("content").getAsString()));
			}
		});
	}

	/** rs[] of {ad_id, ad_pic, ad_url} for the given ad ids. */
	static List<Map<String, Object>> ads(JsonArray ids) {
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (JsonElement id : ids) {
			String adId = id.getAsString();
			rs.add(StubServer.map("ad_id", adId, "ad_pic", StubServer.pic("ad-" + adId), "ad_url", StubServer.page("ad-" + adId)));
		}
		return rs;
	}
}
