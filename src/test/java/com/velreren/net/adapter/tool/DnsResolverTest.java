package com.velreren.net.adapter.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velreren.net.adapter.NetManager;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.context.QyContext;

/**
 * The fingerprint's HTTP DNS answer is taken only with both check headers: the echoed
 * Check-Number and a Query-Result equal to the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator()).setInitiator(new QYNetworkInitiator.Builder()
                .cacheDir(RuntimeEnvironment.getApplication().getCacheDir()).build());
        NetManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the DNS server names itself as the preferred server, other hosts are 127.0.0.1
                String answer = request.getPath().startsWith("/d?dn=resolver.example")
                        ? "127.0.0.1:" + server.getPort() : "127.0.0.1";
                MockResponse response = new MockResponse().setBody(answer);
                if (request.getPath().startsWith("/d?dn=plain.example")) {
                    return response;
                }
                return response.setHeader("Check-Number", request.getHeader("Check-Number"))
                        .setHeader("Query-Result", answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anAnswerWithBothCheckHeadersGivesItsIp() throws Exception {
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")),
                new DnsResolver("127.0.0.1:" + server.getPort(), "resolver.example").getDomainIpList("checked.example"));
    }

    @Test
    public void anAnswerWithoutTheCheckHeadersGivesNoIp() {
        try {
            new DnsResolver("127.0.0.1:" + server.getPort(), "resolver.example").getDomainIpList("plain.example");
            fail("an answer without its check headers was taken");
        } catch (Exception expected) {
            assertEquals("Check headers missing", expected.getMessage());
        }
    }
}
