/*
 * Binds a list of DetailChildBean items into focusable rows that show a display name and a year,
 * with fallback text when either is null or empty. setSelect stores the selected index in
 * select_pos, and each bind redraws that row in the selected style. When a row gains focus, it
 * takes the focused style, records focus_pos and calls the optional InformationChangeCallback.
 * Clicks, and focus reaching the last row, post DetailEventBean messages on the default EventBus.
 * These messages carry a list index resolved by getPlayarPos from the contentId and sid stored in
 * the holder.
 */
package cn.braletor.ott.lib.player.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EpisodeInformationAdapter extends RecyclerView.Adapter<EpisodeInformationAdapter.ViewHolder> {

    private Context context;
    /**
     * Index drawn in the selected style; -1 matches no row, so nothing is selected until setSelect
     * is called.
     */
    public int select_pos = -1;

    /**
     * Written on every focus gain and not read inside this class.
     */
    public int focus_pos = -1;

    /**
     * Index of the last row whose focus already posted the 54007 event; starting at -1 lets the
     * first focus on the last row post it.
     */
    public int lastfocus = -1;

    List<DetailChildBean> datas;

    public EpisodeInformationAdapter(Context ctx) {
        context = ctx;
    }


    /**
     * Keeps the caller's list reference rather than a copy, then rebinds all rows; passing null
     * makes getItemCount return 0.
     */
    public void addDatas(List<DetailChildBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the old selected row loses its style and the new one gains it.
     */
    public void setSelect(int select) {
        select_pos = select;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int postion) {
    	// When the list is empty, the row is left with whatever text and listeners it was last
    	// bound with.
    	if (datas!=null&&datas.size()>0) {
			
            // An empty or null name becomes the fallback text plus the position, so position 3
            // shows the fallback followed by "3".
            if(datas.get(postion).getDisplayName()!=null && !datas.get(postion).getDisplayName().equals("")) {
                holder.tv1.setText(datas.get(postion).getDisplayName());
            }else {
                holder.tv1.setText("未知" + postion);

            }

            if(datas.get(postion).getYear()!=null && !datas.get(postion).getYear().equals("")) {
                holder.tv2.setText(datas.get(postion).getYear());
            }else {
                holder.tv2.setText("日期：未知");

            }

			// Both text views and the background are set in both branches, because recycled
			// holders keep the style from their previous item.
			if (postion==select_pos) {
				holder.tv1.setTextColor(0xff0082e9);
				holder.tv2.setTextColor(0xff0082e9);
				holder.btn.setBackgroundResource(R.drawable.episode_tv_select);
			} else {
				holder.tv1.setTextColor(0x66ffffff);
				holder.tv2.setTextColor(0x33ffffff);
				holder.btn.setBackgroundResource(R.drawable.episode_tv_bg);
			}

			// The listener captures this bind's position and holder; rebinding the holder replaces
			// it.
			holder.btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
                        if(informationChangeCallback!=null){
                            informationChangeCallback.onItemChange(postion);
                        }
						focus_pos = postion;
						holder.btn.setBackgroundResource(R.drawable.episode_tv_focuse);
						holder.tv1.setTextColor(0xffffffff);
						holder.tv2.setTextColor(0xffffffff);

						// Focus reached the last item: ask for more data once
						if(postion == datas.size()-1 && lastfocus != postion) {
						    lastfocus = postion;
                            EventBus.getDefault().post(new DetailEventBean(54007,String.valueOf(getPlayarPos(holder,postion))));
                        }

					}else {
						// On losing focus, the row goes back to the same selected or normal style
						// that onBindViewHolder would give it.
						if (postion == select_pos) {
							holder.tv1.setTextColor(0xff0082e9);
							holder.tv2.setTextColor(0xff0082e9);
							holder.btn.setBackgroundResource(R.drawable.episode_tv_select);
						} else {
							holder.tv1.setTextColor(0x66ffffff);
							holder.tv2.setTextColor(0x33ffffff);
							holder.btn.setBackgroundResource(R.drawable.episode_tv_bg);
						}
					}
				}
			});


            // These values are captured at bind time so getPlayarPos can find this item again if
            // the list content later differs from what was bound.
            holder.contentId = datas.get(postion).getContentId();
            holder.sid = datas.get(postion).getSid();

			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking a row that is not selected posts code 1 with its resolved index;
					// clicking the row that is already selected posts 54009 with an empty string.
					if(select_pos!=postion)
						EventBus.getDefault().post(new DetailEventBean(1,String.valueOf(getPlayarPos(holder,postion))));
                    else
                        EventBus.getDefault().post(new DetailEventBean(54009,""));
				}

			});
		}
    }

    /**
     * Returns postion when the item there still has the holder's contentId. Otherwise it scans
     * from index 0 for the first item whose contentId and sid both match, and falls back to
     * postion if none does. Example: the holder stores contentId "a" and sid 5, and index 2 now
     * holds "b"; if index 4 holds ("a", 5), the result is 4.
     */
    private int getPlayarPos(ViewHolder holder, int postion) {
        int playpos = postion;
        if (!holder.contentId.equals(datas.get(postion).getContentId())) {
            for (int j = 0; j < datas.size(); j++) {
                if (holder.contentId.equals(datas.get(j).getContentId()) && holder.sid == datas.get(j).getSid()) {
                    playpos = j;
                    break;
                }
            }
        }
        return playpos;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CLinearLayout btn;
        CTextView tv1,tv2;
        public String contentId;
        public long sid;
        public ViewHolder(View v) {
            super(v);
            btn = (CLinearLayout) v.findViewById(R.id.episode_item_show);
            tv1 = (CTextView) v.findViewById(R.id.episode_item_show_tv1);
            tv2 = (CTextView) v.findViewById(R.id.episode_item_show_tv2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.episode_information_adapter, null);
        return new ViewHolder(v);
    }


    /**
     * Only one callback is kept; a later call replaces it, and null turns notification off.
     */
    public void setOnInformationChangeCallback(InformationChangeCallback callback){

        this.informationChangeCallback = callback;

    }
    private InformationChangeCallback informationChangeCallback = null;
    public interface InformationChangeCallback{
        void onItemChange(int position);
    }
}
