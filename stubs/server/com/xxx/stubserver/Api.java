// Stands in for the endpoints of the app's REST server (v1/..., signed) and banner/DK server (api/...):
// every answer is computed from State; paid content stays locked until an order for it is paid.
package com.xxx.stubserver;

import com.google.gson.GsonBuilder;
import com.xxx.stubserver.State.Album;
import com.xxx.stubserver.State.Entry;
import com.xxx.stubserver.State.Grant;
import com.xxx.stubserver.State.Order;
import com.xxx.stubserver.State.Photo;
import com.xxx.stubserver.State.User;
import com.xxx.stubserver.State.Video;
import com.xxx.stubserver.State.Withdrawal;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Api {
    static final class Reply {
        final int code;
        final String message;
        final Object content;

        Reply(int code, String message, Object content) {
            this.code = code;
            this.message = message;
            this.content = content;
        }
    }

    /** Paths a caller without a token may use. */
    private static final Set<String> GUEST = new HashSet<>(Arrays.asList("user/login", "user/getUid", "cate/list",
            "cate/catelist", "cate/videocatelist", "cate/smallvideocatelist", "album/index", "album/info", "album/list",
            "photo/list", "search/search", "video/videolist", "small/videolist", "video/getvideourl",
            "small/getvideourl", "banner/list", "order/exchangerate"));
    private static final String WX_KEY = "stubserver-wechat-merchant-key";

    private final State s;
    private final String base;
    /** Stands in for Google Play's key pair: Play signs purchases (StubServer.signGooglePurchase), checkGooglePay verifies. */
    final java.security.KeyPair play = Crypto.newKeyPair();
    private final Set<String> usedPurchases = new HashSet<>();

    Api(State state, String baseUrl) {
        this.s = state;
        this.base = baseUrl;
    }

    static Reply ok(Object content) {
        return new Reply(0, "ok", content);
    }

    static Reply err(int code, String message) {
        return new Reply(code, message, null);
    }

    /** A signed v1 call; path is the part after "v1/". */
    Reply v1(String path, Map<String, String> p) {
        User me = null;
        String token = p.get("token");
        if (token != null && !token.isEmpty() && !"null".equals(token)) {
            String uid = s.tokens.get(token);
            if (uid == null) return err(3, "invalid login");
            me = s.users.get(uid);
        }
        if (me == null && !GUEST.contains(path)) return err(3, "please log in");
        switch (path) {
            case "user/getUid": return register(p.get("pub_key"), p.get("code"));
            case "user/login": {
                User u = p.get("pub_key") == null ? null : s.byPubKey(p.get("pub_key"));
                return u == null ? err(6, "invalid safety code") : ok(user(u, u, s.newToken(u)));
            }
            case "user/info": return ok(user(me, me, token));
            case "user/edit": return editUser(me, p);
            case "cate/list": return ok(categories(s.seed.picture_categories, true));
            case "cate/catelist": return ok(categories(s.seed.picture_categories, false));
            case "cate/videocatelist": return ok(categories(s.seed.video_categories, true));
            case "cate/smallvideocatelist": return ok(categories(s.seed.small_video_categories, true));
            case "album/create": return createAlbum(me, p);
            case "album/myalbum": {
                List<Object> out = new ArrayList<>();
                for (Album a : newest(null)) if (a.uid.equals(me.uid)) out.add(album(a, me));
                return ok(page(out, p));
            }
            case "album/info": {
                Album a = s.albums.get(p.get("album_id"));
                return a == null ? err(1, "album not found") : ok(album(a, me));
            }
            case "album/list": {
                User owner = s.users.get(p.get("uid"));
                if (owner == null) return err(1, "user not found");
                List<Object> out = new ArrayList<>();
                for (Album a : newest(null)) {
                    if (a.uid.equals(owner.uid) && (!a.photos.isEmpty() || owner == me)) out.add(album(a, me));
                }
                return ok(obj("list", page(out, p), "user", user(owner, me, null)));
            }
            case "album/index": {
                List<Object> out = new ArrayList<>();
                for (Album a : newest(p.getOrDefault("cate_id", ""))) if (a.index) out.add(album(a, null));
                return ok(page(out, p));
            }
            case "album/edit": {
                Album a = own(me, p.get("album_id"));
                if (a == null) return err(1, "not your album");
                BigDecimal price = amount(p.get("price"));
                if (price == null || price.signum() < 0) return err(303, "invalid price");
                a.price = price;
                return ok("");
            }
            case "album/delete": {
                Album a = own(me, p.get("album_id"));
                if (a == null) return err(1, "not your album");
                s.albums.remove(a.id);
                s.objects.keySet().removeIf(k -> k.startsWith(a.folder()));
                return ok("");
            }
            case "album/renew": {
                Album a = own(me, p.get("album_id"));
                return a == null ? err(1, "not your album") : ok(ossToken(me, a));
            }
            case "album/downtoken": return ok(ossToken(me, null));
            case "photo/upload": return uploadPhoto(me, p);
            case "photo/list":
            case "photo/mylist": {
                Album a = s.albums.get(p.get("album_id"));
                if (a == null) return err(1, "album not found");
                if (path.equals("photo/mylist") && !a.uid.equals(me.uid)) return err(1, "not your album");
                return ok(photos(a, me));
            }
            case "follow/on": {
                User other = s.users.get(p.get("follow_uid"));
                if (other == null || other == me) return err(1, "cannot follow this user");
                if ("on".equals(p.get("action"))) me.follows.add(other.uid);
                else if ("off".equals(p.get("action"))) me.follows.remove(other.uid);
                else return err(1, "action must be on or off");
                return ok("");
            }
            case "follow/list": {
                List<Object> out = new ArrayList<>();
                for (Album a : newest(null)) if (me.follows.contains(a.uid) && !a.photos.isEmpty()) out.add(album(a, me));
                return ok(page(out, p));
            }
            case "search/search": return ok(page(search(p.get("search"), me), p));
            case "video/videolist": return ok(page(videoList("video", p.get("cate_id"), me), p));
            case "small/videolist": return ok(page(videoList("small", p.get("cate_id"), me), p));
            case "video/getvideourl":
            case "small/getvideourl": {
                Video v = s.videos.get(p.get("id"));
                if (v == null || !path.startsWith(v.kind)) return err(1, "video not found");
                if (s.videoOpen(me, v)) v.see++;
                return ok(video(v, me, true));
            }
            case "banner/list": return ok(banners());
            case "member/memberlist": return ok(vipPlans());
            case "order/pay_switch": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> t : s.seed.pay_switch) {
                    out.add(obj("logo", url("paytypes/" + t.get("pay_type") + ".png"), "payment", t.get("payment"),
                            "balance", fmt(me.balance), "pay_type", t.get("pay_type"), "is_switch", t.get("is_switch")));
                }
                return ok(out);
            }
            case "order/total": return ok(amounts(me));
            case "order/recharge": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : s.seed.recharge) {
                    out.add(obj("id", r.get("id"), "product_id", r.get("product_id"), "price", r.get("price"), "isChose", out.isEmpty()));
                }
                return ok(obj("currency", s.seed.currency, "list", out));
            }
            case "order/exchangerate": {
                String type = p.get("currency_type") == null ? "" : p.get("currency_type");
                Map<String, String> r = s.seed.rates.get(type);
                if (r == null) return err(102, "currency not supported");
                return ok(obj("currency_type", type, "id", r.get("id"), "price", r.get("price"), "status", "1", "symbol", r.get("symbol")));
            }
            case "order/checkGooglePay": {
                Order o = s.orders.get(p.get("order_id"));
                if (o == null || !o.uid.equals(me.uid)) return err(203, "order not found");
                String data = p.get("signture_data");
                if (data == null || !Crypto.playVerify(play.getPublic(), data, p.get("signture"))) return err(306, "purchase not verified");
                com.google.gson.JsonObject purchase = new com.google.gson.JsonParser().parse(data).getAsJsonObject();
                String used = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
                if (!purchase.has("productId") || !o.productId.equals(purchase.get("productId").getAsString()) || !usedPurchases.add(used)) {
                    return err(306, "purchase does not pay this order");
                }
                s.pay(o, false);
                return ok(obj("order_id", o.id, "status", "1"));
            }
            case "order/checkorder":
            case "order/checkBraintreePay": {
                Order o = s.orders.get(p.get("order_id"));
                if (o == null || !o.uid.equals(me.uid)) return err(203, "order not found");
                return o.paid ? ok(obj("order_id", o.id, "status", "1")) : err(306, "order not paid");
            }
            case "order/translist": return ok(transactions(me, p));
            case "order/info": return transactionDetails(me, p.get("order_no"));
            case "order/buylist": {
                List<Object> out = new ArrayList<>();
                for (Order o : newestOrders()) {
                    if (o.uid.equals(me.uid) && !"3".equals(o.type) && !"6".equals(o.type) && o.paid == "0".equals(p.get("status"))) {
                        out.add(orderItem(o));
                    }
                }
                return ok(page(out, p));
            }
            case "order/selllist": {
                List<Object> out = new ArrayList<>();
                for (Order o : newestOrders()) {
                    if (o.sellerUid.equals(me.uid) && o.paid == "0".equals(p.get("status"))) {
                        out.add(obj("buy_nickname", s.users.get(o.uid).nickname, "order_no", o.number,
                                "create_at", String.valueOf(o.createAt), "album_id", o.itemId, "album_title", o.title));
                    }
                }
                return ok(page(out, p));
            }
            case "reflect/add_alipay": {
                if (blank(p.get("alipay_id")) || blank(p.get("alipay_name")) || blank(p.get("id_code"))) {
                    return err(1, "Alipay account, name and ID number are required");
                }
                me.alipayId = p.get("alipay_id");
                me.alipayName = p.get("alipay_name");
                me.idCode = p.get("id_code");
                return ok(alipay(me));
            }
            case "reflect/get_alipay": return ok(alipay(me));
            case "reflect/reflect": return withdraw(me, p.get("price"));
            case "reflect/list": {
                List<Object> out = new ArrayList<>();
                for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
                    Withdrawal w = s.withdrawals.get(i);
                    if (w.uid.equals(me.uid)) {
                        out.add(obj("create_at", String.valueOf(w.createAt), "reflect_price", w.price.toPlainString(),
                                "reflect_type", "1", "status", "0"));
                    }
                }
                return ok(out);
            }
            case "download/download": {
                int count = 0;
                for (User u : s.users.values()) if (me.uid.equals(u.inviter)) count++;
                BigDecimal rebate = BigDecimal.ZERO;
                for (Entry e : s.ledger) if (e.uid.equals(me.uid) && e.kind.equals("2")) rebate = rebate.add(e.price);
                Map<String, String> t = s.seed.share;
                return ok(obj("download", base + "/page/download?code=" + me.inviteCode, "code", me.inviteCode,
                        "count", String.valueOf(count), "price", fmt(rebate), "document", t.get("document"),
                        "string_one", t.get("string_one"), "string_two", t.get("string_two"), "string_three", t.get("string_three")));
            }
            default:
                if (path.startsWith("order/") && path.indexOf('/', 6) < 0) return createOrder(me, p);
                return err(4, "unknown endpoint v1/" + path);
        }
    }

    /** A call to the open banner/DK server; path is the part after "api/". */
    Object api(String path, Map<String, String> q) {
        switch (path) {
            case "channel": return obj("channels", s.seed.channels);
            case "banner": return ok(banners());
            case "menu": return ok(categories(s.seed.picture_categories, true));
            case "albumlist": {
                List<Object> out = new ArrayList<>();
                for (Album a : newest(q.getOrDefault("cate_id", ""))) if (a.index) out.add(album(a, null));
                return ok(out);
            }
            case "imagelist": {
                Album a = s.albums.get(q.get("album_id"));
                return a == null ? err(1, "album not found") : ok(photos(a, null));
            }
            default: return null;
        }
    }

    /** The multipart avatar upload: stores the image and answers its key and URL. */
    Reply avatar(byte[] image) {
        if (image == null || State.imageType(image) == null) return err(1, "not an image");
        String key = "avatars/" + Crypto.md5Hex(image) + ".png";
        s.objects.put(key, image);
        return ok(obj("full_path", url(key), "avatar_url", key));
    }

    private Reply register(String pubKey, String code) {
        if (pubKey == null || Crypto.publicKey(pubKey) == null) return err(1, "invalid public key");
        if (s.byPubKey(pubKey) != null) return err(1, "already registered");
        User inviter = null;
        if (!blank(code)) {
            for (User u : s.users.values()) if (u.inviteCode.equalsIgnoreCase(code)) inviter = u;
            if (inviter == null) return err(6, "invalid invite code");
        }
        User u = s.newUser(null, pubKey);
        if (inviter != null) {
            u.inviter = inviter.uid;
            inviter.gratis++;
        }
        return ok(user(u, u, s.newToken(u)));
    }

    private Reply editUser(User me, Map<String, String> p) {
        String nickname = p.get("nickname");
        if (blank(nickname) || nickname.length() > 20) return err(1, "nickname must be 1 to 20 characters");
        if (!"0".equals(p.get("sex")) && !"1".equals(p.get("sex"))) return err(1, "sex must be 0 or 1");
        String avatar = p.get("avatar_url");
        if (avatar != null && !avatar.isEmpty() && !"null".equals(avatar)) {
            int at = avatar.indexOf("/files/");
            String key = at >= 0 ? avatar.substring(at + 7).replaceFirst("\\?.*", "") : avatar;
            if (!key.startsWith("avatars/") || !s.objects.containsKey(key)) return err(1, "unknown avatar");
            me.avatarKey = key;
        }
        me.nickname = nickname;
        me.sex = p.get("sex");
        return ok("");
    }

    private Reply createAlbum(User me, Map<String, String> p) {
        int nums = integer(p.get("nums"), -1);
        if (blank(p.get("title")) || nums < 1 || nums > 100) return err(1, "title and 1 to 100 photos are required");
        String cate = p.get("cate_id");
        if (cate != null && !cate.isEmpty() && !hasCategory(cate)) return err(1, "unknown category");
        BigDecimal price = p.containsKey("price") ? amount(p.get("price")) : BigDecimal.ZERO;
        int free = p.containsKey("freenum") ? integer(p.get("freenum"), -1) : 0;
        if (price == null || price.signum() < 0 || free < 0 || free > nums) return err(303, "invalid price or free count");
        Album a = new Album();
        a.id = String.valueOf(s.nextAlbum++);
        a.uid = me.uid;
        a.title = p.get("title");
        a.nums = nums;
        a.cateId = cate == null ? "" : cate;
        a.price = price;
        a.freeNums = free;
        a.index = !"0".equals(p.get("isindex"));
        a.createAt = State.now();
        s.albums.put(a.id, a);
        Map<String, Object> t = ossToken(me, a);
        return ok(obj("album_id", a.id, "oss_folder", a.folder(), "server_pub_key", s.serverPub, "RequestId", t.get("RequestId"),
                "Credentials", t.get("Credentials"), "AssumedRoleUser", t.get("AssumedRoleUser")));
    }

    /** The callback after the app's three OSS uploads: the objects must be there and the key must be the album's. */
    private Reply uploadPhoto(User me, Map<String, String> p) {
        Album a = own(me, p.get("album_id"));
        if (a == null) return err(1, "not your album");
        int sort = integer(p.get("sort"), -1);
        if (sort < 0 || sort >= a.nums) return err(1, "sort out of range");
        Photo ph = new Photo();
        ph.sort = sort;
        ph.object = p.get("object");
        ph.thumbKey = p.get("m_photo_url");
        ph.blurKey = p.get("v_photo_url");
        ph.secretKey = p.get("secret_key");
        ph.width = integer(p.get("width"), 0);
        ph.height = integer(p.get("height"), 0);
        for (String key : new String[] {ph.object, ph.thumbKey, ph.blurKey}) {
            if (key == null || !key.startsWith(a.folder()) || !s.objects.containsKey(key)) return err(1, "object not uploaded: " + key);
        }
        if (!Crypto.isPhotoFile(s.objects.get(ph.object))) return err(1, "original is not a jpge1 file");
        String cek = ph.secretKey == null ? null : Crypto.unwrap(ph.secretKey, s.serverKeys.getPrivate());
        if (!Crypto.albumCek(a.id).equals(cek)) return err(1, "secret_key is not this album's key wrapped for the server");
        a.photos.put(sort, ph);
        return ok("");
    }

    private Reply createOrder(User me, Map<String, String> p) {
        String type = p.get("type"), payType = p.get("pay_type"), item = p.get("album_id");
        Map<String, String> sw = null;
        for (Map<String, String> t : s.seed.pay_switch) if (t.get("pay_type").equals(payType)) sw = t;
        if (sw == null || !"1".equals(sw.get("is_switch"))) return err(1, "pay type not available");
        Order o = new Order();
        o.uid = me.uid;
        o.type = type;
        o.itemId = item;
        o.payType = payType;
        o.currency = s.seed.currency;
        o.callbackUrl = p.get("app_callback_url");
        if ("1".equals(type)) {
            Album a = s.albums.get(item);
            if (a == null) return err(203, "album not found");
            if (s.albumOpen(me, a)) return err(1, "album is already open to you");
            o.price = a.price;
            o.title = a.title;
            o.sellerUid = a.uid;
            o.productId = "album_" + a.id;
        } else if ("2".equals(type) || "4".equals(type)) {
            Video v = s.videos.get(item);
            if (v == null || !v.kind.equals("2".equals(type) ? "video" : "small")) return err(203, "video not found");
            if (s.videoOpen(me, v)) return err(1, "video is already open to you");
            o.price = v.price;
            o.title = v.title;
            o.productId = "video_" + v.id;
        } else if ("3".equals(type)) {
            Map<String, Object> plan = null;
            for (Map<String, Object> v : s.seed.vip_plans) if (State.str(v.get("id")).equals(item)) plan = v;
            if (plan == null) return err(203, "VIP plan not found");
            o.price = State.money(State.str(plan.get("1".equals(plan.get("is_discount")) ? "discount" : "price")));
            o.title = State.str(plan.get("name"));
            o.productId = State.str(plan.get("product_id"));
        } else if ("6".equals(type)) {
            Map<String, String> r = null;
            for (Map<String, String> t : s.seed.recharge) if (t.get("id").equals(item)) r = t;
            if (r == null) return err(203, "recharge amount not found");
            if ("4".equals(payType)) return err(1, "a recharge cannot be paid from the balance");
            o.price = State.money(r.get("price"));
            o.title = "Recharge " + r.get("price");
            o.productId = r.get("product_id");
        } else {
            return err(1, "unknown order type");
        }
        if ("4".equals(payType) && me.balance.compareTo(o.price) < 0) return err(109, "balance too low");
        o.id = String.valueOf(s.nextOrder++);
        o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Integer.parseInt(o.id));
        o.createAt = State.now();
        s.orders.put(o.id, o);
        if ("4".equals(payType)) s.pay(o, true);
        Map<String, Object> info = obj("price", o.price.toPlainString(), "order_number", o.number, "currency", o.currency,
                "order_id", o.id, "product_id", o.productId, "callback_url", o.callbackUrl, "pay_type", payType);
        String prepay = "wx" + o.number;
        if ("2".equals(payType)) {
            String nonce = Crypto.md5Hex(o.number.getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            String ts = String.valueOf(o.createAt);
            String signed = "appid=wxstubserver000001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                    + prepay + "&timestamp=" + ts + "&key=" + WX_KEY;
            info.put("buy_String", new GsonBuilder().disableHtmlEscaping().create().toJson(obj("order_arr", obj("appid", "wxstubserver000001", "partnerid", "1900000109",
                    "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                    "sign", Crypto.md5Hex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase()))));
        } else if ("9".equals(payType)) {
            info.put("buy_String", "weixin://wxpay/bizpayurl?pr=" + prepay);
        } else if ("1".equals(payType) || "3".equals(payType) || "5".equals(payType)) {
            info.put("pay_url", base + "/pay/" + o.id);
        } else if ("8".equals(payType)) {
            info.put("client_token", Crypto.b64(new GsonBuilder().disableHtmlEscaping().create().toJson(obj("configUrl", base + "/braintree/config",
                    "authorizationFingerprint", Crypto.b64(Crypto.hmac(s.urlKey, o.number.getBytes(StandardCharsets.UTF_8))))).getBytes(StandardCharsets.UTF_8)));
        }
        return ok(info);
    }

    /** Braintree client configuration for a client token of an open order; PayPal is off (no PayPal here). */
    Object braintreeConfig(String fingerprint) {
        for (Order o : s.orders.values()) {
            if (!o.paid && Crypto.b64(Crypto.hmac(s.urlKey, o.number.getBytes(StandardCharsets.UTF_8))).equals(fingerprint)) {
                return obj("clientApiUrl", base + "/braintree", "environment", "development", "merchantId", "stubserver", "paypalEnabled", false);
            }
        }
        return null;
    }

    private Reply withdraw(User me, String priceText) {
        if (blank(me.alipayId) || blank(me.alipayName)) return err(114, "no Alipay account");
        BigDecimal price = amount(priceText);
        if (price == null || price.signum() <= 0) return err(303, "invalid amount");
        if (price.compareTo(new BigDecimal(State.str(amounts(me).get("is_reflect")))) > 0) return err(204, "more than the withdrawable amount");
        Withdrawal w = new Withdrawal();
        w.uid = me.uid;
        w.price = price;
        w.createAt = State.now();
        w.number = "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (s.withdrawals.size() + 1);
        s.withdrawals.add(w);
        Order pseudo = new Order();
        pseudo.type = "5";
        pseudo.number = w.number;
        pseudo.title = "Alipay " + me.alipayId;
        s.book(me, "5", pseudo, price.negate(), me.alipayName, true);
        return ok("");
    }

    Map<String, Object> amounts(User me) {
        BigDecimal[] sum = new BigDecimal[6];
        Arrays.fill(sum, BigDecimal.ZERO);
        for (Entry e : s.ledger) if (e.uid.equals(me.uid)) sum[Integer.parseInt(e.kind)] = sum[Integer.parseInt(e.kind)].add(e.price);
        BigDecimal earned = sum[0].add(sum[2]).add(sum[5]);
        BigDecimal withdrawable = earned.min(me.balance).max(BigDecimal.ZERO);
        return obj("usable_blance", fmt(me.balance), "is_reflect", fmt(withdrawable), "document", s.seed.withdraw_document,
                "recharge", fmt(sum[3]), "rebate", fmt(sum[2]), "income", fmt(sum[0]), "reflect", fmt(sum[5].negate()),
                "pay", fmt(sum[1].negate()), "balance", fmt(me.balance));
    }

    private Object transactions(User me, Map<String, String> p) {
        String status = p.get("status");
        List<Object> out = new ArrayList<>();
        BigDecimal all = BigDecimal.ZERO;
        for (int i = s.ledger.size() - 1; i >= 0; i--) {
            Entry e = s.ledger.get(i);
            if (e.uid.equals(me.uid) && ("4".equals(status) || e.kind.equals(status))) {
                all = all.add(e.price);
                out.add(obj("album_title", e.title, "create_at", String.valueOf(e.createAt), "nickname", e.nickname,
                        "order_no", e.orderNo, "price", e.price.toPlainString(), "type", e.type));
            }
        }
        return obj("all", fmt(all), "list", page(out, p));
    }

    private Reply transactionDetails(User me, String orderNo) {
        for (Entry e : s.ledger) {
            if (!e.uid.equals(me.uid) || !e.orderNo.equals(orderNo)) continue;
            String via = "Alipay";
            for (Order o : s.orders.values()) {
                if (o.number.equals(orderNo)) {
                    for (Map<String, String> t : s.seed.pay_switch) if (t.get("pay_type").equals(o.payType)) via = t.get("payment");
                }
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<Object> rows = new ArrayList<>();
            rows.add(obj("title", "Order number", "value", e.orderNo));
            rows.add(obj("title", "Item", "value", e.title));
            rows.add(obj("title", "Amount", "value", e.price.toPlainString()));
            rows.add(obj("title", "Paid with", "value", "0".equals(e.kind) || "2".equals(e.kind) ? "Balance" : via));
            rows.add(obj("title", "Status", "value", "5".equals(e.kind) ? "Pending" : "Done"));
            rows.add(obj("title", "Time", "value", f.format(new Date(e.createAt * 1000))));
            return ok(obj("list", rows, "type", e.type));
        }
        return err(203, "order not found");
    }

    private Map<String, Object> ossToken(User me, Album a) {
        Grant g = new Grant();
        g.uid = me.uid;
        g.prefix = a == null ? null : a.folder();
        g.secret = random(20);
        g.token = random(48);
        g.expires = State.now() + 3600;
        String keyId = "STS." + random(16);
        s.grants.put(keyId, g);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return obj("ENDPOINT", base, "BUCKET", s.seed.bucket, "oss_folder", a == null ? "" : a.folder(), "server_pub_key", s.serverPub,
                "callbackUrl", base + "/v1/photo/upload", "album_id", a == null ? "" : a.id, "RequestId", random(16),
                "Credentials", obj("SecurityToken", g.token, "AccessKeyId", keyId, "Expiration", iso.format(new Date(g.expires * 1000)),
                        "AccessKeySecret", g.secret),
                "AssumedRoleUser", obj("Arn", "acs:ram::stub:role/mipan-oss/" + me.uid, "AssumedRoleId", "stub:" + me.uid));
    }

    private Map<String, Object> user(User u, User viewer, String token) {
        Map<String, Object> vip = obj("is_vip", s.vip(u) ? "1" : "0");
        if (u.vipPlan != null) {
            vip.put("vip_name", u.vipPlan.get("name"));
            vip.put("color", u.vipPlan.get("color"));
            vip.put("cover", url("vip/" + State.str(u.vipPlan.get("id")) + ".png"));
            vip.put("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipEnd * 1000)));
        }
        int followers = 0;
        for (User o : s.users.values()) if (o.follows.contains(u.uid)) followers++;
        Map<String, Object> m = obj("avatar_url", u.avatarKey.isEmpty() ? "" : url(u.avatarKey), "follow_num", String.valueOf(followers),
                "gratis", String.valueOf(u.gratis), "isfollow", viewer != null && viewer.follows.contains(u.uid) ? "on" : "off",
                "nickname", u.nickname, "sex", u.sex, "uid", u.uid, "vip", vip);
        if (token != null) m.put("token", token);
        return m;
    }

    private Map<String, Object> album(Album a, User viewer) {
        User owner = s.users.get(a.uid);
        Photo first = a.photos.isEmpty() ? null : a.photos.values().iterator().next();
        String cover = first == null ? "" : url(s.photoOpen(null, a, first) ? first.thumbKey : first.blurKey);
        return obj("album_id", a.id, "album_title", a.title, "browse", String.valueOf(a.browse), "cover_url", cover,
                "create_at", String.valueOf(a.createAt), "nickname", owner.nickname, "nums", String.valueOf(a.nums), "uid", a.uid,
                "free_nums", String.valueOf(a.freeNums), "upload", String.valueOf(a.photos.size()), "price", a.price.toPlainString(),
                "type", "1", "isbuy", !a.free() && s.albumOpen(viewer, a) && !a.uid.equals(viewer == null ? null : viewer.uid) ? "1" : "0",
                "isfree", a.free() ? "1" : "0", "avatar_url", owner.avatarKey.isEmpty() ? "" : url(owner.avatarKey),
                "single_buy", !a.free(), "blockchain_url", "");
    }

    /** The album's photos as the viewer may see them; open ones carry the content key wrapped for the viewer. */
    private Map<String, Object> photos(Album a, User viewer) {
        PublicKey viewerKey = viewer == null ? null : Crypto.publicKey(viewer.pubKey);
        List<Object> list = new ArrayList<>();
        for (Photo ph : a.photos.values()) {
            boolean open = s.photoOpen(viewer, a, ph);
            String cek = open && viewerKey != null ? Crypto.unwrap(ph.secretKey, s.serverKeys.getPrivate()) : null;
            list.add(obj("photo_url", open ? url(ph.thumbKey) : "", "bucketName", s.seed.bucket, "objectKey", open ? ph.object : "",
                    "secret_key", cek == null ? "" : Crypto.wrap(cek, viewerKey), "v_photo_url", url(ph.blurKey),
                    "width", String.valueOf(ph.width), "height", String.valueOf(ph.height),
                    "thumbnail_photo_url", open ? url(ph.thumbKey) : "", "isUnlock", open ? "0" : "1"));
        }
        if (viewer != null && !viewer.uid.equals(a.uid)) a.browse++;
        return obj("gratis", obj("is_gratis", viewer != null && viewer.gratis > 0 ? "1" : "0"), "list", list,
                "user", user(s.users.get(a.uid), viewer, null));
    }

    private Map<String, Object> video(Video v, User viewer, boolean withUrl) {
        boolean open = s.videoOpen(viewer, v);
        return obj("angle", v.width > v.height ? "1" : "0", "duration", v.duration, "height", String.valueOf(v.height), "id", v.id,
                "is_buy", open ? "1" : "0", "is_delete", "0", "is_discount", "0", "is_gratis", "0",
                "isfree", v.price.signum() == 0 ? "1" : "0", "price", v.price.toPlainString(), "see", String.valueOf(v.see),
                "single_buy", v.price.signum() > 0, "size", v.size, "thumb", url(v.thumbKey), "title", v.title,
                "url", withUrl && open ? url(v.fileKey) : "", "vid", v.vid, "width", String.valueOf(v.width));
    }

    private List<Object> videoList(String kind, String cate, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Video v : s.videos.values()) {
            if (v.kind.equals(kind) && (blank(cate) || "0".equals(cate) || cate.equals(v.cateId))) out.add(video(v, viewer, false));
        }
        return out;
    }

    private List<Object> search(String text, User viewer) {
        List<Object> out = new ArrayList<>();
        if (blank(text)) return out;
        String q = text.toLowerCase();
        for (Album a : newest(null)) {
            if (!a.photos.isEmpty() && (a.title.toLowerCase().contains(q) || s.users.get(a.uid).nickname.toLowerCase().contains(q))) {
                Map<String, Object> m = album(a, viewer);
                m.put("is_buy", m.get("isbuy"));
                out.add(m);
            }
        }
        for (Video v : s.videos.values()) {
            if (v.title.toLowerCase().contains(q)) {
                boolean open = s.videoOpen(viewer, v);
                out.add(obj("album_id", v.id, "album_title", v.title, "cover_url", url(v.thumbKey), "create_at", "0", "nickname", "",
                        "uid", "", "nums", "1", "upload", "1", "browse", String.valueOf(v.see), "price", v.price.toPlainString(),
                        "free_nums", "0", "type", "small".equals(v.kind) ? "4" : "2", "is_buy", open ? "1" : "0", "isbuy", open ? "1" : "0",
                        "isfree", v.price.signum() == 0 ? "1" : "0", "avatar_url", "", "blockchain_url", ""));
            }
        }
        return out;
    }

    private Map<String, Object> orderItem(Order o) {
        Album a = s.albums.get(o.itemId);
        Video v = s.videos.get(o.itemId);
        User seller = s.users.get(o.sellerUid);
        String cover = "1".equals(o.type) ? (a == null ? "" : State.str(album(a, s.users.get(o.uid)).get("cover_url")))
                : v == null ? "" : url(v.thumbKey);
        return obj("album_id", o.itemId, "album_title", o.title, "cover_url", cover, "create_at", String.valueOf(o.createAt),
                "nickname", seller == null ? "" : seller.nickname, "uid", o.sellerUid, "price", o.price.toPlainString(),
                "type", o.type, "isbuy", o.paid ? "1" : "0", "isfree", "0", "order_no", o.number,
                "blockchain_url", o.paid && "1".equals(o.type) ? base + "/page/certificate/" + o.id : "");
    }

    private List<Object> banners() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : s.seed.banners) {
            out.add(obj("banner_id", b.get("banner_id"), "banner_logo", url("banners/" + b.get("banner_id") + ".png"),
                    "banner_sort", b.get("banner_sort"), "banner_type", b.get("banner_type"), "banner_uid", b.get("banner_uid"),
                    "banner_url", base + "/page/banner/" + b.get("banner_id"), "banner_albumid", b.get("banner_albumid")));
        }
        return out;
    }

    private List<Object> vipPlans() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : s.seed.vip_plans) {
            boolean discount = "1".equals(v.get("is_discount"));
            BigDecimal price = State.money(State.str(v.get(discount ? "discount" : "price")));
            long days = ((Number) v.get("days")).longValue();
            out.add(obj("aboutPrice", "≈" + price.divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP).toPlainString() + "/day",
                    "color", v.get("color"), "cover", url("vip/" + State.str(v.get("id")) + ".png"), "desc", v.get("desc"),
                    "discount", State.str(v.get("discount")), "id", State.str(v.get("id")), "isChoice", out.isEmpty(),
                    "is_discount", State.str(v.get("is_discount")), "name", v.get("name"), "price", State.str(v.get("price")),
                    "product_id", v.get("product_id"), "time", String.valueOf(days), "type", State.str(v.get("type"))));
        }
        return out;
    }

    private Object categories(List<Map<String, String>> cats, boolean withAll) {
        List<Object> out = new ArrayList<>();
        if (withAll) out.add(obj("cate_id", "0", "cate_title", "Hot"));
        out.addAll(cats);
        return obj("list", out);
    }

    private boolean hasCategory(String id) {
        for (Map<String, String> c : s.seed.picture_categories) if (c.get("cate_id").equals(id)) return true;
        return false;
    }

    private Map<String, Object> alipay(User me) {
        return obj("uid", me.uid, "id_code", me.idCode, "alipay_name", me.alipayName, "alipay_id", me.alipayId);
    }

    /** Albums with photos, newest first, in a category ("0" or empty for all); null cate lists every album. */
    private List<Album> newest(String cate) {
        List<Album> out = new ArrayList<>();
        for (Album a : s.albums.values()) {
            if (cate == null || ((blank(cate) || "0".equals(cate) || cate.equals(a.cateId)) && !a.photos.isEmpty())) out.add(a);
        }
        Collections.reverse(out);
        return out;
    }

    private List<Order> newestOrders() {
        List<Order> out = new ArrayList<>(s.orders.values());
        Collections.reverse(out);
        return out;
    }

    private Album own(User me, String albumId) {
        Album a = s.albums.get(albumId);
        return a != null && a.uid.equals(me.uid) ? a : null;
    }

    String url(String key) {
        return base + "/files/" + key + "?s=" + s.fileSig(key);
    }

    private String random(int bytes) {
        byte[] b = new byte[bytes];
        s.random.nextBytes(b);
        return Crypto.md5Hex(b) + (bytes > 16 ? Crypto.md5Hex(Crypto.hmac(b, b)) : "");
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int rows = Math.max(1, integer(p.get("page_rows"), 10));
        int from = (Math.max(1, integer(p.get("page"), 1)) - 1) * rows;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    private static String fmt(BigDecimal d) {
        return State.money(d).toPlainString();
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null || s.isEmpty() || "null".equals(s) ? BigDecimal.ZERO : State.money(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int integer(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
