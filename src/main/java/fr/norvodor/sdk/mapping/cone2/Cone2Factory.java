/*
 * Chooses the mapper by an OS check: FromOreoMapperImpl when OsHelper.isConeO is true,
 * BeforeOreoMapperImpl otherwise. It returns the asynchronous connector Single that the chosen
 * Manager gives for this context.
 */
package fr.norvodor.sdk.mapping.cone2;

import android.content.Context;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.cone2.gen1.BeforeOreoMapperImpl;
import fr.norvodor.sdk.mapping.cone2.gen2.FromOreoMapperImpl;
import fr.norvodor.sdk.mapping.internal.MapperFactory;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Single;

public class Cone2Factory implements MapperFactory {
    private static final String TAG = "MapperFactoryCone2";

    @Override
    public Single<Mapper> getMapperSingle(final Context context) {
        if (OsHelper.isConeO()) {
            return FromOreoMapperImpl.Manager.get().getConnector(context);
        } else {
            return BeforeOreoMapperImpl.Manager.get().getConnector(context);
        }
    }
}
