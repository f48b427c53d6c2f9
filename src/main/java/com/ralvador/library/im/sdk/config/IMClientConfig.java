/*
 * Connection and identity settings kept in public mutable fields. The constructor is private, so
 * instances come only from the nested Builder, whose chained setters write straight into one
 * shared instance.
 */
package com.ralvador.library.im.sdk.config;

public class IMClientConfig {

    public String host;
    public int port;
    public int uid;
    public String uuid;
    public int appId;
    /**
     * Defaults to 10 * 1000 = 10000 when the builder's timeout is not called.
     */
    public int timeout = 10 * 1000;
    public int version = 1;
    public boolean debug;
    public String userAgent;
    public int type;

    private IMClientConfig() {
    }

    public static class Builder {

        /**
         * Created along with the Builder, so each Builder owns exactly one config for its whole
         * life.
         */
        private IMClientConfig mConfig = new IMClientConfig();

        public Builder port(int port) {
            mConfig.port = port;
            return this;
        }

        public Builder host(String host) {
            mConfig.host = host;
            return this;
        }

        public Builder uid(int uid) {
            mConfig.uid = uid;
            return this;
        }

        public Builder userAgent(String userAgent) {
            mConfig.userAgent = userAgent;
            return this;
        }

        public Builder uuid(String uuid) {
            mConfig.uuid = uuid;
            return this;
        }

        public Builder appId(int appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder timeout(int timeout) {
            mConfig.timeout = timeout;
            return this;
        }

        public Builder version(int version) {
            mConfig.version = version;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        public Builder type(int type) {
            mConfig.type = type;
            return this;
        }

        /**
         * Returns that same instance, not a copy: calling it twice gives one object, and setters
         * called afterwards still change a config already handed out.
         */
        public IMClientConfig builder() {
            return mConfig;
        }

    }
}
