/*
 * Builds and holds the JSON body of a conversation command in three nested layers. The outer
 * MessageBodyModel carries the ids, version and type. Its dt names the command through cty. cdt
 * holds that command's own fields. Each layer has its own Builder, and an outer builder takes an
 * already built inner object, so a command is assembled inside out: CommendDataModel first, then
 * DataModel, then the body.
 */
package com.ralvador.library.im.sdk.model;

/**
 * The JSON body of a conversation command (sent) or of a server message (received).
 * type 2 marks a push for type 2 conversations; dt.cty names the command: 1 join, 2 leave,
 * 3 text, 4 history / poll, 6 server error, 10 register.
 */
public class MessageBodyModel {
    public String sn;
    public String aid;
    public String sid;
    public int ver;
    public int type;
    public DataModel dt;

    /**
     * Writes into one instance it owns, so build returns that same instance, and setter calls made
     * after build still change it.
     */
    public static final class Builder {
        private final MessageBodyModel mModel = new MessageBodyModel();

        public Builder sn(String sn) {
            mModel.sn = sn;
            return this;
        }

        public Builder aid(String aid) {
            mModel.aid = aid;
            return this;
        }

        public Builder sid(String sid) {
            mModel.sid = sid;
            return this;
        }

        public Builder ver(int ver) {
            mModel.ver = ver;
            return this;
        }

        public Builder type(int type) {
            mModel.type = type;
            return this;
        }

        public Builder dt(DataModel dt) {
            mModel.dt = dt;
            return this;
        }

        /**
         * Fields never set keep their defaults: sn, aid, sid and dt stay null, and ver and type
         * stay 0.
         */
        public MessageBodyModel build() {
            return mModel;
        }
    }

    /**
     * This DataModel is the command wrapper. It is distinct from the reply DataModel in the model
     * package, whose simple name it shadows inside this class.
     */
    public static class DataModel {
        public int cty;
        public CommendDataModel cdt;

        public static final class Builder {
            private final DataModel mModel = new DataModel();

            public Builder cty(int cty) {
                mModel.cty = cty;
                return this;
            }

            public Builder cdt(CommendDataModel cdt) {
                mModel.cdt = cdt;
                return this;
            }

            public DataModel build() {
                return mModel;
            }
        }

        /**
         * Command fields. Sent: cid, cids, mid, len, fr (1 older than mid, 0 newer), v1, tdt
         * (text), pri, it. Received: erno, oln (online count), netm (next poll delay, ms), mr (1:
         * more to fetch now) and dt (messages and chat state).
         */
        public static class CommendDataModel {
            public int cid;
            public String cids;
            /**
             * A long, matching the long msgId of IMMessage and id of MessageModel.
             */
            public long mid;
            public int len;
            public int fr;
            public long v1;
            public String tdt;
            public int pri;
            public int it;
            public int erno;
            public int oln;
            /**
             * In milliseconds: 5000, for example, means waiting five seconds before the next poll.
             */
            public int netm;
            public int mr;
            /**
             * Written fully qualified because the nested DataModel of this class shadows the
             * simple name; without the package prefix, this field would take the command wrapper
             * type instead of the reply data.
             */
            public com.ralvador.library.im.sdk.model.DataModel dt;

            public static final class Builder {
                private final CommendDataModel mModel = new CommendDataModel();

                public Builder cid(int cid) {
                    mModel.cid = cid;
                    return this;
                }

                public Builder cids(String cids) {
                    mModel.cids = cids;
                    return this;
                }

                public Builder mid(long mid) {
                    mModel.mid = mid;
                    return this;
                }

                public Builder len(int len) {
                    mModel.len = len;
                    return this;
                }

                public Builder fr(int fr) {
                    mModel.fr = fr;
                    return this;
                }

                public Builder v1(long v1) {
                    mModel.v1 = v1;
                    return this;
                }

                public Builder tdt(String tdt) {
                    mModel.tdt = tdt;
                    return this;
                }

                public Builder pri(int pri) {
                    mModel.pri = pri;
                    return this;
                }

                public Builder it(int it) {
                    mModel.it = it;
                    return this;
                }

                /**
                 * Unset ints stay 0 and unset strings stay null, so fr defaults to 0 (newer than
                 * mid) unless set.
                 */
                public CommendDataModel build() {
                    return mModel;
                }
            }
        }
    }
}
