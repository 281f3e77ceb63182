/*
 * Tests of DnsConfigBuilder and the static DnsConfig state it fills: app id, key, params, device
 * info and per-host entries held by DnsConfig.dnsManager. refresh runs a DnsRefreshTask directly,
 * so resolution happens on the test thread. Names resolve through stubs/hosts. Entries are looked
 * up straight from the manager's hosts map.
 */
package org.android.agoo.net.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** stubs/hosts points the app's host names at 127.0.0.1; other names do not resolve */
@RunWith(RobolectricTestRunner.class)
public class DnsConfigTest {
	/**
	 * Each test gets a new instance, so this list starts empty for each test's error handler.
	 */
	private final List<String> errors = new ArrayList<>();

	private static DnsManager.Entry entry(String host) {
		return DnsConfig.dnsManager.hosts.get(host);
	}

	private static void refresh() {
		// Runs the task synchronously instead of scheduling it, so the assertions that follow see
		// its result.
		new DnsRefreshTask(DnsConfig.dnsManager).run();
	}

	@Test
	public void buildAConfigurationWithHosts() {
		// putParam("a") then removeParam("a") leaves only b, hence "{b=2}" below.
		DnsConfig config = new DnsConfigBuilder(RuntimeEnvironment.getApplication(), "store1", "api.health.example")
				.setAppKey("key1").setTimeout(30).putParam("a", "1").putParam("b", "2").removeParam("a")
				.addHostPort("api.health.example", 443).addHostWithTtl("api.service.example", 60)
				.addHostEntry("api.consult.example", "10.0.0.1", "10.0.0.2").collectDeviceInfo(true)
				.setDeviceToken("token1").build();
		assertNotNull(config);
		assertEquals("store1", DnsConfig.appId);
		assertEquals("key1", DnsConfig.appKey);
		assertEquals("{b=2}", DnsConfig.params.toString());
		// collectDeviceInfo(true) is expected to record seven device fields.
		assertEquals(7, DnsConfig.deviceInfo.size());
		assertEquals(443, entry("api.health.example").port);
		assertEquals(60, entry("api.service.example").ttl);
		assertArrayEquals(new String[] { "10.0.0.1", "10.0.0.2" }, entry("api.consult.example").ips);
	}

	@Test
	public void aRefreshWithinTheTimeToLiveStaysLocalAndAfterItResolvesAgain() throws Exception {
		// A TTL of 1 expires between the refreshes: 20 ms later the entry is still fresh, and
		// about 1020 ms later it is resolved again.
		new DnsConfigBuilder(RuntimeEnvironment.getApplication(), "store1", "api.health.example")
				.addHostWithTtl("api.health.example", 1).setErrorHandler((code, desc) -> errors.add(desc));
		refresh();
		assertArrayEquals(new String[] { "127.0.0.1" }, entry("api.health.example").ips);
		long resolved = entry("api.health.example").resolvedAt;

		Thread.sleep(20);
		refresh();
		assertEquals(resolved, entry("api.health.example").resolvedAt);

		Thread.sleep(1000);
		refresh();
		assertTrue(entry("api.health.example").resolvedAt > resolved);
		assertEquals(0, errors.size());
	}

	@Test
	public void aChangeOfChannelTypeFetchesAtOnce() {
		new DnsConfigBuilder(RuntimeEnvironment.getApplication(), "store1", "api.health.example")
				.addHostEntry("api.service.example", "10.0.0.9", "").setChannelType(ChannelType.SPDY);
		assertArrayEquals(new String[] { "10.0.0.9" }, entry("api.service.example").ips);

		new DnsConfigBuilder(RuntimeEnvironment.getApplication(), "store1", "api.health.example")
				.addHostEntry("api.service.example", "10.0.0.9", "").setChannelType(ChannelType.HTTP);
		assertEquals(ChannelType.HTTP, DnsConfig.dnsManager.channelType);
		assertArrayEquals(new String[] { "127.0.0.1" }, entry("api.service.example").ips);
	}

	@Test
	public void anUnresolvableHostReachesTheErrorHandler() {
		new DnsConfigBuilder(RuntimeEnvironment.getApplication(), "store1", "api.health.example")
				.addHostPort("push.unknown.invalid", 80).setErrorHandler((code, desc) -> errors.add(code + " " + desc));
		refresh();
		assertEquals("[HTTP_GATEWAY_TIMEOUT remote get apoll failed]", errors.toString());
	}
}
