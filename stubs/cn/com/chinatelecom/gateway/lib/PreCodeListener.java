/* Stand-in for the China Telecom one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package cn.com.chinatelecom.gateway.lib;

public interface PreCodeListener {
    void onResult(String result);
}
