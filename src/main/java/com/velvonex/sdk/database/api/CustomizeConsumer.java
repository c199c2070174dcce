package com.velvonex.sdk.database.api;

import io.reactivex.functions.Consumer;

/**
 * What a database query hands its result to, on the main thread.
 */
public abstract class CustomizeConsumer<T> implements Consumer<T> {
}
