/*
 * Holds the views of one tag row and fills them from a TagModel: the name text, a check image
 * shown only when getChooce() returns "Y", and a row click handler that passes the bound model to
 * TagsChooseAct.clickOnItem.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.tags.TagModel;

public class TagsItemView extends RecyclerView.ViewHolder{
	
	@BindView(R.id.tv_name)
	TextView tv_name;
	@BindView(R.id.ll_content)
	LinearLayout ll_content;
	@BindView(R.id.iv_choose)
	ImageView iv_choose;
	
	public TagsItemView(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}
	
	public void fillData(final TagsChooseAct act, TagModel apply) {
		tv_name.setText(apply.getTagNm());
		
		if(apply.getChooce() != null  && apply.getChooce().equals("Y")) {
			iv_choose.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the image's space, so names stay aligned whether or not a row is
			// chosen.
			iv_choose.setVisibility(View.INVISIBLE);
		}
		
		// The model is stored as the view tag and read back at click time; each bind overwrites
		// it, so a recycled row reports its current item.
		ll_content.setTag(apply);
		ll_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagModel cm = (TagModel) v.getTag();
				act.clickOnItem(cm);
			}
		});
	}
}
