// Stand-in for the calling application's server settings (de.ixdb.cachemonitor.config.Server):
// holds only what this library reads.
package de.ixdb.cachemonitor.config;

public class Server {

	private boolean _showSystemsObjects;

	public Server(boolean showSystemsObjects) {
		this._showSystemsObjects = showSystemsObjects;
	}

	public boolean isShowSystemsObjects() {
		return this._showSystemsObjects;
	}
}
