/*
 * Drives a six-cell target grid for a football mini-game whose animations and views live in the
 * shared GameViewUtils. Each cell is labelled by its 1-based position. A tap runs only when
 * gameViewUtils.movingBall is false, and it sets that flag. When isShot is "Y", the ball path is
 * animated to the tapped cell. Otherwise the catching animation plays at the tapped cell and the
 * ball goes to the cell held in shakeModel's pos. Both branches then switch the player image, hide
 * the cancel view and stop the long-running animation.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.football;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GameViewUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FootballGridAdapter extends BaseAdapter {
    public static final String PIC_TYPE_GOODS_PIC = "PIC_TYPE_GOODS_PIC";
    private GameViewUtils gameViewUtils;
    /**
     * Copied from gameViewUtils.isShot in the constructor, so later changes there are not seen
     * unless setIsShot is called. Only the exact value "Y" selects the shooting branch; null or
     * any other value selects catching.
     */
    public String isShot;
    private TextView textView;
    private LayoutInflater mInflater;
    private ChatAct mContext;

    public FootballGridAdapter(ChatAct chatAct, GameViewUtils gameViewUtils) {
        this.gameViewUtils = gameViewUtils;
        this.mContext = chatAct;
        isShot = gameViewUtils.isShot;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // The grid always has six cells, whatever the data.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Items are 1-based labels as strings: position 0 gives "1" and position 5 gives "6".
        return position + 1 + "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        // The holder is stored in the view's tag, so a recycled cell skips inflation and the
        // findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.football_grid_item, null);
            holder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag carries the same 1-based label as getItem; the click handler reads the captured
        // position instead.
        holder.tv_text.setTag(position + 1 + "");
        // A new listener is attached on every bind, replacing the one from the view's previous
        // position. isShot is read when the click happens, not when the cell is bound.
        holder.tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // movingBall is shared with GameViewUtils and this adapter never clears it, so
                // further taps do nothing until other code resets it.
                if (!gameViewUtils.movingBall) {
                    gameViewUtils.movingBall = true;
                    String tag = v.getTag().toString();
                    if (isShot != null && isShot.equals("Y")) {
                        // footballPathAnimator takes the 1-based cell: tapping the third cell
                        // (position 2) passes 3.
                        gameViewUtils.footballPathAnimator(position + 1);
                        // Two seconds after the tap, a remote image replaces the playing image set
                        // below.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ImageLoader.getInstance().displayImage("http://files.example/shemen_03@2x.png", gameViewUtils.iv_football_player, ImageUtil.getGamePlayerBgOptionsInstance());
                            }
                        }, 2000);
                    } else {
                        // Marks the catching state on the shared object before the catching
                        // animation starts.
                        gameViewUtils.catching = true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ImageLoader.getInstance().displayImage("http://files.example/shemen_03@2x.png", gameViewUtils.iv_football_player, ImageUtil.getGamePlayerBgOptionsInstance());

                            }
                        }, 2000);
                        gameViewUtils.football_tao.setVisibility(View.VISIBLE);
                        // The catching animation goes to the tapped cell, and the ball goes to the
                        // cell from shakeModel. A pos of "4" sends the ball to cell 4; a
                        // non-numeric pos makes parseInt throw NumberFormatException.
                        gameViewUtils.createTaoAni(position + 1);
                        if (gameViewUtils.shakeModel.getPos() != null) {
                            int odds = Integer.parseInt(gameViewUtils.shakeModel.getPos());
                            gameViewUtils.footballPathAnimator(odds);
                        }

                    }
                    // Runs in both branches right after the tap, before the delayed image swap.
                    // The local drawable is set first, then the image loader is asked to load a
                    // remote image into the same view.
                    gameViewUtils.iv_football_player.setImageResource(R.drawable.football_player_playing);
                    ImageLoader.getInstance().displayImage("http://files.example/shemen_05@2x.png", gameViewUtils.iv_football_player, ImageUtil.getGamePlayeringBgOptionsInstance());
                    gameViewUtils.football_cancel.setVisibility(View.INVISIBLE);
                    gameViewUtils.stopFootballLongAni();
                }
            }
        });
        return convertView;
    }

    /**
     * Changes the mode for later taps on cells that are already bound, because listeners read the
     * field at click time.
     */
    public void setIsShot(String isShot) {
        this.isShot = isShot;
    }

    static class ViewHolder {
        TextView tv_text;
    }
}
