/*
 * A process-wide publish/subscribe hub keyed by event name, built on RxJava subjects held in one
 * map inside a lazily created singleton. publish and subscribe both go through getSubject, which
 * creates a PublishSubject the first time a name is used, so sender and receiver share one subject
 * whichever arrives first. Subjects registered as ReplaySubject keep every event and replay it to
 * late subscribers. Plain subjects deliver only to observers already subscribed at publish time.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class EventBus {

	private static EventBus instance;

	private Map<String, Subject> subjectMap = new HashMap<String, Subject>();

	private static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
			// Runs once, when the singleton is first created, so the three lifecycle names are
			// replay subjects before any caller can ask for them.
			instance.loadSubject();
		}
		return instance;
	}

	/**
	 * An unknown name gets a new PublishSubject, which is stored so later callers of that name
	 * share it.
	 */
	private <T> Subject<T, T> getObservable(String name) {
		Subject<T,T> subject = getInstance().subjectMap.get(name);

		if (subject == null) {
			subject = PublishSubject.create();
			getInstance().subjectMap.put(name, subject);
		}

		return subject;
	}

	private static <T> Subject<T,T> getSubject(final String name) {
		return getInstance().getObservable(name);
	}

	private void loadSubject() {
		registerSubject("APPLICATION_CREATE", ReplaySubject.create());
		registerSubject("ACTIVITY_CREATE", ReplaySubject.create());
		registerSubject("ACTIVITY_DESTROY", ReplaySubject.create());
	}
	
	public static <T> void publish(String name, T event) {
		Subject<T, T> subject = getSubject(name);
		// A PublishSubject with no observers would drop the event anyway, so the event is only
		// logged. A ReplaySubject is always fed, so handlers that subscribe later still receive
		// it.
		if (subject.hasObservers() || subject instanceof ReplaySubject) {
			subject.onNext(event);
		} else {
			SDKLog.w("there is no Observers subscribed this event:[" + name + "]");
		}
	}
	
	/**
	 * Register a subject
	 * 
	 * @param name
	 *            the event name
	 * @param subject
	 *            the subject to register
	 */
	public static void registerSubject(String name, Subject subject) {
		// Replaces any subject already stored under the name, so observers of the old subject
		// receive no further events published on that name.
		getInstance().subjectMap.put(name, subject);
	}

	/**
	 * Subscribe an event
	 * 
	 * @param name
	 *            the event name
	 * @param delay
	 *            unused
	 * @param handler
	 *            the event handler
	 */
	public static Subscription subscribe(String name, long delay,
			final EventHandler handler) {
		// The handler runs on the Android main thread, posted there rather than called inside
		// publish.
		return getSubject(name).observeOn(AndroidSchedulers.mainThread())
				.subscribe(handler);
	}

	/**
	 * @see EventBus#subscribe(String, long, EventHandler)
	 */
	public static Subscription subscribe(String name, EventHandler handler) {
		return EventBus.subscribe(name, 500, handler);
	}

	/**
	 * 
	 * @param name
	 *            the event name
	 * @param handler
	 *            the event handler
	 * @param errorHandler
	 *            the error handler
	 */
	public static Subscription subscribe(String name, EventHandler handler,
			EventHandler<Throwable> errorHandler) {
		// There is no observeOn here, so for a PublishSubject the handler runs synchronously on
		// the thread that calls publish.
		return getSubject(name).subscribe(handler, errorHandler);
	}

	/**
	 * 
	 * @param name
	 *            the event name
	 * @param observeScheduler
	 *            the scheduler thread which the handler be called
	 * @param subscribeScheduler
	 *            the scheduler thread which the event be called
	 * @param handler
	 *            the event handler
	 */
	public static Subscription subscribe(String name,
			Scheduler observeScheduler, Scheduler subscribeScheduler,
			EventHandler handler) {
		return getSubject(name).observeOn(observeScheduler)
				.subscribeOn(subscribeScheduler).subscribe(handler);
	}
}
