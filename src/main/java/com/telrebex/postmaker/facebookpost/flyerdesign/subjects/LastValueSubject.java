/*
 * Subject that keeps only the latest onNext value and, once onComplete arrives, emits it followed
 * by completion to each observer; with no value, observers just complete, and onError is forwarded
 * to all. Observers sit in a copy-on-write array swapped by compare-and-set, and termination
 * replaces that array with the TERMINATED sentinel. Observers arriving after termination receive
 * the stored error, the value, or bare completion straight away.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.subjects;

import io.reactivex.Observer;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.DeferredScalarDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public final class LastValueSubject<T> extends Subject<T> {

    /**
     * Holds EMPTY, a live array of observers or TERMINATED; arrays are never changed in place,
     * only swapped.
     */
    public final AtomicReference<LastValueSubscription<T>[]> subscribers;

    public static final LastValueSubscription[] EMPTY = new LastValueSubscription[0];

    /**
     * Both sentinels are empty but distinct instances, so identity checks can tell having no
     * observers yet apart from being terminated.
     */
    public static final LastValueSubscription[] TERMINATED = new LastValueSubscription[0];

    /**
     * Latest onNext value; onError clears it, so a failed subject reports no value.
     */
    public T value;
    public Throwable error;

    @CheckReturnValue
    public static <T> LastValueSubject<T> create() {
        return new LastValueSubject<T>();
    }

    @SuppressWarnings("unchecked")
    public LastValueSubject() {
        this.subscribers = new AtomicReference<>(EMPTY);
    }

    @Override
    public boolean hasObservers() {
        return subscribers.get().length != 0;
    }

    @Override
    public boolean hasThrowable() {
        return subscribers.get() == TERMINATED && error != null;
    }

    @Override
    public boolean hasComplete() {
        return subscribers.get() == TERMINATED && error == null;
    }

    @Override
    public Throwable getThrowable() {
        return subscribers.get() == TERMINATED ? error : null;
    }

    /**
     * Returns the last value of the Subject or null if there isn't one.
     *
     * @return the last value or null if no such value exists
     */
    public T getValue() {
        // Null before termination even when onNext has stored a value, because the value is only
        // final on completion.
        return subscribers.get() == TERMINATED ? value : null;
    }

    /**
     * Returns an Object array containing snapshot all values of the Subject.
     *
     * @return the array containing the snapshot of all values of the Subject
     */
    public Object[] getValues() {
        T v = getValue();
        if (v != null) {
            return new Object[] { v };
        }
        return new Object[0];
    }

    /**
     * Returns a typed array containing a snapshot of all values of the Subject.
     * <p>The method follows the conventions of Collection.toArray by setting the array element
     * after the last value to null (if the capacity permits).
     * @param array the target array to copy values into if it fits
     * @return the given array if the values fit into it or a new array containing all values
     */
    public T[] getValues(T[] array) {
        T v = getValue();
        if (v == null) {
            if (array.length != 0) {
                array[0] = null;
            }
            return array;
        }
        // A zero-length array is grown to one slot by Arrays.copyOf, which keeps its runtime
        // component type.
        if (array.length == 0) {
            array = Arrays.copyOf(array, 1);
        }
        array[0] = v;
        // The null after the value marks the end, so a length-3 array becomes value, null and its
        // unchanged third slot.
        if (array.length != 1) {
            array[1] = null;
        }
        return array;
    }


    public boolean hasValue() {
        return subscribers.get() == TERMINATED && value != null;
    }

    // Copy-on-write append; fails once the subject has terminated
    public boolean add(LastValueSubscription<T> rs) {
        LastValueSubscription<T>[] current = subscribers.get();
        if (current == TERMINATED) {
            return false;
        }

        // After a lost compare-and-set, the array is re-read and the copy rebuilt; termination
        // during the retry makes the add fail.
        for (;;) {
            int n = current.length;

            @SuppressWarnings("unchecked")
            LastValueSubscription<T>[] updated = new LastValueSubscription[n + 1];
            System.arraycopy(current, 0, updated, 0, n);
            updated[n] = rs;

            if (subscribers.compareAndSet(current, updated)) {
                return true;
            }
            current = subscribers.get();
            if (current == TERMINATED) {
                return false;
            }
        }
    }

    // Copy-on-write removal of the given subscription, if present
    @SuppressWarnings("unchecked")
    public void remove(LastValueSubscription<T> rs) {
        LastValueSubscription<T>[] current = subscribers.get();
        if (current == TERMINATED || current == EMPTY) {
            return;
        }

        for (;;) {
            int n = current.length;

            int j = -1;
            for (int i = 0; i < n; i++) {
                if (current[i] == rs) {
                    j = i;
                    break;
                }
            }

            // Only the first matching entry is removed, and an absent subscription leaves the
            // array untouched.
            if (j < 0) {
                return;
            }

            LastValueSubscription<T>[] updated;

            if (n == 1) {
                updated = EMPTY;
            } else {
                updated = new LastValueSubscription[n - 1];
                System.arraycopy(current, 0, updated, 0, j);
                System.arraycopy(current, j + 1, updated, j, n - j - 1);
            }

            if (subscribers.compareAndSet(current, updated)) {
                return;
            }
            current = subscribers.get();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // No upstream is kept; onSubscribe only disposes the incoming Disposable when the subject
        // is already terminated.
        if (subscribers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        if (subscribers.get() == TERMINATED) {
            return;
        }
        // Each call overwrites the previous value, and nothing reaches observers until onComplete.
        value = t;
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        LastValueSubscription<T>[] current = subscribers.get();
        if (current == TERMINATED) {
            // A second error goes to the global RxJavaPlugins handler instead of being dropped.
            RxJavaPlugins.onError(t);
            return;
        }

        // Both fields are written before getAndSet publishes TERMINATED, so any thread that sees
        // the sentinel can read them.
        value = null;
        error = t;

        // getAndSet takes the array current at the swap, including observers added since the check
        // above.
        for (LastValueSubscription<T> rs : subscribers.getAndSet(TERMINATED)) {
            rs.onError(t);
        }
    }

    @Override
    public void onComplete() {
        LastValueSubscription<T>[] current = subscribers.get();
        if (current == TERMINATED) {
            return;
        }

        T v = value;

        LastValueSubscription<T>[] toNotify = subscribers.getAndSet(TERMINATED);
        // With no stored value, observers complete empty; otherwise complete(v) delivers the value
        // and then completion.
        if (v == null) {
            for (LastValueSubscription<T> rs : toNotify) {
                rs.onComplete();
            }
        } else {
            for (LastValueSubscription<T> rs : toNotify) {
                rs.complete(v);
            }
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        LastValueSubscription<T> rs = new LastValueSubscription<>(observer, this);
        observer.onSubscribe(rs);
        if (add(rs)) {
            // onSubscribe ran before the add, so the observer may already have disposed; that
            // entry is removed again here.
            if (rs.isDisposed()) {
                remove(rs);
            }
        } else {
            // add fails only after termination, so the stored outcome is replayed directly: the
            // error first, then the value, else plain completion.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                T v = value;
                if (v != null) {
                    rs.complete(v);
                } else {
                    rs.onComplete();
                }
            }
        }
    }

    /**
     * Per-observer handle; DeferredScalarDisposable supplies the downstream reference and the
     * complete(value) emission.
     */
    public static final class LastValueSubscription<T> extends DeferredScalarDisposable<T> {

        public static final long serialVersionUID = 5629876084736248016L;

        public final LastValueSubject<T> parent;

        public LastValueSubscription(Observer<? super T> actual, LastValueSubject<T> parent) {
            super(actual);
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // tryDispose succeeds only once, so removal from the parent happens at most once per
            // subscription.
            if (super.tryDispose()) {
                parent.remove(this);
            }
        }

        public void onComplete() {
            if (!isDisposed()) {
                downstream.onComplete();
            }
        }

        public void onError(Throwable t) {
            // An error for a disposed observer is sent to RxJavaPlugins rather than lost.
            if (isDisposed()) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }
    }
}
