// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatVideoHelper, which renders remote
// users' video onto bound surfaces. It keeps the bindings; no video arrives without the engine.
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
    private final List<SurfaceHolder> holders = new ArrayList<>();
    private final List<Integer> users = new ArrayList<>();

    /** Returns the slot index of the bound surface. */
    public int bindVideo(SurfaceHolder holder) {
        holders.add(holder);
        users.add(-1);
        return holders.size() - 1;
    }

    public void SetVideoUser(int index, int userId) {
        if (index >= 0 && index < users.size()) {
            users.set(index, userId);
        }
    }
}
