// Stand-in API server: Goods/* — a shop's goods, its groups and specifications, batch changes and the
// customers following a goods. "goods" (made by release_goods_142): goods_id, shop_id, the fields the goods
// forms send (TEXT as sent; JSON parsed; goods_img and cates as lists), create_time, shelf_time (last put
// on sale), bm "1" = listed on mobile Fennotra, cId/typeId/attrs (batch category). "goods_cates" (groups):
// catId, shop_id, catName; a goods' groups are its "cates". "goods_specs": specId, shop_id, spec_type
// "1" colour / "2" size, specName. Seed: "goods_categories" (cId, typeId "1" 女装 "2" 男装 "3" 其他, cName) and
// "goods_cate_attrs" (attrId, cId, name = attribute group, attrName). Followers are Members' "collections"
// (shop_id, openid, goods_id, createTime) of its "customers"; member levels are Members' "member_levels".
package shopserver;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Goods {
	static final String TABLE = "goods", CATES = "goods_cates", SPECS = "goods_specs", FOLLOWS = "collections";
	static final int PAGE = 10;
	/** Goods on sale with no more stock than this are listed under 库存预警 (goods_status "3"). */
	static final int STOCK_WARN = 10;
	/** Fields the forms send as text (a field not sent keeps its value; an empty one takes the default). */
	private static final String[] TEXT = { "goods_name:", "goods_desc:", "goodsType:", "isWholeSale:1", "sale_price:",
			"market_price:", "fixedPrice:0.00", "goods_stock:0", "goods_code:", "brand_id:", "tranSet:3", "postage:",
			"shippingId:", "isshow:1", "dateTime:" };
	/** Fields the forms send as JSON text. */
	private static final String[] JSON = { "specifications:[]", "wholeSale_showLevle:[]", "stairsPrice:" };

	private Goods() {
	}

	static State s() {
		return ShopServer.state;
	}

	static String str(Object o) {
		return Shop.str(o);
	}

	static List<String> ids(String csv) {
		List<String> out = new ArrayList<>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static List<String> list(Map<String, Object> g, String key) {
		return (List<String>) g.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** The shop's goods; a goods timed to go on sale goes on sale once its time has come. */
	static List<Map<String, Object>> goods(Map<String, Object> shop) {
		List<Map<String, Object>> all = Shop.mine(TABLE, shop);
		for (Map<String, Object> g : all) {
			String t = str(g.get("dateTime"));
			if (!"1".equals(g.get("isshow")) && !t.isEmpty() && t.compareTo(Shop.now()) <= 0) {
				g.put("isshow", "1");
				g.put("shelf_time", t);
				g.put("dateTime", "");
			}
		}
		return all;
	}

	/** The shop's goods named in a comma list. */
	static List<Map<String, Object>> chosen(Req r, String csv) {
		List<String> want = ids(csv);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : goods(r.shop())) {
			if (want.contains(str(g.get("goods_id")))) {
				out.add(g);
			}
		}
		return out;
	}

	/** "1" on sale, "3" on sale with little stock, "2" off the shelf. */
	static String status(Map<String, Object> g) {
		return !"1".equals(g.get("isshow")) ? "2" : Shop.num(g.get("goods_stock")) <= STOCK_WARN ? "3" : "1";
	}

	/** Pieces sold: the goods' lines in the shop's paid orders (not 待付款, not 已取消). */
	static int sales(Map<String, Object> g) {
		int n = 0;
		for (Map<String, Object> o : s().where(Order.TABLE, "shop_id", g.get("shop_id"))) {
			if (!"1".equals(str(o.get("order_status"))) && !"6".equals(str(o.get("order_status")))) {
				for (Map<String, Object> l : Order.list(o, "goods")) {
					n += str(l.get("goodsId")).equals(str(g.get("goods_id"))) ? (int) Shop.num(l.get("goods_num")) : 0;
				}
			}
		}
		return n;
	}

	static List<Map<String, Object>> follows(Map<String, Object> g) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : s().where(FOLLOWS, "goods_id", g.get("goods_id"))) {
			if (str(f.get("shop_id")).equals(str(g.get("shop_id")))) {
				out.add(f);
			}
		}
		return out;
	}

	/** A list row (GoodsItem). */
	static Map<String, Object> item(Map<String, Object> g) {
		Map<String, Object> m = Shop.pick(g, "goods_id", "goods_name", "goods_code", "goods_stock", "sale_price",
				"market_price", "fixedPrice", "isWholeSale", "isshow");
		List<String> imgs = list(g, "goods_img");
		m.put("goods_img", imgs.isEmpty() ? "" : imgs.get(0));
		m.put("goods_sales", String.valueOf(sales(g)));
		m.put("view_num", String.valueOf(s().where("visits", "goods_id", g.get("goods_id")).size()));
		m.put("goods_status", status(g));
		m.put("share_url", Shop.HOST + "goods/" + g.get("goods_id"));
		m.put("collection_num", String.valueOf(follows(g).size()));
		m.put("wholeSale_showLevle", g.get("wholeSale_showLevle"));
		if (g.get("stairsPrice") != null) {
			m.put("stairsPrice", g.get("stairsPrice"));
		}
		m.put("goods_cate_selected", list(g, "cates"));
		return m;
	}

	/** One page of rows as list rows; without now_page every row on one page. */
	static ShopServer.Top page(List<Map<String, Object>> rows, Req r) {
		boolean paged = r.params.containsKey("now_page");
		int size = paged ? PAGE : Math.max(1, rows.size()), p = paged ? Math.max(1, (int) Shop.num(r.get("now_page"))) : 1;
		List<Object> data = new ArrayList<>();
		for (int i = (p - 1) * size; i < Math.min(rows.size(), p * size); i++) {
			data.add(item(rows.get(i)));
		}
		return new ShopServer.Top().with("data", data).with("now_page", p)
				.with("total_page", Math.max(1, (rows.size() + size - 1) / size));
	}

	static boolean inCate(Map<String, Object> g, String cate) {
		return cate.isEmpty() || cate.equals("0") || list(g, "cates").contains(cate);
	}

	/** Newest on sale first (shelf time, then id). */
	static Comparator<Map<String, Object>> newest() {
		return Comparator.comparing((Map<String, Object> g) -> str(g.get("shelf_time")))
				.thenComparingDouble(g -> Shop.num(g.get("goods_id"))).reversed();
	}

	/** The goods list: filters goods_status, goods_cate, wholeSale, goodsSaleChannel, collection; order
	 *  goods_order ("1" price, "2" stock, "3" sales, else put-on-sale time) by sort ("1" up, else down). */
	public static Object get_goods_list_142(Req r) {
		String st = r.get("goods_status"), ws = r.get("wholeSale");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> g : goods(r.shop())) {
			boolean ok = inCate(g, r.get("goods_cate"));
			ok &= st.isEmpty() || st.equals("0") || st.equals(status(g)) || st.equals("1") && status(g).equals("3");
			ok &= ws.isEmpty() || ws.equals("0") || ids(str(g.get("isWholeSale"))).contains(ws);
			ok &= !"2".equals(r.get("goodsSaleChannel")) || "1".equals(g.get("bm"));
			ok &= !"1".equals(r.get("collection")) || !follows(g).isEmpty();
			if (ok) {
				rows.add(g);
			}
		}
		Function<Map<String, Object>, Double> key;
		switch (r.get("goods_order")) {
		case "1":
			key = g -> Shop.num(g.get("sale_price")) > 0 ? Shop.num(g.get("sale_price")) : Shop.num(g.get("fixedPrice"));
			break;
		case "2":
			key = g -> Shop.num(g.get("goods_stock"));
			break;
		case "3":
			key = g -> (double) sales(g);
			break;
		default:
			key = null;
		}
		Comparator<Map<String, Object>> c = key == null ? newest().reversed() : Comparator.comparing(key);
		rows.sort("1".equals(r.get("sort")) ? c : c.reversed());
		return page(rows, r);
	}

	/** Search (goods_name, a part of the name or the code) and a group's goods (goods_cate); newest first. */
	public static Object get_goods_list(Req r) {
		String name = r.get("goods_name").trim();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> g : goods(r.shop())) {
			if (inCate(g, r.get("goods_cate"))
					&& (str(g.get("goods_name")).contains(name) || str(g.get("goods_code")).contains(name))) {
				rows.add(g);
			}
		}
		rows.sort(newest());
		return page(rows, r);
	}

	/** status "1" puts the goods on sale, "2" takes them off. */
	public static Object update_goods_status(Req r) {
		for (Map<String, Object> g : chosen(r, r.get("goods_ids"))) {
			if ("1".equals(r.get("status"))) {
				g.put("shelf_time", Shop.now());
			}
			g.put("isshow", "1".equals(r.get("status")) ? "1" : "0");
			g.put("dateTime", "");
		}
		return null;
	}

	/** Deletes the goods (and so their places in groups). */
	public static Object del_goods(Req r) {
		for (Map<String, Object> g : chosen(r, r.get("goods_ids"))) {
			s().table(TABLE).remove(g);
		}
		return null;
	}

	public static Object release_goods_142(Req r) {
		Map<String, Object> shop = r.shop();
		r.need("goods_name", 201, "请输入商品标题");
		String id = s().nextId("goods");
		Map<String, Object> g = Shop.row("goods_id", Long.valueOf(id), "shop_id", shop.get("shop_id"), "create_time",
				Shop.now(), "shelf_time", Shop.now(), "bm", "0");
		fill(r, g);
		s().table(TABLE).add(g);
		return Shop.row("goods_id", id);
	}

	public static Object edit_goods_142(Req r) {
		Map<String, Object> g = Shop.one(r.shop(), TABLE, "goods_id", r.get("goods_id"));
		r.need("goods_name", 201, "请输入商品标题");
		boolean wasOn = "1".equals(g.get("isshow"));
		fill(r, g);
		if (!wasOn && "1".equals(g.get("isshow"))) {
			g.put("shelf_time", Shop.now());
		}
		return null;
	}

	/** Takes every field the forms send: text as sent, JSON parsed, images and groups as lists. */
	private static void fill(Req r, Map<String, Object> g) {
		for (String f : TEXT) {
			String[] k = f.split(":", 2);
			String v = r.params.containsKey(k[0]) ? r.get(k[0]).trim() : str(g.get(k[0]));
			g.put(k[0], v.isEmpty() ? k[1] : v);
		}
		for (String f : JSON) {
			String[] k = f.split(":", 2);
			String v = r.params.containsKey(k[0]) ? r.get(k[0]) : k[1];
			g.put(k[0], v.trim().isEmpty() ? null : JsonParser.parseString(v));
		}
		g.put("goods_img", ids(r.get("goods_img")));
		List<String> cates = new ArrayList<>();
		for (String c : ids(r.get("cate"))) {
			if (s().find(CATES, "catId", c) != null) {
				cates.add(c);
			}
		}
		g.put("cates", cates);
	}

	/** A goods with every field kept: the list row's keys, the images, groups and the form's fields. */
	public static Object goods_details(Req r) {
		Map<String, Object> g = Shop.one(r.shop(), TABLE, "goods_id", r.get("goods_id"));
		Map<String, Object> m = item(g);
		for (String f : TEXT) {
			m.put(f.split(":")[0], str(g.get(f.split(":")[0])));
		}
		for (String f : JSON) {
			m.put(f.split(":")[0], g.get(f.split(":")[0]));
		}
		m.put("goods_link", m.get("share_url"));
		m.put("goods_img", list(g, "goods_img"));
		List<Object> cates = new ArrayList<>();
		for (String c : list(g, "cates")) {
			cates.add(Shop.row("cid", c, "catName", str(s().find(CATES, "catId", c).get("catName"))));
		}
		m.put("goods_cate", cates);
		Map<String, Object> b = s().find("brands", "brand_id", g.get("brand_id"));
		m.put("brand_name", b == null ? "" : str(b.get("brand_name")));
		Map<String, Object> sh = s().find(Shipping.TABLE, "shipping_id", g.get("shippingId"));
		m.put("shipping_name", sh == null ? "" : str(sh.get("shipping_name")));
		Map<String, Object> c = s().find("goods_categories", "cId", g.get("cId"));
		m.putAll(Shop.pick(g, "cId", "typeId", "attrs", "bm", "create_time", "shelf_time"));
		m.put("cName", c == null ? "" : str(c.get("cName")));
		return m;
	}

	// Groups ("分组")
	public static Object get_goods_cate(Req r) {
		Map<String, Object> shop = r.shop();
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : Shop.mine(CATES, shop)) {
			List<String> in = new ArrayList<>();
			for (Map<String, Object> g : goods(shop)) {
				if (list(g, "cates").contains(str(c.get("catId")))) {
					in.add(str(g.get("goods_id")));
				}
			}
			in.sort(Comparator.comparingDouble(Shop::num));
			out.add(Shop.row("catId", str(c.get("catId")), "catName", str(c.get("catName")), "goods_count",
					String.valueOf(in.size()), "goods_ids", String.join(",", in)));
		}
		return out;
	}

	/** type "1" adds cate_name, "2" renames cate_id, "3" deletes cate_id (the goods leave it). */
	public static Object set_shop_goods_cate(Req r) {
		Map<String, Object> shop = r.shop();
		String type = r.get("type");
		if (type.equals("3")) {
			s().table(CATES).remove(Shop.one(shop, CATES, "catId", r.get("cate_id")));
			for (Map<String, Object> g : goods(shop)) {
				list(g, "cates").remove(r.get("cate_id"));
			}
			return null;
		}
		String name = r.need("cate_name", 201, "分组名称不能为空");
		for (Map<String, Object> c : Shop.mine(CATES, shop)) {
			if (name.equals(c.get("catName")) && !str(c.get("catId")).equals(r.get("cate_id"))) {
				throw new Fail(202, "该分组已存在");
			}
		}
		if (type.equals("2")) {
			Shop.one(shop, CATES, "catId", r.get("cate_id")).put("catName", name);
		} else {
			s().table(CATES).add(Shop.row("catId", Long.valueOf(s().nextId("goods_cates")), "shop_id", shop.get("shop_id"),
					"catName", name));
		}
		return null;
	}

	/** Each goods is in exactly the groups of cate afterwards. */
	public static Object update_goods_cate(Req r) {
		Map<String, Object> shop = r.shop();
		List<String> cates = new ArrayList<>();
		for (String c : ids(r.get("cate"))) {
			cates.add(str(Shop.one(shop, CATES, "catId", c).get("catId")));
		}
		for (Map<String, Object> g : chosen(r, r.get("goods_ids"))) {
			g.put("cates", new ArrayList<>(cates));
		}
		return null;
	}

	public static Object del_goods_from_group(Req r) {
		for (Map<String, Object> g : chosen(r, r.get("goods_ids"))) {
			list(g, "cates").remove(r.get("cate_id"));
		}
		return null;
	}

	/** Adds the goods to the group cate_id. */
	public static Object update_group_goods(Req r) {
		String c = str(Shop.one(r.shop(), CATES, "catId", r.get("cate_id")).get("catId"));
		for (Map<String, Object> g : chosen(r, r.get("goods_ids"))) {
			if (!list(g, "cates").contains(c)) {
				list(g, "cates").add(c);
			}
		}
		return null;
	}

	/** Customers following the goods, newest first; cType "2" mobile buyers (custom_type "3"), "1" the others,
	 *  none = all. Rows: Members' customer row keys, createTime = when the goods was followed. */
	public static Object get_collection_customer(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> g = Shop.one(sh, TABLE, "goods_id", r.get("goods_id"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> f : follows(g)) {
			for (Map<String, Object> c : s().where(Members.C, "openid", f.get("openid"))) {
				String type = "3".equals(str(c.get("custom_type"))) ? "2" : "1";
				if (str(c.get("shop_id")).equals(str(sh.get("shop_id"))) && (r.get("cType").isEmpty() || r.get("cType").equals(type))) {
					Map<String, Object> m = Members.item(c);
					m.put("createTime", str(f.get("createTime")));
					rows.add(m);
				}
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("createTime"))).reversed());
		return Order.page(rows, r.get("now_page"), m -> m);
	}

	/** The shop's brands (made through Shop/add_brand) for the goods form, by their sort number. */
	public static Object get_goods_brands(Req r) {
		List<Object> out = new ArrayList<>();
		for (Object b : (List<?>) Shop.get_brand_list(r)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) b;
			out.add(Shop.pick(m, "brand_id", "brand_name", "brandLogo", "address", "mobile", "qq", "weixin", "titleDesc",
					"sort"));
		}
		return out;
	}

	/** The shop's member levels; for a wholesale goods (isWholeSale with "2") the wholesale ones. */
	public static Object get_user_level(Req r) {
		boolean whole = ids(r.get("isWholeSale")).contains("2");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : Shop.mine(Members.L, r.shop())) {
			if (!whole || "1".equals(str(l.get("level_type")))) {
				out.add(Shop.row("id", str(l.get("level_id")), "levelName", str(l.get("level_name"))));
			}
		}
		return out;
	}

	// Specifications ("规格")
	public static Object get_goods_specifications(Req r) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String[] t : new String[][] { { "1", "color" }, { "2", "size" } }) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> sp : Shop.mine(SPECS, r.shop())) {
				if (t[0].equals(sp.get("spec_type"))) {
					l.add(Shop.row("specId", str(sp.get("specId")), "specName", str(sp.get("specName"))));
				}
			}
			out.put(t[1], l);
		}
		return List.of(out);
	}

	/** value = name, type "1" colour / "2" size; a name the type already has gives 203. */
	public static Object add_specifications(Req r) {
		Map<String, Object> shop = r.shop();
		String name = r.need("value", 201, "规格名称不能为空");
		String type = "2".equals(r.get("type")) ? "2" : "1";
		for (Map<String, Object> sp : Shop.mine(SPECS, shop)) {
			if (type.equals(sp.get("spec_type")) && name.equals(sp.get("specName"))) {
				throw new Fail(203, "该规格已存在");
			}
		}
		String id = s().nextId("goods_specs");
		s().table(SPECS).add(Shop.row("specId", Long.valueOf(id), "shop_id", shop.get("shop_id"), "spec_type", type,
				"specName", name));
		return List.of(Shop.row("specifications_id", id));
	}

	/** type "2" deletes spec_id. */
	public static Object spec_set(Req r) {
		Map<String, Object> sp = Shop.one(r.shop(), SPECS, "specId", r.get("spec_id"));
		if ("2".equals(r.get("type"))) {
			s().table(SPECS).remove(sp);
		}
		return null;
	}

	// Batch: product categories and attributes (seed; no token sent), mobile Fennotra listing.
	public static Object get_goods_category(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : s().where("goods_categories", "typeId", r.get("typeId"))) {
			out.add(Shop.row("cId", str(c.get("cId")), "cName", str(c.get("cName"))));
		}
		return out;
	}

	/** [{name: attribute group, data: [{attrId, attrName}]}] of the category cId. */
	public static Object get_goods_cate_attr(Req r) {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> a : s().where("goods_cate_attrs", "cId", r.get("cId"))) {
			groups.computeIfAbsent(str(a.get("name")), k -> new ArrayList<>())
					.add(Shop.row("attrId", str(a.get("attrId")), "attrName", str(a.get("attrName"))));
		}
		List<Object> out = new ArrayList<>();
		groups.forEach((name, data) -> out.add(Shop.row("name", name, "data", data)));
		return out;
	}

	/** Sets typeId, category (cate) and attributes (attrs) of the goods in goodsList. */
	public static Object batch_cateAttr_update(Req r) {
		for (String id : ids(r.get("goodsList"))) {
			Map<String, Object> g = s().find(TABLE, "goods_id", id);
			if (g != null) {
				g.put("typeId", r.get("typeId"));
				g.put("cId", r.get("cate"));
				g.put("attrs", r.get("attrs"));
			}
		}
		return null;
	}

	/** ins "1" lists the shop's goods idList on mobile Fennotra, "0" takes them off. */
	public static Object batch_import_bm(Req r) {
		List<String> want = ids(r.get("idList"));
		for (Map<String, Object> g : s().where(TABLE, "shop_id", r.get("shop_id"))) {
			if (want.contains(str(g.get("goods_id")))) {
				g.put("bm", "1".equals(r.get("ins")) ? "1" : "0");
			}
		}
		return null;
	}
}
