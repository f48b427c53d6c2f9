/*
 * Tests the IM wire codec on MINA's in-memory ProtocolCodecSession. The encoder must write a
 * header that reads back as int size, short flag, short message type and int serial, in IoBuffer's
 * default big-endian order, followed by the JSON body. The decoder must hold a partial frame until
 * the rest arrives, then emit every complete frame a single read holds. The frame helper builds
 * raw frames the way the server sends them.
 */
package com.ralvador.library.im.codec;

import com.ralvador.library.im.sdk.IMHeader;
import com.ralvador.library.im.sdk.model.IMClientModel;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.client.LoginClientModel;
import com.ralvador.library.im.sdk.model.server.SendServerModel;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IMMessageCodecTest {

    /**
     * Builds one frame: the encoded header with its size set to the UTF-8 byte length of the body,
     * then the body. Because size counts bytes, not characters, a non-ASCII body would make it
     * differ from json.length().
     */
    private static byte[] frame(int msgType, int serialNo, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        IMHeader header = new IMHeader.Builder().flag(2).msgType(msgType).serialNo(serialNo).build();
        header.setSize(body.length);
        // The buffer is allocated exactly header plus body long, so array() returns the frame with
        // nothing after it.
        return IoBuffer.allocate(IMHeader.LENGTH + body.length).put(header.encode()).put(body).array();
    }

    @Test
    public void encoderWritesBigEndianHeaderWithBodyLengthAndNextSerial() throws Exception {
        // The serial source is a counter in a one-element array so the lambda can advance it.
        // Post-increment hands out 5 to this encode, which the assertion on the fourth field
        // expects.
        int[] serial = {5};
        IMMessageEncoder encoder = new IMMessageEncoder(() -> serial[0]++, false);
        ProtocolCodecSession session = new ProtocolCodecSession();
        // The header carries no serial number; the encoder fills it in from the supplier.
        IMClientModel login = new IMClientModel.Builder()
                .header(new IMHeader.Builder().msgType(14).flag(2).build())
                .content(new LoginClientModel().setAid("a1").setAppId(3)).build();
        encoder.encode(session, login, session.getEncoderOutput());

        IoBuffer out = (IoBuffer) session.getEncoderOutputQueue().poll();
        // The body length is what remains after the header, so the first int, the size field, must
        // equal it.
        byte[] body = new byte[out.remaining() - IMHeader.LENGTH];
        assertEquals(body.length, out.getInt());
        assertEquals(2, out.getShort());
        assertEquals(14, out.getShort());
        assertEquals(5, out.getInt());
        out.get(body);
        String json = new String(body, StandardCharsets.UTF_8);
        // Only the two fields are checked, with the JSON as the failure message; key order and any
        // other fields are left unchecked.
        assertTrue(json, json.contains("\"aid\":\"a1\"") && json.contains("\"appId\":3"));
    }

    @Test
    public void decoderWaitsForAFrameSplitAcrossReadsAndSplitsJoinedFrames() throws Exception {
        IMMessageDecoder decoder = new IMMessageDecoder(IMMessageCodecFactory.SERVER_CONTENT_BUILDER, false);
        // the dummy session is not a stream; keep what is left between reads as TCP sessions do
        decoder.setTransportMetadataFragmentation(false);
        ProtocolCodecSession session = new ProtocolCodecSession();
        byte[] first = frame(22, 0, "{\"msgId\":\"m1\"}");

        // header cut in the middle, then the rest with a second frame behind it
        decoder.decode(session, IoBuffer.wrap(first, 0, 7), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        byte[] second = frame(22, 1, "{\"msgId\":\"m2\"}");
        // The second read holds the first frame's remaining bytes followed by the whole second
        // frame. flip() makes it readable from its start.
        IoBuffer rest = IoBuffer.allocate(first.length - 7 + second.length)
                .put(first, 7, first.length - 7).put(second).flip();
        decoder.decode(session, rest, session.getDecoderOutput());

        // Both frames come out of the single second read, in arrival order; serial 1 on the second
        // confirms it.
        assertEquals(2, session.getDecoderOutputQueue().size());
        IMServerModel one = (IMServerModel) session.getDecoderOutputQueue().poll();
        IMServerModel two = (IMServerModel) session.getDecoderOutputQueue().poll();
        assertEquals(22, one.header.getMsgType());
        assertEquals("m1", ((SendServerModel) one.content).msgId);
        assertEquals(1, two.header.getSerialNo());
        assertEquals("m2", ((SendServerModel) two.content).msgId);
    }
}
