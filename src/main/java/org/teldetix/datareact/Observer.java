package org.teldetix.datareact;

/** Receives the data of one type that {@link DataReact} hands on while its owner lives. */
public interface Observer<T> {

    void onStart();

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
