/*
 * Holds the names of the server-side PHP scripts the app calls, one public static final String per
 * request. They are grouped loosely by feature, with customer requests first and merchant-side
 * ones after the heading near the end. Each value is a bare file name with no host or path. Two
 * constants share one script, so a constant name alone does not mark a distinct endpoint.
 */
package com.braletra.android.other;

/**
 * 各接口名常量
 */
public class Const {

	public static final String TestGetCode = "mobilecheck.php";// 验证码
	public static final String User_Register = "user_reg.php";// 用户注册
	public static final String User_Login = "user_login.php";// 用户登录
	public static final String User_Information = "user_info.php";// 用户详细信息
	public static final String Produt_Show = "goods_show.php";// 产品详细信息
	public static final String Current_Order = "user_order_now.php";// 获取实时订单信息
	/**
	 * User_Order and Submit_Orders hold the same script name, so listing and submitting orders
	 * reach one file, and renaming it on the server affects both constants.
	 */
	public static final String User_Order = "user_order.php";// 用户订单
	public static final String Submit_Orders = "user_order.php";// 提交订单
	/**
	 * User_Fansorder, User_Facsorder and User_Facsorder_History name three separate scripts whose
	 * names differ only by no suffix, _now and _history.
	 */
	public static final String User_Fansorder = "user_fansorder.php";// 获取历史订单中推荐收入信息
	public static final String Msg_List = "msg_list.php";// 获取消息列表
	public static final String BroadCast_List = "ad_list.php";// 获取国家企业版广告列表
	public static final String Shop_Infomation = "shop_info.php";// 获取商店详细信息
	public static final String User_Address_Edit = "user_address_edit.php";// 个人信息中编辑更改地址请求地址
	public static final String BookDelivery = "bookdelivery.php";// 预定配送
	public static final String Change_The_Photo = "user_avatar.php";// 修改用户头像
	public static final String Shop_Check_Userfav = "shop_check_userfav.php";// 判断是否收藏商店
	public static final String Joinclose = "joinclose.php";// 与打烊门店对话
	/**
	 * Usercoupon_lis and User_Coupon differ only by an underscore in the script name,
	 * usercoupon_list versus user_coupon_list, so they are two distinct endpoints.
	 */
	public static final String Usercoupon_lis = "usercoupon_list.php";// 个人中心优惠券

	public static final String Shop_SearchGoods = "shop_searchgoods.php";// 搜索商品

	public static final String Address_List = "user_address_list.php";// 获取用户地址列表
	public static final String User_Facsorder = "user_fansorder_now.php";// 获取实时推荐信息
	public static final String User_CountOrder = "user_countorder.php";// 获取想用户推荐信息

	// 用户中心
	public static final String User_Activities = "user_activities.php"; // 会员积分
	public static final String User_ExchangeLog = "user_exchangelog.php";// 兑换记录
	public static final String User_Order_History = "user_order_history.php";// 我要消费
	public static final String User_Coupon = "user_coupon_list.php"; // 优惠券
	public static final String User_UsefulCoupons = "user_usefulcoupons.php";// 推荐积分
	public static final String User_Facsorder_History = "user_fansorder_history.php";// 优惠成功记录
	// ---------------------------------------->我的收藏
	public static final String Collect_Store_List = "user_shopfav_list.php"; // 获取我的收藏
																				// 列表
	public static final String Collect_Store_List_Delete = "user_shopfav_del.php"; // 获取我的收藏
																					// 列表删除
	public static final String Goods_Like = "goods_like.php"; // 商品收藏
	public static final String HaHajing_Product = "shop_goodslistu.php"; // 哈哈镜产品
	public static final String User_Again_PassWord = "user_pw_renew.php"; // 修改密码
	public static final String Address_Add = "user_address_add.php"; // 添加地址列表
	public static final String Set_Default_Address = "user_address_default.php"; // 设置默认地址
	public static final String Address_Delete = "user_address_del.php"; // 删除地址
	/**
	 * Adds a shop to favourites. It pairs with the list and delete scripts above and with the
	 * check named by Shop_Check_Userfav.
	 */
	public static final String Collect_Store = "user_shopfav.php"; // 收藏商店
	// ---------------------------------------->我的收藏 结束

	// ---------------------------------------->便民服务
	public static final String Broadcast_Show = "broadcast_show.php";// 广播详细信息
	// ---------------------------------------->便民服务结束

	public static final String Promotion_Shows = "promotion_show.php"; // 促销产品详细
	public static final String Promotionnear = "promotionnear.php"; // 促销产品列表
	public static final String Share_Info = "share_info.php"; // 商品分享
	public static final String Sort = "sort.php"; // 产品列表
	public static final String Agreement = "agreement.php"; // 相关文载
	public static final String Near_Shop = "shopnear.php"; // 推荐门店(附近门店)
	/**
	 * Query_Store finds shops through the map script and Query_Store_By_Code through the city
	 * script. Both return shops, but they use different files.
	 */
	public static final String Query_Store = "shopbymap.php"; // 地图查询门店
	public static final String Area_Listing = "areabycity.php"; // 城市对应的区域
	public static final String Join_Shop = "joinshop.php"; // 我要开店
	public static final String City_Listing = "city.php";// 哈哈镜城市列
	public static final String Join_Dealer = "joindealer_new.php"; // 我要成为经销商
	public static final String Join_Sale = "joinsale_new.php"; // 我要成为营销经理
	public static final String Query_Store_By_Code = "shopbycity.php"; // 哈分查询门店
	public static final String Delete_Invitation = "invitedelete.php"; // 删除邀请
	public static final String Has_Invitation = "invitelist.php"; // 已经发送的邀请
	public static final String Invitation = "user_invite.php"; // 发送邀请
	public static final String UpdateApp = "updateapp.php";// 更新应用
	/**
	 * 商户端接口********************************************************************************
	 */
	public static final String Shop_ordermanage = "shop_ordermanage.php"; // 订单列表
	public static final String Star_Ad = "start_ad.php";// 启动页面广告流
	public static final String Goods_Show_Bysort = "goods_show_bysort.php";// 分类查看商品
	public static final String Remind = "remind.php"; // 提醒功能
	/**
	 * Sits below the merchant heading, but its script is user-side: it serves changing the phone
	 * number and is separate from the code script mobilecheck.php that TestGetCode names.
	 */
	public static final String User_ChangePhoneCode = "user_changephonecode.php";// 得到验证码
}
