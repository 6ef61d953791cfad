/*
 * Robolectric test that rewrites the application's channel meta-data in place and checks how
 * ChannelResolver classifies each value. With nothing set it expects ChannelEnum.DEFAULT and a
 * domestic channel; it then checks an overseas value, a domestic value that isMipanChannel
 * rejects, and a value that differs from the overseas one only in letter case and spelling.
 */
package com.xxx.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.xxx.common.enums.ChannelEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest meta-data "channel" picks domestic or overseas (and with it the API base URL). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Edits the shadow PackageInfo's metaData Bundle directly; the test relies on ChannelResolver
     * reading it again on each call, and the change lasts for the rest of the test.
     */
    private void setChannel(String value) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("channel", value);
    }

    @Test
    public void manifestChannelDecidesDomesticOrOverseas() {
        assertEquals(ChannelEnum.DEFAULT, ChannelResolver.INSTANCE.getChannel(context));
        assertTrue(ChannelResolver.INSTANCE.isDomesticChannel(context));

        setChannel("abroad_samsung");
        assertFalse(ChannelResolver.INSTANCE.isDomesticChannel(context));
        assertTrue(ChannelResolver.INSTANCE.isOverseasChannel(context));

        setChannel("mipan_shenhe");
        assertTrue(ChannelResolver.INSTANCE.isDomesticChannel(context));
        assertFalse(ChannelResolver.INSTANCE.isMipanChannel(context));

        // matching is exact: an unknown spelling falls back to the domestic default
        setChannel("Abroad");
        assertEquals(ChannelEnum.DEFAULT, ChannelResolver.INSTANCE.getChannel(context));
        assertFalse(ChannelResolver.INSTANCE.isOverseasChannel(context));
    }
}
