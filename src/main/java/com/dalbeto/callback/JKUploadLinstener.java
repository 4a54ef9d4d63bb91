/*
 * Receives upload results as headers, text and bytes, plus status and progress counts.
 */
package com.dalbeto.callback;

import java.util.Map;

public interface JKUploadLinstener {

    void ReciveOK(Map<String, String> mHeaders, String tResult, byte[] bReceiveDat);

    void ReciveStatus(int nStatus);

    void ReciveProgress(int nNwoProgress, int nTotalProgress);

}
