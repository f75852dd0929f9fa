/*
 * Declares two varargs callbacks taking untyped Object arguments.
 */
package com.cyvidor.utils;

/** 异步操作的Activity */
public interface InAsynchActivity {

	public void initPara(Object... params);

	public void refresh(Object... param);

}
