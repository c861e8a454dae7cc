// Stand-in API server: Shipping/* — a shop's freight templates ("shippings": shipping_id, shop_id,
// shipping_name, updateTime, shipping_area_list of {shipping_area_id, firstNum, firstPrice, additionNum,
// additionPrice, areaIds "25, 19"}) and the platform's shipping companies (seed "shipping_companies").
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class Shipping {
	static final String TABLE = "shippings";

	private Shipping() {
	}

	public static Object get_shipping_company(Req r) {
		r.user();
		return Shop.s().table("shipping_companies");
	}

	/** The templates for the goods form: [{shipping_id, shipping_name}]. */
	public static Object get_all_shipping(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : list(r)) {
			out.add(Shop.pick(t, "shipping_id", "shipping_name"));
		}
		return out;
	}

	/** The templates, newest first, a page (now_page) at a time, with their areas named. */
	public static Object get_shipping_list(Req r) {
		return Order.page(list(r), r.get("now_page"), t -> {
			Map<String, Object> m = Shop.pick(t, "shipping_id", "shipping_name", "updateTime", "shop_id");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> a : rows(t)) {
				Map<String, Object> row = Shop.pick(a, "shipping_area_id", "firstNum", "firstPrice", "additionNum", "additionPrice");
				List<Object> areas = new ArrayList<>();
				for (String id : Shop.str(a.get("areaIds")).split(",")) {
					if (!id.trim().isEmpty()) {
						areas.add(Shop.row("areaId", id.trim(), "areaName", Shop.areaName(id.trim())));
					}
				}
				row.put("areas", areas);
				rows.add(row);
			}
			m.put("shipping_area_list", rows);
			return m;
		});
	}

	private static List<Map<String, Object>> list(Req r) {
		List<Map<String, Object>> l = Shop.mine(TABLE, r.shop());
		l.sort(Comparator.comparingDouble((Map<String, Object> t) -> Shop.num(t.get("shipping_id"))).reversed());
		return l;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Map<String, Object> t) {
		return (List<Map<String, Object>>) t.get("shipping_area_list");
	}

	public static Object add_shipping(Req r) {
		Map<String, Object> sh = r.shop();
		Map<String, Object> t = Shop.row("shipping_id", Long.valueOf(Shop.s().nextId(TABLE)), "shop_id", sh.get("shop_id"));
		save(r, t, "shipping_area_list");
		Shop.s().table(TABLE).add(t);
		return null;
	}

	public static Object edit_shipping(Req r) {
		save(r, Shop.one(r.shop(), TABLE, "shipping_id", r.get("shipping_id")), "shipping_area");
		return null;
	}

	private static void save(Req r, Map<String, Object> t, String areasParam) {
		String name = r.need("shipping_name", 201, "请输入模板名称");
		List<Map<String, Object>> rows = new Gson().fromJson(r.need(areasParam, 202, "请设置运费"),
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		for (Map<String, Object> a : rows) {
			a.put("shipping_area_id", Long.valueOf(Shop.s().nextId("shipping_areas")));
		}
		t.put("shipping_name", name);
		t.put("updateTime", Shop.now());
		t.put("shipping_area_list", rows);
	}

	public static Object del_shipping(Req r) {
		Shop.s().table(TABLE).remove(Shop.one(r.shop(), TABLE, "shipping_id", r.get("shipping_id")));
		return null;
	}
}
