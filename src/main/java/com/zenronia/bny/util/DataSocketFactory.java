/*
 * Abstract contract whose subclasses implement the setup hooks onPort, onPasv and getPasvIp,
 * produce the Socket in onTransfer and take byte counts through reportTraffic.
 */
package com.zenronia.bny.util;

import java.net.InetAddress;
import java.net.Socket;

public abstract class DataSocketFactory {

	public abstract InetAddress getPasvIp();
    public abstract boolean onPort(InetAddress ia, int port);
    public abstract void reportTraffic(long bytes);
    
    public abstract int onPasv();
    public abstract Socket onTransfer();
}
