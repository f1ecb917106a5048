/*
 * Answers DNS lookups for the network layer's DnsPolicy interface. The constructor reads the raw
 * resource ip_raw as a JSON array, picks one element at random and builds a DnsResolver from it
 * with a fixed domain. If reading or parsing fails, the resolver is built with a null IP instead.
 * lookup first tries a randomly chosen stored cloud IP when FingerPintHelper.isUseBackUpIp() is
 * true, and otherwise, or on failure, asks the resolver.
 */
package com.velreren.security.fingerprint.dns;

import android.content.Context;

import com.velreren.net.adapter.DnsPolicy;
import com.velreren.net.adapter.tool.DnsResolver;
import com.velreren.security.fingerprint.FpApplication;
import com.velreren.security.fingerprint.R;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class DFPDNSPolicyImpl implements DnsPolicy {

    private DnsResolver mResolver;

    public DFPDNSPolicyImpl(Context context){
        InputStream inputStream = context.getResources().openRawResource(R.raw.ip_raw);
        BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        try {

            String line;
            // Lines are joined without separators before the text is parsed as a JSON array.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

            JSONArray jsonArray = new JSONArray(String.valueOf(result));
            // Picks an index from 0 to length-1; for example, a three-element array gives 0, 1 or
            // 2. An empty array makes nextInt throw, which lands in the catch and gives the
            // null-IP resolver.
            int rand = new Random().nextInt(jsonArray.length());
            String domain = "hd.cloud.vendor.example";
            String ip = jsonArray.get(rand).toString();
            mResolver = new DnsResolver(ip, domain);
        } catch (Exception e) {
            FpDebugLog.log("DFPDNSPolicyImpl ", e);
            mResolver = new DnsResolver(null, "hd.cloud.vendor.example");
        }finally {
            try {
                // Runs in finally, so the resource stream is closed whether parsing succeeded or
                // not.
                bufferedReader.close();
            } catch (IOException e) {
                FpDebugLog.log("DFPDNSPolicyImpl ", e);
            }
        }
    }

    @Override
    public List<InetAddress> lookup(String hostName) {
        // The backup path returns a one-element list and does not use hostName.
        if(FingerPintHelper.isUseBackUpIp()){
            int num = FingerPrintUtils.getCloudIpNum(FpApplication.sApplication);
            if(num>0) {
                // nextInt(num) yields 0 to num-1 (num 4 gives 0 to 3), used as the index for
                // getCloudIp.
                int inNum = new Random().nextInt(num);
                String ip = FingerPrintUtils.getCloudIp(FpApplication.sApplication, inNum);
                try {
                    InetAddress inetAddress = InetAddress.getByName(ip);
                    List<InetAddress> list = new ArrayList<>();
                    list.add(inetAddress);
                    return list;
                }catch (Exception e){
                    // A failed address parse is only logged, and the method falls through to the
                    // resolver.
                    FpDebugLog.log("DFPDNSPolicyImpl ", e);
                }
            }
        }

        try {
            // If the resolver throws, the message is logged and lookup returns null.
            return  mResolver.getDomainIpList(hostName);
        } catch (Exception e) {
            FpDebugLog.log("DFPDNSPolicyImpl ", e.getMessage());
        }
        return null;
    }
}
