package com.mz.businesstreasure;

import backend.BackendServer;

/** The backend stand-in shared by the tests of one run; the app is pointed at it before HttpUrls loads. */
public final class Backend {

	private static BackendServer server;

	public static synchronized BackendServer get() {
		if (server == null) {
			server = new BackendServer(0);
			server.start();
			System.setProperty("backend.url", server.url());
		}
		return server;
	}
}
