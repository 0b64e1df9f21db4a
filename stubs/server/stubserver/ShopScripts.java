// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: shops (shopbymap.php, shopnear.php, shop_info.php), the users'
 * favourite shops (shop_check_userfav.php, user_shopfav.php, user_shopfav_list.php, user_shopfav_del.php)
 * and the nearby promotions (promotionnear.php). Shops and promotions are seeded from data/shops.json;
 * favourites are kept in memory.
 */
public class ShopScripts {
	private static final String SOURCE = StubServer.md5("2");
	private static final double EARTH_RADIUS = 6371000.0;

	private static List<JsonObject> shops;
	private static List<JsonObject> promotions;
	/** userid -> favourite shop ids, in the order added. */
	private static final Map<String, List<String>> FAVOURITES = new ConcurrentHashMap<String, List<String>>();

	public static void register(StubServer s) {
		load();
		s.register("shopbymap.php", new Script() {
			public Object answer(Request r) {
				String swx = r.param("baiduswx"), swy = r.param("baiduswy");
				String nex = r.param("baidunex"), ney = r.param("baiduney");
				if (!StubServer.vcodeIs(r, StubServer.md5(swx + StubServer.md5(swy) + nex + StubServer.md5(ney) + SOURCE))) {
					return StubServer.fail("vcode error");
				}
				double west = Double.parseDouble(swx), south = Double.parseDouble(swy);
				double east = Double.parseDouble(nex), north = Double.parseDouble(ney);
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonObject shop : shops) {
					double lon = shop.get("baidux").getAsDouble(), lat = shop.get("baiduy").getAsDouble();
					if (lon >= west && lon <= east && lat >= south && lat <= north) {
						rs.add(pick(shop, "id", "name", "type", "phone", "baidux", "baiduy", "isvip", "isfree"));
					}
				}
				return StubServer.ok(rs);
			}
		});
		s.register("shopnear.php", new Script() {
			public Object answer(Request r) {
				String x = r.param("baidux"), y = r.param("baiduy"), city = r.param("citycode");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(x) + StubServer.md5(y) + city + SOURCE))) {
					return StubServer.fail("vcode error");
				}
				if (city == null || city.length() == 0) {
					return StubServer.fail("City Code不能为空");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonObject shop : byDistance(city, Double.parseDouble(y), Double.parseDouble(x))) {
					int distance = distance(shop, Double.parseDouble(y), Double.parseDouble(x));
					Map<String, Object> row = listRow(shop);
					row.put("deliverscope", distance <= shop.get("scope").getAsInt() ? "1" : "0");
					row.put("baidux", shop.get("baidux").getAsString());
					row.put("baiduy", shop.get("baiduy").getAsString());
					row.put("distance", String.valueOf(distance));
					rs.add(row);
				}
				return rs.isEmpty() ? StubServer.ok("0") : StubServer.ok(rs);
			}
		});
		s.register("shop_info.php", new Script() {
			public Object answer(Request r) {
				String shopid = r.param("shopid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(shopid) + SOURCE))) {
					return StubServer.fail("vcode error");
				}
				Map<String, Object> shop = shop(shopid);
				return shop == null ? StubServer.fail("店铺不存在") : StubServer.ok(shop);
			}
		});
		s.register("shop_check_userfav.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid");
				if (!StubServer.vcodeIs(r, favVcode(userid, shopid))) {
					return StubServer.fail("vcode error");
				}
				return StubServer.ok(favourites(userid).contains(shopid) ? "1" : "0");
			}
		});
		s.register("user_shopfav.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid");
				if (!StubServer.vcodeIs(r, favVcode(userid, shopid))) {
					return StubServer.fail("vcode error");
				}
				if (find(shopid) == null) {
					return StubServer.fail("店铺不存在");
				}
				List<String> favs = favourites(userid);
				synchronized (favs) {
					if (favs.contains(shopid)) {
						return StubServer.fail("您已收藏过该店铺");
					}
					favs.add(shopid);
				}
				return StubServer.map("status", "ok", "msg", "收藏成功");
			}
		});
		s.register("user_shopfav_list.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + SOURCE))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (String shopid : new ArrayList<String>(favourites(userid))) {
					Map<String, Object> row = listRow(find(shopid));
					// the list is not asked for a position, so no shop is known to be out of range
					row.put("deliverscope", "1");
					rs.add(row);
				}
				return rs.isEmpty() ? StubServer.ok("0") : StubServer.ok(rs);
			}
		});
		s.register("user_shopfav_del.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid");
				if (!StubServer.vcodeIs(r, favVcode(userid, shopid))) {
					return StubServer.fail("vcode error");
				}
				if (!favourites(userid).remove(shopid)) {
					return StubServer.fail("该店铺不在收藏中");
				}
				return StubServer.map("status", "ok", "msg", "删除成功");
			}
		});
		s.register("promotionnear.php", new Script() {
			public Object answer(Request r) {
				String x = r.param("baidux"), y = r.param("baiduy"), city = r.param("citycode");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(x) + StubServer.md5(y) + city + SOURCE))) {
					return StubServer.fail("vcode error");
				}
				double lat = Double.parseDouble(y), lon = Double.parseDouble(x);
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonObject shop : byDistance(city, lat, lon)) {
					for (JsonObject p : promotions) {
						if (p.get("shopid").getAsString().equals(shop.get("id").getAsString())) {
							Map<String, Object> row = pick(p, "shopid", "title", "content", "startime", "endtime");
							row.put("shopname", shop.get("name").getAsString());
							row.put("address", shop.get("address").getAsString());
							row.put("phone", shop.get("phone").getAsString());
							row.put("remain", p.get("remain").getAsString());
							row.put("baidux", shop.get("baidux").getAsString());
							row.put("baiduy", shop.get("baiduy").getAsString());
							row.put("distance", String.valueOf(distance(shop, lat, lon)));
							rs.add(row);
						}
					}
				}
				return rs.isEmpty() ? StubServer.ok("0") : StubServer.ok(rs);
			}
		});
	}

	/** A shop as shop_info.php answers it (name, address, phone, mobile, hours, fees, scope), or null. */
	public static Map<String, Object> shop(String shopid) {
		JsonObject shop = find(shopid);
		if (shop == null) {
			return null;
		}
		Map<String, Object> m = pick(shop, "name", "address", "phone", "mobile", "opentime1", "opentime2",
				"delivertime1", "delivertime2", "deliverfee", "updeliverfee");
		int scope = shop.get("scope").getAsInt();
		m.put("deliverscope", scope > 0 ? scope + "米" : "不配送，请到店购买");
		return m;
	}

	/** The live list of a user's favourite shop ids (user_shopfav.php adds, user_shopfav_del.php removes). */
	public static List<String> favourites(String userid) {
		List<String> favs = FAVOURITES.get(userid);
		if (favs == null) {
			FAVOURITES.putIfAbsent(userid, Collections.synchronizedList(new ArrayList<String>()));
			favs = FAVOURITES.get(userid);
		}
		return favs;
	}

	private static synchronized void load() {
		if (shops != null) {
			return;
		}
		JsonObject data = StubServer.data("shops");
		List<JsonObject> s = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("shops")) {
			s.add(e.getAsJsonObject());
		}
		List<JsonObject> p = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("promotions")) {
			p.add(e.getAsJsonObject());
		}
		promotions = p;
		shops = s;
	}

	private static JsonObject find(String shopid) {
		load();
		for (JsonObject shop : shops) {
			if (shop.get("id").getAsString().equals(shopid)) {
				return shop;
			}
		}
		return null;
	}

	private static String favVcode(String userid, String shopid) {
		return StubServer.md5(StubServer.md5(userid) + StubServer.md5(shopid) + SOURCE);
	}

	/** The shops of a city, nearest first. */
	private static List<JsonObject> byDistance(String citycode, final double lat, final double lon) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject shop : shops) {
			if (shop.get("citycode").getAsString().equals(citycode)) {
				list.add(shop);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(distance(a, lat, lon), distance(b, lat, lon));
			}
		});
		return list;
	}

	/** Great-circle distance in whole metres from the point to the shop. */
	static int distance(JsonObject shop, double lat, double lon) {
		double lat2 = shop.get("baiduy").getAsDouble(), lon2 = shop.get("baidux").getAsDouble();
		double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** The row that shopnear.php and user_shopfav_list.php share (without deliverscope). */
	private static Map<String, Object> listRow(JsonObject shop) {
		Map<String, Object> row = pick(shop, "id", "name", "mobile", "phone", "opentime1", "opentime2",
				"delivertime1", "delivertime2", "isopen", "deliverfee", "updeliverfee", "ordercount", "isfree", "isvip");
		row.put("avatar", StubServer.pic("shop-" + shop.get("id").getAsString()));
		return row;
	}

	private static Map<String, Object> pick(JsonObject o, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			m.put(k, o.get(k).getAsString());
		}
		return m;
	}
}
