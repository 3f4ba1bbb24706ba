/*
 * Part of the back-end stand-in (see BackEnd): the member centre's interfaces. The member's
 * profile (table profile), health cards (card), appointments (order, stored by the booking part),
 * accompaniment and bed requests (bedaccompany, type 1 and 0) and questions (ask).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Member {

	/** The profile fields the app reads and posts. */
	static final String[] PROFILE = { "name", "sex", "height", "weight", "birthday", "idcard", "email",
			"lookme1", "lookme2", "lookme3" };

	static void register(BackEnd be) {
		be.route("Mobile_Member_Getinfo.aspx", req -> getinfo(be, req));
		be.route("Mobile_Member_Upinfo.aspx", req -> upinfo(be, req));
		be.route("Mobile_Member_Orderlist.aspx", req -> newestFirst(be, "order", "tel", req.s("mobile"), req));
		be.route("Mobile_Member_Accompanylist.aspx", req -> requests(be, "1", req));
		be.route("Mobile_Member_Bedorderlist.aspx", req -> requests(be, "0", req));
		be.route("Mobile_Ask_Answer_Member.aspx", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> a : Consult.newestFirst(be.rows("ask",
					r -> !req.s("mobile").isEmpty() && req.s("mobile").equals(r.get("mobile_num"))))) {
				rows.add(Consult.questionRow(be, a));
			}
			return BackEnd.page(rows, req);
		});
		be.route("Mobile_search_bindCard.aspx", req -> cards(be, req));
		be.route("Mobile_bind_cardNum.aspx", req -> bind(be, req));
	}

	/** The member's stored profile; a member who has saved none gets empty fields. */
	static String getinfo(BackEnd be, BackEnd.Req req) {
		String mobile = req.s("mobile");
		if (mobile.isEmpty()) return BackEnd.response("getresult", "0", "errorstr", "手机号不能为空");
		Map<String, String> p = be.first("profile", r -> mobile.equals(r.get("mobile")));
		List<String> kv = new ArrayList<>();
		for (String k : PROFILE) {
			kv.add(k);
			kv.add(p == null ? "" : p.getOrDefault(k, ""));
		}
		Collections.addAll(kv, "getresult", "1", "errorstr", "");
		return BackEnd.response(kv.toArray(new String[0]));
	}

	/** Stores the posted profile fields for the mobile. */
	static String upinfo(BackEnd be, BackEnd.Req req) {
		String mobile = req.s("mobile");
		if (mobile.isEmpty()) return BackEnd.response("inforesult", "0", "errorstr", "手机号不能为空");
		Map<String, String> p = be.first("profile", r -> mobile.equals(r.get("mobile")));
		if (p == null) p = be.insert("profile", null, BackEnd.row("mobile", mobile));
		for (String k : PROFILE) p.put(k, req.s(k));
		return BackEnd.response("inforesult", "1", "errorstr", "修改成功");
	}

	/** One page of the rows whose field equals the mobile, newest first. */
	static String newestFirst(BackEnd be, String table, String field, String mobile, BackEnd.Req req) {
		List<Map<String, String>> rows = be.rows(table, r -> !mobile.isEmpty() && mobile.equals(r.get(field)));
		Collections.reverse(rows);
		return BackEnd.page(rows, req);
	}

	/** The member's accompaniment (type 1) or bed (type 0) requests, newest first. */
	static String requests(BackEnd be, String type, BackEnd.Req req) {
		String mobile = req.s("mobile");
		List<Map<String, String>> rows = be.rows("bedaccompany",
				r -> type.equals(r.get("type")) && !mobile.isEmpty() && mobile.equals(r.get("member_mobile")));
		Collections.reverse(rows);
		return BackEnd.page(rows, req);
	}

	/** The health cards held for the mobile: number and bound flag only. */
	static String cards(BackEnd be, BackEnd.Req req) {
		String mobile = req.s("mobile_num");
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : be.rows("card", r -> mobile.equals(r.get("mobile_num")))) {
			out.add(BackEnd.row("Card_number", c.get("Card_number"), "Check_flag", c.getOrDefault("Check_flag", "0")));
		}
		return BackEnd.page(out, req);
	}

	/** Binds one of the mobile's cards when the ID number is its holder's: result 2, else 0 already bound, 4 wrong ID, 1 no such card. */
	static String bind(BackEnd be, BackEnd.Req req) {
		String mobile = req.s("mobile_num"), number = req.s("card_num"), id = req.s("id_card");
		Map<String, String> card = be.first("card",
				r -> mobile.equals(r.get("mobile_num")) && number.equals(r.get("Card_number")));
		if (card == null) return BackEnd.response("result", "1", "errorstr", "没有此卡号");
		if ("1".equals(card.get("Check_flag"))) return BackEnd.response("result", "0", "errorstr", "已经绑定过此卡号");
		if (!id.equalsIgnoreCase(card.get("id_card"))) return BackEnd.response("result", "4", "errorstr", "身份证号与持卡人不符");
		card.put("Check_flag", "1");
		return BackEnd.response("result", "2", "errorstr", "");
	}
}
