/*
 * Reuses HeaderListAdapter rows for medical articles, taking the context first and passing both
 * arguments on in the parent's order.
 */
package com.brarerio.system.adapter;

import android.content.Context;

import com.brarerio.system.infos.HeadListInfo;

import java.util.ArrayList;

/**
 * 医疗文章列表（图文行），同 HeaderListAdapter
 */
public class MedicalListAdapter extends HeaderListAdapter {

    public MedicalListAdapter(Context context, ArrayList<HeadListInfo> data) {
        super(data, context);
    }
}
