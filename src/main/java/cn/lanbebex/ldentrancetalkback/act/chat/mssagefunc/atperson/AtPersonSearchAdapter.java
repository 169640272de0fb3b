/*
 * Binds a list of Contact entries to rows for picking a person to mention in a group chat. Each
 * row shows a divider (except the first), a name that falls back from name to phone number, and a
 * head image loaded through Universal Image Loader or a default drawable. Tapping a row sends a
 * local broadcast carrying the chosen Contact, starts GroupChatAct and finishes the hosting search
 * activity, so act must be the activity that owns this list.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.atperson;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtPersonSearchAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference from the constructor; getCount and getView read it on every call, so
	 * changes show only after notifyDataSetChanged.
	 */
	private List<Contact> list = null;
	public boolean isShowSearch= true;
	DisplayImageOptions head_options;
    private ImageLoader mLoader;
    private AtPersonSearchAct act;

	public AtPersonSearchAdapter(MyApp app,AtPersonSearchAct activity,
			List<Contact> list) {
		super();
		this.act = activity;
		mContext = activity;
		this.list = list;
		mLoader=ImageLoader.getInstance();
		head_options= ImageUtil.getHeadFOptionsInstance();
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact contact = list.get(position);
        
		// Rows are recycled by the list view; the holder caches the child views in the row's tag
		// so findViewById runs once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_remove_mem, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.ll_contact_info = (LinearLayout)convertView.findViewById(R.id.ll_contact_info);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row hides its divider; the else branch is needed because a recycled row
		// may still have it hidden.
		if(position==0)
		{
			holder.view_line.setVisibility(View.GONE);
		}else
		{
			holder.view_line.setVisibility(View.VISIBLE);
		}
			
		// Name falls back to phone, then to empty text, e.g. an empty nm with a non-empty tel
		// shows the tel; setting "" clears text left from a recycled row.
		if (!StringUtils.isEmpty(contact.getNm())) {
			holder.tv_name.setText(contact.getNm());
		}else{
			if(!StringUtils.isEmpty(contact.getTel())){
				holder.tv_name.setText(contact.getTel());
			}else{
				holder.tv_name.setText("");
			}

		}
		// Without an image URL the default head is set explicitly, so a recycled row does not keep
		// another contact's picture.
		if (!StringUtils.isEmpty(contact.getImg())) {
			mLoader.displayImage(contact.getImg(),holder.iv_head, head_options);
	         } else {
		             holder.iv_head.setImageResource(R.drawable.head_no);
		          }
        // The bound Contact is stored on the clickable view and read back from the clicked view's
        // tag, so the broadcast carries the contact currently shown in that row.
        holder.ll_contact_info.setTag(contact);
        holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送一个广播更新被@的人
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
                Contact contact = (Contact) v.getTag();
                intent.putExtra("contact", contact);
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for this action string get the chosen contact.
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

                //跳转到群聊天界面
                Intent intent2 = new Intent(mContext, GroupChatAct.class);
                mContext.startActivity(intent2);

                // Finishing the search activity after starting the chat screen keeps it off the
                // back stack.
                act.finish();
            }
        });
		return convertView;
	}

	final static class ViewHolder {
		TextView tv_name;
		ImageView iv_head;
		LinearLayout ll_contact_info;
		View view_line;
	  }
}
