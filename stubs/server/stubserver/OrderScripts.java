// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in for the app's backend: the user's orders (user_order_now.php, user_order_history.php,
 * shop_ordermanage.php), invited friends (user_invite.php, invitelist.php, invitedelete.php), coupons and
 * the city's promotions (user_coupon_list.php, user_exchangelog.php, user_activities.php), seeded from
 * data/orders.json.
 * <p>
 * The orders are the ones checkout stores (GoodsScripts.orders, with their goods and gifts); the current
 * order is the user's newest order while it is not done (status "5"), the history is every other order,
 * newest first.
 */
public class OrderScripts {
	private static final String SOURCE = "2";
	private static final String[] PAYTYPES = { "", "在线支付", "货到付款", "找人代付" };
	private static final String[] DELIVERTYPES = { "", "普通送货上门", "预约送货上门", "到店自取" };
	private static final String[] STATUSES = { "等待付款", "支付成功", "分配订单", "订单超时", "接单", "订单已送出", "订单已送达",
			"已评论", "取消订单" };

	/** The users whose orders the app has listed; shop_ordermanage.php looks for the code among them. */
	private static final Set<String> USERS = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** Invitations per user: maps id, phone. */
	private static final Map<String, List<Map<String, String>>> INVITES = new HashMap<String, List<Map<String, String>>>();
	/** Coupon ids (ucid) the user has exchanged. */
	private static final Set<String> EXCHANGED = Collections.synchronizedSet(new LinkedHashSet<String>());
	private static int lastInvite = 0;

	/** The live list of a user's orders, oldest first: the ones user_order.php stored (GoodsScripts). */
	public static List<Map<String, Object>> orders(String userid) {
		return GoodsScripts.orders(userid);
	}

	public static void register(StubServer s) {
		// My_Indent_Left_Fragment.getCurrentOrderInformation
		s.register("user_order_now.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				USERS.add(userid);
				Map<String, Object> o = current(userid);
				if (o == null) {
					return StubServer.fail("暂无当前订单");
				}
				Map<String, Object> m = head(o);
				m.put("shopphone", str(o, "contact1"));
				m.put("paytypeid", str(o, "paytype", "1"));
				m.put("paytype", PAYTYPES[Integer.parseInt(str(o, "paytype", "1"))]);
				m.put("status", STATUSES[Integer.parseInt(str(o, "status"))]);
				m.put("goodsfee", fee(o, "goods"));
				m.put("discountfee", fee(o, "discount"));
				m.put("cartinfo", cart(o, true));
				List<Object> rt = new ArrayList<Object>();
				rt.add(m);
				return StubServer.ok("rt", rt);
			}
		});
		// My_Indent_Right_Fragment.getHistoryOrders
		s.register("user_order_history.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				USERS.add(userid);
				Map<String, Object> now = current(userid);
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(orders(userid));
				Collections.reverse(all);
				List<Object> rt = new ArrayList<Object>();
				for (Map<String, Object> o : all) {
					if (o != now) {
						Map<String, Object> m = head(o);
						m.put("cartinfo", cart(o, false));
						rt.add(m);
					}
				}
				return StubServer.ok("rt", rt);
			}
		});
		// My_Indent_Left_Fragment.leftSubmit and the history row's button: the shop's order gets the status
		s.register("shop_ordermanage.php", new Script() {
			public Object answer(Request r) {
				String shopid = r.param("shopid");
				String code = r.param("code");
				String status = r.param("status");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(shopid) + StubServer.md5(status) + code
						+ StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				synchronized (USERS) {
					for (String userid : USERS) {
						for (Map<String, Object> o : orders(userid)) {
							if (str(o, "code").equals(code) && str(o, "shopid").equals(shopid)) {
								o.put("status", status);
								return StubServer.map("status", "ok", "msg", "成功");
							}
						}
					}
				}
				return StubServer.fail("订单不存在");
			}
		});

		// My_Fridends_Left_Fragment.inviteFriends
		s.register("user_invite.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				String phone = r.param("phone");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + phone + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				if (!phone.matches("1\\d{10}")) {
					return StubServer.fail("请输入正确的手机号码");
				}
				synchronized (INVITES) {
					List<Map<String, String>> list = invites(userid);
					for (Map<String, String> i : list) {
						if (i.get("phone").equals(phone)) {
							return StubServer.fail("该号码已经邀请过了");
						}
					}
					list.add(invite(phone));
				}
				return StubServer.map("status", "ok", "msg", "成功");
			}
		});
		// My_Fridends_Right_Fragment.requestInvitedFriends
		s.register("invitelist.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				List<Object> rs = new ArrayList<Object>();
				synchronized (INVITES) {
					for (Map<String, String> i : invites(userid)) {
						boolean joined = registered(i.get("phone"));
						rs.add(StubServer.map("id", i.get("id"), "phone", i.get("phone"), "status",
								joined ? "已注册" : "未注册", "getcoupon", joined ? "已获得" : "未获得"));
					}
				}
				return StubServer.ok(rs);
			}
		});
		// My_Fridends_Right_Fragment.deleteFriends: deleteid = base64 of [{"id":"..."}, ...]
		s.register("invitedelete.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				String deleteid = r.param("deleteid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + deleteid + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				JsonArray ids = JsonParser.parseString(new String(Base64.getDecoder().decode(deleteid), StandardCharsets.UTF_8))
						.getAsJsonArray();
				if (ids.size() == 0) {
					return StubServer.fail("请选择要删除的好友");
				}
				synchronized (INVITES) {
					List<Map<String, String>> list = invites(userid);
					for (JsonElement id : ids) {
						String gone = id.getAsJsonObject().get("id").getAsString();
						for (int i = list.size() - 1; i >= 0; i--) {
							if (list.get(i).get("id").equals(gone)) {
								list.remove(i);
							}
						}
					}
				}
				return StubServer.map("status", "ok", "msg", "成功");
			}
		});

		// My_Favorable_Activity.getUserPreferential: rs "0" when the user has none
		s.register("user_coupon_list.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				String citycode = r.param("citycode");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + citycode + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				JsonObject all = StubServer.data("orders").getAsJsonObject("coupons");
				if (!all.has(userid)) {
					return StubServer.ok("0");
				}
				List<Object> rs = new ArrayList<Object>();
				for (JsonElement e : all.getAsJsonArray(userid)) {
					JsonObject c = e.getAsJsonObject();
					long days = daysLeft(c);
					boolean exchanged = EXCHANGED.contains(c.get("ucid").getAsString());
					Map<String, Object> m = StubServer.map("ucid", s(c, "ucid"), "name", s(c, "name"), "content",
							s(c, "content"), "type", s(c, "type"), "code", s(c, "code"), "startday", s(c, "startday"),
							"endday", s(c, "endday"), "remain", String.valueOf(Math.max(days, 0)));
					m.put("statuid", days < 0 ? "2" : "1");
					m.put("status", days < 0 ? "已过期" : exchanged ? "已兑换" : "未使用");
					m.put("couponx", s(c, "couponx"));
					m.put("coupony", s(c, "coupony"));
					m.put("statustext", days < 0 ? "已过期" : exchanged ? s(c, "code") : "兑换");
					rs.add(m);
				}
				return StubServer.ok(rs);
			}
		});
		// My_Favorable_Activity.getExchangeCode: answers the coupon's code
		s.register("user_exchangelog.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				String couponid = r.param("couponid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + couponid + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				JsonObject all = StubServer.data("orders").getAsJsonObject("coupons");
				if (all.has(userid)) {
					for (JsonElement e : all.getAsJsonArray(userid)) {
						JsonObject c = e.getAsJsonObject();
						if (s(c, "ucid").equals(couponid)) {
							if (daysLeft(c) < 0) {
								return StubServer.fail("优惠券已过期");
							}
							EXCHANGED.add(couponid);
							return StubServer.map("status", "ok", "msg", "成功", "code", s(c, "code"));
						}
					}
				}
				return StubServer.fail("优惠券不存在");
			}
		});
		// My_Favorable_Activity.getActivities: the city's running promotions, rs "0" when none
		s.register("user_activities.php", new Script() {
			public Object answer(Request r) {
				String citycode = r.param("citycode");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(citycode) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				JsonObject all = StubServer.data("orders").getAsJsonObject("activities");
				List<Object> rs = new ArrayList<Object>();
				if (all.has(citycode)) {
					for (JsonElement e : all.getAsJsonArray(citycode)) {
						JsonObject a = e.getAsJsonObject();
						long days = daysLeft(a);
						if (days >= 0) {
							rs.add(StubServer.map("name", s(a, "name"), "content", s(a, "content"), "startday",
									s(a, "startday"), "endday", s(a, "endday"), "remain", "剩余" + days + "天"));
						}
					}
				}
				return rs.isEmpty() ? StubServer.ok("0") : StubServer.ok(rs);
			}
		});
	}

	/** The user's newest order while it is not done, else null. */
	private static Map<String, Object> current(String userid) {
		List<Map<String, Object>> list = orders(userid);
		synchronized (list) {
			if (list.isEmpty()) {
				return null;
			}
			Map<String, Object> o = list.get(list.size() - 1);
			return "5".equals(str(o, "status")) ? null : o;
		}
	}

	/** The keys the current order and the history share. */
	private static Map<String, Object> head(Map<String, Object> o) {
		String addtime = str(o, "addtime");
		Map<String, Object> m = StubServer.map("code", str(o, "code"), "paytime-ymd", addtime.substring(0, 10),
				"paytime-hi", addtime.substring(11, 16), "shopid", str(o, "shopid"), "shopname", str(o, "shopname"));
		m.put("statusid", str(o, "status"));
		m.put("payfee", fee(o, "pay"));
		m.put("deliverfee", fee(o, "deliver"));
		m.put("delivertype", DELIVERTYPES[Integer.parseInt(str(o, "delivertype", "1"))]);
		m.put("booktime", str(o, "booktime", ""));
		m.put("voucherFee", fee(o, "voucherFee"));
		return m;
	}

	/** cartinfo[]: the order's gifts (isdiscount "1") and then the goods (isdiscount "0"). */
	@SuppressWarnings("unchecked")
	private static List<Object> cart(Map<String, Object> o, boolean withPic) {
		List<Object> lines = new ArrayList<Object>();
		for (String key : new String[] { "gift", "goods" }) {
			Object goods = o.get(key);
			if (!(goods instanceof List)) {
				continue;
			}
			for (Map<String, Object> g : (List<Map<String, Object>>) goods) {
				Map<String, Object> m = StubServer.map("goodsid", str(g, "gid"), "goodsname", str(g, "name"));
				if (withPic) {
					m.put("goodspic", str(g, "pic"));
				}
				// a gift is free: it is paid 0.00, its origin price is the catalogue price
				m.put("price", key.equals("goods") ? str(g, "price") : "0.00");
				m.put("originprice", str(g, "price"));
				m.put("isdiscount", key.equals("goods") ? "0" : "1");
				m.put("count", str(g, "count"));
				lines.add(m);
			}
		}
		return lines;
	}

	@SuppressWarnings("unchecked")
	private static String fee(Map<String, Object> o, String key) {
		return str((Map<String, Object>) o.get("fee"), key);
	}

	private static String str(Map<String, Object> m, String key) {
		return String.valueOf(m.get(key));
	}

	private static String str(Map<String, Object> m, String key, String absent) {
		Object v = m.get(key);
		return v == null ? absent : String.valueOf(v);
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static long daysLeft(JsonObject o) {
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(o, "endday")));
	}

	private static List<Map<String, String>> invites(String userid) {
		List<Map<String, String>> list = INVITES.get(userid);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			JsonObject seed = StubServer.data("orders").getAsJsonObject("invitations");
			if (seed.has(userid)) {
				for (JsonElement phone : seed.getAsJsonArray(userid)) {
					list.add(invite(phone.getAsString()));
				}
			}
			INVITES.put(userid, list);
		}
		return list;
	}

	private static Map<String, String> invite(String phone) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", String.valueOf(++lastInvite));
		m.put("phone", phone);
		return m;
	}

	/** Whether the phone number belongs to a user. */
	private static boolean registered(String phone) {
		return AccountScripts.uidOf(phone) != null;
	}
}
