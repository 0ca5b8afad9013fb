/*
 * Implements a slide-in player menu with three top buttons and two secondary option lists: collect
 * (btn1), picture quality (btn2, options bs1–bs4) and bitrate (btn3, options bc1–bc3). Clicking
 * btn2 or btn3 opens its list. Clicking an option stores it in settingIndex or bitrateIndex and
 * reports a code through MenuCallback. Focus changes recolour the buttons using those same
 * indexes, so clicks, focus handling and updateMenu2 all share that state. Call initMenu and
 * setMenuCallback before popUp, since option clicks call the callback without a null check.
 */
package cn.braletor.ott.lib.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CButton;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;

import de.greenrobot.event.EventBus;

public class PlayerMenuView2 extends CLinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Container for both secondary lists; getMenueVisible reports its visibility.
	 */
	private CLinearLayout lay2;
	private CLinearLayout line;
	private CRelativeLayout layc1;
	private CRelativeLayout layc2;
	private CRelativeLayout layc3;
	/**
	 * Rows holding the quality options bs1 to bs4, shown only while the quality list is open.
	 */
	private CRelativeLayout lays1;
	private CRelativeLayout lays2;
	private CRelativeLayout lays3;
	private CRelativeLayout lays4;
	private CButton btn1;
	private CButton btn2;
	private CButton btn3;

	private CButton bc1;
	private CButton bc2;
	private CButton bc3;

	private CButton bs1;
	private CButton bs2;
	private CButton bs3;
	private CButton bs4;
	/**
	 * Collect row; initMenu hides it for live content and nothing here shows it again.
	 */
	private CRelativeLayout coll_lay;

	private View contextView;
	private Context context;
	/**
	 * Guards popUp and hiddenDown so each animates only when the state actually changes.
	 */
	public boolean ispop = false;
	private boolean isLive = false;
	/**
	 * Quality selection, 0 to 3; updateMenu2 treats any other value like 3 and highlights bs4.
	 */
	private int settingIndex;
	/**
	 * Bitrate selection, 0 to 2; updateMenu2 highlights bc1 for any value other than 1 or 2.
	 */
	private int bitrateIndex;

	private MenuCallback callback;
	private int collectState; // 1是收藏,0是取消收藏

	public PlayerMenuView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as root attaches the layout's children directly to this view, so
		// contextView lookups find them.
		contextView = View.inflate(context, R.layout.player_menu_dialog_lay2,
				this);
		if (!isInEditMode()) {
			initView();
		}
	}

	/**
	 * Looks up every child view and makes this view the click and focus listener of all ten
	 * buttons; any field use before this runs fails.
	 */
	private void initView() {
		lay2 = (CLinearLayout) contextView.findViewById(R.id.player_menu2_lay);
		line = (CLinearLayout) contextView.findViewById(R.id.player_menu_line);
		layc1 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_layc1);
		layc2 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_layc2);
		layc3 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_layc3);
		lays1 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_lays1);
		lays2 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_lays2);
		lays3 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_lays3);
		lays4 = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu2_lays4);
		coll_lay = (CRelativeLayout) contextView
				.findViewById(R.id.player_menu_coll_lay);

		btn1 = (CButton) contextView.findViewById(R.id.player_menu_btn1);
		btn2 = (CButton) contextView.findViewById(R.id.player_menu_btn2);
		btn3 = (CButton) contextView.findViewById(R.id.player_menu_btn3);

		bc1 = (CButton) contextView.findViewById(R.id.player_menu2_bc1);
		bc2 = (CButton) contextView.findViewById(R.id.player_menu2_bc2);
		bc3 = (CButton) contextView.findViewById(R.id.player_menu2_bc3);

		bs1 = (CButton) contextView.findViewById(R.id.player_menu2_bs1);
		bs2 = (CButton) contextView.findViewById(R.id.player_menu2_bs2);
		bs3 = (CButton) contextView.findViewById(R.id.player_menu2_bs3);
		bs4 = (CButton) contextView.findViewById(R.id.player_menu2_bs4);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		bc1.setOnClickListener(this);
		bc2.setOnClickListener(this);
		bc3.setOnClickListener(this);

		bs1.setOnClickListener(this);
		bs2.setOnClickListener(this);
		bs3.setOnClickListener(this);
		bs4.setOnClickListener(this);

		btn1.setOnFocusChangeListener(this);
		btn2.setOnFocusChangeListener(this);
		btn3.setOnFocusChangeListener(this);

		bc1.setOnFocusChangeListener(this);
		bc2.setOnFocusChangeListener(this);
		bc3.setOnFocusChangeListener(this);

		bs1.setOnFocusChangeListener(this);
		bs2.setOnFocusChangeListener(this);
		bs3.setOnFocusChangeListener(this);
		bs4.setOnFocusChangeListener(this);
	}

	/**
	 * 初始化
	 * 
	 * @param isLive
	 *            是否直播
	 * @param settingIndex
	 *            画质
	 * @param bitrateIndex
	 *            码率
	 */
	public void initMenu(boolean isLive, int settingIndex, int bitrateIndex) {
		// The indexes must be stored first because updateMenu2 reads them to pick the highlighted
		// items.
		this.settingIndex = settingIndex;
		this.bitrateIndex = bitrateIndex;
		this.isLive = isLive;
		if (isLive) {
			coll_lay.setVisibility(View.GONE);
		}
		updateMenu2(0);
		updateMenu2(1);
	}

	/**
	 * 0没收藏,1是收藏
	 * 
	 * @param isCollect
	 */
	public void setCollect(boolean isCollect) {
		// collectState mirrors the label: 1 with "已收藏", 0 with "收藏".
		if (isCollect) {
			collectState = 1;
			btn1.setText("已收藏");
		} else {
			collectState = 0;
			btn1.setText("收藏");
		}
	}

	public boolean getMenueVisible() {
		// The null check covers calls made before initView, such as in edit mode.
		return (lay2 != null && lay2.getVisibility() == View.VISIBLE);
	}

	/**
	 * 激活二级菜单
	 * 
	 * @param index
	 *            画质0,码率1
	 */
	private void popMenu2(int index) {
		// Only the requested list's rows become visible; the other list stays GONE as hiddenMenu2
		// left it.
		lay2.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		if (index == 0) {
			lays1.setVisibility(View.VISIBLE);
			lays2.setVisibility(View.VISIBLE);
			lays3.setVisibility(View.VISIBLE);
			lays4.setVisibility(View.VISIBLE);
			updateMenu2(0); // 更新二级菜单样式
		} else {
			layc1.setVisibility(View.VISIBLE);
			layc2.setVisibility(View.VISIBLE);
			layc3.setVisibility(View.VISIBLE);
			updateMenu2(1); // 更新二级菜单样式
		}
	}

	private void hiddenMenu2() {
		// Points left-focus of btn2 and btn3 back at themselves so pressing left cannot move into
		// a list that is now hidden.
		btn2.setNextFocusLeftId(R.id.player_menu_btn2);
		btn3.setNextFocusLeftId(R.id.player_menu_btn3);
		// The container goes INVISIBLE and keeps its space, while the rows go GONE.
		lay2.setVisibility(View.INVISIBLE);
		line.setVisibility(View.INVISIBLE);
		lays1.setVisibility(View.GONE);
		lays2.setVisibility(View.GONE);
		lays3.setVisibility(View.GONE);
		lays4.setVisibility(View.GONE);
		layc1.setVisibility(View.GONE);
		layc2.setVisibility(View.GONE);
		layc3.setVisibility(View.GONE);
	}

	/**
	 * Index 0 restyles the quality list and any other value the bitrate list. The selected item
	 * turns blue, the rest translucent white, and the top button's left-focus target becomes the
	 * selected item. Example: settingIndex 2 makes bs3 blue and sends left from btn2 to bs3.
	 */
	public void updateMenu2(int index) {
		if (index == 0) {
			if (settingIndex == 0) {
				bs1.setTextColor(0xff0082e9);
				bs2.setTextColor(0x66ffffff);
				bs3.setTextColor(0x66ffffff);
				bs4.setTextColor(0x66ffffff);
				btn2.setNextFocusLeftId(R.id.player_menu2_bs1);
			} else if (settingIndex == 1) {
				bs1.setTextColor(0x66ffffff);
				bs2.setTextColor(0xff0082e9);
				bs3.setTextColor(0x66ffffff);
				bs4.setTextColor(0x66ffffff);
				btn2.setNextFocusLeftId(R.id.player_menu2_bs2);
			} else if (settingIndex == 2) {
				bs1.setTextColor(0x66ffffff);
				bs2.setTextColor(0x66ffffff);
				bs3.setTextColor(0xff0082e9);
				bs4.setTextColor(0x66ffffff);
				btn2.setNextFocusLeftId(R.id.player_menu2_bs3);
			} else {
				bs1.setTextColor(0x66ffffff);
				bs2.setTextColor(0x66ffffff);
				bs3.setTextColor(0x66ffffff);
				bs4.setTextColor(0xff0082e9);
				btn2.setNextFocusLeftId(R.id.player_menu2_bs4);
			}

		} else {
			// Unlike the quality branch, the first option is the fallback here, so bitrateIndex 0
			// or any out-of-range value selects bc1.
			if (bitrateIndex == 1) {
				bc1.setTextColor(0x66ffffff);
				bc2.setTextColor(0xff0082e9);
				bc3.setTextColor(0x66ffffff);
				btn3.setNextFocusLeftId(R.id.player_menu2_bc2);
			} else if (bitrateIndex == 2) {
				bc1.setTextColor(0x66ffffff);
				bc2.setTextColor(0x66ffffff);
				bc3.setTextColor(0xff0082e9);
				btn3.setNextFocusLeftId(R.id.player_menu2_bc3);
			} else {
				bc1.setTextColor(0xff0082e9);
				bc2.setTextColor(0x66ffffff);
				bc3.setTextColor(0x66ffffff);
				btn3.setNextFocusLeftId(R.id.player_menu2_bc1);
			}

		}
	}

	/**
	 * 清空二级菜单
	 */
	private void cleanMenu2(int index) {
		// Dims every item of one list so that onClick can then whiten only the clicked item.
		if (index == 0) {
			bs1.setTextColor(0x66ffffff);
			bs2.setTextColor(0x66ffffff);
			bs3.setTextColor(0x66ffffff);
			bs4.setTextColor(0x66ffffff);
		} else {
			bc1.setTextColor(0x66ffffff);
			bc2.setTextColor(0x66ffffff);
			bc3.setTextColor(0x66ffffff);
		}
	}

	/**
	 * A non-focusable btn3 cannot be reached with the D-pad, so its bitrate list cannot be opened
	 * by key navigation.
	 */
	public void enableDecodeBtn(boolean isenable) {
		if (isenable) {
			btn3.setFocusable(true);
			btn3.setTextColor(0x99ffffff);
		} else {
			btn3.setFocusable(false);
			btn3.setTextColor(0x33FFFFFF);
		}
	}

	/**
	 * Receives backSetting codes 1–4 for bs1–bs4 (settingIndex + 1) and 5–7 for bc1–bc3
	 * (bitrateIndex + 5).
	 */
	public interface MenuCallback {
		void backSetting(int type);
	}

	@Override
	public void onClick(View v) {
		if (v == btn1) {
			// Collect goes out as an EventBus event with type 5 rather than through MenuCallback.
			EventBus.getDefault().post(
					new DetailEventBean(5, ""));
		} else if (v == btn2) {
			popMenu2(0);
		} else if (v == btn3) {
			popMenu2(1);
		} else if (v == bs1) {
			// The clicked item is painted white because it still has focus; onFocusChange turns it
			// blue once focus leaves.
			settingIndex = 0;
			cleanMenu2(0);
			bs1.setTextColor(0xffffffff);
			callback.backSetting(1);
		} else if (v == bs2) {
			settingIndex = 1;
			cleanMenu2(0);
			bs2.setTextColor(0xffffffff);
			callback.backSetting(2);
		} else if (v == bs3) {
			settingIndex = 2;
			cleanMenu2(0);
			bs3.setTextColor(0xffffffff);
			callback.backSetting(3);
		} else if (v == bs4) {
			settingIndex = 3;
			cleanMenu2(0);
			bs4.setTextColor(0xffffffff);
			callback.backSetting(4);
		} else if (v == bc1) {
			bitrateIndex = 0;
			cleanMenu2(1);
			bc1.setTextColor(0xffffffff);
			callback.backSetting(5);
		} else if (v == bc2) {
			bitrateIndex = 1;
			cleanMenu2(1);
			bc2.setTextColor(0xffffffff);
			callback.backSetting(6);
		} else if (v == bc3) {
			bitrateIndex = 2;
			cleanMenu2(1);
			bc3.setTextColor(0xffffffff);
			callback.backSetting(7);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on any top button closes the lists, so a list stays open only while focus
		// moves inside it.
		if (hasFocus) {
			if (v == btn1 || v == btn2 || v == btn3) {
				hiddenMenu2();
				((CButton) v).setTextColor(0xffffffff);
			} else {
				((CButton) v).setTextColor(0xffffffff);
			}
		} else {
			// On focus loss an option turns blue only if it matches the stored index. Top buttons
			// never match and fall to the translucent-white branch.
			if (v == bc1 && bitrateIndex == 0) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bc2 && bitrateIndex == 1) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bc3 && bitrateIndex == 2) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bs1 && settingIndex == 0) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bs2 && settingIndex == 1) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bs3 && settingIndex == 2) {
				((CButton) v).setTextColor(0xff0082e9);
			} else if (v == bs4 && settingIndex == 3) {
				((CButton) v).setTextColor(0xff0082e9);
			} else {
				((CButton) v).setTextColor(0x66ffffff);
			}

		}

	}

	/**
	 * Slides in from the right by the view's width; scale values are used as pixel offsets, so
	 * with the default scale of 1 the view moves from 1 + width to 1. fillAfter keeps the end
	 * position, and live content focuses btn2 because the collect row is hidden.
	 */
	public void popUp() {
		if (ispop == false) {
			ispop = true;
			TranslateAnimation ta = new TranslateAnimation(
					getScaleX() + getWidth(), getScaleX(), getScaleY() - 1,
					getScaleY() - 1);
			ta.setDuration(300);
			ta.setFillAfter(true);
			startAnimation(ta);
			setVisibility(View.VISIBLE);
			if(isLive){
				btn2.requestFocus();
			}else{
				btn1.requestFocus();
			}
			// Resets the left-focus targets that updateMenu2 may have pointed into the lists.
			btn2.setNextFocusLeftId(R.id.player_menu_btn2);
			btn3.setNextFocusLeftId(R.id.player_menu_btn3);
		}
	}

	/**
	 * Reverses popUp's slide without fillAfter and marks the view GONE right after starting the
	 * animation.
	 */
	public void hiddenDown() {
		if (ispop == true) {
			ispop = false;
			TranslateAnimation ta = new TranslateAnimation(getScaleX(),
					getScaleX() + getWidth(), getScaleY() - 1, getScaleY() - 1);
			ta.setDuration(300);
			startAnimation(ta);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Must be set before any option is clicked, because onClick calls the callback without a null
	 * check.
	 */
	public void setMenuCallback(MenuCallback callback) {
		this.callback = callback;
	}

}
