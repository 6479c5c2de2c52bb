/*
 * Describes one conversation entry between two parties: sender and receiver Customer objects, the
 * last message's content and time, an unread count, target details, and a set of labels and time
 * strings. There is no explicit constructor, so a new Order has zero for id, type, sendTime and
 * lastMsgTime and null for every object field until setters run. It is Serializable, so writing an
 * Order out also writes its sender and receiver, and that fails at runtime unless Customer is
 * Serializable too. With no serialVersionUID, changing the field list also breaks reading of older
 * serialized data.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class Order implements Serializable {
    private int id;
    private String nickname;
    private String headurl;
    private String desc;
    private int type;
    /**
     * The setters store the given Customer reference itself, so later changes made through that
     * object also show up in this Order.
     */
    private Customer sender;
    private Customer receiver;
    /**
     * Stored as a long, while statusTime, time1 and time2 are Strings, so comparing these times
     * means converting one form into the other.
     */
    private long sendTime;
    private String lastMsgContent;
    private String currentDoc;
    private String forwardToDoc;
    private String chatlabel;
    private String robLabel;
    private String statusTime;

    private String sessionId;
    /**
     * lastMsgTime is also a long and starts at 0, so an Order whose time was never set sorts
     * before any positive value when ordered by this field.
     */
    private long lastMsgTime;

    private String robBaby;

    private String time1;
    private String time2;

    /**
     * user_id and the target_ fields are kept apart from sender and receiver, so setting one group
     * does not update the other.
     */
    private String user_id;
    private String target_id;
    private String target_avatar;
    private String target_name;
    private String target_type;

    //接收者头像
    private String receiver_avatar;

    //未读消息数
    private String unread_count;

    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }

    public String getReceiver_avatar() {
        return receiver_avatar;
    }

    public void setReceiver_avatar(String receiver_avatar) {
        this.receiver_avatar = receiver_avatar;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    /**
     * Returns the count as text, so a caller wanting a number must parse it and handle null, which
     * is the value for any Order whose count was never set.
     */
    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getRobLabel() {
        return robLabel;
    }

    public void setRobLabel(String robLabel) {
        this.robLabel = robLabel;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getRobBaby() {
        return robBaby;
    }

    public void setRobBaby(String robBaby) {
        this.robBaby = robBaby;
    }

    /**
     * content_desc and evaluation are declared among the methods rather than with the other
     * fields. They are still ordinary instance fields like the rest and are serialized with them.
     */
    private String content_desc;

    public String getContent_desc() {
        return content_desc;
    }

    public void setContent_desc(String content_desc) {
        this.content_desc = content_desc;
    }

    private String evaluation;

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getChatlabel() {
        return chatlabel;
    }

    public void setChatlabel(String chatlabel) {
        this.chatlabel = chatlabel;
    }

    public String getCurrentDoc() {
        return currentDoc;
    }

    public void setCurrentDoc(String currentDoc) {
        this.currentDoc = currentDoc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getForwardToDoc() {
        return forwardToDoc;
    }

    public void setForwardToDoc(String forwardToDoc) {
        this.forwardToDoc = forwardToDoc;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Customer getReceiver() {
        return receiver;
    }

    public void setReceiver(Customer receiver) {
        this.receiver = receiver;
    }

    public Customer getSender() {
        return sender;
    }

    public void setSender(Customer sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
