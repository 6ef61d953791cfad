package com.xxx.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.xxx.encryption.EncryptionTools;
import com.xxx.encryption.utils.SafeCodeUtil;
import com.xxx.networklibrary.ApiServices;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.bean.MessageBean;
import com.xxx.networklibrary.converter.CustomGsonConverterFactory;
import com.xxx.networklibrary.response.OSSToken;
import com.xxx.networklibrary.response.OriginalPhotoInfo;
import com.xxx.networklibrary.response.UserInfo;
import com.xxx.networklibrary.utils.AccountManager;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;
import me.api.lib.crypto.RequestSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** The app's own network calls against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StubServerTest {
    private StubServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("mipan.server", server.url());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        RxAndroidPlugins.reset();
        System.clearProperty("mipan.server");
        server.stop();
    }

    /** Registers a new safety code and logs in with it, as LoginActivity does; returns the code. */
    private String registerAndLogin() {
        String code = SafeCodeUtil.INSTANCE.createSafetyCode();
        String publicKey = SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY);
        assertEquals(0, RetrofitManager.INSTANCE.register(context, publicKey, null).blockingFirst().getCode());
        AccountManager account = new AccountManager(context);
        assertTrue(account.login(account.login(context, code).blockingFirst().getContent()));
        return code;
    }

    @Test
    public void registerThenLoginGivesATokenThatUserInfoAccepts() {
        registerAndLogin();
        UserInfo info = RetrofitManager.INSTANCE.getUserInfo(context).blockingFirst().getContent();
        assertEquals(new AccountManager(context).getUid(), info.getUid());
    }

    @Test
    public void tamperedSignatureGetsCode2() {
        registerAndLogin();
        ApiServices api = new Retrofit.Builder().baseUrl(server.url() + "/")
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiServices.class);
        String payload = "nonce=1&token=" + new AccountManager(context).getLoginToken();
        String[] genuine = new RequestSigner().sign(context, payload, 1).split("\\.");
        String[] other = new RequestSigner().sign(context, payload + "0", 1).split("\\.");

        assertEquals(0, api.getUserInfo(new MessageBean(String.join(".", genuine))).blockingFirst().getCode());
        assertEquals(2, api.getUserInfo(new MessageBean(other[0] + "." + other[1] + "." + genuine[2])).blockingFirst().getCode());
    }

    @Test
    public void balancePaymentShortOfFundsGets109() {
        registerAndLogin();
        assertEquals(109, RetrofitManager.INSTANCE.createOrder(context, "2", "4", "1").blockingFirst().getCode());
    }

    @Test
    public void albumStaysLockedUntilPaidThenTheOriginalDecrypts() throws Exception {
        String safetyCode = registerAndLogin();
        String orderId = RetrofitManager.INSTANCE.createOrder(context, "2", "2", "1").blockingFirst().getContent().getOrder_id();
        assertNotEquals(0, RetrofitManager.INSTANCE.checkOrder(context, orderId).blockingFirst().getCode());
        assertEquals("1", photo(1).isUnlock());
        assertEquals("", photo(1).getSecret_key());

        assertTrue(server.markPaid(orderId));

        assertEquals(0, RetrofitManager.INSTANCE.checkOrder(context, orderId).blockingFirst().getCode());
        OriginalPhotoInfo photo = photo(1);
        assertEquals("0", photo.isUnlock());
        OSSToken token = RetrofitManager.INSTANCE.getDownloadToken(context).blockingFirst().getContent();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(new URI(token.getENDPOINT()).getAuthority()); // the SDK's Host header for an IP endpoint
        OSSClient oss = new OSSClient(context, token.getENDPOINT(), new OSSStsTokenCredentialProvider(token.getCredentials().getAccessKeyId(),
                token.getCredentials().getAccessKeySecret(), token.getCredentials().getSecurityToken()), conf);
        File file = File.createTempFile("photo", ".jpge1");
        Files.copy(oss.getObject(new GetObjectRequest(token.getBUCKET(), photo.getObjectKey())).getObjectContent(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        String privateKey = SafeCodeUtil.INSTANCE.decodeSafeCode(safetyCode, SafeCodeUtil.KeyType.PRIVATE_KEY);
        byte[] original = EncryptionTools.INSTANCE.decrypt(context, file, photo.getSecret_key(), privateKey);
        assertEquals(96, ImageIO.read(new ByteArrayInputStream(original)).getWidth());
    }

    private OriginalPhotoInfo photo(int index) {
        return RetrofitManager.INSTANCE.getAlbumPhotos(context, "2", "list").blockingFirst().getContent().getList().get(index);
    }
}
