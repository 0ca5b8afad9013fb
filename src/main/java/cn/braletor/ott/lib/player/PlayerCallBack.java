package cn.braletor.ott.lib.player;

/**
 * A player page reports playback events through this interface. currUpdate gives the current
 * position, and bufUpdate gives a buffering percentage.
 */
public interface PlayerCallBack {
	
	void loadFail();
	/** void 播放发生错误
	 */
	void error(int what,int extra,String errorresult);
	
	void netchange(int state);
	/** void 播放完毕就会回调该方法
	 */
	void completion();
	/** void 当前视频优酷是否播放完毕判断
	 */
	void youku_try_completion();
	/**
	 * 暂停播放的时候回调
	 */
	void pause();
	
	void start();
	/** void 当前播放时间
	 * @param x
	 */
	void currUpdate(int x);
	
	
	void stop();
	
	/** void 开始缓冲
	 */
	void bufStart();
	
	/** void 缓冲结束
	 */
	void bufEnd();
	
	/** void 快进快退
	 */
	void ffStart();
	
	/** 缓冲的进度，就是百分比
	 * @param x
	 */
	void bufUpdate(int x);
	
	/** void 播放器prepared准备完毕
	 */
	void isprepared();
}
