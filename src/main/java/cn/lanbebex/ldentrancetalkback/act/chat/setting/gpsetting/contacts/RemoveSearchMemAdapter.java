/*
 * Renders group members for the search screen and sends taps back to RemoveSearchMemAct. Each row
 * shows the name, or the phone when the name is empty, plus an avatar. The row's Contact is stored
 * as a view tag, so the listeners read the contact currently bound to a recycled row. A tap either
 * broadcasts the member locally and opens group chat, when bcType selects that mode, or opens the
 * member's profile; a long press asks the activity to confirm a delete. Section lookups use the
 * first character of each contact's sort letters.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RemoveSearchMemAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<Contact> list = null;
	private ImageLoader mLoader;
	private RemoveSearchMemAct act;
	public boolean isShowSearch = true;
	public boolean isMaster = false;

	LoginUser user;

	DisplayImageOptions options;
	/**
	 * Static, so each newly built adapter overwrites it for all instances. It is null when the
	 * intent lacks the extra, which selects the profile-opening tap.
	 */
	private static String bcType;

	public RemoveSearchMemAdapter(MyApp app, RemoveSearchMemAct act, List<Contact> list, boolean isMaster, LoginUser user) {
		this.act = act;
		this.mContext = act;
		// This is the activity's own showList, not a copy; the rows change when the activity edits
		// that list and calls notifyDataSetChanged.
		this.list = list;
		mLoader = ImageLoader.getInstance();
		options = ImageUtil.getHeadFOptionsInstance();
		this.user = user;
		this.isMaster = isMaster;
		bcType = act.getIntent().getStringExtra("bcType");
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		final Contact mContact = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_remove_mem, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
			viewHolder.view_line = view.findViewById(R.id.view_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Only the first row hides its divider. Both branches set visibility because a recycled
		// view keeps whatever the previous row left.
		if (position == 0) {
			viewHolder.view_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		// Name, then phone, then an explicit empty string, so a recycled row never shows the
		// previous contact's name.
		if(!StringUtils.isEmpty(mContact.getNm())) {
			viewHolder.tv_name.setText(mContact.getNm());
		}else {
			if(!StringUtils.isEmpty(mContact.getTel())) {
				viewHolder.tv_name.setText(mContact.getTel());
			}else {
				viewHolder.tv_name.setText("");
			}
			
		}
		// Without an image URL the head_no placeholder is set, which also clears a recycled row's
		// old avatar.
		if (!StringUtils.isEmpty(mContact.getImg())) {
			mLoader.displayImage(mContact.getImg(), viewHolder.iv_head, options);
		} else {
			viewHolder.iv_head.setImageResource(R.drawable.head_no);
		}
		// The listeners below read the contact from this tag rather than from position, matching
		// whatever contact the row now shows.
		viewHolder.ll_contact_info.setTag(mContact);
		// The tap mode is fixed by bcType for every row of this adapter.
		if (bcType != null && "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER".equals(bcType)) {
			viewHolder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a member sends it by local broadcast, opens GroupChatAct and closes
					// the search screen.
					Intent chanceMemberIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
					chanceMemberIntent.putExtra("contact", (Contact) v.getTag());
					LocalBroadcastManager.getInstance(act).sendBroadcast(chanceMemberIntent);
					Intent intent = new Intent(mContext, GroupChatAct.class);
					mContext.startActivity(intent);
					act.finish();
				}
			});
		} else {
			viewHolder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isClickBlocked true means the tap is ignored. That happens only for group type
					// "25" with gpInfo present, addUserStatus not "Y", and a viewer who is not
					// isAntorOrAdmin.
					boolean isClickBlocked = false;
					if (act.gp != null && "25".equals(act.gp.getTp())) {
						if (act.gpInfo == null || "Y".equals(act.gpInfo.getAddUserStatus())) {
							isClickBlocked = false;
						} else {
							if (!act.isAntorOrAdmin) {
								isClickBlocked = true;
							}
						}
					} else {
						isClickBlocked = false;
					}
					if (isClickBlocked) {
						return;
					}
					// When not blocked, this opens the member's FriendInfoAct by oid and closes
					// the search screen.
					Contact dto = (Contact) v.getTag();
					Intent intent = new Intent();
					intent.setClass(mContext, FriendInfoAct.class);
					intent.putExtra("oid", dto.getOid());
					mContext.startActivity(intent);
					act.finish();
				}
			});
		}

		// The long press is always consumed. The dialog appears only when isMaster holds and the
		// contact has an oid different from the user's own; user.getUoid() is reached only after
		// isMaster is true, which initView sets only with a non-null user.
		viewHolder.ll_contact_info.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Contact dto = (Contact) v.getTag();
				if (isMaster && !StringUtils.isEmpty(dto.getOid()) && !dto.getOid().equals(user.getUoid())) {
					act.showDelMemDialog(dto);
				}
				return true;
			}
		});
		return view;

	}

	static final class ViewHolder {
		TextView tv_name;
		ImageView iv_head;
		LinearLayout ll_contact_info;
		View view_line;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first sort letter, so "B" gives 66.
		// A null or empty sort string counts as "#".
		String sortStr = list.get(position).getSortLetters();
		if (sortStr == null || sortStr.length() == 0) {
			sortStr = "#";
		}
		return sortStr.toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan that returns the first row whose upper-cased first sort letter
		// equals the section. For example, section 66 finds the first "b…" or "B…" row, and -1
		// means no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr == null || sortStr.length() == 0) {
				sortStr = "#";
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
