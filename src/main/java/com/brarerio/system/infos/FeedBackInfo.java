/*
 * Response model with read-only getters: code and data at the top level, and a list of articles
 * inside data. Missing JSON keys leave the matching fields null.
 */
package com.brarerio.system.infos;

import java.util.List;

/**
 * 帮助中心文章列表（Gson 解析），字段名与 JSON 键相同
 */
public class FeedBackInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String url;
            private String imgurl;
            private String desc;
            /**
             * This list has no initializer, unlike the one in ContentRecommendInfo, so it is null
             * whenever the JSON leaves it out.
             */
            private List<String> pictures;
            private String pageviews;
            /**
             * Counts are Strings, so numeric use needs parsing.
             */
            private String commentCounts;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Declared to return Object although the field is a String, so callers must cast it or
             * call toString to use it as text.
             */
            public Object getImgurl() {
                return imgurl;
            }

            public String getDesc() {
                return desc;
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
