/*
 * Holds the server endpoint addresses the app calls, as public static strings made by appending a
 * controller/action path to a shared host prefix. ROOT, and BASE for one callback address, are
 * declared first. Each endpoint initializer then concatenates once at class initialization, so the
 * fields hold fixed strings rather than live expressions that follow ROOT. gotoTest and
 * gotoFashional switch hosts by assigning ROOT and BASE and then re-running the concatenations, so
 * a switch only reaches endpoint values read after it. Adding an endpoint means adding it to the
 * declarations and to both switch methods.
 */
package com.fennotra.business.afa.network;

/**
 * Has only static members, so it is used without creating instances. Its fields are process-wide
 * state that any code can reassign, because none is final. Each endpoint string is derived from
 * ROOT or BASE only at the moment it is assigned. That is why host switching lives in methods that
 * redo the concatenations, rather than in ROOT alone.
 */
public class Urls {
    /**
     * Host prefix for the endpoint fields that sit under the API path. Its trailing slash matters,
     * because each appended path has no leading slash: a prefix ending in api/ plus User/userLogin
     * yields a path ending api/User/userLogin. It must stay declared above the fields that use it,
     * since static initializers run top to bottom. Assigning ROOT by itself changes no endpoint
     * field that is already built.
     */
    public static String ROOT = "https://wx.shop.example/api/"; // 正式地址
    /**
     * Site root without the API segment. Among these declarations, only shop_bind_public_success
     * reads it. That field appends a query string straight after the trailing slash, so the call
     * is routed by m, c and a parameters instead of by a path under ROOT.
     */
    public static String BASE = "https://wx.shop.example/"; // 正式地址

    //用户登录
    public static String UserLogin = ROOT + "User/userLogin";
    //用户退出
    public static String UserLogout = ROOT + "User/userLogout";
    //检测验证码是否正确接口
    public static String CheckVerify = ROOT + "User/checkVerify";
    //检测用户名是否存在
    public static String Check_username_exist = ROOT + "User/check_username_exist";
    //用户注册
    public static String UserRegister = ROOT + "User/userRegister";
    //发送验证码
    public static String SendMobileVerify = ROOT + "User/sendMobileVerify";
    //设置新密码
    public static String set_new_pwd = ROOT + "User/set_new_pwd";
    //获取店铺类型
    public static String get_shop_config = ROOT + "Shop/get_shop_config";
    //创建店铺
    public static String shop_create = ROOT + "User/create_shop";
    //获取店铺市场
    public static String get_shop_market = ROOT + "Shop/loading_market";
    //显示店铺信息
    public static String shop_show = ROOT + "Shop/show_shop";
    //首页概述
    public static String shop_detailInfo = ROOT + "Shop/shop_msg_show";
    //首页数据
    public static String shop_home = ROOT + "Shop/shop_home";
    //更新店铺运费接口
    public static String shop_updateShipping = ROOT + "Shop/updateShipping";
    //删除店铺运费接口
    public static String shop_delShipping = ROOT + "Shop/delShipping";
    //店铺信息修改接口
    public static String edit_shop_msg = ROOT + "Shop/edit_shop_msg";
    //子账号列表
    public static String shop_show_manager = ROOT + "Shop/show_manager";
    //添加子账号接口
    public static String shop_add_manager = ROOT + "Shop/add_manager";
    //编辑子账号接口
    public static String shop_edit_manager = ROOT + "Shop/edit_manager";
    //删除子账号接口
    public static String shop_del_manager = ROOT + "Shop/del_manager";

    //分店列表
    public static String get_store_list = ROOT + "Shop/get_store_list";
    //新增分店
    public static String add_store = ROOT + "Shop/add_store";
    //编辑分店
    public static String edit_store = ROOT + "Shop/edit_store";
    //删除分店
    public static String del_store = ROOT + "Shop/del_store";

    //删除授权关系
    public static String del_shop_create = ROOT + "Shop/del_platForm";
    //删除wx授权
    public static String del_shop_recation = ROOT + "Shop/del_shop_relationship";
    //同步公众号
    public static String bind_wx = ROOT + "Shop/shop_bind_wx";
    //新增店铺品牌接口
    public static String shop_brand_add = ROOT + "Shop/add_brand";
    //店铺品牌列表接口
    public static String get_brand_list = ROOT + "Shop/get_brand_list";
    //编辑店铺品牌接口
    public static String edit_brand = ROOT + "Shop/edit_brand";
    //删除店铺品牌接口
    public static String del_brand = ROOT + "Shop/del_brand";
    //证书申请
    public static String send_shop_certificate = ROOT + "Shop/send_shop_certificate";
    //证书申请信息
    public static String get_certificate_info = ROOT + "Shop/get_certificate_info";

    //提现信息
    public static String account_withdraw_info = ROOT + "Account/withdraw_money";
    //补贴信息
    public static String getSubsidyInfo = ROOT + "Account/getSubsidyInfo";
    //补贴流水列表
    public static String getSubsidyList = ROOT + "Account/getSubsidyList";
    //补贴流水列表
    public static String getSubsidyLis = ROOT + "Account/getSubsidyLis";
    //补贴申请列表
    public static String getSubsidyLogList = ROOT + "Account/getSubsidyLogList";
    //获取服务通知
    public static String get_shop_notice = ROOT + "Shop/get_shop_notice";
    //补贴申请详情
    public static String getSubsidyLogDetail = ROOT + "Account/getSubsidyLogDetail";



    //商品列表
    public static String goods_list = ROOT + "Goods/get_goods_list";
    //商品过滤列表
    public static String goodsfilterList = ROOT + "Goods/get_goods_list_142";
    //修改商品状态
    public static String update_goods_status = ROOT + "Goods/update_goods_status";
    //删除商品
    public static String delete_goods = ROOT + "Goods/del_goods";
    //获取商品规格接口
    public static String goods_specifications = ROOT + "Goods/get_goods_specifications";
    //添加商品规格接口
    public static String goods_add_specification = ROOT + "Goods/add_specifications";
    //商品规格设置接口
    public static String goods_spec_set = ROOT + "Goods/spec_set";
    //商品分组列表
    public static String goods_list_cate = ROOT + "Goods/get_goods_cate";
    //商品添加接口
    public static String goods_add_product = ROOT + "Goods/release_goods_142";
    //商品详情
    public static String goods_product_detail = ROOT + "Goods/goods_details";
    //编辑商品
    public static String goods_eidt_product = ROOT + "Goods/edit_goods_142";
    //商品分组列表
    public static String goods_classify_list = ROOT + "Goods/get_goods_cate";
    //转移商品分组
    public static String update_goods_cate = ROOT + "Goods/update_goods_cate";
    //新增分组
    public static String goods_classify_add = ROOT + "Goods/set_shop_goods_cate";
    //商品列表删除分组
    public static String del_goods_from_group = ROOT + "Goods/del_goods_from_group";
    //会员等级
    public static String goods_getuser_level = ROOT + "Goods/get_user_level";
    //品牌列表
    public static String goods_get_brands_url = ROOT + "Goods/get_goods_brands";
    //商品分组接口
    public static String update_group_goods = ROOT + "Goods/update_group_goods";
    //批发设置
    public static String set_shop_wholesale = ROOT + "Shop/whole_setting";
    //快递列表
    public static String goods_get_shipping_list = ROOT + "Shipping/get_all_shipping";
    //收藏客户列表
    public static String goods_customer_list = ROOT + "Goods/get_collection_customer";
    //商品分类
    public static String goods_cate_list = ROOT + "Goods/get_goods_category";
    //获取商品分类属性
    public static String goods_cate_attr_list = ROOT + "Goods/get_goods_cate_attr";
    //商品一键换类目
    public static String goods_update_categary = ROOT + "Goods/batch_cateAttr_update";
    //批量导入商品编码
    public static String goods_import_bm = ROOT + "Goods/batch_import_bm";




    //订单列表搜索
    public static String order_list_seach = ROOT + "Order/order_list";
    //点金单订单
    public static String order_cashOrderList = ROOT + "Order/cashOrderList";
    //点金单更新接口
    public static String order_updateCashOrder = ROOT + "Order/updateCashOrder";
    //处理过的订单列表接口
    public static String order_list_new = ROOT + "Order/order_list_new";
    //获取评价接口
    public static String get_order_comments = ROOT + "Order/get_order_comments";
    //处理过的订单列表详情接口
    public static String order_list_detail_new = ROOT + "Order/order_details_new";
    //订单详情
    public static String order_list_detail = ROOT + "Order/order_details";
    //订单配送信息接口
    public static String order_shippinp_info = ROOT + "Order/shippinp_info";
    //订单编辑发货信息接口
    public static String edit_order_shipping = ROOT + "Order/edit_order_shipping";
    //order_send_order_new
    public static String order_send_order_new = ROOT + "Order/send_order_new";
    //手动发货
    public static String order_list_sendOrder = ROOT + "Order/send_order";
    //order_revoke_order_new
    public static String order_revoke_order_new = ROOT + "Order/revoke_order_new";
    //取消订单接口
    public static String order_list_revoke = ROOT + "Order/revoke_order";
    //获取订单取消原因
    public static String order_get_order_cancel_reason = ROOT + "Order/get_order_cancel_reason";
    //order_remark_new
    public static String order_remark_new = ROOT + "Order/set_order_remark_new";
    //订单备注
    public static String order_list_remark = ROOT + "Order/set_order_remark";
    //发货物流配送列表
    public static String order_list_shippinglist = ROOT + "Order/get_shipping_list";
    //Order/update_price_new
    public static String order_list_update_price_new = ROOT + "Order/update_price_new";
    //修改订单金额
    public static String order_list_update_price = ROOT + "Order/update_price";
    //修改地址
    public static String update_address = ROOT + "Order/update_address";
    
    //意见反馈
    public static String common_feedback = ROOT + "common/feedback";

    //获取用户信息
    public static String user_info = ROOT + "User/user_info";
    //编辑用户信息
    public static String user_alter = ROOT + "User/user_alter";
    //修改密码
    public static String user_password = ROOT + "User/user_password";
    //获取upload地址,并上传图片
    public static String upload_image_url = ROOT + "common/upload_image_string";

    //客户动态 142接口，增加了标签    / 客户标签根据分组返回列表
    public static String customer_news_url = ROOT + "Members/custom_news_142";
    //客户筛选区域列表
    public static String filterArea_list_url = ROOT + "Members/get_filter_area";
    //客户筛选标签列表
    public static String get_member_tag_list = ROOT + "Members/get_member_tag_list";
    //客户基本列表
    public static String customer_base_list_url = ROOT + "Members/custom_base_list";
    //客户基本信息详情
    public static String customer_info = ROOT + "Members/customer_info";
    //设置标签
    public static String customer_set_tag = ROOT + "Members/set_tag";
    //客户动态 142
    public static String custom_news = ROOT + "Members/custom_news_142";
    //发信息
    public static String send_messages = ROOT + "Members/send_messages";
    //上传音频
    public static String upload_audio = ROOT + "common/upload_audio";


    // 客户筛选等级列表
    public static String customer_filter_list_url= ROOT + "Members/get_filter_level";
    // 客户分级列表
    public static String customer_grade_list_url = ROOT + "Members/custom_level_list";

    //客户说说 列表
    public static String customer_talk_list_url = ROOT + "Members/custom_talk_list";

    //会员卡列表
    public static String customer_card_list_url = ROOT + "Members/get_member_level_list";
    //会员卡基本设置
    public static String customer_card_setbase_url = ROOT + "Members/set_member_level_base";
    //会员卡领卡设置接口
    public static String customer_card_receive_url = ROOT + "Members/set_member_level_receive";
    //会员卡使用设置接口
    public static String customer_card_use_url = ROOT + "Members/set_member_level_use";
    //删除会员卡接口
    public static String customer_card_del_url = ROOT + "Members/del_member_level";
    //获取会员卡领取人列表
    public static String get_member_levle_userlist = ROOT + "Members/get_member_levle_userlist";
    //设置会员积分等级
    public static String customer_set_level_url = ROOT + "Members/set_level";
    //上传音频文件
    public static String customer_upload_audio_files_url = ROOT + "common/upload_audio_files";

    //快递列表
    public static String shop_list_shippinglist = ROOT + "Shipping/get_shipping_list";
    //删除物流配送
    public static String shop_del_shipping = ROOT + "Shipping/del_shipping";
    //添加物流配送
    public static String shop_add_shipping = ROOT + "Shipping/add_shipping";
    //修改物流配送
    public static String shop_edit_shipping = ROOT + "Shipping/edit_shipping";
    //获取可用物流公司
    public static String order_get_shipping_company = ROOT + "Shipping/get_shipping_company";

    //客户标签列表
    public static String customer_get_member_tag_list = ROOT + "Members/get_member_tag_list";
    //新增\编辑标签
    public static String customer_set_member_tag = ROOT + "Members/set_member_tag";
    //删除标签
    public static String customer_del_member_tag = ROOT + "Members/del_member_tag";
    //获取标签下的客户 列表
    public static String customer_get_member_tag_userlist = ROOT + "Members/get_member_tag_userlist";
    //说说主页
    public static String customer_get_club_member_list = ROOT + "Members/get_club_member_list";
    //添加客户动态
    public static String customer_add_club_member = ROOT + "Members/add_club_member";
    //编辑客户动态
    public static String customer_set_club_member = ROOT + "Members/set_club_member";
    //删除客户动态
    public static String customer_del_club_member = ROOT + "Members/del_club_member";
    //编辑客户信息
    public static String customer_edit_customer_info = ROOT + "Members/edit_customer_info";
    //未接待客户列表
    public static String customer_noreceice_list = ROOT + "Members/custom_non_talk_list";
    //商品收藏列表
    public static String customer_goods_colletion = ROOT + "Members/get_collect_goods_list";

    //我的账户信息
    public static String account_get_my_account_info = ROOT + "Account/get_my_account_info";
    //获取账户收支流水列表
    public static String account_get_account_list = ROOT + "Account/get_account_list";
    //获取账户收支流水详情
    public static String account_get_account_info = ROOT + "Account/get_account_info";

    //切换支付方式
    public static String shop_set_shop_pay_type = ROOT + "Shop/set_shop_pay_type";
    //线下收款绑定
    public static String shop_bind_paye = ROOT + "Shop/bind_pay";
    //公众号绑定成功回调
    public static String shop_bind_public_success =  BASE+"?m=api&c=common&a=myApiBind";

    //开启微信推送
    public static String shop_set_push_enable  = ROOT + "Shop/set_push_enable";

    //数据中心
    public static String data_get_data_curve = ROOT + "Data_center/get_data_curve";
    // 基础数据
    public static String data_get_base_data = ROOT + "Data_center/get_base_data";
    // 订单分析
    public static String data_get_order_stat = ROOT + "Data_center/get_order_stat";
    // 客户分析
    public static String data_get_customer_curve = ROOT + "Data_center/get_customer_curve";
    /**
     * Like the other Data_center fields, this string is concatenated once during class
     * initialization. The path segment is appended exactly as written, with no case or slash
     * normalization, so the mixed-case controller name reaches the server as it appears in the
     * literal.
     */
    public static String data_get_fans_tag_curve = ROOT + "Data_center/get_fans_tag_curve";
    /**
     * A field declared here keeps its initial value until gotoTest or gotoFashional reassigns it.
     * Any endpoint added to this list needs a matching assignment in both methods. Otherwise it
     * stays on whatever host ROOT held when the class was initialized, even after a switch.
     */
    public static String data_get_customer_detail = ROOT + "Data_center/get_customer_detail";
    //互动效果分析
    public static String data_get_interactive_detail = ROOT + "Data_center/get_interactive_detail";
    /**
     * Callers read this field when they build a request; nothing here caches it. Code that copied
     * the value into a local variable or request object before a host switch keeps the old host.
     * The switch methods only re-point the field at a new string, and Java strings cannot change
     * in place.
     */
    public static String data_get_fans_data = ROOT + "Data_center/get_fans_data";
    //公众号流量分析
    public static String data_get_page_ranking = ROOT + "Data_center/get_page_ranking";
    /**
     * This action name has no get_ prefix, unlike its neighbours. The literal is the exact path
     * segment that is sent, so keep it character for character when the same assignment is
     * repeated in the switch methods.
     */
    public static String data_flow_stat = ROOT + "Data_center/flow_stat";
    /**
     * List endpoint under the same controller as data_flow_stat above. Both are rebuilt in each
     * switch method, so after a switch completes, reading both gives addresses on the same host.
     */
    public static String data_get_flow_list = ROOT + "Data_center/get_flow_list";
    /**
     * Ranking endpoints follow the same pattern: a fixed action appended to ROOT. Nothing in this
     * class adds query parameters, so any request data must be supplied by the caller when the
     * request is built.
     */
    public static String data_get_area_ranking = ROOT + "Data_center/get_area_ranking";
    /**
     * Last of the Data_center declarations. The Account, common and OffLineMember fields below are
     * built the same way, from ROOT and a literal path, so the same three-place rule holds for
     * them.
     */
    public static String data_get_goods_ranking = ROOT + "Data_center/get_goods_ranking";

    //提现银行卡列表
    public static String shop_withdraw_banklist = ROOT + "Account/get_binded_bank_list";
    //银行卡列表
    public static String shop_bankList = ROOT + "Account/get_bank_list";
    //绑定提现银行卡
    public static String shop_addbank = ROOT + "Account/set_withdraw_bank";
    //设置银行卡为提现银行卡接口
    public static String shop_setbank = ROOT + "Account/set_shop_withdraw_bank";
    //删除账号绑定银行卡
    public static String account_delete_bank = ROOT + "Account/del_withdraw_bank";

    //软件升级
    public static String common_getversion = ROOT + "common/appVersion";

    //积分记录列表
    public static String offerline_getmember = ROOT + "OffLineMember/getClubMember";

    //获取车端消费者详情
    public static String offLineMember_customer_info = ROOT + "OffLineMember/customer_info";

    //点金单详情
    public static String Order_cashOrderDetail = ROOT + "Order/cashOrderDetail";

    //消息列表
    public static String message_list = ROOT + "Members/message_list";
    //根据用户信息 领卡
    public static String OffLineMember_update_user_info =  ROOT + "OffLineMember/update_user_info";
    //获取领卡列表
    public static String OffLineMember_getLevel = ROOT + "OffLineMember/getLevel";
    //积分增减接口
    public static String OffLineMember_update_member_level = ROOT + "OffLineMember/update_member_level";

    /**
     * Points the endpoint fields at a second host. Because it writes static fields of Urls, the
     * first call triggers class initialization: the declarations above run first with the
     * production host and are then overwritten here. ROOT and BASE are assigned before any derived
     * field, and that order is required. Each later line reads them at that moment, so reversing
     * the order would rebuild the fields from the old host.
     */
    public static void gotoTest() {
        // The replacement prefix keeps the same shape as the declared one, a host followed by api/
        // with a trailing slash, so every path literal below can be appended unchanged.
        Urls.ROOT = "https://wxtx.shop.example/api/"; // 测试服地址
        // In this method only the shop_bind_public_success assignment further down reads BASE.
        // This line therefore changes that callback address alone; the rest depend on ROOT.
        Urls.BASE = "https://wxtx.shop.example/"; // 测试服base地址
        //用户登录
        UserLogin = ROOT + "User/userLogin";
        //用户退出
        UserLogout = ROOT + "User/userLogout";
        //检测验证码是否正确接口
        CheckVerify = ROOT + "User/checkVerify";
        //检测用户名是否存在
        Check_username_exist = ROOT + "User/check_username_exist";
        //用户注册
        UserRegister = ROOT + "User/userRegister";
        //发送验证码
        SendMobileVerify = ROOT + "User/sendMobileVerify";
        //设置新密码
        set_new_pwd = ROOT + "User/set_new_pwd";
        //获取店铺类型
        get_shop_config = ROOT + "Shop/get_shop_config";
        //创建店铺
        shop_create = ROOT + "User/create_shop";
        //获取店铺市场
        get_shop_market = ROOT + "Shop/loading_market";
        //显示店铺信息
        shop_show = ROOT + "Shop/show_shop";
        //首页概述
        shop_detailInfo = ROOT + "Shop/shop_msg_show";
        //首页数据
        shop_home = ROOT + "Shop/shop_home";
        //更新店铺运费接口
        shop_updateShipping = ROOT + "Shop/updateShipping";
        //删除店铺运费接口
        shop_delShipping = ROOT + "Shop/delShipping";
        //店铺信息修改接口
        edit_shop_msg = ROOT + "Shop/edit_shop_msg";
        //子账号列表
        shop_show_manager = ROOT + "Shop/show_manager";
        //添加子账号接口
        shop_add_manager = ROOT + "Shop/add_manager";
        //编辑子账号接口
        shop_edit_manager = ROOT + "Shop/edit_manager";
        //删除子账号接口
        shop_del_manager = ROOT + "Shop/del_manager";
        //分店列表
        get_store_list = ROOT + "Shop/get_store_list";
        //新增分店
        add_store = ROOT + "Shop/add_store";
        //编辑分店
        edit_store = ROOT + "Shop/edit_store";
        //删除分店
        del_store = ROOT + "Shop/del_store";

        //删除授权关系
        del_shop_create = ROOT + "Shop/del_platForm";
        //删除wx授权
        del_shop_recation = ROOT + "Shop/del_shop_relationship";
        //同步公众号
        bind_wx = ROOT + "Shop/shop_bind_wx";
        //新增店铺品牌接口
        shop_brand_add = ROOT + "Shop/add_brand";
        //店铺品牌列表接口
        get_brand_list = ROOT + "Shop/get_brand_list";
        //编辑店铺品牌接口
        edit_brand = ROOT + "Shop/edit_brand";
        //删除店铺品牌接口
        del_brand = ROOT + "Shop/del_brand";
        //证书申请
        send_shop_certificate = ROOT + "Shop/send_shop_certificate";
        //证书申请信息
        get_certificate_info = ROOT + "Shop/get_certificate_info";
        //提现信息
        account_withdraw_info = ROOT + "Account/withdraw_money";
        //补贴信息
        getSubsidyInfo = ROOT + "Account/getSubsidyInfo";
        //补贴流水列表
        getSubsidyList = ROOT + "Account/getSubsidyList";
        //补贴流水列表
        getSubsidyLis = ROOT + "Account/getSubsidyLis";
        //补贴申请列表
        getSubsidyLogList = ROOT + "Account/getSubsidyLogList";
        //获取服务通知
        get_shop_notice = ROOT + "Shop/get_shop_notice";
        //补贴申请详情
        getSubsidyLogDetail = ROOT + "Account/getSubsidyLogDetail";
        //商品列表
        goods_list = ROOT + "Goods/get_goods_list";
        //商品过滤列表
        goodsfilterList = ROOT + "Goods/get_goods_list_142";
        //修改商品状态
        update_goods_status = ROOT + "Goods/update_goods_status";
        //删除商品
        delete_goods = ROOT + "Goods/del_goods";
        //获取商品规格接口
        goods_specifications = ROOT + "Goods/get_goods_specifications";
        //添加商品规格接口
        goods_add_specification = ROOT + "Goods/add_specifications";
        //商品规格设置接口
        goods_spec_set = ROOT + "Goods/spec_set";
        //商品分组列表
        goods_list_cate = ROOT + "Goods/get_goods_cate";
        //商品添加接口
        goods_add_product = ROOT + "Goods/release_goods_142";
        //商品详情
        goods_product_detail = ROOT + "Goods/goods_details";
        //编辑商品
        goods_eidt_product = ROOT + "Goods/edit_goods_142";
        //商品分组列表
        goods_classify_list = ROOT + "Goods/get_goods_cate";
        //转移商品分组
        update_goods_cate = ROOT + "Goods/update_goods_cate";
        //新增分组
        goods_classify_add = ROOT + "Goods/set_shop_goods_cate";
        //商品列表删除分组
        del_goods_from_group = ROOT + "Goods/del_goods_from_group";
        //会员等级
        goods_getuser_level = ROOT + "Goods/get_user_level";
        //品牌列表
        goods_get_brands_url = ROOT + "Goods/get_goods_brands";
        //商品分组接口
        update_group_goods = ROOT + "Goods/update_group_goods";
        //批发设置
        set_shop_wholesale = ROOT + "Shop/whole_setting";
        //快递列表
        goods_get_shipping_list = ROOT + "Shipping/get_all_shipping";
        //收藏客户列表
        goods_customer_list = ROOT + "Goods/get_collection_customer";
        //商品分类
        goods_cate_list = ROOT + "Goods/get_goods_category";
        //获取商品分类属性
        goods_cate_attr_list = ROOT + "Goods/get_goods_cate_attr";
        //商品一键换类目
        goods_update_categary = ROOT + "Goods/batch_cateAttr_update";
        //批量导入商品编码
        goods_import_bm = ROOT + "Goods/batch_import_bm";

        //订单列表搜索
        order_list_seach = ROOT + "Order/order_list";
        //点金单订单
        order_cashOrderList = ROOT + "Order/cashOrderList";
        //点金单更新接口
        order_updateCashOrder = ROOT + "Order/updateCashOrder";
        //处理过的订单列表接口
        order_list_new = ROOT + "Order/order_list_new";
        //订单列表搜索
        order_list_seach = ROOT + "Order/order_list";
        //获取评价接口
        get_order_comments = ROOT + "Order/get_order_comments";
        //订单详情
        order_list_detail = ROOT + "Order/order_details";
        //处理过的订单列表详情接口
        order_list_detail_new = ROOT + "Order/order_details_new";
        //订单配送信息接口
        order_shippinp_info = ROOT + "Order/shippinp_info";
        //订单编辑发货信息接口
        edit_order_shipping = ROOT + "Order/edit_order_shipping";
        //手动发货
        order_list_sendOrder = ROOT + "Order/send_order";
        //order_send_order_new
        order_send_order_new = ROOT + "Order/send_order_new";
        //取消订单接口
        order_list_revoke = ROOT + "Order/revoke_order";
        //order_revoke_order_new
        order_revoke_order_new = ROOT + "Order/revoke_order_new";
        //获取订单取消原因
        order_get_order_cancel_reason = ROOT + "Order/get_order_cancel_reason";
        //订单备注
        order_list_remark = ROOT + "Order/set_order_remark";
        //order_remark_new
        order_remark_new = ROOT + "Order/set_order_remark_new";
        //发货物流配送列表
        order_list_shippinglist = ROOT + "Order/get_shipping_list";
        //修改订单金额
        order_list_update_price = ROOT + "Order/update_price";
        //Order/update_price_new
        order_list_update_price_new = ROOT + "Order/update_price_new";
        //修改地址
        update_address = ROOT + "Order/update_address";

        //意见反馈
        common_feedback = ROOT + "common/feedback";
        //获取用户信息
        user_info = ROOT + "User/user_info";
        //编辑用户信息
        user_alter = ROOT + "User/user_alter";
        //修改密码
        user_password = ROOT + "User/user_password";
        //获取upload地址,并上传图片
        upload_image_url = ROOT + "common/upload_image_string";
        //客户动态 142接口，增加了标签    / 客户标签根据分组返回列表
        customer_news_url = ROOT + "Members/custom_news_142";
        //客户筛选区域列表
        filterArea_list_url = ROOT + "Members/get_filter_area";
        //客户筛选标签列表
        get_member_tag_list = ROOT + "Members/get_member_tag_list";
        //客户基本列表
        customer_base_list_url = ROOT + "Members/custom_base_list";
        //客户基本信息详情
        customer_info = ROOT + "Members/customer_info";
        //设置标签
        customer_set_tag = ROOT + "Members/set_tag";
        //客户动态 142
        custom_news = ROOT + "Members/custom_news_142";
        //发信息
        send_messages = ROOT + "Members/send_messages";
        //上传音频
        upload_audio = ROOT + "common/upload_audio";
        // 客户筛选等级列表
        customer_filter_list_url= ROOT + "Members/get_filter_level";
        // 客户分级列表
        customer_grade_list_url = ROOT + "Members/custom_level_list";
        //客户说说 列表
        customer_talk_list_url = ROOT + "Members/custom_talk_list";
        //会员卡列表
        customer_card_list_url = ROOT + "Members/get_member_level_list";
        //会员卡基本设置
        customer_card_setbase_url = ROOT + "Members/set_member_level_base";
        //会员卡领卡设置接口
        customer_card_receive_url = ROOT + "Members/set_member_level_receive";
        //会员卡使用设置接口
        customer_card_use_url = ROOT + "Members/set_member_level_use";
        //删除会员卡接口
        customer_card_del_url = ROOT + "Members/del_member_level";
        //获取会员卡领取人列表
        get_member_levle_userlist = ROOT + "Members/get_member_levle_userlist";
        //设置会员积分等级
        customer_set_level_url = ROOT + "Members/set_level";
        //上传音频文件
        customer_upload_audio_files_url = ROOT + "common/upload_audio_files";
        //快递列表
        shop_list_shippinglist = ROOT + "Shipping/get_shipping_list";
        //删除物流配送
        shop_del_shipping = ROOT + "Shipping/del_shipping";
        //添加物流配送
        shop_add_shipping = ROOT + "Shipping/add_shipping";
        //修改物流配送
        shop_edit_shipping = ROOT + "Shipping/edit_shipping";
        //获取可用物流公司
        order_get_shipping_company = ROOT + "Shipping/get_shipping_company";
        //客户标签列表
        customer_get_member_tag_list = ROOT + "Members/get_member_tag_list";
        //新增\编辑标签
        customer_set_member_tag = ROOT + "Members/set_member_tag";
        //删除标签
        customer_del_member_tag = ROOT + "Members/del_member_tag";
        //获取标签下的客户 列表
        customer_get_member_tag_userlist = ROOT + "Members/get_member_tag_userlist";
        //说说主页
        customer_get_club_member_list = ROOT + "Members/get_club_member_list";
        //添加客户动态
        customer_add_club_member = ROOT + "Members/add_club_member";
        //编辑客户动态
        customer_set_club_member = ROOT + "Members/set_club_member";
        //删除客户动态
        customer_del_club_member = ROOT + "Members/del_club_member";
        //编辑客户信息
        customer_edit_customer_info = ROOT + "Members/edit_customer_info";
        //未接待客户列表
        customer_noreceice_list = ROOT + "Members/custom_non_talk_list";
        //商品收藏列表
        customer_goods_colletion = ROOT + "Members/get_collect_goods_list";
        //我的账户信息
        account_get_my_account_info = ROOT + "Account/get_my_account_info";
        //获取账户收支流水列表
        account_get_account_list = ROOT + "Account/get_account_list";
        //获取账户收支流水详情
        account_get_account_info = ROOT + "Account/get_account_info";
        //切换支付方式
        shop_set_shop_pay_type = ROOT + "Shop/set_shop_pay_type";
        //线下收款绑定
        shop_bind_paye = ROOT + "Shop/bind_pay";
        //公众号绑定成功回调
        shop_bind_public_success =  BASE+"?m=api&c=common&a=myApiBind";
        //开启微信公众号推送消息
        shop_set_push_enable = ROOT + "Shop/set_push_enable";
        //数据中心
        data_get_data_curve = ROOT + "Data_center/get_data_curve";
        // 基础数据
        data_get_base_data = ROOT + "Data_center/get_base_data";
        // 订单分析
        data_get_order_stat = ROOT + "Data_center/get_order_stat";
        // 客户分析
        data_get_customer_curve = ROOT + "Data_center/get_customer_curve"; //客户趋势
        // Each Data_center assignment here repeats the literal from its declaration. After this
        // method runs, a field's value differs from its initial value only in the host prefix.
        data_get_fans_tag_curve = ROOT + "Data_center/get_fans_tag_curve"; //客户标签分析
        // The assignments in this method need not follow the declaration order. Each one depends
        // only on ROOT or BASE and its own literal, never on another endpoint field, so lines can
        // be moved or added anywhere after the two host lines.
        data_get_customer_detail = ROOT + "Data_center/get_customer_detail"; //客户明细
        //互动效果分析
        data_get_interactive_detail = ROOT + "Data_center/get_interactive_detail";
        // This and the interactive-detail field above are separate actions under one controller.
        // Both are reassigned within this same call, so after it returns they point at the same
        // host.
        data_get_fans_data = ROOT + "Data_center/get_fans_data";
        //公众号流量分析
        data_get_page_ranking = ROOT + "Data_center/get_page_ranking";
        // The stat and list endpoints for flow data are assigned next to each other. A screen that
        // reads both after calling this method gets the second host for each.
        data_flow_stat = ROOT + "Data_center/flow_stat";
        // Like its declaration, this string is built from ROOT alone. If ROOT were changed again
        // later without calling a switch method, this field would keep the value built here.
        data_get_flow_list = ROOT + "Data_center/get_flow_list";
        // The area ranking endpoint is rebuilt with the same literal as at declaration. Only the
        // prefix part of the stored string changes.
        data_get_area_ranking = ROOT + "Data_center/get_area_ranking";
        // Closes the data-center block of this method. The Account, common and OffLineMember
        // assignments that follow still use the ROOT set at the top, so they move to the second
        // host as well.
        data_get_goods_ranking = ROOT + "Data_center/get_goods_ranking";
        //提现银行卡列表
        shop_withdraw_banklist = ROOT + "Account/get_binded_bank_list";
        //银行卡列表
        shop_bankList = ROOT + "Account/get_bank_list";
        //绑定提现银行卡
        shop_addbank = ROOT + "Account/set_withdraw_bank";
        //设置银行卡为提现银行卡接口
        shop_setbank = ROOT + "Account/set_shop_withdraw_bank";
        //删除账号绑定银行卡
        account_delete_bank = ROOT + "Account/del_withdraw_bank";
        //软件升级
        common_getversion = ROOT + "common/appVersion";

        //积分记录列表
        offerline_getmember = ROOT + "OffLineMember/getClubMember";

        //获取车端消费者详情
        offLineMember_customer_info = ROOT + "OffLineMember/customer_info";

        //点金单详情
        Order_cashOrderDetail = ROOT + "Order/cashOrderDetail";

        //消息列表
        message_list = ROOT + "Members/message_list";

        //点金单详情
        Order_cashOrderDetail = ROOT + "Order/cashOrderDetail";
        //根据用户信息 领卡
        OffLineMember_update_user_info =  ROOT + "OffLineMember/update_user_info";
        //获取领卡列表
        OffLineMember_getLevel = ROOT + "OffLineMember/getLevel";
        //积分增减接口
        OffLineMember_update_member_level = ROOT + "OffLineMember/update_member_level";
    }

    /**
     * Restores the hosts from the declarations at the top, then rebuilds the endpoint fields the
     * same way gotoTest does. Each field it reassigns gets the value built from the production
     * prefix and its own path literal, whatever state came before. Calling it twice gives the same
     * strings, and calling it after gotoTest moves those fields back. Like gotoTest, it must
     * assign ROOT and BASE before anything else.
     */
    public static void gotoFashional() {
        // Same literal as the ROOT declaration, so a round trip through gotoTest and back ends
        // with the initial prefix in ROOT and in each field rebuilt below.
        Urls.ROOT = "https://wx.shop.example/api/"; // 正式
        // Restored alongside ROOT. shop_bind_public_success is rebuilt from it further down, after
        // this line, so the callback address also returns to the original host.
        Urls.BASE = "https://wx.shop.example/"; // 正式
        //用户登录
        UserLogin = ROOT + "User/userLogin";
        //用户退出
        UserLogout = ROOT + "User/userLogout";
        //检测验证码是否正确接口
        CheckVerify = ROOT + "User/checkVerify";
        //检测用户名是否存在
        Check_username_exist = ROOT + "User/check_username_exist";
        //用户注册
        UserRegister = ROOT + "User/userRegister";
        //发送验证码
        SendMobileVerify = ROOT + "User/sendMobileVerify";
        //设置新密码
        set_new_pwd = ROOT + "User/set_new_pwd";
        //获取店铺类型
        get_shop_config = ROOT + "Shop/get_shop_config";
        //创建店铺
        shop_create = ROOT + "User/create_shop";
        //获取店铺市场
        get_shop_market = ROOT + "Shop/loading_market";
        //显示店铺信息
        shop_show = ROOT + "Shop/show_shop";
        //首页概述
        shop_detailInfo = ROOT + "Shop/shop_msg_show";
        //首页数据
        shop_home = ROOT + "Shop/shop_home";
        //更新店铺运费接口
        shop_updateShipping = ROOT + "Shop/updateShipping";
        //删除店铺运费接口
        shop_delShipping = ROOT + "Shop/delShipping";
        //店铺信息修改接口
        edit_shop_msg = ROOT + "Shop/edit_shop_msg";
        //子账号列表
        shop_show_manager = ROOT + "Shop/show_manager";
        //添加子账号接口
        shop_add_manager = ROOT + "Shop/add_manager";
        //编辑子账号接口
        shop_edit_manager = ROOT + "Shop/edit_manager";
        //删除子账号接口
        shop_del_manager = ROOT + "Shop/del_manager";
        //分店列表
        get_store_list = ROOT + "Shop/get_store_list";
        //新增分店
        add_store = ROOT + "Shop/add_store";
        //编辑分店
        edit_store = ROOT + "Shop/edit_store";
        //删除分店
        del_store = ROOT + "Shop/del_store";

        //删除授权关系
        del_shop_create = ROOT + "Shop/del_platForm";
        //删除wx授权
        del_shop_recation = ROOT + "Shop/del_shop_relationship";
        //同步公众号
        bind_wx = ROOT + "Shop/shop_bind_wx";
        //新增店铺品牌接口
        shop_brand_add = ROOT + "Shop/add_brand";
        //店铺品牌列表接口
        get_brand_list = ROOT + "Shop/get_brand_list";
        //编辑店铺品牌接口
        edit_brand = ROOT + "Shop/edit_brand";
        //删除店铺品牌接口
        del_brand = ROOT + "Shop/del_brand";
        //证书申请
        send_shop_certificate = ROOT + "Shop/send_shop_certificate";
        //证书申请信息
        get_certificate_info = ROOT + "Shop/get_certificate_info";
        //提现信息
        account_withdraw_info = ROOT + "Account/withdraw_money";
        //补贴信息
        getSubsidyInfo = ROOT + "Account/getSubsidyInfo";
        // This field and the next differ by one letter and map to two separate Account actions.
        // Keep each name paired with its own literal in all three places they are assigned: the
        // declarations and both switch methods.
        getSubsidyList = ROOT + "Account/getSubsidyList";
        // Assigned right after the previous line but independent of it. Order among these derived
        // assignments only matters relative to ROOT, which is already set at the top of the
        // method.
        getSubsidyLis = ROOT + "Account/getSubsidyLis";
        //补贴申请列表
        getSubsidyLogList = ROOT + "Account/getSubsidyLogList";
        //获取服务通知
        get_shop_notice = ROOT + "Shop/get_shop_notice";
        //补贴申请详情
        getSubsidyLogDetail = ROOT + "Account/getSubsidyLogDetail";
        //商品列表
        goods_list = ROOT + "Goods/get_goods_list";
        //商品过滤列表
        goodsfilterList = ROOT + "Goods/get_goods_list_142";
        //修改商品状态
        update_goods_status = ROOT + "Goods/update_goods_status";
        //删除商品
        delete_goods = ROOT + "Goods/del_goods";
        //获取商品规格接口
        goods_specifications = ROOT + "Goods/get_goods_specifications";
        //添加商品规格接口
        goods_add_specification = ROOT + "Goods/add_specifications";
        //商品规格设置接口
        goods_spec_set = ROOT + "Goods/spec_set";
        //商品分组列表
        goods_list_cate = ROOT + "Goods/get_goods_cate";
        //商品添加接口
        goods_add_product = ROOT + "Goods/release_goods_142";
        //商品详情
        goods_product_detail = ROOT + "Goods/goods_details";
        //编辑商品
        goods_eidt_product = ROOT + "Goods/edit_goods_142";
        //商品分组列表
        goods_classify_list = ROOT + "Goods/get_goods_cate";
        //转移商品分组
        update_goods_cate = ROOT + "Goods/update_goods_cate";
        //新增分组
        goods_classify_add = ROOT + "Goods/set_shop_goods_cate";
        //商品列表删除分组
        del_goods_from_group = ROOT + "Goods/del_goods_from_group";
        //会员等级
        goods_getuser_level = ROOT + "Goods/get_user_level";
        //品牌列表
        goods_get_brands_url = ROOT + "Goods/get_goods_brands";
        //商品分组接口
        update_group_goods = ROOT + "Goods/update_group_goods";
        //批发设置
        set_shop_wholesale = ROOT + "Shop/whole_setting";
        //快递列表
        goods_get_shipping_list = ROOT + "Shipping/get_all_shipping";
        //收藏客户列表
        goods_customer_list = ROOT + "Goods/get_collection_customer";
        //商品分类
        goods_cate_list = ROOT + "Goods/get_goods_category";
        //获取商品分类属性
        goods_cate_attr_list = ROOT + "Goods/get_goods_cate_attr";
        //商品一键换类目
        goods_update_categary = ROOT + "Goods/batch_cateAttr_update";
        //批量导入商品编码
        goods_import_bm = ROOT + "Goods/batch_import_bm";

        //订单列表搜索
        order_list_seach = ROOT + "Order/order_list";
        //点金单订单
        order_cashOrderList = ROOT + "Order/cashOrderList";
        //点金单更新接口
        order_updateCashOrder = ROOT + "Order/updateCashOrder";
        //处理过的订单列表接口
        order_list_new = ROOT + "Order/order_list_new";
        //订单列表搜索
        order_list_seach = ROOT + "Order/order_list";
        //获取评价接口
        get_order_comments = ROOT + "Order/get_order_comments";
        //订单详情
        order_list_detail = ROOT + "Order/order_details";
        //处理过的订单列表详情接口
        order_list_detail_new = ROOT + "Order/order_details_new";
        //订单配送信息接口
        order_shippinp_info = ROOT + "Order/shippinp_info";
        //订单编辑发货信息接口
        edit_order_shipping = ROOT + "Order/edit_order_shipping";
        //手动发货
        order_list_sendOrder = ROOT + "Order/send_order";
        //order_send_order_new
        order_send_order_new = ROOT + "Order/send_order_new";
        //取消订单接口
        order_list_revoke = ROOT + "Order/revoke_order";
        //order_revoke_order_new
        order_revoke_order_new = ROOT + "Order/revoke_order_new";
        //获取订单取消原因
        order_get_order_cancel_reason = ROOT + "Order/get_order_cancel_reason";
        //订单备注
        order_list_remark = ROOT + "Order/set_order_remark";
        //order_remark_new
        order_remark_new = ROOT + "Order/set_order_remark_new";
        //发货物流配送列表
        order_list_shippinglist = ROOT + "Order/get_shipping_list";
        //修改订单金额
        order_list_update_price = ROOT + "Order/update_price";
        //Order/update_price_new
        order_list_update_price_new = ROOT + "Order/update_price_new";
        //修改地址
        update_address = ROOT + "Order/update_address";

        //意见反馈
        common_feedback = ROOT + "common/feedback";
        //获取用户信息
        user_info = ROOT + "User/user_info";
        //编辑用户信息
        user_alter = ROOT + "User/user_alter";
        //修改密码
        user_password = ROOT + "User/user_password";
        //获取upload地址,并上传图片
        upload_image_url = ROOT + "common/upload_image_string";
        //客户动态 142接口，增加了标签    / 客户标签根据分组返回列表
        customer_news_url = ROOT + "Members/custom_news_142";
        //客户筛选区域列表
        filterArea_list_url = ROOT + "Members/get_filter_area";
        //客户筛选标签列表
        get_member_tag_list = ROOT + "Members/get_member_tag_list";
        //客户基本列表
        customer_base_list_url = ROOT + "Members/custom_base_list";
        //客户基本信息详情
        customer_info = ROOT + "Members/customer_info";
        //设置标签
        customer_set_tag = ROOT + "Members/set_tag";
        //客户动态 142
        custom_news = ROOT + "Members/custom_news_142";
        //发信息
        send_messages = ROOT + "Members/send_messages";
        //上传音频
        upload_audio = ROOT + "common/upload_audio";

        // 客户筛选等级列表
        customer_filter_list_url= ROOT + "Members/get_filter_level";
        // 客户分级列表
        customer_grade_list_url = ROOT + "Members/custom_level_list";

        //客户说说 列表
        customer_talk_list_url = ROOT + "Members/custom_talk_list";

        //会员卡列表
        customer_card_list_url = ROOT + "Members/get_member_level_list";
        //会员卡基本设置
        customer_card_setbase_url = ROOT + "Members/set_member_level_base";
        //会员卡领卡设置接口
        customer_card_receive_url = ROOT + "Members/set_member_level_receive";
        //会员卡使用设置接口
        customer_card_use_url = ROOT + "Members/set_member_level_use";
        //删除会员卡接口
        customer_card_del_url = ROOT + "Members/del_member_level";
        //获取会员卡领取人列表
        get_member_levle_userlist = ROOT + "Members/get_member_levle_userlist";
        //设置会员积分等级
        customer_set_level_url = ROOT + "Members/set_level";
        //上传音频文件
        customer_upload_audio_files_url = ROOT + "common/upload_audio_files";
        //快递列表
        shop_list_shippinglist = ROOT + "Shipping/get_shipping_list";
        //删除物流配送
        shop_del_shipping = ROOT + "Shipping/del_shipping";
        //添加物流配送
        shop_add_shipping = ROOT + "Shipping/add_shipping";
        //修改物流配送
        shop_edit_shipping = ROOT + "Shipping/edit_shipping";
        //获取可用物流公司
        order_get_shipping_company = ROOT + "Shipping/get_shipping_company";
        //客户标签列表
        customer_get_member_tag_list = ROOT + "Members/get_member_tag_list";
        //新增\编辑标签
        customer_set_member_tag = ROOT + "Members/set_member_tag";
        //删除标签
        customer_del_member_tag = ROOT + "Members/del_member_tag";
        //获取标签下的客户 列表
        customer_get_member_tag_userlist = ROOT + "Members/get_member_tag_userlist";
        //说说主页
        customer_get_club_member_list = ROOT + "Members/get_club_member_list";
        //添加客户动态
        customer_add_club_member = ROOT + "Members/add_club_member";
        //编辑客户动态
        customer_set_club_member = ROOT + "Members/set_club_member";
        //删除客户动态
        customer_del_club_member = ROOT + "Members/del_club_member";
        //编辑客户信息
        customer_edit_customer_info = ROOT + "Members/edit_customer_info";
        //未接待客户列表
        customer_noreceice_list = ROOT + "Members/custom_non_talk_list";
        //商品收藏列表
        customer_goods_colletion = ROOT + "Members/get_collect_goods_list";

        //我的账户信息
        account_get_my_account_info = ROOT + "Account/get_my_account_info";
        //获取账户收支流水列表
        account_get_account_list = ROOT + "Account/get_account_list";
        //获取账户收支流水详情
        account_get_account_info = ROOT + "Account/get_account_info";

        //切换支付方式
        shop_set_shop_pay_type = ROOT + "Shop/set_shop_pay_type";
        //线下收款绑定
        shop_bind_paye = ROOT + "Shop/bind_pay";
        //公众号绑定成功回调
        shop_bind_public_success =  BASE+"?m=api&c=common&a=myApiBind";
        //开启微信公众号推送消息
        shop_set_push_enable = ROOT + "Shop/set_push_enable";
        //数据中心
        data_get_data_curve = ROOT + "Data_center/get_data_curve";
        // 基础数据
        data_get_base_data = ROOT + "Data_center/get_base_data";
        // 订单分析
        data_get_order_stat = ROOT + "Data_center/get_order_stat";
        // 客户分析
        data_get_customer_curve = ROOT + "Data_center/get_customer_curve"; //客户趋势
        // Uses the restored ROOT. A value derived before ROOT was reset would keep the second
        // host, which is why the two host lines open the method.
        data_get_fans_tag_curve = ROOT + "Data_center/get_fans_tag_curve"; //客户标签分析
        // The trailing comments name the purpose. The code itself only joins ROOT with the
        // get_customer_detail action under Data_center, the same literal as at declaration.
        data_get_customer_detail = ROOT + "Data_center/get_customer_detail"; //客户明细
        //互动效果分析
        data_get_interactive_detail = ROOT + "Data_center/get_interactive_detail";
        // Rebuilt from the restored prefix like the interactive-detail field above. After this
        // call, both reach the production host again.
        data_get_fans_data = ROOT + "Data_center/get_fans_data";
        //公众号流量分析
        data_get_page_ranking = ROOT + "Data_center/get_page_ranking";
        data_get_page_ranking = ROOT + "Data_center/get_page_ranking";
        // Flow stat and the flow list on the next line are restored together, matching how
        // gotoTest moved them. Reading both after this method gives the production host for each.
        data_flow_stat = ROOT + "Data_center/flow_stat";
        // Its value depends only on ROOT and this literal. No earlier assignment in the method
        // feeds into it, so its position in the block can change safely.
        data_get_flow_list = ROOT + "Data_center/get_flow_list";
        // The area ranking endpoint returns to the declared prefix. The path segment after ROOT
        // stays identical to the declaration.
        data_get_area_ranking = ROOT + "Data_center/get_area_ranking";
        // Last Data_center field in this method. The remaining assignments cover the Account,
        // common, Members and OffLineMember paths, all still built on the restored ROOT.
        data_get_goods_ranking = ROOT + "Data_center/get_goods_ranking";
        //提现银行卡列表
        shop_withdraw_banklist = ROOT + "Account/get_binded_bank_list";
        //银行卡列表
        shop_bankList = ROOT + "Account/get_bank_list";
        //绑定提现银行卡
        shop_addbank = ROOT + "Account/set_withdraw_bank";
        //设置银行卡为提现银行卡接口
        shop_setbank = ROOT + "Account/set_shop_withdraw_bank";
        //删除账号绑定银行卡
        account_delete_bank = ROOT + "Account/del_withdraw_bank";
        //软件升级
        common_getversion = ROOT + "common/appVersion";
        //积分记录列表
        offerline_getmember = ROOT + "OffLineMember/getClubMember";
        //车端消费者详情
        offLineMember_customer_info = ROOT + "OffLineMember/customer_info";

        //点金单详情
        Order_cashOrderDetail = ROOT + "Order/cashOrderDetail";

        //消息列表
        message_list = ROOT + "Members/message_list";

        //点金单详情
        Order_cashOrderDetail = ROOT + "Order/cashOrderDetail";
        //根据用户信息 领卡
        OffLineMember_update_user_info =  ROOT + "OffLineMember/update_user_info";
        //获取领卡列表
        OffLineMember_getLevel = ROOT + "OffLineMember/getLevel";
        //积分增减接口
        OffLineMember_update_member_level = ROOT + "OffLineMember/update_member_level";
    }
}
