/*
 * Builds the member list rows from maps whose "People" key holds a Member. Each row shows the
 * name, phone and app or SIP call-mode radios. Tapping a radio sends the new mode at once through
 * the activity, tagged with the session's current room, and the result comes back through the
 * member screen's handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.Member;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.web.WebService;

/**
 * 成员列表：每行显示姓名、电话和呼叫方式（手机 / SIP），点选呼叫方式即提交
 */
public class PeopleAdapter extends SimpleAdapter {
	private SetPeopleActivity activity;
	/**
	 * Kept here because getCount, getItem and getView read this field rather than the superclass's
	 * list, so setData changes what the adapter reports.
	 */
	private List<? extends Map<String, ?>> items;
	private LayoutInflater inflater;
	private int resource;

	public PeopleAdapter(SetPeopleActivity activity, Context context, List<? extends Map<String, ?>> items,
			int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	public void setData(List<? extends Map<String, ?>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and fully rebound below, so no state from an earlier member
		// stays visible.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		final Member member = (Member) items.get(position).get("People");
		((TextView) view.findViewById(R.id.textViewName)).setText(member.getName());
		((TextView) view.findViewById(R.id.textViewPhone)).setText(member.getPhone());
		RadioButton radioApp = (RadioButton) view.findViewById(R.id.radioApp);
		RadioButton radioSip = (RadioButton) view.findViewById(R.id.radioSip);
		// Listeners are removed before the checked states are set, then attached again so they
		// hold this row's member and not a recycled row's.
		radioApp.setOnClickListener(null);
		radioSip.setOnClickListener(null);
		// Only a call mode of exactly "1" selects SIP; any other value, including the parser's
		// default "0", selects app.
		radioApp.setChecked(!member.getCallMode().equals("1"));
		radioSip.setChecked(member.getCallMode().equals("1"));
		radioApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCallMode(member, 0);
			}
		});
		radioSip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCallMode(member, 1);
			}
		});
		return view;
	}

	/**
	 * The status is 0 for app and 1 for SIP. The URL carries the member id, and the room's owner
	 * id and room id come from the session's current room, so a current room must be set.
	 */
	private void sendCallMode(Member member, int status) {
		activity.sendMemberOperation(HttpHelper.servletUrl() + "setCallMode&userId=" + member.getId(),
				UserSession.getInstance().getCurrentRoom().getMasterId(),
				UserSession.getInstance().getCurrentRoom().getRoomId(),
				WebService.WebServiceCreat().getAndroidCode(activity), status);
	}
}
