/*
 * Shows medical category articles through ContentRecommendAdapter. The raw ArrayList cast lets
 * this list type reach that constructor, and the unchecked warning is suppressed.
 */
package com.brarerio.system.adapter;

import android.content.Context;

import com.brarerio.system.infos.MedicalInfo;

import java.util.ArrayList;

/**
 * 医疗分类文章列表：每行标题、最多三张图片或摘要、查看数与评论数，同推荐文章列表
 */
public class MedicalListAdapterTevins extends ContentRecommendAdapter {

    @SuppressWarnings("unchecked")
    public MedicalListAdapterTevins(Context context, ArrayList<MedicalInfo.DataBean.ListBean> list) {
        super(context, (ArrayList) list);
    }
}
