/*
 * Callback taking a rotation in degrees plus a focus x and y.
 */
package cn.lanbebex.ldentrancetalkback.act.view.touchimage;

interface OnRotateListener {
    void onRotate(float degrees, float focusX, float focusY);
}
