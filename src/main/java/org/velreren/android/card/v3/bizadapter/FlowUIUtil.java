/*
 * Answers card-layer questions about mobile data traffic by querying the traffic module through
 * ModuleManager. Each query sends a TrafficExBean carrying a numeric action code and type-checks
 * the reply. The method falls back to 0, "" or false when the module is absent or the reply has
 * another type. Play-time recording is a pair of messages sent to the player module as
 * PlayerExBean commands. The mobile-traffic-tip flag is delegated to QYAPPStatus rather than
 * stored here.
 */
package org.velreren.android.card.v3.bizadapter;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public class FlowUIUtil implements IFlowUIUtil {

    @Override
    public int getFlowPingbackValue() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule == null) {
            // A missing traffic module yields 0, the same value as a null reply below.
            return 0;
        }
        // The reply is cast to Integer, so a null reply is caught by the next check before it is
        // unboxed on return.
        Integer flowPingbackValue = (Integer) trafficModule.getDataFromModule(new TrafficExBean(157));
        if (flowPingbackValue == null) {
            return 0;
        }

        return flowPingbackValue;
    }

    @Override
    public String getFlowUISwitchorText(boolean switchOn) {
        // Starting from "" means a missing module, a non-String reply or an empty reply all return
        // "".
        String text = "";
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(2021));
            if (dataFromModule instanceof String) {
                text = (String) dataFromModule;
            }

            if (!TextUtils.isEmpty(text)) {
                // text is "<on text>:<off text>"
                String[] flowSwitchString = text.split(":");
                if (switchOn) {
                    text = flowSwitchString[0];
                } else {
                    text = flowSwitchString[1];
                }
            }
        }
        return text;
    }

    @Override
    public void startRecordPlaytime(Context context) {
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        if (playerModule != null) {
            // The context the caller passes rides on the bean so the player module receives it
            // with the start command.
            PlayerExBean obtain = PlayerExBean.obtain(218);
            // The context is set on the bean before sending, so the player module has it when the
            // command is delivered.
            obtain.context = context;
            playerModule.sendDataToModule(obtain);
        }
    }

    @Override
    public String showControlBtnText() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The module's reply is returned only when it is a String; anything else becomes "".
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(143));
            if (dataFromModule instanceof String) {
                return (String) dataFromModule;
            }
        }
        return "";
    }

    @Override
    public void stopRecordPlaytime() {
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        if (playerModule != null) {
            // Unlike startRecordPlaytime, the stop command carries no context.
            playerModule.sendDataToModule(PlayerExBean.obtain(219));
        }
    }

    @Override
    public boolean isShowControlBuyBtn(Context context) {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The context argument is not put on the bean; only the action code is sent.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(153));
            if (dataFromModule instanceof Boolean) {
                // A Boolean reply is unboxed; any other type or null gives false.
                return (boolean) dataFromModule;
            }
        }
        return false;
    }

    @Override
    public String getFlowOrderPageUrl() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The same query-and-type-check pattern applies here, with "" when the reply is not a
            // String.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(172));
            if (dataFromModule instanceof String) {
                return (String) dataFromModule;
            }
        }
        return "";
    }

    @Override
    public String getDataFlowPlayErrorText() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The error text comes from the traffic module; "" means the module or its text was
            // unavailable.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(1018));
            if (dataFromModule instanceof String) {
                return (String) dataFromModule;
            }
        }
        return "";
    }

    @Override
    public String getDataFlowUnsupportedText() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The unsupported-text query follows the same String-or-"" rule as the other text
            // getters.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(1017));
            if (dataFromModule instanceof String) {
                return (String) dataFromModule;
            }
        }
        return "";
    }

    @Override
    public boolean isSupportLivePlay() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The result is false both when live play is reported unsupported and when the module
            // cannot be reached, so callers can't tell the two apart.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(1014));
            if (dataFromModule instanceof Boolean) {
                return (boolean) dataFromModule;
            }
        }
        return false;
    }

    @Override
    public boolean isCPDataFlowBusinessAvailable() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // A non-Boolean or null reply is treated as the business being unavailable.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(115));
            if (dataFromModule instanceof Boolean) {
                return (boolean) dataFromModule;
            }
        }
        return false;
    }

    @Override
    public boolean hasOrderDataFlow() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // The same Boolean-or-false fallback applies, so an absent module reads as no ordered
            // data flow.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(1001));
            if (dataFromModule instanceof Boolean) {
                return (boolean) dataFromModule;
            }
        }
        return false;
    }

    @Override
    public boolean hasBuyCPDataFlow() {
        ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
        if (trafficModule != null) {
            // Returns false unless the traffic module replies with Boolean true.
            Object dataFromModule = trafficModule.getDataFromModule(new TrafficExBean(1003));
            if (dataFromModule instanceof Boolean) {
                return (boolean) dataFromModule;
            }
        }
        return false;
    }

    /**
     * The flag lives in the QYAPPStatus singleton, so every caller of this class shares one
     * value.
     */
    @Override
    public boolean hasShowMobileTrafficTip() {
        return QYAPPStatus.getInstance().hasShowMobileTrafficTip();
    }

    @Override
    public void setShowMobileTrafficTip(boolean show) {
        // Writes the QYAPPStatus flag that hasShowMobileTrafficTip reads back.
        QYAPPStatus.getInstance().setShowMobileTrafficTip(show);
    }
}
