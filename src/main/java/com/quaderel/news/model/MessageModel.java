package com.quaderel.news.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.entity.UserEntity;

import java.util.List;

/**
 * A chat room message as it travels over the chat socket (JSON). Quiz rooms also send question,
 * answer and result messages in the same shape. type, sendStatus, localMegId and messageId are
 * local only and never sent.
 */
public class MessageModel {
    public String userid;
    public String username;
    public String avatar;
    public String uuid;
    public String peer_id;
    public String peer_white;
    public String role_type;
    public String message;
    public long timestamp;
    public int emojiType;
    public String image;

    // Quiz room messages
    public String message_type;
    public String qid;
    public String q_number;
    public String q_total;
    public String question;
    public String period_id;
    public String tips;
    public String answer;
    public String unit;
    public String last_total;
    public List<AnswerEntity> answer_list;
    public List<RaceEntity> answer_yes_list;

    // 0 sent by me, 1 received
    public transient int type;
    // 0 sending, 1 sent, 2 failed
    public transient int sendStatus;
    public transient String localMegId;
    public transient long messageId;

    public MessageModel() {
    }

    public MessageModel(UserEntity user, String message, String peerId, String uuid) {
        if (user != null) {
            this.userid = user.getId();
            this.username = user.getUsername();
            this.avatar = user.getAvatar();
        }
        this.message = message;
        this.peer_id = peerId;
        this.uuid = uuid;
    }

    /**
     * Quiz messages carry a message_type; plain chat lines do not.
     */
    public boolean isRaceMessage() {
        return !TextUtils.isEmpty(message_type);
    }

    /**
     * The JSON text that is sent over the socket.
     */
    public String generateMessage() {
        return JSON.toJSONString(this);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPeer_white(String peer_white) {
        this.peer_white = peer_white;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * One answer of a quiz question, with its share of the votes once the answer is out.
     */
    public static class AnswerEntity {
        private String item;
        private String option;
        private String percent;
        private String display;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }

    /**
     * A quiz winner and the amount won. Two entries are equal when their user names are.
     */
    public static class RaceEntity {
        private String avatar;
        private String username;
        private String amount;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RaceEntity)) return false;
            return TextUtils.equals(username, ((RaceEntity) o).username);
        }

        @Override
        public int hashCode() {
            return username == null ? 0 : username.hashCode();
        }
    }
}
