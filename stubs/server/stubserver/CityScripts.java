// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: cities and their areas (city.php, areabycity.php), seeded from
 * data/cities.json (name, Baidu city code, province, upper-case initial, hot flag, areas).
 */
public class CityScripts {

	public static void register(StubServer s) {
		s.register("city.php", new Script() {
			public Object answer(Request r) {
				String type = r.param("type");
				if (type == null || !StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(type) + StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				if (!type.equals("a") && !type.equals("h")) {
					return StubServer.fail("type error");
				}
				// "a": every city by initial (City_Activity and Address_Add group the rows as they come);
				// "h": the hot cities
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonObject c : cities()) {
					if (type.equals("a") || c.get("hot").getAsString().equals("1")) {
						rs.add(StubServer.map("id", str(c, "id"), "name", str(c, "name"), "citycode", str(c, "citycode"),
								"alpha", str(c, "alpha"), "province", str(c, "province")));
					}
				}
				if (type.equals("a")) {
					rs.sort(Comparator.comparing(m -> (String) m.get("alpha")));
				}
				return StubServer.ok(rs);
			}
		});
		s.register("areabycity.php", new Script() {
			public Object answer(Request r) {
				String cityid = r.param("cityid");
				if (cityid == null || !StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(cityid) + StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				JsonObject city = city(cityid);
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				if (city != null) {
					for (JsonElement a : city.getAsJsonArray("areas")) {
						rs.add(StubServer.map("id", str(a.getAsJsonObject(), "id"), "name", str(a.getAsJsonObject(), "name")));
					}
				}
				// no areas (or no such city): rs "0", as the address screens expect
				return StubServer.ok(rs.isEmpty() ? "0" : rs);
			}
		});
	}

	/** The area with that id: {areaId, areaName, cityId, cityName, province}, or null. */
	public static Map<String, Object> area(String areaId) {
		for (JsonObject c : cities()) {
			for (JsonElement a : c.getAsJsonArray("areas")) {
				if (str(a.getAsJsonObject(), "id").equals(areaId)) {
					return StubServer.map("areaId", areaId, "areaName", str(a.getAsJsonObject(), "name"),
							"cityId", str(c, "id"), "cityName", str(c, "name"), "province", str(c, "province"));
				}
			}
		}
		return null;
	}

	static JsonObject city(String id) {
		for (JsonObject c : cities()) {
			if (str(c, "id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	static List<JsonObject> cities() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.data("cities").getAsJsonArray("cities")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
