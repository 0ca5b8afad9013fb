/*
 * Builds a side menu for the player with three top buttons: btn1 posts a DetailEventBean with code
 * 5 on the default EventBus, and btn2 and btn3 reveal two groups of sub-options. settingIndex and
 * choiceIndex hold the selected row in each group, and updateMenu2 shows only the matching check
 * image. Picks in either group are passed to the MenuCallback as codes 1 to 7. popUp and
 * hiddenDown slide the whole view in from and out to its right edge. onClick calls the callback
 * directly, so setMenuCallback must be called before any sub-option is clicked.
 */
package cn.braletor.ott.lib.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CButton;
import cn.braletor.ott.lib.wigdets.CImageView;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;

import de.greenrobot.event.EventBus;

public class PlayerMenuView extends CLinearLayout implements View.OnClickListener,View.OnFocusChangeListener{
	private View contextView;
	private Context context ;
	/**
	 * True while the menu is shown; popUp acts only when it is false and hiddenDown only when it
	 * is true, so repeated calls do not restart the slide.
	 */
	public boolean ispop=false;
	private MenuCallback callback;
	private CButton btn1,btn2,btn3,bc1,bc2,bc3,bs1,bs2,bs3,bs4;//按钮
	private CImageView colimg,is1,is2,is3,is4,ic1,ic2,ic3; //选中的状态图
	private CRelativeLayout layc1,layc2,layc3,lays1,lays2,lays3,lays4,coll_lay; //menu2 的布局
	
	/**
	 * Set to 1 or 0 by setCollect, alongside the icon and label.
	 */
	private int collectState;
	/**
	 * Range 0 to 3, picking which of is1 to is4 is shown; any other value also shows is4.
	 */
	private int settingIndex;
	/**
	 * 1 shows ic2 and 2 shows ic3; any other value, including 0, shows ic1.
	 */
	private int choiceIndex;
	private boolean isLive=false;
	public PlayerMenuView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		contextView=View.inflate(context, R.layout.player_menu_dialog_lay, this);
		// In the layout editor preview the lookups and listener wiring are skipped.
		if(!isInEditMode()){
			initView();
		}
	}
	
	private void initView(){
		layc1=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_layc1);
		layc2=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_layc2);
		layc3=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_layc3);
		
		lays1=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_lays1);
		lays2=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_lays2);
		lays3=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_lays3);
		lays4=(CRelativeLayout)contextView.findViewById(R.id.player_menu2_lays4);
		coll_lay=(CRelativeLayout)contextView.findViewById(R.id.player_menu_coll_lay);
		ic1=(CImageView)contextView.findViewById(R.id.player_menu2_ic1);
		ic2=(CImageView)contextView.findViewById(R.id.player_menu2_ic2);
		ic3=(CImageView)contextView.findViewById(R.id.player_menu2_ic3);
		is1=(CImageView)contextView.findViewById(R.id.player_menu2_is1);
		is2=(CImageView)contextView.findViewById(R.id.player_menu2_is2);
		is3=(CImageView)contextView.findViewById(R.id.player_menu2_is3);
		is4=(CImageView)contextView.findViewById(R.id.player_menu2_is4);

		btn1=(CButton)contextView.findViewById(R.id.player_menu_btn1);
		btn2=(CButton)contextView.findViewById(R.id.player_menu_btn2);
		btn3=(CButton)contextView.findViewById(R.id.player_menu_btn3);
		bc1=(CButton)contextView.findViewById(R.id.player_menu2_bc1);
		bc2=(CButton)contextView.findViewById(R.id.player_menu2_bc2);
		bc3=(CButton)contextView.findViewById(R.id.player_menu2_bc3);
		bs1=(CButton)contextView.findViewById(R.id.player_menu2_bs1);
		bs2=(CButton)contextView.findViewById(R.id.player_menu2_bs2);
		bs3=(CButton)contextView.findViewById(R.id.player_menu2_bs3);
		bs4=(CButton)contextView.findViewById(R.id.player_menu2_bs4);
		// Every button gets both listeners; onFocusChange casts its view to CButton, so only
		// CButtons may register it.
		btn1.setOnClickListener(this);btn2.setOnClickListener(this);btn3.setOnClickListener(this);
		
		bc1.setOnClickListener(this);bc2.setOnClickListener(this);bc3.setOnClickListener(this);
		bs1.setOnClickListener(this);bs2.setOnClickListener(this);bs3.setOnClickListener(this);bs4.setOnClickListener(this);
		btn1.setOnFocusChangeListener(this);btn2.setOnFocusChangeListener(this);btn3.setOnFocusChangeListener(this);
		bc1.setOnFocusChangeListener(this);bc2.setOnFocusChangeListener(this);bc3.setOnFocusChangeListener(this);
		bs1.setOnFocusChangeListener(this);bs2.setOnFocusChangeListener(this);bs3.setOnFocusChangeListener(this);bs4.setOnFocusChangeListener(this);
		
		colimg=(CImageView)contextView.findViewById(R.id.player_menu_colimg);
	}
	
	public void initMenu(boolean isLive,int soundIndex,int choiceIndex ){
		this.settingIndex=soundIndex;
		this.choiceIndex=choiceIndex;
		this.isLive=isLive;
		// A true value only hides the collect row; a later call with false does not show it again.
		if(isLive){
			coll_lay.setVisibility(View.GONE);
		}
		// Both check groups are refreshed now, though their rows stay hidden until popMenu2, so
		// the right check is already in place when they appear.
		updateMenu2(0);
		updateMenu2(1);
	}
	//设置收藏状态
	public void setCollect(boolean isCollect){
		// Only the icon, label and collectState change here; the click on btn1 itself changes none
		// of them.
		if(isCollect){
			collectState=1;
			colimg.setImageResource(R.drawable.player_collect_icon2);
			btn1.setText("已收藏");
		}else{
			collectState=0;
			colimg.setImageResource(R.drawable.player_collect_icon1);
			btn1.setText("收藏");
		}
	}
	//弹出menu2
	private void popMenu2(int code){
		// Code 0 reveals the four setting rows, any other code the three choice rows; the other
		// group is not hidden here but in onFocusChange.
		if(code==0){
			lays1.setVisibility(VISIBLE);
			lays2.setVisibility(VISIBLE);
			lays3.setVisibility(VISIBLE);
			lays4.setVisibility(VISIBLE);
			updateMenu2(0);
		}else{
			layc1.setVisibility(VISIBLE);
			layc2.setVisibility(VISIBLE);
			layc3.setVisibility(VISIBLE);
			updateMenu2(1);
		}
	}
	//隐藏menu2 
	private void hiddenMenu2(){
		lays1.setVisibility(GONE);
		lays2.setVisibility(GONE);
		lays3.setVisibility(GONE);
		lays4.setVisibility(GONE);
		layc1.setVisibility(GONE);
		layc2.setVisibility(GONE);
		layc3.setVisibility(GONE);
	}
	
	//更新设置菜单，切换选中状态
	public void updateMenu2(int code){
		// Example: settingIndex 2 leaves only is3 visible among is1 to is4.
		if(code==0){
			if (settingIndex==0) {
				is1.setVisibility(View.VISIBLE);
				is2.setVisibility(View.GONE);
				is3.setVisibility(View.GONE);
				is4.setVisibility(View.GONE);
			}else if (settingIndex==1) {
				is1.setVisibility(View.GONE);
				is2.setVisibility(View.VISIBLE);
				is3.setVisibility(View.GONE);
				is4.setVisibility(View.GONE);
			}else if (settingIndex==2) {
				is1.setVisibility(View.GONE);
				is2.setVisibility(View.GONE);
				is3.setVisibility(View.VISIBLE);
				is4.setVisibility(View.GONE);
			}else{
				is1.setVisibility(View.GONE);
				is2.setVisibility(View.GONE);
				is3.setVisibility(View.GONE);
				is4.setVisibility(View.VISIBLE);
			}
		}else {			
			if(choiceIndex==1){
				ic1.setVisibility(View.GONE);
				ic2.setVisibility(View.VISIBLE);
				ic3.setVisibility(View.GONE);
			}else if(choiceIndex==2){
				ic1.setVisibility(View.GONE);
				ic2.setVisibility(View.GONE);
				ic3.setVisibility(View.VISIBLE);
			}else{
				ic1.setVisibility(View.VISIBLE);
				ic2.setVisibility(View.GONE);
				ic3.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==btn1){ //收藏
			// Posts event code 5 with an empty string; the shown state changes only when
			// setCollect is called.
			EventBus.getDefault().post(new DetailEventBean(5, ""));
		}else if(v==btn2){
			popMenu2(0);
		}else if(v==btn3){
			popMenu2(1);
		}else if(v==bs1){
			settingIndex=0;
			updateMenu2(0);
			callback.backSetting(1);
		}else if(v==bs2){
			settingIndex=1;
			updateMenu2(0);
			callback.backSetting(2);
		}else if(v==bs3){
			settingIndex=2;
			updateMenu2(0);
			callback.backSetting(3);
		}else if(v==bs4){
			settingIndex=3;
			updateMenu2(0);
			callback.backSetting(4);
		}else if(v==bc1){
			choiceIndex=0;
			updateMenu2(1);
			callback.backSetting(5);
		}else if(v==bc2){
			choiceIndex=1;
			updateMenu2(1);
			callback.backSetting(6);
		}else if(v==bc3){
			choiceIndex=2;
			updateMenu2(1);
			callback.backSetting(7);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focused text is opaque white; unfocused text uses alpha 0x99, about 60% (153 of 255).
		if(hasFocus){
			// Focusing any top button collapses both sub-option groups, so moving focus back from
			// a group closes it.
			if(v==btn1||v==btn2||v==btn3 ){	
				hiddenMenu2();
				((CButton)v).setTextColor(0xffffffff);
			}else{
				((CButton)v).setTextColor(0xffffffff);
			}
		}else{
			((CButton)v).setTextColor(0x99ffffff);
		}
	}
	
	public void popUp() {
		if(!ispop ){
			ispop=true;
			// X runs from getScaleX() + width to getScaleX(); at scale 1 that starts one view
			// width to the right. Both Y values are equal, so there is no vertical movement, and
			// fill-after keeps the end position.
			TranslateAnimation animation2 = new TranslateAnimation(this.getScaleX()+this.getWidth(),this.getScaleX(), this.getScaleY()-1, this.getScaleY()-1);
			animation2.setDuration(300);
			animation2.setFillAfter(true);
			this.startAnimation(animation2);
			this.setVisibility(View.VISIBLE);
			// For live content btn2 gets first focus, since the collect row with btn1 is hidden.
			if(isLive) btn2.requestFocus();
			else
				btn1.requestFocus();
		}
	}
	
	public void hiddenDown() {
		if(ispop){
			ispop=false;
			// The reverse slide, from the resting position out by one view width.
			TranslateAnimation animation2 = new TranslateAnimation(this.getScaleX(),this.getScaleX()+this.getWidth(), this.getScaleY()-1, this.getScaleY()-1);
			animation2.setDuration(300);
			this.startAnimation(animation2);
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives 1 to 4 for the setting rows and 5 to 7 for the choice rows.
	 */
	public static interface  MenuCallback{
		public void backSetting(int code);
	}
	public void setMenuCallback( MenuCallback mcallback){
		this.callback=mcallback;
	}
}
