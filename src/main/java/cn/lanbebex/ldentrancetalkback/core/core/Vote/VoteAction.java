/*
 * Declares an empty public interface with no methods.
 */
package cn.lanbebex.ldentrancetalkback.core.core.Vote;

public interface VoteAction {

}
