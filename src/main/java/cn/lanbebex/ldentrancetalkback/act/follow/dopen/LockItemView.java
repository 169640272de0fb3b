package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

public class LockItemView extends RecyclerView.ViewHolder{
    @BindView(R.id.tv_nm)
    TextView tv_nm;
    @BindView(R.id.tv_cnt)
    TextView tv_cnt;
    @BindView(R.id.tv_last_nm)
    TextView tv_last_nm;
    @BindView(R.id.tv_last_desc)
    TextView tv_last_desc;
    @BindView(R.id.iv_new)
    ImageView iv_new;

    public LockItemView(View viewitem) {
        super(viewitem);
        ButterKnife.bind(this,viewitem);
    }

    public void fillData(final Context mContext, SyLR tmpLr, int position, LoginUser loginu){

        if(tmpLr.getNm()!=null){
            tv_nm.setText(tmpLr.getNm());
        }
        if(tmpLr.getPcStr() != null){
            tv_cnt.setText(""+tmpLr.getPcStr());
        }else{
            tv_cnt.setText(""+tmpLr.getPc());
        }
        if(tmpLr.getLtMsg() != null){
            if(tmpLr.getLtMsg().indexOf(":") >-1){
                String[] tmparr = tmpLr.getLtMsg().split(":");
                if(tmparr != null && tmparr.length > 1){
                    tv_last_nm.setText(tmparr[0]+":");
                    tv_last_desc.setText(tmparr[1]);
                }else if(tmparr != null && tmparr.length > 0){
                    tv_last_desc.setText(tmparr[0]);
                }else{
                    tv_last_desc.setText(tmpLr.getLtMsg());
                }
            }else{
                tv_last_desc.setText(tmpLr.getLtMsg());
            }
        }
        if(tmpLr.getUnRead()>0){
            iv_new.setVisibility(View.VISIBLE);
        }else{
            iv_new.setVisibility(View.GONE);
        }




    }

}
