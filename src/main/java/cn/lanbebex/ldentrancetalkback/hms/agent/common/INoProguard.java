package cn.lanbebex.ldentrancetalkback.hms.agent.common;

/**
 * 标识某一个类或接口，避免被混淆
 * <p>
 * 该接口无任何代码。不能直接使用，需要继承该接口并在proguard配置中配置为混淆规则的例外条件。如：<br/>
 *
 * <strong>{@code -keep class * extends cn.lanbebex.ldentrancetalkback.hms.agent.common.INoProguard{ *; }}</strong>
 */
public interface INoProguard {
}
