/*
 * Obtains a Mapper for C5 devices, preferring the second generation remap service and falling back
 * to the first. The Gen2 connector Single runs first; on success, when the device is C5 and
 * Build.TIME equals OS_20181117 exactly, the shared MapperUtils mapping key code is switched to
 * KEY_TRIGGER_ALL before the mapper is emitted.
 */
package fr.norvodor.sdk.mapping.cfive;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.cfive.gen1.Gen1MapperImpl;
import fr.norvodor.sdk.mapping.cfive.gen2.Gen2MapperImpl;
import fr.norvodor.sdk.mapping.internal.MapperFactory;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CfiveFactory implements MapperFactory {

    private static final String TAG = "MapperFactoryCfive";
    private static final long OS_20181117 = 1510853735000L;

    @NonNull
    @Override
    public Single<Mapper> getMapperSingle(@NonNull final Context context) {
        return Gen2MapperImpl.Manager.get().getConnector(context)
                .doOnSuccess(new Consumer<Mapper>() {
                    @Override
                    public void accept(Mapper mapper) throws Exception {
                        // This OS build uses a different mapping key code
                        if (OsHelper.isC5() && Build.TIME == OS_20181117) {
                            MapperUtils.setMappingKeyCode(MapperUtils.KEY_TRIGGER_ALL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, Mapper>() {
                    @Override
                    public Mapper apply(Throwable throwable) throws Exception {
                        // Fall back to the first generation mapper service
                        Log.w(TAG, throwable.toString());
                        // Any Gen2 error is logged and replaced by a blocking wait for the Gen1
                        // connector on the thread delivering the error; if Gen1 also fails, its
                        // exception escapes this function and the returned Single fails.
                        return Gen1MapperImpl.Manager.get().getConnector(context).blockingGet();
                    }
                });
    }
}
