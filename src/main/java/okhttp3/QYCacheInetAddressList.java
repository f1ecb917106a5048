/*
 * Holds one DNS result as a list of QYInetAddress wrappers plus a map from each InetAddress to its
 * wrapper, so an outcome report can find and update a single address. When server-IP sorting is
 * on, an update marks the list dirty, and the next copy sorts it before returning plain
 * InetAddress objects; otherwise the original order is kept. The copy and update methods
 * synchronize on this object, so sorting never overlaps an update.
 */
package okhttp3;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import qiyi.extension.d;

public class QYCacheInetAddressList {
    private List<QYInetAddress> qyInetAddressList = null;
    private int dnsType = 0;
    private HashMap<InetAddress, QYInetAddress> addressHashMap = null;
    private AtomicBoolean needSort = null;
    private boolean isSortServerIp = false;


    /**
     * Uses the two-argument constructor, so sorting is off for lists built this way.
     */
    public QYCacheInetAddressList(d list){
        this(list.b(),list.a());
    }

    public QYCacheInetAddressList(List<InetAddress> list, int dnsType,boolean isSortServerIp){
        this.dnsType = dnsType;
        this.needSort = new AtomicBoolean(false);
        this.isSortServerIp = isSortServerIp;
        // A null list leaves both collections null: copies then return null and updates return
        // false.
        if(list != null){
            qyInetAddressList = new ArrayList<QYInetAddress>();
            addressHashMap = new HashMap<InetAddress, QYInetAddress>();
            for(InetAddress address : list){
                QYInetAddress qyInetAddress = new QYInetAddress(address);
                qyInetAddressList.add(qyInetAddress);
                // If an address appears twice, the list keeps both wrappers but the map keeps only
                // the last one, so priority updates reach only that wrapper.
                addressHashMap.put(qyInetAddress.getInetAddress(),qyInetAddress);
            }
        }
    }

    public QYCacheInetAddressList(List<InetAddress> list, int dnsType){
        this(list,dnsType,false);
    }

    private synchronized List<InetAddress> copyInetAddressList(){
        List<InetAddress> inetAddressList = null;
        if (qyInetAddressList == null || qyInetAddressList.size() == 0) {
            return null;
        }
        if (isSortServerIp) {
            // Sorting happens lazily, only on a copy taken after an update, and uses
            // QYInetAddress's natural ordering.
            if (needSort.get()) {
                Collections.sort(qyInetAddressList);
                needSort.set(false);
            }
        }
        if(qyInetAddressList!= null && qyInetAddressList.size()>0){
            inetAddressList = new ArrayList<InetAddress>();
            for(QYInetAddress qyInetAddress : qyInetAddressList){
                inetAddressList.add(qyInetAddress.getInetAddress());
            }
            return inetAddressList;
        }
        return null;
    }

    public d getQyInetAddressList(){
        // For an empty or null list the returned object carries a null address list along with the
        // DNS type.
        d result = new d(copyInetAddressList(),dnsType);
        return result;
    }

    public boolean isAddressListEmpty(){
        if(qyInetAddressList == null || qyInetAddressList.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns false for an address not in this result. needSort is set even when sorting is off,
     * but then it is never read.
     */
    public synchronized boolean updateInetAddressPriority(InetAddress address, int  type){
        boolean result = false;
        if (addressHashMap == null) {
            return result;
        }
        QYInetAddress qyInetAddress = addressHashMap.get(address);
        if(qyInetAddress != null) {
            qyInetAddress.updateInetAddressPriority(type);
            needSort.set(true);
            result = true;
        }
        return result;
    }
}
