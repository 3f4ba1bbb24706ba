/*
 * Part of the back-end stand-in (see BackEnd): health news. Each list's banners and paged news, the
 * article page with its comments, comments and replies, favourites, shares, the banned words, and
 * the two outside look-ups the article screen makes (the device's public IP, and an IP's area).
 */
package server;

import java.util.List;
import java.util.Map;

class News {

	static void register(BackEnd be) {
		be.route("Mobile_ad_search_Post.aspx", req -> BackEnd.page(
				be.rows("news_ad", r -> r.get("type_id").equals(req.s("type_id"))), req));
		be.route("Mobile_news_search_Post.aspx", req -> BackEnd.page(listed(
				be.rows("news", r -> r.get("type_id").equals(req.s("type_id")))), req));
		be.route("test.aspx", req -> article(be, req.s("news_id")));
		be.route("Mobile_news_searchNumById.aspx", req -> BackEnd.response(
				"shoucang_num", String.valueOf(be.rows("news_favorite", r -> r.get("news_id").equals(req.s("news_id"))).size()),
				"shara_num", String.valueOf(be.rows("news_share", r -> r.get("news_id").equals(req.s("news_id"))).size())));
		be.route("Mobile_news_favorite_post.aspx", req -> favorite(be, req));
		be.route("Mobile_news_shara_post.aspx", req -> {
			Map<String, String> news = news(be, req.s("news_id"));
			if (news == null) return BackEnd.response("result", "1");
			be.insert("news_share", null, BackEnd.row("news_id", req.s("news_id"), "mobile", req.s("mobile"), "time", BackEnd.now()));
			return BackEnd.response("result", "2", "news_title", news.get("News_title"),
					"news_desc", news.get("news_desc"), "news_pic", news.get("News_pic"));
		});
		be.route("Mobile_news_reply_post.aspx", req -> {
			String newsId = req.s("news_id"), topId = req.s("top_id");
			boolean parentOk = topId.equals("0") || be.first("news_reply",
					r -> r.get("reply_id").equals(topId) && r.get("news_id").equals(newsId)) != null;
			if (news(be, newsId) == null || req.s("content").isEmpty() || !parentOk) return BackEnd.response("result", "1");
			be.insert("news_reply", "reply_id", BackEnd.row("news_id", newsId, "top_id", topId, "mobile", req.s("mobile"),
					"ip", req.s("ip"), "area", req.s("area"), "content", req.s("content"), "time", BackEnd.now()));
			return BackEnd.response("result", "2");
		});
		// The list starts with a separator, which the app drops.
		be.route("mobile_getblackword_post.aspx", req -> {
			StringBuilder words = new StringBuilder();
			for (Map<String, String> r : be.table("blackword")) words.append(',').append(r.get("word"));
			return BackEnd.response("result", words.toString());
		});
		// The public-IP look-up: every request comes through the one local proxy, so it answers the
		// device's public address that the seed data gives (client_ip).
		be.route("ip", req -> {
			Map<String, String> c = be.first("client_ip", r -> true);
			return "您的IP是：[" + c.get("ip") + "] 来自：" + area(be, c.get("ip"));
		});
		// The IP-to-area look-up: "area isp", by the first two parts of the address.
		be.route("ip.jsp", req -> area(be, req.s("ip")));
	}

	private static Map<String, String> news(BackEnd be, String id) {
		return be.first("news", r -> r.get("News_id").equals(id));
	}

	/** A list row holds what the list shows: id, title, tip, picture. */
	private static List<Map<String, String>> listed(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new java.util.ArrayList<>();
		for (Map<String, String> r : rows) out.add(BackEnd.row("News_id", r.get("News_id"), "News_title", r.get("News_title"),
				"News_tip", r.get("News_tip"), "News_pic", r.get("News_pic")));
		return out;
	}

	/** Turns the member's favourite on (2) or off (4); 1 when it can't (no member, no such news). */
	private static String favorite(BackEnd be, BackEnd.Req req) {
		String id = req.s("news_id"), mobile = req.s("mobile");
		if (news(be, id) == null || mobile.isEmpty() || mobile.equals("null")) return BackEnd.response("result", "1");
		Map<String, String> fav = be.first("news_favorite", r -> r.get("news_id").equals(id) && r.get("mobile").equals(mobile));
		if (fav != null) {
			be.table("news_favorite").remove(fav);
			return BackEnd.response("result", "4");
		}
		be.insert("news_favorite", null, BackEnd.row("news_id", id, "mobile", mobile));
		return BackEnd.response("result", "2");
	}

	private static String area(BackEnd be, String ip) {
		String[] p = ip.split("\\.");
		Map<String, String> a = p.length < 2 ? null : be.first("ip_area", r -> r.get("net").equals(p[0] + "." + p[1]));
		return a == null ? "未知地区 未知" : a.get("area") + " " + a.get("isp");
	}

	/** The article page: title, tip, text, then the comments, each with its replies and a reply link. */
	private static String article(BackEnd be, String id) {
		Map<String, String> n = news(be, id);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>健康资讯</title></head><body>");
		if (n == null) return b.append("<p>该资讯不存在</p></body></html>").toString();
		b.append("<h3>").append(h(n.get("News_title"))).append("</h3><p style=\"color:#888\">").append(h(n.get("News_tip")))
				.append("</p><div>").append(h(n.get("news_content"))).append("</div>");
		List<Map<String, String>> comments = be.rows("news_reply", r -> r.get("news_id").equals(id) && r.get("top_id").equals("0"));
		b.append("<h4>网友评论（").append(comments.size()).append("）</h4>");
		for (Map<String, String> c : comments) {
			b.append("<div class=\"comment\"><b>").append(h(who(c))).append("</b> <small>").append(c.get("time"))
					.append("</small><p>").append(h(c.get("content"))).append("</p>");
			for (Map<String, String> r : be.rows("news_reply", r -> r.get("top_id").equals(c.get("reply_id")))) {
				b.append("<p class=\"reply\" style=\"margin-left:1em;color:#555\"><b>").append(h(who(r))).append("</b> 回复：")
						.append(h(r.get("content"))).append("</p>");
			}
			b.append("<a href=\"javascript:window.demo.clickOnAndroid(").append(c.get("reply_id")).append(")\">回复</a></div>");
		}
		return b.append("</body></html>").toString();
	}

	/** The commenter: the member's mobile with its 4th to 10th characters hidden, else the area's 网友. */
	private static String who(Map<String, String> c) {
		String m = c.get("mobile");
		if (m == null || m.isEmpty() || m.equals("null")) return c.get("area") + "网友";
		char[] s = m.toCharArray();
		for (int i = 3; i <= 9 && i < s.length; i++) s[i] = '*';
		return new String(s);
	}

	private static String h(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
