package org.velreren.video.module.icommunication;

/**
 * A module reached by name through ModuleManager. T is the message bean the module reads.
 */
public interface ICommunication<T> {

    String getModuleName();

    <V> V getDataFromModule(T data);

    void sendDataToModule(T data);

    <V> void sendDataToModule(T data, Callback<V> callback);

    /**
     * The same requests, answered by the module of the host process.
     */
    <V> V getDataFromHostProcessModule(T data);

    void sendDataToHostProcessModule(T data);

    <V> void sendDataToHostProcessModule(T data, Callback<V> callback);
}
