/*
 * Binds DetailChildBean items into rows that show the period with a suffix and the sname, plus two
 * badge icons chosen from the price type and the limit-time flag. The isFuFei flag, set by
 * setFuFei, gates the badges: when it is false, both badges are hidden for every row. select_pos
 * marks one row with the selected style, which is restored when focus leaves that row; focus
 * applies a third style and records focus_pos. A click posts a DetailEventBean with code 1 and the
 * item's sid as text on the default EventBus.
 */
package cn.braletor.ott.lib.player.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CImageView;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EpisodeShowAdapter extends RecyclerView.Adapter<EpisodeShowAdapter.ViewHolder> {
    private Context context;
    /**
     * Index drawn in the selected style; -1 means no row is selected.
     */
    public int select_pos = -1;

    /**
     * Updated on each focus gain and not read within this class.
     */
    public int focus_pos = -1;

/**
 * Starts true, so badges follow the price rules until setFuFei(false) is called.
 */
private boolean isFuFei = true;

    List<DetailChildBean> datas;


    public EpisodeShowAdapter(Context ctx) {
        context = ctx;

    }


    /**
     * Stores the caller's list itself and rebinds; null gives zero items.
     */
    public void addDatas(List<DetailChildBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setSelect(int select) {
        select_pos = select;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the badge visibility is recomputed under the new flag.
     */
    public void setFuFei(boolean isFuFei){
        this.isFuFei = isFuFei;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int postion) {
        // With an empty list nothing is bound, so a recycled holder keeps its earlier content.
        if (datas != null && datas.size() > 0) {
            // The period value is concatenated with the suffix, so a period of 12 displays as "12"
            // followed by the suffix character.
            holder.tv1.setText(datas.get(postion).getPeriod() + "期");
            holder.tv2.setText(datas.get(postion).getSname());

            // Price type 2 picks a badge by the limit-time flag
            if (datas.get(postion).getPriceType() == 2 && datas.get(postion).getIsLimitTime() == 0) {
                holder.icon2.setVisibility(View.VISIBLE);
                holder.icon1.setVisibility(View.GONE);
            } else if (datas.get(postion).getPriceType() == 2 && datas.get(postion).getIsLimitTime() == 1) {
                holder.icon2.setVisibility(View.GONE);
                holder.icon1.setVisibility(View.VISIBLE);
            } else {
                holder.icon2.setVisibility(View.GONE);
                holder.icon1.setVisibility(View.GONE);
            }
            // Selected rows use the same color for both text views; other rows use a fainter alpha
            // on tv1 (0x33) than on tv2 (0x66).
            if (postion == select_pos) {
                holder.tv1.setTextColor(0xff0082e9);
                holder.tv2.setTextColor(0xff0082e9);
                holder.btn.setBackgroundResource(R.drawable.episode_tv_select);
            } else {
                holder.tv1.setTextColor(0x33ffffff);
                holder.tv2.setTextColor(0x66ffffff);
                holder.btn.setBackgroundResource(R.drawable.episode_tv_bg);
            }

            // The badge visibility from the block above is overwritten here. With the flag on,
            // price type 2 with limit flag 0 shows icon2 and with limit flag 1 shows icon1. Any
            // other price type, or any other limit value such as 2, hides both badges.
            if(isFuFei){
                if (datas.get(postion).getPriceType() == 2 && datas.get(postion).getIsLimitTime() == 0) {
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon1.setVisibility(View.GONE);
                } else if (datas.get(postion).getPriceType() == 2 && datas.get(postion).getIsLimitTime() == 1) {
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon1.setVisibility(View.VISIBLE);
                } else {
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon1.setVisibility(View.GONE);
                }
            }else{
                holder.icon2.setVisibility(View.GONE);
                holder.icon1.setVisibility(View.GONE);
            }


            // On focus loss, the row returns to its selected or normal colors; these must match
            // the values used at bind, or a row would change appearance after focus passes over
            // it.
            holder.btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focus_pos = postion;
                        holder.btn.setBackgroundResource(R.drawable.episode_tv_focuse);
                        holder.tv1.setTextColor(0xffffffff);
                        holder.tv2.setTextColor(0xffffffff);
                    } else {
                        if (postion == select_pos) {
                            holder.tv1.setTextColor(0xff0082e9);
                            holder.tv2.setTextColor(0xff0082e9);
                            holder.btn.setBackgroundResource(R.drawable.episode_tv_select);
                        } else {
                            holder.tv1.setTextColor(0x33ffffff);
                            holder.tv2.setTextColor(0x66ffffff);
                            holder.btn.setBackgroundResource(R.drawable.episode_tv_bg);
                        }
                    }
                }
            });
            
            // Unlike EpisodeInformationAdapter, the event carries the item's sid rather than a
            // list index, and clicking the already selected row posts the same event.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                     EventBus.getDefault().post(new DetailEventBean(1,datas.get(postion).getSid()+""));
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row is built without the RecyclerView's layout
        // params.
        View v = View.inflate(parent.getContext(), R.layout.episode_show_item, null);
        return new ViewHolder(v);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        CLinearLayout btn;
        CTextView tv1, tv2;
        CImageView icon1, icon2;

        public ViewHolder(View v) {
            super(v);
            btn = (CLinearLayout) v.findViewById(R.id.episode_item_show);
            tv1 = (CTextView) v.findViewById(R.id.episode_item_show_tv1);
            tv2 = (CTextView) v.findViewById(R.id.episode_item_show_tv2);
            icon1 = (CImageView) v.findViewById(R.id.episode_item_icon1);
            icon2 = (CImageView) v.findViewById(R.id.episode_item_icon2);
        }
    }

    public interface ShowItemChangeCallback {
        void onItemChange();
    }
}
