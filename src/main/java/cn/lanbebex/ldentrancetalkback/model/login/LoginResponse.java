package cn.lanbebex.ldentrancetalkback.model.login;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class LoginResponse extends EntityData {
}
