package com.ralvador.library.im.codec;

import android.util.Log;

import com.ralvador.library.im.sdk.IMHeader;
import com.ralvador.library.im.sdk.model.IMServerModel;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import java.nio.ByteOrder;

/**
 * Cuts whole frames out of the received bytes (a frame may come split over several reads, or
 * several in one) and reads each as an IMServerModel whose body type the builder picks from the
 * header.
 */
public class IMMessageDecoder extends CumulativeProtocolDecoder {

    private final IMServerModel.IMServerMessageContentBuilder mBuilder;
    private final boolean mDebug;

    public IMMessageDecoder(IMServerModel.IMServerMessageContentBuilder builder, boolean debug) {
        mBuilder = builder;
        mDebug = debug;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        in.order(ByteOrder.BIG_ENDIAN);
        if (in.remaining() < IMHeader.LENGTH) {
            return false;
        }
        // size is the body length, the header's first int
        int size = in.getInt(in.position());
        if (in.remaining() < IMHeader.LENGTH + size) {
            return false;
        }
        IoBuffer frame = in.getSlice(IMHeader.LENGTH + size);
        IMServerModel model = new IMServerModel(mBuilder).decode(frame);
        if (mDebug) {
            Log.d("IMMessageDecoder", "decode:" + model.toString());
        }
        out.write(model);
        return true;
    }
}
