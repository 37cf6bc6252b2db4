/*
 * Holds the constants shared by the networking code: paging and timeout values, request status
 * codes, the string keys used as request parameter names, and numeric command codes for server
 * operations. The command codes fall into 10xxx, a 2000x block whose comments describe
 * registration, login and password operations, and 30xxx for content and user-centre operations.
 * Because this is an interface, every field is implicitly public static final, and a class that
 * implements it can use the names unqualified. Every C_ code here is distinct, so each code maps
 * to one operation.
 */
package com.britenor.framework.utils.net;

public interface ServerConstant {

	/**
	 * Its name is close to the P_LIMITSIZE key, but it is a separate int and a different value
	 * from PAGESIZE (15 against 10).
	 */
	public static final int LIMITSIZE = 15;
	/** 一页请求十条数据 */
	public static final int PAGESIZE = 10;

	/**
	 * 请求网络时默认的超时时间
	 */
	public static final int TIMEOUT = 10 * 1000;

	/**
	 * Lies in the 10xxx range alongside C_LOG (10002) but has a different value, so a comparison
	 * against one never matches the other.
	 */
	public static final int NO_DATA = 10007;

	/**
	 * Negative, so it cannot collide with the positive request status codes 101 to 107 below.
	 */
	public static final int CMD_SYS_ERROR = -1;

	/**
	 * The request status codes run consecutively from 101 (this one) to 107
	 * (CMD_REQUEST_TIME_OUT), and none of them overlaps NO_DATA or any C_ command code.
	 */
	public static final int CMD_REQUEST_CONNECTION_FAILD = 101;

	public static final int CMD_REQUEST_UNSENT = 102;

	public static final int CMD_REQUEST_WRITING = 103;

	public static final int CMD_REQUEST_ROUTEING = 104;

	public static final int CMD_REQUEST_RESPONDED = 105;

	public static final int CMD_REQUEST_FINISHED = 106;

	public static final int CMD_REQUEST_TIME_OUT = 107;

	/**
	 * Has the same value as TIMEOUT: 10 * 1000 = 10000, which is ten seconds when handed to an API
	 * that counts milliseconds. The two are separate constants, so changing one leaves the other
	 * as it is.
	 */
	public static final int TIME_CONNECT_OUT = 10 * 1000;

	// 手机 操作系统
	public static final String P_PHONESYSTEM = "phoneSystem";
	// 手机 操作系统 版本号
	public static final String P_PHONEVERSION = "phoneVersion";
	// 手机 品牌
	public static final String P_PHONEBRAND = "phoneBrand";
	// 手机 标识
	public static final String P_PHONEMARK = "phoneMark";
	// 手机 APK 版本号
	public static final String P_PHONEAPKVERSION = "apkVersion";

	/**
	 * The string value, not the constant name, is the key text, and the two differ in places. For
	 * example, P_NICKAME holds nickname and P_VOTE_QUESTION_A holds voteOptionA.
	 */
	public static final String P_UID = "uid";

	public static final String P_ACCESSTOKEN = "accessToken";
	// 关注ID
	public static final String P_ATTENTIONTO = "attentionTo";
	// 搜索 关键字
	public static final String P_KEYWORD = "keyword";
	// 操作类型
	public static final String P_FLAG = "flag";
	// 排序 ID
	public static final String P_SORT_ID = "sortId";
	// 明星ID
	public static final String P_STARID = "starId";
	// 评论 IDs
	public static final String P_DELETE_IDS = "deleteIds";
	// 其他
	public static final String P_OTHERS = "others";
	// 上一页最后的标识ID
	public static final String P_LASTRECORD_ID = "lastRecordId";
	// 通知 TOPIC 标识
	public static final String P_AT = "at";

	/**
	 * The two location coordinates travel under two separate keys, locationX and locationY, rather
	 * than in one combined field.
	 */
	public static final String P_LOCATIONX = "locationX";

	public static final String P_LOCATIONY = "locationY";

	public static final String P_ADDRESS = "address";

	public static final String P_SCREENSHOT = "screenshot";

	public static final String P_LASTSTARID = "lastStarId";
	/** 正常登陆使用 */
	public static final String P_LOGINNAME = "loginName";

	public static final String P_ACTION = "action";

	public static final String P_PHONE = "phone";

	public static final String P_MOBILENUM = "mobileNum";

	public static final String P_PASSWORD = "password";

	/**
	 * The key text is limitSize. LIMITSIZE (15) is the int constant with the similar name.
	 */
	public static final String P_LIMITSIZE = "limitSize";

	public static final String P_NICKAME = "nickname";

	public static final String P_USERTYPE = "userType";

	public static final String P_PARAMJSON = "paramJson";

	public static final String P_VOTE_QUESTION = "voteQuestion";

	public static final String P_VOTE_QUESTION_A = "voteOptionA";

	public static final String P_VOTE_QUESTION_B = "voteOptionB";

	public static final String P_VOTE_QUESTION_C = "voteOptionC";

	public static final String P_VOTE_QUESTION_D = "voteOptionD";

	public static final String P_VERIFYCODE = "verifyCode";

	public static final String P_CONTENT = "content";

	public static final String P_CONTENT_IMG = "contentImg";

	public static final String P_CONTACT = "contact";

	public static final String P_TOPIC_TYPE = "topicType";

	public static final String P_USER_CHANNEL = "userChannel";

	public static final String P_ICON = "icon";

	public static final String P_SIGNATURE = "signature";

	public static final String P_SEX = "sex";

	public static final String P_BIRTHDAY = "birthday";

	public static final String P_ANGLE = "angle";

	public static final String P_MULTIPLE = "multiple";

	public static final String P_STICKERFLAG = "stickerFlag";

	public static final String P_STICKERID = "stickerId";

	public static final String P_IS_DEFAULT = "isDefault";

	public static final String P_LOGINTYPE = "loginType";

	public static final String P_COLLECTID = "collectId";

	public static final String P_COLLECT_TYPE = "collectType";

	public static final String P_TOPICID = "topicId";

	public static final String P_CURRENT_PAGE = "currentPage";

	/**
	 * The key text is pageSize. The number 10 in PAGESIZE is a separate int constant.
	 */
	public static final String P_PAGESIZE = "pageSize";

	public static final String P_OPTIONINDEX = "optionIndex";

	public static final String P_LASTUSERID = "lastUserId";

	public static final String P_SHARETYPE = "shareType";

	public static final String P_SHAREID = "shareId";

	public static final String P_WIDTHRATE = "widthRate";

	public static final String P_HEIGHTRATE = "heightRate";

	public static final String P_ADDRESS_ID = "addressId";

	public static final String P_REPLYID = "replyId";

	public static final String P_REPLYTO = "replyTo";
	/** 下拉表示提交 */
	public static final String P_FROMINDEX = "fromIndex";

	public static final String P_LASTREPLYID = "lastReplyId";

	public static final String P_WELFARE_ID = "welfareId";

	/**
	 * An array rather than a single key, so entries are read by index: 0 is localOpenid and 4 is
	 * weiboOpenId. Inserting or reordering an entry shifts every index after it.
	 */
	public static final String P_OPENID[] = { "localOpenid", "localCodeOpenId",
			"wechatOpenId", "qqOpenId", "weiboOpenId" };

	public static final String P_WELFARE_TYPE = "welfareType";

	public static final String P_CONSIGNEE = "consignee";

	public static final String P_PROVINCE = "province";

	public static final String P_CITY = "city";

	public static final String P_DESCRIPTION = "description";

	public static final String P_SENDTO = "sendTo";

	/**
	 * The old password and new password go under their own keys, which are distinct from the
	 * P_PASSWORD key.
	 */
	public static final String P_OLD_PASSWORD = "oldPassword";

	public static final String P_NEW_PASSWORD = "newPassword";

	public static final String P_SHARECHANNEL = "shareChannel";

	public static final String P_LAST_WELFARE_ID = "lastWelfareId";

	public static final String P_LASTTOPICID = "lastTopicId";

	public static final String P_REGTYPE = "regType";

	public static final String P_TYPE = "type";

	public static final String P_VIDEO = "video";

	public static final String P_OTHERREASON = "otherReason";

	public static final String P_REASON = "reason";

	/**
	 * One of several last-item keys: lastRecordId, lastStarId, lastUserId, lastReplyId,
	 * lastWelfareId, lastTopicId and lastId. Each has its own key text, so they are not
	 * interchangeable.
	 */
	public static final String P_LASTID = "lastId";

	public static final String P_INTERVIEWEE = "interviewee";

	/**
	 * Has five constants, as P_OPENID has five entries. Any code that converts between the two by
	 * position relies on both keeping the same order.
	 */
	public enum LoginType {

		USERLOGIN, REGSTLOGIN, WECHATOPENID, QQOPENID, WEIBOOPENID

	}

	/** 请求验证是否是本站会话 */
	public static final int C_LOG = 10002;

	/** 验证手机号是否可以注册(写流水和发送短信验证码) */
	public static final int C_CHECKPHONE = 20001;
	/** 用户注册 */
	public static final int C_USERREGIST = 20002;
	/** 完善注册同步用户信息 */
	public static final int C_USERLOGINDPERFECTIONPROFILE = 20003;
	/** 登录 */
	public static final int C_USERLOGIND = 20004;

	/**
	 * Sits between registration and password reset in the 2000x block, which covers 20001 to 20008
	 * with no gaps.
	 */
	public static final int C_CHECKORGETCODE = 20005;

	/**
	 * The codes are not declared in numeric order: after 20008 come 30040 and then 30001. Look up
	 * a code by its value, not by its position in this file.
	 */
	public static final int C_RESETPASSWORD = 20006;
	/** 修改密码 */
	public static final int C_USER_EDIT_PASS = 20007;
	/** 修改手机号 */
	public static final int C_USER_EDIT_MOBILE = 20008;
	/** 心跳 */
	public static final int C_HEART_BEAT = 30040;
	/** 关注一个明星 */
	public static final int C_ATTENTIONSTAR = 30001;

	/**
	 * C_ACTION (30030), C_ACTION_SELECT (30031) and C_HEART_BEAT (30040) are the only codes
	 * between the 3002x block and the 3005x user-centre block.
	 */
	public static final int C_ACTION = 30030;

	public static final int C_ACTION_SELECT = 30031;
	/** 取消关注一个明星 */
	public static final int C_CANCLE_ATTENTIONSTAR = 30002;
	/** 获取所有星球列表 */
	public static final int C_STARLIST = 30003;
	/** 明星排行 */
	public static final int C_STAR_RANKING = 30005;
	/** 明星入围发送 */
	public static final int C_STAR_SEND = 30006;
	/** 明星分类发送 */
	public static final int C_STAR_CATEGORY = 30007;
	/** 发帖 */
	public static final int C_SEND_TOPIC = 30010;
	/** 帖子详情 */
	public static final int C_TOPIC_INFO = 30011;
	/** 明星首页话题列表 */
	public static final int C_STAR_HOME_TOPIC_LIST = 30012;
	/** 投票 */
	public static final int C_VOTE = 30013;
	/** 收藏 或则 取消收藏 */
	public static final int C_COLLECT_OR_CANCLE = 30014;
	/** 发表评论 */
	public static final int C_POSTCOMMENT = 30015;
	/** 帖子评论列表 */
	public static final int C_REVIEW_LIST = 30016;
	/** 点赞 或则 取消赞 */
	public static final int C_PRAISE_OR_CANCLE = 30017;
	/** 删除评论 或者 帖子 */
	public static final int C_DELETE_COMMENT_OR_TOPIC = 30018;
	/** 举报评论 或者 帖子 */
	public static final int C_REPORT_COMMENT_OR_TOPIC = 30019;

	/** 明星主页 */
	public static final int C_STAR_HOME = 30020;
	/** 举报单子 */
	public static final int C_REPORT_REGISTRATION = 30021;
	/** 粉丝排行 */
	public static final int C_FANS_RNKING = 30022;
	/** 明星发帖(查看) */
	public static final int C_ATTENTION_STAR_TOPIC = 30023;
	/** 分享 */
	public static final int C_SHARE = 30024;
	/** 明星福利 */
	public static final int C_STAR_WELFARE = 30025;
	/** 社区广场列表 */
	public static final int C_SQUARE_LIST = 30026;
	/** 广场内容 */
	public static final int C_SQUARE_CONTENT_LIST = 30027;
	/** 热门搜索 */
	public static final int C_SEARCH_HOT = 30028;
	/** 搜索 */
	public static final int C_SEARCH = 30029;

	/** 个人中心 */
	public static final int C_USER_CENTER = 30050;
	/** 消费明细 */
	public static final int C_USER_BEAN = 30054;
	/** 关注/粉丝 */
	public static final int C_USER_ATTENTION_FANS = 30055;
	/** 粉丝排行 **/
	public static final int C_USER_RANK = 30056;
	/** 隐私设置 */
	public static final int C_USER_PRIVACY = 30058;
	/** 个人福利 */
	public static final int C_USER_WELFARE = 30059;
	/** 删除个人福利 */
	public static final int C_USER_WELFARE_DELETE = 30078;
	/** 编辑个人资料 */
	public static final int C_USER_EDIT = 30060;
	/** 个人收货地址操作 */
	public static final int C_USER_ADDRESS_ACTION = 30061;
	/** 个人收货地址列表 */
	public static final int C_USER_ADDRESS = 30063;
	/** 个人中心绑定 facebook token **/
	public static final int C_USER_FACEBOOK = 30064;
	/** 通知主页动态 */
	public static final int C_NOTICE_DYNAMIC = 30071;
	/** 通知主页新粉丝 */
	public static final int C_NOTICE_NEWFANS = 30072;
	/** 通知主页赞 */
	public static final int C_NOTICE_ZAMBIA = 30073;
	/** 通知主页通知 */
	public static final int C_NOTICE_NOTICE = 30074;
	/** 通知主页聊天 */
	public static final int C_NOTICE_CHAT = 30075;
	/** 通知主页删除 */
	public static final int C_NOTICE_DELETE = 30077;
	/** 贴吧详情 */
	public static final int C_STICK_INFO = 30091;
	/** 贴吧列表 */
	public static final int C_STICK_LIST = 30090;
	/** 贴吧列表-吧(下载明星应用) */
	public static final int C_STICK_DOWLAND = 30092;
}
