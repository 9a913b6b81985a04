package com.mz.businesstreasure.tz.pulltorefresh;

/**
 * if you an bean custome can be pull. bean must realize interface accordingly.
 * 
 * @Description:非PullScrollView 、ListView外的控件下拉刷新时，控件继承类需实现此控件
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉
	 * 
	 * @return true可以下拉 false不可以下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉
	 * 
	 * @return true可以上拉 false不可以上拉
	 */
	boolean canPullUp();
}
