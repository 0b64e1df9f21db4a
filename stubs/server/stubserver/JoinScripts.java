// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in for the app's backend: franchise scripts (joinclose.php, agreement.php, joinshop_new.php,
 * joindealer_new.php, joinsale_new.php), seeded from data/join.json. The applications are kept in memory.
 */
public class JoinScripts {
	/** Which franchise types are open ("0") or paused (anything else): keys joinclose (online shop), joindealer, joinsale. */
	public static final Map<String, String> OPEN = new LinkedHashMap<String, String>();
	/** The stored applications, by script: every text field, and each file as its size in bytes. */
	public static final Map<String, List<Map<String, Object>>> APPLICATIONS = new LinkedHashMap<String, List<Map<String, Object>>>();

	public static void register(StubServer s) {
		final JsonObject data = StubServer.data("join");
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("open").entrySet()) {
			OPEN.put(e.getKey(), e.getValue().getAsString());
		}
		s.register("joinclose.php", new Script() {
			public Object answer(Request r) {
				if (!StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
				rs.add(new LinkedHashMap<String, Object>(OPEN));
				return StubServer.ok(rs);
			}
		});
		s.register("agreement.php", new Script() {
			public Object answer(Request r) {
				String type = r.param("type");
				if (type == null || !StubServer.vcodeIs(r, StubServer.md5(StubServer.md5(type) + StubServer.md5(r.param("source"))))) {
					return StubServer.fail("vcode error");
				}
				JsonObject pages = data.getAsJsonObject("agreements");
				if (!pages.has(type)) {
					return StubServer.fail("没有该类协议");
				}
				return StubServer.ok(StubServer.map("url", StubServer.page(pages.get(type).getAsString())));
			}
		});
		for (String name : new String[] { "joinshop_new.php", "joindealer_new.php", "joinsale_new.php" }) {
			s.register(name, new Script() {
				public Object answer(Request r) {
					if (!StubServer.vcodeIs(r, vcode(name, r))) {
						return StubServer.fail("vcode error");
					}
					Map<String, Object> application = new LinkedHashMap<String, Object>();
					for (JsonElement field : data.getAsJsonObject("required").getAsJsonArray(name)) {
						String value = r.param(field.getAsString());
						if (value == null || value.trim().isEmpty()) {
							return StubServer.fail("请填写完整的申请资料");
						}
					}
					for (JsonElement file : data.getAsJsonObject("files").getAsJsonArray(name)) {
						byte[] bytes = r.file(file.getAsString());
						if (bytes == null || bytes.length == 0) {
							return StubServer.fail("请上传完整的照片资料");
						}
						application.put(file.getAsString(), bytes.length);
					}
					for (String field : new String[] { "name", "sex", "birthday", "education", "idcard", "idcardaddress",
							"mobile", "phone", "company", "companyaddress", "companyphone", "fax", "email", "business",
							"employees", "duty", "sales", "capital", "joinarea", "invest", "location", "acreage",
							"advantage", "reason", "experience", "network", "otheradvantage", "known", "shopname",
							"license", "owner", "ownermobile", "ownerphone", "address", "bank", "bankname", "bankbranch",
							"bankaccount" }) {
						if (r.param(field) != null) {
							application.put(field, r.param(field));
						}
					}
					synchronized (APPLICATIONS) {
						if (!APPLICATIONS.containsKey(name)) {
							APPLICATIONS.put(name, new ArrayList<Map<String, Object>>());
						}
						APPLICATIONS.get(name).add(application);
					}
					return StubServer.map("status", "ok", "msg", "申请提交成功");
				}
			});
		}
	}

	/** The vcode each application form computes: md5 of the md5s of its key fields and the source. */
	static String vcode(String script, Request r) {
		String keys = StubServer.md5(String.valueOf(r.param("idcard"))) + StubServer.md5(String.valueOf(r.param("mobile")));
		if (!script.equals("joindealer_new.php")) {
			keys += StubServer.md5(String.valueOf(r.param("ownermobile")));
		}
		return StubServer.md5(keys + StubServer.md5(String.valueOf(r.param("source"))));
	}
}
