/*
 * Hides the soft keyboard for an activity's focused view, storing the InputMethodManager in a
 * public static field that each call overwrites.
 */
package com.brarerio.system.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
	/**
	 * 软键盘操作工具类
	 */
	public static InputMethodManager manager;

	public static void hideKeyboard(AppCompatActivity context){//隐藏软键盘
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		int mode = context.getWindow().getAttributes().softInputMode;  
		// The whole softInputMode is compared, so a window with STATE_HIDDEN plus an adjust flag
		// still counts as not hidden; without a focused view nothing happens.
		if(mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){//非隐藏模式      
			if(context.getCurrentFocus()!=null){
				manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
