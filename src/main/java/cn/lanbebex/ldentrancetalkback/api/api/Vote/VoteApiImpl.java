/*
 * Posts the page number and access token to the vote-list endpoint through the shared HttpEngine,
 * which returns the reply as an ApiResponse. Network failures never reach the caller as
 * exceptions.
 */
package cn.lanbebex.ldentrancetalkback.api.api.Vote;

import cn.lanbebex.ldentrancetalkback.api.ApiResponse;
import cn.lanbebex.ldentrancetalkback.api.api.Api;
import cn.lanbebex.ldentrancetalkback.api.net.HttpEngine;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Des: 投票接口实现类
 */

public class VoteApiImpl implements VoteApi {

    private HttpEngine httpEngine = HttpEngine.getInstance();

    @Override
    public ApiResponse getMyVoteListData(String accessToken, int pageNumber) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pn", String.valueOf(pageNumber));
        paramMap.put("access_token", accessToken);
        // Uses the raw ApiResponse type, so T carries no element type here.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        try {
            return (ApiResponse) httpEngine.postHandle(paramMap, type, "/god/vote/199597");
        } catch (IOException e) {
            return new ApiResponse<>(Api.TIME_OUT_EVENT, Api.TIME_OUT_EVENT_MSG);
        }
    }

}
