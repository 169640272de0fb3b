/*
 * Shows the tags chosen for a post as TagView children of a ProdTagView, reusing the parent's tag
 * list, delete mode and click handling. addTag records the Tag in getTags(), builds and styles a
 * TagView, stores the Tag as the view's tag and makes this view its click listener.
 * setOnTagClickListener wraps the typed listener in the parent's listener. The wrapper casts each
 * clicked TagItemView back to TagView, which holds for every view addTag creates here.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.lanbebex.ldentrancetalkback.act.goods.tag.ProdTagView;
import cn.lanbebex.ldentrancetalkback.act.goods.tag.TagItemView;

/**
 * 发布图文、资讯时已选标签的列表。与商品标签 ProdTagView 同一套（setTags、removeTag、setDeleteMode），
 * 只是每个标签是一个 TagView，点击回调 TagListView.OnTagClickListener。
 */
public class TagListView extends ProdTagView {

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 每个标签生成一个 TagView：文字为标题，有背景、左右图标资源时使用它们，view 的 tag 为对应的 Tag。
     */
    @Override
    public void addTag(Tag tag, boolean isChecked) {
        getTags().add(tag);
        TagView tagView = new TagView(getContext());
        // Padding is 10dp across and 4dp vertically, converted to pixels; at density 3.0 that is
        // 30 and 12 px, and the int cast truncates.
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density);
        int padV = (int) (4 * density);
        tagView.setPadding(padH, padV, padH, padV);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(tag.getTitle());
        // A zero id means no background resource, so the view keeps its default background.
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        // A zero id on either side draws no icon on that side.
        tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        // The view is checked if either the argument or the Tag's own flag says so; neither one
        // can uncheck it here.
        if (isChecked || tag.isChecked()) {
            tagView.setChecked(true);
        }
        tagView.setTag(tag);
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    public void setOnTagClickListener(final OnTagClickListener l) {
        // A null listener clears the parent's listener directly instead of being wrapped.
        if (l == null) {
            super.setOnTagClickListener((ProdTagView.OnTagClickListener) null);
            return;
        }
        super.setOnTagClickListener(new ProdTagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagItemView tagView, Tag tag) {
                l.onTagClick((TagView) tagView, tag);
            }
        });
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
