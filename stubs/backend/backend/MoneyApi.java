// Part of the backend stand-in (for the appuser server's money actions: *_TradeMoney, *_Account,
// *_UserBankCard, *_Bank, *_RedPaperTrade, *_Activity, *_TradeAssess): balances, red packets,
// coupons, prizes, cards, receive QR codes, payments, recharges, withdrawals, refunds, trade lists.
package backend;

import static backend.BackendServer.*;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class MoneyApi {
	final BackendServer s;

	MoneyApi(BackendServer s) {
		this.s = s;
	}

	Object handle(String a, Map<String, String> p) {
		User u = s.user(p, p.containsKey("pos.userName") ? "pos.userName" : "data.userName");
		switch (a) {
		case "detail_Account":
			need(u);
			return ok(m("account", "2".equals(p.get("data.type")) ? m("usableBalance", fmt(u.red))
					: m("id", "A" + u.id, "userId", String.valueOf(u.id), "usableBalance", fmt(u.balance), "unusableBalance", fmt(u.settle),
							"settleAmount", fmt(u.settle))));
		case "list_RedPaperTrade":
			return ok(m("redPaperList", page(mine(s.reds, need(u)), p)));
		case "myCoupons_Activity": {
			List<Coupon> l = mine(s.coupons, need(u));
			for (Coupon c : l)
				if ("1".equals(c.ableState) && c.due < System.currentTimeMillis())
					c.ableState = "3";
			return ok(m("list", page(l, p)));
		}
		case "grabRedPaperCoupons_Activity": {
			String t = nz(p.get("data.moudleType"));
			need(u);
			int i = "1234".indexOf(t);
			if (t.length() != 1 || i < 0)
				throw fail("1", "活动不存在");
			if (i == 1 || i == 2) {
				Trade src = null;
				for (Trade x : s.trades)
					if (!x.prized && "1".equals(x.state) && u.phone.equals(x.userNameC) && x.tradeType.equals(i == 1 ? "1" : "3"))
						src = x;
				if (src == null)
					throw fail("1", "很遗憾，暂无抽奖机会");
				src.prized = true;
			} else if (!s.drawn.add(u.phone + t + (i == 3 ? time(System.currentTimeMillis(), "yyyyMMdd") : "")))
				throw fail("1", "您已参加过该活动");
			String[] from = { "注册奖励", "充值奖励", "消费奖励", "分享奖励" };
			int amt = new int[] { 5, 10, 1, 5 }[i];
			if (i % 2 == 1)
				s.seedCoupon(u.phone, amt, 30);
			else
				s.red(u, from[i], new BigDecimal(amt));
			return ok("恭喜中奖", m("amount", fmt(new BigDecimal(amt)), "actType", i % 2 == 1 ? "2" : "1"));
		}
		case "list_UserBankCard": {
			List<Card> l = mine(s.cards, need(u));
			return ok(m("userBankCardList", page(l, p), "pageCount", String.valueOf(pages(l.size(), num(p.get("numPerPage"), 10)))));
		}
		case "list_Bank":
			return ok(m("bankList", page(s.banks, p)));
		case "binding_UserBankCard": {
			need(u);
			String no = nz(p.get("data.cardNo")), bank = null;
			for (Map<String, Object> b : s.banks)
				if (b.get("id").equals(p.get("data.bankId")))
					bank = (String) b.get("name");
			if (bank == null)
				throw fail("1", "请选择银行");
			if (!no.matches("\\d{16,19}"))
				throw fail("1", "请输入正确的银行卡号");
			for (Card c : s.cards)
				if (c.cardNo.equals(no))
					throw fail("1", "该银行卡已绑定");
			s.seedCard(u.phone, bank, no);
			return ok("添加成功", m());
		}
		case "drawCashList_TradeMoney": {
			List<Object> l = new ArrayList<Object>();
			for (Card c : mine(s.cards, need(u)))
				l.add(m("accountNo", tail(c.cardNo), "bankName", c.bankName, "usableBalance", fmt(u.balance)));
			return ok(m("list", l));
		}
		case "drawCashC_TradeMoney":
		case "drawCashB_TradeMoney": {
			BigDecimal amt = amount(p.get("data.amount"));
			String bank = "";
			if (a.startsWith("drawCashC")) {
				String no = Codec.dec(p.get("data.payCardNo"));
				for (Card c : mine(s.cards, need(u)))
					if (no != null && c.cardNo.endsWith(no))
						bank = c.bankName + "(尾号" + tail(c.cardNo) + ")";
				if (bank.isEmpty())
					throw fail("1", "请选择银行卡");
			}
			if (amt.compareTo(need(u).balance) > 0)
				throw fail("1", "余额不足");
			u.balance = u.balance.subtract(amt);
			Trade t = s.trade("2", u.phone, amt, null);
			t.state = "1";
			s.seedMessage("3", u.phone, "提现" + t.tradeAmountTotal + "元" + (bank.isEmpty() ? "" : "至" + bank) + "，将于一个工作日内到账", "");
			return ok("提现成功", m("tradeNo", t.tradeNo));
		}
		case "rechargeC_TradeMoney":
		case "rechargeB_TradeMoney": {
			BigDecimal amt = amount(p.get("data.amount"));
			if (amt.compareTo(new BigDecimal(1000000)) > 0)
				throw fail("1", "最大充值金额不能超过1000000");
			String card = nz(p.get("data.bankCardId"));
			boolean owns = false;
			for (Card c : mine(s.cards, need(u)))
				owns |= c.id.equals(card);
			if (!card.isEmpty() && !owns)
				throw fail("1", "请选择银行卡");
			Trade t = s.trade("1", u.phone, amt, null);
			if (a.startsWith("rechargeC") && card.isEmpty())
				return ok(m("bankUrl", s.bankUrl(t), "tradeNo", t.tradeNo));
			s.settle(t);
			return ok("充值成功", m("tradeNo", t.tradeNo));
		}
		case "payConfirm_TradeMoney":
			if (u == null || !"1".equals(u.role))
				throw fail("1", "收款账户不存在或不是商户");
			return ok(m("merName", u.merName, "role", u.merRole, "bossUserName", s.bossOf(u).phone));
		case "createQR4ReceiveCash_TradeMoney": {
			if (!"1".equals(need(u).role))
				throw fail("1", "只有商户才能生成此二维码");
			String c = Codec.enc("RC_" + u.phone + "_" + u.merRole + "_" + fmt(amount(p.get("data.amount"))) + "_"
					+ (System.currentTimeMillis() + 600000));
			return ok(m("qrCodeImgStr", Base64.getEncoder().encodeToString(qr(c))));
		}
		case "decodeQR_TradeMoney": {
			String q = p.get("data.qrContent"), text;
			try {
				text = Codec.dec(q);
			} catch (Fail f) {
				text = null;
			}
			String[] f = nz(text).split("_");
			if (f.length != 5 || !"RC".equals(f[0]) || !f[4].matches("\\d+"))
				throw fail("1", "无法识别的二维码");
			User payee = s.users.get(f[1]);
			if (payee == null || !"1".equals(payee.role))
				throw fail("1", "收款账户不存在或不是商户");
			if (Long.parseLong(f[4]) < System.currentTimeMillis())
				throw fail("1", "二维码已过期");
			return ok(m("qrFlag", f[2], "encryptContent", q, "merName", payee.merName, "bossUserName", s.bossOf(payee).phone));
		}
		case "pay_TradeMoney":
			return pay(p);
		case "tradeDetail_TradeMoney": {
			Trade t = trade(p);
			s.bankAnswer(t);
			return ok(m("state", t.state));
		}
		case "detail_TradeMoney": {
			Trade t = trade(p);
			return ok(m("trade", m("tradeType", t.tradeType, "tradeNo", t.tradeNo, "amount", t.tradeAmountTotal, "tradeTime", t.tradeTime,
					"userNameC", t.userNameC, "userNameB", t.userNameB)));
		}
		case "list_TradeMoney": {
			List<Trade> l = list(need(u), p);
			return ok(m("tradeMoneyList", page(l, p), "pageCount", String.valueOf(pages(l.size(), num(p.get("numPerPage"), 10)))));
		}
		case "add_TradeAssess": {
			Trade t = trade(p);
			if (!"3".equals(t.tradeType) || !need(u).phone.equals(t.userNameC))
				throw fail("1", "只能评价自己的付款");
			if ("1".equals(t.isAssessed))
				throw fail("1", "该交易已评价");
			t.content = new String(Base64.getMimeDecoder().decode(nz(p.get("data.content"))), StandardCharsets.UTF_8);
			t.level = nz(p.get("data.level"));
			t.isAssessed = "1";
			return ok("评价成功", m());
		}
		case "detail_TradeAssess": {
			Trade t = trade(p);
			if (!"1".equals(t.isAssessed))
				throw fail("1", "该交易尚未评价");
			return ok(m("assess", m("level", t.level, "content", t.content)));
		}
		case "refundSubmit_TradeMoney": {
			Trade t = trade(p);
			if (!need(u).phone.equals(t.userNameC) || !"3".equals(t.tradeType) || !"1".equals(t.state))
				throw fail("1", "该交易不能退款");
			if (!"0".equals(t.refundState))
				throw fail("1", "该交易已申请退款");
			t.refundState = "1";
			s.seedMessage("3", t.userNameBoss, "退款申请：" + u.phone + "申请退款" + t.tradeAmountTotal + "元，请审核", "");
			return ok("退款申请已提交", m());
		}
		case "refundExam_TradeMoney":
			return exam(trade(p), need(s.user(p, "data.operatorUserName")), p.get("data.command"));
		case "listPos_TradeMoney":
			return ok(m("list", page(mine(s.pos, need(u)), p)));
		}
		return null;
	}

	Object pay(Map<String, String> p) {
		User payer = need(s.user(p, "data.payUserName")), payee = s.user(p, "data.operatorUserName");
		if (payee == null || !"1".equals(payee.role))
			throw fail("1", "收款账户不存在或不是商户");
		if (payee == payer || s.bossOf(payee) == payer)
			throw fail("1", "不能向自己的店铺付款");
		BigDecimal total = amount(p.get("data.tradeAmountTotal")), red = ZERO;
		String other = nz(p.get("data.payTypeOther"));
		Coupon cp = null;
		if ("1".equals(other)) {
			red = amount(p.get("data.redAmount"));
			if (red.compareTo(payer.red) > 0)
				throw fail("1", "红包余额不足");
			if (red.compareTo(total) >= 0)
				throw fail("1", "红包金额必须小于订单总额");
		} else if ("2".equals(other)) {
			for (Coupon c : mine(s.coupons, payer))
				if (c.id.equals(p.get("data.couponsId")) && "1".equals(c.ableState) && c.due >= System.currentTimeMillis())
					cp = c;
			if (cp == null)
				throw fail("1", "优惠券不可用");
			if (total.compareTo(new BigDecimal(cp.amount)) <= 0)
				throw fail("1", "优惠券金额不能大于付款金额");
		} else
			other = "";
		BigDecimal off = cp == null ? ZERO : new BigDecimal(cp.amount), need = total.subtract(red).subtract(off);
		boolean bank = "2".equals(p.get("data.payType"));
		if (!bank && need.compareTo(payer.balance) > 0)
			throw fail("1", "账户余额不足");
		Trade t = s.trade("3", payer.phone, total, p.get("data.tradeNo"));
		t.userNameB = payee.phone;
		t.userNameBoss = s.bossOf(payee).phone;
		t.role = payee.merRole;
		t.payMethod = nz(p.get("data.payMethod"));
		t.payType = bank ? "2" : "1";
		t.payTypeOther = other;
		t.need = need;
		t.redAmt = red;
		t.coupon = cp;
		t.received = total.subtract(off);
		if (bank)
			return ok(m("tradeNo", t.tradeNo, "bankUrl", s.bankUrl(t)));
		s.settle(t);
		return ok("付款成功", m("tradeNo", t.tradeNo, "bankUrl", ""));
	}

	Object exam(Trade t, User op, String command) {
		if (!op.phone.equals(t.userNameBoss) || !"1".equals(op.merRole))
			throw fail("1", "无权审核该退款");
		if (!"1".equals(t.refundState))
			throw fail("1", "该交易不在待审核状态");
		User c = s.users.get(t.userNameC);
		if ("2".equals(command)) {
			t.refundState = "3";
			s.seedMessage("3", c.phone, "退款申请未通过：交易" + t.tradeNo, "");
			return ok("已拒绝退款", m());
		}
		if (!"1".equals(command))
			throw fail("1", "审核指令不正确");
		if (op.balance.compareTo(t.received) < 0)
			throw fail("1", "商户余额不足，无法退款");
		op.balance = op.balance.subtract(t.received);
		c.balance = c.balance.add(t.need);
		if (t.redAmt.signum() > 0)
			s.red(c, "退款退回", t.redAmt);
		Trade r = s.trade("4", c.phone, t.received, null);
		r.state = "1";
		r.refundState = t.refundState = "2";
		r.srcTradeNo = t.tradeNo;
		t.refundTradeNo = r.tradeNo;
		r.userNameB = t.userNameB;
		r.userNameBoss = t.userNameBoss;
		r.role = t.role;
		r.payMethod = t.payMethod;
		r.payType = t.payType;
		r.payTypeOther = t.payTypeOther;
		r.isAssessed = "1";
		s.seedMessage("3", c.phone, "退款成功：" + fmt(t.received) + "元已退回", "");
		return ok("退款已通过", m());
	}

	/** The trades the user sees as payer (role "2") or as shop (role "1"), newest first, filtered. */
	List<Trade> list(User u, Map<String, String> p) {
		String type = nz(p.get("data.tradeType")), rs = nz(p.get("data.refundState"));
		boolean shop = "1".equals(p.get("data.role"));
		long from = day(p.get("data.startTime"), 0), to = day(p.get("data.endTime"), Long.MAX_VALUE - 86400000L) + 86400000L;
		List<Trade> l = new ArrayList<Trade>();
		for (Trade t : s.trades) {
			boolean cash = "1".equals(t.tradeType) || "2".equals(t.tradeType), payer = u.phone.equals(t.userNameC);
			boolean seen = cash || !shop ? payer : u.phone.equals(t.userNameB) || u.phone.equals(t.userNameBoss);
			long at = Long.parseLong(t.tradeTime);
			if (seen && (type.isEmpty() || "0".equals(type) || type.equals(t.tradeType) || "3".equals(type) && "4".equals(t.tradeType))
					&& (rs.isEmpty() || rs.equals(t.refundState)) && at >= from && at < to) {
				t.canRefundSubmit = payer && "3".equals(t.tradeType) && "1".equals(t.state) && "0".equals(t.refundState) ? "1" : "0";
				t.canRefundExam = u.phone.equals(t.userNameBoss) && "1".equals(u.merRole) && "1".equals(t.refundState) ? "1" : "0";
				l.add(0, t);
			}
		}
		return l;
	}

	static long day(String v, long d) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(v.substring(0, 10)).getTime();
		} catch (ParseException | RuntimeException e) {
			return d;
		}
	}

	Trade trade(Map<String, String> p) {
		Trade t = s.findTrade(nz(p.get("data.tradeNo")));
		if (t == null)
			throw fail("1", "交易不存在");
		return t;
	}

	static String tail(String no) {
		return no.substring(Math.max(0, no.length() - 4));
	}
}
