// StubState: the in-memory state of the server replacement (StubServer) and every answer computed from it.
package com.torvavel.diamondprice.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

class StubState {

	// 等级顺序（_ID = 位置 + 1，未列出的等级排在最后）；"<N"、"<SI2" 为更低的等级，"Other" 为未列出的证书
	static final List<String> COLORS = Arrays.asList("D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N");
	static final List<String> CLARITIES = Arrays.asList("FL", "IF", "VVS1", "VVS2", "VS1", "VS2", "SI1", "SI2");
	static final List<String> CUTS = Arrays.asList("Ideal", "EX", "VG", "GD", "Fair", "Poor");
	static final List<String> CERTS = Arrays.asList("GIA", "HRD", "IGI", "EGL", "NGTC");
	static final String[] GGE = { "clarityIF", "IF", "clarityVVS1", "VVS1", "clarityVVS2", "VVS2", "clarityVS1", "VS1", "clarityVS2",
			"VS2", "claritySI1", "SI1", "claritySI2", "SI2" };

	final JSONObject data;
	final List<JSONObject> users, sellers, versions, diamonds, orders, points, brands, categories, jewelry;
	final List<JSONObject> payments = new ArrayList<>(), reports = new ArrayList<>(), questions = new ArrayList<>();
	private final Random random = new Random();

	private StubState(JSONObject data) throws JSONException {
		this.data = data;
		users = list(data.getJSONArray("users"));
		sellers = list(data.getJSONArray("sellers"));
		versions = list(data.getJSONArray("versions"));
		diamonds = rows("diamondColumns", "diamonds");
		diamonds.forEach(this::completeDiamond);
		orders = rows("orderColumns", "orders");
		orders.forEach(this::completeOrder);
		points = rows("pointColumns", "points");
		points.forEach(x -> set(x, "integralID", ""));
		orders.stream().filter(o -> s(o, "status").equals("6")).forEach(o -> addPoints(o, s(o, "createTime")));
		brands = rows("brandColumns", "brands");
		categories = rows("categoryColumns", "categories");
		jewelry = rows("jewelryColumns", "jewelry");
		// 价格表：每个克拉区间 × 颜色一行，单元格 = round(base × colorFactor × clarityFactor) × 100（美元/克拉）
		JSONObject t = data.getJSONObject("reportTable");
		JSONArray colors = t.getJSONArray("colors"), fields = t.getJSONArray("clarities"), rows = t.getJSONArray("rows");
		for (int r = 0; r < rows.length(); r++)
			for (int c = 0; c < colors.length(); c++) {
				JSONObject row = obj("idReport", "" + (reports.size() + 1), "carat", s(rows.getJSONObject(r), "carat"), "color",
						colors.getString(c), "updateTime", s(t, "updateTime"), "reportDNA", s(t, "dna"));
				for (int k = 0; k < fields.length(); k++)
					row.put(fields.getString(k), "" + 100 * Math.round(rows.getJSONObject(r).getDouble("base")
							* t.getJSONArray("colorFactors").getDouble(c) * t.getJSONArray("clarityFactors").getDouble(k)));
				reports.add(row);
			}
	}

	/** Reads stubserver.json from the test classpath, or from stubs/server when run from the checkout. */
	static StubState load() {
		try (InputStream in = StubState.class.getResourceAsStream("/stubserver.json")) {
			byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/server/stubserver.json").toPath());
			return new StubState(new JSONObject(new String(b, StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("stubserver.json cannot be read", e);
		}
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	/** A table-like list of the data file, as objects keyed by its columns (values as strings). */
	private List<JSONObject> rows(String columns, String name) throws JSONException {
		JSONArray cols = data.getJSONArray(columns), rows = data.getJSONArray(name);
		List<JSONObject> l = new ArrayList<>();
		for (int r = 0; r < rows.length(); r++) {
			JSONObject o = new JSONObject();
			for (int c = 0; c < cols.length(); c++) o.put(cols.getString(c), rows.getJSONArray(r).getString(c));
			l.add(o);
		}
		return l;
	}

	// ---- answer formats

	static JSONObject ok(Object data) {
		return obj("_code", "200", "error", "", "data", data);
	}

	static JSONObject err(String error) {
		return obj("_code", "202", "error", error, "data", "");
	}

	static JSONObject yes(Object data) {
		return obj("success", "true", "msg", "", "data", data);
	}

	static JSONObject no(String msg) {
		return obj("success", "false", "msg", msg, "data", "");
	}

	/** For unknown paths and failures: both formats. */
	static JSONObject failure(String error) {
		return set(err(error), "success", "false", "msg", error);
	}

	/** The answer to a request: a JSONObject, an HTML String, or null for an unknown path. */
	Object answer(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "iphone/loginService.htm": return login(p);
		case "iphone/registerMobile.jhtml": return register(p);
		case "iphone/getValidateCode4ChangePassword.htm": return validateCode(p.get("phone"));
		case "iphone/changePassword4Forget.htm": return forgetPassword(p.get("phone"), p.get("validateCode"), p.get("newPassword"));
		case "iphone/updateUserMsg.htm": return updateUser(p);
		case "iphone/updateSetting.htm": return updateSetting(p);
		case "iphone/getUserCenterMsg.htm": return userCenter(p.get("idUser"));
		case "android/appPackageName.html": return appVersions(p.get("packageName"));
		case "iphone/listDiamonds.htm": return listDiamonds(p);
		case "iphone/getSellerMsg.htm": return sellerMsg(p.get("diamondId"));
		case "describe/getByKey.htm": return describe(p.get("key"));
		case "problem/getMap.htm": return problems();
		case "iphone/order/add.htm": return addOrder(p);
		case "iphone/order/listBuyerOrders.htm": return listOrders(p);
		case "iphone/order/getFinishedOrdersMsg.htm": return finishedOrders(p.get("idUser"));
		case "iphone/order/findOrderDetail.htm": return orderDetail(p);
		case "iphone/order/cancelOrder.htm": return cancelOrder(p);
		case "iphone/finishedOrder.htm": return finishOrder(p);
		case "integral/list.htm": return listPoints(p);
		case "integral/getByUserId.htm": return pointsSum(p.get("uid"));
		case "iphone/reportIndex.htm": return ok(obj("diamondReports", new JSONArray(reports)));
		case "iphone/reportGGEIndex.htm": return ggeStatistics(p);
		case "iphone/listGGEReport.htm": return ggeReport(p);
		case "iphone/jc/listBrands.htm": return ok(page(brands, p, b -> pictured(b, "brandPic", "/brand/")));
		case "iphone/jc/listCategorys.htm": return ok(page(categories, p, c -> pictured(c, "categoryPic", "/category/")));
		case "iphone/jc/listJewelrys.htm": return listJewelry(p);
		case "iphone/activity/getActivityItems.jhtml": return eggs(p.get("userID"));
		case "iphone/orderPay/getSightholderPrice.htm": return yes(s(data, "sightholderFee"));
		case "iphone/orderPay/paySightholderbyWX.htm": return paySightholder(p.get("userID"));
		case "iphone/rongCloud/getToken.htm": return rongToken(p.get("userID"));
		case "iphone/activity/2sharePage.ahtml": return sharePage(p.get("userID"));
		case "iphone/activity/getActivityCoupon.ahtml": return couponPage(p.get("userID"));
		case "question.htm": return questionPage(p);
		default: return null;
		}
	}

	// ---- users

	JSONObject userById(String id) {
		return find(users, u -> s(u, "id").equals(id));
	}

	JSONObject userByName(String name) {
		return name == null || name.isEmpty() ? null : find(users, u -> s(u, "email").equalsIgnoreCase(name) || s(u, "phone").equals(name));
	}

	private JSONObject userByPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : find(users, u -> s(u, "phone").equals(phone));
	}

	private JSONObject login(Map<String, String> p) {
		JSONObject u = userByName(p.get("username"));
		if (u == null || !s(u, "password").equalsIgnoreCase(String.valueOf(p.get("password")))) return err("用户名或密码错误");
		JSONObject d = copy(u, "isSightholder", "canShare", "status", "email", "phone", "showActivity", "name", "companyName");
		return ok(set(d, "idUser", s(u, "id"), "totalCount", "" + ordersOf(s(u, "id"), "").size(), "setting", u.opt("setting")));
	}

	private JSONObject register(Map<String, String> p) {
		String email = v(p, "email").trim(), phone = v(p, "phone").trim();
		if (email.isEmpty() || v(p, "password").isEmpty()) return no("邮箱和密码不能为空");
		if (userByName(email) != null) return no("该邮箱已被注册");
		if (userByPhone(phone) != null) return no("该手机号已被注册");
		String id = nextId(users, "id");
		users.add(obj("id", id, "email", email, "phone", phone, "password", p.get("password"), "name", v(p, "name"),
				"companyName", v(p, "companyName"), "tradeType", p.getOrDefault("tradeType", "buyer"), "status", "2",
				"isSightholder", "0", "canShare", "0", "showActivity", "1", "icon", "", "eggs", 0, "coupons", new JSONArray()));
		return set(yes(obj("idUser", id)), "msg", "注册成功");
	}

	private JSONObject validateCode(String phone) {
		JSONObject u = userByPhone(phone);
		if (u == null) return no("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		set(u, "validateCode", code); // 只“发到手机”（测试从状态里读），不在答复里
		return set(yes(""), "msg", "验证码已发送");
	}

	private JSONObject forgetPassword(String phone, String code, String password) {
		JSONObject u = userByPhone(phone);
		if (u == null) return no("该手机号未注册");
		if (code == null || !code.equals(u.optString("validateCode", null))) return no("验证码错误，请重新输入！");
		if (password == null || password.isEmpty()) return no("新密码不能为空");
		set(u, "password", password).remove("validateCode");
		return set(yes(""), "msg", "修改密码成功");
	}

	private JSONObject updateUser(Map<String, String> p) {
		JSONObject u = userById(p.get("id"));
		if (u == null) return err("用户不存在");
		if (p.containsKey("newPassword")) {
			if (!s(u, "password").equalsIgnoreCase(v(p, "oldPassword"))) return err("原密码错误");
			if (p.get("newPassword").isEmpty()) return err("新密码不能为空");
			set(u, "password", p.get("newPassword"));
		} else {
			if (v(p, "name").trim().isEmpty()) return err("姓名不能为空");
			set(u, "name", p.get("name").trim());
		}
		return ok(copy(u, "id", "name"));
	}

	private JSONObject updateSetting(Map<String, String> p) {
		JSONObject u = userById(p.get("idUser"));
		if (u == null) return err("用户不存在");
		JSONObject setting = obj("address", v(p, "address"), "mobilePhone", v(p, "mobilePhone"),
				"consigneeName", v(p, "consigneeName"), "zipCode", v(p, "zipCode"));
		set(u, "setting", setting);
		return ok(setting);
	}

	private JSONObject userCenter(String idUser) {
		JSONObject u = userById(idUser), groups = new JSONObject();
		if (u == null) return err("用户不存在");
		for (int st = 1; st <= 6; st++)
			set(groups, "" + st, obj("count", "" + ordersOf(idUser, "" + st).size(), "statusName", statusNames("" + st).optString(1)));
		JSONObject d = copy(u, "icon", "companyName", "status", "email", "name", "phone", "isSightholder");
		return ok(set(d, "userId", s(u, "id"), "orderStatusGroup", groups));
	}

	// ---- app versions

	void addVersion(String name, int code) {
		versions.add(obj("versionName", name, "versionCode", code, "path", "/android/DiamondPrice_" + name + ".apk", "updateLog", "版本 " + name));
	}

	/** The builds the server holds, newest first; "version" is "<versionName>_<versionCode>". */
	private JSONObject appVersions(String packageName) {
		JSONArray a = new JSONArray();
		if (s(data, "packageName").equals(packageName))
			versions.stream().sorted(Comparator.comparingInt((JSONObject v) -> v.optInt("versionCode")).reversed())
					.forEach(v -> a.put(set(copy(v), "version", s(v, "versionName") + "_" + s(v, "versionCode"), "packageName", packageName)));
		return yes(a);
	}

	// ---- diamonds

	private void completeDiamond(JSONObject d) {
		JSONObject dflt = data.optJSONObject("diamondDefaults");
		for (String k : keys(dflt)) if (!d.has(k)) set(d, k, s(dflt, k));
		JSONArray shapes = data.optJSONArray("shapes");
		for (int i = 0; i < shapes.length(); i++)
			if (shapes.optJSONArray(i).optString(0).equals(s(d, "shape_ID"))) set(d, "shapeName", shapes.optJSONArray(i).optString(1));
		String code = String.format("SSM%06d", Integer.parseInt(s(d, "diamond_ID")));
		JSONObject seller = seller(s(d, "idSeller"));
		set(d, "price", "" + Math.round(num(d, "priceHK") * data.optDouble("rmbRate")), "code", code, "product_code", code,
				"measurements", s(d, "m1") + "*" + s(d, "m2") + "*" + s(d, "m3"), "rate", num(d, "m2") > 0 ? fmt(num(d, "m1") / num(d, "m2"), 2) : "",
				"color_ID", grade(COLORS, s(d, "colorName")), "clarity_ID", grade(CLARITIES, s(d, "clarityName")),
				"cut_ID", grade(CUTS, s(d, "cutName")), "companyName", s(seller, "companyName"), "country", s(seller, "country"),
				"city", s(seller, "city"));
	}

	private static int grade(List<String> grades, String v) {
		for (int i = 0; i < grades.size(); i++) if (grades.get(i).equalsIgnoreCase(v)) return i + 1;
		return grades.size() + 1;
	}

	private JSONObject seller(String id) {
		return find(sellers, x -> s(x, "id").equals(id));
	}

	JSONObject diamond(String id) {
		return find(diamonds, d -> s(d, "diamond_ID").equals(id));
	}

	/** A comma-joined filter: empty = any; fluorescence also by initials ("VS" = Very Strong). */
	private static boolean matches(String filter, String value, List<String> grades) {
		if (filter == null || filter.trim().isEmpty()) return true;
		String initials = Arrays.stream(value.split(" ")).map(w -> w.isEmpty() ? "" : w.substring(0, 1)).collect(Collectors.joining());
		for (String t : filter.split(",")) {
			t = t.trim();
			if (t.equalsIgnoreCase(value) || !value.matches("\\d+") && t.equalsIgnoreCase(initials)) return true;
			if (grades != null && t.startsWith("<") && grade(grades, value) > grade(grades, t.substring(1))) return true;
			if (grades != null && t.equalsIgnoreCase("Other") && grade(grades, value) > grades.size()) return true;
		}
		return false;
	}

	private JSONObject listDiamonds(Map<String, String> p) {
		double from = dbl(p.get("weightStart"), 0), to = dbl(p.get("weightEnd"), Double.MAX_VALUE);
		String certNo = v(p, "certNo").trim(), spot = v(p, "spot");
		List<JSONObject> found = diamonds.stream().filter(d -> num(d, "weight") >= from - 1e-9 && num(d, "weight") <= to + 1e-9
				&& (certNo.isEmpty() || s(d, "certNo").equals(certNo)) && (spot.isEmpty() || s(d, "spot").equals(spot))
				&& matches(p.get("shapes"), s(d, "shape_ID"), null) && matches(p.get("colores"), s(d, "colorName"), COLORS)
				&& matches(p.get("clarities"), s(d, "clarityName"), CLARITIES) && matches(p.get("cutes"), s(d, "cutName"), null)
				&& matches(p.get("polishes"), s(d, "polishName"), null) && matches(p.get("symmetries"), s(d, "symmetryName"), null)
				&& matches(p.get("fluors"), s(d, "fluorName"), null) && matches(p.get("certes"), s(d, "certName"), CERTS))
				.collect(Collectors.toList());
		String col = v(p, "sortColumns");
		String key = col.equals("price_hk") ? "priceHK" : Arrays.asList("price", "discount", "weight").contains(col) || col.endsWith("_ID") ? col : "diamond_ID";
		Comparator<JSONObject> order = Comparator.comparingDouble(d -> num(d, key));
		if ("desc".equalsIgnoreCase(p.get("sortType"))) order = order.reversed();
		found.sort(order.thenComparingDouble(d -> num(d, "diamond_ID")));
		return ok(obj("totalCount", "" + found.size(), "pageIndex", p.getOrDefault("pageIndex", "1"), "diamonds", new JSONArray(slice(found, p))));
	}

	private JSONObject sellerMsg(String diamondId) {
		JSONObject d = diamond(diamondId);
		return d == null ? err("钻石不存在") : ok(seller(s(d, "idSeller")));
	}

	private JSONObject describe(String key) {
		JSONObject texts = data.optJSONObject("describes");
		return key == null || !texts.has(key) ? no("没有该说明: " + key) : yes(obj("key", key, "describes", s(texts, key)));
	}

	private JSONObject problems() {
		JSONObject map = new JSONObject();
		JSONArray faq = data.optJSONArray("faq");
		for (int i = 0; i < faq.length(); i++) set(map, s(faq.optJSONObject(i), "group"), faq.optJSONObject(i).opt("items"));
		return yes(map);
	}

	// ---- orders

	/** Order number, price (国际价 for 香港 pick-up, else 国内价), points (国内价 / pointsPer) and the contact from the user's setting. */
	private void completeOrder(JSONObject o) {
		JSONObject d = diamond(s(o, "idDiamond"));
		set(o, "orderNumber", "GGE" + s(o, "createTime").substring(0, 10).replace("-", "") + String.format("%04d", Integer.parseInt(s(o, "idOrder"))),
				"diamondTotalPrice", s(d, s(o, "pickDetails").equals("1") ? "priceHK" : "price"),
				"integral", "" + (long) (num(d, "price") / data.optDouble("pointsPer")));
		if (!o.has("receiveAddress")) {
			JSONObject st = userById(s(o, "idUser")).optJSONObject("setting");
			st = st == null ? new JSONObject() : st;
			set(o, "receiveAddress", s(st, "address"), "contactNumber", s(st, "mobilePhone"), "receiveName", s(st, "consigneeName"),
					"zipCode", s(st, "zipCode"));
		}
	}

	void setOrderStatus(String idOrder, String status) {
		set(order(idOrder), "status", status);
	}

	JSONObject order(String idOrder) {
		return find(orders, o -> s(o, "idOrder").equals(idOrder));
	}

	/** A user's orders, newest first; status "" = all. */
	List<JSONObject> ordersOf(String idUser, String status) {
		return orders.stream().filter(o -> s(o, "idUser").equals(idUser) && (status == null || status.isEmpty() || s(o, "status").equals(status)))
				.sorted(Comparator.comparing((JSONObject o) -> s(o, "createTime")).thenComparingDouble(o -> num(o, "idOrder")).reversed())
				.collect(Collectors.toList());
	}

	private JSONArray statusNames(String status) {
		return data.optJSONObject("orderStatuses").optJSONArray(status);
	}

	/** The order as the app reads it: status names, contact info and its diamond under orderItems. */
	private JSONObject orderJson(JSONObject o) {
		JSONObject d = diamond(s(o, "idDiamond"));
		String pick = data.optJSONObject("pickDetails").optString(s(o, "pickDetails"));
		return set(copy(o), "statusNameMobile", statusNames(s(o, "status")).optString(0), "statusName", statusNames(s(o, "status")).optString(1),
				"pickDetailsName", pick, "companyName", s(d, "companyName"),
				"contactInfo", set(copy(o, "idUser", "receiveAddress", "contactNumber", "receiveName", "zipCode"), "pickDetailsName", pick),
				"orderItems", new JSONArray().put(obj("idDiamond", s(d, "diamond_ID"), "diamond", d)));
	}

	private JSONObject addOrder(Map<String, String> p) {
		JSONObject u = userById(p.get("idUser")), d = diamond(p.get("idDiamond"));
		String pick = v(p, "pickDetails");
		if (u == null) return err("用户不存在");
		if (d == null) return err("钻石不存在");
		if (s(u, "status").equals("2")) return err("会员未认证，不能下单");
		if (s(d, "spot").equals("0") && !s(u, "isSightholder").equals("1")) return err("现货钻石仅限看货商下单");
		if (!data.optJSONObject("pickDetails").has(pick) || !s(d, "supportMailingType").contains(pick)) return err("该钻石不支持此提货方式");
		if (v(p, "consigneeName").isEmpty() || v(p, "mobilePhone").isEmpty()) return err("请填写收货人和电话");
		if (pick.equals("4") && v(p, "address").isEmpty()) return err("邮寄请填写地址");
		JSONObject o = obj("idOrder", nextId(orders, "idOrder"), "idUser", s(u, "id"), "idDiamond", s(d, "diamond_ID"), "status", "1",
				"pickDetails", pick, "createTime", now(), "remark", v(p, "remark"), "cancelReason", "",
				"receiveAddress", v(p, "address"), "contactNumber", p.get("mobilePhone"), "receiveName", p.get("consigneeName"),
				"zipCode", v(p, "zipCode"));
		completeOrder(o);
		orders.add(o);
		return ok(copy(o, "idOrder", "orderNumber"));
	}

	private JSONObject listOrders(Map<String, String> p) {
		if (userById(p.get("idUser")) == null) return err("用户不存在");
		List<JSONObject> all = ordersOf(p.get("idUser"), v(p, "status"));
		return ok(obj("count", "" + all.size(), "list", new JSONArray(slice(all, p).stream().map(this::orderJson).collect(Collectors.toList()))));
	}

	private JSONObject finishedOrders(String idUser) {
		if (userById(idUser) == null) return err("用户不存在");
		List<JSONObject> done = ordersOf(idUser, "6");
		return ok(obj("finishedOrdersCount", "" + done.size(), "finishedOrdersMoney", fmt(done.stream().mapToDouble(o -> num(o, "diamondTotalPrice")).sum(), 2)));
	}

	private JSONObject userOrder(Map<String, String> p) {
		JSONObject o = order(p.get("idOrder"));
		return o != null && s(o, "idUser").equals(p.get("idUser")) ? o : null;
	}

	private JSONObject orderDetail(Map<String, String> p) {
		JSONObject o = userOrder(p);
		return o == null ? err("订单不存在") : ok(obj("order", orderJson(o)));
	}

	/** Only before payment is confirmed and shipping starts: 订单确认中 or 等待您付款. */
	private JSONObject cancelOrder(Map<String, String> p) {
		JSONObject o = userOrder(p);
		if (o == null) return err("订单不存在");
		if (!s(o, "status").equals("1") && !s(o, "status").equals("3")) return err("订单当前状态不能取消");
		return ok(copy(set(o, "status", "2", "cancelReason", "买家已取消订单（" + now() + "）"), "idOrder", "status"));
	}

	private JSONObject finishOrder(Map<String, String> p) {
		JSONObject o = userOrder(p);
		if (o == null) return err("订单不存在");
		if (!s(o, "status").equals("5")) return err("订单当前状态不能确认收货");
		addPoints(set(o, "status", "6"), now());
		return ok(copy(o, "idOrder", "integral"));
	}

	// ---- points

	private void addPoints(JSONObject o, String time) {
		points.add(obj("id", nextId(points, "id"), "userID", s(o, "idUser"), "type", "1", "integral", s(o, "integral"), "typeStr", "订单完成",
				"remarks", "订单" + s(o, "orderNumber") + "完成", "creatTime", time, "integralID", s(o, "idOrder")));
	}

	List<JSONObject> pointsOf(String idUser) {
		return points.stream().filter(x -> s(x, "userID").equals(idUser))
				.sorted(Comparator.comparing((JSONObject x) -> s(x, "creatTime")).thenComparingDouble(x -> num(x, "id")).reversed())
				.collect(Collectors.toList());
	}

	private JSONObject listPoints(Map<String, String> p) {
		if (userById(p.get("userID")) == null) return no("用户不存在");
		List<JSONObject> all = pointsOf(p.get("userID"));
		return yes(obj("count", "" + all.size(), "list", new JSONArray(slice(all, p))));
	}

	private JSONObject pointsSum(String uid) {
		if (userById(uid) == null) return no("用户不存在");
		return yes(obj("integral", "" + pointsOf(uid).stream().mapToLong(x -> (long) num(x, "integral")).sum()));
	}

	// ---- price table and GGE statistics

	void setReportPrice(String carat, String color, String field, String value) {
		JSONObject r = find(reports, x -> s(x, "carat").equals(carat) && s(x, "color").equals(color));
		if (r == null) throw new IllegalArgumentException("no price table row " + carat + " / " + color);
		set(r, field, value, "updateTime", now());
	}

	/** Diamonds of a weight_array range ("0.30 ~ 0.39"), colour, clarity and (when given) cut. */
	private List<JSONObject> cell(String range, String color, String clarity, String cut) {
		String[] r = String.valueOf(range).split("~");
		double lo = r.length == 2 ? dbl(r[0], -1) : -1, hi = r.length == 2 ? dbl(r[1], -1) : -1;
		return diamonds.stream().filter(d -> num(d, "weight") >= lo - 1e-9 && num(d, "weight") <= hi + 1e-9
				&& s(d, "colorName").equalsIgnoreCase(color) && s(d, "clarityName").equalsIgnoreCase(clarity)
				&& (cut == null || s(d, "cutName").equalsIgnoreCase(cut))).collect(Collectors.toList());
	}

	/** Price per carat: 国际价 / weight. */
	private static double perCarat(JSONObject d) {
		return num(d, "priceHK") / num(d, "weight");
	}

	/** [lowest, average] price per carat and discount; price "0" and discount "-" when nothing matches. */
	private JSONObject ggeStatistics(Map<String, String> p) {
		List<JSONObject> l = cell(p.get("weightRange"), p.get("color"), p.get("clarity"), null);
		ToDoubleFunction<JSONObject> disc = d -> num(d, "discount");
		JSONArray price = l.isEmpty() ? new JSONArray().put("0").put("0") : new JSONArray().put(fmt(l.stream().mapToDouble(StubState::perCarat).min().getAsDouble(), 2))
				.put(fmt(l.stream().mapToDouble(StubState::perCarat).average().getAsDouble(), 2));
		JSONArray discount = l.isEmpty() ? new JSONArray().put("-").put("-") : new JSONArray().put(fmt(l.stream().mapToDouble(disc).min().getAsDouble(), 2))
				.put(fmt(l.stream().mapToDouble(disc).average().getAsDouble(), 2));
		return ok(obj("statistical", obj("price", price, "discount", discount, "count", "" + l.size())));
	}

	/** Ten rows D…M for a weight range and cut: the average price per carat (type "2") or discount (type "1"), "-" where none. */
	private JSONObject ggeReport(Map<String, String> p) {
		JSONObject t = data.optJSONObject("reportTable");
		JSONArray ranges = t.optJSONArray("rows"), colors = t.optJSONArray("colors");
		int w = (int) dbl(p.get("weight"), 1) - 1, c = (int) dbl(p.get("cut"), 1) - 1;
		if (w < 0 || w >= ranges.length() || c < 0 || c >= CUTS.size()) return err("参数错误");
		String range = s(ranges.optJSONObject(w), "carat");
		JSONArray a = new JSONArray();
		for (int i = 0; i < colors.length(); i++) {
			JSONObject row = obj("weight", range, "color", colors.optString(i));
			for (int f = 0; f < GGE.length; f += 2) {
				List<JSONObject> l = cell(range, colors.optString(i), GGE[f + 1], CUTS.get(c));
				set(row, GGE[f], l.isEmpty() ? "-" : "1".equals(p.get("type")) ? fmt(l.stream().mapToDouble(d -> num(d, "discount")).average().getAsDouble(), 2)
						: fmt(l.stream().mapToDouble(StubState::perCarat).average().getAsDouble(), 0));
			}
			a.put(row);
		}
		return ok(a);
	}

	// ---- brands, categories, jewellery

	private static JSONObject pictured(JSONObject o, String field, String folder) {
		return set(copy(o), "updateTime", s(o, "createTime"), field, folder + s(o, "id") + ".png");
	}

	/** A brand's or category's pieces (idBrand / idCategory, "0" or empty = any), with names and pictures. */
	private JSONObject listJewelry(Map<String, String> p) {
		String b = p.getOrDefault("idBrand", "0"), c = p.getOrDefault("idCategory", "0");
		List<JSONObject> l = jewelry.stream().filter(j -> (b.isEmpty() || b.equals("0") || s(j, "idBrand").equals(b))
				&& (c.isEmpty() || c.equals("0") || s(j, "idCategory").equals(c))).collect(Collectors.toList());
		return ok(page(l, p, j -> {
			JSONObject brand = find(brands, x -> s(x, "id").equals(s(j, "idBrand"))), cat = find(categories, x -> s(x, "id").equals(s(j, "idCategory")));
			String pic = "/jewelry/" + s(j, "id");
			return set(copy(j), "brandName", s(brand, "brandName"), "categoryName", s(cat, "categoryName"), "createTime", s(brand, "createTime"),
					"updateTime", s(cat, "createTime"), "bigContent", "<p>" + s(j, "name") + "</p><p>" + s(j, "prjContent") + "</p>",
					"picture", pic + ".jpg", "pic1", pic + "_1.jpg", "pic2", pic + "_2.jpg", "pic3", pic + "_3.jpg");
		}));
	}

	private static JSONArray page(List<JSONObject> l, Map<String, String> p, UnaryOperator<JSONObject> f) {
		return new JSONArray(slice(l, p).stream().map(f).collect(Collectors.toList()));
	}

	/** Page pageIndex (from 1) of pageSize (default 10). */
	private static List<JSONObject> slice(List<JSONObject> l, Map<String, String> p) {
		int size = Math.max(1, (int) dbl(p.get("pageSize"), 10)), from = Math.min(l.size(), (Math.max(1, (int) dbl(p.get("pageIndex"), 1)) - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	// ---- 彩蛋, sightholder payment, chat

	private int eggCount(JSONObject u) {
		return Math.max(0, Math.min(3, u.optInt("eggs")));
	}

	private JSONObject eggs(String userID) {
		JSONObject u = userById(userID);
		return u == null ? no("用户不存在") : yes("" + eggCount(u));
	}

	/** A new unpaid payment of the fee, with the fields of WeChat's PayReq. */
	private JSONObject paySightholder(String userID) throws Exception {
		JSONObject u = userById(userID), wx = data.optJSONObject("wx");
		if (u == null) return no("用户不存在");
		if (s(u, "isSightholder").equals("1")) return no("您已是看货商");
		String time = "" + System.currentTimeMillis() / 1000, prepay = "wx" + time + String.format("%04d", payments.size() + 1);
		// The sign here is the uppercase MD5 of this object's JSON text, with no merchant key.
		// WeChat Pay instead signs the parameters sorted by name as key=value pairs joined by "&",
		// followed by the merchant's API key. The prepayid is also made up locally from the time
		// and the payment count. This payment stays at status "0" until the pay() hook marks it
		// paid.
		JSONObject pay = obj("appid", s(wx, "appid"), "partnerid", s(wx, "partnerid"), "prepayid", prepay, "package", "Sign=WXPay",
				"noncestr", md5(prepay + random.nextInt()).substring(0, 16), "timestamp", time);
		set(pay, "sign", md5(pay.toString()).toUpperCase());
		payments.add(set(copy(pay), "id", "" + (payments.size() + 1), "userID", userID, "fee", s(data, "sightholderFee"), "status", "0", "createTime", now()));
		return yes(pay);
	}

	void pay(String prepayId) {
		JSONObject pay = find(payments, x -> s(x, "prepayid").equals(prepayId));
		if (pay == null) throw new IllegalArgumentException("no payment " + prepayId);
		set(pay, "status", "1", "payTime", now());
		set(userById(s(pay, "userID")), "isSightholder", "1");
	}

	private JSONObject rongToken(String userID) throws Exception {
		JSONObject u = userById(userID);
		// The token is made locally as "rc" plus the first 30 hex digits of an MD5 over the user's
		// id and email, so it is 32 characters long and the same for each call. Real RongCloud
		// tokens are issued by RongCloud's server API for an app key, so RongCloud's servers would
		// not recognise this one.
		return u == null ? no("用户不存在") : yes("rc" + md5("rong:" + s(u, "id") + ":" + s(u, "email")).substring(0, 30));
	}

	// ---- pages

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private String sharePage(String userID) {
		JSONObject u = userById(userID);
		return html("砸金蛋", u == null ? "<p>请先登录</p>" : "<p id=\"eggs\">" + s(u, "name") + "，您已集到 " + eggCount(u) + " 颗钻石蛋（共 3 颗）</p>");
	}

	private String couponPage(String userID) {
		JSONObject u = userById(userID);
		JSONArray c = u == null ? new JSONArray() : u.optJSONArray("coupons");
		StringBuilder b = new StringBuilder(u == null ? "<p>请先登录</p>" : "<p>" + s(u, "name") + "，您有 " + c.length() + " 张优惠券</p>");
		for (int i = 0; i < c.length(); i++)
			b.append("<p class=\"coupon\">").append(s(c.optJSONObject(i), "name")).append(" ￥").append(s(c.optJSONObject(i), "amount"))
					.append(" ").append(s(c.optJSONObject(i), "state")).append("</p>");
		return html("我的礼包", b.toString());
	}

	/** 我要提问: the form; posted back, the question is kept and acknowledged. */
	private String questionPage(Map<String, String> p) {
		String question = v(p, "question").trim(), contact = v(p, "contact").trim();
		String form = "<form method=\"post\" action=\"question.htm\"><p>联系方式 <input name=\"contact\"></p>"
				+ "<p>问题 <textarea name=\"question\"></textarea></p><p><input type=\"submit\" value=\"提交\"></p></form>";
		if (!p.containsKey("question")) return html("我要提问", form);
		if (question.isEmpty()) return html("我要提问", "<p class=\"error\">请填写您的问题</p>" + form);
		questions.add(obj("id", "" + (questions.size() + 1), "contact", contact, "question", question, "createTime", now()));
		return html("我要提问", "<p id=\"answer\">已收到您的问题：" + question + (contact.isEmpty() ? "" : "，我们会通过 " + contact + " 答复您") + "</p>");
	}

	// ---- helpers

	/** A new object of key/value pairs (null values are left out). */
	static JSONObject obj(Object... kv) {
		return set(new JSONObject(), kv);
	}

	static JSONObject set(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A copy of the object, or of the named fields only. */
	static JSONObject copy(JSONObject o, String... fields) {
		try {
			return fields.length == 0 ? new JSONObject(o.toString()) : new JSONObject(o, fields);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject find(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).findFirst().orElse(null);
	}

	private static String nextId(List<JSONObject> l, String key) {
		return "" + (l.stream().mapToLong(o -> (long) num(o, key)).max().orElse(0) + 1);
	}

	private static List<String> keys(JSONObject o) {
		List<String> l = new ArrayList<>();
		o.keys().forEachRemaining(l::add);
		return l;
	}

	/** A request parameter, "" when not sent. */
	static String v(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	static String s(JSONObject o, String key) {
		return o == null ? "" : o.optString(key);
	}

	static double num(JSONObject o, String key) {
		return dbl(s(o, key), 0);
	}

	static double dbl(String v, double dflt) {
		try {
			return v == null || v.trim().isEmpty() ? dflt : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String fmt(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String md5(String v) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
		return b.toString();
	}
}
