package cn.lanbebex.ldentrancetalkback.act.web;

/**
 * 订单详情等网页：extra "url" 为地址，"title" 为标题。网页的显示同 CommonWebAct。
 */
public class MyWebAct extends CommonWebAct {
}
