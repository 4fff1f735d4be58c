/*
 * Supplies a Single that at once emits a new DefaultMapper, whose every operation throws.
 */
package fr.norvodor.sdk.mapping.internal;

import android.content.Context;

import fr.norvodor.sdk.mapping.Mapper;

import io.reactivex.Single;

public class DefaultFactory implements MapperFactory {
    @Override
    public Single<Mapper> getMapperSingle(Context context) {
        return Single.just(new DefaultMapper());
    }
}
