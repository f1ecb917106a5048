/*
 * Scores one network address so that a list of them sorts best-first. Each success halves the
 * failure count, and each failure halves the success count. Connect time is kept as a smoothed
 * average that is capped at 20000. compareTo ranks addresses by these three values.
 */
package okhttp3;

public class AddressPriority implements Comparable<AddressPriority>{

    public static final int TYPE_CALL_FAIL = 0x01;
    public static final int TYPE_CALL_SUCCESS = 0x02;
    public static final int TYPE_CONNECT_SUCCESS = 0x03;
    public static final int TYPE_CONNECT_FAIL = 0x04;


    private static final int MAX_CONNECT_TIME = 20000;
    private static final float SUCCESS_FAIL_FACTOR = 0.5f;
    private static final float SPEED_INCREASE_FACTOR = 0.3f;

    private int connectTime = MAX_CONNECT_TIME;
    private int successCount = 0;
    private int failCount = 0;
    public AddressPriority(){

    }

    public synchronized void updateConnectTime(int time){

        if (time > MAX_CONNECT_TIME)
            time = MAX_CONNECT_TIME;

        // A connect time of exactly 20000 counts as "no sample yet", so the next sample replaces
        // it instead of being blended in. For example, with 1000 stored and a new sample of 2000:
        // 1000*0.7 + 2000*0.3 + 0.5 = 1300.5, which truncates to 1300.
        if (connectTime == MAX_CONNECT_TIME) {
            connectTime = (int) time;
        } else {
            connectTime = (int) (connectTime*(1 - SPEED_INCREASE_FACTOR) + time * SPEED_INCREASE_FACTOR +
                    0.5);
        }
    }

    public synchronized void updateSuccessFailCount(int type){
        switch (type){
            case TYPE_CALL_FAIL:
            case TYPE_CONNECT_FAIL:{
                // The int cast truncates, so a success count of 1 drops to 0 and a count of 3
                // drops to 1.
                successCount = (int) (successCount*SUCCESS_FAIL_FACTOR);
                failCount += 1;
                break;
            }
            case TYPE_CALL_SUCCESS:{
                successCount += 1;
                failCount = (int) (failCount*SUCCESS_FAIL_FACTOR);
                break;
            }
            // A connect success leaves both counters unchanged; only call outcomes and connect
            // failures affect them.
            case TYPE_CONNECT_SUCCESS:{
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int compareTo(AddressPriority another) {
        // Sort order puts higher success counts first, then lower failure counts, then shorter
        // connect times, so the best address comes first in an ascending sort.
        int res = another.successCount - this.successCount;
        if(res != 0){
            return res;
        }
        res = this.failCount - another.failCount;
        if(res != 0){
            return res;
        }

        res = this.connectTime - another.connectTime;
        return res;
    }
}
