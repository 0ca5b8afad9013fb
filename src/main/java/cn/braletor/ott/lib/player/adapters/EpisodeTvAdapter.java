/*
 * Binds DetailChildBean items into buttons labelled with each item's sid, and shows badge icons
 * only while isFuFei is true. addDatas, setSelect and setFuFei each store their value and call
 * notifyDataSetChanged, so the list rebinds. The row at select_pos gets the selected background.
 * Focus gives a row the focused background and white text and records focu_pos. A click posts a
 * DetailEventBean with code 1 and the sid as text on the default EventBus.
 */
package cn.braletor.ott.lib.player.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CButton;
import cn.braletor.ott.lib.wigdets.CImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EpisodeTvAdapter extends RecyclerView.Adapter<EpisodeTvAdapter.ViewHolder> {
    Context context;
    //选中
    public int select_pos = -1;
    List<DetailChildBean> datas;
    /**
     * Written on focus gain and not read within this class.
     */
    public int focu_pos = -1;
    private boolean isFuFei = true;

    public EpisodeTvAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Keeps the given list reference and rebinds; a null list gives zero items.
     */
    public void addDatas(List<DetailChildBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setSelect(int select) {
        select_pos = select;
        notifyDataSetChanged();
    }

    public void setFuFei(boolean isFuFei) {
        this.isFuFei = isFuFei;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (datas != null && datas.size() > 0) {
            // The label is the sid converted to text, so sid 7 shows "7".
            holder.tv.setText(datas.get(position).getSid() + "");

            // With the flag off, both badges are hidden whatever the price type is; with it on,
            // price type 2 picks icon2 for limit flag 0 and icon1 for limit flag 1.
            if (isFuFei) {
                // Price type 2 picks a badge by the limit-time flag
                if (datas.get(position).getPriceType() == 2 && datas.get(position).getIsLimitTime() == 0) {
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon1.setVisibility(View.GONE);
                } else if (datas.get(position).getPriceType() == 2 && datas.get(position).getIsLimitTime() == 1) {
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon1.setVisibility(View.VISIBLE);
                } else {
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon1.setVisibility(View.GONE);
                }
            } else {
                holder.icon2.setVisibility(View.GONE);
                holder.icon1.setVisibility(View.GONE);
            }

            // Only the background marks selection here; the text color is left as the focus
            // listener last set it.
            if (position == select_pos) {

                holder.tv.setBackgroundResource(R.drawable.episode_tv_select);

            } else {
                holder.tv.setBackgroundResource(R.drawable.episode_tv_bg);
            }


            holder.tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focu_pos = position;
                        ((CButton) v).setTextColor(0xffffffff);
                        ((CButton) v).setBackgroundResource(R.drawable.episode_tv_focuse);
                    } else {
                        ((CButton) v).setTextColor(0x66ffffff);
                        // The text color is reset before this check, so selected and unselected
                        // rows share the same unfocused text color and differ only in background.
                        if (position == select_pos) {
                            ((CButton) v).setBackgroundResource(R.drawable.episode_tv_select);
                        } else {
                            ((CButton) v).setBackgroundResource(R.drawable.episode_tv_bg);
                        }
                    }
                }
            });
            // Repeated clicks on the selected row post the same event again, since there is no
            // check against select_pos.
            holder.tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new DetailEventBean(1,datas.get(position).getSid()+""));
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CButton tv;
        CImageView icon1, icon2, icon3;

        public ViewHolder(View v) {
            super(v);
            tv = (CButton) v.findViewById(R.id.episode_item_tv);
            icon1 = (CImageView) v.findViewById(R.id.episode_item_icon1);
            icon2 = (CImageView) v.findViewById(R.id.episode_item_icon2);
            // icon3 is looked up, but no bind code changes its visibility.
            icon3 = (CImageView) v.findViewById(R.id.episode_item_icon3);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.episode_tv_item, null);
        return new ViewHolder(v);
    }
}
