package cn.lanbebex.ldentrancetalkback.act.login;

import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;

/**
 * 用户协议 page, opened from LoginAct and the privacy dialog with the extra "url"
 * (R.string.lb_user_protocol_url). The plain web page of CommonWebAct; the title is the page's.
 */
public class UserProtocolWebAct extends CommonWebAct {
}
