package cn.lanbebex.ldentrancetalkback.model.discovery;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

/**
 * 发现页条目 (Discovery.data)
 */
public class DiscoveryContent extends EntityData {
}
