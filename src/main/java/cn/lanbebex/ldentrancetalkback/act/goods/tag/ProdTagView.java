/*
 * Holds a list of product tags and shows each one as a TagItemView in a flow layout, keeping the
 * list and the child views in step. Every add path ends in addTag(Tag, boolean), which appends the
 * tag to mTags and inflates one child whose view tag is the Tag object itself. That link lets
 * onClick recover the Tag and lets removeTag find its view with findViewWithTag. setTags clears
 * both views and list before adding, so it replaces the tags rather than appending to them.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.FlowLayout;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class ProdTagView extends FlowLayout implements View.OnClickListener {

    /**
     * Tags in insertion order, parallel to the child views; getTags hands out this same list
     * object.
     */
    private final List<Tag> mTags = new ArrayList<>();

    private int mTagViewBackgroundResId;
    private int mTagViewTextColorResId;

    private boolean mIsDeleteMode;

    private OnTagClickListener mOnTagClickListener;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

    public ProdTagView(Context context) {
        super(context);
        init();
    }

    public ProdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProdTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        // Only TagItemView children are reported. The Tag is read back from the view tag set in
        // inflateTagView, and a click with no listener registered does nothing.
        if (v instanceof TagItemView) {
            Tag tag = (Tag) v.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick((TagItemView) v, tag);
            }
        }
    }

    private void inflateTagView(Tag tag, boolean isChecked) {
        // Inflated with a null parent so the view is attached only by the addView below; the
        // layout's root must be a TagItemView or the cast throws ClassCastException.
        TagItemView tagView = (TagItemView) inflate(getContext(), R.layout.layout_prod_tag, null);
        tagView.setText(tag.getTitle());
        // onClick and getViewByTag both depend on the Tag being stored here as the view tag.
        tagView.setTag(tag);
        tagView.setBackgroundResource(R.drawable.tag_prod_bg);
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    public void addTag(int id, String title) {
        addTag(id, title, false);
    }

    public void addTag(int id, String title, boolean isChecked) {
        addTag(new Tag(id, title), isChecked);
    }

    public void addTag(Tag tag) {
        addTag(tag, false);
    }

    public void addTag(Tag tag, boolean isChecked) {
        mTags.add(tag);
        inflateTagView(tag, isChecked);
    }

    public void addTags(List<Tag> tags) {
        addTags(tags, false);
    }

    public void addTags(List<Tag> tags, boolean isChecked) {
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), isChecked);
        }
    }

    public List<Tag> getTags() {
        return mTags;
    }

    /**
     * Looks the child up by its view tag; returns null when no child carries this tag.
     */
    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

    /**
     * List.remove drops only the first element equal to tag, and removeView is given whatever
     * child findViewWithTag returns for it.
     */
    public void removeTag(Tag tag) {
        mTags.remove(tag);
        removeView(getViewByTag(tag));
    }

    public void setDeleteMode(boolean isDeleteMode) {
        mIsDeleteMode = isDeleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        mOnTagCheckedChangedListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        mOnTagClickListener = l;
    }

    public void setTagViewBackgroundRes(int resourceId) {
        mTagViewBackgroundResId = resourceId;
    }

    public void setTagViewTextColorRes(int resourceId) {
        mTagViewTextColorResId = resourceId;
    }

    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

    public void setTags(List<? extends Tag> tags, boolean isChecked) {
        // Views and list are both cleared first so mTags stays aligned with the children; an empty
        // list leaves the layout blank.
        removeAllViews();
        mTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), isChecked);
        }
    }

    public interface OnTagCheckedChangedListener {

        void onTagCheckedChanged(TagItemView tagView, Tag tag);
    }

    public interface OnTagClickListener {
        void onTagClick(TagItemView tagView, Tag tag);
    }
}
