/*
 * Callback contract for the IM client's connection lifecycle: connect success and failure, resume,
 * pause and close, each passing the client. A failure comes with an IMSessionFailedModel, built
 * through its Builder, that records the failed stage and the endpoint and ids used.
 */
package com.ralvador.library.im.sdk.listener;

import com.ralvador.library.im.sdk.IMClient;

/**
 * State of the client's connection, told to each conversation on the thread that created it.
 */
public interface IMSessionListener {

    void onSessionConnectSuccess(IMClient client);

    /**
     * failedModel.type tells which of the four stages failed; host, port, aID, uid and uuid
     * describe the attempt.
     */
    void onSessionConnectFailed(IMClient client, IMSessionFailedModel failedModel);

    void onSessionResume(IMClient client);

    void onSessionPaused(IMClient client);

    void onSessionClosed(IMClient client);

    /**
     * Where and why a connect failed; type 0 auth connect failure, 1 auth exception, 2 gateway
     * connect failure, 3 gateway exception.
     */
    class IMSessionFailedModel {
        public int type;
        public Exception exception;
        public String aID;
        public String host;
        public int port;
        public int uid;
        public String uuid;

        /**
         * Every setter writes into one shared instance, so build returns that same object each
         * time it is called, and later setter calls still change it.
         */
        public static final class Builder {
            private final IMSessionFailedModel mModel = new IMSessionFailedModel();

            public Builder type(int type) {
                mModel.type = type;
                return this;
            }

            public Builder exception(Exception exception) {
                mModel.exception = exception;
                return this;
            }

            public Builder aID(String aID) {
                mModel.aID = aID;
                return this;
            }

            public Builder host(String host) {
                mModel.host = host;
                return this;
            }

            public Builder port(int port) {
                mModel.port = port;
                return this;
            }

            public Builder uid(int uid) {
                mModel.uid = uid;
                return this;
            }

            public Builder uuid(String uuid) {
                mModel.uuid = uuid;
                return this;
            }

            public IMSessionFailedModel build() {
                return mModel;
            }
        }
    }
}
