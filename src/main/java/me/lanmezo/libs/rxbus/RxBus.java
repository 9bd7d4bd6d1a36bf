package me.lanmezo.libs.rxbus;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event bus. register(Object) subscribes each public method of the object that is annotated
 * with @Subscribe and takes one parameter; send(Object) hands the event to every subscribed
 * method whose parameter type the event is an instance of, on the thread its ThreadMode names.
 * Events are not kept: a method registered after a send does not get that event.
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final List<Subscriber> mSubscribers = new CopyOnWriteArrayList<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    /**
     * Registering an object that is already registered does nothing.
     */
    public synchronized void register(Object target) {
        for (Subscriber subscriber : mSubscribers) {
            if (subscriber.target == target) {
                return;
            }
        }
        for (Method method : target.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                // A public method of a non-public class cannot be invoked by reflection without this.
                method.setAccessible(true);
                mSubscribers.add(new Subscriber(target, method, subscribe.threadMode()));
            }
        }
    }

    public synchronized void unregister(Object target) {
        for (Subscriber subscriber : mSubscribers) {
            if (subscriber.target == target) {
                mSubscribers.remove(subscriber);
            }
        }
    }

    /**
     * Can be called from any thread. A POSTING method runs before send returns, and what it
     * throws reaches the caller of send; so does a MAIN method when send is called on the main
     * thread.
     */
    public void send(Object event) {
        for (Subscriber subscriber : mSubscribers) {
            if (subscriber.method.getParameterTypes()[0].isInstance(event)) {
                subscriber.deliver(event);
            }
        }
    }

    private static final class Subscriber {

        final Object     target;
        final Method     method;
        final ThreadMode threadMode;

        Subscriber(Object target, Method method, ThreadMode threadMode) {
            this.target = target;
            this.method = method;
            this.threadMode = threadMode;
        }

        void deliver(Object event) {
            switch (threadMode) {
                case MAIN:
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invoke(event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> invoke(event));
                    }
                    break;
                case IO:
                    Schedulers.io().scheduleDirect(() -> invoke(event));
                    break;
                default:
                    invoke(event);
                    break;
            }
        }

        /**
         * What the method throws is rethrown as it is when unchecked, else wrapped.
         */
        private void invoke(Object event) {
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
