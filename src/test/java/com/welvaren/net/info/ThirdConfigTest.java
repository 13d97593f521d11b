/*
 * Checks that ThirdConfigManager fills its static AdjustInfo from the event_config asset when
 * MainActivity is built, including event-name lookup. A second case calls parseConfig with a
 * context whose AssetManager is the system's, which has no such asset, and expects no AdjustInfo
 * afterwards.
 */
package com.welvaren.net.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.mellavio.union.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdConfigTest {

    @Test
    public void startReadsShippedEventConfigIntoAdjustInfo() {
        // Building and setting up the activity is what triggers the parse. No explicit parseConfig
        // call is made here.
        Robolectric.buildActivity(MainActivity.class).setup();
        AdjustInfo adjust = ThirdConfigManager.getAdjustInfo();
        assertEquals("w3lv4r3n0adj", adjust.getAppToken());
        assertEquals("sandbox", adjust.getEnvironment());
        assertEquals("lg01ev", adjust.getEventToken("login"));
        // An event name that is not in the asset gives null, not a default token.
        assertNull(adjust.getEventToken("purchase"));
    }

    @Test
    public void missingAssetLeavesNoAdjustEntry() throws Exception {
        // A context that sees only the framework's assets, which have no event_config.
        Context framework = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // The same parse is called directly, with the wrapper context as its only input.
        ThirdConfigManager.parseConfig(framework);
        assertNull(ThirdConfigManager.getAdjustInfo());
    }
}
