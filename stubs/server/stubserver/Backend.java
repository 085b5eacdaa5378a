/*
 * Stand-in for the app's own HTTP backend (tests and the start only): the store and the endpoints.
 * The store is loaded from data.json beside this file; each answer is computed from the request and
 * the store, in the JSON the app's beans read (envelope IsSuccess / Msg / Code, then Data or List + Total).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

class Backend {
	static final String HOST = "http://api.sample-app.example/";
	static final int PAGE = 10;
	static final String LOGIN = "请先登录";
	/** The endpoints this stand-in answers (Category.asmx, Area.asmx/GetCounty*, Shop.asmx/GetActListByBid have no caller). */
	static final String API = " User.asmx/IsRegister User.asmx/Register User.asmx/Login User.asmx/FindPwd User.asmx/ResetPwd"
			+ " User.asmx/ModifyPwd User.asmx/ModifyMobile User.asmx/ModifyNN User.asmx/ModifyPhoto User.asmx/Logout"
			+ " User.asmx/StatisticsInfo User.asmx/GetSubMember User.asmx/SetMsgTip SMS.asmx/Send Act.asmx/GetCityActList"
			+ " Act.asmx/GetDetailsById Act.asmx/GetBusinessListById Act.asmx/GrabBaozi Act.asmx/GetFavoritesActListByMId"
			+ " Search.asmx/GetResultList Search.asmx/GetHotKeyList Shop.asmx/GetDetailsById Shop.asmx/GetFavoritesBusListByMId"
			+ " Shop.asmx/GetMapBusList Coupon.asmx/GetList Coupon.asmx/GetSharingList Coupon.asmx/GetDetailsById"
			+ " Coupon.asmx/GetDetailsBySharingId Coupon.asmx/SharingById Favorites.asmx/Add2CancelActFav Favorites.asmx/Add2CancelBusFav"
			+ " Favorites.asmx/DelActFav Favorites.asmx/DelBusFav UserCard.asmx/GetList UserCard.asmx/Add UserCard.asmx/Delete"
			+ " UserCard.asmx/GetAdvanceList UserCard.asmx/GetConsumptionList UserCard.asmx/GetCommissionList"
			+ " UserCard.asmx/StatisticsCommission Area.asmx/GetCityList Adv.asmx/GetHomeCityAdv Adv.asmx/GetDetailsById"
			+ " Other.asmx/SetFeedback Other.asmx/GetProblem Other.asmx/GetMessageList Other.asmx/DelMessageById Other.asmx/UpdateMessageById ";

	// ---- the store, as data.json spells it ----
	static class City { String name, letter; boolean hot; }
	static class Shop { String id, city, name, address, phone, hours, about, x, y; List<String> pics = new ArrayList<String>(); }
	static class Act {
		String id, city, name, themedesc, price, start, end, usestart, useend, kind, pic;
		int surplus, hasnum;
		List<String> rules = new ArrayList<String>(), shops = new ArrayList<String>();
	}
	static class Advert { String city, cid, pic, ref; }
	static class Topic { String guid, name, desc, pic; List<String> acts = new ArrayList<String>(); }
	static class Problem { String title, answer; }
	static class Member {
		String id, mobile, pwd, nickname = "", photo = "", guid, parent, deviceid, channelid;
		int days;
		List<String> favacts = new ArrayList<String>(), favshops = new ArrayList<String>();
		Map<String, String> tips = new HashMap<String, String>();
	}
	static class Card { String id, mid, code, bankname, cardtype; }
	static class Coupon { String id, mid, act, status, start, end; int quantity; }
	static class Sharing { String id, mid, coupon, nickname; int quantity; }
	static class Message { String id, mid, title, content, time; int status; }
	static class Earning { String mid, money; int days; }
	static class Withdrawal { String mid, money, bankname, code, createtime; }
	static class Consumption { String mid, name, time, posmoney, paymoney, baozisavemoney, othersavemoney; }

	static class Store {
		List<City> cities; List<Shop> shops; List<Act> acts; List<Advert> adverts; List<Topic> topics;
		Map<String, List<String>> hotkeys; List<Problem> problems; Map<String, String> bins;
		List<Member> members; List<Card> cards; List<Coupon> coupons; List<Sharing> sharings; List<Message> messages;
		List<Earning> earnings; List<Withdrawal> withdrawals; List<Consumption> consumptions;
	}

	Store s;
	int nextId;
	final Map<String, String> tokens = new HashMap<String, String>();      // token -> member id
	final Map<String, String[]> sms = new HashMap<String, String[]>();     // mobile/type -> {code, millis}
	final Map<String, Long> verified = new HashMap<String, Long>();        // FindPwd mark: mobile -> millis
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();     // uploaded avatars by picture name
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final Random random = new Random();

	synchronized void reset() {
		InputStream in = Backend.class.getResourceAsStream("/stubserver/data.json");
		if (in == null) throw new IllegalStateException("stubserver/data.json is not on the class path");
		try {
			s = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Store.class);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		nextId = 1000;
		tokens.clear(); sms.clear(); verified.clear(); uploads.clear(); feedback.clear();
	}

	synchronized String smsCode(String mobile, String type) {
		String[] c = sms.get(mobile + "/" + type);
		return c == null ? null : c[0];
	}

	synchronized Map<String, String> msgTips(String mobile) {
		return new HashMap<String, String>(member("mobile", mobile).tips);
	}

	/** The answer to one request: a Map (JSON), a byte[] (picture), a String (HTML page), or null (unknown path). */
	synchronized Object handle(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("pics/")) return picture(path.substring(5));
		if (path.startsWith("qr/")) {
			Member u = member("guid", path.substring(3).replace(".png", ""));
			return u == null ? null : qrCode(HOST + "?guid=" + u.guid);
		}
		if (path.equals("basic/index.aspx")) return "3".equals(p.get("id"))
				? html("用户协议", "使用本应用即表示您同意遵守平台规则，红包以门店实际核销为准。") : html("关于我们", "包子红包：身边商户的优惠红包，抢到即可到店使用。");
		if (path.equals("Act/Share.aspx")) { Act a = act(p.get("id")); return a == null ? null : html(a.name, a.themedesc); }
		if (path.equals("Coupon/Claim.aspx")) {
			Sharing sh = find(s.sharings, p.get("id"));
			return sh == null ? null : html("好友送您红包", act(coupon(sh.coupon).act).name + " ×" + sh.quantity);
		}
		if (path.contains(".asmx/") && !API.contains(" " + path + " ")) return null;
		if (path.equals("Area.asmx/GetCityList")) return cityList();
		String m = path.substring(path.indexOf('/') + 1);
		if (path.startsWith("User.asmx/")) return user(m, p);
		if (path.equals("SMS.asmx/Send")) return sendSms(p);
		if (path.startsWith("Act.asmx/") || path.startsWith("Search.asmx/") || path.startsWith("Adv.asmx/")) return acts(path, p);
		if (path.startsWith("Shop.asmx/") || path.startsWith("Favorites.asmx/")) return shops(path, p);
		if (path.startsWith("Coupon.asmx/")) return coupons(m, p);
		if (path.startsWith("UserCard.asmx/")) return cards(m, p);
		if (path.startsWith("Other.asmx/")) return other(m, p);
		return null;
	}

	// ---- User.asmx ----
	Object user(String m, Map<String, String> p) {
		String mobile = p.get("mobile");
		if (m.equals("IsRegister")) {
			if (empty(mobile)) return fail("请输入手机号");
			return member("mobile", mobile) != null ? fail("该手机号已注册") : ok("该手机号可以注册");
		}
		if (m.equals("Register")) {
			if (!isMobile(mobile)) return fail("手机号格式不正确");
			if (member("mobile", mobile) != null) return fail("该手机号已注册");
			if (empty(p.get("pwd"))) return fail("请输入密码");
			String err = useCode(mobile, "1", p.get("code"));
			if (err != null) return fail(err);
			Member u = new Member();
			u.id = newId(); u.mobile = mobile; u.pwd = p.get("pwd").toLowerCase(); u.guid = UUID.randomUUID().toString().replace("-", "");
			u.deviceid = p.get("deviceid"); u.channelid = p.get("channelid");
			s.members.add(u);
			return ok("注册成功");
		}
		if (m.equals("Login")) {
			Member u = member("mobile", mobile);
			if (u == null || !u.pwd.equalsIgnoreCase(str(p.get("pwd")))) return fail("手机号或密码错误");
			u.deviceid = p.get("deviceid"); u.channelid = p.get("channelid");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u.id);
			return ok("登录成功", "Data", userInfo(u, token));
		}
		if (m.equals("FindPwd")) {
			if (member("mobile", mobile) == null) return fail("该手机号未注册");
			String err = useCode(mobile, "2", p.get("code"));
			if (err != null) return fail(err);
			verified.put(mobile, System.currentTimeMillis());
			return ok("验证成功，请设置新密码");
		}
		if (m.equals("ResetPwd")) {
			Long t = verified.remove(str(mobile));
			Member u = member("mobile", mobile);
			if (t == null || u == null || System.currentTimeMillis() - t > 30 * 60000L) return fail("请先验证手机号");
			if (empty(p.get("pwd"))) return fail("请输入密码");
			u.pwd = p.get("pwd").toLowerCase();
			endTokens(u);
			return ok("密码已重置，请重新登录");
		}
		if (m.equals("ModifyMobile")) {
			Member u = tokens.containsKey(str(p.get("token"))) ? member("id", tokens.get(p.get("token"))) : null;
			if (u == null) return fail(LOGIN);
			String nm = p.get("newMobile");
			if (!u.mobile.equals(p.get("oldMobile"))) return fail("原手机号不正确");
			if (!isMobile(nm)) return fail("手机号格式不正确");
			if (member("mobile", nm) != null) return fail("该手机号已注册");
			String err = useCode(nm, "3", p.get("code"));
			if (err != null) return fail(err);
			u.mobile = nm;
			endTokens(u);
			return ok("手机号已修改，请重新登录");
		}
		Member u = auth(p.get(m.equals("StatisticsInfo") ? "mid" : "id"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (m.equals("StatisticsInfo")) {
			int unread = 0;
			for (Message x : s.messages) if (x.mid.equals(u.id) && x.status == 0) unread++;
			return ok("", "Data", obj("redcount", String.valueOf(unusedCount(u)), "subcount", String.valueOf(subMembers(u, false).size()),
					"commoney", money(earned(u, Integer.MAX_VALUE)), "messagecount", unread));
		}
		if (m.equals("GetSubMember")) {
			List<Object> rows = new ArrayList<Object>();
			for (Member x : subMembers(u, "1".equals(p.get("type")))) rows.add(obj("id", x.id, "nickname", x.nickname, "photo", pic(x.photo)));
			return page(rows, p);
		}
		if (m.equals("ModifyPwd")) {
			if (!u.pwd.equalsIgnoreCase(str(p.get("oldPwd")))) return fail("原密码错误");
			if (empty(p.get("newPwd"))) return fail("请输入新密码");
			u.pwd = p.get("newPwd").toLowerCase();
			endTokens(u);
			return ok("密码已修改，请重新登录");
		}
		if (m.equals("ModifyNN")) {
			if (empty(p.get("nickname"))) return fail("昵称不能为空");
			u.nickname = p.get("nickname").trim();
			return ok("昵称已修改", "Data", userInfo(u, p.get("token")));
		}
		if (m.equals("ModifyPhoto")) {
			byte[] img;
			try {
				img = Base64.getDecoder().decode(str(p.get("photo")).replaceAll("\\s", ""));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) return fail("头像上传失败");
			u.photo = "avatar" + u.id + "_" + newId() + ".jpg";
			uploads.put(u.photo, img);
			return ok("头像已更新", "Data", userInfo(u, p.get("token")));
		}
		if (m.equals("SetMsgTip")) {
			u.tips.put(str(p.get("typeid")), str(p.get("val")));
			return ok("1".equals(p.get("val")) ? "已开启提醒" : "已关闭提醒");
		}
		if (m.equals("Logout")) {
			tokens.remove(p.get("token"));
			return ok("已退出登录");
		}
		return null;
	}

	Map<String, Object> userInfo(Member u, String token) {
		return obj("id", u.id, "token", token, "mobile", u.mobile, "nickName", u.nickname, "photo", pic(u.photo), "guid", u.guid,
				"redCount", String.valueOf(unusedCount(u)), "commissionMoney", money(earned(u, Integer.MAX_VALUE)),
				"subCount", String.valueOf(subMembers(u, false).size()), "url", HOST + "qr/" + u.guid + ".png");
	}

	Object sendSms(Map<String, String> p) {
		String mobile = p.get("mobile"), type = str(p.get("type"));
		if (!isMobile(mobile)) return fail("手机号格式不正确");
		boolean known = member("mobile", mobile) != null;
		if ((type.equals("1") || type.equals("3")) && known) return fail("该手机号已注册");
		if (type.equals("2") && !known) return fail("该手机号未注册");
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return fail("验证码类型错误");
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile + "/" + type, new String[] {code, String.valueOf(System.currentTimeMillis())});
		System.out.println("[stub-sms] " + mobile + " type " + type + " code " + code);
		return ok("验证码已发送");
	}

	/** Checks and consumes the SMS code; answers the error text or null. */
	String useCode(String mobile, String type, String code) {
		String[] c = sms.get(mobile + "/" + type);
		if (c == null || !c[0].equals(code)) return "验证码错误";
		sms.remove(mobile + "/" + type);
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > 30 * 60000L) return "验证码已过期";
		return null;
	}

	// ---- Act.asmx, Search.asmx, Adv.asmx ----
	Object acts(String path, Map<String, String> p) {
		if (path.equals("Act.asmx/GetCityActList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Act a : s.acts) if (a.city.equals(p.get("cityname"))) rows.add(actRow(a));
			return page(rows, p);
		}
		if (path.equals("Search.asmx/GetResultList")) {
			String k = str(p.get("keywords")).trim();
			if (k.equals("0")) k = "";
			List<Act> found = new ArrayList<Act>();
			for (Act a : s.acts) {
				String text = a.name + " " + a.themedesc;
				for (String sid : a.shops) text += " " + find(s.shops, sid).name;
				if (a.city.equals(p.get("cityname")) && text.contains(k)) found.add(a);
			}
			final String order = str(p.get("orderid"));
			final double x = num(p.get("x")), y = num(p.get("y"));
			Collections.sort(found, new Comparator<Act>() {
				public int compare(Act a, Act b) {
					if (order.equals("1")) return Double.compare(distance(find(s.shops, a.shops.get(0)), x, y), distance(find(s.shops, b.shops.get(0)), x, y));
					if (order.equals("2")) return b.start.compareTo(a.start);
					if (order.equals("3")) return b.hasnum - a.hasnum;
					return 0;
				}
			});
			List<Object> rows = new ArrayList<Object>();
			for (Act a : found) rows.add(actRow(a));
			Map<String, Object> r = page(rows, p);
			r.put("Msg", "找到" + rows.size() + "个红包");
			return r;
		}
		if (path.equals("Search.asmx/GetHotKeyList")) {
			List<Object> rows = new ArrayList<Object>();
			List<String> keys = s.hotkeys.get(p.get("cityname"));
			if (keys != null) for (String k : keys) rows.add(obj("k", k));
			return ok("", "List", rows);
		}
		if (path.equals("Adv.asmx/GetHomeCityAdv")) {
			List<Object> rows = new ArrayList<Object>();
			for (Advert a : s.adverts) {
				if (!a.city.equals(p.get("cityname"))) continue;
				Topic t = a.cid.equals("3") ? topic(a.ref) : null;
				rows.add(obj("cid", a.cid, "content", a.cid.equals("1") ? pic(a.ref) : a.cid.equals("2") ? a.ref : "",
						"guid", t == null ? "" : t.guid, "picurl", pic(a.pic), "name", t == null ? "" : t.name, "desc", t == null ? "" : t.desc));
			}
			return ok("", "List", rows);
		}
		if (path.equals("Adv.asmx/GetDetailsById")) {
			Topic t = topic(p.get("guid"));
			if (t == null) return fail("专题不存在");
			List<Object> rows = new ArrayList<Object>();
			for (String id : t.acts) rows.add(actRow(act(id)));
			return ok("", "Data", obj("details", obj("guid", t.guid, "name", t.name, "desc", t.desc, "picurl", pic(t.pic)), "actlist", rows));
		}
		Act a = act(p.get("id"));
		if (path.equals("Act.asmx/GetDetailsById")) {
			if (a == null) return fail("红包不存在");
			Member u = member("id", p.get("mid"));
			List<Object> rec = new ArrayList<Object>();
			for (Act o : s.acts) if (o != a && o.city.equals(a.city) && rec.size() < 3) rec.add(actRow(o));
			Map<String, Object> d = obj("id", a.id, "name", a.name, "themedesc", a.themedesc, "price", a.price, "money", a.price,
					"hasnum", String.valueOf(a.hasnum), "surplus", a.surplus, "total", String.valueOf(a.hasnum + a.surplus),
					"timetip", "活动时间：" + a.start + " 至 " + a.end, "usetimetip", "有效期：" + a.usestart + " 至 " + a.useend,
					"isfav", String.valueOf(u != null && u.favacts.contains(a.id)), "bustotal", String.valueOf(a.shops.size()),
					"status", status(a, u), "texttip", texttip(a), "picurl", pic(a.pic), "ruledesc", join(a.rules),
					"shareurl", HOST + "Act/Share.aspx?id=" + a.id + "&guid=", "business", shopRow(find(s.shops, a.shops.get(0)), p), "reclist", rec);
			return ok("", "Data", d);
		}
		if (path.equals("Act.asmx/GetBusinessListById")) {
			if (a == null) return fail("红包不存在");
			List<Object> rows = new ArrayList<Object>();
			for (String id : a.shops) rows.add(shopRow(find(s.shops, id), p));
			return page(rows, p);
		}
		Member u = auth(p.get(path.equals("Act.asmx/GrabBaozi") ? "mid" : "id"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (path.equals("Act.asmx/GrabBaozi")) {
			if (a == null) return fail("红包不存在");
			String st = status(a, u);
			if (st.equals("5")) return fail("您已抢过该红包");
			if (st.equals("6") || st.equals("7")) return fail("该红包不可抢");
			if (st.equals("2")) return fail("活动未开始");
			if (st.equals("3")) return fail("活动已结束");
			if (st.equals("4")) return fail("红包已抢完");
			a.surplus--;
			a.hasnum++;
			Coupon c = new Coupon();
			c.id = newId(); c.mid = u.id; c.act = a.id; c.status = "未使用"; c.quantity = 1; c.start = a.usestart; c.end = a.useend;
			s.coupons.add(c);
			boolean card = false;
			for (Card k : s.cards) card |= k.mid.equals(u.id);
			return ok("恭喜您抢到红包", "Data", obj("skip", card ? "0" : "1"));
		}
		if (path.equals("Act.asmx/GetFavoritesActListByMId")) {
			List<Object> rows = new ArrayList<Object>();
			for (int i = u.favacts.size() - 1; i >= 0; i--) rows.add(actRow(act(u.favacts.get(i))));
			return page(rows, p);
		}
		return null;
	}

	/** "5" held by the member, "6"/"7" gift kinds, "2" not started, "3" ended, "4" none left, "1" grabbable. */
	String status(Act a, Member u) {
		if (u != null) for (Coupon c : s.coupons) if (c.mid.equals(u.id) && c.act.equals(a.id)) return "5";
		if (!a.kind.equals("0")) return a.kind;
		String now = now("yyyy-MM-dd HH:mm");
		if (now.compareTo(a.start) < 0) return "2";
		if (now.compareTo(a.end) > 0) return "3";
		return a.surplus <= 0 ? "4" : "1";
	}

	String texttip(Act a) {
		String st = status(a, null);
		return st.equals("1") ? "仅剩" + a.surplus + "个" : st.equals("2") ? "准备开抢" : st.equals("3") ? "已结束" : st.equals("4") ? "已抢完" : "不可抢";
	}

	Map<String, Object> actRow(Act a) {
		return obj("id", a.id, "name", a.name, "themedesc", a.themedesc, "price", a.price, "texttip", texttip(a),
				"starttip", a.start.substring(5) + "开抢", "hasnum", String.valueOf(a.hasnum), "picurl", pic(a.pic));
	}

	Map<String, Object> shopRow(Shop b, Map<String, String> p) {
		return obj("id", b.id, "name", b.name, "address", b.address, "phone", b.phone, "x", b.x, "y", b.y,
				"distance", distance(b, num(p.get("x")), num(p.get("y"))), "picurl", pic(b.pics.get(0)));
	}

	/** Kilometres from x (longitude) / y (latitude), one decimal; -1 when the caller sent no location. */
	static double distance(Shop b, double x, double y) {
		if (x <= 0 || y <= 0) return -1;
		double la1 = Math.toRadians(y), la2 = Math.toRadians(Double.parseDouble(b.y)), dlo = Math.toRadians(Double.parseDouble(b.x) - x);
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo);
		return Math.round(6371 * Math.acos(Math.min(1, c)) * 10) / 10.0;
	}

	// ---- Shop.asmx, Favorites.asmx ----
	Object shops(String path, Map<String, String> p) {
		if (path.equals("Shop.asmx/GetDetailsById")) {
			Shop b = find(s.shops, p.get("id"));
			if (b == null) return fail("商户不存在");
			Member u = member("id", p.get("mid"));
			StringBuilder pics = new StringBuilder();
			for (String x : b.pics) pics.append(pics.length() == 0 ? "" : ",").append(pic(x));
			List<Object> rec = new ArrayList<Object>();
			for (Act a : s.acts) if (a.shops.contains(b.id)) rec.add(actRow(a));
			return ok("", "Data", obj("details", obj("id", b.id, "name", b.name, "address", b.address, "hours", b.hours,
					"distance", String.valueOf(distance(b, num(p.get("x")), num(p.get("y")))), "phone", b.phone, "about", b.about,
					"picurl", pics.toString(), "isfav", String.valueOf(u != null && u.favshops.contains(b.id)), "x", b.x, "y", b.y), "reclist", rec));
		}
		if (path.equals("Shop.asmx/GetMapBusList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Shop b : s.shops) if (b.city.equals(p.get("cityname"))) rows.add(shopRow(b, p));
			return ok("", "List", rows, "Total", rows.size());
		}
		Member u = auth(p.get(path.startsWith("Shop.") ? "id" : "mid"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (path.equals("Shop.asmx/GetFavoritesBusListByMId")) {
			List<Object> rows = new ArrayList<Object>();
			for (int i = u.favshops.size() - 1; i >= 0; i--) rows.add(shopRow(find(s.shops, u.favshops.get(i)), p));
			return page(rows, p);
		}
		boolean isAct = path.contains("Act");
		String id = p.get(isAct ? "actid" : "bid");
		List<String> favs = isAct ? u.favacts : u.favshops;
		if ((isAct ? act(id) : find(s.shops, id)) == null) return fail(isAct ? "红包不存在" : "商户不存在");
		if (path.startsWith("Favorites.asmx/Add2Cancel")) {
			if (favs.remove(id)) return ok("已取消收藏");
			favs.add(id);
			return ok("收藏成功");
		}
		if (path.startsWith("Favorites.asmx/Del")) return favs.remove(id) ? ok("已删除") : fail("未收藏");
		return null;
	}

	// ---- Coupon.asmx ----
	Object coupons(String m, Map<String, String> p) {
		Member u = auth(p.get("mid"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (m.equals("GetList")) {
			String[] flags = {"", "未使用", "已使用", "已过期"};
			int flag = (int) num(p.get("flag"));
			List<Object> rows = new ArrayList<Object>();
			for (int i = s.coupons.size() - 1; i >= 0; i--) {
				Coupon c = s.coupons.get(i);
				if (!c.mid.equals(u.id) || !(flag <= 0 || flag > 3 || tip(c).equals(flags[flag]))) continue;
				Map<String, Object> r = couponRow(c, tip(c), c.quantity);
				for (Sharing sh : s.sharings) if (sh.coupon.equals(c.id)) r.put("nickname", sh.nickname); // who got a given coupon
				rows.add(r);
			}
			return page(rows, p);
		}
		if (m.equals("GetSharingList")) {
			List<Object> rows = new ArrayList<Object>();
			for (int i = s.sharings.size() - 1; i >= 0; i--) {
				Sharing sh = s.sharings.get(i);
				if (!sh.mid.equals(u.id)) continue;
				Map<String, Object> r = couponRow(coupon(sh.coupon), "已赠送", sh.quantity);
				r.put("id", sh.id);
				r.put("nickname", sh.nickname);
				rows.add(r);
			}
			return page(rows, p);
		}
		if (m.equals("GetDetailsBySharingId")) {
			Sharing sh = find(s.sharings, p.get("id"));
			if (sh == null || !sh.mid.equals(u.id)) return fail("赠送记录不存在");
			return ok("", "Data", couponDetail(coupon(sh.coupon), "已赠送", sh.quantity));
		}
		Coupon c = coupon(p.get("id"));
		if (c == null || !c.mid.equals(u.id)) return fail("红包不存在");
		if (m.equals("GetDetailsById")) return ok("", "Data", couponDetail(c, tip(c), c.quantity));
		if (m.equals("SharingById")) {
			if (!tip(c).equals("未使用")) return fail("该红包不能转赠");
			int q = (int) num(p.get("quantity"));
			if (q < 1 || q > c.quantity) return fail("转赠数量不正确");
			if (q == c.quantity) c.status = "已赠送"; else c.quantity -= q;
			Sharing sh = new Sharing();
			sh.id = newId(); sh.mid = u.id; sh.coupon = c.id; sh.quantity = q; sh.nickname = "待领取";
			s.sharings.add(sh);
			return ok("转赠链接已生成", "Data", obj("url", HOST + "Coupon/Claim.aspx?id=" + sh.id));
		}
		return null;
	}

	/** The coupon's status word: 已使用 / 已赠送 as stored, 未使用 turns 已过期 after its end date. */
	String tip(Coupon c) {
		return c.status.equals("未使用") && now("yyyy-MM-dd").compareTo(c.end) > 0 ? "已过期" : c.status;
	}

	Map<String, Object> couponRow(Coupon c, String tip, int quantity) {
		Act a = act(c.act);
		return obj("id", c.id, "texttip", tip, "name", a.name, "themedesc", a.themedesc, "money", a.price, "price", a.price,
				"quantity", quantity, "picurl", pic(a.pic), "startdate", c.start, "enddate", c.end);
	}

	Map<String, Object> couponDetail(Coupon c, String tip, int quantity) {
		Act a = act(c.act);
		return obj("id", c.id, "name", a.name, "themedesc", a.themedesc, "money", a.price, "price", a.price, "picurl", pic(a.pic),
				"usetimetip", "有效期：" + c.start + " 至 " + c.end, "ruledesc", join(a.rules), "texttip", tip, "quantity", String.valueOf(quantity));
	}

	int unusedCount(Member u) {
		int n = 0;
		for (Coupon c : s.coupons) if (c.mid.equals(u.id) && tip(c).equals("未使用")) n++;
		return n;
	}

	// ---- UserCard.asmx ----
	Object cards(String m, Map<String, String> p) {
		if (m.equals("GetCommissionList")) {
			Map<String, Double> sums = new HashMap<String, Double>();
			double all = 0;
			for (Earning e : s.earnings) {
				Double v = sums.get(e.mid);
				sums.put(e.mid, (v == null ? 0 : v) + Double.parseDouble(e.money));
				all += Double.parseDouble(e.money);
			}
			List<Map.Entry<String, Double>> rank = new ArrayList<Map.Entry<String, Double>>(sums.entrySet());
			Collections.sort(rank, new Comparator<Map.Entry<String, Double>>() {
				public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) { return b.getValue().compareTo(a.getValue()); }
			});
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, Double> e : rank) if (rows.size() < PAGE) rows.add(obj("nickname", member("id", e.getKey()).nickname, "money", money(e.getValue())));
			return ok("", "summoney", money(all), "List", rows, "Total", rows.size());
		}
		Member u = auth(p.get("mid"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (m.equals("GetList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Card c : s.cards) if (c.mid.equals(u.id)) rows.add(obj("id", c.id, "bankname", c.bankname, "cardcode", c.code, "cardtype", c.cardtype));
			return ok("", "List", rows, "Total", rows.size());
		}
		if (m.equals("Add")) {
			String code = str(p.get("code")).replaceAll("\\s", "");
			if (!code.matches("\\d{16,19}")) return fail("请输入正确的银行卡号");
			for (Card c : s.cards) if (c.code.equals(code)) return fail("该银行卡已关联");
			Card c = new Card();
			c.id = newId(); c.mid = u.id; c.code = code;
			c.bankname = s.bins.containsKey(code.substring(0, 4)) ? s.bins.get(code.substring(0, 4)) : "银联卡";
			c.cardtype = code.length() == 16 ? "信用卡" : "储蓄卡";
			s.cards.add(c);
			return ok("银行卡关联成功");
		}
		if (m.equals("Delete")) {
			Card c = find(s.cards, p.get("id"));
			if (c == null || !c.mid.equals(u.id)) return fail("银行卡不存在");
			s.cards.remove(c);
			return ok("已删除");
		}
		if (m.equals("StatisticsCommission")) return ok("", "Data", obj("weekmoney", money(earned(u, 7)), "monthmoney", money(earned(u, 30)),
				"yearmoney", money(earned(u, 365)), "summoney", money(earned(u, Integer.MAX_VALUE))));
		if (m.equals("GetAdvanceList")) {
			List<Object> rows = new ArrayList<Object>();
			double sum = 0;
			for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
				Withdrawal w = s.withdrawals.get(i);
				if (!w.mid.equals(u.id)) continue;
				rows.add(obj("money", w.money, "bankname", w.bankname, "code", w.code, "createtime", w.createtime));
				sum += Double.parseDouble(w.money);
			}
			Map<String, Object> r = page(rows, p);
			r.put("summoney", money(sum));
			return r;
		}
		if (m.equals("GetConsumptionList")) {
			List<Object> rows = new ArrayList<Object>();
			double saved = 0;
			for (int i = s.consumptions.size() - 1; i >= 0; i--) {
				Consumption c = s.consumptions.get(i);
				if (!c.mid.equals(u.id)) continue;
				rows.add(obj("name", c.name, "time", c.time, "posmoney", c.posmoney, "paymoney", c.paymoney,
						"baozisavemoney", c.baozisavemoney, "othersavemoney", c.othersavemoney));
				saved += Double.parseDouble(c.baozisavemoney) + Double.parseDouble(c.othersavemoney);
			}
			Map<String, Object> r = page(rows, p);
			r.put("savemoney", money(saved));
			return r;
		}
		return null;
	}

	/** The member's commission earned in the last `days` days. */
	double earned(Member u, int days) {
		double sum = 0;
		for (Earning e : s.earnings) if (e.mid.equals(u.id) && e.days < days) sum += Double.parseDouble(e.money);
		return sum;
	}

	List<Member> subMembers(Member u, boolean todayOnly) {
		List<Member> r = new ArrayList<Member>();
		for (Member x : s.members) if (u.id.equals(x.parent) && (!todayOnly || x.days == 0)) r.add(x);
		return r;
	}

	// ---- Other.asmx ----
	Object other(String m, Map<String, String> p) {
		if (m.equals("GetProblem")) {
			List<Object> rows = new ArrayList<Object>();
			for (Problem x : s.problems) rows.add(obj("title", x.title, "answer", x.answer));
			return ok("", "List", rows, "Total", rows.size());
		}
		if (m.equals("SetFeedback")) {
			if (empty(p.get("content"))) return fail("请输入反馈内容");
			feedback.add(p);
			System.out.println("[stub-feedback] " + p);
			return ok("感谢您的反馈");
		}
		Member u = auth(p.get("mid"), p.get("token"));
		if (u == null) return fail(LOGIN);
		if (m.equals("GetMessageList")) {
			List<Message> mine = new ArrayList<Message>();
			for (Message x : s.messages) if (x.mid.equals(u.id)) mine.add(x);
			Collections.sort(mine, new Comparator<Message>() {
				public int compare(Message a, Message b) { return b.time.compareTo(a.time); }
			});
			List<Object> rows = new ArrayList<Object>();
			for (Message x : mine) rows.add(obj("id", x.id, "title", x.title, "content", x.content, "time", x.time, "status", x.status));
			return page(rows, p);
		}
		Message x = find(s.messages, p.get("id"));
		if (x == null || !x.mid.equals(u.id)) return fail("消息不存在");
		if (m.equals("UpdateMessageById")) {
			x.status = 1;
			return ok("");
		}
		if (m.equals("DelMessageById")) {
			s.messages.remove(x);
			return ok("已删除");
		}
		return null;
	}

	Map<String, Object> cityList() {
		List<Object> hot = new ArrayList<Object>();
		Map<String, List<Object>> all = new TreeMap<String, List<Object>>();
		for (City c : s.cities) {
			if (c.hot) hot.add(obj("name", c.name));
			if (!all.containsKey(c.letter)) all.put(c.letter, new ArrayList<Object>());
			all.get(c.letter).add(obj("name", c.name));
		}
		return obj("Hot", hot, "All", all);
	}

	// ---- helpers ----
	Member auth(String id, String token) {
		return id != null && id.equals(tokens.get(str(token))) ? member("id", id) : null;
	}

	Member member(String key, String value) {
		for (Member u : s.members) {
			String v = key.equals("id") ? u.id : key.equals("mobile") ? u.mobile : u.guid;
			if (v.equals(value)) return u;
		}
		return null;
	}

	void endTokens(Member u) {
		for (Iterator<String> it = tokens.values().iterator(); it.hasNext(); ) if (it.next().equals(u.id)) it.remove();
	}

	Act act(String id) { return find(s.acts, id); }

	Coupon coupon(String id) { return find(s.coupons, id); }

	Topic topic(String guid) {
		for (Topic t : s.topics) if (t.guid.equals(guid)) return t;
		return null;
	}

	/** The row whose field "id" equals id. */
	static <T> T find(List<T> rows, String id) {
		try {
			for (T r : rows) if (r.getClass().getDeclaredField("id").get(r).equals(id)) return r;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	String newId() { return String.valueOf(++nextId); }

	byte[] picture(String name) throws Exception {
		if (uploads.containsKey(name)) return uploads.get(name);
		InputStream in = name.contains("/") ? null : Backend.class.getResourceAsStream("/stubserver/pics/" + name);
		if (in == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** The member's QR code: a PNG of text. */
	static byte[] qrCode(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
		return out.toByteArray();
	}

	static String pic(String name) { return empty(name) ? "" : HOST + "pics/" + name; }

	static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	static Map<String, Object> page(List<Object> rows, Map<String, String> p) {
		int index = Math.max(1, (int) num(p.get("pageindex")));
		int from = Math.min(rows.size(), (index - 1) * PAGE);
		return ok("共" + rows.size() + "条", "List", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE))), "Total", rows.size());
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> r = obj("IsSuccess", true, "Msg", msg, "Code", "0");
		r.putAll(obj(kv));
		return r;
	}

	static Map<String, Object> fail(String msg) { return obj("IsSuccess", false, "Msg", msg, "Code", "1"); }

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String join(List<String> lines) {
		StringBuilder b = new StringBuilder();
		for (String l : lines) b.append(b.length() == 0 ? "" : "\n").append(l);
		return b.toString();
	}

	static String money(double v) { return String.format("%.2f", v); }

	static String now(String format) { return new SimpleDateFormat(format).format(new Date()); }

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean isMobile(String v) { return v != null && v.matches("1\\d{10}"); }

	static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

	static String str(String v) { return v == null ? "" : v; }
}
