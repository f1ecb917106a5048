/*
 * Collects resolver settings through chained setters, and build() assembles the resolver chain
 * from them. The base is the supplied fallback resolver, or else a DefaultDns that is wrapped in a
 * TimeoutDns when timeouts are on. That base may then be wrapped in a DnsCacheManager that gets
 * the caches, host list, executor and context. Setters for counts and durations ignore values of
 * zero or below and keep the current value. No other setter checks its input, so null executors,
 * caches or lists are passed on as they are.
 */
package org.velreren.net.dns;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.ConnectionPoolCleaner;

import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.performance.HostInfoEntity;

import qiyi.extension.ComicVideoListener;

public class DnsConfigurations {
    private boolean  dnsCacheEnable = false;
    /**
     * The default of 600000 ms is ten minutes.
     */
    private long     dnsCacheExpireTimeMs = 600000L;
    private boolean  dnsTimeoutEnable = false;
    private long     dnsTimeoutMs = TimeoutDns.DEFAULT_DNS_TIMEOUT_MS; 
    private int      httpDnsPolicy = 0;
  
    private  IHttpDns       	httpDnsImpl = null;      
    private  List<HostInfoEntity> hostInfoList = null;
    private  Context            context = null;
    private  Executor           dnsTimeoutExecutor = null;      
    private  Executor           dnsFetchExecutor = null ;
    /**
     * Both thread bounds reach TimeoutDns, but it uses them only when no timeout executor was
     * given.
     */
    private  int coreThread = 8;
    private  int maxThread = 16 ;
    
    private  ComicVideoListener    fallbackDns = null;    
    private  ConnectionPoolCleaner connectionPoolCleaner;  
    
    private  AbsLayersDnsCache httpDnsPersistCache, publicDnsPersistCache, localDnsPersistCache;
    
    
    /**
     * Each call builds a new chain, so two calls give two separate TimeoutDns pools and caches.
     */
    public ComicVideoListener	 build() {
    	// A supplied fallback replaces the whole default branch, so the timeout settings have no
    	// effect, although the cache layer can still wrap it.
    	ComicVideoListener dns =  fallbackDns;
    	if (dns == null) {
    		// The setters keep dnsTimeoutMs positive, so in practice only dnsTimeoutEnable decides
    		// this branch.
    		if (dnsTimeoutEnable && dnsTimeoutMs > 0) {
    			dns = new TimeoutDns(coreThread, maxThread, dnsTimeoutMs, new DefaultDns(), dnsTimeoutExecutor);
    		} else {
    			dns = new DefaultDns();
    		}
    	}
    
    	// The cache manager receives the resolver built so far as its fallback. With both features
    	// on, the order is cache, then TimeoutDns, then DefaultDns.
    	if (dnsCacheEnable && dnsCacheExpireTimeMs > 0) {
    		dns = new DnsCacheManager.Builder()
    			.executor(dnsFetchExecutor)
    			.context(context)
    			.dnsCacheExpiredTime(dnsCacheExpireTimeMs)
    			.httpDnsPolicy(httpDnsPolicy)
    			.httpDns(httpDnsImpl)
    			.httpDnsPersistCache(httpDnsPersistCache)
    			.publicDnsPersistCache(publicDnsPersistCache)
    			.localDnsPersistCache(localDnsPersistCache)
    			.hostInfoList(hostInfoList)
    			.connectionPoolCleaner(connectionPoolCleaner)
    			.fallbackDns(dns)
    			.build();
    	}   
        return dns;
    }
    
    public DnsConfigurations connectionPoolCleaner(ConnectionPoolCleaner cleaner) {
        connectionPoolCleaner = cleaner;
        return this;
    }
    
    public DnsConfigurations context(Context ctx) {
        context = ctx;
        return this;
    }
    
    /**
     * For example, coreThread(0) keeps the default of 8.
     */
    public DnsConfigurations coreThread(int coreCount) {
    	if (coreCount > 0) {
    		coreThread = coreCount;
    	}
        return this;
    } 
    
    public DnsConfigurations dnsCacheEnable(boolean enable) {
        dnsCacheEnable = enable;
        return this;
    }
    
    /**
     * For example, dnsCacheExpireTimeMs(-1) keeps the current value, 600000 by default.
     */
    public DnsConfigurations dnsCacheExpireTimeMs(long milliseconds) {
    	if (milliseconds > 0) {
    		dnsCacheExpireTimeMs = milliseconds;
    	}
        return this;
    }     
    
    public DnsConfigurations dnsFetchExecutor(Executor executor) {
    	dnsFetchExecutor = executor;
    	return this;
    }
       
    public DnsConfigurations dnsTimeoutEnable(boolean enable) {
        dnsTimeoutEnable = enable;
        return this;
    } 

    public DnsConfigurations dnsTimeoutExecutor(Executor executor) {
    	dnsTimeoutExecutor = executor;
    	return this;
    } 
    
    public DnsConfigurations dnsTimeoutMs(long milliseconds) {
    	if (milliseconds > 0) {
    		dnsTimeoutMs = milliseconds;
    	}
        return this;
    } 
    
    public DnsConfigurations fallbackDns(ComicVideoListener dns) {
    	fallbackDns = dns;
    	return this;
    } 

    public DnsConfigurations hostInfoList(List<HostInfoEntity> list) {
        hostInfoList = list;
        return this;
    }
    
    public DnsConfigurations httpDnsImpl(IHttpDns httpDns) {
        httpDnsImpl = httpDns;
        return this;
    }   
    
    public DnsConfigurations httpDnsPersistCache(AbsLayersDnsCache cache) {
        httpDnsPersistCache = cache;
        return this;
    }    
    
    public DnsConfigurations httpDnsPolicy(int policy) {
        httpDnsPolicy = policy;
        return this;
    }
    
    public DnsConfigurations localDnsPersistCache(AbsLayersDnsCache cache) {
        localDnsPersistCache = cache;
        return this;
    }

    public DnsConfigurations maxThread(int maxCount) {
    	if (maxCount > 0) {
    		maxThread = maxCount;
    	}
        return this;
    } 
    
    public DnsConfigurations publicDnsPersistCache(AbsLayersDnsCache cache) {
        publicDnsPersistCache = cache;
        return this;
    } 
}
