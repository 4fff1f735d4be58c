/*
 * Checks that the ID2MP native service lookup gives nothing until a binder is registered in
 * Robolectric's ServiceManager under the boot service name, and then gives back that very binder.
 */
package com.drabelia.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.drabelia.nativeservice.INativeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The ID2MP native service is looked up in the ServiceManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ID2MPServiceTest {

    @Test
    public void findsTheNativeServiceOnlyOnceRegistered() {
        assertNull(ID2MPService.getID2MPNativeService());

        // An empty stub is enough, since only its identity is compared.
        INativeService nativeService = new INativeService.Stub() {
        };
        ShadowServiceManager.addBinderService("com.drabelia.nativeservice.boot.ID2MPBootService",
                INativeService.class, nativeService);

        assertSame(nativeService, ID2MPService.getID2MPNativeService());
    }
}
