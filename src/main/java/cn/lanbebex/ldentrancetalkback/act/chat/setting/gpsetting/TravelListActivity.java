/*
 * Lets the user pick a trip name from a server-supplied list and hands the chosen name back to the
 * calling screen as the "result" extra. onCreate builds the views and calls loadData, which reads
 * the cached response and posts a request. LoadTravelHandler then parses the reply, and initData,
 * sortTravel and showData build the grouped `letters` list and bind it to TravelNameAdapter. A
 * "recently used" group, kept in the app cache under "TAG_CUSTOM_TRAVEL" and holding at most two
 * names, is placed first, and an empty trailing group opens EditTravelNameActivity for a custom
 * name.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravel;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelList;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TravelListActivity extends BaseAct implements HttpUtil.HttpCallBack {
	public static final String TRAVEL_TAG = "ComTravelList";
	public static final String TAG = "TravelListActivity";
	/**
	 * Request code used to match the EditTravelNameActivity reply in onActivityResult.
	 */
	private final static int EDIT_TRAVELNAME = 1022;
	LoadTravelHandler getTravelHandler = new LoadTravelHandler(this);
	RequestParams params;
	private boolean isLoading = false;
	Callback.Cancelable canceable;
	MyProgressDialog progressDialog;
	private TextView tv_title;
	private ImageView iv_left;
	TravelNameAdapter adapter;
	private ExpandableListView elv_contact;
	ComTravelList cts;
	List<ComTravel> ctlist;
	/**
	 * Group list shared by reference with TravelNameAdapter; sortTravel and delCustomTravel change
	 * it in place, and the adapter's last element is always the "other" group.
	 */
	List<ComTravelLetter> letters= new ArrayList<ComTravelLetter>();
	ComTravelLetter cecheLetter;
	private String http_url;
	public static final String TAG_OTHER_TRAVEL = "TAG_OTHER_TRAVEL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_list);
		http_url=getString(R.string.http_service_url);
		initView();
		loadData();
	}

	void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		super.initView(getString(R.string.lb_trip_organizer), tv_title, iv_left,
				null, this, null);
		elv_contact = (ExpandableListView) findViewById(R.id.elv_contact);
		elv_contact.setVisibility(View.GONE);
	}
	String srcJsonString;
	/**
	 * The cached JSON is read before the request, so the handler can still build the list from it
	 * when the server reply is missing or reports an error.
	 */
	void loadData() {
		srcJsonString = mApp
				.getCacheString(TravelListActivity.TAG);
		if (mApp.isNetworkConnected()) {
			// isLoading blocks a second request until the handler or onFail resets it.
			if (!isLoading) {
				isLoading = true;
				params = new RequestParams(http_url
						+ "/god/group/v2/tac");
				DialogUtils.showProgress(TravelListActivity.TAG, mContext, "",
						false);
				HttpUtil.getInstance().HttpPost(params, getTravelHandler,
						null, TravelListActivity.this);
			} else {
				DialogUtils.showMessage(mContext,
						mContext.getString(R.string.msg_err_600));
			}
		} else {
			DialogUtils.showMessage(mContext,
					mContext.getString(R.string.msg_err_1000));
		}
	}

	private void setProgressDialogDismissListen() {
		if (progressDialog != null) {
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (canceable != null) {
								canceable.cancel();
								canceable = null;
							}
							isLoading = false;
						}
					});
		}
	}

	/**
	 * Parses the server (or cached) JSON; ctlist stays unset when there are no entries, and
	 * sortTravel then builds only the extra groups.
	 */
	void initData() {
		if (!StringUtils.isEmpty(srcJsonString)) {
			cts = ComTravelList.fromJson(DataGson.getInstance(), srcJsonString);
			if(cts!=null&&cts.getTacLs()!=null&&cts.getTacLs().size()>0){
				ctlist = cts.getTacLs();
			}
		}
		sortTravel();
	}

	/**
	 * Sorts entries by getNt then by name, so equal keys sit next to each other, and then starts a
	 * new group each time the key changes. For example, keys A, A, B give group A with two entries
	 * and group B with one. It then appends the empty TAG_OTHER_TRAVEL group and puts the cached
	 * recent group in front of everything.
	 */
	private void sortTravel() {
		String gate = "";
		//预定行程数据
		if (cts != null&&cts.getTacLs()!=null&&cts.getTacLs().size()>0) {
			ComparatorComTravel comparator = new ComparatorComTravel();
			Collections.sort(ctlist, comparator);
			List<ComTravel> ctl = null;
			for (ComTravel travel : ctlist) {
				if (letters.size() == 0) {
					gate = travel.getNt();
					ComTravelLetter letter = new ComTravelLetter();
					letters.add(letter);
					ctl = new ArrayList<ComTravel>();
					ctl.add(travel);
					letter.setFirstLetter(gate);
					letter.setCtLetter(ctl);
				} else {
					// gate holds the key of the group being filled, and ctl is that group's live
					// list, so adding to ctl grows the group already stored in letters.
					if (gate.equals(travel.getNt())) {
						if (ctl == null) {
							ctl = new ArrayList<ComTravel>();
						}
						ctl.add(travel);
					} else {
						gate = travel.getNt();
						ComTravelLetter letter = new ComTravelLetter();
						letters.add(letter);
						ctl = new ArrayList<ComTravel>();
						ctl.add(travel);
						letter.setFirstLetter(gate);
						letter.setCtLetter(ctl);
					}
				}
			}
		}
		//自定义行程
		ComTravelLetter letter = new ComTravelLetter();
		letters.add(letter);
		List<ComTravel> ctl = new ArrayList<ComTravel>();
		letter.setFirstLetter(TAG_OTHER_TRAVEL);
		letter.setCtLetter(ctl);
		
		ComTravelLetter customComTrvelLetters = (ComTravelLetter) mApp.getCacheObject("TAG_CUSTOM_TRAVEL");
		if(customComTrvelLetters!=null){
			addCustomTravel(customComTrvelLetters);
		}
		
	}
	/**
	 * Builds a new list with the recent group first and copies the existing groups after it, which
	 * makes it index 0.
	 */
	private void addCustomTravel(ComTravelLetter ctl){
		List<ComTravelLetter> tmpLatters = new ArrayList<ComTravelLetter>();
		tmpLatters.add(ctl);
		if(letters!=null&&letters.size()>0){
			tmpLatters.addAll(letters.subList(0, letters.size()));
		}
		letters.clear();
		letters.addAll(tmpLatters);
	}

	/**
	 * Every group is expanded so the list shows flat, with no collapse indicator.
	 */
	void showData() {
		if (letters != null&&letters.size()>0) {
			adapter = new TravelNameAdapter(this, letters);
			elv_contact.setAdapter(adapter);
			elv_contact.setGroupIndicator(null);
			int groupSize = letters.size();
			for (int i = 0; i < groupSize; i++) {
				elv_contact.expandGroup(i);
			}
			elv_contact.setVisibility(View.VISIBLE);
		}
	}
	public void goEditTravelName(){
		Intent i = new Intent(mContext, EditTravelNameActivity.class);
		startActivityForResult(i, EDIT_TRAVELNAME);
	}
	/**
	 * The name is stored in the recent list before the activity closes. The screen only closes and
	 * returns a result when the name is non-empty.
	 */
	public void returnResult(String result){
		saveTravelToCeche(result);
		if (!StringUtils.isEmpty(result)) {
			Intent i = new Intent();
			i.putExtra("result", result);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	/**
	 * With no cache yet, a new recent group is created holding only this name. Otherwise earlier
	 * copies of the name are removed and the name is put at the front by sortList. The group is
	 * then saved back to the cache.
	 */
	private void saveTravelToCeche(String travelName){
		
		cecheLetter = (ComTravelLetter) mApp.getCacheObject("TAG_CUSTOM_TRAVEL");
		if (cecheLetter == null) {
			cecheLetter = new ComTravelLetter();
			cecheLetter.setFirstLetter(getString(R.string.lb_recently_used));
			List<ComTravel> ctl = new ArrayList<ComTravel>();
			cecheLetter.setCtLetter(ctl);
			ComTravel travel = new ComTravel();
			travel.setNt(getString(R.string.lb_recently_used));
			travel.setName(travelName);
			ctl.add(travel);
		}else{
			if(!removeSameName(travelName)){
				List<ComTravel> ctl = cecheLetter.getCtLetter();
				ComTravel travel = new ComTravel();
				travel.setNt(getString(R.string.lb_recently_used));
				travel.setName(travelName);
				cecheLetter.setCtLetter(sortList(ctl,travel));
			}
		}
		mApp.saveCacheObject("TAG_CUSTOM_TRAVEL", cecheLetter);
	}
	/**
	 * Deletes every cached entry whose name equals travelName and then returns false, so
	 * saveTravelToCeche always goes on to add the name again at the front.
	 */
	private boolean removeSameName(String travelName){
		if (!StringUtils.isEmpty(travelName)&&cecheLetter!=null) {
			List<ComTravel> ctl = null;
			if (cecheLetter!=null&&cecheLetter.getCtLetter()!=null&&cecheLetter.getCtLetter().size()>0) {
				ctl = cecheLetter.getCtLetter();
				Iterator<ComTravel> ite = ctl.iterator();
				while (ite.hasNext()) {
					ComTravel travel = ite.next();
					if (travelName.equals(travel.getName())) {
						ite.remove();
					}
				}
			}
		}
		return false;
	}
	/**
	 * Returns the new entry followed by at most the first existing entry, which caps the recent
	 * list at two. For example, [A, B] plus C gives [C, A].
	 */
	private List<ComTravel> sortList(List<ComTravel> ctl,ComTravel travel){
		List<ComTravel> tmpCtl = new ArrayList<>();
		tmpCtl.add(travel);
		int len = ctl.size();
		tmpCtl.addAll(ctl.subList(0, len<2?len:1));
		return tmpCtl;
	}
	/**
	 * Removes child j of group i from the screen and from the cache. When the cache entry is gone,
	 * a group headed by the recently-used label is removed as well, so no empty header remains.
	 */
	public void delCustomTravel(int i,int j){
		ComTravel travel = letters.get(i).getCtLetter().get(j);
		if(travel!=null){
			letters.get(i).getCtLetter().remove(j);
			delCustomTravelFromCeche(travel.getName());
		}
		cecheLetter = (ComTravelLetter) mApp.getCacheObject("TAG_CUSTOM_TRAVEL");
		if(cecheLetter==null){
			ComTravelLetter ctl=letters.get(i);
			if(ctl!=null&&getString(R.string.lb_recently_used).equals(ctl.getFirstLetter())){
				letters.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Writes the shortened list back to the cache, or removes the cache key once no names are
	 * left.
	 */
	private void delCustomTravelFromCeche(String travelName){
		cecheLetter = (ComTravelLetter) mApp.getCacheObject("TAG_CUSTOM_TRAVEL");
		if (cecheLetter != null && cecheLetter.getCtLetter() != null && cecheLetter.getCtLetter().size() > 0) {
			List<ComTravel> ctl = cecheLetter.getCtLetter();
			Iterator<ComTravel> ite = ctl.iterator();
			while(ite.hasNext()){
				ComTravel travel = ite.next();
				if(travelName.equals(travel.getName())){
					ite.remove();
				}
			}
			if(ctl.size()>0){
				cecheLetter.setCtLetter(ctl);
				mApp.saveCacheObject("TAG_CUSTOM_TRAVEL", cecheLetter);
			}else{
				mApp.removeCache("TAG_CUSTOM_TRAVEL");
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		
		// A name typed in EditTravelNameActivity is passed straight back to the caller without
		// being added to the recent list.
		case EDIT_TRAVELNAME:
			String result = data.getStringExtra("result");
			if (!StringUtils.isEmpty(result)) {
				Intent i = new Intent();
				i.putExtra("result", result);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Clears the loading flag and the progress dialog so that loadData can be run again.
	 */
	@Override
	public void onFail(RequestParams params, Handler myHandler, RespData data) {
		isLoading = false;
		DialogUtils.disProgress(TravelListActivity.TAG);
		DialogUtils.showMessage(mContext,
				mContext.getString(R.string.msg_err_server));

	}

	@Override
	public void onSuccess(RequestParams params, Handler myHandler, RespData data) {
		HttpUtil.getInstance().HttpPost(params, myHandler, data,
				TravelListActivity.this);
	}

	@Override
	public void getHttp(Callback.Cancelable cancel) {
		canceable = cancel;
	}

	/**
	 * Holds the activity only through a WeakReference. Once the activity has been collected, a
	 * late message is dropped.
	 */
	private static class LoadTravelHandler extends Handler {
		WeakReference<TravelListActivity> mFmtReference;

		LoadTravelHandler(TravelListActivity f) {
			mFmtReference = new WeakReference<TravelListActivity>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			TravelListActivity theAct = mFmtReference.get();
			if (theAct != null) {
				if (msg.obj != null) {
					// A successful reply needs what == 0, non-null JSON and an error field equal
					// to "0". Only then is the cache and srcJsonString replaced; otherwise the
					// earlier cached string is used.
					if (msg.what == 0) {
						ComTravelList gpList = ComTravelList.fromJson(
								DataGson.getInstance(), msg.obj.toString());
						if (gpList != null
								&& !StringUtils.isEmpty(gpList.getError())
								&& "0".equals(gpList.getError())) {
							// cache the response for 15 minutes
							mApp.saveCache(TravelListActivity.TAG, msg.obj.toString(),
									900);
							theAct.srcJsonString = msg.obj.toString();
						} else {
							DialogUtils.showMessage(
									theAct,
									theAct.getString(R.string.msg_err_server));
						}
					}
				}
				// Runs whatever the outcome of parsing, so the screen shows the cached data, or at
				// least the extra groups, and the progress dialog always closes.
				theAct.initData();

				theAct.showData();

				theAct.isLoading = false;

				DialogUtils.disProgress(TravelListActivity.TAG);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TravelListActivity.TAG);
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
	}

	/**
	 * Sorts by getNt and then by name, in natural String order.
	 */
	class ComparatorComTravel implements Comparator<ComTravel> {
		public int compare(ComTravel first, ComTravel second) {
			int gate = first.getNt().compareTo(second.getNt());
			if (gate == 0) {
				return first.getName().compareTo(second.getName());
			} else {
				return gate;
			}
		}
	}
}
