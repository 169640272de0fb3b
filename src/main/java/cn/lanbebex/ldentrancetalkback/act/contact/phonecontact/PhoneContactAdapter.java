/*
 * Binds the activity's PhoneContact list to item_phone_friend rows and indexes them by the first
 * character of each contact's sort letters. getView shows a letter header only on the first row of
 * each letter, found by comparing the row's section from getSectionForPosition with
 * getPositionForSection; the activity's sidebar also uses that second method to jump. The action
 * button depends on the contact: an empty oid offers an SMS invite, isFriend "Y" shows a disabled
 * already-added state, and any other contact gets a button that adds the friend and then joins a
 * single chat.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 手机通讯录适配器.
 */
@SuppressLint("ResourceAsColor")
public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer{
	private Context mContext;
	private PhoneContactAct act;
	/**
	 * Read directly by getView and the section methods; the constructor keeps the caller's list,
	 * so additions made there show after notifyDataSetChanged.
	 */
	private List<PhoneContact> list = null;
	private ImageLoader mLoader;
	DisplayImageOptions head_options;

	public PhoneContactAdapter(MyApp mApp, PhoneContactAct act, List<PhoneContact> list) {
		this.act = act;
		this.mContext = act;
		this.list = list;
		mLoader = ImageLoader.getInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
	}

	public void updateListView(List<PhoneContact> list) {
		// Replaces the backing list; the list passed to the constructor is no longer read after
		// this.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder=null;
		final PhoneContact contact = list.get(position);

		// Rows are recycled through ViewHolder, so each branch below must set every visibility,
		// text and enabled state it relies on.
		if (view == null) {
			viewHolder=new ViewHolder();
			view = LayoutInflater.from(act).inflate(R.layout.item_phone_friend, null);
			viewHolder.name = (TextView)view.findViewById(R.id.tv_new_friend_nike);
			viewHolder.tel = (TextView)view.findViewById(R.id.tv_new_friend_message);
			viewHolder.img = (ImageView) view.findViewById(R.id.iv_new_friend_hend);
			viewHolder.tv_add_agree = (TextView)view.findViewById(R.id.tv_add_agree);
			viewHolder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
			viewHolder.ll_friend_info = (LinearLayout) view.findViewById(R.id.ll_phone_contact);
			viewHolder.view_line = view.findViewById(R.id.view_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (!StringUtils.isEmpty(contact.getName())) {
			viewHolder.name.setText(contact.getName());
		} else {
			// Falls back to getNm when the contact's own name is empty.
			viewHolder.name.setText(contact.getNm());
		}

		viewHolder.tel.setText(contact.getTel());

		if (!StringUtils.isEmpty(contact.getSortLetters())) {

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tv_first_char.setVisibility(View.VISIBLE);
				viewHolder.tv_first_char.setText(contact.getSortLetters());
				viewHolder.view_line.setVisibility(View.GONE);

			} else {
				viewHolder.tv_first_char.setVisibility(View.GONE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}

		} else {
			// Contacts without sort letters never get a header, only the divider line.
			viewHolder.tv_first_char.setVisibility(View.GONE);
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}

		// Reset to enabled because a recycled row may come from an already-added contact that was
		// disabled.
		viewHolder.ll_friend_info.setEnabled(true);
		viewHolder.tv_add_agree.setEnabled(true);
		// An empty oid leads to the SMS invite button, which passes the contact's number as
		// "mobile" to SmsInviteAct.
		if (StringUtils.isEmpty(contact.getOid())) {
			viewHolder.tv_add_agree.setText(R.string.lb_invite);
			viewHolder.tv_add_agree.setBackgroundResource(R.drawable.btn_intive_to_friend);
			viewHolder.tv_add_agree.setTextColor(mContext.getResources().getColor(R.color.color_000000));
			viewHolder.img.setImageResource(R.drawable.head_no);

			viewHolder.tv_add_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SmsInviteAct.class);
					intent.putExtra("mobile", contact.getTel());
					mContext.startActivity(intent);
				}
			});

		} else if ("Y".equals(contact.getIsFriend())) {
			viewHolder.tv_add_agree.setText(R.string.lb_already_add);
			viewHolder.tv_add_agree.setBackgroundResource(R.drawable.btn_aleady_add_friend);
			viewHolder.tv_add_agree.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
			mLoader.displayImage(contact.getImg(), viewHolder.img, head_options);
			// Both the row and its button are disabled, and this branch sets no click listener.
			viewHolder.ll_friend_info.setEnabled(false);
			viewHolder.tv_add_agree.setEnabled(false);

		} else if (!"Y".equals(contact.getIsFriend())) { /**不是好友 的注册用户*/

			viewHolder.tv_add_agree.setText("对话");
			viewHolder.tv_add_agree.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
			viewHolder.tv_add_agree.setBackgroundResource(R.drawable.btn_add_to_friend);

			/**头像*/
			mLoader.displayImage(contact.getImg(), viewHolder.img, head_options);
			viewHolder.tv_add_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**加为好友然后创建会话*/
					LoadChatDataUtils.qjAddFri(mContext, contact.getOid(), new ActionCallbackListener<EntityData>() {
						@Override
						public void onSuccess(EntityData entity) {
							LoadChatDataUtils.jionInSingleChat(mContext, contact.getOid(), null, new ActionCallbackListener<SyLR>() {
								@Override
								public void onFailure(String errorCode, String message) {
								}
								@Override
								public void onSuccess(SyLR group) {
								}
							});
						}
						@Override
						public void onFailure(String errorCode, String message) {
						}
					});
				}
			});
		}
		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值 .
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, e.g. "B" gives 66; it needs non-empty
		// sort letters, which getView checks before calling.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置 .
	 */
	public int getPositionForSection(int section) {

		// Linear scan in which null or empty sort letters count as "#" and each value is
		// uppercased before comparing; e.g. section 66 over rows A, b, B returns 1.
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

		// -1 when no row matches; the sidebar listener then leaves the selection unchanged.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * ViewHolder .
	 */
	class ViewHolder {
		TextView tv_add_agree;
		TextView name;
		TextView tel;
		ImageView img;
		TextView tv_first_char;
		View view_line;
		LinearLayout ll_friend_info;
	}
}
