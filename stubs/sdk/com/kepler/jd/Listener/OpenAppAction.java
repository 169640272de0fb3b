// Stand-in for JD Kepler's com.kepler.jd.Listener.OpenAppAction: status of opening a JD page
// (0 opened, 3 JD app not installed, ...).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
