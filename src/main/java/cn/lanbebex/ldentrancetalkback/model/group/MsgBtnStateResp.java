/*
 * One entry of the list carried by MsgBtnPublicResp. It holds the plain strings gcid, gcname and
 * ic, the two display images cic and img, an optional VideoLocalSetting, NewAdLrg adverts, and
 * nested MsgBtnState and ExtConfig lists. Every field is a bare get/set pair with no checks, so
 * any of them may be null. fromJson builds a standalone entry from one JSON string through the
 * shared DataGson instance. When the entry arrives inside MsgBtnPublicResp, the outer parse fills
 * it directly rather than through this method.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.video.VideoLocalSetting;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;

import java.util.List;

/**入口数据 <br>
 */
public class MsgBtnStateResp extends EntityData {
	private static final long serialVersionUID = 5486269399278407526L;
	/**视频直播信息*/
	private VideoLocalSetting videoLocalSetting;
	/**广告位*/
	private List<NewAdLrg> adverts;
	private String gcid;
	private String gcname;
	private String ic;
	/**频道聊天界面信息显示*/
	private String cic;
	/**频道列表中频道信息显示*/
	private String img;
	
	private List<MsgBtnState> gmts;
	private List<ExtConfig> ext;
	
	public VideoLocalSetting getVideoLocalSetting() {
		return videoLocalSetting;
	}
	public void setVideoLocalSetting(VideoLocalSetting videoLocalSetting) {
		this.videoLocalSetting = videoLocalSetting;
	}
	public List<NewAdLrg> getAdverts() {
		return adverts;
	}
	public void setAdverts(List<NewAdLrg> adverts) {
		this.adverts = adverts;
	}
	public String getGcid() {
		return gcid;
	}
	public void setGcid(String gcid) {
		this.gcid = gcid;
	}
	public String getGcname() {
		return gcname;
	}
	public void setGcname(String gcname) {
		this.gcname = gcname;
	}
	public String getIc() {
		return ic;
	}
	public void setIc(String ic) {
		this.ic = ic;
	}
	public String getCic() {
		return cic;
	}
	public void setCic(String cic) {
		this.cic = cic;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public List<MsgBtnState> getGmts() {
		return gmts;
	}
	public void setGmts(List<MsgBtnState> gmts) {
		this.gmts = gmts;
	}
	public List<ExtConfig> getExt() {
		return ext;
	}
	public void setExt(List<ExtConfig> ext) {
		this.ext = ext;
	}

	public static MsgBtnStateResp fromJson(String src) {
		return DataGson.getInstance().fromJson(src, MsgBtnStateResp.class);
	}



}
