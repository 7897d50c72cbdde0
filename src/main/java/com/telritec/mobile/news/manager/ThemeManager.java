package com.telritec.mobile.news.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.ColorHelper;

public class ThemeManager {

	private static final int DEFAULT_PARTICULAR_COLOR = -1;

	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getStatusBackgroundColor(Context context, String color) {
		final int particularColor = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__statusBar);
		if (DEFAULT_PARTICULAR_COLOR != particularColor) {
			return particularColor;
		} else {
			return defaultBehaviour(context, color);
		}
	}

	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getToolbarBackgroundColor(Context context, String color) {
		return APIUpgradeHelper.getColor(context, R.color.particular__bgColor__toolbar);
	}

	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getToolbarTitleFontColor(Context context) {
		return APIUpgradeHelper.getColor(context, R.color.toolbar__bgColor__menuItem);
	}

	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getToolbarMenuItemBackgroundColor(Context context) {
		return APIUpgradeHelper.getColor(context, R.color.toolbar__bgColor__menuItem);
	}


	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getToolbarMenuItemFontColor(Context context) {
		return APIUpgradeHelper.getColor(context, R.color.toolbar__textColor__menuItem);
	}

	/**
	 * Returns the color defined for this particular behavior
	 */
	public static int getSwipeRefreshLayoutColor(Context context, String color) {
		final int particularColor = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__swipeToRefresh);
		if (DEFAULT_PARTICULAR_COLOR != particularColor) {
			return particularColor;
		} else {
			return defaultBehaviour(context, color);
		}
	}

	/**
	 * Returns the color defined for this particular stuff on template item template
	 */
	public static int getItemArticleLargePlusTextBackgroundColor(Context context, Section section) {
		final int particularColor = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__itemArticleLargePlus_text);
		if (DEFAULT_PARTICULAR_COLOR != particularColor) {
			return particularColor;
		} else {
			final int color = (section == null || TextUtils.isEmpty(section.getColor())) ? APIUpgradeHelper.getColor(context, R.color.app_color) : Color.parseColor(section.getColor());
			return ColorHelper.darkerColor(color, 0.5F);
		}
	}

	/**
	 * Returns the color from the R.color.app_color or the color passed in parameters
	 */
	private static int defaultBehaviour(Context context, String color) {
		int returnedColor;
		if (!TextUtils.isEmpty(color)) {
			returnedColor = Color.parseColor(color);
		} else {
			returnedColor = APIUpgradeHelper.getColor(context, R.color.app_color);
		}
		return returnedColor;
	}
}
