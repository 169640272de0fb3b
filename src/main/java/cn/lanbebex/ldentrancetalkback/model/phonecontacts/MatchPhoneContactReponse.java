package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class MatchPhoneContactReponse extends EntityData {
}
