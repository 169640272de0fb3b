/*
 * Holds one bullet-comment row and renders a TanMu as a single line of text, prefixing and
 * colouring the sender's name when one is present; iv_redp is hidden in both cases.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tanmu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.tanmu.TanMu;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupTanMuView extends RecyclerView.ViewHolder {
    public TextView tv_content_tanmu;
    public ImageView iv_redp;

    public GroupTanMuView(View itemView) {
        super(itemView);
        tv_content_tanmu = (TextView) itemView.findViewById(R.id.tv_content_tanmu);
        iv_redp = (ImageView) itemView.findViewById(R.id.iv_rps);
    }

    /**
     * A null TanMu returns early and leaves the row as last bound; mLoader and position are not
     * read.
     */
    public void fillData(final Context context, ImageLoader mLoader, TanMu map, final int position) {
        if (map == null) {
            return;
        }
        if (!StringUtils.isEmpty(map.getNm())) {
            iv_redp.setVisibility(View.GONE);
            SpannableString spannableString = new SpannableString(map.getNm() + "：" + map.getContent());
            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffc03c));
            // The span covers the name plus the full-width colon, e.g. name "ab" with content "hi"
            // gives "ab：hi" with characters 0 to 3 coloured, end excluded.
            spannableString.setSpan(redForegroundColorSpan, 0, (map.getNm() + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_content_tanmu.setText(spannableString);
        } else {
            iv_redp.setVisibility(View.GONE);
            // Appending "" turns a null content into the text "null" instead of passing null to
            // setText.
            tv_content_tanmu.setText(map.getContent() + "");
        }
    }
}
