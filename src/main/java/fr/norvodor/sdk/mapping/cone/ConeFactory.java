/*
 * Supplies a Mapper asynchronously by asking the gen2 service Manager for a connector. If that
 * Single fails, the error is logged as a warning and the stream instead emits a Gen1MapperImpl
 * built from the same context.
 */
package fr.norvodor.sdk.mapping.cone;

import android.content.Context;
import android.util.Log;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.cone.gen1.Gen1MapperImpl;
import fr.norvodor.sdk.mapping.cone.gen2.Gen2MapperImpl;
import fr.norvodor.sdk.mapping.internal.MapperFactory;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class ConeFactory implements MapperFactory {

    private static final String TAG = "MapperFactoryCone";
    @Override
    public Single<Mapper> getMapperSingle(final Context ctx) {
        return Gen2MapperImpl.Manager.get().getConnector(ctx)
                .onErrorReturn(new Function<Throwable, Mapper>() {
                    @Override
                    public Mapper apply(Throwable e) throws Exception {
                        Log.w(TAG, e.toString());

                        // The fallback is built directly from the context rather than through a
                        // service binding.
                        return new Gen1MapperImpl(ctx);
                    }
                });
    }
}
