/*
 * Shows four clickable log rows; each opens DailyRecordActivity with a "flag" extra from "1" to
 * "4" that tells it which record list to show.
 */
package cn.lanbebex.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lanbebex.ldentrancetalkback.DailyRecordActivity;
import cn.lanbebex.ldentrancetalkback.R;

public class RiZhi_Fragment extends Fragment {
	private RelativeLayout phoneMsg;
	private RelativeLayout kaiSuoMsg;
	private RelativeLayout shouQuanMsg;
	private RelativeLayout gongGao;
	
	/**
	 * Each tag is the number of the row it belongs to, line1 to line4, and becomes the same "flag"
	 * string.
	 */
	private final int PHONEMSG_TAG = 1;
	private final int KAISUOMSG_TAG = 2;
	private final int SHOUQUANMSG_TAG = 3;
	private final int GONGGAOMSG_TAG = 4;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.fragment_rizhi, container, false);
		phoneMsg=(RelativeLayout) view.findViewById(R.id.line1);
		phoneMsg.setOnClickListener(new MyOnClickListener(PHONEMSG_TAG));
		kaiSuoMsg=(RelativeLayout) view.findViewById(R.id.line2);
		kaiSuoMsg.setOnClickListener(new MyOnClickListener(KAISUOMSG_TAG));
		shouQuanMsg=(RelativeLayout) view.findViewById(R.id.line3);
		shouQuanMsg.setOnClickListener(new MyOnClickListener(SHOUQUANMSG_TAG));
		gongGao=(RelativeLayout) view.findViewById(R.id.line4);
		gongGao.setOnClickListener(new MyOnClickListener(GONGGAOMSG_TAG));
		return view;
	}
	
	/**
	 * One instance per row; the tag it holds is the only thing that differs between rows.
	 */
	class MyOnClickListener implements View.OnClickListener {
		int tag;

		public MyOnClickListener(int tag) {
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(getActivity(), DailyRecordActivity.class);
			switch (tag) {
			case PHONEMSG_TAG:
				intent.putExtra("flag", "1");
				break;
			case KAISUOMSG_TAG:
				intent.putExtra("flag", "2");
				break;
			case SHOUQUANMSG_TAG:
				intent.putExtra("flag", "3");
				break;
			case GONGGAOMSG_TAG:
				intent.putExtra("flag", "4");
				break;
			// An unknown tag adds no "flag" extra, but the activity is still started.
			default:
				break;
			}
			getActivity().startActivity(intent);

		}
	}
}
