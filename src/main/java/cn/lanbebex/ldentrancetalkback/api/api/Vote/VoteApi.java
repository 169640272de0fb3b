/*
 * Declares one call: fetch a page of vote list data for the user the access token belongs to.
 */
package cn.lanbebex.ldentrancetalkback.api.api.Vote;

import cn.lanbebex.ldentrancetalkback.api.ApiResponse;

/**
 * Des: 投票接口
 */

public interface VoteApi {

    ApiResponse getMyVoteListData(String accessToken, int pageNum);
}
