/*
 * Binds one row of the tag search results: the name, a check mark shown only when the row is
 * marked "Y", and a tap handler on the row container. A tap on an unpicked row marks the model "Y"
 * and passes its name to SearchTagsAct.clickOnItem, which decides whether to return it.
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
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class SearchTagItemView extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_choose)
    ImageView iv_choose;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    public SearchTagItemView(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    public void fillData(final SearchTagsAct act, final TagModel model) {
        tv_name.setText(model.getTagNm());
        if (model.getChooce() != null && model.getChooce().equals("Y")) {
            iv_choose.setVisibility(View.VISIBLE);
        } else {
            iv_choose.setVisibility(View.INVISIBLE);
        }
        // The model is stored on the row, and the click handler reads it back from the tapped
        // view.
        ll_content.setTag(model);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only when the mark is null, or when StringUtils.isEmpty calls it
                // non-empty and it is not "Y"; a row marked "Y" ignores the tap.
                if (model.getChooce() == null || (!StringUtils.isEmpty(model.getChooce()) && !model.getChooce().equals("Y"))) {
                    TagModel model = (TagModel) v.getTag();
                    model.setChooce("Y");
                    act.clickOnItem(model.getTagNm());
                }
            }
        });
    }
}
