/* Stand-in for Huawei Mobile Services' wireless kit (the network quality (QoE), Wi-Fi enhancement and slice device services of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for one fails with an ApiException. */
package tasks;

import com.huawei.hmf.tasks.Task;

/** The task the wireless clients hand back: a result or an exception, given to the listeners added. */
public class ResultTask<T> extends Task<T> {
    public ResultTask(T result, Exception exception) {
        super(result, exception);
    }
}
