package cn.lanbebex.ldentrancetalkback.constant;

// 推送类型
public class PushType {

	// 加好友邀请
	public static final String FRIEND_INVITE = "F1";

	// 加好友接纳
	public static final String FRIEND_ACCEPT = "F2";
	
	// 加好友删除
	public static final String FRIEND_DEL = "F3";
	
	// 加好友查找
	public static final String FRIEND_FIND = "F4";

	// 添加组
	public static final String GROUP_NEW = "G1";

	// 群组解散
	public static final String GROUP_DISMISS = "G2";
	
	// 群组删除
	public static final String GROUP_DEL = "G3";
	
	// 禁言设置
	public static final String GROUP_DISA_SENDMSG = "G4";
	
	// 被管理员禁言
	public static final String GROUP_DISA_FROM_ADMIN_SENDMSG = "G5";

	// 组消息生成
	public static final String MSG_NEW = "M1";

	// 组消息删除
	public static final String MSG_DEL = "M2";

	// 私聊
	public static final String MSG_C1 = "C1";

	// 系统消息
	public static final String MSG_M99 = "M99";

	// 游戏消息
	public static final String NOTI_GAME1 = "GAME1";

	// 推荐数据更新
	public static final String MSG_RECOMMENT_NOTI = "M4";

	// 推荐删除
	public static final String MSG_RECOMMENT_Del_COMMENT_NOTI = "M5";

	// 系统消息
	public static final String MSG_BC_SY_TEAM = "BC1";

	// 朋友圈更新
	public static final String MSG_M6 = "M6";

	// 地址本更新
	public static final String MSG_M7= "M7";
	
	// 选购更新
	public static final String MSG_M8 = "M8";

	// 红包消息
	public static final String NOTI_N1 = "N1";
	
	// 选购权限
	public static final String MSG_OP1 = "OP1";
}
