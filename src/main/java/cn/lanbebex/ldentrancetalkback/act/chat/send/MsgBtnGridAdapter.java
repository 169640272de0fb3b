/*
 * Fills the send panel's grid of message-function buttons from a list of MsgBtnState entries. Null
 * entries show as blank cells that do nothing when tapped. Type "9999" uses the entry's own name
 * and remote icon through the image loader. Other types take their label and icon from the MsgType
 * maps keyed by type code. A tap dispatches by type code to a SendMsgPushFmt action, several of
 * which require the open-state flag to be "Y", and every tap ends with hidePush.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.send;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.unopen.UnOpenFuntionAct;
import cn.lanbebex.ldentrancetalkback.constant.MsgType;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnState;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @类说明: 消息功能按钮适配器.
 */
public class MsgBtnGridAdapter extends BaseAdapter {

    Context mContext;
    List<MsgBtnState> list;
    /**
     * The send fragment that carries out the actions chosen by the button taps.
     */
    SendMsgPushFmt spFmt;

    public MsgBtnGridAdapter(Context mContext, List<MsgBtnState> list, SendMsgPushFmt spFmt) {
        this.mContext = mContext;
        this.spFmt = spFmt;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_msg_type, null);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title_2 = (TextView) convertView.findViewById(R.id.tv_title_2);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgBtnState mbs = list.get(position);
        // Rows are recycled, so each field is reset before this entry's values are applied.
        holder.tv_title_2.setText("");
        // The entry is stored on the cell so the click handler reads the entry currently bound,
        // even after the row is recycled.
        holder.ll_bg.setTag(mbs);
        if (mbs == null) {
            holder.iv_icon.setVisibility(View.INVISIBLE);
            holder.tv_title.setText("");
            holder.tv_title_2.setText("");
            // Clearing both listeners stops a recycled cell that once held a real entry from
            // staying clickable.
            convertView.setOnClickListener(null);
            holder.ll_bg.setOnClickListener(null);
        } else {
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_title.setText("");
            if (!"9999".equals(mbs.getTp())) {
                // Every type code other than "9999" must have entries in both MsgType maps; a
                // missing key gives null, and unboxing it throws.
                holder.tv_title.setText(mContext.getString(MsgType.msgTypeNameMap.get(mbs.getTp())));
                holder.iv_icon.setImageResource(MsgType.msgTypeIconMap.get(mbs.getTp()));
            } else {
                holder.tv_title.setText(mbs.getTname());
                ImageLoader.getInstance().displayImage(mbs.getIc(), holder.iv_icon, ImageUtil.getImageOptionsInstance());
            }

            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgBtnState mbs = (MsgBtnState) v.getTag();
                    if (mbs != null) {
                        // Types "10" and "40" both call sendTw. Types "230" and "30" act
                        // regardless of the open-state flag, and "110" and "11" do nothing.
                        if ("60".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.sendRedPacket();
                            }
                        } else if ("10".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.sendTw();
                            }
                        } else if ("40".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.sendTw();
                            }
                        } else if ("90".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.sendNews();
                            }
                        } else if ("110".equals(mbs.getTp())) {
                            // 暂无操作
                        } else if ("160".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.sendReward();
                            }
                        } else if ("230".equals(mbs.getTp())) {
                            spFmt.selectVideo();
                        } else if ("30".equals(mbs.getTp())) {
                            spFmt.selectLocation();
                        } else if ("11".equals(mbs.getTp())) {
                            // 暂无操作
                        } else if ("180".equals(mbs.getTp())) {
                            if ("Y".equals(mbs.getOst())) {
                                spFmt.publishVote();
                            }
                        } else if ("9999".equals(mbs.getTp())) {
                            "Y".equals(mbs.getOst());
                        }
                    }
                    // The panel is hidden after every tap, including types with no action or a
                    // closed flag.
                    spFmt.hidePush();
                }
            });
        }
        return convertView;
    }

    private void goToUnOpenPage(View view) {
        MsgBtnState mbs = (MsgBtnState) view.getTag();
        String tp = mbs.getTp();
        Intent intent = new Intent(mContext, UnOpenFuntionAct.class);
        intent.putExtra("type", tp);
        mContext.startActivity(intent);
    }

    static class ViewHolder {
        public LinearLayout ll_bg;
        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_title_2;
    }
}
