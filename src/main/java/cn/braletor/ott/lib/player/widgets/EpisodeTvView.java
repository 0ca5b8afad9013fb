/*
 * Shows a horizontal list of DetailChildBean items through one of three adapters, picked by a type
 * code, and drives the list's selection, focus and scrolling. addDatas has to run first: it stores
 * the type and the list and installs the matching adapter. setSelect, listHasRight,
 * setListRightFocus and setFuFei then branch on that same type to reach that adapter. Type 54007
 * also gets extra padding and an auto-scroll callback, and it is the only type notifyAdapter acts
 * on. setSelectPosition always goes to the 54007 adapter.
 */
package cn.braletor.ott.lib.player.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.player.adapters.EpisodeInformationAdapter;
import cn.braletor.ott.lib.player.adapters.EpisodeShowAdapter;
import cn.braletor.ott.lib.player.adapters.EpisodeTvAdapter;
import cn.braletor.ott.lib.wigdets.CRecyclerView;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;

import java.util.List;

public class EpisodeTvView extends CRelativeLayout {
    private View contextView;
    private CRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EpisodeTvAdapter adapter;
    private EpisodeShowAdapter adapter_s;
    private EpisodeInformationAdapter episodeInformationAdapter;
    private Context context;
    private List<DetailChildBean> datas;
    /**
     * Besides 1 and 2, addDatas also accepts 54007. Any other value installs no adapter, and every
     * method below branches on this same field.
     */
    private int type = 1;//1代表剧集，2代表综艺，默认1
    public EpisodeTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view passed as root, the layout is inflated into this view, so contextView is
        // this view and findViewById searches the inflated children.
        contextView = View.inflate(context, R.layout.episode_tv_lay, this);
        this.context = context;
        // isInEditMode is true in the layout editor, where recyclerView stays null and the preview
        // shows only the inflated layout.
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        recyclerView = (CRecyclerView) contextView.findViewById(R.id.episode_tv_recy);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the list scroll left and right, which listHasRight and
        // setListRightFocus work with.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call installs a fresh adapter for the given type and keeps the list by reference.
     * Adapter fields for the other types keep whatever earlier calls set.
     */
    public void addDatas(List<DetailChildBean> datas, int type) {

        this.type = type;
        this.datas = datas;
        if (type == 1) {
            adapter = new EpisodeTvAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.addDatas(this.datas);
        } else if (type == 2) {
            adapter_s = new EpisodeShowAdapter(context);
            recyclerView.setAdapter(adapter_s);
            adapter_s.addDatas(this.datas);
        } else if (type == 54007) {
            // Padding is applied only on this path.
            recyclerView.setPadding(DisplayUtils.getPxOnHDpi(60),DisplayUtils.getPxOnHDpi(50),0,DisplayUtils.getPxOnHDpi(89));
            episodeInformationAdapter = new EpisodeInformationAdapter(context);
            recyclerView.setAdapter(episodeInformationAdapter);
            episodeInformationAdapter.addDatas(this.datas);
            episodeInformationAdapter.setOnInformationChangeCallback(new EpisodeInformationAdapter.InformationChangeCallback() {
                @Override
                public void onItemChange(int pos) {
                    // With more than five items, reaching the second-to-last one scrolls the last
                    // item to the start edge. For example, with 8 items a report of pos 6 calls
                    // scrollToPositionWithOffset(7, 0). Lists of five or fewer items get no extra
                    // scroll.
                    if (EpisodeTvView.this.datas.size() > 5){
                        if (pos == EpisodeTvView.this.datas.size() - 2){
                            layoutManager.scrollToPositionWithOffset(EpisodeTvView.this.datas.size() - 1,0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless the type is 54007 and its adapter exists. With isJiWei true, the passed
     * list replaces datas and position becomes the selection. Otherwise items from position on are
     * redrawn, using the passed list's size as the item count.
     */
    public void notifyAdapter(List<DetailChildBean> datas,int position, boolean isJiWei){
        if (type == 54007 && episodeInformationAdapter != null){
            if (isJiWei){
                this.datas = datas;
                setSelectPosition(position);
            }else {
                episodeInformationAdapter.notifyItemRangeChanged(position, datas.size());
            }

        }
    }

    /**
     * 根据sid设置选中项，类型54007时参数即为位置
     * @param sid 剧集sid或位置
     */
    public void setSelect(long sid){
        // Stays 0 when no item's sid matches, so the first item is selected.
        int selected = 0;
        if (datas != null) {
            if (type != 54007) {
                for (int i = 0; i < datas.size(); i++) {
                    if (sid == datas.get(i).getSid()) {
                        selected = i;
                        break;
                    }
                }
            } else {
                // For type 54007 the argument is cast straight to an int index instead of being
                // searched for.
                selected = (int) sid;
            }

            if (type == 1) {
                adapter.setSelect(selected);
            } else if (type == 2) {
                adapter_s.setSelect(selected);

            } else if (type == 54007) {
                episodeInformationAdapter.setSelect(selected);
            }

            // Scrolling first gets the target's view attached before the delayed focus step looks
            // for it.
            recyclerView.scrollToPosition(selected);
            final int finalRet =selected;
            // new Handler() binds to the calling thread's Looper, so this method has to be called
            // on a thread that has one, such as the main thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 300 ms the first 15 attached child slots are checked, and the view
                    // bound to the selected adapter position gets focus. getChildAt returns null
                    // past the child count, and those slots are skipped.
                    for (int i = 0; i <= 14; i++) {
                        View v = recyclerView.getChildAt(i);
                        if (v != null) {
                            RecyclerView.ViewHolder ctViewHolder = recyclerView
                                    .getChildViewHolder(v);
                            if (ctViewHolder.getPosition() == finalRet) {
                                ctViewHolder.itemView.requestFocusFromTouch();
                                ctViewHolder.itemView.requestFocus();
                            }
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Goes to episodeInformationAdapter whatever the type. The scroll is posted, so it runs as a
     * later message after notifyDataSetChanged has been requested.
     */
    public void setSelectPosition(final int position){
        if (datas != null){
            episodeInformationAdapter.setSelect(position);
            episodeInformationAdapter.notifyDataSetChanged();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    }

    /**
     * 当前列表是否可以向右滚动
     */
    public boolean listHasRight(){
        // Returns true only when the focused index is before the last item.
        boolean hasRight = false;
        // A null list or an unrecognised type returns false.
        if (datas != null){
            if (type == 1){
                if (adapter.focu_pos < datas.size() - 1){
                    hasRight = true;
                }
            }else if (type == 2){
                if (adapter_s.focus_pos < datas.size() - 1){
                    hasRight = true;
                }
            }else if (type == 54007){
                if (episodeInformationAdapter.focus_pos < datas.size() - 1){
                    hasRight = true;
                }
            }
        }
        return hasRight;
    }

    /**
     * 设置向右拖动
     */
    public void setListRightFocus(){
        if (datas != null){
            if (type == 1) {
                // Scrolls to three items past the focused index to bring the following items into
                // view. For example, focus on 4 smooth-scrolls toward index 7.
                recyclerView.smoothScrollToPosition(adapter.focu_pos + 3);
            } else if (type == 2) {
                recyclerView.smoothScrollToPosition(adapter_s.focus_pos + 3);
            } else if (type == 54007) {
                recyclerView.smoothScrollToPosition(episodeInformationAdapter.focus_pos + 3);
            }
        }
    }

    /**
     * Only types 1 and 2 forward the flag. For 54007, or before addDatas has created the adapter,
     * nothing happens.
     */
    public void setFuFei(boolean isFufei){

        if (type == 1) {
            if (adapter != null){
                adapter.setFuFei(isFufei);
            }
        } else if (type == 2) {
            if (adapter_s != null) {
                adapter_s.setFuFei(isFufei);
            }
        }

    }
}
