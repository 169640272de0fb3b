/*
 * A bottom-panel activity for choosing the vote type from two options. On create it slides the
 * panel in and highlights the row given by the "typeId" extra. Each tap moves the highlight.
 * Confirming broadcasts the tapped row's 1-based number locally under the ACTION_VOTE_TYPE action.
 * Cancel, a background tap, and a confirm with no tap all slide the panel out and finish without
 * broadcasting.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class VoteTypeAct extends Activity {
    private ListView dlv;
    private Animation bShowAction, bHiddenAction;
    private View view_bg;
    private LinearLayout ll_pull;
    private TextView tv_cancel, tv_sure;
    private Context mContext = this;
    /**
     * Milliseconds used for both slide animations and for the delay before finishing.
     */
    private int aminDuration = 300;
    private String[] func = {"单选", "多选"};
    /**
     * Shared by all rows and overwritten on each getView call; it only carries the current row's
     * views during binding.
     */
    private ViewHolder holder;
    /**
     * The 1-based type of the tapped row. It stays null until a row is tapped, so the preselected
     * typeId alone is never broadcast.
     */
    private String type;
    /**
     * The 0-based index of the highlighted row, read by the adapter each time a row is drawn.
     */
    private int choosePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vote_type);
        initView();

        // initView must run first because it creates bShowAction.
        ll_pull.setAnimation(bShowAction);
        ll_pull.setVisibility(View.VISIBLE);
        String typeId = getIntent().getStringExtra("typeId");
        // typeId must be a numeric string: "1" selects row 0 and "2" selects row 1. A missing or
        // non-numeric extra makes parseInt throw NumberFormatException. The list draws after
        // onCreate, so setting this after initView still highlights the right row.
        choosePosition = Integer.parseInt(typeId) - 1;
    }

    public void initView() {
        view_bg = findViewById(R.id.view_bg);
        ll_pull = (LinearLayout) findViewById(R.id.ll_pull);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        dlv = (ListView) findViewById(R.id.dlv);
        final MenuItemsAdapter adapter = new MenuItemsAdapter();
        dlv.setAdapter(adapter);
        dlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are 0-based and types are 1-based, so tapping position 1 yields
                // type "2".
                String s = String.valueOf(position + 1);
                type = String.valueOf(position + 1).toString();
                choosePosition = position;
                // Redraws every row so that only the newly chosen one keeps the highlight colours.
                adapter.notifyDataSetChanged();
            }
        });

        // Both animations move the panel by its own height on Y. Show goes from 1 to 0, sliding it
        // up into place, and hide goes from 0 to 1.
        bShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        bHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);

        bShowAction.setDuration(aminDuration);
        bHiddenAction.setDuration(aminDuration);

        view_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidBtnAndFinish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidBtnAndFinish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a tap there is nothing new to report, so the panel only closes.
                if (!StringUtils.isEmpty(type)) {
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_TYPE");
                    intent.putExtra("type", type);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    hidBtnAndFinish();

                } else {
                    hidBtnAndFinish();
                }
            }
        });

    }

    /**
     * 隐藏按钮，并且结束该activity
     */
    private void hidBtnAndFinish() {
        ll_pull.startAnimation(bHiddenAction);
        // The delay equals the animation length, so the panel finishes sliding out before it is
        // hidden and the activity ends.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_pull.setVisibility(View.GONE);
                VoteTypeAct.this.finish();
            }
        }, aminDuration);
    }

    public class MenuItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return func.length;
        }

        @Override
        public Object getItem(int position) {
            return func[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both highlight branches set the background and text colour,
            // so a reused row never keeps stale colours.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_list_row, null);
                holder = new ViewHolder();
                holder.row_title = ((TextView) convertView.findViewById(R.id.row_title));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.row_title.setText(func[position]);
            if (choosePosition == position) {
                holder.row_title.setBackgroundResource(R.color.color_efeff4);
                holder.row_title.setTextColor(getResources().getColor(R.color.color_399e24));
            } else {
                holder.row_title.setBackgroundResource(R.drawable.item_pdu_cmt_item_selector);
                holder.row_title.setTextColor(getResources().getColor(R.color.color_0e0e0e));
            }
            return convertView;
        }
    }

    public class ViewHolder {
        TextView row_title;
    }
}
