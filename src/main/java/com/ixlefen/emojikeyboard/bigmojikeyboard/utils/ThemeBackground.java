/*
 * Hands out one shared instance, created when SingletonHolder is first used, whose
 * createBackground builds a new ColorDrawable on every call and ignores both context and index.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 提供背景 Drawable（当前为纯白色）
 */
public class ThemeBackground {

	private String[] items = null;

	private ThemeBackground(){
	}

	public static class SingletonHolder {
		public static final ThemeBackground INSTANCE = new ThemeBackground();

		private SingletonHolder() {
		}
	}

	public static ThemeBackground getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public Drawable createBackground(Context context, int index){
		return new ColorDrawable(Color.parseColor("#ffffff"));
	}

}
