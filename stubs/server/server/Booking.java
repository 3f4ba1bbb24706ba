/* Part of the back-end stand-in (see BackEnd): the interfaces of one part of the app. */
package server;

import java.util.*;

/**
 * Booking: areas, hospitals, departments and doctors for free appointments; the appointments
 * (table order), the bed and accompaniment requests (table bedaccompany, type 0 bed, 1
 * accompaniment); followed hospitals (table follow: member_id, HospitalID).
 */
class Booking {

	/** Requests a day for one mobile and one type (bed or accompaniment). */
	static final int DAILY_REQUESTS = 3;
	/** Hospitals one member may follow. */
	static final int MAX_FOLLOWED = 3;

	static void register(BackEnd be) {
		be.route("mobile_mfyh_post.aspx", req -> BackEnd.page(mfyh(be, req), req));
		be.route("Mobile_order_new.aspx", req -> order(be, req));
		be.route("Mobile_bedOreder_Accompany.aspx", req -> bedAccompany(be, req));
		be.route("Mobile_hos_Post.aspx", req -> BackEnd.page(hospitals(be,
				be.rows("hospital", h -> h.get("HospitalName").contains(req.s("searchtext")))), req));
		be.route("Mobile_hos_Post2.aspx", req -> {
			List<Map<String, String>> rows = hospitals(be, be.table("hospital"));
			rows.sort(Comparator.comparing((Map<String, String> h) -> -Integer.parseInt(h.get("Gz_count"))));
			return BackEnd.page(rows, req);
		});
		be.route("Mobile_hos_Post3.aspx", req -> BackEnd.page(hospitals(be,
				be.rows("hospital", h -> follows(be, req, h.get("HospitalID")))), req));
		be.route("Mobile_hos_Post6.aspx", req -> BackEnd.page(hospitals(be,
				be.rows("hospital", h -> h.get("HospitalID").equals(req.s("hospital_id")))), req));
		be.route("Mobile_relative_hos.aspx", req -> follow(be, req));
		be.route("Mobile_relative_hos_no.aspx", req -> unfollow(be, req));
		be.route("Mobile_relative_hos2.aspx", req -> BackEnd.response("result",
				follows(be, req, req.s("hos_id")) ? "1" : "0"));
	}

	/** The list a free-appointment screen asks for by searchtype; only hospitals are searched by name. */
	static List<Map<String, String>> mfyh(BackEnd be, BackEnd.Req req) {
		List<Map<String, String>> out = new ArrayList<>();
		switch (req.s("searchtype")) {
		case "area":
			Set<String> areas = new LinkedHashSet<>();
			for (Map<String, String> h : be.table("hospital")) areas.add(h.get("AreaName"));
			for (String a : areas) out.add(BackEnd.row("AreaName", a));
			break;
		case "hos":
			for (Map<String, String> h : be.rows("hospital", h -> h.get("AreaName").equals(req.s("areaname"))
					&& h.get("HospitalName").contains(req.s("searchtext"))))
				out.add(BackEnd.row("HospitalID", h.get("HospitalID"), "HospitalName", h.get("HospitalName")));
			break;
		case "dep":
			for (Map<String, String> d : be.rows("hos_dept", d -> d.get("HospitalID").equals(req.s("hosid"))))
				out.add(BackEnd.row("dep_id", d.get("dep_id"), "dep_name", d.get("dep_name")));
			break;
		case "doc":
			for (Map<String, String> d : be.rows("doctor", d -> d.get("dep_id").equals(req.s("depid")))) {
				Map<String, String> dep = be.first("hos_dept", x -> x.get("dep_id").equals(d.get("dep_id")));
				Map<String, String> hos = be.first("hospital", x -> x.get("HospitalID").equals(dep.get("HospitalID")));
				Map<String, String> r = new LinkedHashMap<>(d);
				r.put("dep_name", dep.get("dep_name"));
				r.put("HospitalName", hos.get("HospitalName"));
				out.add(r);
			}
			break;
		}
		return out;
	}

	/** Hospital rows as the lists send them: short remark, first address, follower count. */
	static List<Map<String, String>> hospitals(BackEnd be, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> h : rows) {
			Map<String, String> r = new LinkedHashMap<>(h);
			String remark = h.get("Hos_remarkAll");
			r.put("Hos_remark", remark.length() > 30 ? remark.substring(0, 30) + "…" : remark);
			r.put("Hos_address", h.get("Hos_addressAll").split(",")[0]);
			r.put("Gz_count", String.valueOf(be.rows("follow", f -> f.get("HospitalID").equals(h.get("HospitalID"))).size()));
			out.add(r);
		}
		return out;
	}

	static boolean follows(BackEnd be, BackEnd.Req req, String hosId) {
		return be.first("follow", f -> f.get("member_id").equals(req.s("member_id")) && f.get("HospitalID").equals(hosId)) != null;
	}

	/** result: 0 already followed, 1 failure, 2 done, 3 already following the most allowed. */
	static synchronized String follow(BackEnd be, BackEnd.Req req) {
		String result;
		if (req.s("member_id").isEmpty() || be.first("hospital", h -> h.get("HospitalID").equals(req.s("hos_id"))) == null) {
			result = "1";
		} else if (follows(be, req, req.s("hos_id"))) {
			result = "0";
		} else if (be.rows("follow", f -> f.get("member_id").equals(req.s("member_id"))).size() >= MAX_FOLLOWED) {
			result = "3";
		} else {
			be.insert("follow", null, BackEnd.row("member_id", req.s("member_id"), "HospitalID", req.s("hos_id"), "create_date", BackEnd.now()));
			result = "2";
		}
		return BackEnd.response("result", result, "errorstr", "");
	}

	/** result: 1 not followed, 2 done, 3 the member's last followed hospital, which stays. */
	static synchronized String unfollow(BackEnd be, BackEnd.Req req) {
		String result;
		Map<String, String> f = be.first("follow", x -> x.get("member_id").equals(req.s("member_id")) && x.get("HospitalID").equals(req.s("hos_id")));
		if (f == null) {
			result = "1";
		} else if (be.rows("follow", x -> x.get("member_id").equals(req.s("member_id"))).size() <= 1) {
			result = "3";
		} else {
			be.table("follow").remove(f);
			result = "2";
		}
		return BackEnd.response("result", result, "errorstr", "");
	}

	/** Stores an appointment under the mobile given in it (the request names no member); back 1 = stored. */
	static String order(BackEnd be, BackEnd.Req req) {
		for (String k : new String[] { "name", "tel", "hospital", "orderDate" }) {
			if (req.s(k).isEmpty()) return BackEnd.response("back", "0");
		}
		be.insert("order", "order_id", BackEnd.row("name", req.s("name"), "tel", req.s("tel"), "hospital", req.s("hospital"),
				"department", req.s("department"), "doctor", req.s("doctor"), "orderDate", req.s("orderDate"),
				"machineTel", req.s("machineTel"), "member_mobile", req.s("tel"), "create_date", BackEnd.now()));
		return BackEnd.response("back", "1");
	}

	/** result: 0 the day's limit for this mobile and type reached, 1 failure, 2 stored. */
	static synchronized String bedAccompany(BackEnd be, BackEnd.Req req) {
		String today = BackEnd.now().substring(0, 10);
		String type = req.s("type");
		if (req.s("user_name").isEmpty() || req.s("mobile_num").isEmpty() || !(type.equals("0") || type.equals("1"))) {
			return BackEnd.response("result", "1", "errorstr", "资料不完整");
		}
		if (be.rows("bedaccompany", r -> r.get("mobile_num").equals(req.s("mobile_num")) && r.get("type").equals(type)
				&& r.get("create_date").startsWith(today)).size() >= DAILY_REQUESTS) {
			return BackEnd.response("result", "0", "errorstr", "每日提交不能超过三次");
		}
		be.insert("bedaccompany", "id", BackEnd.row("type", type, "user_name", req.s("user_name"), "mobile_num", req.s("mobile_num"),
				"age", req.s("age"), "sex", req.s("sex"), "remark", req.s("remark"), "is_telephone", req.s("is_telephone"),
				"member_id", req.s("member_id"), "member_mobile", Core.mobileOf(be, req.s("member_id")), "create_date", BackEnd.now()));
		return BackEnd.response("result", "2", "errorstr", "");
	}
}
