/* Part of the back-end stand-in (see BackEnd): the interfaces of one part of the app. */
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Medical consultation: a department's questions, a question's thread, the asker's replies, the
 * hospital, department and doctor pickers, asking (five a day per mobile) and the picture upload.
 * Tables: ask (a question: AskID, CreateID = the asker's member id, dept_id, Title, TheTime and
 * what the form sent), answer (AskID, DocID or MemberID, Content, TheTime), ask_hospital (HospitalID,
 * HospitalName) and ask_doctor (DocID, DocName, DocTitle, DocSex, DocHeadUrl, HospitalID, dep_id),
 * picture (PicID, Name and the uploaded bytes in Base64).
 */
class Consult {

	static final int ASKS_A_DAY = 5;

	static void register(BackEnd be) {
		be.route("Mobile_Ask_Answer_Post.aspx", req -> {
			String text = req.s("searchtext");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> a : newestFirst(be.rows("ask", r -> r.get("dept_id").equals(req.s("dept_id"))
					&& r.get("Title").contains(text)))) {
				rows.add(questionRow(be, a));
			}
			return BackEnd.page(rows, req);
		});
		be.route("Mobile_Ask_Answer_Memo_Post.aspx", req -> {
			Map<String, String> a = be.first("ask", r -> r.get("AskID").equals(req.s("ask_id")));
			List<Map<String, String>> rows = new ArrayList<>();
			if (a != null) {
				rows.add(BackEnd.row("AskID", a.get("AskID"), "CreateID", a.get("CreateID"), "Title", a.get("Title"),
						"TheTime", a.get("TheTime")));
				List<Map<String, String>> answers = be.rows("answer", r -> r.get("AskID").equals(a.get("AskID")));
				answers.sort(Comparator.comparing(r -> r.get("TheTime")));
				for (Map<String, String> m : answers) {
					Map<String, String> row = BackEnd.row("Content", m.get("Content"), "TheTime", m.get("TheTime"));
					if (m.containsKey("DocID")) {
						row.putAll(doctor(be, m.get("DocID")));
					} else {
						row.put("MemberID", m.get("MemberID"));
					}
					rows.add(row);
				}
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).put("TheNextTime", i + 1 < rows.size() ? rows.get(i + 1).get("TheTime") : "");
				}
			}
			return BackEnd.page(rows, req);
		});
		be.route("Mobile_Ask_Answer_User.aspx", req -> {
			boolean ok = !req.s("content").isEmpty()
					&& be.first("ask", r -> r.get("AskID").equals(req.s("ask_id"))) != null;
			if (ok) {
				be.insert("answer", null, BackEnd.row("AskID", req.s("ask_id"), "MemberID", req.s("member_id"),
						"Content", req.s("content"), "TheTime", BackEnd.now()));
			}
			return BackEnd.response("loginresult", ok ? "1" : "0");
		});
		be.route("Mobile_hos_Post4.aspx", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			rows.add(BackEnd.row("HospitalID", "0", "HospitalName", "全部医院"));
			rows.addAll(be.table("ask_hospital"));
			return BackEnd.page(rows, req);
		});
		be.route("Mobile_choose_dept_Post.aspx", req -> BackEnd.page(be.rows("dept",
				d -> !doctors(be, req.s("hos_id"), d.get("dep_id")).isEmpty()), req));
		be.route("Mobile_choose_doc_Post.aspx", req -> BackEnd.page(doctors(be, req.s("hos_id"), req.s("dept_id")), req));
		be.route("Mobile_ask.aspx", req -> {
			String today = BackEnd.now().substring(0, 10);
			if (be.rows("ask", r -> r.get("mobile_num").equals(req.s("mobile_num"))
					&& r.get("TheTime").startsWith(today)).size() >= ASKS_A_DAY) {
				return BackEnd.response("result", "0", "errorstr", "同一手机号每日提交不能超过五次");
			}
			if (req.s("remark").isEmpty() || be.first("dept", d -> d.get("dep_id").equals(req.s("dept_id"))) == null) {
				return BackEnd.response("result", "1", "errorstr", "问题或科室为空");
			}
			be.insert("ask", "AskID", BackEnd.row("CreateID", req.s("member_id"), "dept_id", req.s("dept_id"),
					"Title", req.s("remark"), "TheTime", BackEnd.now(), "mobile_num", req.s("mobile_num"),
					"asker_name", req.s("asker_name"), "age", req.s("age"), "sex", req.s("sex"),
					"hos_id", req.s("hos_id"), "doc_id", req.s("doc_id"), "picture_url", req.s("picture_url")));
			return BackEnd.response("result", "2", "errorstr", "");
		});
		be.route("WebService.asmx", req -> {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(req.s("s"));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (!req.body.contains("FileUploadImage") || bytes.length == 0) {
				return soap("<soap:Fault><soap:Reason><soap:Text>no picture</soap:Text></soap:Reason></soap:Fault>");
			}
			Map<String, String> pic = be.insert("picture", "PicID", BackEnd.row("s", req.s("s")));
			String name = "ask" + pic.get("PicID") + req.s("ImagefileName");
			pic.put("Name", name);
			byte[] stored = bytes;
			be.route(name, q -> stored);
			return soap("<FileUploadImageResponse xmlns=\"http://myuri.org/\"><FileUploadImageResult>" + name
					+ "</FileUploadImageResult></FileUploadImageResponse>");
		});
	}

	/**
	 * A question as the lists show it: the asker's title, and the doctor who last answered (else
	 * the doctor asked) with that answer.
	 */
	static Map<String, String> questionRow(BackEnd be, Map<String, String> ask) {
		Map<String, String> row = BackEnd.row("AskID", ask.get("AskID"), "CreateID", ask.get("CreateID"),
				"Title", ask.get("Title"), "TheTime", ask.get("TheTime"));
		List<Map<String, String>> answers = be.rows("answer", r -> r.get("AskID").equals(ask.get("AskID"))
				&& r.containsKey("DocID"));
		answers.sort(Comparator.comparing(r -> r.get("TheTime")));
		if (!answers.isEmpty()) {
			Map<String, String> last = answers.get(answers.size() - 1);
			row.putAll(doctor(be, last.get("DocID")));
			row.put("Content", last.get("Content"));
		} else if (!ask.getOrDefault("doc_id", "").isEmpty()) {
			row.putAll(doctor(be, ask.get("doc_id")));
		}
		return row;
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> asks) {
		asks.sort(Comparator.comparing((Map<String, String> r) -> r.get("TheTime"))
				.thenComparing(r -> Integer.parseInt(r.get("AskID"))).reversed());
		return asks;
	}

	/** A doctor's id, name, title, sex and picture. */
	private static Map<String, String> doctor(BackEnd be, String id) {
		Map<String, String> d = be.first("ask_doctor", r -> r.get("DocID").equals(id));
		return d == null ? BackEnd.row() : BackEnd.row("DocID", id, "DocName", d.get("DocName"),
				"DocTitle", d.get("DocTitle"), "DocSex", d.get("DocSex"), "DocHeadUrl", d.get("DocHeadUrl"));
	}

	/** The doctors of a department, in one hospital when hosId names one ("0" is all). */
	private static List<Map<String, String>> doctors(BackEnd be, String hosId, String depId) {
		return be.rows("ask_doctor", r -> (hosId.isEmpty() || hosId.equals("0") || r.get("HospitalID").equals(hosId))
				&& r.get("dep_id").equals(depId));
	}

	private static String soap(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}
}
