/*
 * Resolves host names for OkHttp, asking an optional IDnsPolicy first and falling back to a proxy
 * ExtendedDns. lookup returns only the address list from qyLookup. Answers from the policy skip
 * both the proxy and the customizer, so the customizer only ever sees proxy results.
 */
package org.velreren.net.httpengine.impl;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.dns.DefaultDns;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

import qiyi.extension.DnsResult;
import qiyi.extension.ExtendedDns;

public class OkHttpDns implements ExtendedDns {
	private ExtendedDns proxy = null;
	private IDnsPolicy dnsPolicy;
	private static Object object = new Object();
	private IDnsCustomizer dnsCustomizer;

	/**
	 * A null dns is replaced by DefaultDns, so the proxy starts out non-null.
	 */
	public OkHttpDns(ExtendedDns dns) {
		proxy = dns;
		if (dns == null){
			proxy = new DefaultDns();
		}
	}

	public IDnsPolicy getDnsPolicy() {
		return dnsPolicy;
	}

	public ExtendedDns getProxy() {
		return proxy;
	}

	@Override
	public List<InetAddress> lookup(String host) throws UnknownHostException {
		return qyLookup(host).getAddressList();
	}

	@Override
	public DnsResult qyLookup(String host) throws UnknownHostException {
		// An AbsDnsAddressListPolicy supplies a whole list. Any other policy supplies one address
		// string, which InetAddress.getByName turns into a one-element list. An empty answer from
		// either kind falls through to the proxy.
		if (dnsPolicy != null) {
			if (dnsPolicy instanceof AbsDnsAddressListPolicy){
				List<InetAddress> dns = ((AbsDnsAddressListPolicy)dnsPolicy).getIpAddressListByHostName(host);
				if( dns != null && !dns.isEmpty()) {
					return new DnsResult(dns, 3);
				}
			}else {
				String address = dnsPolicy.getIpAddressByHostName(host);
				if (!TextUtils.isEmpty(address)) {
					List<InetAddress> list = new ArrayList<>();
					list.add(InetAddress.getByName(address));
					return new DnsResult(list, 3);
				}
			}
		}

		// A null result from the proxy becomes an UnknownHostException that names the host.
		DnsResult respnose = proxy.qyLookup(host);
		if (respnose == null){
			throw new UnknownHostException("OkhttpDns Failed for "+host);
		}
		// The customizer receives the proxy's address list and the host before the result is
		// returned.
		if (dnsCustomizer != null) {
			// let ipv6 can support
			dnsCustomizer.customize(respnose.getAddressList(), host);
		}
		return respnose;
	}

	public void setDnsCustomizer(IDnsCustomizer dnsCustomizer) {
		this.dnsCustomizer = dnsCustomizer;
	}

	public void setDnsPolicy(IDnsPolicy dnsPolicy) {
		this.dnsPolicy = dnsPolicy;
	}

	public void setProxy(ExtendedDns proxy) {
		this.proxy = proxy;
	}
}
