package cn.lanbebex.ldentrancetalkback.model.vote;

import java.io.Serializable;

public class VoteMsg implements Serializable {
}
