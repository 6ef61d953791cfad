// Stands in for the database and object storage of the app's server: users, tokens, albums, photos,
// videos, follows, orders, ledger, withdrawals and stored objects, in memory, filled from seed.json.
package com.xxx.stubserver;

import com.google.gson.Gson;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Keeps all server data in in-memory maps keyed by id, built once in the constructor from a Seed
 * that Gson reads. Seed users get the public halves of fresh key pairs and generated PNG avatars.
 * Each photo of a seed album is stored as a jpge1 original under the album key, with that key
 * wrapped to serverKeys, plus a thumbnail and a blurred copy. Videos, banners, pay types and VIP
 * plans get placeholder objects. photoOpen falls back to albumOpen, which checks ownership, a zero
 * price, an active VIP or a paid order; the order type is "1" for albums and "2" or "4" for
 * videos. pay marks an order paid only once, then writes ledger lines: type "6" only credits the
 * buyer. Any other type debits the buyer, and "3" extends vipEnd from the later of now and the
 * current end. The seller gets the price less fee_rate and the inviter gets a rebate_rate share,
 * both rounded to two places.
 */
final class State {
    /** The seed file's shape. */
    static final class Seed {
        String bucket, currency, fee_rate, rebate_rate, withdraw_document;
        List<Map<String, String>> picture_categories, video_categories, small_video_categories;
        List<Map<String, String>> pay_switch, recharge, banners;
        List<Map<String, Object>> users, albums, videos, vip_plans;
        Map<String, Map<String, String>> rates;
        Map<String, String> share;
        List<String> channels;
    }

    static final class User {
        String uid, pubKey, nickname, sex = "0", avatarKey = "", inviteCode, inviter;
        String alipayId = "", alipayName = "", idCode = "";
        BigDecimal balance = BigDecimal.ZERO;
        int gratis;
        long vipEnd;
        Map<String, Object> vipPlan;
        final Set<String> follows = new LinkedHashSet<>();
    }

    static final class Album {
        String id, uid, title, cateId = "";
        int nums, freeNums, browse;
        BigDecimal price = BigDecimal.ZERO;
        boolean index;
        long createAt;
        final Map<Integer, Photo> photos = new java.util.TreeMap<>();

        String folder() { return "albums/" + id + "/"; }
        boolean free() { return price.signum() == 0; }
    }

    static final class Photo {
        int sort, width, height;
        String object, thumbKey, blurKey, secretKey;
    }

    static final class Video {
        String id, vid, kind, title, cateId = "", thumbKey, fileKey, duration, size;
        int width, height, see;
        BigDecimal price = BigDecimal.ZERO;
    }

    static final class Order {
        String id, number, uid, type, itemId, payType, title, currency, callbackUrl, productId, sellerUid = "";
        BigDecimal price;
        boolean paid;
        long createAt;
    }

    /** A line of a user's ledger; kind is the translist status (0 income, 1 payment, 2 rebate, 3 recharge, 5 withdrawal). */
    static final class Entry {
        String uid, kind, type, orderNo, title, nickname;
        BigDecimal price;
        long createAt;
    }

    static final class Withdrawal {
        String uid, number;
        BigDecimal price;
        long createAt;
    }

    /** STS credentials handed out in an OSS token; prefix is the writable folder (null for read-only). */
    static final class Grant {
        String uid, prefix, secret, token;
        long expires;
    }

    final Seed seed;
    final KeyPair serverKeys = Crypto.newKeyPair();
    final String serverPub = Crypto.b64(serverKeys.getPublic().getEncoded());
    final byte[] urlKey = new byte[32];
    final SecureRandom random = new SecureRandom();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, Grant> grants = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    int nextUid = 10001, nextAlbum = 1, nextOrder = 1;

    State(Seed seed) {
        this.seed = seed;
        random.nextBytes(urlKey);
        for (Map<String, Object> u : seed.users) {
            User user = newUser(str(u.get("uid")), Crypto.b64(Crypto.newKeyPair().getPublic().getEncoded()));
            user.nickname = str(u.get("nickname"));
            user.sex = str(u.get("sex"));
            user.balance = money(str(u.get("balance")));
            user.avatarKey = "avatars/" + user.uid + ".png";
            objects.put(user.avatarKey, png(64, 64, color(u.get("color")), null));
        }
        for (Map<String, Object> a : seed.albums) {
            Album album = new Album();
            album.id = str(a.get("album_id"));
            album.uid = str(a.get("uid"));
            album.title = str(a.get("title"));
            album.cateId = str(a.get("cate_id"));
            album.price = money(str(a.get("price")));
            album.freeNums = ((Number) a.get("free_nums")).intValue();
            album.nums = ((Number) a.get("photos")).intValue();
            album.index = true;
            album.createAt = now() - 86400L * (seed.albums.size() - albums.size());
            albums.put(album.id, album);
            nextAlbum = Math.max(nextAlbum, Integer.parseInt(album.id) + 1);
            Color c = color(a.get("color"));
            for (int i = 0; i < album.nums; i++) {
                Photo p = new Photo();
                p.sort = i;
                p.width = 96;
                p.height = 128;
                p.object = album.folder() + i;
                p.thumbKey = album.folder() + "t_" + i;
                p.blurKey = album.folder() + "b_" + i;
                Color shade = new Color(Math.max(0, c.getRed() - 25 * i), c.getGreen(), Math.min(255, c.getBlue() + 25 * i));
                objects.put(p.object, Crypto.encryptPhoto(album.id, png(p.width, p.height, shade, Color.WHITE)));
                objects.put(p.thumbKey, png(p.width / 2, p.height / 2, shade, Color.WHITE));
                objects.put(p.blurKey, png(p.width, p.height, shade.brighter(), null));
                p.secretKey = Crypto.wrap(Crypto.albumCek(album.id), serverKeys.getPublic());
                album.photos.put(i, p);
            }
        }
        for (Map<String, Object> v : seed.videos) {
            Video video = new Video();
            video.id = str(v.get("id"));
            video.vid = "v" + video.id;
            video.kind = str(v.get("kind"));
            video.title = str(v.get("title"));
            video.cateId = str(v.get("cate_id"));
            video.price = money(str(v.get("price")));
            video.duration = str(v.get("duration"));
            video.width = ((Number) v.get("width")).intValue();
            video.height = ((Number) v.get("height")).intValue();
            video.thumbKey = "videos/" + video.id + ".png";
            video.fileKey = "videos/" + video.id + ".mp4";
            objects.put(video.thumbKey, png(video.width / 10, video.height / 10, color(v.get("color")), Color.BLACK));
            objects.put(video.fileKey, ("placeholder video " + video.title).getBytes(StandardCharsets.UTF_8));
            video.size = String.valueOf(objects.get(video.fileKey).length);
            videos.put(video.id, video);
        }
        for (Map<String, String> b : seed.banners) {
            objects.put("banners/" + b.get("banner_id") + ".png", png(160, 60, color(b.get("color")), Color.WHITE));
        }
        for (Map<String, String> p : seed.pay_switch) {
            objects.put("paytypes/" + p.get("pay_type") + ".png", png(24, 24, color(p.get("color")), null));
        }
        for (Map<String, Object> v : seed.vip_plans) {
            objects.put("vip/" + v.get("id") + ".png", png(24, 24, color(v.get("color")), null));
        }
    }

    static Seed loadSeed(String path) throws IOException {
        InputStream in = path != null ? new FileInputStream(path) : State.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/server/com/xxx/stubserver/seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class);
        }
    }

    User newUser(String uid, String pubKey) {
        User u = new User();
        u.uid = uid != null ? uid : String.valueOf(nextUid);
        nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        u.pubKey = pubKey;
        u.nickname = "user" + u.uid;
        u.inviteCode = Integer.toString(Integer.parseInt(u.uid) * 7919 + 100000, 36).toUpperCase();
        users.put(u.uid, u);
        return u;
    }

    String newToken(User u) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        String t = Crypto.b64(b).replace('+', '-').replace('/', '_');
        tokens.put(t, u.uid);
        return t;
    }

    User byPubKey(String pubKey) {
        for (User u : users.values()) if (u.pubKey.equals(pubKey)) return u;
        return null;
    }

    boolean vip(User u) {
        return u != null && u.vipEnd > now();
    }

    boolean bought(User u, String type, String itemId) {
        if (u == null) return false;
        for (Order o : orders.values()) {
            if (o.paid && o.uid.equals(u.uid) && o.type.equals(type) && o.itemId.equals(itemId)) return true;
        }
        return false;
    }

    /** Whether the whole album is open to the user: own, free, bought, or an active VIP. */
    boolean albumOpen(User u, Album a) {
        return a.free() || (u != null && u.uid.equals(a.uid)) || vip(u) || bought(u, "1", a.id);
    }

    boolean photoOpen(User u, Album a, Photo p) {
        return p.sort < a.freeNums || albumOpen(u, a);
    }

    boolean videoOpen(User u, Video v) {
        return v.price.signum() == 0 || vip(u) || bought(u, "small".equals(v.kind) ? "4" : "2", v.id);
    }

    /** May the holder of an OSS grant read this object? Originals and thumbnails of locked photos are refused. */
    boolean mayRead(String uid, String key) {
        for (Album a : albums.values()) {
            if (!key.startsWith(a.folder())) continue;
            for (Photo p : a.photos.values()) {
                if (key.equals(p.blurKey)) return true;
                if (key.equals(p.object) || key.equals(p.thumbKey)) return photoOpen(users.get(uid), a, p);
            }
            return a.uid.equals(uid);
        }
        return true;
    }

    /** A ledger line and the matching balance change. */
    void book(User u, String kind, Order o, BigDecimal amount, String nickname, boolean toBalance) {
        Entry e = new Entry();
        e.uid = u.uid;
        e.kind = kind;
        e.type = o.type;
        e.orderNo = o.number;
        e.title = o.title;
        e.nickname = nickname;
        e.price = amount;
        e.createAt = now();
        ledger.add(e);
        if (toBalance) u.balance = u.balance.add(amount);
    }

    /** Marks an order paid and gives what it bought; fromBalance when the buyer's balance pays it. */
    boolean pay(Order o, boolean fromBalance) {
        if (o.paid) return false;
        o.paid = true;
        User buyer = users.get(o.uid);
        if ("6".equals(o.type)) {
            book(buyer, "3", o, o.price, "", true);
            return true;
        }
        book(buyer, "1", o, o.price.negate(), users.containsKey(o.sellerUid) ? users.get(o.sellerUid).nickname : "", fromBalance);
        if ("3".equals(o.type)) {
            for (Map<String, Object> plan : seed.vip_plans) {
                if (str(plan.get("id")).equals(o.itemId)) {
                    buyer.vipEnd = Math.max(now(), buyer.vipEnd) + 86400L * ((Number) plan.get("days")).longValue();
                    buyer.vipPlan = plan;
                }
            }
        }
        User seller = users.get(o.sellerUid);
        if (seller != null) {
            BigDecimal fee = o.price.multiply(new BigDecimal(seed.fee_rate));
            book(seller, "0", o, money(o.price.subtract(fee)), buyer.nickname, true);
        }
        User inviter = users.get(buyer.inviter);
        if (inviter != null) book(inviter, "2", o, money(o.price.multiply(new BigDecimal(seed.rebate_rate))), buyer.nickname, true);
        return true;
    }

    /** The MIME type of an image's bytes, or null when they are no PNG or JPEG. */
    static String imageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        return null;
    }

    String fileSig(String key) {
        return Crypto.sha256Hex(Crypto.b64(Crypto.hmac(urlKey, key.getBytes(StandardCharsets.UTF_8)))).substring(0, 16);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s == null || s.isEmpty() ? "0" : s).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Number ? String.valueOf(((Number) o).longValue()) : o.toString();
    }

    private static Color color(Object hex) {
        return hex == null ? Color.GRAY : Color.decode(hex.toString());
    }

    /** A small PNG of one colour, with a centred block of a second colour when one is given. */
    static byte[] png(int w, int h, Color fill, Color mark) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, w, h);
        if (mark != null) {
            g.setColor(mark);
            g.fillRect(w / 3, h / 3, Math.max(1, w / 3), Math.max(1, h / 3));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
