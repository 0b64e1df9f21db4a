// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in for the app's backend: goods, cart and checkout scripts (sort.php, shop_searchgoods.php,
 * user_usefulcoupons.php, user_countorder.php, user_order.php, usercoupon_list.php, bookdelivery.php,
 * remind.php), seeded from data/goods.json. Every figure is computed from the request and the catalogue:
 * goods fee from catalogue prices, discount and gift from the coupon chosen in the cart, delivery fee from
 * the shop (none for pickup), vouchers per user (each used once).
 */
public class GoodsScripts {
	private static final String SOURCE = "2";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1001);

	/** The orders user_order.php stored, per user id, oldest first (the live lists). */
	private static final Map<String, List<Map<String, Object>>> ORDERS = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	/** The coupon id last sent to user_countorder.php per user ("" for none); the order uses it. */
	private static final Map<String, String> CHOSEN_COUPON = new ConcurrentHashMap<String, String>();
	/** Voucher codes each user has used. */
	private static final Map<String, Set<String>> USED_VOUCHERS = new ConcurrentHashMap<String, Set<String>>();

	/** The orders of a user (live list, created empty on first use); the orders area reads and updates them. */
	public static List<Map<String, Object>> orders(String userid) {
		return ORDERS.computeIfAbsent(userid, k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
	}

	public static void register(StubServer s) {
		s.register("sort.php", new Script() {
			public Object answer(Request r) {
				String type = r.param("type");
				if (!StubServer.vcodeIs(r, md5(md5(type) + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				JsonObject sorts = data().getAsJsonObject("sorts");
				if (!sorts.has(type)) {
					return StubServer.ok("0");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonElement e : sorts.getAsJsonArray(type)) {
					JsonObject o = e.getAsJsonObject();
					rs.add(StubServer.map("sid", str(o, "sid"), "name", str(o, "name")));
				}
				return StubServer.ok(rs);
			}
		});
		s.register("shop_searchgoods.php", new Script() {
			public Object answer(Request r) {
				String shopid = r.param("shopid"), sort = r.param("sort");
				if (!StubServer.vcodeIs(r, md5(md5(shopid) + md5(sort) + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				String sonsort = r.param("sonsort");
				String where = r.param("where") == null ? "" : r.param("where").trim();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : data().getAsJsonArray("goods")) {
					JsonObject g = e.getAsJsonObject();
					if (str(g, "sort").equals(sort) && (sonsort == null || sonsort.isEmpty() || str(g, "sonsort").equals(sonsort))
							&& (where.isEmpty() || str(g, "name").contains(where) || str(g, "brand").contains(where))) {
						found.add(g);
					}
				}
				int page = Integer.parseInt(r.param("page"));
				int size = Integer.parseInt(r.param("pagesize"));
				int pagecount = Math.max(1, (found.size() + size - 1) / size);
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
					JsonObject g = found.get(i);
					rs.add(StubServer.map("gid", str(g, "gid"), "name", str(g, "name"), "brand", str(g, "brand"),
							"price", str(g, "price"), "spec", str(g, "spec"), "weight", str(g, "weight"),
							"unit", str(g, "unit"), "pungent", str(g, "pungent"), "pic", StubServer.pic("goods-" + str(g, "gid")),
							"isdiscount", str(g, "isdiscount"),
							"activity_icon", "1".equals(str(g, "isdiscount")) ? StubServer.pic("sale-" + str(g, "gid")) : ""));
				}
				Map<String, Object> answer = StubServer.ok(rs.isEmpty() ? "0" : rs);
				answer.put("page", String.valueOf(page));
				answer.put("pagecount", String.valueOf(pagecount));
				return answer;
			}
		});
		s.register("user_usefulcoupons.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + shopid + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonElement e : data().getAsJsonArray("coupons")) {
					JsonObject c = e.getAsJsonObject();
					if (!expired(str(c, "expiredtime"))) {
						rs.add(StubServer.map("id", str(c, "id"), "name", str(c, "name"), "code", str(c, "code"),
								"expiredtime", str(c, "expiredtime"), "ischecked", "0"));
					}
				}
				return StubServer.ok(rs.isEmpty() ? "0" : rs);
			}
		});
		s.register("user_countorder.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid"), cart = r.param("cart");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + shopid + md5(cart) + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				String coupon = "";
				if (r.param("coupon") != null && !r.param("coupon").isEmpty()) {
					coupon = JsonParser.parseString(unbase64(r.param("coupon"))).getAsJsonArray().get(0).getAsString();
				}
				CHOSEN_COUPON.put(userid, coupon);
				Fee fee = new Fee(userid, shopid, cart, "1");
				if (fee.error != null) {
					return StubServer.fail(fee.error);
				}
				return StubServer.ok("rt", StubServer.map("goodsfee", money(fee.goods), "deliver", money(fee.deliver),
						"discount", money(fee.discount), "pay", money(fee.pay()), "gift", fee.gift));
			}
		});
		s.register("user_order.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid"), shopid = r.param("shopid"), cart = r.param("cart");
				if ("1".equals(r.param("action"))) {
					if (!StubServer.vcodeIs(r, md5(md5(userid) + shopid + md5(cart) + md5(SOURCE)))) {
						return StubServer.fail("vcode error");
					}
					Fee fee = new Fee(userid, shopid, cart, "1");
					String error = fee.error != null ? fee.error : fee.useVoucher(r.param("voucher"));
					if (error != null) {
						return StubServer.fail(error);
					}
					return StubServer.ok("rt", StubServer.map("remind", "代金券抵扣" + money(fee.voucher) + "元",
							"goodsfee", money(fee.goods), "discount", money(fee.discount), "voucherFee", money(fee.voucher),
							"pay", money(fee.pay()), "gift", fee.gift));
				}
				String addrid = r.param("addrid"), paytype = r.param("paytype"), delivertype = r.param("delivertype");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + shopid + md5(addrid) + md5(cart) + paytype + md5(delivertype) + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				String uaid = addrid == null || addrid.isEmpty() ? "" : unbase64(addrid);
				Map<String, Object> address = AddressScripts.address(userid, uaid);
				if (address == null) {
					return StubServer.fail("请选择收货地址");
				}
				Fee fee = new Fee(userid, shopid, cart, delivertype);
				String voucher = r.param("voucher");
				String error = fee.error != null ? fee.error
						: voucher == null || voucher.isEmpty() ? null : fee.useVoucher(voucher);
				if (error != null) {
					return StubServer.fail(error);
				}
				if (voucher != null && !voucher.isEmpty()) {
					USED_VOUCHERS.computeIfAbsent(userid, k -> Collections.synchronizedSet(new HashSet<String>())).add(voucher);
				}
				CHOSEN_COUPON.remove(userid);
				Map<String, Object> shop = ShopScripts.shop(shopid);
				int id = NEXT_ORDER.getAndIncrement();
				LocalDateTime now = LocalDateTime.now();
				Map<String, Object> feeMap = StubServer.map("goods", money(fee.goods), "deliver", money(fee.deliver),
						"discount", money(fee.discount), "pay", money(fee.pay()), "voucherFee", money(fee.voucher));
				Map<String, Object> order = StubServer.map("id", String.valueOf(id),
						"code", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id, "userid", userid, "shopid", shopid,
						"shopname", shop.get("name"), "contact1", shop.get("phone"), "contact2", shop.get("mobile"),
						"status", "1", "addtime", now.format(TIME), "paytype", paytype, "delivertype", delivertype,
						"isbook", r.param("isbook"), "booktime", r.param("booktime"), "info", r.param("info"),
						"voucher", voucher == null ? "" : voucher, "goods", fee.lines, "gift", fee.gift, "fee", feeMap,
						"address", address);
				orders(userid).add(order);
				return StubServer.ok("rt", StubServer.map("id", order.get("id"), "code", order.get("code"),
						"contact1", order.get("contact1"), "contact2", order.get("contact2"), "shopname", order.get("shopname"),
						"fee", feeMap));
			}
		});
		s.register("usercoupon_list.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, md5(md5(userid) + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				for (JsonElement e : data().getAsJsonArray("vouchers")) {
					JsonObject v = e.getAsJsonObject();
					if (!expired(str(v, "endday")) && !used(userid, str(v, "code"))) {
						rs.add(StubServer.map("ucid", str(v, "ucid"), "name", str(v, "name"), "content", str(v, "content"),
								"code", str(v, "code"), "startday", str(v, "startday"), "endday", str(v, "endday"),
								"remain", "1", "gettime", str(v, "gettime")));
					}
				}
				return StubServer.ok(rs.isEmpty() ? "0" : rs);
			}
		});
		s.register("bookdelivery.php", new Script() {
			public Object answer(Request r) {
				String booktime = r.param("booktime");
				if (!StubServer.vcodeIs(r, md5(booktime + md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				LocalDateTime t = LocalDateTime.parse(booktime, TIME);
				LocalDateTime now = LocalDateTime.now();
				// "0": not within the next seven days
				return StubServer.ok(t.isBefore(now.minusMinutes(1)) || t.isAfter(now.plusDays(7)) ? "0" : "1");
			}
		});
		s.register("remind.php", new Script() {
			public Object answer(Request r) {
				return StubServer.ok(str(data(), "remind"));
			}
		});
	}

	/** The figures of one cart: catalogue prices, the user's chosen coupon, the shop's delivery fee. */
	private static class Fee {
		BigDecimal goods = BigDecimal.ZERO, discount = BigDecimal.ZERO, deliver = BigDecimal.ZERO, voucher = BigDecimal.ZERO;
		Object gift = "";
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		String error;
		final String user;

		Fee(String userid, String shopid, String cart, String delivertype) {
			user = userid;
			JsonArray items;
			try {
				items = JsonParser.parseString(unbase64(cart)).getAsJsonArray();
			} catch (RuntimeException e) {
				error = "购物车数据错误";
				return;
			}
			if (items.size() == 0) {
				error = "购物车是空的";
				return;
			}
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				JsonObject g = goods(str(item, "gid"));
				if (g == null) {
					error = "商品不存在";
					return;
				}
				int count = Integer.parseInt(str(item, "count"));
				goods = goods.add(new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(count)));
				lines.add(StubServer.map("gid", str(g, "gid"), "name", str(g, "name"), "price", str(g, "price"),
						"count", String.valueOf(count), "pic", StubServer.pic("goods-" + str(g, "gid")), "pungent", str(g, "pungent")));
			}
			JsonObject coupon = find("coupons", "id", CHOSEN_COUPON.getOrDefault(userid, ""));
			if (coupon != null && !expired(str(coupon, "expiredtime")) && goods.compareTo(new BigDecimal(str(coupon, "min"))) >= 0) {
				discount = new BigDecimal(str(coupon, "discount"));
				JsonObject g = goods(str(coupon, "gift"));
				if (g != null) {
					List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
					gifts.add(StubServer.map("gid", str(g, "gid"), "name", str(g, "name"), "pic", StubServer.pic("goods-" + str(g, "gid")),
							"count", "1", "price", str(g, "price"), "pungent", str(g, "pungent")));
					gift = gifts;
				}
			}
			Map<String, Object> shop = ShopScripts.shop(shopid);
			if (shop == null) {
				error = "店铺不存在";
			} else if (!"3".equals(delivertype)) {
				deliver = new BigDecimal((String) shop.get("deliverfee"));
			}
		}

		/** Applies a voucher code of this user; the error message, or null. */
		String useVoucher(String code) {
			JsonObject v = find("vouchers", "code", code == null ? "" : code.trim());
			if (v == null || used(user, str(v, "code"))) {
				return "代金券无效";
			}
			if (expired(str(v, "endday"))) {
				return "代金券已过期";
			}
			if (goods.compareTo(new BigDecimal(str(v, "min"))) < 0) {
				return "未达到代金券使用条件";
			}
			voucher = new BigDecimal(str(v, "value"));
			return null;
		}

		BigDecimal pay() {
			return goods.subtract(discount).add(deliver).subtract(voucher).max(BigDecimal.ZERO);
		}
	}

	private static boolean used(String userid, String code) {
		Set<String> used = USED_VOUCHERS.get(userid);
		return used != null && used.contains(code);
	}

	private static boolean expired(String day) {
		return LocalDate.parse(day).isBefore(LocalDate.now());
	}

	private static JsonObject goods(String gid) {
		return find("goods", "gid", gid);
	}

	private static JsonObject find(String list, String key, String value) {
		for (JsonElement e : data().getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject data() {
		return StubServer.data("goods");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String unbase64(String s) {
		return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
	}

	private static String md5(String s) {
		return StubServer.md5(s);
	}
}
