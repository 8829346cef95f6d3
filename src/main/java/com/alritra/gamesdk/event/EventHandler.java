package com.alritra.gamesdk.event;

import rx.functions.Action1;

/**
 * A handler of one EventBus topic (or of an rx stream's items or errors).
 */
public interface EventHandler<T> extends Action1<T> {
}
