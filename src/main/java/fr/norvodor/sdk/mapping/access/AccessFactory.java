/*
 * Supplies the Mapper for the access platform by returning the Single from the AccessMapperImpl
 * Manager singleton, which builds the remap service connector.
 */
package fr.norvodor.sdk.mapping.access;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.internal.MapperFactory;

import io.reactivex.Single;

public class AccessFactory implements MapperFactory {
    @NonNull
    @Override
    public Single<Mapper> getMapperSingle(@NonNull Context context) {
        return AccessMapperImpl.Manager.get().getConnector(context);
    }
}
