/*
 * Per-conversation settings in public fields, filled by a chained Builder that writes into one
 * instance it creates up front.
 */
package com.ralvador.library.im.sdk.config;

public class IMConversationConfig {

    public int cid;
    public String sid;
    public String aid;
    /**
     * Stays 1 unless Builder.version sets another value.
     */
    public int version = 1;
    public boolean debug;
    public int type;

    public static final class Builder {

        private IMConversationConfig config = new IMConversationConfig();

        public Builder aid(String aid) {
            config.aid = aid;
            return this;
        }

        public Builder cid(int cid) {
            config.cid = cid;
            return this;
        }

        public Builder version(int version) {
            config.version = version;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder sid(String sid) {
            config.sid = sid;
            return this;
        }

        public Builder type(int type) {
            config.type = type;
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so later setter calls still
         * modify it; the public no-arg constructor also allows direct creation.
         */
        public IMConversationConfig build() {
            return config;
        }

    }

}
