// Part of the backend stand-in (for the shop host Farm-Web and the op host vss-web): shops and goods
// by category and name, shop detail and discount, member cards, coupon tickets, check-in, uploads.
// Replies are {"retCode","retMsg",...} with "rows"/"pages" for lists.
package backend;

import static backend.BackendServer.*;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class ShopApi {
	final BackendServer s;

	ShopApi(BackendServer s) {
		this.s = s;
	}

	/** a: the path after /Farm-Web or /vss-web. */
	Object handle(String a, Map<String, String> p) {
		String type = nz(p.get("typeKey")), name = nz(p.get("name")).trim();
		if (a.startsWith("/shop/getDiscount/")) {
			Shop sh = shop(a.substring(18));
			return m("retCode", "0", "retMsg", "成功", "userange", sh.mainBiz + "全部商品", "startdt", time(System.currentTimeMillis(), "yyyy-MM-dd"),
					"enddt", time(System.currentTimeMillis() + 365 * 86400000L, "yyyy-MM-dd"), "remark",
					"凭会员卡享受" + sh.discount + "优惠，不与其他优惠同享");
		}
		switch (a) {
		case "/shop/query": {
			List<Shop> l = new ArrayList<Shop>();
			for (Shop sh : s.shops)
				if (sh.type.startsWith(type) && sh.shopName.contains(name))
					l.add(sh);
			return rows(l, p);
		}
		case "/goods/query": {
			List<Goods> l = new ArrayList<Goods>();
			for (Goods g : s.goods)
				if (g.type.startsWith(type) && g.goodsFullName.contains(name) && (!p.containsKey("shopId") || p.get("shopId").equals("" + g.shopId)))
					l.add(g);
			return rows(l, p);
		}
		case "/shop/get": {
			Shop sh = shop(p.get("shopId"));
			String who = Codec.shopDec(p.get("userName"));
			return m("retCode", "0", "retMsg", "成功", "id", sh.id, "shopName", sh.shopName, "shopLogo", sh.shopLogo, "addr", sh.addr, "openDate",
					sh.openDate, "mainBiz", sh.mainBiz, "longitude", sh.longitude, "latitude", sh.latitude, "cardId", sh.cardId, "acctCardId",
					sh.cardId > 0 && s.memberCards.contains(who + "|" + sh.cardId) ? sh.cardId : 0);
		}
		case "/card/getting": {
			String who = login(p);
			boolean known = false;
			for (Shop sh : s.shops)
				known |= sh.cardId > 0 && String.valueOf(sh.cardId).equals(p.get("memberCardId"));
			if (!known)
				throw fail("1", "会员卡不存在");
			if (!s.memberCards.add(who + "|" + p.get("memberCardId")))
				return m("retCode", "200", "retMsg", "会员卡已领取");
			return m("retCode", "0", "retMsg", "领取成功");
		}
		case "/ticket/use": {
			User op = s.users.get(login(p));
			String shopNo = Codec.shopDec(p.get("shopNo"));
			if (op == null || !"1".equals(op.role) || !op.merNo.equals(shopNo))
				throw fail("1", "无权使用该店的优惠券");
			for (Ticket t : s.tickets)
				if (t.ticketNo.equals(p.get("ticketNo"))) {
					if (!t.shopNo.equals(shopNo))
						throw fail("1", "该优惠券不属于本店");
					if (t.useDT != null)
						throw fail("1", "该优惠券已使用");
					t.useDT = time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					t.shopOpUserName = op.phone;
					return m("retCode", "0", "retMsg", "成功使用优惠券");
				}
			throw fail("1", "优惠券不存在");
		}
		case "/ticket/queryShopUseTicket": {
			User op = s.users.get(login(p));
			List<Ticket> l = new ArrayList<Ticket>();
			for (Ticket t : s.tickets)
				if (op != null && t.useDT != null && t.shopNo.equals(op.merNo))
					l.add(0, t);
			return rows(l, p);
		}
		case "/act/setShareLog":
			if (!s.checkins.add(login(p) + time(System.currentTimeMillis(), "yyyyMMdd")))
				throw fail("1", "今天已签到");
			return m("retCode", "0", "retMsg", "签到成功");
		case "/file/saveImg": {
			String n = "up_" + (++s.seq) + ".jpg";
			s.files.put(n, Base64.getMimeDecoder().decode(nz(p.get("file"))));
			return m("retCode", "0", "retMsg", "上传成功", "path", "/upload/" + n, "url", s.url() + "/img/" + n);
		}
		}
		return null;
	}

	String login(Map<String, String> p) {
		String who = Codec.shopDec(p.get("userName"));
		if (who == null)
			throw fail("1", "请先登录");
		return who;
	}

	Shop shop(String id) {
		for (Shop sh : s.shops)
			if (String.valueOf(sh.id).equals(id))
				return sh;
		throw fail("1", "商户不存在");
	}

	static Map<String, Object> rows(List<?> l, Map<String, String> p) {
		int n = num(p.get("page"), 1), r = num(p.get("rows"), 10);
		return m("retCode", "0", "retMsg", "成功", "rows", page(l, n, r), "pages", pages(l.size(), r), "pageNum", n, "total", l.size());
	}
}
