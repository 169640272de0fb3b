// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (code 0 = ok, 6002 = timeout).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
