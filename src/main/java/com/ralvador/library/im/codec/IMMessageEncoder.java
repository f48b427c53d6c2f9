/*
 * Turns an outgoing IMClientModel into one buffer. It stamps the header with the provider's next
 * serial number, asks the model for its complete byte encoding, and writes those bytes into a
 * buffer flipped and ready for MINA to send.
 */
package com.ralvador.library.im.codec;

import android.util.Log;

import com.ralvador.library.im.sdk.model.IMClientModel;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import java.nio.ByteOrder;

/**
 * Writes an IMClientModel as one frame (header then body), giving its header the next serial
 * number first.
 */
public class IMMessageEncoder extends ProtocolEncoderAdapter {

    private final SerialNoProvider mSerialNoProvider;
    private final boolean mDebug;

    public IMMessageEncoder(SerialNoProvider serialNoProvider, boolean debug) {
        mSerialNoProvider = serialNoProvider;
        mDebug = debug;
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        IMClientModel model = (IMClientModel) message;
        // Without a provider, the header keeps whatever serialNo it was built with.
        if (mSerialNoProvider != null) {
            model.header.setSerialNo(mSerialNoProvider.getSerialNo());
        }
        byte[] content = model.encode();
        if (mDebug) {
            Log.d("IMMessageEncoder", "encode:" + model.toString() + " bytes:" + content.length);
        }
        IoBuffer buffer = IoBuffer.allocate(content.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(content);
        // Sets the limit to the written length and the position back to zero; without it,
        // remaining would be 0 and nothing would be sent.
        buffer.flip();
        out.write(buffer);
    }

    /**
     * Hands out the serial number of each written frame.
     */
    public interface SerialNoProvider {
        int getSerialNo();
    }
}
