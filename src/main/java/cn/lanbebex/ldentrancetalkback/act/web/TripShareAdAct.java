package cn.lanbebex.ldentrancetalkback.act.web;

/**
 * 推荐页/分享页里广告的网页：extra "url" 为广告地址。网页的显示同 CommonWebAct。
 */
public class TripShareAdAct extends CommonWebAct {
}
