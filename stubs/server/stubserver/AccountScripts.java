// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: accounts (user_login.php, user_changephonecode.php, mobilecheck.php,
 * user_reg.php, user_pw_renew.php, user_info.php, user_avatar.php) and the message inbox (msg_list.php).
 * Users and messages are seeded from data/account.json; users live in memory, keyed by mobile.
 */
public class AccountScripts {
	private static final String SOURCE = "2";
	private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
	private static final List<Map<String, Object>> MESSAGES = new ArrayList<Map<String, Object>>();
	private static final Random RANDOM = new SecureRandom();
	private static int lastUid;

	/** The user id of a registered mobile, or null. */
	public static String uidOf(String mobile) {
		Map<String, String> u = USERS.get(mobile);
		return u == null ? null : u.get("id");
	}

	/** The SMS code mobilecheck.php last sent to this mobile (what the user would read on the phone), or null. */
	public static String smsCode(String mobile) {
		return SMS_CODES.get(mobile);
	}

	public static synchronized void register(StubServer s) {
		USERS.clear();
		SMS_CODES.clear();
		MESSAGES.clear();
		JsonObject data = StubServer.data("account");
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			Map<String, String> u = newUser(o.get("id").getAsString(), o.get("mobile").getAsString(),
					o.get("password").getAsString(), o.get("regtime").getAsString());
			u.put("level", o.get("level").getAsString());
			u.put("score", o.get("score").getAsString());
			USERS.put(u.get("mobile"), u);
			lastUid = Math.max(lastUid, Integer.parseInt(u.get("id")));
		}
		int msgid = 0;
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject();
			MESSAGES.add(StubServer.map("msgid", String.valueOf(++msgid), "title", o.get("title").getAsString(),
					"content", o.get("content").getAsString(), "sendtime", o.get("sendtime").getAsString(),
					"type", "1", "sendid", "0", "isread", "0", "cityid", o.get("cityid").getAsString()));
		}

		// Login_Activity.userLogin: account, pass (encoded), vcode = md5(md5(account)+md5(pass)+md5(source))
		s.register("user_login.php", new Script() {
			public Object answer(Request r) {
				String account = r.param("account"), pass = r.param("pass");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(account) + StubServer.md5(pass) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				Map<String, String> u = USERS.get(account);
				if (u == null) {
					return StubServer.fail("该手机号未注册");
				}
				if (!u.get("password").equals(decodePassword(pass))) {
					return StubServer.fail("密码错误");
				}
				u.put("logintime", now());
				u.put("logincount", String.valueOf(Integer.parseInt(u.get("logincount")) + 1));
				return StubServer.ok("uid", u.get("id"));
			}
		});
		// Login_Activity.sendPhoneCode: phonecode, userid, vcode = md5(md5(userid)+md5(source))
		s.register("user_changephonecode.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				Map<String, String> u = byId(userid);
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				u.put("phonecode", r.param("phonecode"));
				return StubServer.ok("");
			}
		});
		// Register_User_Activity / Forget_number_Activity: mobile, vcode = md5("2"+md5(mobile)); sends an SMS code
		s.register("mobilecheck.php", new Script() {
			public Object answer(Request r) {
				String mobile = r.param("mobile");
				if (!StubServer.vcodeIs(r, StubServer.md5("2" + StubServer.md5(mobile)))) {
					return StubServer.fail("vcode error");
				}
				SMS_CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
				return StubServer.ok("");
			}
		});
		// Register_User_Activity: mobile, pass, code, phonecode,
		// vcode = md5(md5(mobile)+pass+code+md5(phonecode)+md5(source))
		s.register("user_reg.php", new Script() {
			public Object answer(Request r) {
				String mobile = r.param("mobile"), pass = r.param("pass"), code = r.param("code");
				String phonecode = r.param("phonecode") == null ? "" : r.param("phonecode");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(mobile) + pass + code + StubServer.md5(phonecode)
						+ StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				if (code == null || !code.equals(SMS_CODES.get(mobile))) {
					return StubServer.fail("验证码错误");
				}
				synchronized (AccountScripts.class) {
					if (USERS.containsKey(mobile)) {
						return StubServer.fail("该手机号已注册");
					}
					Map<String, String> u = newUser(String.valueOf(++lastUid), mobile, decodePassword(pass), now());
					u.put("phonecode", phonecode);
					USERS.put(mobile, u);
				}
				SMS_CODES.remove(mobile);
				return StubServer.ok("");
			}
		});
		// Forget_number_Activity: mobile, pass, code, vcode = md5(md5(mobile)+pass+md5(code+source))
		s.register("user_pw_renew.php", new Script() {
			public Object answer(Request r) {
				String mobile = r.param("mobile"), pass = r.param("pass"), code = r.param("code");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(mobile) + pass + StubServer.md5(code + SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				if (!code.equals(SMS_CODES.get(mobile))) {
					return StubServer.fail("验证码错误");
				}
				Map<String, String> u = USERS.get(mobile);
				if (u == null) {
					return StubServer.fail("该手机号未注册");
				}
				u.put("password", decodePassword(pass));
				SMS_CODES.remove(mobile);
				return StubServer.ok("");
			}
		});
		// My_Activity.getUserInfomation: userid, vcode = md5(md5(userid+md5(source)))
		s.register("user_info.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid + StubServer.md5(SOURCE))))) {
					return StubServer.fail("vcode error");
				}
				Map<String, String> u = byId(userid);
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				// the orders user_order.php stored (GoodsScripts): how many, and what they cost in all
				List<Map<String, Object>> orders = GoodsScripts.orders(userid);
				BigDecimal cost = BigDecimal.ZERO;
				synchronized (orders) {
					for (Map<String, Object> o : orders) {
						cost = cost.add(new BigDecimal((String) ((Map<?, ?>) o.get("fee")).get("pay")));
					}
				}
				u.put("ordercount", String.valueOf(orders.size()));
				u.put("ordercost", cost.setScale(2, RoundingMode.HALF_UP).toPlainString());
				return StubServer.ok(StubServer.map("id", u.get("id"), "avatar", u.get("avatar"), "mobile", u.get("mobile"),
						"score", u.get("score"), "level", u.get("level"), "regtime", u.get("regtime"),
						"logintime", u.get("logintime"), "logincount", u.get("logincount"),
						"ordercount", u.get("ordercount"), "ordercost", u.get("ordercost"),
						"unreadmsg", String.valueOf(MESSAGES.size())));
			}
		});
		// My_Activity.upLoading (multipart, http://api.shop.example/api/): pic (file), userid,
		// vcode = md5(md5(userid)+md5(source)); answers the new avatar's URL in rs
		s.register("user_avatar.php", new Script() {
			public Object answer(Request r) {
				String userid = r.param("userid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(userid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				Map<String, String> u = byId(userid);
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				byte[] pic = r.file("pic");
				if (pic == null || pic.length == 0) {
					return StubServer.fail("请选择头像图片");
				}
				int n = Integer.parseInt(u.get("avatars")) + 1;
				u.put("avatars", String.valueOf(n));
				u.put("avatar", StubServer.pic("avatar-" + userid + "-" + n));
				s.uploads.put("avatar-" + userid + "-" + n + ".png", pic);
				return StubServer.ok(u.get("avatar"));
			}
		});
		// My_Information_Activity: type, sendid (userid), cityid, pagesize, page,
		// vcode = md5(md5(type)+md5(sendid)+md5(cityid)+md5(source)); rs = the page's messages or "0"
		s.register("msg_list.php", new Script() {
			public Object answer(Request r) {
				String type = r.param("type"), sendid = r.param("sendid"), cityid = r.param("cityid");
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(type) + StubServer.md5(sendid)
						+ StubServer.md5(cityid) + StubServer.md5(SOURCE)))) {
					return StubServer.fail("vcode error");
				}
				if (byId(sendid) == null) {
					return StubServer.fail("请先登录");
				}
				int size = Integer.parseInt(r.param("pagesize"));
				int from = (Integer.parseInt(r.param("page")) - 1) * size;
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				int i = 0;
				for (Map<String, Object> m : MESSAGES) {
					if (m.get("type").equals(type) && m.get("cityid").equals(cityid) && i++ >= from && page.size() < size) {
						Map<String, Object> out = new LinkedHashMap<String, Object>(m);
						out.remove("cityid");
						page.add(out);
					}
				}
				return page.isEmpty() ? StubServer.ok("0") : StubServer.ok(page);
			}
		});
	}

	private static Map<String, String> newUser(String id, String mobile, String password, String regtime) {
		Map<String, String> u = new ConcurrentHashMap<String, String>();
		u.put("id", id);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("regtime", regtime);
		u.put("logintime", regtime);
		u.put("logincount", "0");
		u.put("level", "普通会员");
		u.put("score", "0");
		u.put("avatar", StubServer.pic("avatar-" + id));
		u.put("avatars", "0");
		return u;
	}

	private static Map<String, String> byId(String userid) {
		for (Map<String, String> u : USERS.values()) {
			if (u.get("id").equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The app sends pass = BASE64(Reverse(BASE64(Reverse(BASE64(Reverse(password + 3 random digits))))));
	 * undo it: three times base64-decode and reverse, then drop the 3 digits.
	 */
	static String decodePassword(String pass) {
		String p = pass;
		for (int i = 0; i < 3; i++) {
			p = new StringBuilder(new String(Base64.getDecoder().decode(p), StandardCharsets.UTF_8)).reverse().toString();
		}
		return p.substring(0, p.length() - 3);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
