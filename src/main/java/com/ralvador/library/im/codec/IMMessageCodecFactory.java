/*
 * Builds the client's protocol codec for a MINA session. The encoder stamps serial numbers on
 * outgoing IMClientModel frames. The decoder reads incoming frames and lets SERVER_CONTENT_BUILDER
 * pick the body class from the header's message type. The same encoder and decoder instances are
 * returned for every session.
 */
package com.ralvador.library.im.codec;

import com.ralvador.library.im.sdk.IMHeader;
import com.ralvador.library.im.sdk.model.IMClientDecoder;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.server.AuthServerModel;
import com.ralvador.library.im.sdk.model.server.HeartBeatServerModel;
import com.ralvador.library.im.sdk.model.server.ReceiveServerModel;
import com.ralvador.library.im.sdk.model.server.SendServerModel;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * The client's codec: IMClientModel frames out, IMServerModel frames in.
 */
public class IMMessageCodecFactory implements ProtocolCodecFactory {

    /**
     * Body type by message type: 13 auth result, 17 heartbeat reply, 19 received message, 22 send
     * result. Others (2 auth start, 15 login success) carry no body the client reads.
     */
    public static final IMServerModel.IMServerMessageContentBuilder SERVER_CONTENT_BUILDER = new IMServerModel.IMServerMessageContentBuilder() {
        @Override
        public IMClientDecoder build(IMHeader header) {
            // Any other message type returns null, so a frame with msgType 15, for example, gets
            // no body model.
            switch (header.getMsgType()) {
                case 13:
                    return new AuthServerModel();
                case 17:
                    return new HeartBeatServerModel();
                case 19:
                    return new ReceiveServerModel();
                case 22:
                    return new SendServerModel();
                default:
                    return null;
            }
        }
    };

    /**
     * Created once in the constructor and handed out for every session, so any state these objects
     * hold is shared by all sessions.
     */
    private final IMMessageEncoder mEncoder;
    private final IMMessageDecoder mDecoder;

    public IMMessageCodecFactory(IMMessageEncoder.SerialNoProvider serialNoProvider, boolean debug) {
        mEncoder = new IMMessageEncoder(serialNoProvider, debug);
        mDecoder = new IMMessageDecoder(SERVER_CONTENT_BUILDER, debug);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return mEncoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return mDecoder;
    }
}
