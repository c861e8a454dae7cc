/*
 * Holds one customer profile as a mutable bean. It combines WeChat details (nickname, avatar,
 * openid, region, subscribe time), buyer details (name, image, level, contact numbers) and shop
 * statistics (orders, payments, favourites, unread messages). Every field except status and msg
 * has its own getter and setter and stores the value exactly as set. Status and msg have no
 * accessors and show up only in toString. Flags and times are kept as Strings, so parsing and
 * comparison are left to callers.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

public class OfflineCustomerInfo {

	/**
	 * Status and msg have no getter or setter in this class. Within the class they stay at 0 and
	 * null and are seen only through toString.
	 */
	private int status;
	private String msg;

	@Override
	public String toString() {
		// Builds a one-line dump of every field in its own order; for example, phone comes after
		// user_remark although it is declared after QQ. String fields are wrapped in single
		// quotes, so a null mobile prints as mobile='null'. The int, double and Object fields
		// print bare, so a null buyer_level prints as buyer_level=null.
		return "OfflineCustomerInfo{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", has_weixin_account='" + has_weixin_account + '\'' +
				", mobile='" + mobile + '\'' +
				", channel='" + channel + '\'' +
				", isBinded='" + isBinded + '\'' +
				", collection_goods_num=" + collection_goods_num +
				", msg_count=" + msg_count +
				", has_weixin_info='" + has_weixin_info + '\'' +
				", custom_name='" + custom_name + '\'' +
				", custom_image='" + custom_image + '\'' +
				", custom_openid='" + custom_openid + '\'' +
				", tags='" + tags + '\'' +
				", remark='" + remark + '\'' +
				", address='" + address + '\'' +
				", sign='" + sign + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", country='" + country + '\'' +
				", last_talk_time='" + last_talk_time + '\'' +
				", subscribeTime='" + subscribeTime + '\'' +
				", sex='" + sex + '\'' +
				", buyer_name='" + buyer_name + '\'' +
				", buyer_image='" + buyer_image + '\'' +
				", buyer_level=" + buyer_level +
				", buyer_level_name=" + buyer_level_name +
				", buyer_openid='" + buyer_openid + '\'' +
				", weixin='" + weixin + '\'' +
				", QQ='" + QQ + '\'' +
				", buyer_sex='" + buyer_sex + '\'' +
				", area='" + area + '\'' +
				", level='" + level + '\'' +
				", level_name='" + level_name + '\'' +
				", tourist_openid='" + tourist_openid + '\'' +
				", realName='" + realName + '\'' +
				", pay_count=" + pay_count +
				", pay_amount=" + pay_amount +
				", order_count=" + order_count +
				", user_remark='" + user_remark + '\'' +
				", phone='" + phone + '\'' +
				", goods_collection_openid='" + goods_collection_openid + '\'' +
				'}';
	}

	/**
	 * Holds a flag as text rather than a boolean. Its getter uses the is prefix yet returns this
	 * String unchanged, so callers compare the text themselves.
	 */
	private String has_weixin_account;// 是否绑定了微信号
	public String isHas_weixin_account() {
		return has_weixin_account;
	}
	public void setHas_weixin_account(String has_weixin_account) {
		this.has_weixin_account = has_weixin_account;
	}

	private String mobile;// 转意号码

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String channel;// 渠道信息

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}


	/**
	 * Like has_weixin_account, this is kept as a String with an is-prefixed getter, so true and
	 * false arrive as text and are never parsed here.
	 */
	private String isBinded;// 绑卡用户（true：绑卡了 false：未绑卡）
	public String isIsBinded() {
		return isBinded;
	}

	public void setIsBinded(String isBinded) {
		this.isBinded = isBinded;
	}
	private int collection_goods_num;// 收藏的商品数量
	public int getCollection_goods_num() {
		return collection_goods_num;
	}
	public void setCollection_goods_num(int collection_goods_num) {
		this.collection_goods_num = collection_goods_num;
	}
	/**
	 * A primitive int, so an instance that was never filled reports 0 rather than an unknown
	 * count. The same holds for collection_goods_num, pay_count and order_count.
	 */
	private int msg_count;// 未读消息数量（已读未读概念同微信）
	public int getMsg_count() {
		return msg_count;
	}
	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}
	/**
	 * A third text flag with an is-prefixed getter. Nothing here ties it to has_weixin_account, so
	 * the two can disagree.
	 */
	private String has_weixin_info;// 是否开启微信信息收集
	public String isHas_weixin_info() {
		return has_weixin_info;
	}
	public void setHas_weixin_info(String has_weixin_info) {
		this.has_weixin_info = has_weixin_info;
	}



	/**
	 * The custom_ fields and the buyer_ fields are stored separately, so one profile can carry
	 * both a WeChat nickname and a buyer nickname. Neither fills in for the other.
	 */
	private String custom_name;// 昵称（微信）

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}


	private String custom_image;// 微信头像（远程图片）

	public String getCustom_image() {
		return custom_image;
	}

	public void setCustom_image(String custom_image) {
		this.custom_image = custom_image;
	}


	private String custom_openid;// 微信openid

	public String getCustom_openid() {
		return custom_openid;
	}

	public void setCustom_openid(String custom_openid) {
		this.custom_openid = custom_openid;
	}


	private String tags;// 标签

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}


	private String remark;// 备注（微信）

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	private String address;// 地址信息

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private String sign;// 个性签名（微信）

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}


	private String province;// 省份(微信)

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	private String city;// 城市（微信）

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	private String country;// 国家（微信）

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}


	private String last_talk_time;// 最后一次沟通时间

	public String getLast_talk_time() {
		return last_talk_time;
	}

	public void setLast_talk_time(String last_talk_time) {
		this.last_talk_time = last_talk_time;
	}

	// 订阅时间（微信）
	private String subscribeTime;

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	// 性别 1 男 2 女
	private String sex;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	// 购买者昵称
	private String buyer_name;

	public String getBuyer_name() {
		return buyer_name;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	// 购买者头像（远程图片）
	private String buyer_image;

	public String getBuyer_image() {
		return buyer_image;
	}

	public void setBuyer_image(String buyer_image) {
		this.buyer_image = buyer_image;
	}

	// 购买者等级（VIP3）
	private Object buyer_level;

	public Object getBuyer_level() {
		return buyer_level;
	}

	public void setBuyer_level(Object buyer_level) {
		this.buyer_level = buyer_level;
	}

	// 购买者等级名称（钻石会员）
	private Object buyer_level_name;

	public Object getBuyer_level_name() {
		return buyer_level_name;
	}

	public void setBuyer_level_name(Object buyer_level_name) {
		this.buyer_level_name = buyer_level_name;
	}

	// 购买者openid
	private String buyer_openid;

	public String getBuyer_openid() {
		return buyer_openid;
	}

	public void setBuyer_openid(String buyer_openid) {
		this.buyer_openid = buyer_openid;
	}

	// 微信号
	private String weixin;

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	// QQ号
	private String QQ;

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	// 电话号码
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	// 性别
	private String buyer_sex;

	public String getBuyer_sex() {
		return buyer_sex;
	}

	public void setBuyer_sex(String buyer_sex) {
		this.buyer_sex = buyer_sex;
	}

	/**
	 * Shares its description with address, yet the two are independent fields with no link between
	 * them.
	 */
	private String area;// 地址信息

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * The level code and level_name are set separately, so nothing here guarantees that the name
	 * matches the code.
	 */
	private String level;// 等级 fans tourist new loyal vip

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String level_name;// 等级名称（粉丝，游客，初入江湖，忠心，VIP）

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	private String tourist_openid;// 游客openid

	public String getTourist_openid() {
		return tourist_openid;
	}

	public void setTourist_openid(String tourist_openid) {
		this.tourist_openid = tourist_openid;
	}

	private String realName;// 真实姓名

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	private int pay_count;// 支付订单数

	public int getPay_count() {
		return pay_count;
	}

	public void setPay_count(int pay_count) {
		this.pay_count = pay_count;
	}

	/**
	 * Printed by toString with Java's default double formatting, so 12.5 appears as 12.5 and 100
	 * appears as 100.0.
	 */
	private double pay_amount;// 支付金额

	public double getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(double pay_amount) {
		this.pay_amount = pay_amount;
	}

	private int order_count;// 下单数

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	/**
	 * Distinct from remark, which holds the WeChat note; each has its own accessors.
	 */
	private String user_remark;// 服务用户备注

	public String getUser_remark() {
		return user_remark;
	}

	public void setUser_remark(String user_remark) {
		this.user_remark = user_remark;
	}

	// 收藏商品openid
	private String goods_collection_openid;

	public String getGoods_collection_openid() {
		return goods_collection_openid;
	}

	public void setGoods_collection_openid(String goods_collection_openid) {
		this.goods_collection_openid = goods_collection_openid;
	}

}
