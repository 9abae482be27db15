package com.syletia.zombieblitz;

import java.util.Random;

import org.junit.rules.ExternalResource;

import stubs.GameServerStandIn;

/** Starts the stand-in server on a loopback address of its own and points the client at it. */
public class StandInServer extends ExternalResource {
	GameServerStandIn server;

	@Override
	protected void before() throws Throwable {
		Random random = new Random();
		String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
		System.setProperty("zombieblitz.server", host);
		server = new GameServerStandIn(host);
	}

	@Override
	protected void after() {
		try {
			server.close();
		} catch (java.io.IOException ignored) {
		}
	}
}
