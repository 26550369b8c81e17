package com.dalbeto.holder;

/**
 * 固定的boolean，常用于标志位
 */
public class FlagHolder {
	/**
	 * 标志位
	 */
	public boolean flag = false;
	/**
	 * 构造方法
	 * @param flag 标志位的初始值
	 */
	public FlagHolder(boolean flag){
		// A mutable field, so a shared holder lets other code change the flag.
		this.flag = flag;
	}

}
