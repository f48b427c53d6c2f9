// Stand-in for the chat servers (the auth server and its gateway) that IMClient connects to.
package com.quaderel.stubserver.chat;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.ralvador.library.im.codec.IMMessageDecoder;
import com.ralvador.library.im.codec.IMMessageEncoder;
import com.ralvador.library.im.sdk.IMHeader;
import com.ralvador.library.im.sdk.model.DataModel;
import com.ralvador.library.im.sdk.model.IMClientDecoder;
import com.ralvador.library.im.sdk.model.IMClientEncoder;
import com.ralvador.library.im.sdk.model.IMClientModel;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.MessageBodyModel;
import com.ralvador.library.im.sdk.model.client.AuthClientModel;
import com.ralvador.library.im.sdk.model.client.SendClientModel;
import com.ralvador.library.im.sdk.model.server.AuthServerModel;
import com.ralvador.library.im.sdk.model.server.HeartBeatServerModel;
import com.ralvador.library.im.sdk.model.server.ReceiveServerModel;
import com.ralvador.library.im.sdk.model.server.SendServerModel;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the chat servers that IMClient talks to (the auth server and the gateway it
 * names), on one loopback port, in the app's own framing (IMMessageEncoder / IMMessageDecoder,
 * JSON bodies). Protocol (0) -> auth start (2); auth (12) -> auth result (13) naming this port as
 * the gateway, then the auth socket is closed; login (14) -> 15; heartbeat (16) -> 17. Commands
 * (21, by cty): 1 join a room, 2 leave, 3 text (kept in the room's history, answered with the send
 * result 22), 4 history / poll (mid, len, fr: 1 up to mid, 0 from mid; oldest first; or by cids,
 * a summary per chat), 10 register.
 * A room's members get its texts through their polls (fr 0), all but those a member sent itself
 * since it joined (the chat screens list their own texts as they send them); history keeps them; push() sends type 2 data to a
 * room's members. A room marked with setRoomError answers a join with cty 6 and polls with that erno.
 * Comment chats (conversations of type 1) are read from setThreads when first opened: their info
 * goes with each poll, and their messages are comments (JSON) under the comments' own ids, each
 * with its pos in the chat; postComment adds a comment to an open one. Their polls also say what the
 * asking device has with the chat (Threads.state: followed, muted, who else is typing).
 * The discussions list's poll (comment chat cid 4, not a comment's) and the home card's (cid 3) get a
 * summary of each chat the device follows (Threads.followed): title, message count, latest message.
 */
public class ChatServer {

    /** Poll delay told to clients (netm, ms) and heartbeat interval (s). */
    private static final int POLL_DELAY_MS = 500;
    private static final int HEARTBEAT_SECONDS = 10;
    /** The comment chat conversation the discussions list polls: a summary per chat the device follows. */
    private static final int DISCUSSIONS = 4;
    /** The one the home screen's discussions card polls: the same summaries, with their number (rt). */
    private static final int HOME_DISCUSSIONS = 3;

    private static NioSocketAcceptor sAcceptor;
    private static int sPort;
    private static volatile boolean sMute;
    private static final AtomicInteger sSerialNo = new AtomicInteger();
    private static final AtomicInteger sIds = new AtomicInteger();
    private static final Map<Integer, Room> sRooms = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> sRoomErrors = new ConcurrentHashMap<>();
    private static volatile Threads sThreads;

    /** Where a comment chat finds its info and its comments the first time it is opened. */
    public interface Threads {
        /** The chat's info (title, article), or null. */
        DataModel.ChatModel info(int cid);

        /** The chat's comments so far as JSON objects with their ids, oldest first. */
        List<String> messages(int cid);

        /** Sets on a poll's data what the asking device (sid) has with chat cid: followed, muted, who else types. */
        void state(int cid, String sid, DataModel data);

        /** The comment chats the asking device (sid) follows (has posted in). */
        List<Integer> followed(String sid);
    }

    public static void setThreads(Threads threads) {
        sThreads = threads;
    }

    public static synchronized void start(int port) throws IOException {
        if (sAcceptor != null) {
            return;
        }
        NioSocketAcceptor acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
                new IMMessageEncoder(sSerialNo::getAndIncrement, false),
                new IMMessageDecoder(header -> new Body(), false)));
        acceptor.setHandler(new Handler());
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        sAcceptor = acceptor;
        sPort = acceptor.getLocalAddress().getPort();
    }

    public static synchronized void stop() {
        if (sAcceptor != null) {
            sAcceptor.dispose(true);
            sAcceptor = null;
        }
        sRooms.clear();
        sRoomErrors.clear();
        sMute = false;
    }

    /** The bound port (useful when started on port 0). */
    public static int getPort() {
        return sPort;
    }

    /** Sends live data (type 2 body) to the members of room cid. */
    public static void push(int cid, String data) {
        Room room = room(cid);
        send(cid, room, room.add(data));
    }

    /** Adds a comment (JSON object) to comment chat cid if it is open; one not yet open reads it from Threads. */
    public static void postComment(int cid, long id, String comment) {
        Room room = sRooms.get(cid);
        if (room != null) {
            send(cid, room, room.addComment(id, comment));
        }
    }

    private static void send(int cid, Room room, DataModel.MessageModel message) {
        MessageBodyModel.DataModel.CommendDataModel cdt = new MessageBodyModel.DataModel.CommendDataModel();
        cdt.cid = cid;
        cdt.dt = new DataModel();
        cdt.dt.msgs = new ArrayList<>();
        cdt.dt.msgs.add(message);
        for (IoSession member : room.members.keySet()) {
            write(member, 19, receive(null, 2, 4, cdt));
        }
    }

    /** Rooms with erno 1 (not ready) or 2 (gone); 0 clears. */
    public static void setRoomError(int cid, int erno) {
        if (erno == 0) {
            sRoomErrors.remove(cid);
        } else {
            sRoomErrors.put(cid, erno);
        }
    }

    /** A muted server reads but answers nothing, like a dead link. */
    public static void setMute(boolean mute) {
        sMute = mute;
    }

    private static Room room(int cid) {
        return sRooms.computeIfAbsent(cid, id -> new Room());
    }

    private static Room thread(int cid) {
        return sRooms.computeIfAbsent(cid, id -> {
            Room room = new Room();
            Threads threads = sThreads;
            if (threads != null) {
                room.chat = threads.info(id);
                for (String comment : threads.messages(id)) {
                    room.addComment(JSON.parseObject(comment).getLongValue("id"), comment);
                }
            }
            return room;
        });
    }

    private static class Room {
        final List<DataModel.MessageModel> history = new ArrayList<>();
        final Map<IoSession, Boolean> members = new ConcurrentHashMap<>();
        /** Texts (by id) that a member sent since it joined: its polls leave them out. */
        final Map<Long, IoSession> senders = new ConcurrentHashMap<>();
        DataModel.ChatModel chat;

        synchronized DataModel.MessageModel add(String data) {
            DataModel.MessageModel message = new DataModel.MessageModel();
            message.id = history.size() + 1;
            message.tm = System.currentTimeMillis();
            message.data = data;
            history.add(message);
            return message;
        }

        synchronized DataModel.MessageModel addComment(long id, String comment) {
            com.alibaba.fastjson.JSONObject o = JSON.parseObject(comment);
            o.put("pos", history.size());
            DataModel.MessageModel message = new DataModel.MessageModel();
            message.id = id;
            message.tm = System.currentTimeMillis();
            message.data = o.toJSONString();
            history.add(message);
            return message;
        }

        /**
         * fr 1: the last len messages up to mid (mid below 0: the latest, 0: none are older); else the first len from mid.
         * A poll (fr 0) leaves out the texts that asker (null: none) sent since it joined; history (fr 1) keeps them.
         */
        synchronized List<DataModel.MessageModel> range(long mid, int len, int fr, boolean[] more, IoSession asker) {
            List<DataModel.MessageModel> found = new ArrayList<>();
            for (DataModel.MessageModel message : history) {
                if ((fr == 1 ? mid < 0 || message.id <= mid : message.id >= mid) && (asker == null || fr == 1 || senders.get(message.id) != asker)) {
                    found.add(message);
                }
            }
            if (found.size() <= len) {
                return found;
            }
            more[0] = fr != 1;
            return new ArrayList<>(fr == 1 ? found.subList(found.size() - len, found.size()) : found.subList(0, len));
        }
    }

    private static class Handler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession session, Object message) {
            if (sMute) {
                return;
            }
            IMServerModel model = (IMServerModel) message;
            String json = ((Body) model.content).text;
            switch (model.header.getMsgType()) {
                case 0:
                    write(session, 2, null);
                    break;
                case 12:
                    AuthClientModel auth = JSON.parseObject(json, AuthClientModel.class);
                    AuthServerModel result = new AuthServerModel();
                    result.aid = auth.aid == null || auth.aid.isEmpty() ? "a" + sIds.incrementAndGet() : auth.aid;
                    result.host = "127.0.0.1";
                    result.port = sPort;
                    write(session, 13, result);
                    session.closeOnFlush();
                    break;
                case 14:
                    write(session, 15, null);
                    break;
                case 16:
                    HeartBeatServerModel heartBeat = new HeartBeatServerModel();
                    heartBeat.heartBeatTime = HEARTBEAT_SECONDS;
                    write(session, 17, heartBeat);
                    break;
                case 21:
                    command(session, JSON.parseObject(json, SendClientModel.class));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            for (Room room : sRooms.values()) {
                room.members.remove(session);
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            session.closeNow();
        }
    }

    private static void command(IoSession session, SendClientModel send) {
        MessageBodyModel body = send.msgData;
        if (body == null || body.dt == null || body.dt.cdt == null) {
            return;
        }
        MessageBodyModel.DataModel.CommendDataModel cdt = body.dt.cdt;
        Room room = body.type == 1 ? thread(cdt.cid) : room(cdt.cid);
        Integer erno = sRoomErrors.get(cdt.cid);
        switch (body.dt.cty) {
            case 1:
                if (erno != null) {
                    MessageBodyModel.DataModel.CommendDataModel error = new MessageBodyModel.DataModel.CommendDataModel();
                    error.cid = cdt.cid;
                    error.erno = erno;
                    write(session, 19, receive(null, body.type, 6, error));
                    return;
                }
                room.members.put(session, Boolean.TRUE);
                // what it sent before is history now
                room.senders.values().removeIf(session::equals);
                break;
            case 2:
                room.members.remove(session);
                write(session, 19, receive(send.msgId, body.type, 2, cdt));
                return;
            case 3:
                if (erno == null) {
                    room.senders.put(room.add(cdt.tdt).id, session);
                }
                break;
            case 4:
                write(session, 19, receive(send.msgId, body.type, 4, poll(room, cdt, erno, body.sid, session)));
                return;
            case 10:
                room.members.put(session, Boolean.TRUE);
                break;
            default:
                break;
        }
        if (send.feedback == 1 && erno == null) {
            SendServerModel result = new SendServerModel();
            result.msgId = send.msgId;
            write(session, 22, result);
        }
    }

    private static MessageBodyModel.DataModel.CommendDataModel poll(Room room, MessageBodyModel.DataModel.CommendDataModel request, Integer erno, String sid, IoSession session) {
        MessageBodyModel.DataModel.CommendDataModel cdt = new MessageBodyModel.DataModel.CommendDataModel();
        cdt.cid = request.cid;
        cdt.mid = request.mid;
        cdt.netm = POLL_DELAY_MS;
        cdt.oln = room.members.size();
        cdt.dt = new DataModel();
        if (erno != null) {
            cdt.erno = erno;
            return cdt;
        }
        boolean[] more = new boolean[1];
        if (request.cids != null && !request.cids.isEmpty()) {
            cdt.dt.msgs = summaries(request.cids);
            return cdt;
        }
        Threads threads = sThreads;
        if ((request.cid == DISCUSSIONS || request.cid == HOME_DISCUSSIONS) && room.chat == null && threads != null) {
            cdt.dt.msgs = discussions(threads.followed(sid));
            cdt.dt.rt = cdt.dt.msgs.size();
            return cdt;
        }
        cdt.dt.msgs = room.range(request.mid, request.len > 0 ? request.len : 20, request.fr, more, session);
        cdt.mr = more[0] ? 1 : 0;
        synchronized (room) {
            cdt.dt.cnt = room.history.size();
            cdt.dt.max_id = room.history.isEmpty() ? 0 : (int) room.history.get(room.history.size() - 1).id;
            cdt.dt.chat = room.chat;
        }
        if (room.chat != null && threads != null) {
            threads.state(request.cid, sid, cdt.dt);
            // the typing list's version: the app passes the list on when it changes
            cdt.v1 = cdt.dt.typing == null ? 0 : cdt.dt.typing.hashCode();
        }
        return cdt;
    }

    /** Per chat one message (the id of its latest) holding {chat_id, chat_title, cnt, content, uname, created_at} of its latest. */
    private static List<DataModel.MessageModel> discussions(List<Integer> cids) {
        List<DataModel.MessageModel> summaries = new ArrayList<>();
        for (int cid : cids) {
            Room chat = thread(cid);
            synchronized (chat) {
                if (chat.chat == null || chat.history.isEmpty()) {
                    continue;
                }
                DataModel.MessageModel latest = chat.history.get(chat.history.size() - 1);
                com.alibaba.fastjson.JSONObject comment = JSON.parseObject(latest.data);
                Map<String, Object> summary = new LinkedHashMap<>();
                summary.put("chat_id", cid);
                summary.put("chat_title", chat.chat.title);
                summary.put("cnt", chat.history.size());
                summary.put("content", comment.getString("content"));
                summary.put("uname", comment.getJSONObject("user") == null ? null : comment.getJSONObject("user").getString("username"));
                summary.put("created_at", comment.getString("created_at"));
                DataModel.MessageModel message = new DataModel.MessageModel();
                message.id = latest.id;
                message.tm = latest.tm;
                message.data = JSON.toJSONString(summary);
                summaries.add(message);
            }
        }
        return summaries;
    }

    /**
     * cids "chatId:0:fromId:len,...": per chat one message holding {chat_id, cnt, list} where list
     * is the texts of that chat from fromId on (at most len).
     */
    private static List<DataModel.MessageModel> summaries(String cids) {
        List<DataModel.MessageModel> summaries = new ArrayList<>();
        for (String entry : cids.split(",")) {
            String[] parts = entry.split(":");
            if (parts.length < 4) {
                continue;
            }
            Room chat = room(Integer.parseInt(parts[0]));
            List<String> texts = new ArrayList<>();
            for (DataModel.MessageModel message : chat.range(Long.parseLong(parts[2]), Integer.parseInt(parts[3]), 0, new boolean[1], null)) {
                texts.add(message.data);
            }
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("chat_id", Integer.parseInt(parts[0]));
            summary.put("cnt", chat.history.size());
            summary.put("list", texts);
            DataModel.MessageModel message = new DataModel.MessageModel();
            message.id = summaries.size() + 1;
            message.tm = System.currentTimeMillis();
            message.data = JSON.toJSONString(summary);
            summaries.add(message);
        }
        return summaries;
    }

    private static ReceiveServerModel receive(String msgId, int type, int cty, MessageBodyModel.DataModel.CommendDataModel cdt) {
        ReceiveServerModel receive = new ReceiveServerModel();
        receive.msgId = msgId == null ? "s" + sIds.incrementAndGet() : msgId;
        receive.msgData = new MessageBodyModel.Builder().sn(receive.msgId).type(type)
                .dt(new MessageBodyModel.DataModel.Builder().cty(cty).cdt(cdt).build()).build();
        return receive;
    }

    private static void write(IoSession session, int msgType, Object content) {
        IMClientModel model = new IMClientModel.Builder()
                .header(new IMHeader.Builder().flag(2).msgType(msgType).build())
                .content(new Body(content == null ? "{}" : JSON.toJSONString(content)))
                .build();
        session.write(model);
    }

    /**
     * A frame body as its JSON text, read and written as is.
     */
    private static class Body implements IMClientEncoder, IMClientDecoder {
        String text;

        Body() {
        }

        Body(String text) {
            this.text = text;
        }

        @Override
        public byte[] encode() {
            return text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public IMClientDecoder decode(IoBuffer in) {
            byte[] bytes = new byte[in.remaining()];
            in.get(bytes);
            text = new String(bytes, StandardCharsets.UTF_8);
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }
}
