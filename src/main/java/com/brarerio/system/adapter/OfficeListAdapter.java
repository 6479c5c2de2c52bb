/*
 * Shows official notices through ContentRecommendAdapter. The raw ArrayList cast lets this list
 * type reach that constructor, and the unchecked warning is suppressed.
 */
package com.brarerio.system.adapter;

import android.content.Context;

import com.brarerio.system.infos.OfficeNoticeInfo;

import java.util.ArrayList;

/**
 * 官方公告列表：每行标题、最多三张图片或摘要、查看数与评论数，同推荐文章列表
 */
public class OfficeListAdapter extends ContentRecommendAdapter {

    @SuppressWarnings("unchecked")
    public OfficeListAdapter(Context context, ArrayList<OfficeNoticeInfo.DataBean.ListBean> list) {
        super(context, (ArrayList) list);
    }
}
