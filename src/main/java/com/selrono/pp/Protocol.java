/*
 * Frames socket payloads as a 4-byte big-endian length followed by the bytes, and reads them back.
 * It also defines one-byte heart and exit markers. Incoming private, group and family chat
 * transfers are turned into local records: image, voice and rich-text files are downloaded on the
 * way, and unhandled types are replaced with fallback text. It picks nickname and radio colours
 * from a SellWrap JSON held in PropertiesUtil, maps bubble ids to drawables, and builds one cached
 * regex over all emoticons. Anonymous nicknames and like flags are stored as JSON lists under keys
 * made of F.user's uid plus a suffix constant, so F.user must be non-null before any of those
 * methods run.
 */
package com.selrono.pp;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.GroupSync;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.anonymous.AnonyLike;
import com.selrono.pp.dao.domain.anonymous.AnonyNick;
import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRichDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.prop.ColorEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.socket.domain.TransChatSo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.util.HttpUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.VipUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Protocol {

    /**
     * Chat type codes carried in a message's type field. ANONYMOUS_LIKE is rejected by
     * isNormalMessage and has no case in any conversion switch below. VIDEO is accepted by
     * isNormalMessage but falls to the default branch in every conversion.
     */
    public static final int ATME = 7, GIFT = 6, MORRA = 8, MOTIFY = 9, ANONY = 10, LIKE = 101, BLACK = 100, RECOMMENT = 102,
            GROUP = 103, FAMILY = 21, NEW_MSG = 11111, REDBAG = 88, ANONYMOUS_LIKE = 1314;
    /**
     * Suffixes appended to F.user's uid to form PropertiesUtil keys. MINE and TA hold anonymous
     * nickname lists, and ANONY_LIKE_MY and ANONY_LIKE_TA hold like lists, so each uid gets its
     * own separate set of entries.
     */
    public static final String MINE = "_Mine", TA = "_TA", ANONY_LIKE_MY = "ANONY_LIKE_MY", ANONY_LIKE_TA = "ANONY_LIKE_TA";

    /**
     * Every String and byte conversion in this class uses this charset, so both ends of a frame
     * must encode and decode as UTF-8.
     */
    public static final String CHARSET = "UTF-8";
    /**
     * Each mask is a single bit, every second bit from bit 1 (2) to bit 21 (2097152), so any set
     * of them can be OR'd into one long without overlap.
     */
    public static final long M_HAMSTER = 2, M_Z = 8, M_STRBR = 32, M_DOUBI = 128, M_WM = 512, M_SUPER = 2048,
            M_PRINCESS = 8192, M_KING = 32768, M_MONKEY = 131072, M_FAT = 524288,

    M_FATCAT = 2097152;
    public static final String AUTH_SUCCESS = "s", AUTH_FAILED = "e";
    //聊天数据结构
    public static final int TEXT = 1, IMAGE = 2, RADIO = 3, RICH_TEXT = 4, VIDEO = 5;
    /**
     * Single-byte control frames. createHeart and createExit hand out these same arrays on every
     * call, and isHeart and isExit compare against literals that must stay equal to the values
     * here.
     */
    private static final byte[] HEART = {-126};
    private static final byte[] EXIT = {-88};
    StringBuilder patternString = null;
    private static Map<Integer, Long> sync = null;
    /**
     * Cache for buildPattern: null until the first call, then reused by every later call.
     */
    private static Pattern pattern = null;

    /**
     * Returns true for the listed chat and notice codes and false for anything else, including
     * ANONYMOUS_LIKE (1314).
     */
    public static boolean isNormalMessage(int type) {
        switch (type) {
            case Protocol.TEXT:
            case Protocol.IMAGE:
            case Protocol.RADIO:
            case Protocol.RICH_TEXT:
            case Protocol.VIDEO:
            case Protocol.GIFT:
            case Protocol.ATME:
            case Protocol.MORRA:
            case Protocol.MOTIFY:
            case Protocol.ANONY:
            case Protocol.LIKE:
            case Protocol.BLACK:
            case Protocol.RECOMMENT:
            case Protocol.GROUP:
            case Protocol.NEW_MSG:
            case Protocol.REDBAG:
            case Protocol.FAMILY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses a strict less-than against F.MAX_SYS_UID, so a uid equal to that value does not count.
     */
    public static boolean isSysMessage(int fuid) {
        return fuid < F.MAX_SYS_UID;
    }

    /**
     * Returns the shared HEART array, not a copy, so writing into the result changes every later
     * heart.
     */
    public static byte[] createHeart() {
        return HEART;
    }

    /**
     * True only for exactly one byte equal to -126 (0x82). Null, empty or longer arrays are never
     * hearts, even when they start with that byte.
     */
    public static boolean isHeart(byte[] bytes) {
        return bytes != null && bytes.length == 1 && bytes[0] == -126;
    }

    /**
     * Returns the shared EXIT array on every call, like createHeart.
     */
    public static byte[] createExit() {
        return EXIT;
    }

    /**
     * -88 is 0xA8; the same single-byte rule as isHeart applies.
     */
    public static boolean isExit(byte[] bytes) {
        return bytes != null && bytes.length == 1 && bytes[0] == -88;
    }


    /**
     * Writes i big-endian, most significant byte first. For example 300 (0x0000012C) becomes {0,
     * 0, 1, 44}. Negative values keep their two's-complement bytes, so -1 becomes four 0xFF bytes.
     */
    public static byte[] intToByteArray1(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Inverse of intToByteArray1; it reads only bytes[0..3] and needs at least four bytes. Masking
     * with 0xFF stops sign extension, so {0, 0, 1, 44} gives 300, and four 0xFF bytes shift and
     * overflow back to -1.
     */
    public static int byteArray2Int(byte[] bytes) {
        int i = 0;
        i = bytes[0] & 0xFF;
        i = (i << 8) + (bytes[1] & 0xFF);
        i = (i << 8) + (bytes[2] & 0xFF);
        i = (i << 8) + (bytes[3] & 0xFF);
        return i;
    }

    /**
     * Decodes as UTF-8. It returns null only if that charset is unavailable, and every Java
     * runtime is required to support UTF-8.
     */
    public static String byteArray2String(byte[] bytes) {
        try {
            return new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Builds one frame whose prefix is the UTF-8 byte count, not the char count. For the single
     * character é the payload is two bytes, giving {0, 0, 0, 2, -61, -87}. A null message throws
     * NullPointerException.
     */
    public static byte[] stringToProtocol(String message) {
        try {
            byte[] bytes = new byte[message.getBytes(CHARSET).length + 4];
            //将长度字节填充
            System.arraycopy(intToByteArray1(message.getBytes(CHARSET).length), 0, bytes, 0, 4);
            // The message is encoded again for each use. Since every call gives the same bytes,
            // the length written at offset 0 always matches the payload copied at offset 4.
            System.arraycopy(message.getBytes(CHARSET), 0, bytes, 4, message.getBytes(CHARSET).length);
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same framing for raw bytes. The prefix is datas.length, so an empty array yields the four
     * zero bytes alone.
     */
    public static byte[] byteToProtocol(byte[] datas) {
        byte[] bytes = new byte[datas.length + 4];
        //将长度字节填充
        System.arraycopy(intToByteArray1(datas.length), 0, bytes, 0, 4);
        System.arraycopy(datas, 0, bytes, 4, datas.length);
        return bytes;
    }

    /**
     * Reads one frame written by stringToProtocol. read(len) is called only once, so end of
     * stream, or a header that arrives in pieces, returns null instead of waiting for the rest.
     */
    public static String getStringByProtocol(InputStream is) throws IOException {
        byte[] len = new byte[4];
        if (is.read(len) != 4)
            return null;
        // There is no sign check here: a negative length skips the loop and yields an empty
        // string.
        int length = byteArray2Int(len);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        // Copies chunks of at most 1024 bytes until exactly length bytes are taken. A 2500-byte
        // payload needs at least three reads (1024, 1024, 452) and never consumes bytes of the
        // next frame.
        while (length > 0) {
            int n = is.read(temp, 0, length > 1024 ? 1024 : length);
            // End of stream before the payload is complete throws EOFException instead of
            // returning a partial string.
            if (n < 0)
                throw new EOFException();
            out.write(temp, 0, n);
            length -= n;
        }
        return new String(out.toByteArray(), CHARSET);
    }

    /**
     * Byte counterpart of getStringByProtocol for frames built by byteToProtocol. The same
     * single-read header rule applies, so a short header returns null.
     */
    public static byte[] getByteByProtocol(InputStream is) throws IOException {
        byte[] len = new byte[4];
        if (is.read(len) != 4)
            return null;
        int length = byteArray2Int(len);
        // A negative length cannot be a payload size, so it fails the read here instead of
        // producing an empty array.
        if (length < 0)
            throw new IOException("Invalid frame length: " + length);
        // The initial capacity is capped at 1024 so a large declared length does not allocate up
        // front; the buffer grows only as bytes actually arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] temp = new byte[1024];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(temp, 0, Math.min(remaining, temp.length));
            if (n < 0)
                throw new EOFException();
            out.write(temp, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Requires a non-null transfer, both uids at least 1 and non-blank content. getChat() itself
     * must be non-null, or this check throws.
     */
    private static boolean verifyTransChat(TransChatSo chat) {
        return chat != null && 1 <= chat.getChat().getFuid() && 1 <= chat.getChat().getTuid() && !StringUtil.isBlank(chat.getChat().getContent());
    }

    /**
     * Requires the group id and sender uid to be at least 1 and the content non-blank; getGroup()
     * and getGroupChat() must both be non-null.
     */
    private static boolean verifyTransGroup(TransGroupSo chat) {
        return chat != null && 1 <= chat.getGroup().getId() && 1 <= chat.getGroupChat().getUid() && !StringUtil.isBlank(chat.getGroupChat().getContent());
    }

    /**
     * Requires familyid and uid to be at least 1 and the content non-blank; getFamilyChat() must
     * be non-null.
     */
    private static boolean verifyTransFamily(TransFamilySo chat) {
        return chat != null && 1 <= chat.getFamilyChat().getFamilyid() && 1 <= chat.getFamilyChat().getUid() && !StringUtil.isBlank(chat.getFamilyChat().getContent());
    }

    /**
     * Turns an incoming private-chat transfer into a TransChatDo, or returns null when
     * verifyTransChat rejects it. Media and rich content are parsed, and their files are fetched
     * into F.USER_PIC_LOCAL by downloadBinaryWithDir. The local path is written back into the
     * content JSON, so this call returns only after every download call has returned.
     */
    public static TransChatDo getChatFromTrans(TransChatSo message) {
        if (!verifyTransChat(message))
            return null;
        TransChatDo tChatDo = new TransChatDo();
        ChatDo chat = new ChatDo();
        chat.setCtime(message.getChat().getCtime());
        // Stores the other party in fuid whichever way the message went. With F.user's uid 5, fuid
        // 5 with tuid 9 and fuid 9 with tuid 5 both give 9.
        chat.setFuid(message.getChat().getFuid() == F.user.getUid() ? message.getChat().getTuid() : message.getChat().getFuid());
        chat.setReceive(true);
        // Sex falls back to 0 when the transfer carries no user.
        chat.setFsex(message.getUser() != null ? message.getUser().getSex() : 0);
        // uid is always F.user's uid. Every record built here is marked received, unread and with
        // state true.
        chat.setUid(F.user.getUid());
        chat.setRead(false);
        chat.setState(true);
        // The incoming type is copied first; only the default branch overwrites it.
        chat.setType(message.getChat().getType());
        switch (message.getChat().getType()) {
            case Protocol.TEXT:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.ATME:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.MOTIFY:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.RICH_TEXT:
                // Parsed and re-serialized so the localUrl of the downloaded picture travels with
                // the content. A null picUrl skips the download but still re-serializes.
                ChatRichDo cr= JsonUtil.Json2T(message.getChat().getContent(), ChatRichDo.class);
                if(cr.getPicUrl()!=null) {
                    String local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
                    if (local != null) {
                        cr.setLocalUrl(local);
                    }
                }
                chat.setContent(JsonUtil.Object2Json(cr));
                break;
            case Protocol.IMAGE:
                ChatPhotoDo photo = JsonUtil.Json2T(message.getChat().getContent(), ChatPhotoDo.class);
                // When the JSON does not parse to a ChatPhotoDo, content becomes a ChatTextDo
                // holding fixed text while type stays IMAGE. Readers of IMAGE records must
                // therefore accept that shape too.
                if (photo == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u56fe\u7247] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u67e5\u770b\u56fe\u7247");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                // The URL is rewritten with the BIG photo regex pair before download. The stored
                // file comes from the rewritten address, while url inside the saved JSON keeps its
                // original value.
                String uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
                String local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
                // A failed download (null) leaves localUrl unset but still stores the photo JSON.
                if (local != null)
                    photo.setLocalUrl(local);
                chat.setContent(JsonUtil.Object2Json(photo));
                break;
            case Protocol.RADIO:
                ChatVoiceDo voice = JsonUtil.Json2T(message.getChat().getContent(), ChatVoiceDo.class);
                // Same fallback as the image case: unparseable voice JSON becomes fixed text while
                // type stays RADIO.
                if (voice == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u8bed\u97f3] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u6536\u542c\u8bed\u97f3");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                // Voice files go into the same F.USER_PIC_LOCAL directory as pictures.
                String local2 = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
                if (local2 != null)
                    voice.setLocalUrl(local2);
                chat.setContent(JsonUtil.Object2Json(voice));
                break;
            case Protocol.GIFT:
                // Round-trips the gift through ChatGiftDo. Unlike the group and family paths, no
                // sender nick is written in.
                ChatGiftDo cg = JsonUtil.Json2T(message.getChat().getContent(), ChatGiftDo.class);
                chat.setContent(JsonUtil.Object2Json(cg));
                break;
            case Protocol.RECOMMENT:
                ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getChat().getContent(), ChatMessageDo.class);
                // A non-zero cid or a non-zero likes count raises the New_Reply flag. The content
                // itself is kept as received, not re-serialized.
                if (chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0) {
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
                }
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.MORRA:
                // Math.random()*4 casts to 0..3, and minus 1 gives -1..2. -1 and 0 pick STONE, 1
                // picks SCISSORS and 2 picks PAPER, so STONE comes out in two of the four equal
                // cases. The pick is stored as tempType inside the content JSON.
                int morraType = (int) (Math.random() * 4) - 1;
                if (morraType < 1) {
                    morraType = MorraEnum.STONE.id;
                } else if (1 <= morraType && morraType < 2) {
                    morraType = MorraEnum.SCISSORS.id;
                } else {
                    morraType = MorraEnum.PAPER.id;
                }
                ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getChat().getContent(), ChatMorraDo.class);
                chatMorraDo.setTempType(morraType);
                chat.setContent(JsonUtil.Object2Json(chatMorraDo));
                break;
            case Protocol.BLACK:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.ANONY:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.REDBAG:
                chat.setContent(message.getChat().getContent());
                break;
            case Protocol.FAMILY:
                chat.setContent(message.getChat().getContent());
                break;
            // Reached by VIDEO, LIKE, GROUP, NEW_MSG and any other code. The type is forced to
            // TEXT so the record holds only the fixed fallback text.
            default:
                ChatTextDo text = new ChatTextDo();
                text.setContent("[\u8bf7\u5347\u7ea7\u7248\u672c\u4ee5\u67e5\u770b\u6d88\u606f]");
                chat.setType(Protocol.TEXT);
                chat.setContent(JsonUtil.Object2Json(text));
                break;
        }
        tChatDo.setChat(chat);
        // The user is attached only when present, since verification does not require it.
        if (message.getUser() != null)
            tChatDo.setUser(message.getUser());
        return tChatDo;
    }


    /**
     * Group counterpart of getChatFromTrans, returning a new TransGroupSo or null on failed
     * verification. NEW_MSG passes through here, while ANONY, FAMILY, VIDEO, LIKE and GROUP fall
     * to the text fallback.
     */
    public static TransGroupSo getGroupChatFromTrans(TransGroupSo message) {
        if (!verifyTransGroup(message))
            return null;
        TransGroupSo gChatDo = new TransGroupSo();
        GroupChatDo chat = new GroupChatDo();
        chat.setCtime(message.getGroupChat().getCtime());
        chat.setReceive(true);
        // gid is taken from getGroup().getId(), the value verifyTransGroup checked.
        chat.setGid(message.getGroup().getId());
        // uid here is the sender's uid, whereas the private path stores F.user's uid.
        chat.setUid(message.getGroupChat().getUid());
        chat.setRead(false);
        chat.setState(true);
        chat.setType(message.getGroupChat().getType());
        switch (message.getGroupChat().getType()) {
            case Protocol.TEXT:
                chat.setContent(message.getGroupChat().getContent());
                break;
            case Protocol.ATME:
                chat.setContent(message.getGroupChat().getContent());
                break;
            case Protocol.MOTIFY:
                chat.setContent(message.getGroupChat().getContent());
                break;
            case Protocol.RICH_TEXT:
                // Same picture download and localUrl write-back as the private path; a null picUrl
                // skips only the download.
                ChatRichDo cr= JsonUtil.Json2T(message.getGroupChat().getContent(), ChatRichDo.class);
                if(cr.getPicUrl()!=null) {
                    String local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
                    if (local != null) {
                        cr.setLocalUrl(local);
                    }
                }
                chat.setContent(JsonUtil.Object2Json(cr));
                break;
            case Protocol.IMAGE:
                ChatPhotoDo photo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatPhotoDo.class);
                // Unparseable image JSON becomes fixed text while type stays IMAGE, as in the
                // private path.
                if (photo == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u56fe\u7247] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u67e5\u770b\u56fe\u7247");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                String uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
                String local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
                if (local != null)
                    photo.setLocalUrl(local);
                chat.setContent(JsonUtil.Object2Json(photo));
                break;
            case Protocol.RADIO:
                ChatVoiceDo voice = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatVoiceDo.class);
                if (voice == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u8bed\u97f3] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u6536\u542c\u8bed\u97f3");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                String local2 = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
                if (local2 != null)
                    voice.setLocalUrl(local2);
                chat.setContent(JsonUtil.Object2Json(voice));
                break;
            case Protocol.GIFT:
                ChatGiftDo cg = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatGiftDo.class);
                // Group gifts get the sender's nick from the transfer user when one is attached.
                if (message.getUser() != null)
                    cg.setNick(message.getUser().getNick());
                chat.setContent(JsonUtil.Object2Json(cg));
                break;
            case Protocol.RECOMMENT:
                ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatMessageDo.class);
                if (chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0) {
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
                }
                chat.setContent(message.getGroupChat().getContent());
                break;
            case Protocol.MORRA:
                // Same random pick as the private path: two of the four outcomes give STONE.
                int morraType = (int) (Math.random() * 4) - 1;
                if (morraType < 1) {
                    morraType = MorraEnum.STONE.id;
                } else if (1 <= morraType && morraType < 2) {
                    morraType = MorraEnum.SCISSORS.id;
                } else {
                    morraType = MorraEnum.PAPER.id;
                }
                ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatMorraDo.class);
                chatMorraDo.setTempType(morraType);
                chat.setContent(JsonUtil.Object2Json(chatMorraDo));
                break;
            case Protocol.BLACK:
                chat.setContent(message.getGroupChat().getContent());
                break;
            // NEW_MSG content passes through unchanged here, while the private and family paths
            // send it to the default branch.
            case Protocol.NEW_MSG:
                chat.setContent(message.getGroupChat().getContent());
                break;
            case Protocol.REDBAG:
                chat.setContent(message.getGroupChat().getContent());
                break;
            default:
                ChatTextDo text = new ChatTextDo();
                text.setContent("[\u8bf7\u5347\u7ea7\u7248\u672c\u4ee5\u67e5\u770b\u6d88\u606f]");
                chat.setType(Protocol.TEXT);
                chat.setContent(JsonUtil.Object2Json(text));
                break;
        }
        gChatDo.setGroupChat(chat);
        if (message.getUser() != null)
            gChatDo.setUser(message.getUser());
        return gChatDo;
    }


    /**
     * Family counterpart, returning a new TransFamilySo or null on failed verification. NEW_MSG,
     * ANONY, FAMILY, VIDEO, LIKE and GROUP fall to the text fallback here.
     */
    public static TransFamilySo getFamilyChatFromTrans(TransFamilySo message) {
        if (!verifyTransFamily(message))
            return null;
        TransFamilySo gChatDo = new TransFamilySo();
        FamilyChatDo chat = new FamilyChatDo();
        // Only ctime, familyid, uid and type are set before content. Receive, read and state are
        // left at FamilyChatDo's defaults.
        chat.setCtime(message.getFamilyChat().getCtime());
        chat.setFamilyid(message.getFamilyChat().getFamilyid());
        chat.setUid(message.getFamilyChat().getUid());
        chat.setType(message.getFamilyChat().getType());
        switch (message.getFamilyChat().getType()) {
            case Protocol.TEXT:
                chat.setContent(message.getFamilyChat().getContent());
                break;
            case Protocol.ATME:
                chat.setContent(message.getFamilyChat().getContent());
                break;
            case Protocol.MOTIFY:
                chat.setContent(message.getFamilyChat().getContent());
                break;
            case Protocol.RICH_TEXT:
                ChatRichDo cr= JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatRichDo.class);
                if(cr.getPicUrl()!=null) {
                    String local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
                    if (local != null) {
                        cr.setLocalUrl(local);
                    }
                }
                chat.setContent(JsonUtil.Object2Json(cr));
                break;
            case Protocol.IMAGE:
                ChatPhotoDo photo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatPhotoDo.class);
                if (photo == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u56fe\u7247] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u67e5\u770b\u56fe\u7247");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                String uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
                String local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
                if (local != null)
                    photo.setLocalUrl(local);
                chat.setContent(JsonUtil.Object2Json(photo));
                break;
            case Protocol.RADIO:
                ChatVoiceDo voice = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatVoiceDo.class);
                if (voice == null) {
                    ChatTextDo text = new ChatTextDo();
                    text.setContent("[\u8bed\u97f3] \u8bf7\u66f4\u65b0\u7248\u672c\u4ee5\u6536\u542c\u8bed\u97f3");
                    chat.setContent(JsonUtil.Object2Json(text));
                    break;
                }
                String local2 = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
                if (local2 != null)
                    voice.setLocalUrl(local2);
                chat.setContent(JsonUtil.Object2Json(voice));
                break;
            case Protocol.GIFT:
                ChatGiftDo cg = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatGiftDo.class);
                // As in the group path, the sender's nick is copied into the gift only when a user
                // is attached.
                if (message.getUser() != null)
                    cg.setNick(message.getUser().getNick());
                chat.setContent(JsonUtil.Object2Json(cg));
                break;
            case Protocol.RECOMMENT:
                ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatMessageDo.class);
                if (chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0) {
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
                }
                chat.setContent(message.getFamilyChat().getContent());
                break;
            case Protocol.MORRA:
                // Same random pick as the private path, stored as tempType.
                int morraType = (int) (Math.random() * 4) - 1;
                if (morraType < 1) {
                    morraType = MorraEnum.STONE.id;
                } else if (1 <= morraType && morraType < 2) {
                    morraType = MorraEnum.SCISSORS.id;
                } else {
                    morraType = MorraEnum.PAPER.id;
                }
                ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatMorraDo.class);
                chatMorraDo.setTempType(morraType);
                chat.setContent(JsonUtil.Object2Json(chatMorraDo));
                break;
            case Protocol.BLACK:
                chat.setContent(message.getFamilyChat().getContent());
                break;
            case Protocol.REDBAG:
                chat.setContent(message.getFamilyChat().getContent());
                break;
            default:
                ChatTextDo text = new ChatTextDo();
                text.setContent("[\u8bf7\u5347\u7ea7\u7248\u672c\u4ee5\u67e5\u770b\u6d88\u606f]");
                chat.setType(Protocol.TEXT);
                chat.setContent(JsonUtil.Object2Json(text));
                break;
        }
        gChatDo.setFamilyChat(chat);
        if (message.getUser() != null)
            gChatDo.setUser(message.getUser());
        // familyfuser is copied across as-is, without any check.
        gChatDo.setFamilyfuser(message.getFamilyfuser());
        return gChatDo;
    }

    /**
     * 判断是否为颜色靓号或普通账号
     *
     * @param vip
     * @return
     */
    public static ColorVip vipSelect(long vip) {
        // Returns the first colour entry, in list order, whose id the vip flags allow: 4 for blue,
        // 5 for red V2, 6 for purple, 1 for red or super red. Each break leaves the whole loop, so
        // list order, not the order of the checks, decides between several matches. A parsed
        // config with no match gives null; only a missing config or colour list falls back to
        // getDefaultColor.
        ColorVip colorVip = null;
        // The NewPrice JSON is read and parsed again on every call; nothing is cached.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        if (sellWrap != null) {
            if (sellWrap.getColors() != null) {
                for (int i = 0; i < sellWrap.getColors().size(); i++) {
                    if (VipUtil.isNickBlue(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 4) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                    if (VipUtil.isNickRed_V2(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 5) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }

                    if (VipUtil.isNickPurple(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 6) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                    // Super red shares id 1 with red here, but getDefaultColor covers only
                    // isNickRedUser.
                    if (VipUtil.isNickRedUser(vip) || VipUtil.isSuperRedUser(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 1) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                }
            } else {
                colorVip = getDefaultColor(vip);
            }
        } else {
            colorVip = getDefaultColor(vip);
        }
        return colorVip;
    }

    /**
     * 未获取到颜色配置时,设定默认颜色
     *
     * @param vip
     * @return
     */
    public static ColorVip getDefaultColor(long vip) {
        // Only red-nick users get the DEFAULT RGB; every other vip yields null, so callers must
        // handle null.
        ColorVip colorVip = new ColorVip();
        if (VipUtil.isNickRedUser(vip)) {
            colorVip.setR(ColorEnum.DEFAULT.r);
            colorVip.setG(ColorEnum.DEFAULT.g);
            colorVip.setB(ColorEnum.DEFAULT.b);
        } else {
            colorVip = null;
        }

        return colorVip;
    }


    /**
     * Radio 颜色选择
     *
     * @param vip
     * @return
     */
    public static ColorVip vipRadioSelect(long vip) {
        // Starts from an empty ColorVip. When the config parses but nothing matches, the result is
        // that empty object rather than null, unlike vipSelect; the default path can still return
        // null. Ids are 3 for blue, 2 for pink and 6 for purple.
        ColorVip colorVip = new ColorVip();
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        if (sellWrap != null) {
            if (sellWrap.getColors() != null) {
                for (int i = 0; i < sellWrap.getColors().size(); i++) {
                    if (VipUtil.isRadioBlueUser(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 3) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                    if (VipUtil.isRadioPinkUser(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 2) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                    // Super red picks id 3 or 2 by F.user's sex (1 or 2), not by anything in vip.
                    // Any other sex value matches neither id, and the loop moves on.
                    if (VipUtil.isSuperRedUser(vip)) {
                        if (F.user.getSex() == 1 && sellWrap.getColors().get(i).getId() == 3) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        } else if (F.user.getSex() == 2 && sellWrap.getColors().get(i).getId() == 2) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                    if (VipUtil.isNickPurple(vip)) {
                        if (sellWrap.getColors().get(i).getId() == 6) {
                            colorVip = sellWrap.getColors().get(i);
                            break;
                        }
                    }
                }
            } else {
                colorVip = getRadioDefaultColor(vip);
            }
        } else {
            colorVip = getRadioDefaultColor(vip);
        }
        return colorVip;
    }

    /**
     * 未获取到颜色配置时,设定默认颜色
     *
     * @param vip
     * @return
     */
    public static ColorVip getRadioDefaultColor(long vip) {
        // Blue wins when both radio flags are set, because of the else-if order. A vip with
        // neither flag gives null.
        ColorVip colorVip = new ColorVip();
        if (VipUtil.isRadioBlueUser(vip)) {
            colorVip.setR(ColorEnum.BLUE.r);
            colorVip.setG(ColorEnum.BLUE.g);
            colorVip.setB(ColorEnum.BLUE.b);
        } else if (VipUtil.isRadioPinkUser(vip)) {
            colorVip.setR(ColorEnum.PINK.r);
            colorVip.setG(ColorEnum.PINK.g);
            colorVip.setB(ColorEnum.PINK.b);
        } else {
            colorVip = null;
        }
        return colorVip;
    }

    /**
     * 漫画气泡, 接收
     *
     * @return
     */
    public static int getReceiveCartoonBubble(int bubbleId) {
        // Ids 11 to 21 and 33 to 35 have cartoon receive drawables. Every other id, including 0
        // and 22 to 32, keeps bg_message_box_receive.
        int bubble = R.drawable.bg_message_box_receive;

        switch (bubbleId) {
            case 11:
                bubble = R.drawable.chat_bubble_11_r_c;
                break;
            case 12:
                bubble = R.drawable.chat_bubble_12_r_c;
                break;
            case 13:
                bubble = R.drawable.chat_bubble_13_r_c;
                break;
            case 14:
                bubble = R.drawable.chat_bubble_14_r_c;
                break;
            case 15:
                bubble = R.drawable.chat_bubble_15_r_c;
                break;
            case 16:
                bubble = R.drawable.chat_bubble_16_r_c;
                break;
            case 17:
                bubble = R.drawable.chat_bubble_17_r_c;
                break;
            case 18:
                bubble = R.drawable.chat_bubble_18_r_c;
                break;
            case 19:
                bubble = R.drawable.chat_bubble_19_r_c;
                break;
            case 20:
                bubble = R.drawable.chat_bubble_20_r_c;
                break;
            case 21:
                bubble = R.drawable.chat_bubble_21_r_c;
                break;
            case 33:
                bubble = R.drawable.chat_bubble_33_r_c;
                break;
            case 34:
                bubble = R.drawable.chat_bubble_34_r_c;
                break;
            case 35:
                bubble = R.drawable.chat_bubble_35_r_c;
                break;
        }
        return bubble;
    }

    /**
     * 漫画气泡, 发送
     *
     * @return
     */
    public static int getSendCartoonBubble(int bubbleId) {
        // Same id set as getReceiveCartoonBubble, using the send drawables; any other id keeps
        // bg_message_box_send.
        int bubble = R.drawable.bg_message_box_send;

        switch (bubbleId) {
            case 11:
                bubble = R.drawable.chat_bubble_11_s_c;
                break;
            case 12:
                bubble = R.drawable.chat_bubble_12_s_c;
                break;
            case 13:
                bubble = R.drawable.chat_bubble_13_s_c;
                break;
            case 14:
                bubble = R.drawable.chat_bubble_14_s_c;
                break;
            case 15:
                bubble = R.drawable.chat_bubble_15_s_c;
                break;
            case 16:
                bubble = R.drawable.chat_bubble_16_s_c;
                break;
            case 17:
                bubble = R.drawable.chat_bubble_17_s_c;
                break;
            case 18:
                bubble = R.drawable.chat_bubble_18_s_c;
                break;
            case 19:
                bubble = R.drawable.chat_bubble_19_s_c;
                break;
            case 20:
                bubble = R.drawable.chat_bubble_20_s_c;
                break;
            case 21:
                bubble = R.drawable.chat_bubble_21_s_c;
                break;
            case 33:
                bubble = R.drawable.chat_bubble_33_s_c;
                break;
            case 34:
                bubble = R.drawable.chat_bubble_34_s_c;
                break;
            case 35:
                bubble = R.drawable.chat_bubble_35_s_c;
                break;
        }
        return bubble;
    }

    /**
     * 接收普通气泡
     *
     * @param bubbleId
     * @return
     */
    public static int getReceiveNormalBubble(int bubbleId) {
        // Normal receive variant with the same ids, 11 to 21 and 33 to 35; any other id keeps
        // bg_message_box_receive.
        int bubble = R.drawable.bg_message_box_receive;
        switch (bubbleId) {
            case 11:
                bubble = R.drawable.chat_bubble_11_r_n;
                break;
            case 12:
                bubble = R.drawable.chat_bubble_12_r_n;
                break;
            case 13:
                bubble = R.drawable.chat_bubble_13_r_n;
                break;
            case 14:
                bubble = R.drawable.chat_bubble_14_r_n;
                break;
            case 15:
                bubble = R.drawable.chat_bubble_15_r_n;
                break;
            case 16:
                bubble = R.drawable.chat_bubble_16_r_n;
                break;
            case 17:
                bubble = R.drawable.chat_bubble_17_r_n;
                break;
            case 18:
                bubble = R.drawable.chat_bubble_18_r_n;
                break;
            case 19:
                bubble = R.drawable.chat_bubble_19_r_n;
                break;
            case 20:
                bubble = R.drawable.chat_bubble_20_r_n;
                break;
            case 21:
                bubble = R.drawable.chat_bubble_21_r_n;
                break;
            case 33:
                bubble = R.drawable.chat_bubble_33_r_n;
                break;
            case 34:
                bubble = R.drawable.chat_bubble_34_r_n;
                break;
            case 35:
                bubble = R.drawable.chat_bubble_35_r_n;
                break;
        }
        return bubble;
    }

    /**
     * 发送普通气泡
     *
     * @return
     */
    public static int getSendNormalBubble(int bubbleId) {
        // Normal send variant with the same ids; any other id keeps bg_message_box_send.
        int bubble = R.drawable.bg_message_box_send;
        switch (bubbleId) {
            case 11:
                bubble = R.drawable.chat_bubble_11_s_n;
                break;
            case 12:
                bubble = R.drawable.chat_bubble_12_s_n;
                break;
            case 13:
                bubble = R.drawable.chat_bubble_13_s_n;
                break;
            case 14:
                bubble = R.drawable.chat_bubble_14_s_n;
                break;
            case 15:
                bubble = R.drawable.chat_bubble_15_s_n;
                break;
            case 16:
                bubble = R.drawable.chat_bubble_16_s_n;
                break;
            case 17:
                bubble = R.drawable.chat_bubble_17_s_n;
                break;
            case 18:
                bubble = R.drawable.chat_bubble_18_s_n;
                break;
            case 19:
                bubble = R.drawable.chat_bubble_19_s_n;
                break;
            case 20:
                bubble = R.drawable.chat_bubble_20_s_n;
                break;
            case 21:
                bubble = R.drawable.chat_bubble_21_s_n;
                break;
            case 33:
                bubble = R.drawable.chat_bubble_33_s_n;
                break;
            case 34:
                bubble = R.drawable.chat_bubble_34_s_n;
                break;
            case 35:
                bubble = R.drawable.chat_bubble_35_s_n;
                break;
        }
        return bubble;
    }

    /**
     * 群消息同步数据, 每个群的最后消息时间, 格式 [{"gid":..., "ctime":...}], 无数据时为空串
     *
     * @param activity
     * @return
     */
    public static String getGroupLastTimeMapJson(BaseActivity activity) {
        // Reads every ChatFo from GroupChatDao and copies only gid and ctime. getChatFos must not
        // return null, because size() is called on its result directly.
        List<GroupSync> sync = new ArrayList<GroupSync>();
        List<ChatFo> chatFos = GroupChatDao.getInstance(activity).getChatFos();
        String s = "";
        if (chatFos.size() > 0) {
            for (ChatFo chatFo : chatFos) {
                GroupSync groupSync = new GroupSync();
                groupSync.setCtime(chatFo.getCtime());
                groupSync.setGid(chatFo.getGid());
                sync.add(groupSync);
            }
            s = JsonUtil.Object2Json(sync);
        }
        return s;
    }

    /**
     * Sex 1 picks the boy circle icon; every other value, including 0, picks the girl one.
     */
    public static int getUserHeadDefaultCirclePhoto(int sex) {
        return sex == 1 ? R.drawable.icon_head_boy_circle : R.drawable.icon_head_girl_circlel;
    }

    /**
     * Sex 1 picks the boy icon; every other value picks the girl icon.
     */
    public static int getUserHeadDefaultPhoto(int sex) {
        return sex == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl;
    }

    /**
     * Compiled once and cached in pattern. Emoticons added to PPApplication.mEmoticons after the
     * first call are never matched, because nothing here resets the cache.
     */
    public static Pattern buildPattern() {
        if (pattern == null) {
            StringBuilder patternString = new StringBuilder(PPApplication.mEmoticons.size() * 3);
            patternString.append('(');
            for (int i = 0; i < PPApplication.mEmoticons.size(); i++) {
                String s = PPApplication.mEmoticons.get(i);
                // Pattern.quote wraps each entry in \Q...\E, so entries a. and :) give
                // (\Qa.\E|\Q:)\E), and dots or brackets match literally.
                patternString.append(Pattern.quote(s));//quote 出现的特殊字符串
                patternString.append('|');
            }
            // Replace the last | with a ) 替换掉最后一个
            patternString.replace(patternString.length() - 1, patternString.length(), ")");
            pattern = Pattern.compile(patternString.toString());
        }

        return pattern;
    }

    /**
     * 保存临时用户昵称
     *
     * @param anonyNick
     */
    public static void saveAnonymousNick(AnonyNick anonyNick) {
        // Decides which side is the other party by comparing fuid with F.user's uid. If fuid is
        // someone else, fuid and fnick go to the TA list and tuid and tnick go to MINE; otherwise
        // it is the reverse. With F.user's uid 5, fuid 9 and tuid 5 save uid 9 under TA and uid 5
        // under MINE.
        UserDo userTA = new UserDo();
        userTA.setUid(anonyNick.getFuid() != F.user.getUid() ? anonyNick.getFuid() : anonyNick.getTuid());
        userTA.setNick(anonyNick.getFuid() != F.user.getUid() ? anonyNick.getFnick() : anonyNick.getTnick());
        saveNick(TA, userTA);

        UserDo userMine = new UserDo();
        userMine.setUid(anonyNick.getFuid() != F.user.getUid() ? anonyNick.getTuid() : anonyNick.getFuid());
        userMine.setNick(anonyNick.getFuid() != F.user.getUid() ? anonyNick.getTnick() : anonyNick.getFnick());
        saveNick(MINE, userMine);
    }

    /**
     * The key is F.user's uid followed by the suffix, so uid 5 with MINE gives 5_Mine. A blank
     * entry starts a one-element list. Otherwise the user is appended only if no entry has the
     * same uid, so a later nick for a uid already present is never stored.
     */
    private static void saveNick(String mineOrTA, UserDo user) {
        List<UserDo> userDos = new ArrayList<>();
        if (StringUtil.isBlank(PropertiesUtil.getInstance().getString(F.user.getUid() + mineOrTA, ""))) {
            userDos.add(user);
            PropertiesUtil.getInstance().setString(F.user.getUid() + mineOrTA, JsonUtil.Object2Json(userDos));
        } else {
            userDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid() + mineOrTA, ""), UserDo.class);
            boolean isHad = false;//是否已经存在
            for (UserDo userDo : userDos) {
                if (userDo.getUid() == user.getUid()) {
                    isHad = true;
                }
            }
            if (!isHad) {
                userDos.add(user);
                PropertiesUtil.getInstance().setString(F.user.getUid() + mineOrTA, JsonUtil.Object2Json(userDos));
            }
        }
    }

    /**
     * 通过uid获取匿名昵称
     *
     * @param mineOrTA MINE or TA
     * @param uid
     * @return
     */
    public static String getAnonyNickByUid(String mineOrTA, int uid) {
        // The loop does not stop at a match, so if a uid appears twice the last entry's nick wins.
        // A blank key or no match returns the empty string.
        String nick = "";
        if (!StringUtil.isBlank(PropertiesUtil.getInstance().getString(F.user.getUid() + mineOrTA, ""))) {
            List<UserDo> userDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid() + mineOrTA, ""), UserDo.class);
            int size = userDos.size();
            for (int i = 0; i < size; i++) {
                if (userDos.get(i).getUid() == uid) {
                    nick = userDos.get(i).getNick();
                }
            }
        }
        return nick;
    }

    /**
     * chatAnonymousDo 转化为chatDo
     *
     * @param anonymousDo
     * @return
     */
    public static ChatDo changeChatAnonymousDo2ChatDo(ChatAnonymousDo anonymousDo) {
        // Copies the ten listed fields one by one; any other field on either class is not carried
        // over. A null input gives null.
        if (anonymousDo == null)
            return null;
        ChatDo chatDo = new ChatDo();
        chatDo.set_id(anonymousDo.get_id());
        chatDo.setContent(anonymousDo.getContent());
        chatDo.setCtime(anonymousDo.getCtime());
        chatDo.setFsex(anonymousDo.getFsex());
        chatDo.setFuid(anonymousDo.getFuid());
        chatDo.setRead(anonymousDo.getRead());
        chatDo.setReceive(anonymousDo.getReceive());
        chatDo.setState(anonymousDo.getState());
        chatDo.setType(anonymousDo.getType());
        chatDo.setUid(anonymousDo.getUid());
        return chatDo;
    }

    /**
     * chatDo 转化为chatAnonymousDo
     *
     * @param anonymousDo
     * @return
     */
    public static ChatAnonymousDo changeChatDo2ChatAnonymousDo(ChatDo anonymousDo) {
        // Mirror of changeChatAnonymousDo2ChatDo with the same ten fields, so a field added to one
        // direction must also be added to the other.
        if (anonymousDo == null)
            return null;
        ChatAnonymousDo chatDo = new ChatAnonymousDo();
        chatDo.set_id(anonymousDo.get_id());
        chatDo.setContent(anonymousDo.getContent());
        chatDo.setCtime(anonymousDo.getCtime());
        chatDo.setFsex(anonymousDo.getFsex());
        chatDo.setFuid(anonymousDo.getFuid());
        chatDo.setRead(anonymousDo.getRead());
        chatDo.setReceive(anonymousDo.getReceive());
        chatDo.setState(anonymousDo.getState());
        chatDo.setType(anonymousDo.getType());
        chatDo.setUid(anonymousDo.getUid());
        return chatDo;
    }

    /**
     * 获取我的点赞
     *
     * @param tuid 他id
     */
    public static boolean getMyLike(int tuid) {
        // Looks up tuid in F.user's ANONY_LIKE_MY list. The first entry with that uid decides, and
        // a missing key or uid reads as false.
        String anony_lick_my = PropertiesUtil.getInstance().getString(F.user.getUid() + ANONY_LIKE_MY, "");
        if (!StringUtil.isBlank(anony_lick_my)) {
            List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_lick_my, AnonyLike.class);
            int size = anonyLicks.size();
            for (int i = 0; i < size; i++) {
                if (anonyLicks.get(i).getUid() == tuid) {
                    return anonyLicks.get(i).isLike();
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 获取他的点赞
     *
     * @param tuid 他id
     */
    public static boolean getTALike(int tuid) {
        // Same lookup in the ANONY_LIKE_TA list; again the first match decides, and absence reads
        // as false.
        String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid() + ANONY_LIKE_TA, "");
        if (!StringUtil.isBlank(anony_like_my)) {
            List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
            int size = anonyLicks.size();
            for (int i = 0; i < size; i++) {
                if (anonyLicks.get(i).getUid() == tuid) {
                    return anonyLicks.get(i).isLike();
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 保存点赞
     *
     * @param tuid    他id，点赞的人，uid
     * @param myOrTA  我的 ，他的
     * @param isLike  点赞不点赞
     */
    public static void saveLick(int tuid, String myOrTA, boolean isLike) {
        // Updates the first entry with tuid, or appends a new AnonyLike when none matches; a blank
        // key starts a one-element list. Every path performs exactly one write back to
        // PropertiesUtil. Only the ANONY_LIKE_MY and ANONY_LIKE_TA suffixes are read back by
        // getMyLike and getTALike.
        String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid() + myOrTA, "");
        if (!StringUtil.isBlank(anony_like_my)) {
            List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
            int size = anonyLicks.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                if (anonyLicks.get(i).getUid() == tuid) {
                    anonyLicks.get(i).setLike(isLike);
                    PropertiesUtil.getInstance().setString(F.user.getUid() + myOrTA, JsonUtil.Object2Json(anonyLicks));
                    return;
                }
            }
            anonyLicks.add(getAnonyLike(tuid, isLike));
            PropertiesUtil.getInstance().setString(F.user.getUid() + myOrTA, JsonUtil.Object2Json(anonyLicks));
        } else {
            List<AnonyLike> anonyLicks = new ArrayList<>();
            anonyLicks.add(getAnonyLike(tuid, isLike));
            PropertiesUtil.getInstance().setString(F.user.getUid() + myOrTA, JsonUtil.Object2Json(anonyLicks));
        }
    }

    /**
     * Builds the single entry that saveLick appends or starts a list with.
     */
    private static AnonyLike getAnonyLike(int tuid, boolean isLike) {
        AnonyLike anonyLick = new AnonyLike();
        anonyLick.setLike(isLike);
        anonyLick.setUid(tuid);
        return anonyLick;
    }

    /**
     * Clears tuid from both like lists, each with its own read and write.
     */
    public static void removedAnonyLikeByTuid(int tuid) {
        removeLick(tuid, ANONY_LIKE_MY);
        removeLick(tuid, ANONY_LIKE_TA);
    }

    /**
     * 删除点赞
     *
     * @param tuid   他id，点赞的人，uid
     * @param myOrTA 我的 ，他的
     */
    public static void removeLick(int tuid, String myOrTA) {
        // Removes only the first entry with tuid and returns straight after writing. That return
        // also keeps the loop from indexing past the shortened list. With no match or a blank key,
        // nothing is written.
        String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid() + myOrTA, "");
        if (!StringUtil.isBlank(anony_like_my)) {
            List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
            int size = anonyLicks.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                if (anonyLicks.get(i).getUid() == tuid) {
                    anonyLicks.remove(i);
                    PropertiesUtil.getInstance().setString(F.user.getUid() + myOrTA, JsonUtil.Object2Json(anonyLicks));
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 删除匿名没用点赞信息
     */
    public static void removeUnlikeMessage() {
        // Keeps only mutual likes. The MY list is filtered to liked entries that getTALike also
        // reports as liked, and it is written back before the TA list is filtered through
        // getMyLike, which therefore reads the already filtered MY list. For example, MY {3:true,
        // 4:true, 5:false} and TA {3:true, 4:false} give MY {3}; then TA keeps 3 and drops 4,
        // leaving TA {3}.
        String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid() + ANONY_LIKE_MY, "");
        List<AnonyLike> anonyLicks;
        if (!StringUtil.isBlank(anony_like_my)) {
            anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
            int size = anonyLicks.size();
            int i = 0;
            List<AnonyLike> tempLikes = new ArrayList<AnonyLike>();
            for (i = 0; i < size; i++) {
                if (getTALike(anonyLicks.get(i).getUid())) {
                    if (anonyLicks.get(i).isLike())
                        tempLikes.add(anonyLicks.get(i));
                }
            }
            // Written even when nothing survives, storing the serialized empty list instead of
            // removing the key.
            PropertiesUtil.getInstance().setString(F.user.getUid() + ANONY_LIKE_MY, JsonUtil.Object2Json(tempLikes));
        }
        String anony_like_TA = PropertiesUtil.getInstance().getString(F.user.getUid() + ANONY_LIKE_TA, "");
        if (!StringUtil.isBlank(anony_like_TA)) {
            anonyLicks = JsonUtil.Json2List(anony_like_TA, AnonyLike.class);
            int size = anonyLicks.size();
            int i = 0;
            List<AnonyLike> tempLikes = new ArrayList<AnonyLike>();
            for (i = 0; i < size; i++) {
                // getMyLike re-reads the MY list just rewritten above, so this step depends on
                // running after it.
                if (getMyLike(anonyLicks.get(i).getUid())) {
                    if (anonyLicks.get(i).isLike())
                        tempLikes.add(anonyLicks.get(i));
                }
            }
            PropertiesUtil.getInstance().setString(F.user.getUid() + ANONY_LIKE_TA, JsonUtil.Object2Json(tempLikes));
        }

    }

}
