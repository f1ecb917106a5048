/*
 * Bridges seed resources held by the SeedResManager singleton to React Native JavaScript. Every
 * method looks something up on that singleton and answers through one callback invocation, so the
 * module keeps no state of its own. The two bulk methods turn a seed's bean of file names into a
 * map from the bean's keys to paths under that seed's current-version directory. They answer with
 * an empty string when the seed has no such bean.
 */
package com.iqiyi.acg.rn.core.modules.seedModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.acg.runtime.seed.model.ConfigDataBean;

import java.util.Iterator;
import java.util.Map;

public class SeedModule extends ReactContextBaseJavaModule {

    public SeedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Passes SeedResManager's answer through unchanged; fileType is not interpreted here.
     */
    @ReactMethod
    public void checkIsLocalSeedResExist(String seedCode, int fileType, Callback callback){
        callback.invoke(SeedResManager.getInstance().checkIsLocalSeedResExist(seedCode,fileType));
    }


    @ReactMethod
    public void getAllImagesWithSeedCode(String seedCode,Callback callback){
        final ConfigDataBean.ImagesBean allImageUriBeanBySeedCode = SeedResManager.getInstance().getAllImageUriBeanBySeedCode(seedCode);
        // With no image bean, JavaScript receives "" instead of a map, and a check is started with
        // true first.
        if(allImageUriBeanBySeedCode == null){
            SeedResManager.getInstance().startCheck(true);
            callback.invoke("");
            return;
        }
        // The bean is flattened through a WritableMap into a HashMap so its fields can be walked
        // as pairs; each value is cast to String below.
        Map hashMap = HrnRnUtil.obj2WritableMap(allImageUriBeanBySeedCode).toHashMap();
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry next = (Map.Entry)iterator.next();
            final String name = (String) next.getValue();
            next.setValue("file://" + SeedResManager.getInstance().getDownloadManager().getCurrentVersionSeedPath(getCurrentActivity(), seedCode) + "/" + name);
        }
        // Appending "" stores each value in its string form in the reply map.
        WritableMap writableMap = Arguments.createMap();
        Iterator iterator1 = hashMap.keySet().iterator();
        while (iterator1.hasNext()){
            String key = (String) iterator1.next();
            writableMap.putString(key,hashMap.get(key)+"");
        }
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void getAllLottiesWithSeedCode(String seedCode,Callback callback){
        final ConfigDataBean.LottiesBean allLottieUriBeanBySeedCode = SeedResManager.getInstance().getAllLottieUriBeanBySeedCode(seedCode);
        // Unlike the image method, a missing lottie bean answers "" without starting a check.
        if(allLottieUriBeanBySeedCode == null){
            callback.invoke("");
            return;
        }
        Map hashMap = HrnRnUtil.obj2WritableMap(allLottieUriBeanBySeedCode).toHashMap();
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry next = (Map.Entry)iterator.next();
            final String name = (String) next.getValue();
            next.setValue(SeedResManager.getInstance().getDownloadManager().getCurrentVersionSeedPath(getCurrentActivity(), seedCode) + "/" + name);
        }
        WritableMap writableMap = Arguments.createMap();
        Iterator iterator1 = hashMap.keySet().iterator();
        while (iterator1.hasNext()){
            String key = (String) iterator1.next();
            writableMap.putString(key,(String) hashMap.get(key));
        }
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void getImageWithSeedCode(String seedCode,String name,Callback callback){
        String imageUri = SeedResManager.getInstance().getImageUriBySeedCode(seedCode, name);
        callback.invoke(imageUri);
    }


    @ReactMethod
    public void getLottieWithSeedCode(String seedCode,String key,Callback callback){
        callback.invoke(SeedResManager.getInstance().getLottieUriBySeedCode(seedCode,key));
    }

    @ReactMethod
    public void getLottieJsonWithSeedCode(String seedCode,String key,Callback callback){
        callback.invoke(SeedResManager.getInstance().getLottieStringBySeedCode(seedCode,key));
    }

    /**
     * JavaScript reaches this module as NativeModules.HRNSeedRes, so callers depend on this exact
     * string.
     */
    @Override
    public String getName() {
        return "HRNSeedRes";
    }

}
