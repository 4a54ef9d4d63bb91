/*
 * Receives download progress, as current and total counts, and status codes.
 */
package com.dalbeto.callback;

public interface JKDownloadLinstener {

    void ReciveProgress(int nNowProgress, int nTotalProgress);

    void ReciveStatus(int nStatus);

}
