// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: custom (HaFen) products and the users' custom orders
 * (fansgoods_list.php on api.beeshop.example, user_fansorder.php, user_fansorder_now.php,
 * user_fansorder_history.php), products seeded from data/hafen.json.
 */
public class HaFenScripts {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("HH:mm");

	/** The custom orders per user id, oldest first. */
	private static final Map<String, List<Map<String, Object>>> ORDERS = new HashMap<String, List<Map<String, Object>>>();
	private static int lastId = 0;

	/**
	 * The live list of a user's custom orders, oldest first. Each order map holds id, code, userid, fgid,
	 * goodsname, goodspic, goodsprice, count, shopid, shopname, shopphone, paytypeid, paytype, ispayid, ispay,
	 * statusid ("1" booked, "5" done; the shop side sets "5"), status, deliverid, delivertype, goodsfee,
	 * deliverfee, payfee, time (yyyy-MM-dd HH:mm), arrive (yyyy-MM-dd), info and address (the address map).
	 */
	public static synchronized List<Map<String, Object>> orders(String userid) {
		List<Map<String, Object>> list = ORDERS.get(userid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			ORDERS.put(userid, list);
		}
		return list;
	}

	public static void register(StubServer s) {
		// HaFeng_customization_Activity.getHaFenList (xUtils, posted once without the connector's source)
		s.register("fansgoods_list.php", new Script() {
			public Object answer(Request r) {
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5("2")))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonElement e : StubServer.data("hafen").getAsJsonArray("products")) {
					JsonObject p = e.getAsJsonObject();
					rs.add(StubServer.map("fgid", str(p, "fgid"), "name", str(p, "name"),
							"pic", StubServer.pic(str(p, "pic")), "price", str(p, "price"), "weight", str(p, "weight"),
							"minorder", str(p, "minorder"), "order", String.valueOf(ordered(p)),
							"time", arrive(LocalDate.now(), p), "desc", str(p, "desc"), "word", str(p, "word"),
							"isopen", str(p, "isopen"), "unit", str(p, "unit")));
				}
				return StubServer.ok(rs);
			}
		});
		// SubmittedToTheCustom.submitOrder
		s.register("user_fansorder.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				String shopid = r.param("shopid");
				String goodsid = r.param("goodsid");
				String count = r.param("count");
				String deliverid = r.param("delivertype");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + shopid + StubServer.md5(goodsid)
						+ StubServer.md5(count) + StubServer.md5(deliverid) + StubServer.md5("2")))) {
					return StubServer.fail("vcode error");
				}
				JsonObject data = StubServer.data("hafen");
				JsonObject p = product(data, goodsid);
				if (p == null) {
					return StubServer.fail("商品不存在");
				}
				if ("0".equals(str(p, "isopen"))) {
					return StubServer.fail("暂不支持订制");
				}
				int n = Integer.parseInt(count);
				if (n < 1) {
					return StubServer.fail("订购数量有误");
				}
				if (!data.getAsJsonObject("delivertypes").has(deliverid)) {
					return StubServer.fail("配送方式有误");
				}
				if (!data.getAsJsonObject("paytypes").has(r.param("paytype"))) {
					return StubServer.fail("支付方式有误");
				}
				Map<String, Object> shop = shopid.isEmpty() ? null : ShopScripts.shop(shopid);
				if (shop == null) {
					return StubServer.fail("请选择店铺");
				}
				String uaid = new String(Base64.getDecoder().decode(r.param("addr")), StandardCharsets.UTF_8);
				Map<String, Object> address = uaid.isEmpty() ? null : AddressScripts.address(userid, uaid);
				if (address == null && "1".equals(deliverid)) {
					return StubServer.fail("请选择收货地址");
				}
				BigDecimal goods = new BigDecimal(str(p, "price")).multiply(new BigDecimal(n));
				BigDecimal deliver = "1".equals(deliverid) ? new BigDecimal(str(p, "deliverfee")) : BigDecimal.ZERO;
				LocalDateTime now = LocalDateTime.now();
				Map<String, Object> o;
				synchronized (HaFenScripts.class) {
					lastId++;
					o = StubServer.map("id", String.valueOf(lastId),
							"code", "HF" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", lastId),
							"userid", userid, "fgid", goodsid, "goodsname", str(p, "name"),
							"goodspic", StubServer.pic(str(p, "pic")), "goodsprice", str(p, "price"), "count", String.valueOf(n),
							"shopid", shopid, "shopname", String.valueOf(shop.get("name")),
							"shopphone", String.valueOf(shop.get("phone")), "paytypeid", r.param("paytype"),
							"paytype", data.getAsJsonObject("paytypes").get(r.param("paytype")).getAsString(),
							"ispayid", "0", "ispay", data.getAsJsonObject("ispay").get("0").getAsString(),
							"statusid", "1", "status", data.getAsJsonObject("statuses").get("1").getAsString(),
							"deliverid", deliverid,
							"delivertype", data.getAsJsonObject("delivertypes").get(deliverid).getAsString(),
							"goodsfee", money(goods), "deliverfee", money(deliver), "payfee", money(goods.add(deliver)),
							"time", now.format(DAY) + " " + now.format(MINUTE), "arrive", arrive(now.toLocalDate(), p),
							"info", r.param("info"), "address", address);
					orders(userid).add(o);
				}
				return StubServer.ok("rt", StubServer.map("id", o.get("id"), "code", o.get("code"),
						"goodsname", o.get("goodsname"), "arrive", o.get("arrive"), "count", o.get("count"),
						"ispay", o.get("ispayid"), "paystatus", o.get("ispay"),
						"fee", StubServer.map("goods", o.get("goodsfee"), "deliver", o.get("deliverfee"), "pay", o.get("payfee")),
						"delivertype", o.get("delivertype"), "time", o.get("time")));
			}
		});
		// My_Subscribe_Left_Fragment: the orders not done yet, under "rt"
		s.register("user_fansorder_now.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5("2")))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rt = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : snapshot(userid)) {
					if (!"5".equals(o.get("statusid"))) {
						Map<String, Object> m = row(o);
						m.put("time", o.get("time"));
						m.put("arrivaltime", o.get("arrive"));
						rt.add(m);
					}
				}
				return StubServer.ok("rt", rt);
			}
		});
		// My_Subscribe_Right_Fragment: the done orders, newest first, under "rs"
		s.register("user_fansorder_history.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5("2")))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : snapshot(userid)) {
					if ("5".equals(o.get("statusid"))) {
						String time = (String) o.get("time");
						Map<String, Object> m = row(o);
						m.put("time", time.substring(0, 10));
						m.put("time-hi", time.substring(11));
						m.put("arrive", o.get("arrive"));
						rs.add(m);
					}
				}
				Collections.reverse(rs);
				return StubServer.ok(rs);
			}
		});
	}

	private static synchronized List<Map<String, Object>> snapshot(String userid) {
		return new ArrayList<Map<String, Object>>(orders(userid));
	}

	/** The keys both order lists share. */
	private static Map<String, Object> row(Map<String, Object> o) {
		Map<String, Object> m = StubServer.map();
		for (String k : new String[] { "code", "paytypeid", "paytype", "shopid", "shopname", "shopphone", "goodsfee",
				"deliverfee", "payfee", "ispayid", "ispay", "statusid", "status", "goodsname", "goodspic", "goodsprice",
				"count", "delivertype" }) {
			m.put(k, o.get(k));
		}
		return m;
	}

	/** How many of a product have been ordered: the seeded count plus every stored order's count. */
	private static synchronized int ordered(JsonObject p) {
		int n = Integer.parseInt(str(p, "ordered"));
		for (List<Map<String, Object>> list : ORDERS.values()) {
			for (Map<String, Object> o : list) {
				if (str(p, "fgid").equals(o.get("fgid"))) {
					n += Integer.parseInt((String) o.get("count"));
				}
			}
		}
		return n;
	}

	private static JsonObject product(JsonObject data, String fgid) {
		for (JsonElement e : data.getAsJsonArray("products")) {
			if (str(e.getAsJsonObject(), "fgid").equals(fgid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The expected arrival of an order placed on the given day: the product's "days" later. */
	private static String arrive(LocalDate day, JsonObject p) {
		return day.plusDays(p.get("days").getAsInt()).format(DAY);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
