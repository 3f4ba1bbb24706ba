/*
 * Part of the back-end stand-in (see BackEnd): log-in, registration and its code, password,
 * the latest version and its package file, the hospitals to pick at registration (with their
 * places on the guide map), card information.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Core {

	static void register(BackEnd be) {
		be.route("Mobile_Member_Login_Check_new.aspx", req -> login(be, req));
		be.route("mobile_update.aspx", req -> {
			Map<String, String> v = be.first("version", r -> r.get("client_type").equals(req.s("client_type")));
			return v == null ? BackEnd.response() : BackEnd.response("client_version", v.get("client_version"), "file_url", v.get("file_url"));
		});
		for (Map<String, String> v : be.table("version")) {
			String url = v.get("file_url");
			be.route(url.substring(url.lastIndexOf('/') + 1), req -> packageFile());
		}
		be.route("Mobile_hos_Post5.aspx", req -> {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> h : be.rows("hospital", r -> r.get("HospitalName").contains(req.s("searchtext")))) {
				Map<String, String> place = be.first("hos_map", r -> r.get("HospitalID").equals(h.get("HospitalID")));
				Map<String, String> row = BackEnd.row("HospitalID", h.get("HospitalID"), "HospitalName", h.get("HospitalName"));
				if (place != null) { row.put("lat", place.get("lat")); row.put("lng", place.get("lng")); }
				out.add(row);
			}
			return BackEnd.page(out, req);
		});
		be.route("Mobile_GetCode_Post.aspx", req -> {
			if (!req.s("mobile").matches("1\\d{10}")) return BackEnd.response("result", "0", "mobile", req.s("mobile"));
			// stands in for the text message a real server sends
			System.out.println("BackEnd: 短信 " + req.s("mobile") + " 验证码 " + req.s("code"));
			be.insert("sms", null, BackEnd.row("mobile", req.s("mobile"), "code", req.s("code"), "time", BackEnd.now()));
			return BackEnd.response("result", "1", "mobile", req.s("mobile"));
		});
		be.route("Mobile_Regist_Test.aspx", req -> regist(be, req));
		be.route("Mobile_Member_Setpas.aspx", req -> {
			Map<String, String> m = member(be, req.s("mobile"));
			if (m == null) return BackEnd.response("passresult", "0", "errorstr", "该手机号未注册，");
			if (req.s("newpassword").isEmpty()) return BackEnd.response("passresult", "0", "errorstr", "密码不能为空，");
			m.put("pwd", req.s("newpassword"));
			return BackEnd.response("passresult", "1", "errorstr", "密码修改成功，");
		});
		be.route("mobile_query.aspx", req -> {
			Map<String, String> c = be.first("card_info", r -> r.get("Card_number").equals(req.s("cardnumber")));
			if (c == null) return BackEnd.response("name", "");
			String[] f = { "postid", "person", "enable", "cardtype", "total_money", "freeze_money", "available_money",
					"name", "sex", "phone", "num", "saledate" };
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < f.length; k++) b.append(k == 0 ? "" : "§").append(c.get(f[k]));
			return BackEnd.response("name", b.toString());
		});
	}

	static Map<String, String> member(BackEnd be, String mobile) {
		return be.first("member", r -> r.get("mobile").equals(mobile));
	}

	/** The mobile of a member id, "" for none. */
	static String mobileOf(BackEnd be, String memberId) {
		Map<String, String> m = be.first("member", r -> r.get("member_id").equals(memberId));
		return m == null ? "" : m.get("mobile");
	}

	static String login(BackEnd be, BackEnd.Req req) {
		Map<String, String> m = member(be, req.s("phonenumber"));
		if (m == null) return BackEnd.response("loginresult", "0", "errorstr", "该手机号未注册");
		if (!m.get("pwd").equals(req.s("pwd"))) return BackEnd.response("loginresult", "0", "errorstr", "密码错误");
		return BackEnd.response("loginresult", "1", "name", m.get("name"), "member_type", m.get("member_type"),
				"member_id", m.get("member_id"), "func_name", m.get("func_name"), "func_img", m.get("func_img"),
				"errorstr", "");
	}

	/** result 2: registered (maxid = the new member id); 0: the mobile is already registered; 1: refused. */
	static String regist(BackEnd be, BackEnd.Req req) {
		String mobile = req.s("mobile"), pwd = req.s("pwd");
		if (member(be, mobile) != null) return BackEnd.response("result", "0", "errorstr", "此手机号此前已注册");
		if (!mobile.matches("1\\d{10}") || pwd.isEmpty() || be.first("hospital", r -> r.get("HospitalID").equals(req.s("hosid"))) == null)
			return BackEnd.response("result", "1", "errorstr", "注册信息不全");
		Map<String, String> m = be.insert("member", "member_id", BackEnd.row("mobile", mobile, "pwd", pwd, "name", "",
				"member_type", "2", "hosid", req.s("hosid"), "func_name", "", "func_img", "", "created", BackEnd.now()));
		// the hospital chosen at registration is the member's first followed one
		be.insert("follow", null, BackEnd.row("member_id", m.get("member_id"), "HospitalID", req.s("hosid"), "create_date", BackEnd.now()));
		return BackEnd.response("result", "2", "maxid", m.get("member_id"));
	}

	/** The new version's package: stands in for the real file, 64 KB so the download shows its progress. */
	static byte[] packageFile() {
		byte[] b = new byte[64 * 1024];
		for (int k = 0; k < b.length; k++) b[k] = (byte) k;
		return b;
	}
}
