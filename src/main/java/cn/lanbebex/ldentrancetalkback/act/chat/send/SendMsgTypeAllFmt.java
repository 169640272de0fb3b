/*
 * Builds the message-type button panel for the group chat screen: a ViewPager whose pages are
 * grids of buttons, with an optional row of page dots. initView fills each page from the shared
 * Const.msgBtnState map, keeping entries for four fixed keys in a fixed order and padding to five
 * cells. Each grid gets a MsgBtnGridAdapter that also receives the SendMsgPushFmt passed at
 * construction. The page listener and resetState keep curIndex, the dot images and the pager's
 * current item in step. onAttach must run before onCreateView, because the pager adapter is built
 * with the activity it stores.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.send;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.MyViewPagerAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnState;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SendMsgTypeAllFmt extends Fragment {
    private LayoutInflater inflater;
    private View mView;
    private ViewPager vp;
    private GroupChatAct act;
    private LinearLayout ll_dot;
    private List<View> gViews;
    private List<ImageView> dotViews;
    private View dotView;
    private View gView;
    private MyViewPagerAdapter pageAdapter;
    private int curIndex = 0;
    private ImageView dotImg;
    private MyGridView gridview;
    private MsgBtnGridAdapter btnAdapter;
    /**
     * Number of grid pages; with its value of 1, no dot list is created and the dot row is hidden.
     */
    private int typePage = 1;
    private SendMsgPushFmt spFmt;
    /**
     * The no-argument constructor leaves spFmt null, and that null is what each MsgBtnGridAdapter
     * then receives.
     */
    public SendMsgTypeAllFmt() {
        super();
    }

    @SuppressLint("ValidFragment")
    public SendMsgTypeAllFmt(SendMsgPushFmt spFmt) {
        super();
        this.spFmt = spFmt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.fmt_send_msg_type_all, null);
        initView();
        return mView;
    }

    void initView() {
        vp = (ViewPager) mView.findViewById(R.id.vp);
        ll_dot = (LinearLayout) mView.findViewById(R.id.ll_dot);
        gViews = new ArrayList<View>();
        // The dot list exists only when there is more than one page, and later code checks for
        // null to skip dot handling.
        if (typePage > 1) {
            dotViews = new ArrayList<ImageView>();
        }
        for (int i = 0; i < typePage; i++) {
            gView = inflater.inflate(R.layout.item_msg_type_girdview, null);
            gridview = (MyGridView) gView.findViewById(R.id.gv_type);
            // Keys are checked in the order 10, 230, 30, 90, which fixes the order of the buttons;
            // a key mapped to null is skipped like a missing one.
            List<MsgBtnState> list = new ArrayList<MsgBtnState>();
            // a button is shown unless its state is empty or "H"
            if(Const.msgBtnState.containsKey("10")){
                MsgBtnState btnState = Const.msgBtnState.get("10");
                if(btnState!=null){
                    if(StringUtils.isEmpty(btnState.getOst())||"H".equals(btnState.getOst()))
                        ;
                    else list.add(btnState);
                }
            }
            if(Const.msgBtnState.containsKey("230")){
                MsgBtnState btnState = Const.msgBtnState.get("230");
                if(btnState!=null){
                    if(StringUtils.isEmpty(btnState.getOst())||"H".equals(btnState.getOst()))
                        ;
                    else list.add(btnState);
                }
            }
            if(Const.msgBtnState.containsKey("30")){
                MsgBtnState btnState = Const.msgBtnState.get("30");
                if(btnState!=null){
                    if(StringUtils.isEmpty(btnState.getOst())||"H".equals(btnState.getOst()))
                        ;
                    else list.add(btnState);
                }
            }
            if(Const.msgBtnState.containsKey("90")){
                MsgBtnState btnState = Const.msgBtnState.get("90");
                if(btnState!=null){
                    if(StringUtils.isEmpty(btnState.getOst())||"H".equals(btnState.getOst()))
                        ;
                    else list.add(btnState);
                }
            }
            // pad the grid to five cells
            if (list.size() < 5) {
                int count = 5 - list.size();
                for(int j=0;j<count;j++){
                    list.add(null);
                }
            }

            btnAdapter = new MsgBtnGridAdapter(getActivity(), list,spFmt);

            gridview.setAdapter(btnAdapter);

            if (dotViews != null && typePage > 1) {
                dotView = inflater.inflate(R.layout.item_dot, null);
                dotImg = (ImageView) dotView.findViewById(R.id.iv_dot);
                if (i == curIndex)
                    dotImg.setBackgroundResource(R.drawable.dot_white);
                else
                    dotImg.setBackgroundResource(R.drawable.dot_gray);
                dotViews.add(dotImg);
                ll_dot.addView(dotView);
            }
            gViews.add(gView);
        }
        // Shows the dot row only when more than one page produced dots.
        if (dotViews != null && typePage > 1) {
            setDot(curIndex);
            ll_dot.setVisibility(View.VISIBLE);
        } else
            ll_dot.setVisibility(View.GONE);

        // The adapter is built only on the first view creation and reused on later ones.
        if (pageAdapter == null)
            pageAdapter = new MyViewPagerAdapter(gViews, act);

        vp.setAdapter(pageAdapter);
        vp.setOnPageChangeListener(new PageChangeListener());
        // curIndex survives view recreation within this fragment instance, so a rebuilt pager
        // reopens on the last selected page.
        vp.setCurrentItem(curIndex);
    }

    /**
     * Paints the dot at position white and all others gray; for example, position 1 of three dots
     * gives gray, white, gray. It assumes dotViews is non-null, and each shown caller checks that
     * first.
     */
    private void setDot(int position) {
        int size = dotViews.size();
        for (int i = 0; i < size; i++) {
            if (i == position)
                dotViews.get(i).setImageResource(R.drawable.dot_white);
            else
                dotViews.get(i).setImageResource(R.drawable.dot_gray);
        }
    }

    /**
     * Returns the panel to its first page; it uses vp, so it must be called only after
     * onCreateView.
     */
    public void resetState() {
        curIndex = 0;
        if (dotViews != null)
            setDot(curIndex);
        vp.setCurrentItem(curIndex);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Records the selected page so that a later initView reopens it.
         */
        @Override
        public void onPageSelected(int position) {
            if (gViews != null && dotViews != null)
                setDot(position);
            curIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * The host activity must be a GroupChatAct, otherwise the cast throws here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (GroupChatAct) activity;
    }

}
