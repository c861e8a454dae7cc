// Stand-in API server: User/* — accounts, SMS-checked register and password reset, log in and out,
// the profile. Users live in the "users" table; a log in gives a fresh token.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class User {
	private User() {
	}

	private static State s() {
		return ShopServer.state;
	}

	public static Object check_username_exist(Req r) {
		if (s().find("users", "user_mobile", r.get("userAccount")) != null) {
			throw new Fail(201, "该手机号已注册");
		}
		return null;
	}

	public static Object sendMobileVerify(Req r) {
		String mobile = r.need("mobile", 201, "手机号不能为空");
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		s().codes.put(mobile, code);
		// The code is only printed to the console and kept in codes, not sent to the phone by SMS
		// as the shop's API does through its SMS gateway.
		System.out.println("[sms] " + mobile + " type " + r.get("type") + " code " + code);
		return null;
	}

	private static void checkCode(String mobile, String code, int status) {
		if (code.isEmpty() || !code.equals(s().codes.get(mobile))) {
			throw new Fail(status, "验证码无效");
		}
	}

	public static Object checkVerify(Req r) {
		checkCode(r.get("userAccout"), r.get("mobileVerify"), 201);
		return null;
	}

	public static Object userRegister(Req r) {
		String mobile = r.get("userAccout");
		if (s().find("users", "user_mobile", mobile) != null) {
			throw new Fail(202, "手机号已存在");
		}
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(203, "手机号格式不正确");
		}
		checkCode(mobile, r.get("mobileVerify"), 204);
		String nickname = r.need("nickname", 208, "昵称不合法");
		if (s().find("users", "nickname", nickname) != null) {
			throw new Fail(207, "昵称已存在");
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userId", Long.valueOf(s().nextId("users")));
		u.put("user_mobile", mobile);
		u.put("password", r.need("userPassword", 201, "密码不能为空"));
		u.put("nickname", nickname);
		u.put("qq", "");
		u.put("sex", "保密");
		u.put("autograph", "");
		u.put("icon", "");
		u.put("token", UUID.randomUUID().toString());
		s().table("users").add(u);
		return List.of(Map.of("token", u.get("token"), "userId", u.get("userId"), "nickname", nickname));
	}

	public static Object userLogin(Req r) {
		String mobile = r.need("userAccout", 201, "请输入手机号");
		Map<String, Object> u = s().find("users", "user_mobile", mobile);
		if (u == null) {
			throw new Fail(202, "该用户不存在");
		}
		if (!u.get("password").equals(r.get("userPassword"))) {
			throw new Fail(203, "密码错误");
		}
		u.put("token", UUID.randomUUID().toString());
		int shops = s().where("shops", "userId", u.get("userId")).size()
				+ s().where("managers", "userId", u.get("userId")).size();
		return List.of(Map.of("token", u.get("token"), "userId", u.get("userId"), "nickname", u.get("nickname"),
				"have_shop", shops));
	}

	/** A shop of the logged-in user (see Shop.create): data[0] = {shop_id, auth_link}. */
	public static Object create_shop(Req r) {
		Map<String, Object> shop = Shop.create(r, r.user());
		return List.of(Map.of("shop_id", shop.get("shop_id"), "auth_link", shop.get("auth_link")));
	}

	public static Object userLogout(Req r) {
		r.user().put("token", "");
		return null;
	}

	public static Object set_new_pwd(Req r) {
		String mobile = r.need("user_mobile", 201, "手机号不能为空");
		String pwd = r.need("new_pwd", 203, "新密码不能为空");
		checkCode(mobile, r.get("moblie_verify"), 204);
		Map<String, Object> u = s().find("users", "user_mobile", mobile);
		if (u == null) {
			throw new Fail(206, "该用户不存在");
		}
		u.put("password", pwd);
		return null;
	}

	public static Object user_info(Req r) {
		Map<String, Object> u = r.user();
		List<Object> out = new ArrayList<>();
		Map<String, Object> info = new LinkedHashMap<>();
		for (String k : new String[] { "user_mobile", "nickname", "qq", "sex", "autograph", "icon" }) {
			info.put(k, u.get(k));
		}
		out.add(info);
		return out;
	}

	public static Object user_alter(Req r) {
		Map<String, Object> u = r.user();
		for (String k : new String[] { "user_mobile", "icon", "nickname", "qq", "sex", "autograph" }) {
			if (r.params.containsKey(k)) {
				u.put(k, r.get(k));
			}
		}
		return null;
	}

	public static Object user_password(Req r) {
		Map<String, Object> u = r.user();
		String pwd = r.need("user_password", 201, "新密码不能为空");
		String old = r.need("user_password_two", 203, "原密码不能为空");
		if (!old.equals(u.get("password"))) {
			throw new Fail(204, "原密码错误");
		}
		u.put("password", pwd);
		return null;
	}
}
