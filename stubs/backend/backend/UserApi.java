// Part of the backend stand-in (for the appuser server's *_User actions): sign-up, SMS codes, log-in,
// login and trade passwords, identity, push alias, avatar, feedback and a shop's employees.
package backend;

import static backend.BackendServer.*;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class UserApi {
	final BackendServer s;

	UserApi(BackendServer s) {
		this.s = s;
	}

	Object handle(String a, Map<String, String> p) {
		String phone = Codec.dec(p.containsKey("data.userName") ? p.get("data.userName") : p.get("userName"));
		User u = phone == null ? null : s.users.get(phone);
		switch (a) {
		case "hasUser_User":
			return ok(m("flag", u == null ? "0" : "1"));
		case "reg_User":
			if (u != null)
				return reply("2", "用户已存在", m("userName", phone));
			return ok(m("userName", phone, "id", String.valueOf(s.ids + 1)));
		case "sendSmscode_User":
		case "findPwd_User":
			if (phone == null || !phone.matches("1\\d{10}"))
				throw fail("1", "手机号码格式不正确");
			if (a.startsWith("find"))
				need(u);
			s.smsCodes.put(phone, String.format("%06d", s.rnd.nextInt(1000000)));
			return ok("验证码已发送", m());
		case "checkSmscode_User": {
			String sent = s.smsCodes.get(phone);
			if (sent == null)
				throw fail("1", "请先获取验证码");
			if (!sent.equals(p.get("smsCode")))
				throw fail("1", "验证码错误");
			s.smsCodes.remove(phone);
			s.verified.add(phone);
			return ok("验证成功", m());
		}
		case "regAndSetPwd_User":
		case "regAndSetLoginPwd_User":
			if (u != null)
				throw fail("1", "用户已存在");
			verified(phone);
			return login(s.newUser(phone, Codec.dec(p.get("data.loginPwd"))));
		case "login_User":
			if (!need(u).pwd.equals(Codec.dec(p.get("data.loginPwd"))))
				throw fail("1", "密码错误");
			return login(u);
		case "updatePwd_User":
			need(u);
			verified(phone);
			u.pwd = Codec.dec(p.get("data.loginPwd"));
			return ok("找回登录密码成功", m());
		case "modifyPwd1_User":
			u = byId(p.get("data.id"));
			u.oldPwdChecked = u.pwd.equals(Codec.dec(p.get("data.loginPwd")));
			return ok(m("isRight", u.oldPwdChecked ? "1" : "0"));
		case "modifyPwd2_User":
			u = byId(p.get("data.id"));
			if (!u.oldPwdChecked)
				throw fail("1", "请先验证原登录密码");
			u.oldPwdChecked = false;
			u.pwd = Codec.dec(p.get("data.loginPwd"));
			return ok("修改成功", m());
		case "setPayPwdFirst_User":
			if (need(u).payPwd != null)
				throw fail("1", "交易密码已设置");
			u.payPwd = Codec.dec(p.get("data.payPwd"));
			u.payPwdFails = 0;
			u.name = txt(p.get("data.name"));
			u.cerNo = Codec.dec(p.get("data.cerNo"));
			return ok("设置成功", m("user", m("userName", phone, "hasPayPwd", 1)));
		case "validateInfo_User":
			if (need(u).payPwd == null)
				throw fail("1", "尚未设置交易密码");
			if (!txt(p.get("data.name")).equals(u.name) || !nz(Codec.dec(p.get("data.cerNo"))).equalsIgnoreCase(u.cerNo))
				throw fail("1", "身份信息不正确");
			u.idChecked = true;
			return ok("验证成功", m());
		case "updatePayPwdBack_User":
			if (!need(u).idChecked)
				throw fail("1", "请先验证身份信息");
			u.idChecked = false;
			u.payPwdFails = 0;
			u.payPwd = Codec.dec(p.get("data.payPwd"));
			return ok("找回交易密码成功", m());
		case "updatePayPwd_User":
			if (need(u).payPwd == null || !u.payPwd.equals(Codec.dec(p.get("data.payPwd"))))
				throw fail("1", "原交易密码错误");
			u.payPwd = Codec.dec(p.get("newPwd"));
			return ok("修改成功", m());
		case "validatePayPwd_User": {
			if (need(u).payPwd == null)
				throw fail("1", "请先设置交易密码");
			if (u.payPwdFails < 5 && u.payPwd.equals(Codec.dec(p.get("data.payPwd")))) {
				u.payPwdFails = 0;
				return ok(m("state", "1", "msg", "验证成功"));
			}
			u.payPwdFails = Math.min(5, u.payPwdFails + 1);
			int left = 5 - u.payPwdFails;
			return ok(m("state", left > 0 ? "2" : "3", "msg", left > 0 ? "交易密码错误，还可输入" + left + "次" : "交易密码已锁定，请找回交易密码"));
		}
		case "checkPayPwdState_User":
			return ok(m("paypwdState", need(u).payPwd != null && u.payPwdFails < 5 ? 1 : 2));
		case "addSuggest_User": {
			String text = txt(p.get("suggest.content"));
			if (text.trim().isEmpty())
				throw fail("1", "请输入反馈内容");
			s.feedback.add(nz(p.get("suggest.userName")) + ":" + text);
			return reply("0000", "提交成功", m());
		}
		case "authDetail_User":
			return ok(m("name", nz(need(u).name), "cerNo", nz(u.cerNo)));
		case "authUpdate_User":
			need(u).name = txt(p.get("data.name"));
			u.cerNo = Codec.dec(p.get("data.cerNo"));
			return ok("修改实名信息成功", m());
		case "saleList_User": {
			List<Object> l = new ArrayList<Object>();
			for (User c : s.users.values())
				if (need(u).phone.equals(c.boss))
					l.add(m("name", c.name == null || c.name.isEmpty() ? "店员" : c.name, "userName", c.phone));
			return ok(m("saleList", l));
		}
		case "bindingDo_User": {
			User c = s.user(p, "data.bindingMobile");
			if (!"1".equals(need(u).merRole))
				throw fail("1", "只有店长可以绑定店员");
			if (c == null)
				throw fail("1", "用户名不存在");
			if (c == u || !"2".equals(c.role))
				throw fail("1", "该用户已是商户或店员，不能绑定");
			s.clerk(c, u);
			return ok("绑定成功", m());
		}
		case "unBindingDo_User": {
			User c = s.user(p, "data.bindingMobile");
			if (c == null || !need(u).phone.equals(c.boss))
				throw fail("1", "该店员不属于本店");
			c.role = "2";
			c.merRole = c.merName = c.merNo = "";
			c.boss = null;
			return ok("解绑成功", m());
		}
		case "setJPushAlias_User":
			need(u).alias = Codec.dec(p.get("data.jpushAlias"));
			return ok("设置成功", m());
		case "upHeadPic_User": {
			u = byId(p.get("userId"));
			String n = "head_" + u.id + "_" + (++s.seq) + ".jpg";
			s.files.put(n, Base64.getMimeDecoder().decode(nz(p.get("file"))));
			u.headPic = s.url() + "/img/" + n;
			return ok("头像上传成功", m("headPic", u.headPic));
		}
		}
		return null;
	}

	Object login(User u) {
		return ok("登录成功", m("user", s.userMap(u)));
	}

	void verified(String phone) {
		if (!s.verified.remove(phone))
			throw fail("1", "请先验证短信验证码");
	}

	User byId(String id) {
		for (User u : s.users.values())
			if (String.valueOf(u.id).equals(id))
				return u;
		throw fail("1", "用户不存在，请先登录");
	}
}
