package com.quaderel.news.model;

/**
 * The dialog that offers to follow a team (object_type 2) or player (1): whether it pops up, its
 * kind and the channel it follows.
 */
public class TeamGuideFavoriteAlertModel {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private int is_pop;
        private int type;
        private long channel_id;
        private int object_type;
        private String object_name;

        public int getIs_pop() {
            return is_pop;
        }

        public int getType() {
            return type;
        }

        public long getChannel_id() {
            return channel_id;
        }

        public int getObject_type() {
            return object_type;
        }

        public String getObject_name() {
            return object_name;
        }
    }
}
