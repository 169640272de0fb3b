package cn.lanbebex.ldentrancetalkback.model.vote;

import java.io.Serializable;

public class VoteInterval implements Serializable {
}
