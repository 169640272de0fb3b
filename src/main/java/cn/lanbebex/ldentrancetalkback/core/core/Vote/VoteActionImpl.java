/*
 * Declares an empty class that implements the empty VoteAction interface.
 */
package cn.lanbebex.ldentrancetalkback.core.core.Vote;

public class VoteActionImpl implements VoteAction {

}
