/*
 * Request bodies for comment actions: posting on a wall, replying to a comment or a reply,
 * deleting a comment or a reply, and sending the boutique or top action on a comment. Callers fill
 * a body through its setters or public fields. The types that have getFieldMap then flatten it
 * into a String-to-String map of form fields. Numbers become decimal text, and fixed values such
 * as agenttype, business_type, tag or appid are added. Nothing in these classes sends a request;
 * each one only holds values and builds maps from them.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentPostBody {

    /**
     * Body for a new comment on a wall. Unset string fields go into the map as null values and an
     * unset wallId goes in as "0", because HashMap accepts nulls and nothing here checks for them.
     */
    public static class PostAComment{

        String authcookie;
        long wallId;
        String description;
        /**
         * sourceType and userType are fixed at 1 and have no setters, so every map built from this
         * class sends 1 for both.
         */
        int sourceType = 1;
        String feedTitle;
        int userType = 1;
        int agenttype = 115;
        /**
         * Both device ids are computed from UserUtils.getImei once per instance, at construction,
         * reading ComicsApplication.applicationContext at that moment. They are copied into the
         * map unchanged.
         */
        String device_id = UserUtils.getImei(ComicsApplication.applicationContext);
        String m_device_id = UserUtils.getImei(ComicsApplication.applicationContext);

        public String getAuthcookie() {
            return authcookie;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setWallId(long wallId) {
            this.wallId = wallId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFeedTitle(String feedTitle) {
            this.feedTitle = feedTitle;
        }

        /**
         * Builds a new map on each call, so one caller's changes to a returned map do not reach
         * another caller. Numeric fields become decimal text: wallId 123456 gives "123456" and
         * agenttype gives "115". String fields are stored as they are, null included.
         */
        public Map<String,String> getFieldMap(){
            Map<String,String> map = new HashMap<>();
            map.put("authcookie", authcookie);
            map.put("device_id", device_id);
            map.put("m_device_id", m_device_id);
            map.put("agenttype", String.valueOf(agenttype));
            map.put("wallId", String.valueOf(wallId));
            map.put("sourceType", String.valueOf(sourceType));
            map.put("description", description);
            map.put("userType", String.valueOf(userType));
            map.put("feedTitle", feedTitle);

            return map;
        }
    }

    /**
     * Reply to a comment, identified by contentid. It has no getFieldMap, and only authcookie and
     * text have accessors. contentid, device_id, m_device_id and appid are package-private, so
     * only classes in this package can set them; appid stays 0 unless set.
     */
    public static class ReplyToAComment{
        String authcookie;
        String contentid;
        String text;
        int agenttype = 115;
        String device_id;
        String m_device_id;
        int appid;

        public String getAuthcookie() {
            return authcookie;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Same shape as ReplyToAComment, but the target is a reply identified by replyid rather than a
     * comment.
     */
    public static class ReplyToAReply{
        String authcookie;
        String replyid;
        String text;
        int agenttype = 115;
        String device_id;
        String m_device_id;
        int appid;

        public String getAuthcookie() {
            return authcookie;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Deletion request for a comment. Here wallId is a String, unlike the long in PostAComment, so
     * it goes into the map without conversion.
     */
    public static class RemoveMyComment{
        private String authcookie;
        /**
         * Fixed at 1 with no setter, so it is always sent as "1".
         */
        private int business_type = 1;
        private String wallId;
        private String feedId;

        public String getAuthcookie() {
            return authcookie;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public String getWallId() {
            return wallId;
        }

        public void setWallId(String wallId) {
            this.wallId = wallId;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        /**
         * Always holds exactly four keys; an unset authcookie, wallId or feedId is stored as a
         * null value.
         */
        public Map<String,String> getFieldMap(){
            Map<String,String> map = new HashMap<>();
            map.put("authcookie", authcookie);
            map.put("business_type", String.valueOf(business_type));
            map.put("wallId", wallId);
            map.put("feedId", feedId);

            return map;
        }
    }

    /**
     * Fields are public and set directly, with no setters; the map adds one fixed key on top of
     * them.
     */
    public static class addBoutiqueMyComment{
        public String authcookie;
        public String wallId;
        public String feedId;
        public String add;

        public Map<String,String> getFieldMap(){
            Map<String,String> map = new HashMap<>();
            map.put("authcookie", authcookie);
            map.put("wallId", wallId);
            map.put("feedId", feedId);
            // tag is always "2" and callers cannot change it; add is passed through exactly as the
            // caller set it.
            map.put("tag", "2");
            map.put("add", add);

            return map;
        }
    }

    /**
     * Request keyed by wallId and feedId; action is passed through untouched, so the caller
     * decides the value sent.
     */
    public static class topMyComment{
        public String authcookie;
        public String wallId;
        public String feedId;
        public String action;

        public Map<String,String> getFieldMap(){
            Map<String,String> map = new HashMap<>();
            map.put("authcookie", authcookie);
            map.put("wallId", wallId);
            map.put("feedId", feedId);
            map.put("action", action);

            return map;
        }
    }

    /**
     * Deletion request for a reply, identified by reply_id. Unlike PostAComment, device_id here is
     * set by the caller rather than filled from UserUtils.
     */
    public static class RemoveMyReplyToComment{
        private String authcookie;
        private int business_type = 1;
        private String reply_id;
        private String device_id;
        /**
         * Fixed at 42 and sent as the text "42"; ReplyToAComment and ReplyToAReply instead leave
         * their appid at 0 unless set.
         */
        private int appid = 42;

        public String getAuthcookie() {
            return authcookie;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        /**
         * Five keys: business_type and appid become "1" and "42", and the three strings go in as
         * set, null included.
         */
        public Map<String,String> getFieldMap(){
            Map<String,String> map = new HashMap<>();
            map.put("authcookie", authcookie);
            map.put("business_type", String.valueOf(business_type));
            map.put("reply_id", reply_id);
            map.put("device_id", device_id);
            map.put("appid", String.valueOf(appid));

            return map;
        }
    }
}
