package com.drabelia.nativeservice;

/**
 * Native service of the ID2MP devices, registered in the ServiceManager as
 * com.drabelia.nativeservice.boot.ID2MPBootService. The SDK only looks it up.
 */
interface INativeService {
}
