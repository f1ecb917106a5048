package org.velreren.video.module.icommunication;

/**
 * Default behaviour of a module: it answers nothing until a subclass handles its beans. A send
 * without a callback is the send with a null callback. The host-process forms go to this
 * process's instance, which ModuleRegister* registers in every process.
 */
public abstract class BaseCommunication<T> implements ICommunication<T> {

    @Override
    public <V> V getDataFromModule(T data) {
        return null;
    }

    @Override
    public void sendDataToModule(T data) {
        sendDataToModule(data, null);
    }

    @Override
    public <V> void sendDataToModule(T data, Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromHostProcessModule(T data) {
        return getDataFromModule(data);
    }

    @Override
    public void sendDataToHostProcessModule(T data) {
        sendDataToModule(data);
    }

    @Override
    public <V> void sendDataToHostProcessModule(T data, Callback<V> callback) {
        sendDataToModule(data, callback);
    }

    /**
     * Subscribes the module named moduleName to the event eventId: when ModuleManager sends that
     * event, the module gets a bean of beanClass carrying it (module bits 0xC00000, action
     * eventId) through sendDataToModule.
     */
    protected void registerEvent(int eventId, String moduleName, Class<? extends T> beanClass) {
        ModuleManager.getInstance().registerEvent(eventId, moduleName, beanClass);
    }

    protected void unregisterEvent(int eventId, String moduleName) {
        ModuleManager.getInstance().unregisterEvent(eventId, moduleName);
    }
}
