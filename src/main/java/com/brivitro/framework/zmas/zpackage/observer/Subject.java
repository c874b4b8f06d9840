/*
 * Holds observers in a copy-on-write list for subclasses to notify. add skips null and any
 * observer already present by equals, and iterating during changes sees a stable snapshot.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察者: keeps the observers; a subclass says how they are told.
 */
public abstract class Subject {

    protected final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void add(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void remove(Observer observer) {
        observers.remove(observer);
    }

    public abstract void notifyObserver();
}
