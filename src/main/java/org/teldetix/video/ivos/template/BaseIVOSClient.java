package org.teldetix.video.ivos.template;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.teldetix.video.ivos.core.IVOSConfig;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.DataSource2;
import org.teldetix.video.ivos.template.data.ResponseData;
import org.teldetix.video.ivos.template.request.IVOSRequest;

/**
 * The base of an IVOS client of a player: on init it builds the IVOS context, the template engine
 * from the engine config its subclass gives and the view model root that requests and shows the
 * sections of the played video.
 */
public class BaseIVOSClient {

    protected final Context mContext;
    protected final String mKey;
    protected IVOSContext mIVOSContext;
    protected IVOSConfig mIVOSConfig;
    protected TemplateEngine mTemplateEngine;
    protected ViewModelRoot mCurrentViewModelRoot;
    private String mCurrentTvId;

    public BaseIVOSClient(@NonNull Context context, String key) {
        mContext = context;
        mKey = key;
    }

    /** Builds the context, engine and root once; later calls do nothing. */
    public void init() {
        if (mCurrentViewModelRoot != null) {
            return;
        }
        mIVOSContext = new IVOSContext(mContext);
        mIVOSConfig = generateConfigBuilder().build();
        mTemplateEngine = new TemplateEngine(mIVOSContext, generateTemplateEngineConfigBuilder().build());
        mIVOSContext.setEngine(mTemplateEngine);
        mCurrentViewModelRoot = new ViewModelRoot(mIVOSContext, generateDataSource());
        onInit();
    }

    protected void onInit() {
    }

    protected IVOSConfig.Builder generateConfigBuilder() {
        return new IVOSConfig.Builder();
    }

    protected TemplateEngineConfig.Builder generateTemplateEngineConfigBuilder() {
        return TemplateEngineConfig.builder();
    }

    /**
     * The source of the IVOS data: the IVOS request of the video's tv id with the given parameters;
     * an answer the request could not read (null) brings no sections, an error fails.
     */
    protected DataSource2 generateDataSource() {
        return new DataSource2() {
            @Override
            public void requestData(@NonNull IVOSContext ivosContext, @NonNull String tvId,
                                    @Nullable Map<String, String> params, @NonNull final DataSourceCallback callback) {
                new IVOSRequest().fetchData(ivosContext.getContext(), new IVOSRequest.RequestParams(tvId, params),
                        new IVOSRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(ResponseData responseData) {
                                callback.onSuccess(responseData);
                            }

                            @Override
                            public void onError(int code, Exception e) {
                                callback.onFailure();
                            }
                        });
            }
        };
    }

    /** Requests the sections of the video; before init nothing is requested. */
    public void performStart(@NonNull String tvId, @Nullable Map<String, String> params) {
        if (mCurrentViewModelRoot == null) {
            return;
        }
        mCurrentTvId = tvId;
        mCurrentViewModelRoot.performStart(tvId, params);
    }

    public void onPlayVideoChanged(String albumId, String tvId) {
        if (mCurrentViewModelRoot != null) {
            mCurrentViewModelRoot.onPlayVideoChanged(mCurrentTvId, tvId);
        }
        mCurrentTvId = tvId;
    }

    public void release() {
        if (mCurrentViewModelRoot != null) {
            mCurrentViewModelRoot.release();
        }
    }

    public IVOSConfig getIVOSConfig() {
        return mIVOSConfig;
    }
}
