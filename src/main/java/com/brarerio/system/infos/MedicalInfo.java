/*
 * Paged response model with read-only getters: code, plus data holding totalPage and a list of
 * articles. Missing JSON keys leave fields null, and totalPage 0.
 */
package com.brarerio.system.infos;

import java.util.List;

/**
 * 医疗分类文章分页列表的应答（Gson 按字段名解析）
 */
public class MedicalInfo {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 0 when the JSON leaves it out, which reads the same as an empty result.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一篇文章，字段同推荐文章
         */
        public static class ListBean extends ContentRecommendInfo.DataBean.ListBean {
        }
    }
}
