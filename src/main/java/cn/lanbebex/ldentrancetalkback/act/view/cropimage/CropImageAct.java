package cn.lanbebex.ldentrancetalkback.act.view.cropimage;

import cn.lanbebex.ldentrancetalkback.act.clip.HeaderCropImageAct;

/**
 * 直播间图片裁剪页：与 HeaderCropImageAct 相同，"picPath" 传入图片路径，确定后以 "result" 返回裁剪结果的路径。
 */
public class CropImageAct extends HeaderCropImageAct {
}
