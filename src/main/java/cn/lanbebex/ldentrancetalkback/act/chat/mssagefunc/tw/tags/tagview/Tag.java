/*
 * Plain data holder for one tag: an integer id, a title, a checked flag and three drawable or
 * background resource ids, all read and written through getters and setters. The two-argument
 * constructor sets only id and title, so the resource ids stay 0 and the flag false until they are
 * set.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview;

/**
 * Tag信息
 * 
 */
public class Tag {

	private static final long serialVersionUID = 2684657309332033242L;

	/**
	 * A value of 0 means no resource has been assigned, since 0 is not a valid Android resource
	 * id.
	 */
	private int backgroundResId;

	private int id;

	private boolean isChecked ;

	private int leftDrawableResId;

	private int rightDrawableResId;

	private String title;

	public Tag() {
	}

	public Tag(final int id, final String label) {
		this.id = id;
		this.title = label;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(final int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(final boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(final int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(final int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
