// Stand-in for JD Kepler's com.kepler.jd.sdk.bean.KeplerAttachParameter (extra tracking values for
// an opened page; none are set by the app).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
