/*
 * Robolectric tests of the photo encryption round trip, run with native graphics so JPEG encoding
 * and decoding behave as on a device. The first test runs EncryptionEngine.Builder on a generated
 * photo, checks the size pair, thumbnail and blurry output, then builds the key from the album id
 * and the safety code's public half and decrypts with its private half to get the original bytes
 * back. The other two expect decrypt to refuse a plain JPEG and a private half from a different
 * safety code.
 */
package com.xxx.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.xxx.encryption.utils.SafeCodeUtil;
import com.xxx.mipan.exception.FileFormatIsNotSupportedException;
import com.xxx.mipan.exception.PermissionException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncryptionToolsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A 1000x1400 JPEG at quality 90 with a red dot every 50 rows: 28 dots for y = 0 to 1350, each
     * at x = y mod 1000, so y = 1050 lands at x = 50.
     */
    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1000, 1400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 1400; y += 50) {
            bitmap.setPixel(y % 1000, y, Color.RED);
        }
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void uploadedPhotoDecryptsWithWrappedKeyAndSafetyCode() throws Exception {
        String code = SafeCodeUtil.INSTANCE.createSafetyCode();
        File photo = photo();
        File dir = tmp.newFolder("upload");
        File encrypted = new File(dir, "e_0");
        File blurry = new File(dir, "b_0");
        // Java sees the Builder's lateinit fields; its setters clash with the property setters.
        EncryptionEngine.Builder builder = new EncryptionEngine.Builder(context);
        builder.albumId = "album-7";
        builder.localFile = photo;
        builder.compressOriginalFile = new File(dir, "temp_0");
        builder.readyEncryptedFile = encrypted;
        builder.readyThumbnailFile = new File(dir, "t_0");
        builder.readyBlurryFile = blurry;
        // compress() returns an Integer pair; the test expects the first value in 1..120 and the
        // second at most 150.
        Integer[] size = builder.create().compress();

        assertTrue(size[0] <= 120 && size[1] <= 150 && size[0] > 0);
        // The thumbnail is checked only for height at most 800, and the blurry file only for being
        // decodable.
        assertTrue(BitmapFactory.decodeFile(new File(dir, "t_0").getPath()).getHeight() <= 800);
        assertTrue(BitmapFactory.decodeFile(blurry.getPath()) != null);
        // Both key halves come from the one safety code created above; this pairing is what lets
        // the decrypted bytes match.
        String ecek = EncryptionTools.INSTANCE.createEcek("album-7",
                SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY));
        byte[] plain = EncryptionTools.INSTANCE.decrypt(context, encrypted, ecek,
                SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PRIVATE_KEY));
        // The comparison is byte for byte with the source file, so decrypt must return the
        // original JPEG bytes, not the compressed temp copy.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), plain);
    }

    @Test(expected = FileFormatIsNotSupportedException.class)
    public void fileWithoutJpge1HeaderIsRefused() throws Exception {
        String code = SafeCodeUtil.INSTANCE.createSafetyCode();
        // photo() output never went through encryptFile or the engine, so this covers input that
        // was never encrypted.
        EncryptionTools.INSTANCE.decrypt(context, photo(),
                EncryptionTools.INSTANCE.createEcek("album-7", SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY)),
                SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PRIVATE_KEY));
    }

    @Test(expected = PermissionException.class)
    public void wrongPrivateKeyIsRefused() throws Exception {
        File encrypted = new File(tmp.getRoot(), "e_1");
        // encryptFile takes only the album id, no key; the failure below comes from pairing the
        // owner's public half with another code's private half.
        assertTrue(EncryptionTools.INSTANCE.encryptFile(photo(), encrypted, "album-7"));
        String owner = SafeCodeUtil.INSTANCE.createSafetyCode();
        String other = SafeCodeUtil.INSTANCE.createSafetyCode();
        EncryptionTools.INSTANCE.decrypt(context, encrypted,
                EncryptionTools.INSTANCE.createEcek("album-7", SafeCodeUtil.INSTANCE.decodeSafeCode(owner, SafeCodeUtil.KeyType.PUBLIC_KEY)),
                SafeCodeUtil.INSTANCE.decodeSafeCode(other, SafeCodeUtil.KeyType.PRIVATE_KEY));
    }
}
