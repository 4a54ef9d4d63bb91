/*
 * Receives a socket reply's headers, text and bytes, or a failure code.
 */
package com.dalbeto.callback;

import java.util.Map;

public interface JKSocketLinstener {

    void ReciveOK(Map<String, String> mHeaders, String tResult, byte[] bReceiveDat);

    void ReciveFaild(int nCode);

}
