/*
 * Receives raw bytes from a server, together with a size count.
 */
package com.dalbeto.callback;

public interface JKServerLinstener {

    void Recive(byte[] data, int nSize);

}
