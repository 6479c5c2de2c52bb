/*
 * Response model with read-only getters. The outer object holds code and data, data holds list,
 * and each list element is one article. With no setters, values arrive only through field-based
 * filling such as Gson.
 */
package com.brarerio.system.infos;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表的应答（Gson 按字段名解析）：code 与 data.list 中的文章
 */
public class ContentRecommendInfo {

    /**
     * Held as a String, so callers compare it as text.
     */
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
         * Null when the JSON has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一篇文章：标题、摘要、地址、图片和查看数、评论数
         */
        public static class ListBean {

            private String id;
            private String title;
            private String desc;
            private String url;
            private String imgurl;
            /**
             * Starts as an empty list, so getPictures returns non-null when the JSON leaves the
             * key out. An explicit JSON null still replaces it.
             */
            private List<String> pictures = new ArrayList<>();
            /**
             * Both counts are Strings, so any numeric use needs parsing by the caller.
             */
            private String pageviews;
            private String commentCounts;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getUrl() {
                return url;
            }

            public String getImgurl() {
                return imgurl;
            }

            public List<String> getPictures() {
                return pictures;
            }

            public String getPageviews() {
                return pageviews;
            }

            public String getCommentCounts() {
                return commentCounts;
            }
        }
    }
}
