// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in for the app's backend: each user's delivery addresses, in memory
 * (user_address_list/add/edit/del/default.php). Exactly one address of a user is the default
 * ("default" "1"): the first one added, the one set by user_address_default.php, or the first left
 * after the default is deleted. Areas and cities come from CityScripts.
 */
public class AddressScripts {
	private static final Map<String, List<Map<String, Object>>> BY_USER = new LinkedHashMap<String, List<Map<String, Object>>>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	/** The address as user_address_list.php answers it, or null. */
	public static synchronized Map<String, Object> address(String userid, String uaid) {
		for (Map<String, Object> a : list(userid)) {
			if (a.get("uaid").equals(uaid)) {
				return a;
			}
		}
		return null;
	}

	public static void register(StubServer s) {
		s.register("user_address_list.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				synchronized (AddressScripts.class) {
					List<Map<String, Object>> list = list(userid);
					return StubServer.ok(list.isEmpty() ? "0" : copy(list));
				}
			}
		});
		s.register("user_address_add.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), name = r.param("name"), phone = r.param("phone");
				String area = r.param("area"), address = r.param("address");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + name + md5(area) + md5(phone) + address + md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				Object wrong = check(name, phone, area, address);
				if (wrong != null) {
					return wrong;
				}
				synchronized (AddressScripts.class) {
					List<Map<String, Object>> list = list(userid);
					Map<String, Object> a = StubServer.map("uaid", String.valueOf(NEXT_ID.getAndIncrement()),
							"default", list.isEmpty() ? "1" : "0");
					fill(a, name, phone, area, address);
					list.add(a);
					return StubServer.ok(a.get("uaid"));
				}
			}
		});
		s.register("user_address_edit.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), uaid = r.param("uaid"), name = r.param("name"), phone = r.param("phone");
				String area = r.param("area"), address = r.param("address");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + md5(uaid) + name + md5(area) + md5(phone) + address
						+ md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				Object wrong = check(name, phone, area, address);
				if (wrong != null) {
					return wrong;
				}
				synchronized (AddressScripts.class) {
					Map<String, Object> a = address(userid, uaid);
					if (a == null) {
						return StubServer.fail("地址不存在");
					}
					fill(a, name, phone, area, address);
					return StubServer.ok(uaid);
				}
			}
		});
		s.register("user_address_del.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), uaid = r.param("uaid");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + md5(uaid) + md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				synchronized (AddressScripts.class) {
					Map<String, Object> a = address(userid, uaid);
					if (a == null) {
						return StubServer.fail("地址不存在");
					}
					List<Map<String, Object>> list = list(userid);
					list.remove(a);
					if ("1".equals(a.get("default")) && !list.isEmpty()) {
						list.get(0).put("default", "1");
					}
					return StubServer.ok(uaid);
				}
			}
		});
		s.register("user_address_default.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), uaid = r.param("uaid");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + md5(uaid) + md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				synchronized (AddressScripts.class) {
					if (address(userid, uaid) == null) {
						return StubServer.fail("地址不存在");
					}
					for (Map<String, Object> a : list(userid)) {
						a.put("default", a.get("uaid").equals(uaid) ? "1" : "0");
					}
					return StubServer.ok(uaid);
				}
			}
		});
	}

	/** The server's own checks of an address (the screens send the fields unchecked). */
	private static Object check(String name, String phone, String area, String address) {
		if (name == null || name.trim().isEmpty()) {
			return StubServer.fail("请填写收货人");
		}
		if (phone == null || !phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			return StubServer.fail("请填写正确的联系电话");
		}
		if (area == null || CityScripts.area(area) == null) {
			return StubServer.fail("请选择城市和区域");
		}
		if (address == null || address.trim().isEmpty()) {
			return StubServer.fail("请填写详细地址");
		}
		return null;
	}

	private static void fill(Map<String, Object> a, String name, String phone, String area, String address) {
		Map<String, Object> where = CityScripts.area(area);
		a.put("name", name);
		a.put("phone", phone);
		a.put("cityId", where.get("cityId"));
		a.put("cityName", where.get("cityName"));
		a.put("areaId", area);
		a.put("areaName", where.get("areaName"));
		a.put("preaddr", where.get("province") + " " + where.get("cityName") + " " + where.get("areaName"));
		a.put("address", address);
	}

	private static List<Map<String, Object>> list(String userid) {
		List<Map<String, Object>> list = BY_USER.get(userid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			BY_USER.put(userid, list);
		}
		return list;
	}

	private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : list) {
			out.add(new LinkedHashMap<String, Object>(a));
		}
		return out;
	}

	private static String md5(String s) {
		return StubServer.md5(s);
	}
}
