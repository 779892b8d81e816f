/*
 * Operations for querying and controlling the HTTP server through its port, state, restart, stop
 * and byte counters.
 */
package com.galnetra.httpserver;

public interface IHttpServer {
	public int Port();

	public int GetState();

	public void ReStart();

	public void Stop();

	public long DownloadByte();

	public long GetHeatBytes();

}
