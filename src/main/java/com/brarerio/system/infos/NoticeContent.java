/*
 * Holds one notice's title, time, body, id, link, image, status, importance flag and type as plain
 * Strings. Only the implicit no-argument constructor exists, so each field starts null and is
 * filled through its setter. Nothing here checks or converts the values. status, import_type and
 * noticeType are free text whose allowed values depend entirely on whoever sets them.
 */
package com.brarerio.system.infos;

public class NoticeContent {
    private String title_notice;
    /**
     * time_notice is text, not a date type, so ordering notices by it depends on the string format
     * the caller supplies.
     */
    private String time_notice;
    private String notice_content;//公告内容
    private String noticeId;
    private String noticeUrl;
    private String status;
    private String imageUrl;
    private String import_type;//是否是重要
    private String noticeType;

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getImport_type() {
        return import_type;
    }

    public void setImport_type(String import_type) {
        this.import_type = import_type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle_notice() {
        return title_notice;
    }

    public void setTitle_notice(String title_notice) {
        this.title_notice = title_notice;
    }

    public String getTime_notice() {
        return time_notice;
    }

    public void setTime_notice(String time_notice) {
        this.time_notice = time_notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }
}
