/*
 * Delivers events to handlers registered per event class, each handler paired with the Executor
 * that runs it. The bus starts out holding published events in a queue. dispatchQueuedEvents
 * replays them and switches publish to direct delivery, which looks up the handlers for
 * event.getType() and submits each call to that handler's executor. The handler maps and the queue
 * reference are guarded by the instance lock. Each per-type map is a ConcurrentHashMap, so
 * dispatch can iterate it while other threads subscribe or unsubscribe.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.components;

import static com.telrebex.postmaker.facebookpost.flyerdesign.components.Preconditions.checkNotNull;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotation.GuardedBy;
import com.telrebex.postmaker.facebookpost.flyerdesign.events.Event;
import com.telrebex.postmaker.facebookpost.flyerdesign.events.EventHandler;
import com.telrebex.postmaker.facebookpost.flyerdesign.events.Publisher;
import com.telrebex.postmaker.facebookpost.flyerdesign.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * This EventBus implementation is thread-safe.
 */
public class EventBus implements Subscriber, Publisher {

  /**
   * Used by the two-argument subscribe for handlers registered without their own executor.
   */
  public final Executor executor;

  @GuardedBy("this")
  public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType =
      new HashMap<>();

  /**
   * While non-null, publish appends to this queue instead of delivering. dispatchQueuedEvents sets
   * it to null, which switches publish to immediate delivery.
   */
  @GuardedBy("this")
  public Queue<Event<?>> queue = new ArrayDeque<>();

  /**
   * @param executor Executor to use to dispatch events to registered subscribers.
   */
  public EventBus(Executor executor) {
    this.executor = executor;
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
    subscribe(type, executor, subscriber);
  }

  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor,
      EventHandler<? super T> subscriber) {
    checkNotNull(type);
    checkNotNull(subscriber);
    checkNotNull(executor);
    if (!subscribersByType.containsKey(type)) {
      // The per-type map is created on first subscription to that type.
      subscribersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    // The handler is the map key, so subscribing the same handler again replaces its executor
    // rather than adding a second delivery.
    subscribersByType.get(type).put((EventHandler<Object>) subscriber, executor);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> subscriber) {
    checkNotNull(type);
    checkNotNull(subscriber);
    if (!subscribersByType.containsKey(type)) {
      return;
    }

    ConcurrentHashMap<EventHandler<Object>, Executor> subscribers = subscribersByType.get(type);

    // Remove subscriber from the type map regardless of its exact type T in <T>
    subscribers.remove(subscriber);

    // Empty per-type maps are dropped, so getSubscribers takes its empty-set path for that type.
    if (subscribers.isEmpty()) {
      subscribersByType.remove(type);
    }
  }

  @Override
  public void publish(Event<?> event) {
    checkNotNull(event);
    Queue<Event<?>> pendingEvents;
    synchronized (this) {
      pendingEvents = queue;
      // Reading and appending under the lock ensures no event lands in a queue that
      // dispatchQueuedEvents has already detached.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Delivery runs outside the lock; handlers are matched by exact event type, not by supertypes.
    for (Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> dispatchEvent(entry, event));
    }
  }

  /**
   * Stops queueing and publishes the events that were queued until now.
   */
  public void dispatchQueuedEvents() {
    Collection<Event<?>> pendingEvents;
    synchronized (this) {
      pendingEvents = queue;
      if (pendingEvents != null) {
        queue = null;
      }
    }

    // Replays in insertion order through publish, which now delivers directly because the queue is
    // null; a second call finds null and does nothing.
    if (pendingEvents != null) {
      for (Event<?> event : pendingEvents) {
        publish(event);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public final synchronized Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    ConcurrentHashMap<EventHandler<Object>, Executor> subscribers =
        subscribersByType.get(event.getType());
    if (subscribers == null) {
      return Collections.emptySet();
    }

    // Returns the map's live entry view, so changes to subscriptions show up during iteration.
    return subscribers.entrySet();
  }

  @SuppressWarnings("unchecked")
  public static void dispatchEvent(Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
    entry.getKey().handle((Event<Object>) event);
  }
}
