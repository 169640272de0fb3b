package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.jl;

import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;

/**
 * 接龙页面：打开 extra "url" 给出的接龙网页（extra "msg" 是所在的消息）。网页部分同 CommonWebAct。
 */
public class CreateJiAct extends CommonWebAct {
}
