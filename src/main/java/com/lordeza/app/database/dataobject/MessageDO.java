/*
 * Mutable message record with private fields behind getter/setter pairs; besides the plain
 * accessors, getTimeStamp turns the numeric updated value into a relative time string through
 * Utils.getTimeAgo.
 */
package com.lordeza.app.database.dataobject;

import com.lordeza.app.Utils;

public class MessageDO {
    private long _id;
    private String messageId;
    private String entityId;
    private String entity;
    private int status;
    private double updated;
    private String from;
    private String type;
    private String title;
    private String message;
    /**
     * isSeen starts false on a new instance and stays false until setIsSeen(true) is called.
     */
    private boolean isSeen;
    private String userId;
    private String company;
    private String opening;


    /**
     * No field is initialized, so strings start null and status, updated and _id start at zero.
     */
    public MessageDO() {
    }

    public long get_id() {

        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * An updated value of 0 or less yields an empty string without calling Utils.getTimeAgo; a
     * positive value is truncated to long first, so 1700.9 is passed as 1700.
     */
    public String getTimeStamp() {

        return updated > 0 ? Utils.getTimeAgo((long) updated) : "" ;
    }
    public double getUpdated() {
        return updated;
    }

    public void setUpdated(double updated) {
        this.updated = updated;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessors for message are spelled getMessge and setMessge, and callers must use these
     * names.
     */
    public String getMessge() {
        return message;
    }

    public void setMessge(String message) {
        this.message = message;
    }

    public boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOpening() {
        return opening;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

}
