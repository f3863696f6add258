/*
 * Process-wide event bus built on one serialized PublishProcessor: post pushes any object into it,
 * and register returns a stream filtered to one event class. The single instance is created lazily
 * by the holder class the first time getInstance runs.
 */
package net.bravitec.util;

import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * RxBus.getInstance().register(LoginEvent.class)
 * .throttleFirst(2, TimeUnit.SECONDS)
 * .observeOn(AndroidSchedulers.mainThread())
 * .subscribe(new Subscriber<LoginEvent>() {
 *  @Override public void onComplete() {
 *  }
 *
 *  @Override public void onError(Throwable e) {
 *  }
 *
 *  @Override public void onNext(LoginEvent event) {
 *  }
 *  });
 *
 *  RxBus.getInstance().post(new LoginEvent());
 */
public class RxBus {
    /**
     * toSerialized lets post be called from several threads while keeping the Reactive Streams
     * rule that onNext calls do not overlap.
     */
    private final FlowableProcessor<Object> mBus;

    /**
     * PublishProcessor 订阅者只能收到订阅之后发送的消息；后订阅的Observer无法获取到之前的消息。
     */
    private RxBus() {
        mBus = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance() {
        return Holder.instance;
    }

    public void post(@NonNull Object obj) {
        mBus.onNext(obj);
    }

    /**
     * ofType both filters and casts, so a subscriber registered for a superclass also receives
     * events of its subclasses.
     */
    public <T> Flowable<T> register(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    public void unregisterAll() {
        // Completes the shared processor, so every current subscriber gets onComplete. Because the
        // singleton is never rebuilt, later posts reach no one and new subscribers complete at
        // once.
        mBus.onComplete();
    }

    public boolean hasSubscribers() {
        return mBus.hasSubscribers();
    }

    private static class Holder {
        private static RxBus instance = new RxBus();
    }

}
