/*
 * Gathers the app's fixed strings: keys for chat list items and message attributes, two fixed
 * identifiers, and the server's request URLs. Each URL is formed by appending a path to BASEURL.
 * All members are static and get their values once, in declaration order, when the class is first
 * initialized. BASEURL reads the brarerio.baseurl system property at that moment, so the property
 * has to be set before any code first touches this class; setting it afterwards leaves every URL
 * on the earlier base.
 */
package com.brarerio.system;

/**
 * Every member is static and the class declares no constructor, so Java supplies a public
 * no-argument one; an instance carries no state of its own and all access goes through the class
 * name.
 */
public class Constant {

	/**
	 * These key strings are static final literals, so they are compile-time constants and their
	 * text is copied into each class that reads them when that class is compiled; editing a value
	 * here reaches such a class only after it is recompiled.
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	// account changed
	public static final String ACCOUNT_REMOVED = "account_removed";
	// contact
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * Like the keys above, this identifier and WX_APP_ID are compile-time constants copied into
	 * callers at compile time, and unlike the URLs they do not depend on BASEURL.
	 */
	public static final String WX_APP_BUSINESS = "YOUR_WX_MCH_ID";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * This field is not final, so it is not a compile-time constant. Reassigning it at runtime
	 * does not update any URL below, because those were joined when the class was initialized. It
	 * must stay declared above them, since reading a static field by simple name before its
	 * declaration is an illegal forward reference. The system property "brarerio.baseurl", when
	 * set, points it at another server (the local stand-in in runs and tests).
	 */
	public static String BASEURL = System.getProperty("brarerio.baseurl", "https://www.app-server.example");

	/**
	 * The URL is joined once from BASEURL as it stood during class initialization. BASEURL has no
	 * trailing slash and each path starts with one, so the parts meet at a single slash. A
	 * property value ending in a slash gives a double slash: a base of X/ yields
	 * X//web/user/getCodeForRegister.
	 */
	public static String GET_VERIFICATION_OF_REGOSTERCODE = BASEURL + "/web/user/getCodeForRegister";

	public static String GET_VERIFICATION_CODE2 = BASEURL + "/cus/captcha";

	// 忘记密码 --- 获取验证码
	public static String GET_VERIFICATION_CHANGE_PASSWORD = BASEURL + "/web/user/getCodeForSetPassword";

	// 注册
	public static String REGISTER_URL = BASEURL + "/web/user/register";

	public static String LOGIN_URL = BASEURL + "/web/user/login";

	public static String CHANGE_PASSWORD = BASEURL + "/web/user/forgetPassword";

	/**
	 * GET_USER_INFO and GETUSERINFO hold equal strings but are separate non-final fields, so code
	 * may reassign either one while the other keeps the old value; the same holds for CHANGENAME
	 * with CHANGEUSERINFO and CHANGE_ADVATAR with CHANGEAVATAR.
	 */
	public static String GET_USER_INFO = BASEURL + "/web/user/getUserInfo";

	public static String CHANGE_ADVATAR = BASEURL + "/web/user/changeAvatar";// 修改头像

	public static String CHANGE_PERSON_NAME = BASEURL + "/web/user/changePersonName"; // 修改姓名

	public static String CHANGEDETAILADDRESS = BASEURL + "/web/user/changeDetailAddress"; // 修改地址

	public static String CHANGEPHONE = BASEURL + "/web/user/changePhone";// 修改电话

	public static String LOGOUT = BASEURL + "/web/user/logout";// 退出登录

	public static String CHANGENAME = BASEURL + "/web/user/changeName";

	public static String GETUSERINFO = BASEURL + "/web/user/getUserInfo";

	/**
	 * This URL already carries a query string, so a caller adding parameters must join them with
	 * an ampersand rather than a question mark; the same applies to the dictCode URLs below.
	 */
	public static String COMPANYUSERINFO = BASEURL + "/web/common/page?m=companyUser.me";

	public static String CHANGEUSERINFO = BASEURL + "/web/user/changeName";

	public static String CHANGEAVATAR = BASEURL + "/web/user/changeAvatar";

	public static String APPMENU = BASEURL + "/web/sys/appMenu/index";

	/**
	 * Although declared final, this field is not a compile-time constant, because BASEURL is not
	 * one. Readers fetch it from this class at run time, so it still follows the brarerio.baseurl
	 * property; final only stops reassignment after initialization.
	 */
	public static final String PAY_SERVICE = BASEURL + "/web/user/service";

	public static final String PAY_RANK = BASEURL + "/web/user/rank";

	public static final String PYA_DEPOSIT = BASEURL + "/web/user/deposit";

	// 应用模块-车辆管理

	public static String CAR_LIST = BASEURL + "/web/common/list";

	/**
	 * The path is the generic add endpoint, and POLICY_ADD holds the same string, so nothing in
	 * the URL marks a car record; what gets added must be told apart by the data the caller sends.
	 */
	public static String CAR_ADD = BASEURL + "/web/common/add";

	public static String CAR_UPDATE = BASEURL + "/web/common/update";

	// 应用模块-我的任务 ***
	public static String TASK_LIST = BASEURL + "/web/common/page";

	/**
	 * Six fields point at exactly this generic page endpoint: TASK_LIST, CommonUrl,
	 * DRIVERAUTH_INFO, COMPANYLIST, SESSION_LIST and SESSIONMESSAGELIST. CommonList repeats
	 * CAR_LIST. The server can tell these requests apart only by their parameters, as
	 * COMPANYUSERINFO does with its m parameter.
	 */
	public static String CommonUrl = BASEURL + "/web/common/page";
	public static String CommonList = BASEURL + "/web/common/list";

	// web/loanRatingApply/add

	public static String LOANRATINGAPPLY = BASEURL + "/web/loanRatingApply/add";

	public static String RANK_APPLY = BASEURL + "/web/rankApply/add";

	public static String IS_RANK_APPLY = BASEURL + "/web/user/isRankApply";

	public static String TASK_CREATECARGO = BASEURL + "/web/task/createCargo";

	public static String TASK_CREATECARRIAGE = BASEURL + "/web/task/createCircuit";

	public static String TASK_REFRESH = BASEURL + "/web/task/refresh";

	// 车辆流向任务更新
	public static String TASK_UPDATECARGO = BASEURL + "/web/task/updateCargo";

	// /web/task/drop
	public static String TASK_DROP = BASEURL + "/web/task/drop";

	// web/companyAuth/add
	public static String COMPANYAUTH = BASEURL + "/web/companyAuth/add";

	public static String DRIVERAUTH = BASEURL + "/web/user/driverAuth";

	public static String DRIVERAUTH_INFO = BASEURL + "/web/common/page";

	/**
	 * COMPANY_DETAIL uses the generic detail endpoint, so as with the page and list URLs the kind
	 * of record must come from the request parameters.
	 */
	public static String COMPANY_DETAIL = BASEURL + "/web/common/detail";

	// 请求实名认证
	public static String REALNAMEAUTH = BASEURL + "/web/realnameAuth/add";

	// 根据车类型获取车种类
	public static String CAR_DICTITEM = BASEURL + "/web/sys/dictItem/list?dictCode=CAR_CLLX";// 车类型

	public static String COMPANYLIST = BASEURL + "/web/common/page";

	// 推送重置

	public static String RESET_REDNUM = BASEURL + "/web/im/session/read";

	public static String USERCARRIAGE = BASEURL + "/web/userCarriage/add";

	// web/userCarriage/update
	public static String USERCARRIAGE_UPDATE = BASEURL + "/web/userCarriage/update";

	/**
	 * The dictionary code sits in the query string, so this URL, CAR_DICTITEM and DICTITEMCAR_YSXZ
	 * share one path and differ only in the dictCode value.
	 */
	public static String DICTITEMCAR_HWXZ = BASEURL + "/web/sys/dictItem/list?dictCode=CAR_HWXZ";

	public static String DICTITEMCAR_YSXZ = BASEURL + "/web/sys/dictItem/list?dictCode=CAR_YSXZ";

	public static String POLICY_ADD = BASEURL + "/web/common/add";

	// 会话列表
	public static String SESSION_LIST = BASEURL + "/web/common/page";

	// 会话消息列表
	public static String SESSIONMESSAGELIST = BASEURL + "/web/common/page";

	// 发送消息-web/im/message/send
	public static String MESSAGE_SEND = BASEURL + "/web/im/message/send";

	// 删除消息 // im/session/delete
	public static String MESSAGE_DELETE = BASEURL + "/web/im/session/delete";

	// 用户模块--修改手机号
	public static final String CHECKOLDPHONE = BASEURL + "/web/user/checkOldPhone";// 校验当前登录用户够手机号和原来的手机号是否一致

	public static final String SENDMSGBYCHANGEPHONE = BASEURL + "/web/user/sendMsgByChangePhone";// 向当前登录用户手机号发送验证码

	public static final String SENDMSGBYNEWPHONE = BASEURL + "/web/user/sendMsgByNewPhone";// 向当前新手机号发送验证码

	public static final String CHECKNEWPHONE = BASEURL + "/web/user/checkNewPhone";// 校验新手机号和验证码
	// ************************************************
	// ***************** 用户模块*********************************
	// 设置交易密码校验
	public static final String CHECK_PAY_PASSWORD = BASEURL + "/web/user/checkPayPassword";
	//发送短信验证码
	public static final String SEND_MSG_FOR_CHANGE_PAY_PASSWORD = BASEURL + "/web/user/sendMsgForChangePayPassword";
// 校验短信验证码
	public static final String CHECK_PHONE_BYCODE = BASEURL + "/web/user/checkPhoneByCode";
//  设置交易密码
	public static final String SET_PAY_PASSWORD= BASEURL + "/web/user/setPayPassword";
	// ************************************************
	// 验证码获取银行卡信息
	public static String CHECK_BANK_IMG = BASEURL + "/cus/checkOrder";

	// 连续登陆领取积分
	public static String LOGIN_SCORE = BASEURL + "/backduiba/notLong";

	// 查询订单服务次数
	public static String QUERRY_SERVICETIMES = BASEURL + "/article/getServiceTimes";

	// 查询正在服务中的订单
	public static String CHECK_MY_ORDER = BASEURL + "/cus/servering";

	/**
	 * The /cus, /order, /article and /center URLs from here down sit on the same BASEURL as the
	 * /web ones above, so one property value moves both groups to another server together.
	 */
	public static String CHECK_FORWARD_ORDER = BASEURL + "/cus/forwarding";

	// 获取用户信息
	public static String GET_CUSTOMER_DETAIL = BASEURL + "/cus/detail";

	// 获取常用回复
	public static String GET_CUSTOMER_USUAL_REPLY = BASEURL + "/cus/usualReply";

	// 修改用户信息
	public static String MODIFY_CUSTOMER_DETAIL = BASEURL + "/cus/detail";

	// 修改用户密码
	public static String MODIFY_CUSTOMER_PWD = BASEURL + "/cus/changepd";
	// 用户实名认证
	public static String VALIDATE_CUSTOMER_URL = BASEURL + "/web/realnameAuth/add";
	// 登记银行卡信息
	public static String SAVE_INFO_URL = BASEURL + "/cus/saveInfo";
	// 获取联系人列表（订单列表）
	public static String GET_CUSTOMER_CONTACT_LIST = BASEURL + "/cus/contact";
	// 分页获取听众联系人列表（订单列表）
	public static String GET_CUSTOMER_CONTACT_LIST2 = BASEURL + "/cus/contactPage";

	// 个人中心获取咨询数量接口
	public static String GET_ORDER_COUNT = BASEURL + "/cus/orderCount";

	// 删除表情接口
	public static String DELETE_ERESSION = BASEURL + "/cus/deleteExpression";

	// 查询表情接口
	public static String QUERRY_ERESSION = BASEURL + "/center/expressionList";

	// 表情维护接口
	public static String UPDATE_ERESSION = BASEURL + "/cus/editExpression";

	// 登出
	public static String CUSTOMER_LOGOUT_URL = BASEURL + "/cus/logout";
	// 设置上线
	public static String IS_ONLINE = BASEURL + "/cus/setOnlineLog";

	// 上传图片
	public static String UPLOAD_PIC_URL = BASEURL + "/file/uploadpicture";
	// 评价订单
	public static String EVALUATE_ORDER_URL = BASEURL + "/order/evaluation";
	// 给与订单咨询者发送聊天消息
	public static String CHAT_WITH_ORDER_CONSULTER = BASEURL + "/order/chat";
	/**
	 * Media sends use their own path beside the /order/chat URL above, so the two kinds of chat
	 * sends reach different endpoints.
	 */
	public static String CHAT_WITH_ORDER_CONSULTER_MEDIA = BASEURL + "/order/chatMedia";
	// 读取订单聊天历史记录
	public static String LOAD_HISTORY_CHAT_MESSAGE = BASEURL + "/order/history";

	// 获取所有省份信息
	public static String GET_ALL_PROVINCE = BASEURL + "/location/province";
	// 获取子省市县
	public static String GET_CHILDREN_LOC = BASEURL + "/location/children";
	// 获取同等级的省市县
	public static String GET_SIBLING_LOC = BASEURL + "/location/siblings";
	// 获取订单包含的所有consulter
	public static String GET_ALL_CUSTOMER = BASEURL + "/cus/list1";

	// 获取咨询者详情获取咨询者个人信息
	public static String GET_CONSULTER_DETAIL = BASEURL + "/order/consulter";

	// 修改咨询者信息
	public static String MODIFY_CONSULTER_DETAIL = BASEURL + "/order/consulter";
	// 忘记密码
	public static String FORGET_PASSWORD = BASEURL + "/cus/forgetPwd";
	// 绑定银行卡
	public static String BOUND_BANKCARD = BASEURL + "/cus/bindCard";

	// 获取通知内容
	public static String NOTICE_CONTENT = BASEURL + "/cus/notice";
	// 设置通知已读状态接口
	public static String NOTICE_ISREAD = BASEURL + "/cus/setArticleReadStatus";

	// 投诉用户
	public static String COMPLAINT_USER = BASEURL + "/order/complaint";
	// 获取文章列表(心理文章与供需信息共用一个接口)
	public static String ARTICLE = BASEURL + "/article/articleList";
	// 获取心理文章详情
	public static String ARTICLE_DEATIL = BASEURL + "/article/getArticlesByCateId";
	public static String ARTICLE_HOT = BASEURL + "/article/hotArticle";
	// 收藏接口
	public static String FAVORITE_LIST = BASEURL + "/cus/favorite";
	// 获取收藏列表接口
	public static String GET_FAVORITE_LIST = BASEURL + "/cus/myFavoriteList";
	// 评论接口
	public static String COMMENT_LIST = BASEURL + "/article/commentsList";
	// 获取评论列表接口
	public static String GET_COMMENT_LIST = BASEURL + "/cus/myCommentsList";
	// 删除评论接口
	public static String DELETE_COMMENT = BASEURL + "/cus/delcomments";
//发布接口
	public static String UPLOAD_PUBLISH = BASEURL + "/cus/publish";
	/**
	 * UPLOAD_PUBLISH equals COMMIT_PUBLISH and this field equals COMMIT_PUBLISH_IMGURL, so each
	 * pair names one endpoint twice; changing only one field of a pair splits callers between two
	 * paths.
	 */
	public static String UPLOAD_PUBLISH_PICTURE = BASEURL + "/cus/publishFromUrl";
	// 获取我的发布接口
	public static String GET_PUBLISH_ARTICAL = BASEURL + "/cus/publishList";
	// 获取标签列表接口
	public static String GET_PUBLISH_LABLE = BASEURL + "/article/getTagsList";
	// 获取标签列表接口
	public static String GET_APPROVED_LABLE = BASEURL + "/cus/tagList";
	// 提交发布信息
	public static String COMMIT_PUBLISH = BASEURL + "/cus/publish";
	public static String COMMIT_PUBLISH_IMGURL = BASEURL + "/cus/publishFromUrl";

	// 心理列表搜索接口
	public static String SEARCH_ARTICLE = BASEURL + "/article/searchArticle";
	// 首页列表接口
	public static String HEAD_LIST = BASEURL + "/article/indexList";
	// 设置接单状态
	public static String SET_ENABLE = BASEURL + "/cus/activate";
	// 反馈接口
	public static String SEND_PROBLEM = BASEURL + "/cus/feedback";
	// 签到接口
	public static String SINGIN = BASEURL + "/cus/sign";
	// 分享请求接口
	public static String SHARED_URL = BASEURL + "/cus/doshare";
	//发布修改
	public static String UPDATE_PUBLISH = BASEURL + "/cus/modifyPublish";
	//供需搜索接口
	public static String SEARCH_PUBLISH = BASEURL + "/article/publishDetail";
	//获取奖励记录
	public static String GETQRDETAIL = BASEURL + "/cus/subrecord";
	//获取绩效记录
	public static String GETSALARYDETAIL = BASEURL + "/cus/bonusrecord";
	//自阅接口
	public static String GETREADRECORD = BASEURL + "/cus/readRecord";
	//获取用户头像
	public static String QUERYHEADURL = BASEURL + "/cus/isComplete";
	public static String ANALYSIS_DATA = BASEURL + "/analysis/data";
	public static String HEADERLIST =  BASEURL + "/index/indexListM43";
	//二维码生成接口
	public static String HEADERQR =  BASEURL + "/center/myqrcode";
	public static String HEADERQRAPPLY =  BASEURL + "/center/applymedium";
	//绑定二维码
	public static String HEADERQRBUND =  BASEURL + "/center/bindqrcode";
	//获取标签列表
	public static String USEFULLLABEL =  BASEURL + "/center/getLabelList";
	//添加表情接口
	public static  String ADD_ERESSION =  BASEURL + "/center/saveCommonLanguage";
	//查询表情rul
	public static  String CHATUSEFULLWORD =  BASEURL + "/center/searchCommonLanguage";
	//查询常用语rul
	public static  String ADDUSEFULLWORD =  BASEURL + "/center/expressionList";
	//编辑常用语rul
	public static  String EDITUSEFULLWORD =  BASEURL + "/center/editExpression";
	/**
	 * This path differs from ARTICLE_HOT's hotArticle path, so the two article feeds are fetched
	 * from separate endpoints.
	 */
	public static  String NEWARTICAL =  BASEURL + "/article/newHotArticle";

}
