// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: the product showcase (goods_show_bysort.php, goods_show.php,
 * goods_like.php), seeded from data/showcase.json. Sort "0" is every product; likes are kept in memory.
 */
public class ShowcaseScripts {
	private static final Map<String, JsonObject> GOODS = new LinkedHashMap<String, JsonObject>();
	/** The users who liked each product since the server started (added to the product's seeded count). */
	private static final Map<String, Set<String>> LIKES = new HashMap<String, Set<String>>();

	public static void register(StubServer s) {
		for (JsonElement g : StubServer.data("showcase").getAsJsonArray("goods")) {
			GOODS.put(g.getAsJsonObject().get("gid").getAsString(), g.getAsJsonObject());
			LIKES.put(g.getAsJsonObject().get("gid").getAsString(), new HashSet<String>());
		}
		s.register("goods_show_bysort.php", new Script() {
			public Object answer(Request r) {
				String sort = r.param("sort");
				if (sort == null || !StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(sort) + StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonObject g : GOODS.values()) {
					if (sort.equals("0") || sort.equals(g.get("sort").getAsString())) {
						rs.add(StubServer.map("gid", g.get("gid").getAsString(), "pic", StubServer.pic("product-" + g.get("gid").getAsString())));
					}
				}
				return StubServer.ok(rs.isEmpty() ? "0" : rs);
			}
		});
		s.register("goods_show.php", new Script() {
			public Object answer(Request r) {
				String gid = r.param("gid"), userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(String.valueOf(gid)) + StubServer.md5(String.valueOf(userid))
						+ StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				JsonObject g = GOODS.get(gid);
				if (g == null) {
					return StubServer.fail("该商品不存在");
				}
				Map<String, Object> rs = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "gid", "name", "brand", "price", "spec", "weight", "unit", "pungent" }) {
					rs.put(key, g.get(key).getAsString());
				}
				rs.put("pic", StubServer.pic("product-" + gid));
				rs.put("desc", g.get("desc").getAsString());
				synchronized (LIKES) {
					rs.put("like", likes(gid));
					rs.put("islike", LIKES.get(gid).contains(userid) ? "1" : "0");
				}
				return StubServer.ok(rs);
			}
		});
		s.register("goods_like.php", new Script() {
			public Object answer(Request r) {
				String gid = r.param("gid"), userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(String.valueOf(userid)) + StubServer.md5(String.valueOf(gid))
						+ StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				if (!GOODS.containsKey(gid)) {
					return StubServer.fail("该商品不存在");
				}
				synchronized (LIKES) {
					if (!LIKES.get(gid).add(userid)) {
						return StubServer.fail("您已经赞过了");
					}
					return StubServer.ok("like", likes(gid));
				}
			}
		});
	}

	private static String likes(String gid) {
		return String.valueOf(GOODS.get(gid).get("like").getAsInt() + LIKES.get(gid).size());
	}
}
