/*
 * Caches one personal-center row's views, kept as the row's tag by PercentCenterAdapter.
 */
package com.king.sysclearning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 个人中心列表项控件
 *
 */
public class PersonalCenterHolder
{

	ImageView icon;
	
	TextView title;
	
	TextView data;
	
	ImageView arrows;
}
