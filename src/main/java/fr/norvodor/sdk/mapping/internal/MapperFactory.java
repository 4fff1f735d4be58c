/*
 * Contract for building a Mapper for a Context, delivered asynchronously as an RxJava Single.
 */
package fr.norvodor.sdk.mapping.internal;

import android.content.Context;

import fr.norvodor.sdk.mapping.Mapper;

import io.reactivex.Single;

public interface MapperFactory {
    Single<Mapper> getMapperSingle(Context context);
}
